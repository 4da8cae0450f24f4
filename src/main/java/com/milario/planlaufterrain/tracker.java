/*
 * Runs a foreground Android service that records a GPS track. Android lifecycle callbacks are
 * routed through the shared processBA object to the event subs service_create, service_start and
 * service_destroy. service_create sets up the GPS object and a partial wake lock. service_start
 * puts the service in the foreground, schedules a restart and starts GPS once fine location
 * permission is granted. Each accepted fix goes to gpstracker_locationchanged, which updates the
 * map in main, appends the position to the track file, and updates main's track points, total
 * distance and the notification; state is shared through static fields and mostCurrent.
 */
package com.milario.planlaufterrain;

import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;

public class tracker extends  android.app.Service {
	/**
	 * Set in onCreate and cleared in onDestroy; the static event subs reach _service, main,
	 * helpers and starter through it, so they assume a live service instance.
	 */
	static tracker mostCurrent;
    
	/**
	 * Restarts this service: the received intent, if any, is wrapped as the "b4a_internal_intent"
	 * extra of an intent aimed at tracker and handed to ServiceHelper to start the service.
	 */
	static public class tracker_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BA.LogInfo("** Receiver (tracker) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, tracker.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, false, BA.class);
		}

	}
    
public static Class<?> getObject() {
		return tracker.class;
	}
	private ServiceHelper _service;
    /**
     * Created only by the first onCreate in the process, so later service instances reuse it and
     * the sub table it has loaded.
     */
    public static BA processBA;

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        if (processBA == null) {
			processBA = new BA(this, null, null, "com.milario.planlaufterrain", "com.milario.planlaufterrain.tracker");
			if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
			}
			try {
				// Process globals are initialized by reflection on the package's main class; any
				// failure is rethrown unchecked, which aborts service creation.
				Class<?> jc = Class.forName(BA.applicationContext.getPackageName() + ".main");
				jc.getMethod("initializeProcessGlobals").invoke(null, null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
            // Fills htSubs, which handleStart later searches for "service_start".
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "com.milario.planlaufterrain.tracker", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // When this returns false, service_create is not raised here; onStartCommand raises it
        // instead in its deferred runnable, just before handling the start.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
        		processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (tracker) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// If the helper accepts the runnable, handleStart runs through it; otherwise create and
    	// start are queued until layout is ready, and the wait is removed after both have run.
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			;
		else {
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
					processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (tracker) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// The system does not recreate the service after killing it; restarts come from the
		// StartServiceAt schedule set in service_start.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (tracker) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// The start sub gets a wrapped intent only when it declares a parameter; service_start
    		// takes one, so this branch builds the IntentWrapper.
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (tracker) Destroy **");
        // service_destroy runs before service and mostCurrent are cleared, so it can still use
        // them.
        processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
        mostCurrent = null;
        processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
    }

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}public b4a.example.dateutils _dateutils = null;
public static anywheresoftware.b4a.gps.GPS _gps1 = null;
public static boolean _gpsstarted = false;
public static long _lastupdatetime = 0L;
public static int _notificationid = 0;
public anywheresoftware.b4a.keywords.Common __c = null;
public main _main = null;
public starter _starter = null;
public static anywheresoftware.b4a.phone.Phone.PhoneWakeState _wakestate = null;
public helpers _helpers = null;
public static helpers._egpslocation _lastlocation = null;
public aws_s3 _aws_s3 = null;
public httputils2service _httputils2service = null;
public xuiviewsutils _xuiviewsutils = null;
/**
 * Builds a low-importance notification with no sound or vibration, titled "Recording Track" with
 * _text as its body, that opens main when tapped. StartForeground and Notify both use
 * _notificationid, so each update replaces the foreground notification.
 */
public static anywheresoftware.b4a.objects.NotificationWrapper  _createnotification(String _text) throws Exception{
anywheresoftware.b4a.objects.NotificationWrapper _n = null;
_n = new anywheresoftware.b4a.objects.NotificationWrapper();
_n.Initialize2(_n.IMPORTANCE_LOW);
_n.setSound(anywheresoftware.b4a.keywords.Common.False);
_n.setVibrate(anywheresoftware.b4a.keywords.Common.False);
_n.setIcon("trackingicon");
_n.SetInfoNew(processBA,BA.ObjectToCharSequence("Recording Track"),BA.ObjectToCharSequence(_text),(Object)(mostCurrent._main.getObject()));
return _n;
}
public static String  _gpstracker_locationchanged(anywheresoftware.b4a.gps.LocationWrapper _location1) throws Exception{
RandomAccessFile _raf = null;
helpers._eprojcoordinate _point = null;
helpers._eprojcoordinate _pc = null;
helpers._eprojcoordinate _prev = null;
double _dx = 0;
double _dy = 0;
double _dist = 0;
anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper _newpos = null;
anywheresoftware.b4a.objects.MapFragmentWrapper.CameraPositionWrapper _cp = null;
anywheresoftware.b4a.objects.NotificationWrapper _n = null;
if (_location1== null || _location1.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
return "";};
// Ignore updates that arrive within 500 ms of the previous one
if (anywheresoftware.b4a.keywords.Common.DateTime.getNow()<=_lastupdatetime+500) { 
return "";};
if (_lastlocation== null) { 
_lastlocation.Initialize();
_lastlocation.Latitude = 0;
_lastlocation.Longitude = 0;
 };
if (anywheresoftware.b4a.keywords.Common.Not(_lastlocation.IsInitialized)) { 
_lastlocation.Initialize();
_lastlocation.Latitude = 0;
_lastlocation.Longitude = 0;
 };
// A fix is stored only when its haversine distance from the last stored position reaches main's
// minimum distance setting. Because the last position starts at 0,0, a first fix far from 0,0 is
// accepted.
if (mostCurrent._helpers.haversineDistance(tracker.processBA,_lastlocation.Latitude,_lastlocation.Longitude,_location1.getLatitude(),_location1.getLongitude())>=mostCurrent._main._settings_mindistancefornewlocation) { 
if (mostCurrent._main._trackpoints.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
mostCurrent._main._trackpoints.Initialize();
 };
_lastlocation.Latitude = _location1.getLatitude();
_lastlocation.Longitude = _location1.getLongitude();
// Modes 6 and 7 move and show the marker; mode 7 with followcamera set also recentres the map.
if (mostCurrent._main._trackmode /*int*/ ==6 || mostCurrent._main._trackmode /*int*/ ==7) { 
if (mostCurrent._main._marker != null && mostCurrent._main._marker.IsInitialized()) { 
_newpos = new anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper();
_newpos.Initialize(_lastlocation.Latitude,_lastlocation.Longitude);
mostCurrent._main._marker.setPosition(_newpos);
mostCurrent._main._marker.setVisible(anywheresoftware.b4a.keywords.Common.True);
 };
 };
if (mostCurrent._main._trackmode /*int*/ ==7 && mostCurrent._main._followcamera /*boolean*/ ) { 
if (mostCurrent._main._googlemap.IsInitialized()) { 
// Keep the current zoom level while following the position
_cp = new anywheresoftware.b4a.objects.MapFragmentWrapper.CameraPositionWrapper();
_cp.Initialize(_lastlocation.Latitude,_lastlocation.Longitude,mostCurrent._main._googlemap.getCameraPosition().getZoom());
mostCurrent._main._googlemap.MoveCamera(_cp.getObject());
 };
 };
// With a route loaded and the camera following, main's point receives the easting and northing in
// the route's projection.
if (mostCurrent._main._routeline != null) { 
if (mostCurrent._main._followcamera /*boolean*/ ==anywheresoftware.b4a.keywords.Common.True) { 
_point = mostCurrent._helpers.toProjectedCoordinate(tracker.processBA,_lastlocation.Latitude,_lastlocation.Longitude,mostCurrent._main._routeline.PolyParams);
mostCurrent._main._point.X = _point.Easting;
mostCurrent._main._point.Y = _point.Northing;
 };
 };
// Append the position to the track file
_raf = new RandomAccessFile();
// Opened writable (read-only flag False) in internal storage.
_raf.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),mostCurrent._main._trackfilename /*String*/ ,anywheresoftware.b4a.keywords.Common.False);
// Seeking to the file size appends; each WriteDouble advances CurrentPosition, so every stored fix
// adds 16 bytes, latitude then longitude.
_raf.CurrentPosition = _raf.getSize();
_raf.WriteDouble(_lastlocation.Latitude,_raf.CurrentPosition);
_raf.WriteDouble(_lastlocation.Longitude,_raf.CurrentPosition);
_raf.Close();
_pc = mostCurrent._helpers.toProjectedCoordinate(tracker.processBA,_lastlocation.Latitude,_lastlocation.Longitude,mostCurrent._main._routeline == null ? null : mostCurrent._main._routeline.PolyParams);
if (mostCurrent._main._trackpoints.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
mostCurrent._main._trackpoints.Initialize();
 };
mostCurrent._main._trackpoints.Add((Object)(_pc));
// The total grows by the straight-line length between the last two projected points; for example,
// an easting change of 30 and a northing change of 40 add 50.
if (mostCurrent._main._trackpoints.getSize()>1) { 
_prev = (helpers._eprojcoordinate)(mostCurrent._main._trackpoints.Get(mostCurrent._main._trackpoints.getSize()-2));
_dx = _pc.Easting-_prev.Easting;
_dy = _pc.Northing-_prev.Northing;
mostCurrent._main._totaldistance /*double*/  = mostCurrent._main._totaldistance /*double*/ +anywheresoftware.b4a.keywords.Common.Sqrt(_dx*_dx+_dy*_dy);
 };
// Once a valid distance is found, hasroutedistance stays true in this code and routedistance keeps
// the latest valid value.
_dist = mostCurrent._helpers._distancetoroute(tracker.processBA,mostCurrent._main._routeline,_pc.Easting,_pc.Northing);
// Values of -32000 and below mean no distance to the route is available
if (_dist>-32000) { 
mostCurrent._main._hasroutedistance /*boolean*/  = anywheresoftware.b4a.keywords.Common.True;
mostCurrent._main._routedistance /*double*/  = _dist;
 };
_n = new anywheresoftware.b4a.objects.NotificationWrapper();
// NumberFormat2 with no fraction digits and no grouping turns 1234.6 into "1235", giving text such
// as "1235 m in " followed by the elapsed time since starttime.
_n = _createnotification(anywheresoftware.b4a.keywords.Common.NumberFormat2(mostCurrent._main._totaldistance,(int) (1),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.False)+" m in "+mostCurrent._helpers.formatDuration(tracker.processBA,anywheresoftware.b4a.keywords.Common.DateTime.getNow()-mostCurrent._main._starttime));
_n.Notify(_notificationid);
 };
// Updated after every fix that passes the first two checks, even one too close to store, so the
// 500 ms window counts from the last handled fix.
_lastupdatetime = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
return "";
}
/**
 * Initial static state; notification id 1 is shared by StartForeground and every later Notify.
 */
public static String  _process_globals() throws Exception{
_gps1 = new anywheresoftware.b4a.gps.GPS();
_gpsstarted = false;
_notificationid = (int) (1);
_wakestate = new anywheresoftware.b4a.phone.Phone.PhoneWakeState();
_lastlocation = new helpers._egpslocation();
_lastupdatetime = 0L;
return "";
}
public static String  _service_create() throws Exception{
_lastlocation.Initialize();
_lastlocation.Latitude = 0;
_lastlocation.Longitude = 0;
mostCurrent._service.AutomaticForegroundMode /*int*/  = 1;
// "GPSTracker" is the event prefix that routes location updates to gpstracker_locationchanged.
_gps1.Initialize("GPSTracker");
// Keeps the CPU running with the screen off; released in service_destroy.
_wakestate.PartialLock(processBA);
return "";
}
public static String  _service_destroy() throws Exception{
// GPS is stopped only if it was started; clearing the flag lets startgpsifpermitted start it again
// on a later start.
if (_gpsstarted) { 
_gps1.Stop();
 };
_gpsstarted = false;
_wakestate.ReleasePartialLock();
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
mostCurrent._service.StartForeground(_notificationid,(android.app.Notification)(_createnotification("...").getObject()));
// Reschedule this service in 30 seconds
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,tracker.getObject(),anywheresoftware.b4a.keywords.Common.DateTime.getNow()+30000,anywheresoftware.b4a.keywords.Common.True);
_startgpsifpermitted();
return "";
}
/**
 * Starts GPS at most once while the flag is set. Without fine location permission it logs, cancels
 * the scheduled restart and stops the service. Otherwise it requests updates with minimum time 0
 * and distance 0, so the distance and time filtering happens in gpstracker_locationchanged.
 */
public static String  _startgpsifpermitted() throws Exception{
if (anywheresoftware.b4a.keywords.Common.Not(_gpsstarted)) { 
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._starter._rp.Check("android.permission.ACCESS_FINE_LOCATION"))) { 
anywheresoftware.b4a.keywords.Common.LogImpl("534209795","No permission",(int) (0));
anywheresoftware.b4a.keywords.Common.CancelScheduledService(processBA,tracker.getObject());
anywheresoftware.b4a.keywords.Common.StopService(processBA,tracker.getObject());
 }else {
_gps1.Start(processBA,(long) (0),(float) (0));
_gpsstarted = anywheresoftware.b4a.keywords.Common.True;
 };
 };
return "";
}
}
