package app.core.util.text;

/**
 * decode stands where the app hid its strings: it returns the string that it is given. matches
 * tells whether a page script answered true (the value that WebView.evaluateJavascript hands on).
 */
public class StringDecoder {

    public StringDecoder() {
    }

    public static String decode(String text) {
        return text;
    }

    public boolean matches(String value) {
        // Comparing from the literal also answers false for null.
        return "true".equals(value);
    }
}
