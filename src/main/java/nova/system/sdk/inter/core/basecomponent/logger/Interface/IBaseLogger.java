/*
 * Levels are debug, info, warn and error. warn has only a plain form; error also takes a Throwable
 * for its stack trace.
 */
package nova.system.sdk.inter.core.basecomponent.logger.Interface;

/**
 * Logger with slf4j-style "{}" placeholders, each filled by the next argument in turn.
 */
public interface IBaseLogger {
    void debug(String msg);

    void debug(String format, Object... args);

    void info(String msg);

    void info(String format, Object... args);

    void warn(String msg);

    void error(String msg);

    void error(String msg, Throwable t);

    void error(String format, Object... args);
}
