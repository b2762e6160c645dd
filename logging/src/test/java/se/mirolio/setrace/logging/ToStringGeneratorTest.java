/*
 * Fixes the exact output of two ToStringGenerator implementations on a small linked Item type. One
 * is the simple generator's nested public-field form, limited in depth. The other is the
 * reflection-based form, which also shows private fields.
 */
package se.mirolio.setrace.logging;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ToStringGeneratorTest {

    public static class Item {
        public static String CONSTANT = "static";
        public Object name;
        public Item next;
        private String secret = "hidden";

        Item(Object name, Item next) {
            this.name = name;
            this.next = next;
        }
    }

    private static String render(ToStringGenerator generator, Object object) {
        StringBuilder builder = new StringBuilder();
        generator.generateToString(builder, object);
        return builder.toString();
    }

    @Test
    public void simpleFormShowsPublicFieldsToDepthThree() {
        // The values at the first three levels are shown, with the List at the third level as {3
        // elements}. At the fourth level only the type is shown, as <String>. The static CONSTANT
        // and the private secret never appear.
        Item item = new Item("a", new Item(7, new Item(Arrays.asList(1, 2, 3), new Item("x", null))));
        assertEquals("name=[\"a\"] next=[name=[7] next=[name=[{3 elements}] next=[name=[<String>] next=[null]]]]",
                render(new SimpleToStringGenerator(), item));
    }

    @Test
    public void reflectiveFormShowsPrivateFieldsAndNull() {
        ToStringGenerator generator = new ReflectionToStringBuilderToStringGenerator();
        // The private secret is included, a null field prints as <null>, and the class is named
        // together with its enclosing class.
        assertEquals("ToStringGeneratorTest.Item[name=a,next=<null>,secret=hidden]",
                render(generator, new Item("a", null)));
        assertEquals("<null>", render(generator, null));
    }
}
