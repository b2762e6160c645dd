/*
 * Supplies a Logger bound to a given class, decoupling callers from backends.
 */
package se.mirolio.setrace.logging;

public interface LoggerFactory {
    Logger getLoggerForClass(Class<?> clazz);
}
