/*
 * Lets a view be dragged within its parent by covering it with a see-through panel that takes over
 * its touches. An accepted down event records the touch point and pauses zoom and scroll on
 * main._googlemap. Each move shifts and clamps the view, moves the panel after it and queues
 * RegionTouchButtonMove on main. An up event ends the drag and restores the gestures. _initialize
 * copies the view's bounds only once, so the view must already be placed. _enable and _disable
 * switch handling on and off through _enabled.
 */
package com.milario.planlaufterrain;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

// Draggable Views für Region TOuch Buttons
public class draggableview extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    
public anywheresoftware.b4a.keywords.Common __c = null;
public b4a.example.dateutils _dateutils = null;
public com.milario.planlaufterrain.main _main = null;
public com.milario.planlaufterrain.starter _starter = null;
public com.milario.planlaufterrain.helpers _helpers = null;
public com.milario.planlaufterrain.tracker _tracker = null;
public com.milario.planlaufterrain.aws_s3 _aws_s3 = null;
public com.milario.planlaufterrain.httputils2service _httputils2service = null;
public com.milario.planlaufterrain.xuiviewsutils _xuiviewsutils = null;
public anywheresoftware.b4a.objects.ConcreteViewWrapper _dragview = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel1 = null;
public int _touchstartx = 0;
public int _touchstarty = 0;
/**
 * These are 0 until _initialize sets them to the MotionEvent action codes: down 0, up 1 and move
 * 2.
 */
public int _action_down = 0;
public int _action_up = 0;
public int _action_move = 0;
public boolean _enabled = false;
public boolean _dragging = false;

private void innerInitialize(BA ba) throws Exception {
    if (this.ba == null) {
        this.ba = new BA(ba, this, htSubs, "com.milario.planlaufterrain.draggableview");
        if (htSubs == null) {
            this.ba.loadHtSubs(this.getClass());
            htSubs = this.ba.htSubs;
        }
    }
    if (BA.isShellModeRuntimeCheck(this.ba)) {
        this.getClass().getMethod("_class_globals", com.milario.planlaufterrain.draggableview.class).invoke(this, new Object[] {null});
    } else {
        this.ba.raiseEvent2(null, true, "class_globals", false);
    }
}
/**
 * Runs from innerInitialize at the start of _initialize, so the assignments in _initialize must
 * come after it, or they would be reset here.
 */
public String _class_globals() throws Exception{
_dragview = new anywheresoftware.b4a.objects.ConcreteViewWrapper();
_panel1 = new anywheresoftware.b4a.objects.PanelWrapper();
_touchstartx = 0;
_touchstarty = 0;
_action_down = 0;
_action_up = 0;
_action_move = 0;
_enabled = __c.True;
_dragging = __c.False;
return "";
}
public String  _disable() throws Exception{
_enabled = __c.False;
return "";
}
public String  _enable() throws Exception{
_enabled = __c.True;
return "";
}
public String  _initialize(anywheresoftware.b4a.BA ba,anywheresoftware.b4a.objects.ActivityWrapper _act,anywheresoftware.b4a.objects.ConcreteViewWrapper _v) throws Exception{
innerInitialize(ba);
anywheresoftware.b4a.agraham.reflection.Reflection _r = null;
_dragview = _v;
_panel1.Initialize(this.ba,"");
_panel1.setColor(__c.Colors.Transparent);
// transparent panel on top of the view receives the touch events
_act.AddView((android.view.View)(_panel1.getObject()),_v.getLeft(),_v.getTop(),_v.getWidth(),_v.getHeight());
_action_down = (int) (0);
_action_move = (int) (2);
_action_up = (int) (1);
_panel1.setElevation((float) (__c.DipToCurrent((int) (4))));
_touchstartx = (int) (0);
_touchstarty = (int) (0);
_dragging = __c.False;
_r = new anywheresoftware.b4a.agraham.reflection.Reflection();
_r.Target = (Object)(_panel1.getObject());
_r.SetOnTouchListener(this.ba,"Panel11_Touch");
return "";
}
public boolean  _panel11_touch(Object _view,int _action,float _x,float _y,Object _motionevent) throws Exception{
anywheresoftware.b4a.objects.MapFragmentWrapper.UiSettingsWrapper _uis = null;
anywheresoftware.b4a.objects.PanelWrapper _btnparent = null;
// While disabled, every event returns false before _dragging or the map settings change, including
// an up event.
if (_enabled==__c.False) { 
if (true) return __c.False;};
// A drag starts only if more than 200 ms have passed since main._lasttouchtime. A down event that
// arrives sooner falls through and returns false.
if (_action==_action_down && _dragging==__c.False && (__c.DateTime.getNow()-main._lasttouchtime)>200) { 
_touchstartx = (int) (_x);
_touchstarty = (int) (_y);
_dragging = __c.True;
// map gestures are off while dragging
if (main._googlemap.IsInitialized()) { 
_uis = new anywheresoftware.b4a.objects.MapFragmentWrapper.UiSettingsWrapper();
_uis = main._googlemap.GetUiSettings();
_uis.setZoomGesturesEnabled(__c.False);
_uis.setScrollGesturesEnabled(__c.False);
 };
if (true) return __c.True;
 };
if (_action==_action_move && _dragging==__c.True) { 
// Shifts the view by the offset from the down point. Example: view at left 100, touch down at x 30
// and a move at x 45 give left 115. Because the panel is then moved along, later events are
// measured from the new position.
_dragview.setLeft((int) (_dragview.getLeft()+_x-_touchstartx));
_dragview.setTop((int) (_dragview.getTop()+_y-_touchstarty));
_btnparent = new anywheresoftware.b4a.objects.PanelWrapper();
_btnparent = (anywheresoftware.b4a.objects.PanelWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.PanelWrapper(), (android.view.ViewGroup)(_dragview.getParent()));
if (_btnparent.IsInitialized()) { 
try {
if (_panel1.IsInitialized()) { 
// keep the view inside its parent and at least 50dip from the top
if (_dragview.getLeft()<0) { 
_dragview.setLeft((int) (0));};
// Example: a parent 1000 px wide and a view 200 px wide cap left at 800. The bottom check runs
// last, so in a parent shorter than the view plus 50dip the view ends flush with the bottom edge.
if (_dragview.getLeft()>_btnparent.getWidth()-_dragview.getWidth()) { 
_dragview.setLeft((int) (_btnparent.getWidth()-_dragview.getWidth()));};
if (_dragview.getTop()<__c.DipToCurrent((int) (50))) { 
_dragview.setTop(__c.DipToCurrent((int) (50)));};
if (_dragview.getTop()>_btnparent.getHeight()-_dragview.getHeight()) { 
_dragview.setTop((int) (_btnparent.getHeight()-_dragview.getHeight()));};
_panel1.setLeft(_dragview.getLeft());
_panel1.setTop(_dragview.getTop());
// Queued rather than called directly, so RegionTouchButtonMove on main runs after this touch event
// has been handled.
__c.CallSubDelayed(ba,(Object)(main.getObject()),"RegionTouchButtonMove");
if (true) return __c.True;
 };
} catch (Exception e) {
// A failure while clamping is only logged, and the event then falls through to return false.
ba.setLastException(e);
__c.LogImpl("535323939", BA.ObjectToString(__c.LastException(ba)), 0);
}
 };
 };
if (_action==_action_up && _dragging==__c.True) { 
_dragging = __c.False;
if (main._googlemap.IsInitialized()) { 
_uis = new anywheresoftware.b4a.objects.MapFragmentWrapper.UiSettingsWrapper();
_uis = main._googlemap.GetUiSettings();
_uis.setZoomGesturesEnabled(__c.True);
_uis.setScrollGesturesEnabled(__c.True);
 };
if (true) return __c.True;
 };
return __c.False;
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
