/*
 * Copies plain text to, reads text from and checks the device's primary clipboard for B4A code.
 * Each sub gets an Android Context from its BA through Reflection. It hands that Context, with any
 * text, to a public Java method of this same class, and the method's ClipboardManager result comes
 * back as a B4A boolean or string. _initialize has to run first, because every sub passes ba to
 * GetContext.
 */
package com.milario.planlaufterrain;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

// Zwischenablage sharen
public class clpb extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * One sub lookup table is shared by every instance: the first instance to initialise fills it
     * from this class's methods, and later instances reuse it.
     */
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

/**
 * Creates the BA wrapper only on the first call but runs class_globals on every call, through
 * reflection in shell mode and as an event otherwise.
 */
private void innerInitialize(BA ba) throws Exception {
    if (this.ba == null) {
        this.ba = new BA(ba, this, htSubs, "com.milario.planlaufterrain.clpb");
        if (htSubs == null) {
            this.ba.loadHtSubs(this.getClass());
            htSubs = this.ba.htSubs;
        }
    }
    if (BA.isShellModeRuntimeCheck(this.ba)) {
        this.getClass().getMethod("_class_globals", com.milario.planlaufterrain.clpb.class).invoke(this, new Object[] {null});
    } else {
        this.ba.raiseEvent2(null, true, "class_globals", false);
    }
}
public String _class_globals() throws Exception{
return "";
}
// the Java methods below are called on this instance through a JavaObject wrapper
public boolean  _checktextcopied() throws Exception{
anywheresoftware.b4j.object.JavaObject _co = null;
anywheresoftware.b4a.agraham.reflection.Reflection _ref = null;
_co = new anywheresoftware.b4j.object.JavaObject();
_ref = new anywheresoftware.b4a.agraham.reflection.Reflection();
_co = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), this);
// The name given to RunMethod must match the Java method's spelling and parameter count exactly,
// since the method is looked up by reflection at run time.
return BA.ObjectToBoolean(_co.RunMethod("HasTextCopied",new Object[]{(Object)(_ref.GetContext(ba))}));
}
public String  _readclipboardtext() throws Exception{
anywheresoftware.b4a.agraham.reflection.Reflection _ref = null;
anywheresoftware.b4j.object.JavaObject _co = null;
_ref = new anywheresoftware.b4a.agraham.reflection.Reflection();
_co = new anywheresoftware.b4j.object.JavaObject();
_co = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), this);
return BA.ObjectToString(_co.RunMethod("GetTextFromClipboard",new Object[]{(Object)(_ref.GetContext(ba))}));
}
public String  _initialize(anywheresoftware.b4a.BA ba) throws Exception{
innerInitialize(ba);
return "";
}
public boolean  _copytexttoclipboard(String _text) throws Exception{
anywheresoftware.b4a.agraham.reflection.Reflection _ref = null;
anywheresoftware.b4j.object.JavaObject _co = null;
_ref = new anywheresoftware.b4a.agraham.reflection.Reflection();
_co = new anywheresoftware.b4j.object.JavaObject();
_co = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), this);
return BA.ObjectToBoolean(_co.RunMethod("SetTextToClipboard",new Object[]{(Object)(_text),(Object)(_ref.GetContext(ba))}));
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Records the sender and reports every sub name as not found here, whatever the arguments are.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}

/**
 * Replaces whatever clip is primary with a single plain-text item labelled text. Any exception,
 * including a failed cast of either argument, is caught and reported as false.
 */
public Boolean SetTextToClipboard(Object text,Object context){
        try{
        String theText = (String) text;
        Context mContext = (Context) context;
        ClipboardManager clipboard = (ClipboardManager) 
            mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", theText);
        clipboard.setPrimaryClip(clip);
        return true;
        }catch(Exception e){
        return false;
        }
}

/**
 * Unlike SetTextToClipboard it catches nothing, so a failed cast of the argument reaches the
 * caller of RunMethod as an exception.
 */
public String GetTextFromClipboard(Object context){
        ClipboardManager clipboard = (ClipboardManager) 
            ((Context)context).getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = clipboard.getPrimaryClip();
        // An empty clipboard, or a first item that holds a URI or an intent, gives no text.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) return "";
        // Only the first item is read, and toString turns styled text into its plain characters.
        return clip.getItemAt(0).getText().toString();
}

public Boolean HasTextCopied(Object context){
        ClipboardManager clipboard = (ClipboardManager) 
            ((Context)context).getSystemService(Context.CLIPBOARD_SERVICE);
        // Looks only at the clip description, so a clip described as text/html but not text/plain
        // gives false here, although GetTextFromClipboard may still read text from it.
        if (!clipboard.hasPrimaryClip()) {
            return false;
        } 
        else if (!clipboard.getPrimaryClipDescription()
            .hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            // the clipboard contains non-plain text
            return false;
        } 
return true;
}
}
