/*
 * Chooses a folder for files handed to other apps and turns a file name in it into a Uri for an
 * intent. _initialize picks the folder from the SDK level and the external storage state. It
 * records in _usesinternaldir which kind of Uri _getfileuri must build. _attachfiletointent puts
 * that Uri into an intent and adds the read grant. _initialize must run before the other subs,
 * since _shareddir names no folder until then.
 */
package com.milario.planlaufterrain;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class fileprovider extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    
public anywheresoftware.b4a.keywords.Common __c = null;
public String _shareddir = "";
public boolean _usesinternaldir = false;
public anywheresoftware.b4a.objects.RuntimePermissions _runtimepermissions = null;
public b4a.example.dateutils _dateutils = null;
public com.milario.planlaufterrain.main _main = null;
public com.milario.planlaufterrain.starter _starter = null;
public com.milario.planlaufterrain.helpers _helpers = null;
public com.milario.planlaufterrain.tracker _tracker = null;
public com.milario.planlaufterrain.aws_s3 _aws_s3 = null;
public com.milario.planlaufterrain.httputils2service _httputils2service = null;
public com.milario.planlaufterrain.xuiviewsutils _xuiviewsutils = null;

private void innerInitialize(BA ba) throws Exception {
    if (this.ba == null) {
        this.ba = new BA(ba, this, htSubs, "com.milario.planlaufterrain.fileprovider");
        if (htSubs == null) {
            this.ba.loadHtSubs(this.getClass());
            htSubs = this.ba.htSubs;
        }
    }
    if (BA.isShellModeRuntimeCheck(this.ba)) {
        this.getClass().getMethod("_class_globals", com.milario.planlaufterrain.fileprovider.class).invoke(this, new Object[] {null});
    } else {
        this.ba.raiseEvent2(null, true, "class_globals", false);
    }
}
public String _class_globals() throws Exception{
_shareddir = "";
_usesinternaldir = __c.False;
_runtimepermissions = new anywheresoftware.b4a.objects.RuntimePermissions();
return "";
}
public Object  _getfileuri(String _filename) throws Exception{
if (_usesinternaldir==__c.False) { 
String _taskfile = __c.File.Combine(_shareddir,_filename);
return new anywheresoftware.b4j.object.JavaObject().InitializeStatic("android.net.Uri").RunMethod("parse",new Object[]{(Object)("file://"+_taskfile)});
 }else {
anywheresoftware.b4j.object.JavaObject _taskfile = new anywheresoftware.b4j.object.JavaObject();
_taskfile.InitializeNewInstance("java.io.File",new Object[]{(Object)(_shareddir),(Object)(_filename)});
anywheresoftware.b4j.object.JavaObject _cntwrap = new anywheresoftware.b4j.object.JavaObject();
_cntwrap.InitializeContext(ba);
anywheresoftware.b4j.object.JavaObject _provider = new anywheresoftware.b4j.object.JavaObject();
_provider.InitializeStatic("androidx.core.content.FileProvider");
// The authority is the package name plus .provider. It has to match a FileProvider declared in the
// app manifest whose paths cover the shared folder, or getUriForFile throws
// IllegalArgumentException.
return _provider.RunMethod("getUriForFile",new Object[]{_cntwrap.getObject(),(Object)(__c.Application.getPackageName()+".provider"),_taskfile.getObject()});
 }
}
public String  _initialize(anywheresoftware.b4a.BA ba) throws Exception{
innerInitialize(ba);
anywheresoftware.b4a.phone.Phone _phone = null;
_phone = new anywheresoftware.b4a.phone.Phone();
if (_phone.getSdkVersion()<24) { 
if (__c.File.getExternalWritable()==__c.False) { 
_usesinternaldir = __c.True;
_shareddir = __c.File.Combine(__c.File.getDirInternal(),"shared");
__c.File.MakeDir("",_shareddir);
 }else {
_usesinternaldir = __c.False;
// GetSafeDirDefaultExternal gives an app-specific external folder named shared that needs no
// storage permission.
_shareddir = _runtimepermissions.GetSafeDirDefaultExternal("shared");
 };
 }else {
_usesinternaldir = __c.True;
_shareddir = __c.File.Combine(__c.File.getDirInternal(),"shared");
__c.File.MakeDir("",_shareddir);
 };
return "";
}
public String  _attachfiletointent(anywheresoftware.b4a.objects.IntentWrapper _i,String _filename) throws Exception{
anywheresoftware.b4j.object.JavaObject _wrapper = null;
_wrapper = new anywheresoftware.b4j.object.JavaObject();
_wrapper = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _i.getObject());
// setData replaces any data Uri the intent already carried, and Bit.Or keeps the intent's existing
// flags while adding the read grant.
_wrapper.RunMethod("setData",new Object[]{_getfileuri(_filename)});
// 1 = FLAG_GRANT_READ_URI_PERMISSION
_i.setFlags(__c.Bit.Or(_i.getFlags(),(int) (1)));
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
