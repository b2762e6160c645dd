/*
 * Adapts the project's Logger interface onto java.util.logging, naming the underlying logger after
 * the given class. Each call maps the project LogLevel to a java.util.logging Level and passes the
 * message and parameters straight through.
 */
package se.mirolio.setrace.logging;

import java.util.logging.Level;

public class JavaUtilLogger implements Logger {
    private static final String UNKNOWN_CLASS = "<unknown_class>";

    private final java.util.logging.Logger logger;

    public JavaUtilLogger(final Class<? extends Object> classToLogFor) {
        // A null class falls back to this placeholder name, so the loggers for all such callers
        // share one underlying logger.
        String className = UNKNOWN_CLASS;
        if (classToLogFor != null) {
            className = classToLogFor.getName();
        }
        this.logger = java.util.logging.Logger.getLogger(className);
    }

    @Override
    public void log(final LogLevel logLevel, final String message, final Object... parameters) {
        final Level level = convertToJavaUtilLevel(logLevel);
        // java.util.logging fills indexed placeholders such as {0} from the parameter array.
        this.logger.log(level, message, parameters);
    }

    private Level convertToJavaUtilLevel(final LogLevel logLevel) {
        switch (logLevel) {
        case DEBUG:
            return Level.FINE;
        case ERROR:
            return Level.SEVERE;
        case WARN:
            return Level.WARNING;
        case INFO:
            return Level.INFO;
        // Only DEBUG and any constant not listed above reach FINE.
        default:
            return Level.FINE;
        }
    }
}
