package se.mirolio.setrace.spring;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for excluding classes from having trace enabled. If placed at a class
 * the class will not trace any public method that is called on any bean that is of
 * that class.
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ExcludeFromTrace {
}
