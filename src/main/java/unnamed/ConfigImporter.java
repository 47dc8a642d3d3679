package unnamed;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;

import app.pridevex.vpncore.rafiv2rayvpn.activities.OpenVPNClientBase;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class ConfigImporter {

    public static final ConfigImporter instance = new ConfigImporter();

    public static final void importEntries(Context context, VpnPrefs prefs) {
        try {
            Intrinsics.checkNotNullParameter(context, StringDecoder.decode("", ""));
            Intrinsics.checkNotNullParameter(prefs, StringDecoder.decode("", ""));
            String pathToApk = context.getApplicationInfo().sourceDir;

            // Reads the matching entries packed inside the installed APK.
            try (ZipFile apkZipFile = new ZipFile(pathToApk)) {
            Enumeration entries = apkZipFile.entries();
            Intrinsics.checkNotNullExpressionValue(entries, StringDecoder.decode("", ""));
            Iterator iterator = SequencesKt.filter(SequencesKt.asSequence(CollectionsKt.iterator(entries)), ConfigEntryFilter.instance).iterator();

            while (iterator.hasNext()) {
                ZipEntry entry = (ZipEntry) iterator.next();
                InputStream inputStream = apkZipFile.getInputStream(entry);
                byte[] encryptedBytes;

                try {
                    Intrinsics.checkNotNull(inputStream);
                    encryptedBytes = ByteStreamsKt.readBytes(inputStream);
                } catch (Throwable e) {
                    try {
                        throw e;
                    } finally {
                        CloseableKt.closeFinally(inputStream, e);
                    }
                }
                CloseableKt.closeFinally(inputStream, null);

                prefs.setSecret(
                        OpenVPNClientBase.Companion_2.b(
                                context,
                                encryptedBytes,
                                DeviceUtils.getSignatureHash(context)
                        )
                );
            }

            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static final void importEntriesAsync(final Context context, final VpnPrefs prefs) {
        Intrinsics.checkNotNullParameter(context, StringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(prefs, StringDecoder.decode("", ""));
        final class ImportEntriesCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
            public int label;

            public ImportEntriesCoroutine(Continuation completion) {
                super(2, completion);
            }

            @Override
            public final Continuation create(Object value, Continuation completion) {
                return new ImportEntriesCoroutine(completion);
            }

            @Override
            public final Object invokeSuspend(Object result) {
                IntrinsicsKt.getCOROUTINE_SUSPENDED();
                if (this.label != 0) {
                    throw new IllegalStateException(StringDecoder.decode("", ""));
                } else {
                    ResultKt.throwOnFailure(result);
                    ConfigImporter.importEntries(context, prefs);
                    return Unit.INSTANCE;
                }
            }

            @Override
            public Object invoke(Object scope, Object completion) {
                return invokeWith((CoroutineScope) scope, (Continuation) completion);
            }

            public final Object invokeWith(CoroutineScope scope, Continuation completion) {
                return (
                        (ImportEntriesCoroutine) this.create(scope, completion)
                ).invokeSuspend(Unit.INSTANCE);
            }
        }

        BuildersKt.launch(
                CoroutineScopeKt.CoroutineScope(
                        Dispatchers.getIO()
                ),
                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new ImportEntriesCoroutine(
                        null)
        );
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
