/*
 * Starts the process from the service side. On its first create in a process it builds its own
 * processBA and runs main's process globals, then raises service_create and service_start to its
 * own subs. Its one global, _rp, is the runtime permissions object.
 */
package com.milario.planlaufterrain;

import anywheresoftware.b4a.BA;

/**
 * The first service of the process. It holds the runtime permissions object that the other
 * modules check.
 */
public class starter extends android.app.Service {
	static starter mostCurrent;
    public static BA processBA;

	public static Class<?> getObject() {
		return starter.class;
	}

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        if (processBA == null) {
			processBA = new BA(this, null, null, "com.milario.planlaufterrain", "com.milario.planlaufterrain.starter");
			try {
				// main is looked up by package name and called through reflection; the call
				// returns at once if main has already run the globals.
				Class<?> jc = Class.forName(BA.applicationContext.getPackageName() + ".main");
				jc.getMethod("initializeProcessGlobals").invoke(null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
            processBA.loadHtSubs(this.getClass());
        }
        processBA.service = this;
        processBA.setActivityPaused(false);
        BA.LogInfo("*** Service (starter) Create ***");
        processBA.raiseEvent(null, "service_create");
    }

    @Override
    public int onStartCommand(android.content.Intent intent, int flags, int startId) {
        BA.LogInfo("** Service (starter) Start **");
        processBA.raiseEvent(null, "service_start");
        // START_NOT_STICKY: Android does not recreate the service after killing the process.
        return android.app.Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (starter) Destroy **");
        processBA.service = null;
        mostCurrent = null;
        processBA.setActivityPaused(true);
    }

	@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
public static anywheresoftware.b4a.objects.RuntimePermissions _rp = null;
public static String  _process_globals() throws Exception{
_rp = new anywheresoftware.b4a.objects.RuntimePermissions();
return "";
}
}
