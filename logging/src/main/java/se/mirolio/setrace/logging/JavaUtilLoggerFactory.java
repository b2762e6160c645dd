/*
 * Creates a java.util.logging-backed Logger for each class that asks for one.
 */
package se.mirolio.setrace.logging;

public class JavaUtilLoggerFactory implements LoggerFactory {
    @Override
    public Logger getLoggerForClass(final Class<?> target) {
        return new JavaUtilLogger(target);
    }
}
