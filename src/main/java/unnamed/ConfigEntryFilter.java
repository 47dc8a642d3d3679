package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.zip.ZipEntry;
import kotlin.text.StringsKt;

public final class ConfigEntryFilter extends Lambda implements Function1 {
    public static final ConfigEntryFilter instance = new ConfigEntryFilter();

    public ConfigEntryFilter() {
        super(1);
    }

    public final Boolean isConfigEntry(ZipEntry entry) {
        String name = entry.getName();
        Intrinsics.checkNotNullExpressionValue(name, StringDecoder.decode("", ""));
        return StringsKt.endsWith(name, StringDecoder.decode("", ""), false);
    }

    @Override
    public Object invoke(Object entry) {
        return this.isConfigEntry((ZipEntry) entry);
    }
}
