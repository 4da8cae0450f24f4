// Stand-in for agraham's Reflection library (outside code): context access and a touch listener that raises a sub.
package anywheresoftware.b4a.agraham.reflection;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import anywheresoftware.b4a.BA;

public class Reflection {
    public Object Target;

    public Context GetContext(BA ba) {
        return ba.context;
    }

    /** Touches on Target (a View) call sub(view, action, x, y, motionEvent); its boolean result consumes them. */
    public void SetOnTouchListener(final BA ba, final String sub) {
        ((View) Target).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                // This stub passes the view itself as the first argument. The Reflection library
                // passes the view's Tag in that place.
                Object r = ba.raiseEvent(v, sub, v, e.getAction(), e.getX(), e.getY(), e);
                return r instanceof Boolean && (Boolean) r;
            }
        });
    }
}
