/*
 * Process-wide handler for uncaught exceptions. init records the previous default handler and
 * installs this singleton in its place. On each crash, a timestamped header and the stack trace
 * are appended to a per-day log file, and the exception is then handed on to the previous handler.
 */
package hc.base;

import android.content.Context;

import hc.util.Utl_Path;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常处理：把异常堆栈追加到 Utl_Path.LOG_PATH 下的日志文件，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler mInstance = null;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    /**
     * Lazy singleton with no synchronization; init must be called once with a Context before any
     * crash, because uncaughtException reads mContext.
     */
    public static CrashHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CrashHandler();
        }
        return mInstance;
    }

    public void init(Context context) {
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            File dir = new File(Utl_Path.LOG_PATH);
            dir.mkdirs();
            Date now = new Date();
            // One file per calendar day, opened in append mode, so every crash on the same day
            // goes into the same file.
            File file = new File(dir, "crash_" + new SimpleDateFormat("yyyy-MM-dd").format(now) + ".log");
            PrintWriter pw = new PrintWriter(new FileWriter(file, true));
            pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now) + "  " + mContext.getPackageName() + "  " + thread.getName());
            ex.printStackTrace(pw);
            pw.println();
            pw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
