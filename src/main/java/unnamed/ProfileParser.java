/*
 * Shared helpers for share-link parsers: parseQuery turns a URI's raw query into an ordered map of
 * decoded values, and applyParams copies those values into a ProfileItem's transport, security and
 * TLS fields. Subclasses such as SocksConverter parse the rest of the link and reuse these two
 * steps.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import com.belvetec.ang.dto.NetworkType;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.util.Utils;

import java.net.URI;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ProfileParser {
    /**
     * Every setter reads one key from queryPairs; a missing key stores null, except network type,
     * security and insecure, which have their own fallbacks.
     */
    public final void applyParams(ProfileItem profileItem, Map<String, String> queryPairs, boolean insecureDefault) {
        Intrinsics.checkNotNullParameter(profileItem, StringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(queryPairs, StringDecoder.decode("", ""));
        String type = queryPairs.get(StringDecoder.decode("", ""));
        // A missing network type defaults to TCP, and SPLIT_HTTP is then rewritten to XHTTP so
        // that only the newer name is stored.
        if (type == null) {
            type = NetworkType.TCP.getType();
        }
        profileItem.setNetwork(type);
        if (Intrinsics.areEqual(profileItem.getNetwork(), NetworkType.SPLIT_HTTP.getType())) {
            profileItem.setNetwork(NetworkType.XHTTP.getType());
        }
        profileItem.setHeaderType(queryPairs.get(StringDecoder.decode("", "")));
        profileItem.setHost(queryPairs.get(StringDecoder.decode("", "")));
        profileItem.setPath(queryPairs.get(StringDecoder.decode("", "")));
        profileItem.setSeed(queryPairs.get(StringDecoder.decode("", "")));
        profileItem.setQuicSecurity(queryPairs.get(StringDecoder.decode("", "")));
        profileItem.setQuicKey(queryPairs.get(StringDecoder.decode("", "")));
        profileItem.setMode(queryPairs.get(StringDecoder.decode("", "")));
        profileItem.setServiceName(queryPairs.get(StringDecoder.decode("", "")));
        profileItem.setAuthority(queryPairs.get(StringDecoder.decode("", "")));
        profileItem.setXhttpMode(queryPairs.get(StringDecoder.decode("", "")));
        profileItem.setXhttpExtra(queryPairs.get(StringDecoder.decode("", "")));
        profileItem.setSecurity(queryPairs.get(StringDecoder.decode("", "")));
        // Security is kept only when it equals one of the two accepted values; anything else, null
        // included, is cleared to null.
        if (!Intrinsics.areEqual(profileItem.getSecurity(), StringDecoder.decode("", ""))) {
            if (!Intrinsics.areEqual(profileItem.getSecurity(), StringDecoder.decode("", ""))) {
                profileItem.setSecurity(null);
            }
        }
        CharSequence insecureParam = queryPairs.get(StringDecoder.decode("", ""));
        Boolean insecure;
        // An absent or empty insecure parameter falls back to insecureDefault; otherwise insecure
        // is true only when the value equals the single accepted string.
        if (insecureParam != null && insecureParam.length() != 0) {
            String insecureValue = queryPairs.get(StringDecoder.decode("", ""));
            // The key was just found non-empty, so this null fallback only guards the second
            // lookup.
            if (insecureValue == null) {
                insecureValue = "";
            }
            insecure = Intrinsics.areEqual(insecureValue, StringDecoder.decode("", ""));
        } else {
            insecure = insecureDefault;
        }

        profileItem.setInsecure(insecure);
        profileItem.setSni(queryPairs.get(StringDecoder.decode("", "")));
        profileItem.setFingerPrint(queryPairs.get(StringDecoder.decode("", "")));
        profileItem.setAlpn(queryPairs.get(StringDecoder.decode("", "")));
        profileItem.setPublicKey(queryPairs.get(StringDecoder.decode("", "")));
        profileItem.setShortId(queryPairs.get(StringDecoder.decode("", "")));
        profileItem.setSpiderX(queryPairs.get(StringDecoder.decode("", "")));
        profileItem.setFlow(queryPairs.get(StringDecoder.decode("", "")));

    }

    public final Map<String, String> parseQuery(URI uri) {
        Intrinsics.checkNotNullParameter(uri, StringDecoder.decode("", ""));
        String rawQuery = uri.getRawQuery();
        // Throws when the URI has no query at all, instead of returning an empty map.
        Intrinsics.checkNotNullExpressionValue(rawQuery, StringDecoder.decode("", ""));
        // Splits the whole query on the pair separator with no limit, giving one entry per
        // parameter.
        Iterable pairs = StringsKt.split(rawQuery, new String[]{StringDecoder.decode("", "")}, false, 0);
        // Sizes the map from the pair count with at least 16 buckets so it rarely needs to grow.
        LinkedHashMap params = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(pairs, 10)), 16));
        Iterator iterator = pairs.iterator();
        while (iterator.hasNext()) {
            String param = (String) iterator.next();
            // A limit of 2 splits only at the first key/value separator, so a value may itself
            // contain that separator; a bare key gets an empty value.
            List parts = StringsKt.split(param, new String[]{StringDecoder.decode("", "")}, false, 2);

            Pair pair = TuplesKt.to((String) parts.get(0), Utils.INSTANCE.decodeUrl(parts.size() > 1 ? (String) parts.get(1) : ""));
            // Only values are URL-decoded, keys stay raw; a repeated key keeps its first position
            // but takes the last value.
            params.put(pair.getFirst(), pair.getSecond());
        }

        return params;
    }
}
