/*
 * Loads trace-context.xml and checks both halves of the Spring tracing. The first is which beans
 * ExcludeMappedNameBeanNameAutoProxyCreator wraps, and what it logs about the ones it skips. The
 * second is what the tracing advice logs for calls on a wrapped bean. The creator's
 * java.util.logging output goes to an in-memory stream, and the advice's entries go to a Logback
 * ListAppender on TracedService's logger. The entries are checked in call order, by level and by
 * message prefix, after the context is closed.
 */
package se.mirolio.setrace.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.junit.Test;
import org.springframework.aop.support.AopUtils;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import se.mirolio.setrace.logging.LogLevel;
import se.mirolio.setrace.logging.TraceLevel;

public class TraceTest {

    /**
     * A concrete class with no interfaces, so its proxy is expected to be a cglib subclass instead
     * of a JDK proxy.
     */
    public static class TracedService {
        public String greet(String name) {
            return "Hello " + name;
        }

        public void fail() {
            throw new IllegalStateException("boom");
        }

        /**
         * Overrides the levels for this method only: its before entry logs at INFO, its return at
         * WARN and its thrown exception at ERROR, where the other methods log at DEBUG.
         */
        @TraceLevel(beforeLevel = LogLevel.INFO, returnLevel = LogLevel.WARN, throwsLevel = LogLevel.ERROR)
        public int count(List<String> names) {
            return names.size();
        }

        /**
         * Called in the test but given no expected entry, so its call must produce no log line.
         */
        public int hidden() {
            return 1;
        }
    }

    /**
     * Carries the exclusion annotation, so the creator must leave this bean unwrapped and log the
     * reason.
     */
    @ExcludeFromTrace
    public static class AnnotatedService {
    }

    public static class IgnoredService {
    }

    /**
     * Final, so no cglib subclass can be made; the creator is expected to skip it and log that it
     * cannot proxy it.
     */
    public static final class FinalService {
    }

    @Test
    public void creatorProxiesTracedBeansAndLoggerTracesTheirMethods() {
        // The advice logs through the logger named after the traced class, so the appender is
        // attached there.
        ch.qos.logback.classic.Logger backend = (ch.qos.logback.classic.Logger) org.slf4j.LoggerFactory
                .getLogger(TracedService.class);
        ListAppender<ILoggingEvent> appender = new ListAppender<ILoggingEvent>();
        appender.start();
        backend.addAppender(appender);
        ByteArrayOutputStream creatorOutput = new ByteArrayOutputStream();
        StreamHandler creatorHandler = new StreamHandler(creatorOutput, new SimpleFormatter());
        creatorHandler.setLevel(Level.ALL);
        java.util.logging.Logger creatorLogger =
                java.util.logging.Logger.getLogger(ExcludeMappedNameBeanNameAutoProxyCreator.class.getName());
        // Both the handler and the logger are set to ALL, so the creator's messages reach the
        // stream whatever their level.
        creatorLogger.setLevel(Level.ALL);
        creatorLogger.addHandler(creatorHandler);

        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("trace-context.xml");
        try {
            assertTrue(AopUtils.isCglibProxy(context.getBean("traced")));
            // "list" is expected to be wrapped through its interface with a JDK dynamic proxy,
            // unlike "traced".
            assertTrue(AopUtils.isJdkDynamicProxy(context.getBean("list")));
            assertFalse(AopUtils.isAopProxy(context.getBean("annotated")));
            assertFalse(AopUtils.isAopProxy(context.getBean("ignored")));
            assertFalse(AopUtils.isAopProxy(context.getBean("final")));
            // StreamHandler buffers its output, so it must be flushed before the bytes are read.
            creatorHandler.flush();
            String creatorLines = creatorOutput.toString();
            assertTrue(creatorLines, creatorLines.contains("list has interface and is thus proxable"));
            assertTrue(creatorLines, creatorLines.contains("annotated is annotated with ExcludeFromTrace and will not be proxied"));
            assertTrue(creatorLines, creatorLines.contains("Cannot proxy bean final due to"));

            TracedService service = context.getBean("traced", TracedService.class);
            service.greet("Ann");
            try {
                service.fail();
                fail();
            } catch (IllegalStateException expected) {
            }
            List<String> names = new ArrayList<String>();
            names.add("a");
            service.count(names);
            try {
                // The null list makes names.size() throw inside the method; the proxy must log the
                // exception and rethrow the same type.
                service.count(null);
                fail();
            } catch (NullPointerException expected) {
            }
            service.hidden();
        } finally {
            context.close();
        }

        // Each traced call gives a before entry followed by a return entry or a throw entry.
        // Strings appear quoted, collections as {n elements}, and return values are followed by
        // their type in parentheses.
        String[] expected = {
            "DEBUG greet(\"Ann\")",
            "DEBUG greet(\"Ann\") returned \"Hello Ann\" (String)",
            "DEBUG fail()",
            "DEBUG fail() threw java.lang.IllegalStateException: boom",
            "INFO count({1 elements})",
            "WARN count({1 elements}) returned 1 (int)",
            "INFO count(null)",
            "ERROR count(null) threw java.lang.NullPointerException",
        };
        assertEquals(expected.length, appender.list.size());
        for (int i = 0; i < expected.length; i++) {
            ILoggingEvent event = appender.list.get(i);
            String line = event.getLevel() + " " + event.getFormattedMessage();
            // startsWith lets each message carry extra text after the expected prefix.
            assertTrue(line, line.startsWith(expected[i]));
        }
    }
}
