// Stand-in for B4A's PanelWrapper (outside code): a panel is an AbsoluteLayout that places children by left/top/width/height.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;

@SuppressWarnings("deprecation")
public class PanelWrapper extends ViewWrapper<ViewGroup> {

    @Override
    protected ViewGroup createView(BA ba) {
        return new AbsoluteLayout(ba.context);
    }

    public void AddView(View view, int left, int top, int width, int height) {
        getObject().addView(view, new AbsoluteLayout.LayoutParams(width, height, left, top));
    }

    /** Loads res/layout/name.xml into this panel and runs its designer script. */
    public void LoadLayout(String name, BA ba) {
        // B4A loads a designer .bal layout file here, not an XML resource.
        LayoutBuilder.loadLayout(name, ba, getObject());
    }
}
