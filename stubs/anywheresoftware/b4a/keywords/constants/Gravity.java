// Stand-in for B4A's Gravity constants (outside code): the Android Gravity values.
package anywheresoftware.b4a.keywords.constants;

public class Gravity {
    public static final int FILL = android.view.Gravity.FILL;
}
