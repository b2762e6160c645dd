/*
 * Creates an SLF4J-backed Logger named after the requested class.
 */
package se.mirolio.setrace.logging;

public class Slf4JLoggerFactory implements LoggerFactory {
    @Override
    public Logger getLoggerForClass(final Class<?> target) {
        return new Slf4JLogger(org.slf4j.LoggerFactory.getLogger(target));
    }
}
