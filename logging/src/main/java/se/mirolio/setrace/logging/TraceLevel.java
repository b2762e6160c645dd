/*
 * Runtime-visible method annotation giving the LogLevel to use before a call, on its return, and
 * when it throws; all three must be specified.
 */
package se.mirolio.setrace.logging;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TraceLevel {
    LogLevel beforeLevel();

    LogLevel returnLevel();

    LogLevel throwsLevel();
}
