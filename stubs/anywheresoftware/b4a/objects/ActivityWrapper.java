// Stand-in for B4A's ActivityWrapper (outside code): wraps the activity's root panel (an AbsoluteLayout).
package anywheresoftware.b4a.objects;

public class ActivityWrapper extends PanelWrapper {
}
