// Stand-in for B4A's ActivityWrapper (outside code): wraps the activity's root panel (an AbsoluteLayout).
package anywheresoftware.b4a.objects;

import android.util.DisplayMetrics;

public class ActivityWrapper extends PanelWrapper {

    /** The laid-out width, or the display width before the first layout. */
    @Override
    public int getWidth() {
        int w = getObject().getWidth();
        return w > 0 ? w : metrics().widthPixels;
    }

    @Override
    public int getHeight() {
        int h = getObject().getHeight();
        return h > 0 ? h : metrics().heightPixels;
    }

    private DisplayMetrics metrics() {
        return getObject().getContext().getResources().getDisplayMetrics();
    }
}
