/*
 * Strategy for appending an object's text form to a shared builder.
 */
package se.mirolio.setrace.logging;

public interface ToStringGenerator {
    void generateToString(StringBuilder stringBuilder, Object object);
}
