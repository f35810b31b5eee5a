package crash;

import android.content.Context;
import android.content.Intent;

import com.solsavo.scm_crashhandler.CrashActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Uncaught-exception handler: opens CrashActivity with the stack trace in the "STACKTRACE" extra,
 * then hands the exception on to the handler that was installed before it. Each screen installs a
 * new one over the one before, so the earlier crash handlers are passed over: one report screen
 * opens, and the first handler that is not a crash handler gets the exception.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public CrashHandler(Context context, Thread.UncaughtExceptionHandler previousHandler) {
        this.context = context;
        this.previousHandler = previousHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter stackTrace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stackTrace));
        Intent intent = new Intent(context, CrashActivity.class);
        intent.putExtra("STACKTRACE", stackTrace.toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        Thread.UncaughtExceptionHandler next = previousHandler;
        while (next instanceof CrashHandler) {
            next = ((CrashHandler) next).previousHandler;
        }
        if (next != null) next.uncaughtException(thread, throwable);
    }
}
