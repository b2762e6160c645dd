/*
 * Logs every call on an advised bean at three points: before it runs, after it returns and after
 * it throws. Each phase builds a message template such as "foo({0}, {1})" whose indexed
 * placeholders match the argument array, renders each argument through the shared
 * ToStringGenerator, and passes both to a logger chosen by the target's class. The level is DEBUG
 * unless the invoked method carries TraceLevel, which sets a separate level for each phase.
 * Methods whose names are in the exclusion list are skipped in all three phases.
 */
package se.mirolio.setrace.spring;

import java.lang.reflect.Method;
import java.util.List;

import org.springframework.aop.AfterReturningAdvice;
import org.springframework.aop.MethodBeforeAdvice;
import org.springframework.aop.ThrowsAdvice;

import se.mirolio.setrace.logging.LogLevel;
import se.mirolio.setrace.logging.Logger;
import se.mirolio.setrace.logging.LoggerFactory;
import se.mirolio.setrace.logging.ToStringGenerator;
import se.mirolio.setrace.logging.TraceLevel;

/**
 * An advisor that will log method execution.
 *
 */
public class MethodExecutionLogger implements MethodBeforeAdvice, AfterReturningAdvice, ThrowsAdvice {

    private final LoggerFactory loggerFactory;
    /**
     * Compared by exact, case-sensitive name equality. Overloads are not told apart, so excluding
     * a name silences every method with that name.
     */
    private final List<String> methodNamesToExclude;
    private final ToStringGenerator toStringGenerator;

    protected MethodExecutionLogger(
            LoggerFactory loggerFactory,
            List<String> methodNamesToExclude,
            ToStringGenerator toStringGenerator) {

        this.loggerFactory = loggerFactory;
        this.methodNamesToExclude = methodNamesToExclude;
        this.toStringGenerator = toStringGenerator;

    }

    @Override
    public void before(Method method, Object[] args, Object target) throws Throwable {

        if (methodShouldBeIgnored(method)) {
            return;
        }

        Logger logger = getLoggerForTarget(target);
        String debugMessage = generateMethodNameWithParametersDebugMessage(method, args);

        LogLevel logLevel = LogLevel.DEBUG;
        // The annotation is read from the Method handed in by the proxy, so a TraceLevel on the
        // class has no effect here.
        TraceLevel traceLevel = method.getAnnotation(TraceLevel.class);
        if (traceLevel != null) {
            logLevel = traceLevel.beforeLevel();
        }

        logger.log(logLevel, debugMessage, argumentListToString(args));
    }

    /**
     * Unlike the arguments, the return value is rendered straight into the message text. For
     * foo(a, b) returning 5, the text is "foo({0}, {1}) returned " plus the rendered 5 and "
     * (int)", and the arguments fill {0} and {1}.
     */
    @Override
    public void afterReturning(Object returnValue, Method method, Object[] args, Object target) throws Throwable {

        if (methodShouldBeIgnored(method)) {
            return;
        }

        Logger logger = getLoggerForTarget(target);
        String parameterListAsString = generateParameterList(args);
        String debugMessage = generateReturnDebugMessage(returnValue, method, parameterListAsString);

        LogLevel logLevel = LogLevel.DEBUG;
        TraceLevel traceLevel = method.getAnnotation(TraceLevel.class);
        if (traceLevel != null) {
            logLevel = traceLevel.returnLevel();
        }

        logger.log(logLevel, debugMessage, argumentListToString(args));
    }

    /**
     * Keeps the array order, so element i fills placeholder {i} from generateParameterList. Both
     * loop over the same args, so counts always agree.
     */
    private Object[] argumentListToString(Object[] args) {
        String argumentStrings[] = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            argumentStrings[i] = reflectionToString(args[i]);
        }
        return argumentStrings;
    }

    /**
     * Spring finds this method by its name and parameter shape rather than through an interface
     * method, so the signature must stay as it is.
     */
    public void afterThrowing(Method method, Object[] args, Object target, Throwable t) throws Throwable {

        if (methodShouldBeIgnored(method)) {
            return;
        }

        Logger logger = getLoggerForTarget(target);
        String debugMessage = generateThrewDebugMessage(method, args, t);

        LogLevel logLevel = LogLevel.DEBUG;
        TraceLevel traceLevel = method.getAnnotation(TraceLevel.class);
        if (traceLevel != null) {
            logLevel = traceLevel.throwsLevel();
        }

        logger.log(logLevel, debugMessage, argumentListToString(args));
    }

    private String generateThrewDebugMessage(Method method, Object[] args, Throwable t) {
        String methodNameWithArguments = generateMethodNameWithParametersDebugMessage(method, args);
        StringBuilder builder = new StringBuilder();
        // A null throwable stays null and is appended as the text "null", so the message ends in "
        // threw null".
        String throwableToString = null;
        if (t != null) {
            throwableToString = t.toString();
        }
        builder.append(methodNameWithArguments).append(" threw ").append(throwableToString);
        return builder.toString();
    }

    private String generateMethodNameWithParametersDebugMessage(Method method, Object[] args) {
        String parameterListAsString = generateParameterList(args);
        return generateStringForMethodWithArguments(method, parameterListAsString);
    }

    private boolean methodShouldBeIgnored(Method method) {
        for (String methodNameToExclude : this.methodNamesToExclude) {
            if (method.getName().equals(methodNameToExclude)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no target, the factory is asked for a logger for a null class. What it returns then is
     * up to the factory.
     */
    private Logger getLoggerForTarget(Object target) {
        if (target != null) {
            return this.loggerFactory.getLoggerForClass(target.getClass());
        } else {
            return this.loggerFactory.getLoggerForClass(null);
        }
    }

    private String generateReturnDebugMessage(Object returnValue, Method method, String parameterListAsString) {
        StringBuilder returnStringBuilder = new StringBuilder();
        returnStringBuilder.append(generateStringForMethodWithArguments(method, parameterListAsString));
        returnStringBuilder.append(" returned ");
        returnStringBuilder.append(reflectionToString(returnValue));
        Class<?> returnType = method.getReturnType();
        // Uses the declared return type, not the runtime class of the value. A void method
        // therefore ends in " (void)".
        returnStringBuilder.append(" (").append(returnType.getSimpleName()).append(")");
        return returnStringBuilder.toString();
    }

    private String generateStringForMethodWithArguments(Method method, String parameterListAsString) {
        return method.getName() + "(" + parameterListAsString + ")";
    }

    /**
     * Builds only index placeholders, never values. Two arguments give "{0}, {1}", and no
     * arguments give an empty string, so the template becomes "name()".
     */
    private String generateParameterList(Object[] args) {
        StringBuilder parameterList = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                parameterList.append(", ");
            }
            parameterList.append("{").append(i).append("}");
        }
        return parameterList.toString();
    }

    /**
     * Public so callers can use the same rendering. The generator writes into a fresh builder for
     * each call, so no text is shared between calls.
     */
    public String reflectionToString(Object object) {
        StringBuilder stringBuilder = new StringBuilder();
        toStringGenerator.generateToString(stringBuilder, object);
        return stringBuilder.toString();
    }

}
