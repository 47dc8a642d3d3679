package unnamed;

import android.content.Context;

import app.pridevex.vpncore.rafiv2rayvpn.activities.OpenVPNClientBase;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ConfigImporter {

    public static final ConfigImporter instance = new ConfigImporter();

    public static final void importEntries(Context context, VpnPrefs prefs) {
        try {
            Fb.e(context, StringDecoder.decode("", ""));
            Fb.e(prefs, StringDecoder.decode("", ""));
            String pathToApk = context.getApplicationInfo().sourceDir;

            // Reads the matching entries packed inside the installed APK.
            ZipFile apkZipFile = new ZipFile(pathToApk);
            Enumeration entries = apkZipFile.entries();
            Fb.d(entries, StringDecoder.decode("", ""));
            Iterator iterator = Ak.g(yk.c(e4.r(entries)), ConfigEntryFilter.instance).iterator();

            while (iterator.hasNext()) {
                ZipEntry entry = (ZipEntry) iterator.next();
                InputStream inputStream = apkZipFile.getInputStream(entry);
                byte[] encryptedBytes;

                try {
                    Fb.b(inputStream);
                    encryptedBytes = a3.c(inputStream);
                } catch (Throwable e) {
                    try {
                        throw e;
                    } finally {
                        Y3.a(inputStream, e);
                    }
                }
                Y3.a(inputStream, null);

                prefs.setSecret(
                        OpenVPNClientBase.Companion_2.b(
                                context,
                                encryptedBytes,
                                DeviceUtils.getSignatureHash(context)
                        )
                );
            }

            apkZipFile.close();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static final void importEntriesAsync(final Context context, final VpnPrefs prefs) {
        Fb.e(context, StringDecoder.decode("", ""));
        Fb.e(prefs, StringDecoder.decode("", ""));
        final class ImportEntriesCoroutine extends Zl implements ta {
            public int label;

            public ImportEntriesCoroutine(Y5 completion) {
                super(2, completion);
            }

            @Override
            public final Y5 a(Object value, Y5 completion) {
                return new ImportEntriesCoroutine(completion);
            }

            @Override
            public final Object h(Object result) {
                Hb.c();
                if (this.label != 0) {
                    throw new IllegalStateException(StringDecoder.decode("", ""));
                } else {
                    Dj.b(result);
                    ConfigImporter.importEntries(context, prefs);
                    return ho.a;
                }
            }

            @Override
            public Object j(Object scope, Object completion) {
                return invokeWith((l6) scope, (Y5) completion);
            }

            public final Object invokeWith(l6 scope, Y5 completion) {
                return (
                        (ImportEntriesCoroutine) this.a(scope, completion)
                ).h(ho.a);
            }
        }

        W2.b(
                m6.a(
                        m7.b()
                ),
                null, null,
                new ImportEntriesCoroutine(
                        null),
                3,
                null
        );
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
