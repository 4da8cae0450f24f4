// Stand-in for B4A's B4XImageView class module (outside code): an ImageView filling a base panel, with resize mode, background colour, corners and round clip.
package com.milario.planlaufterrain;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

@SuppressWarnings("deprecation")
public class b4ximageview extends B4AClass.ImplB4AClass {
    public Object _mcallback;
    public String _meventname = "";
    public B4XViewWrapper _mbase;
    public B4XViewWrapper _iv;
    public boolean _mround;
    public String _resizemode = "";
    public int _mbackgroundcolor;
    public int _cornersradius;

    public String _initialize(BA ba, Object callback, String eventName) {
        this.ba = new BA(ba, this, null, "com.milario.planlaufterrain.b4ximageview");
        _mcallback = callback;
        _meventname = eventName;
        return "";
    }

    /** Puts an ImageView over the whole base panel and applies Round, ResizeMode, BackgroundColor and CornersRadius. */
    public String _designercreateview(Object base, LabelWrapper lbl, Map props) {
        ViewGroup panel = (ViewGroup) base;
        _mbase = new B4XViewWrapper();
        _mbase.setObject(panel);
        _mround = BA.ObjectToBoolean(props.Get("Round"));
        _resizemode = BA.ObjectToString(props.Get("ResizeMode"));
        _mbackgroundcolor = (int) BA.ObjectToNumber(props.Get("BackgroundColor"));
        _cornersradius = (int) BA.ObjectToNumber(props.Get("CornersRadius"));
        ImageView iv = new ImageView(panel.getContext());
        // This stub maps ResizeMode onto an ImageView scale type, so FILL_WIDTH and FILL_HEIGHT,
        // which B4XImageView supports as their own modes, fall through to FIT_CENTER here.
        iv.setScaleType(_resizemode.equals("FILL") ? ImageView.ScaleType.FIT_XY
                : _resizemode.equals("FILL_NO_DISTORTIONS") ? ImageView.ScaleType.CENTER_CROP
                : _resizemode.equals("NONE") ? ImageView.ScaleType.CENTER
                : ImageView.ScaleType.FIT_CENTER);
        panel.addView(iv, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
        _iv = new B4XViewWrapper();
        _iv.setObject(iv);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(_mbackgroundcolor);
        if (_mround)
            bg.setShape(GradientDrawable.OVAL);
        else
            bg.setCornerRadius(_cornersradius * anywheresoftware.b4a.keywords.Common.Density);
        panel.setBackground(bg);
        panel.setClipToOutline(true);
        return "";
    }
}
