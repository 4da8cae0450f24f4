package com.milario.planlaufterrain;

import anywheresoftware.b4a.BA;

/**
 * The launcher activity. It sets up the process globals of every module once per process and
 * loads the main layout.
 */
public class main extends android.app.Activity {
	public static main mostCurrent;
	public static BA processBA;
	private static boolean processGlobalsRun = false;
	public BA activityBA;
	public anywheresoftware.b4a.objects.ActivityWrapper _activity;

	public static Class<?> getObject() {
		return main.class;
	}

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		boolean isFirst = processBA == null;
		if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "com.milario.planlaufterrain", "com.milario.planlaufterrain.main");
			processBA.loadHtSubs(this.getClass());
			initializeProcessGlobals();
			startService(new android.content.Intent(this, starter.class));
		}
		android.widget.AbsoluteLayout layout = new android.widget.AbsoluteLayout(this);
		setContentView(layout);
		activityBA = new BA(this, layout, processBA, "com.milario.planlaufterrain", "com.milario.planlaufterrain.main");
		activityBA.loadHtSubs(this.getClass());
		_activity = new anywheresoftware.b4a.objects.ActivityWrapper();
		_activity.setObject(layout);
		BA.LogInfo("** Activity (main) Create (first time = " + isFirst + ") **");
		activityBA.raiseEvent(null, "activity_create", isFirst);
	}

	@Override
	public void onResume() {
		super.onResume();
		mostCurrent = this;
		processBA.setActivityPaused(false);
		BA.LogInfo("** Activity (main) Resume **");
		activityBA.raiseEvent(null, "activity_resume");
	}

	@Override
	public void onPause() {
		super.onPause();
		processBA.setActivityPaused(true);
		BA.LogInfo("** Activity (main) Pause, UserClosed = " + isFinishing() + " **");
		activityBA.raiseEvent(null, "activity_pause", isFinishing());
	}

	/** Runs the process globals of every module, once per process. */
	public static void initializeProcessGlobals() {
		if (processGlobalsRun)
			return;
		processGlobalsRun = true;
		try {
			main._process_globals();
			starter._process_globals();
			helpers._process_globals();
			tracker._process_globals();
			xuiviewsutils._process_globals();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("main",mostCurrent.activityBA);
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
//TYPES_AND_GLOBALS
}
