/*
 * Creates loggers that write through android.util.Log. The tag is built on each call from the
 * process name, a kind prefix and the logger's name. Placeholder messages go through format first.
 * Each get call returns a new logger holding only its kind and name, so loggers may be created
 * freely and shared across threads.
 */
package nova.system.sdk.inter.core.basecomponent.logger;

import android.util.Log;

import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger;

/**
 * Hands out loggers writing to android.util.Log. The running, crash and mobile loggers differ only
 * in their tag prefix. Works before setProcessName is called: the prefix is then empty.
 */
public class LoggerManager {

    /**
     * Volatile so a name set on one thread reaches tags built on other threads. Since tag() reads
     * it on every call, loggers made earlier pick it up too.
     */
    private static volatile String processName = "";

    private LoggerManager() {
    }

    public static void setProcessName(String name) {
        processName = name;
    }

    public static IBaseLogger getRunningLogger(String name) {
        return new AndroidLogger("", name);
    }

    public static IBaseLogger getCrashLogger(String name) {
        return new AndroidLogger("crash/", name);
    }

    public static IBaseLogger getMobileLogger(String name) {
        return new AndroidLogger("mobile/", name);
    }

    /**
     * Replaces each "{}" with the next argument; arguments without a placeholder are appended.
     */
    static String format(String format, Object... args) {
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int i = 0;
        // Example: format("a {} b {}", 1) gives "a 1 b {}", format("x", 1, 2) gives "x 1 2", and a
        // null format gives "null" followed by the arguments.
        for (; args != null && i < args.length; i++) {
            // Searches from just past the last filled placeholder, so text between placeholders is
            // copied exactly once.
            int at = format == null ? -1 : format.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            sb.append(format, from, at).append(args[i]);
            from = at + 2;
        }
        // Copies everything after the last filled placeholder, including any "{}" left without an
        // argument.
        sb.append(format == null ? "null" : format.substring(from));
        // Carries on with i where the first loop stopped, so only leftover arguments are appended,
        // each after a space.
        for (; args != null && i < args.length; i++) {
            sb.append(' ').append(args[i]);
        }
        return sb.toString();
    }

    private static class AndroidLogger implements IBaseLogger {
        private final String kind;
        private final String name;

        AndroidLogger(String kind, String name) {
            this.kind = kind;
            this.name = name;
        }

        private String tag() {
            // Example: process "svc" with crash logger "Db" gives the tag "svc/crash/Db"; before
            // setProcessName the tag is "crash/Db".
            return processName.isEmpty() ? kind + name : processName + "/" + kind + name;
        }

        @Override
        public void debug(String msg) {
            // String.valueOf turns a null message into the text "null".
            Log.d(tag(), String.valueOf(msg));
        }

        @Override
        public void debug(String format, Object... args) {
            Log.d(tag(), LoggerManager.format(format, args));
        }

        @Override
        public void info(String msg) {
            Log.i(tag(), String.valueOf(msg));
        }

        @Override
        public void info(String format, Object... args) {
            Log.i(tag(), LoggerManager.format(format, args));
        }

        @Override
        public void warn(String msg) {
            Log.w(tag(), String.valueOf(msg));
        }

        @Override
        public void error(String msg) {
            Log.e(tag(), String.valueOf(msg));
        }

        @Override
        public void error(String msg, Throwable t) {
            Log.e(tag(), String.valueOf(msg), t);
        }

        @Override
        public void error(String format, Object... args) {
            Log.e(tag(), LoggerManager.format(format, args));
        }
    }
}
