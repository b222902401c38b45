package util;

public abstract class StringUtils {
    /**
     * The prefix followed by the code, e.g. "Error: " and 8 give "Error: 8".
     */
    public static String concat(int code, String prefix) {
        return prefix + code;
    }
}
