// Stand-in for B4A's LayoutBuilder (outside code): loads res/layout/<name>.xml into a panel, designer autoscale, then the LS_ script.
package anywheresoftware.b4a.keywords;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;

public class LayoutBuilder {
    /** The designer's reference variant: 320 x 480 dip at scale 1. */
    private static final double REFERENCE_DIAGONAL_DIP = Math.sqrt(320 * 320 + 480 * 480);
    private static double scaleRate;

    public static class ViewWrapperAndAnchor {
        public ViewWrapper<?> vw;

        public ViewWrapperAndAnchor(ViewWrapper<?> vw) {
            this.vw = vw;
        }
    }

    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    /**
     * Scales left, top, width and height of every view by 1 + rate * (ratio - 1), where ratio is
     * the screen diagonal in dip over the reference variant's: a 320x480 dip screen keeps all sizes.
     */
    public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
        DisplayMetrics dm = metrics();
        double ratio = Math.hypot(dm.widthPixels / dm.density, dm.heightPixels / dm.density) / REFERENCE_DIAGONAL_DIP;
        double f = 1 + scaleRate * (ratio - 1);
        if (f == 1)
            return;
        // Text size is left unchanged in this stub. The designer's AutoScaleAll scales text size
        // by the same factor as the bounds.
        for (ViewWrapperAndAnchor v : views.values()) {
            ViewWrapper<?> w = v.vw;
            w.setLeft((int) (w.getLeft() * f));
            w.setTop((int) (w.getTop() * f));
            if (w.getWidth() > 0)
                w.setWidth((int) (w.getWidth() * f));
            if (w.getHeight() > 0)
                w.setHeight((int) (w.getHeight() * f));
        }
    }

    /** The screen diagonal in inches. */
    public static double getScreenSize() {
        DisplayMetrics dm = metrics();
        return Math.hypot(dm.widthPixels / dm.xdpi, dm.heightPixels / dm.ydpi);
    }

    private static DisplayMetrics metrics() {
        return (BA.applicationContext != null ? BA.applicationContext.getResources() : Resources.getSystem()).getDisplayMetrics();
    }

    /**
     * Inflates res/layout/name.xml (an AbsoluteLayout root), moves its children into parent with
     * their absolute layout params, maps every tagged view (nested ones too) by lower-cased tag and
     * runs designerscripts.LS_name.LS_general(views, parent width, parent height, density).
     */
    public static LinkedHashMap<String, ViewWrapperAndAnchor> loadLayout(String name, BA ba, ViewGroup parent) {
        Context ctx = parent.getContext();
        // B4A's LayoutBuilder reads the designer's .bal file from the app's assets. This stub
        // inflates an Android XML layout resource instead.
        int id = ctx.getResources().getIdentifier(name.toLowerCase(), "layout", ctx.getPackageName());
        if (id == 0)
            throw new RuntimeException("Layout not found: " + name);
        ViewGroup root = (ViewGroup) LayoutInflater.from(ctx).inflate(id, null);
        LinkedHashMap<String, ViewWrapperAndAnchor> views = new LinkedHashMap<String, ViewWrapperAndAnchor>();
        collect(root, views);
        while (root.getChildCount() > 0) {
            View child = root.getChildAt(0);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            root.removeViewAt(0);
            parent.addView(child, lp);
        }
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        int width = size(parent.getWidth(), parent.getLayoutParams() == null ? -1 : parent.getLayoutParams().width, dm.widthPixels);
        int height = size(parent.getHeight(), parent.getLayoutParams() == null ? -1 : parent.getLayoutParams().height, dm.heightPixels);
        try {
            Class.forName(ctx.getPackageName() + ".designerscripts.LS_" + name.toLowerCase())
                    .getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class)
                    .invoke(null, views, width, height, dm.density);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable t = e.getCause();
            throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return views;
    }

    /** The laid-out size, else the size in the layout params, else the display size. */
    private static int size(int laidOut, int param, int display) {
        return laidOut > 0 ? laidOut : param >= 0 ? param : display;
    }

    private static void collect(ViewGroup group, LinkedHashMap<String, ViewWrapperAndAnchor> views) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v.getTag() != null) {
                ConcreteViewWrapper w = new ConcreteViewWrapper();
                w.setObject(v);
                views.put(v.getTag().toString().toLowerCase(), new ViewWrapperAndAnchor(w));
            }
            if (v instanceof ViewGroup)
                collect((ViewGroup) v, views);
        }
    }
}
