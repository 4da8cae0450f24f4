// Stand-in for B4A's ViewWrapper (outside code): base wrapper of an Android View; position and size are absolute layout params.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

@SuppressWarnings("deprecation")
public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {

    /**
     * This stub ignores eventName, so the view raises no events; in B4A the event name is the
     * prefix of the subs that handle the view's events, such as a Click sub.
     */
    public void Initialize(BA ba, String eventName) {
        setObject(createView(ba));
    }

    /** The view a subclass makes on Initialize. */
    @SuppressWarnings("unchecked")
    protected T createView(BA ba) {
        return (T) new View(ba.context);
    }

    /** The view's layout params as left/top/width/height; the view's current bounds where it has none. */
    private AbsoluteLayout.LayoutParams lp() {
        View v = getObject();
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p instanceof AbsoluteLayout.LayoutParams)
            return (AbsoluteLayout.LayoutParams) p;
        if (p == null)
            return new AbsoluteLayout.LayoutParams(v.getWidth(), v.getHeight(), v.getLeft(), v.getTop());
        return new AbsoluteLayout.LayoutParams(p.width, p.height, v.getLeft(), v.getTop());
    }

    public int getLeft() {
        ViewGroup.LayoutParams p = getObject().getLayoutParams();
        return p instanceof AbsoluteLayout.LayoutParams ? ((AbsoluteLayout.LayoutParams) p).x : getObject().getLeft();
    }

    public int getTop() {
        ViewGroup.LayoutParams p = getObject().getLayoutParams();
        return p instanceof AbsoluteLayout.LayoutParams ? ((AbsoluteLayout.LayoutParams) p).y : getObject().getTop();
    }

    public int getWidth() {
        ViewGroup.LayoutParams p = getObject().getLayoutParams();
        return p != null && p.width >= 0 ? p.width : getObject().getWidth();
    }

    public int getHeight() {
        ViewGroup.LayoutParams p = getObject().getLayoutParams();
        return p != null && p.height >= 0 ? p.height : getObject().getHeight();
    }

    public void setLeft(int left) {
        AbsoluteLayout.LayoutParams p = lp();
        p.x = left;
        getObject().setLayoutParams(p);
    }

    public void setTop(int top) {
        AbsoluteLayout.LayoutParams p = lp();
        p.y = top;
        getObject().setLayoutParams(p);
    }

    public void setWidth(int width) {
        AbsoluteLayout.LayoutParams p = lp();
        p.width = width;
        getObject().setLayoutParams(p);
    }

    public void setHeight(int height) {
        AbsoluteLayout.LayoutParams p = lp();
        p.height = height;
        getObject().setLayoutParams(p);
    }

    public void setColor(int color) {
        getObject().setBackgroundColor(color);
    }

    public void setElevation(float elevation) {
        getObject().setElevation(elevation);
    }

    public Object getParent() {
        return getObject().getParent();
    }
}
