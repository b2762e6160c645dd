/*
 * Renders an object by reflection using Apache Commons Lang, appending the result to a shared
 * builder.
 */
package se.mirolio.setrace.logging;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ReflectionToStringBuilderToStringGenerator implements ToStringGenerator {
    @Override
    public void generateToString(final StringBuilder stringBuilder, final Object object) {
        // The short prefix style writes the simple class name followed by the fields in brackets.
        stringBuilder.append(new ReflectionToStringBuilder(object, ToStringStyle.SHORT_PREFIX_STYLE).toString());
    }
}
