/*
 * Checks both Logger adapters in the logging module. The SLF4J one is observed through a Logback
 * ListAppender, and the java.util.logging one through a handler added to the root logger. Each
 * test logs one message per LogLevel with {0} and {1} placeholders. It then checks that the
 * placeholders are filled and that the logger name is the class given to the factory. The
 * java.util.logging test also checks how the levels map and which name is used for a null class.
 */
package se.mirolio.setrace.logging;

import static org.junit.Assert.assertEquals;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import org.junit.Test;

public class LoggerTest {

    @Test
    public void slf4jLoggerFillsPlaceholdersAtTheSameLevel() {
        ch.qos.logback.classic.Logger backend =
                (ch.qos.logback.classic.Logger) org.slf4j.LoggerFactory.getLogger(LoggerTest.class);
        // DEBUG lets all four levels reach the appender; a higher threshold would drop the lowest
        // one and break the count of four.
        backend.setLevel(Level.DEBUG);
        ListAppender<ILoggingEvent> appender = new ListAppender<ILoggingEvent>();
        appender.start();
        backend.addAppender(appender);

        Logger logger = new Slf4JLoggerFactory().getLoggerForClass(LoggerTest.class);
        for (LogLevel level : LogLevel.values()) {
            // The placeholders are MessageFormat-style {0} and {1}, yet the SLF4J output must
            // still come out filled in.
            logger.log(level, "id {0} of {1}", "a", "b");
        }

        assertEquals(4, appender.list.size());
        for (int i = 0; i < 4; i++) {
            ILoggingEvent event = appender.list.get(i);
            // In declaration order, each LogLevel name equals the Logback level its message was
            // logged at.
            assertEquals(LogLevel.values()[i].name(), event.getLevel().toString());
            assertEquals("id a of b", event.getFormattedMessage());
            assertEquals(LoggerTest.class.getName(), event.getLoggerName());
        }
    }

    @Test
    public void javaUtilLoggerMapsLevelsAndFillsPlaceholders() {
        final List<LogRecord> records = new ArrayList<LogRecord>();
        // Collects records in memory; flush and close have nothing to release.
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                records.add(record);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        java.util.logging.Logger root = java.util.logging.Logger.getLogger("");
        root.addHandler(handler);
        // Without ALL, the default INFO threshold would drop the FINE record that the lowest level
        // maps to.
        java.util.logging.Logger.getLogger(LoggerTest.class.getName()).setLevel(java.util.logging.Level.ALL);
        try {
            Logger logger = new JavaUtilLoggerFactory().getLoggerForClass(LoggerTest.class);
            for (LogLevel level : LogLevel.values()) {
                logger.log(level, "id {0} of {1}", "a", "b");
            }
            // A null class must still produce a record, logged under the fallback name checked at
            // the end.
            new JavaUtilLoggerFactory().getLoggerForClass(null).log(LogLevel.ERROR, "no class");
        } finally {
            // Removed in finally so the root handler does not capture records from later tests.
            root.removeHandler(handler);
        }

        String[] expected = {"FINE", "INFO", "WARNING", "SEVERE"};
        assertEquals(5, records.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], records.get(i).getLevel().getName());
            // formatMessage fills the record's MessageFormat placeholders, so this matches whether
            // the adapter passes "a" and "b" as parameters or as finished text.
            assertEquals("id a of b", new SimpleFormatter().formatMessage(records.get(i)));
            assertEquals(LoggerTest.class.getName(), records.get(i).getLoggerName());
        }
        assertEquals("<unknown_class>", records.get(4).getLoggerName());
    }
}
