/*
 * Adapts the project's Logger interface onto an SLF4J logger supplied by the caller. Each call
 * rewrites the message's indexed placeholders into SLF4J's anonymous form, then dispatches to the
 * SLF4J method for the level.
 */
package se.mirolio.setrace.logging;

public class Slf4JLogger implements Logger {
    private org.slf4j.Logger logger;

    public Slf4JLogger(final org.slf4j.Logger logger) {
        this.logger = logger;
    }

    @Override
    public void log(final LogLevel logLevel, final String message, final Object... parameters) {
        // SLF4J fills {} markers in argument order, so "{1} then {0}" becomes "{} then {}" and
        // takes parameters first-to-last, ignoring the original indexes.
        final String messageWithoutIndexOnParameters = removeIndexesFromParameters(message);
        switch (logLevel) {
        case WARN:
            this.logger.warn(messageWithoutIndexOnParameters, parameters);
            break;
        case INFO:
            this.logger.info(messageWithoutIndexOnParameters, parameters);
            break;
        case ERROR:
            this.logger.error(messageWithoutIndexOnParameters, parameters);
            break;
        // DEBUG, and any level not listed, goes to debug.
        default:
            this.logger.debug(messageWithoutIndexOnParameters, parameters);
            break;
        }
    }

    // Turns indexed placeholders like {0} into the {} form SLF4J expects.
    private String removeIndexesFromParameters(String message) {
        return message.replaceAll("\\{[0-9]+\\}", "{}");
    }
}
