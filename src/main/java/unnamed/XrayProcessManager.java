/*
 * Starts an external command as a child process and forwards its output to the app log.
 * startProcess runs the given argument list in the app's files directory, with stderr merged into
 * stdout, and stores the Process in a field. It then launches a coroutine on the IO dispatcher
 * that reads the output line by line into Logger and waits for the child to exit. stop destroys
 * whatever process the field holds, and that field is shared between the caller and the coroutine.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class XrayProcessManager {
    /**
     * The last process started; it is set only after a successful start and is not cleared by
     * stop.
     */
    public Process process;
    public final String tag = StringDecoder.decode("", "");

    public final void startProcess(Context context, List<String> list) {
        Intrinsics.checkNotNullParameter(context, StringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(list, StringDecoder.decode("", ""));
        StringDecoder.decode("", "");
        list.toString();
        try {
            // The list is the whole command line, with the executable first and its arguments
            // after it; an empty list makes start throw, which the catch below absorbs.
            ProcessBuilder processBuilder = new ProcessBuilder(list);
            processBuilder.redirectErrorStream(true);
            // Relative paths in the command resolve against the app's private files directory.
            Process processStart = processBuilder.directory(context.getFilesDir()).start();
            Intrinsics.checkNotNullExpressionValue(processStart, StringDecoder.decode("", ""));
            this.process = processStart;
            // A new scope is created on every call, so each started process gets its own reader
            // coroutine, which nothing here cancels.
            CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());

            // Coroutine body: waits in the background until the started process exits
            final class WaitForProcess extends SuspendLambda implements Function2<Object, Object, Object> {
                public int label;

                public WaitForProcess(Continuation continuation) {
                    super(2, continuation);
                }

                @Override
                public final Continuation create(Object obj, Continuation continuation) {
                    return new WaitForProcess(continuation);
                }

                /**
                 * The body completes in a single step; a label other than 0 would mean resuming
                 * from a state it never enters, so it throws.
                 */
                @Override
                public final Object invokeSuspend(Object obj) {
                    try {
                        IntrinsicsKt.getCOROUTINE_SUSPENDED();
                        if (this.label != 0) {
                            throw new IllegalStateException(StringDecoder.decode("", ""));
                        }
                        ResultKt.throwOnFailure(obj);
                        // Short pause before reading the process field, which the caller assigned
                        // before launching the coroutine.
                        Thread.sleep(50L);
                        StringDecoder.decode("", "");
                        StringDecoder.decode("", "");
                        Process process = XrayProcessManager.this.process;
                        if (process == null) {
                            StringDecoder.decode("", "");
                            process = null;
                        }
                        // the merged output is drained into the log, so the child never blocks on a full pipe
                        new BufferedReader(new InputStreamReader(process.getInputStream())).lines().forEach(Logger::log);
                        // Blocks this IO thread until the child exits, after which the coroutine
                        // finishes.
                        process.waitFor();
                        StringDecoder.decode("", "");
                        StringDecoder.decode("", "");
                        return Unit.INSTANCE;
                    } catch (Throwable throwable) {
                        throw sneakyThrow(throwable);
                    }
                }

                @Override
                public Object invoke(Object obj, Object obj2) {
                    return invoke((CoroutineScope) obj, (Continuation) obj2);
                }

                public final Object invoke(CoroutineScope coroutineScope, Continuation continuation) {
                    // Creates a fresh instance bound to the continuation and runs its body
                    // straight away.
                    return ((WaitForProcess) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
                }

                // Rethrows checked exceptions without declaring them
                private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                    throw (T) thrown;
                }
            }
            // launch returns at once, so the caller's thread never waits on the child.
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new WaitForProcess(null));
            StringDecoder.decode("", "");
            Process process = this.process;
            if (process == null) {
                StringDecoder.decode("", "");
                process = null;
            }
            process.toString();
        } catch (Exception e) {
            StringDecoder.decode("", "");
            e.toString();
        }
    }

    /** Stops the started process. */
    public final void stop() {
        // Does nothing if no process has ever been started.
        if (process != null) {
            process.destroy();
        }
    }
}
