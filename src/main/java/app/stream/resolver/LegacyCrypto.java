package app.stream.resolver;

/**
 * Its callers only print values that the app keeps hidden from a reader; it decodes nothing and
 * returns its data as given.
 */
public class LegacyCrypto {
    /**
     * Returns data unchanged; key is not used.
     */
    public static String decryptBase64(String data, String key) {
        return data;
    }

    public static String decryptDefault(String data) {
        return data;
    }
}
