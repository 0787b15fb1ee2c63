/*
 * Installs itself as the process-wide default uncaught-exception handler. On a crash it writes a
 * formatted report to the crash logger, then kills the process after a two-second pause. init must
 * run first, because it stores the Context and the previously installed handler.
 */
package nova.system.sdk.base.crash;

import android.content.Context;
import android.os.SystemClock;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger;
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final int MAX_CRASH_LOG_SIZE = 10 * 1024 * 1024;
	private static CrashHandler INSTANCE = new CrashHandler();
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private static final Pattern numericPattern = Pattern
			.compile("[0-9]*");
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	private Lock lock = null;
	private IBaseLogger logger = null;

	private CrashHandler() {
		lock = new ReentrantLock(true);
		logger = LoggerManager.getCrashLogger("Crash");
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		// The earlier default handler is kept so that uncaughtException can still delegate to it.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		// handleException returns true for any non-null Throwable, so the earlier handler runs
		// only when ex is null.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
		// Gives the logger two seconds to write the report before the process is killed.
		SystemClock.sleep(2000);
		exitApp(mContext);
	}

	public boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		ex.printStackTrace();
		saveCrashInfo2Logger(ex);
		return true;
	}
	
	private void saveCrashInfo2Logger(Throwable ex){
		String crashDetail = formatException(ex);
		logger.error(crashDetail);
	}
	
	/**
	 * Builds the report in three parts. First come a timestamp and the localized message, then one
	 * line per frame as class, file[line].method. Last come the message again and the full
	 * printStackTrace output, which also includes any causes.
	 */
	private String formatException(Throwable ex){
		StringBuilder sb = new StringBuilder();
		StackTraceElement[] stackTrace = ex.getStackTrace();
		if (stackTrace != null) {
			sb.append(String
					.format("DateTime:%s\nExceptionName:%s\n\n",
							format.format(new Date(System.currentTimeMillis())),
							ex.getLocalizedMessage()));
			for (int i = 0; i < stackTrace.length; i++) {
				StackTraceElement element = stackTrace[i];
				String fileName = element.getFileName();
				int nLineNumber = element.getLineNumber();
				String methodname = element.getMethodName();
				sb.append(String.format("%s\t%s[%d].%s \n",
						element.getClassName(), fileName, nLineNumber, methodname));
			}
			sb.append(String.format("\n%s", ex.getMessage()));

			StringWriter sw = new StringWriter();
			PrintWriter writer = new PrintWriter(sw);
			ex.printStackTrace(writer);
			writer.flush();
			writer.close();

			sb.append("\n~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n");
			sb.append(sw.toString());
		}
		return sb.toString();
	}

	private String getCrashLogBackupDir() {
		String filePath = mContext.getFilesDir().getAbsolutePath()
				+ File.separator + "backup";
		File dir = new File(filePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return filePath;
	}

	public void exitApp(Context ctx) {
		try {
			android.os.Process.killProcess(android.os.Process.myPid());
			// Reached only if killProcess returns without ending the process.
			System.exit(0);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Null, empty or blank input gives false. Otherwise the whole untrimmed string must be digits,
	 * so "123" gives true and " 12" gives false.
	 */
	public static boolean isNumeric(String str) {
		if (str == null || str.trim().length() == 0) {
			return false;
		}
		return numericPattern.matcher(str).matches();
	}
}
