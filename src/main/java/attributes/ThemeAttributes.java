/*
 * Keeps twelve attribute resource ids in one public static array that any caller can read.
 */
package attributes;

// Attribute resource ids.
public abstract class ThemeAttributes {
    public static final int[] attributeIds = {16842948, 16842987, 16842993, 2130903522, 2130903523, 2130903524, 2130903525,
            2130903526, 2130903683, 2130904010, 2130904071, 2130904086};
}
