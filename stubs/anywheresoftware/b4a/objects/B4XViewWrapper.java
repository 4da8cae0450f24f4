// Stand-in for B4A's XUI B4XView wrapper (outside code): a cross-platform view handle over any Android View.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class B4XViewWrapper extends ViewWrapper<View> {

    public static class XUI {
        public B4XViewWrapper CreatePanel(BA ba, String eventName) {
            PanelWrapper p = new PanelWrapper();
            p.Initialize(ba, eventName);
            B4XViewWrapper v = new B4XViewWrapper();
            v.setObject(p.getObject());
            return v;
        }

        public boolean getIsB4J() {
            return false;
        }
    }

    public static class B4XBitmapWrapper extends AbsObjectWrapper<Bitmap> {
    }

    /** Moves and sizes the view at once (no animation here). */
    public void SetLayoutAnimated(int duration, int left, int top, int width, int height) {
        // The duration is ignored; B4X moves and resizes the view over that many milliseconds.
        setLeft(left);
        setTop(top);
        setWidth(width);
        setHeight(height);
    }

    public void SetBitmap(Bitmap bitmap) {
        View v = getObject();
        if (v instanceof ImageView)
            ((ImageView) v).setImageBitmap(bitmap);
        else
            v.setBackground(new BitmapDrawable(v.getResources(), bitmap));
    }

    public void setText(CharSequence text) {
        ((TextView) getObject()).setText(text);
    }

    /** Height of the scroll view's inner panel. */
    public int getScrollViewContentHeight() {
        return ((ScrollView) getObject()).getChildAt(0).getLayoutParams().height;
    }

    public void setScrollViewContentHeight(int height) {
        View inner = ((ScrollView) getObject()).getChildAt(0);
        ViewGroup.LayoutParams p = inner.getLayoutParams();
        p.height = height;
        inner.setLayoutParams(p);
    }
}
