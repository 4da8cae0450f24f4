// Stand-in for B4A's LabelWrapper (outside code): a label is a TextView.
package anywheresoftware.b4a.objects;

import android.widget.TextView;

import anywheresoftware.b4a.BA;

public class LabelWrapper extends ViewWrapper<TextView> {

    @Override
    protected TextView createView(BA ba) {
        return new TextView(ba.context);
    }
}
