/*
 * Logging abstraction taking a level, a format string and its parameters.
 */
package se.mirolio.setrace.logging;

public interface Logger {
    void log(LogLevel logLevel, String messageFormat, Object... parameters);

}
