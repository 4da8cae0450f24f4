/*
 * Provides static helpers for B4X views: padding a custom list with a stub panel, and setting
 * alpha, bitmap or text. They also trigger haptic feedback and build a label or a B4XImageView in
 * code. Every helper returns an empty string. The shared static xui is created only in
 * _process_globals, so that must run before fillRemainingSpace or createRoundImageView, which call
 * xui.CreatePanel.
 */
package com.milario.planlaufterrain;

import android.widget.ImageView;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;
import b4a.example3.customlistview;

public class xuiviewsutils {
	/**
	 * _process_globals resets this flag to false, and _initialize sets it to true. No other code
	 * in this class reads it.
	 */
	public static boolean initialized;
	public static B4XViewWrapper.XUI xui;
	private static xuiviewsutils mostCurrent = new xuiviewsutils();
	public Common __c = null;
	public dateutils _dateutils = null;
	public main _main = null;
	public starter _starter = null;
	public helpers _helpers = null;
	public tracker _tracker = null;
	public aws_s3 _aws_s3 = null;
	public httputils2service _httputils2service = null;

	public xuiviewsutils() {
    }

    public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
	}

	/**
	 * This only sets the flag. Repeated calls have no further effect.
	 */
	public static String  _initialize(BA ba) throws Exception {
		if (!initialized) {
			xuiviewsutils.initialized = true;
		}
		return "";
	}

	public static String  _process_globals() throws Exception {
		initialized = false;
		xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
		return "";
	}

	/**
	 * Adds a colored stub panel that fills the empty space below the last list item.
	 */
	public static String  fillRemainingSpace(BA ba, customlistview _list1,int _color) throws Exception {
		b4a.example3.customlistview._clvitem _lastpnl = null;
		B4XViewWrapper _pnl = null;
		// An empty list gets no stub, because there is no last item to measure from.
		if ((_list1)._getsize()==0) {
			return "";
		}
		_lastpnl = (_list1)._getrawlistitem((int) ((_list1)._getsize()-1));
		// A stub is added only when the last item's bottom (Offset plus panel height) is above the
		// list view's height.
		if ((_lastpnl.Offset+_lastpnl.Panel.getHeight()<(_list1)._asview().getHeight())) {
			_pnl = new anywheresoftware.b4a.objects.B4XViewWrapper();
			_pnl = xui.CreatePanel(ba.processBA!=null? ba.processBA: ba,"stub");
			_pnl.setColor(_color);
			// Example: list height 800, last Offset 600 and panel height 150 leave 50px, so the
			// stub is 50 minus 3dip tall. On B4J it gets 5px more.
			int  _hh = (int) ((_list1)._asview().getHeight()-_lastpnl.Offset-_lastpnl.Panel.getHeight()-Common.DipToCurrent((int) (3d)));
			if (xui.getIsB4J()) {
				_hh = (int) (_hh+5);
			}
			// The stub is sized to the full list width at position 0,0, then appended with an
			// empty value. After that, the scroll content height is reduced by the divider size.
			_pnl.SetLayoutAnimated((int) (0),(int) (0),(int) (0),(int) ((_list1)._asview().getWidth()),_hh);
			(_list1)._add(_pnl,"");
			(_list1)._sv.setScrollViewContentHeight((int)((_list1)._sv.getScrollViewContentHeight()-(_list1)._getdividersize()));
		}
		return "";
	}

	public static String  setViewAlpha(BA ba, B4XViewWrapper _v,float _alpha) throws Exception {
		JavaObject _jo = new JavaObject();
		_jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(_jo, _v.getObject());
		// Calls setAlpha reflectively on the native view that the wrapper holds.
		_jo.RunMethod("setAlpha",new Object[]{_alpha});
		return "";
	}

	public static String  setViewBitmap(BA ba, B4XViewWrapper _v,B4XViewWrapper.B4XBitmapWrapper _bmp) throws Exception {
		// The bitmap is set first. Then the native object is cast to ImageView, so a view that is
		// not an ImageView throws ClassCastException here. FILL gravity stretches the bitmap to
		// the view.
		_v.SetBitmap(_bmp.getObject());
		ImageViewWrapper _iv = new ImageViewWrapper();
		_iv = (ImageViewWrapper) AbsObjectWrapper.ConvertToWrapper(_iv, (ImageView)(_v.getObject()));
		_iv.setGravity(Gravity.FILL);
		return "";
	}

	public static String  setViewText(BA ba, B4XViewWrapper _v,Object _text) throws Exception {
		// Converts any object, such as a string or number, to a CharSequence before setting it.
		_v.setText(BA.ObjectToCharSequence(_text));
		return "";
	}

	public static String  performHapticFeedback(BA ba, B4XViewWrapper _v) throws Exception {
		_initialize(ba);
		JavaObject _jo = new JavaObject();
		_jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(_jo, _v.getObject());
		// Invokes performHapticFeedback reflectively on the native view.
		_jo.RunMethod("performHapticFeedback",new Object[]{(Object)(1)});
        return "";
	}
	
	/**
	 * Creates a B4XImageView (not rounded, FIT resize mode) on a 100dip stub panel.
	 */
	public static b4ximageview createRoundImageView(BA ba) throws Exception {
		b4ximageview bi = new b4ximageview();
		bi._initialize(ba, Common.Null, "");
		// The 100dip square panel gives the image view its initial size. It must be built before
		// _designercreateview attaches the view to it.
		B4XViewWrapper stubView = xui.CreatePanel(ba.processBA != null ? ba.processBA : ba, "");
		stubView.SetLayoutAnimated(0, 0, 0, Common.DipToCurrent(100), Common.DipToCurrent(100));
		Map def = Common.createMap(new Object[] {
			"Round", false,
			"ResizeMode", "FIT",
			"BackgroundColor", 0xffaaaaaa,
			"CornersRadius", 0
		});
		// A wrapper around a null TextView is passed as the label argument, together with the
		// property map above.
		bi._designercreateview(stubView.getObject(), (LabelWrapper)(AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (TextView)(Common.Null))), def);
		return bi;
	}
	
	/**
	 * Creates a label and returns it as a B4XView.
	 */
	public static B4XViewWrapper createLabelView(BA ba) throws Exception {
		LabelWrapper lblLabel = new LabelWrapper();
		lblLabel.Initialize(ba, "");
		// Rewraps the native label object as a B4XView, so callers get the cross-platform wrapper.
		return ((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), lblLabel.getObject())));
	}
}
