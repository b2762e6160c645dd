/*
 * Appends a compact, depth-limited text form of an object to a caller-supplied builder. Strings
 * are quoted, classes give their simple name, collections give only their size, and nulls,
 * booleans, characters, dates, enums and numbers are appended as they are. Any other object is
 * walked through its public instance fields recursively. Past a fixed depth, only the simple class
 * name in angle brackets is written.
 */
package se.mirolio.setrace.logging;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Date;

public class SimpleToStringGenerator implements ToStringGenerator {
    /**
     * The top object is depth 0, so fields nest three levels deep; for a chain a.b.c.d.e, the
     * value at e (depth 4) prints as its type, e.g. "<E>".
     */
    public final int MAX_RECURSION_DEPTH = 3;

    private void generateToStringInternal(final StringBuilder stringBuilder, final Object object, final int recursionDepth) {
        // Nulls at this depth still print as "null" instead of failing on getClass().
        if (recursionDepth > MAX_RECURSION_DEPTH) {
            if (object == null) {
                stringBuilder.append("null");
                return;
            }
            stringBuilder.append("<").append(object.getClass().getSimpleName()).append(">");
            return;
        }
        if (object instanceof String) {
            stringBuilder.append("\"").append(object).append("\"");
            return;
        }
        if (object instanceof Class) {
            final Class objectAsClass = (Class) object;
            stringBuilder.append(objectAsClass.getSimpleName());
            return;
        }
        // Elements are never visited, so a list of three items prints "{3 elements}".
        if (object instanceof Collection) {
            final Collection collection = (Collection) object;
            stringBuilder.append("{").append(collection.size()).append(" elements}");
            return;
        }
        // Null also lands here and the builder appends the text "null".
        if (shouldBeAppendedDirrectly(object)) {
            stringBuilder.append(object);
            return;
        }
        try {
            boolean firstFieldWritten = false;
            // getFields() yields only public fields, inherited ones included, so private state is
            // never shown.
            for (final Field field : object.getClass().getFields()) {
                final int modifiers = field.getModifiers();
                if ((modifiers & Modifier.STATIC) == 0) {
                    // Fields are separated by one space, giving output like "x=[1] name=["a"]".
                    if (firstFieldWritten) {
                        stringBuilder.append(" ");
                    }
                    firstFieldWritten = true;
                    stringBuilder.append(field.getName()).append("=");
                    stringBuilder.append("[");
                    // The depth passed down is what eventually stops cycles between objects.
                    generateToStringInternal(stringBuilder, field.get(object), recursionDepth + 1);
                    stringBuilder.append("]");
                }
            }
        } catch (final IllegalArgumentException e) {
            // Reflection failures are rethrown unchecked, aborting the whole rendering.
            throw new RuntimeException(e);
        } catch (final IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Decides which values are written with their own toString instead of being walked field by
     * field.
     */
    private boolean shouldBeAppendedDirrectly(final Object object) {
        if (object == null) {
            return true;
        }
        if (object.getClass().isPrimitive()) {
            return true;
        }
        if (object.getClass().isAssignableFrom(Boolean.class)) {
            return true;
        }
        if (object.getClass().isAssignableFrom(Character.class)) {
            return true;
        }
        // Checked in this direction so Date subclasses also qualify.
        if (Date.class.isAssignableFrom(object.getClass())) {
            return true;
        }
        if (object.getClass().isEnum()) {
            return true;
        }
        if (object instanceof Number) {
            return true;
        }
        return false;
    }

    @Override
    public void generateToString(final StringBuilder stringBuilder, final Object object) {
        generateToStringInternal(stringBuilder, object, 0);
    }
}
