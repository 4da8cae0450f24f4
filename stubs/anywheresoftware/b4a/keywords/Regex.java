// Stand-in for B4A's runtime Regex keyword (outside code), on java.util.regex.
package anywheresoftware.b4a.keywords;

public class Regex {
    /** Like Java's split, so trailing empty strings are dropped. */
    public static String[] Split(String pattern, String text) {
        return text.split(pattern);
    }
}
