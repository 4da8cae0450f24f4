/*
 * Runs the launcher activity and owns the process-wide state. On the first onCreate of a process
 * it builds the shared processBA, runs every module's _process_globals once through
 * initializeProcessGlobals, and starts the starter service. Every onCreate then builds a fresh
 * AbsoluteLayout with its own activityBA and raises activity_create, which loads the main layout
 * into it. onResume and onPause set the process pause flag before raising their events. The nested
 * static classes are plain records whose Initialize resets every field, and the static fields
 * after them are the globals that _process_globals sets.
 */
package com.milario.planlaufterrain;

import anywheresoftware.b4a.BA;

/**
 * The launcher activity. It sets up the process globals of every module once per process and
 * loads the main layout.
 */
public class main extends android.app.Activity {
	/**
	 * Set on every create and resume before any event is raised, because _activity_create reaches
	 * the layout and activityBA only through this field.
	 */
	public static main mostCurrent;
	/**
	 * Null until the first onCreate of a process, and onCreate treats null as the first start;
	 * onResume and onPause assume it is already set.
	 */
	public static BA processBA;
	/**
	 * Both this activity and starter call initializeProcessGlobals, and this flag makes the
	 * globals run once, whichever of them comes first.
	 */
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
			// Built from the application context with no layout, so it is not tied to this
			// activity instance. The starter service is started only after the globals have run,
			// so its own call to initializeProcessGlobals returns at once.
			processBA = new BA(this.getApplicationContext(), null, null, "com.milario.planlaufterrain", "com.milario.planlaufterrain.main");
			processBA.loadHtSubs(this.getClass());
			initializeProcessGlobals();
			startService(new android.content.Intent(this, starter.class));
		}
		android.widget.AbsoluteLayout layout = new android.widget.AbsoluteLayout(this);
		setContentView(layout);
		// Every create, first or not, gets a new layout and a new activityBA whose parent is
		// processBA. The same layout is the content view and the object wrapped by _activity, so
		// LoadLayout in _activity_create fills the visible view.
		activityBA = new BA(this, layout, processBA, "com.milario.planlaufterrain", "com.milario.planlaufterrain.main");
		activityBA.loadHtSubs(this.getClass());
		_activity = new anywheresoftware.b4a.objects.ActivityWrapper();
		_activity.setObject(layout);
		BA.LogInfo("** Activity (main) Create (first time = " + isFirst + ") **");
		// The event name matches _activity_create below, which receives isFirst as its argument.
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
		// isFinishing is passed as UserClosed: true when the activity is going away for good,
		// false on a plain pause.
		BA.LogInfo("** Activity (main) Pause, UserClosed = " + isFinishing() + " **");
		activityBA.raiseEvent(null, "activity_pause", isFinishing());
	}

	/** Runs the process globals of every module, once per process. */
	public static void initializeProcessGlobals() {
		if (processGlobalsRun)
			return;
		processGlobalsRun = true;
		// The modules' globals run in this fixed order. A checked exception from any of them is
		// rethrown unchecked, since onCreate cannot declare it, and the flag above is already true
		// at that point.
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
// Loads the layout named main into the AbsoluteLayout built in onCreate; AppStartTest finds its
// actionbar and pcontent views there by tag.
mostCurrent._activity.LoadLayout("main",mostCurrent.activityBA);
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
/**
 * Header of a map file as helpers._readmapheader returns it: bounds, resolutions, the height grid
 * of HiX by HiY samples and where its parts sit in the file. MapFileTest shows that PolyParams
 * holds 29 values with the EPSG code at index 28, and that StreamPositions holds one tile record
 * offset per tile. It also shows that the file ends 2 bytes per sample after
 * HeightDataStreamPosition, for example 24 bytes after it for 6 by 2 samples.
 */
public static class _emap{
public boolean IsInitialized;
public String Filename;
public boolean bValid;
public int iNumberOfTiles;
public int iProjection;
public int iUTMZone;
public boolean bUTMLatitudeIsNorth;
public double[] PolyParams;
public double XMin;
public double XMax;
public double YMin;
public double YMax;
public double dWidthInMeters;
public double dHeightInMeters;
public double ResolutionMin;
public double ResolutionMax;
public int iResolutionMinIndex;
public int iResolutionMaxIndex;
public double HX0;
public double HX1;
public double HY0;
public double HY1;
public double HZ0;
public double HZ1;
public double dResolutionHeightData;
public double dVerticalHeightResolution;
public double dHeightOffsetZ;
public int HiX;
public int HiY;
public long HeightDataStreamPosition;
public long HeightDataStreamPositionIndexInHeader;
public long StringDataStreamPosition;
public int StringDataLength;
public long[] StreamPositions;
/**
 * Resets every field to zero, false, an empty string or null; the arrays stay null, so whoever
 * fills the record allocates them.
 */
public void Initialize() {
IsInitialized = true;
Filename = "";
bValid = false;
iNumberOfTiles = 0;
iProjection = 0;
iUTMZone = 0;
bUTMLatitudeIsNorth = false;
PolyParams = null;
XMin = 0;
XMax = 0;
YMin = 0;
YMax = 0;
dWidthInMeters = 0;
dHeightInMeters = 0;
ResolutionMin = 0;
ResolutionMax = 0;
iResolutionMinIndex = 0;
iResolutionMaxIndex = 0;
HX0 = 0;
HX1 = 0;
HY0 = 0;
HY1 = 0;
HZ0 = 0;
HZ1 = 0;
dResolutionHeightData = 0;
dVerticalHeightResolution = 0;
dHeightOffsetZ = 0;
HiX = 0;
HiY = 0;
HeightDataStreamPosition = 0L;
HeightDataStreamPositionIndexInHeader = 0L;
StringDataStreamPosition = 0L;
StringDataLength = 0;
StreamPositions = null;
}
@Override
		public String toString() {return BA.TypeToString(this, false);}}
/**
 * One tile record of a map file. In the files MapFileTest writes, the record holds its bounds from
 * byte 4 and four finer-tile indices as ints from byte 40, with -1 for none. The bitmap length is
 * at byte 56 and the bitmap position at byte 60, so a bitmap written right after the record starts
 * 68 bytes in.
 */
public static class _etile{
public boolean IsInitialized;
public long StreamPosition;
public double Resolution;
public double XMin;
public double XMax;
public double YMin;
public double YMax;
public int XDataMin;
public int XDataMax;
public int YDataMin;
public int YDataMax;
public int[] FinerTileIndices;
public long BitmapStreamPosition;
public int BitmapBufferLength;
public void Initialize() {
IsInitialized = true;
StreamPosition = 0L;
Resolution = 0;
XMin = 0;
XMax = 0;
YMin = 0;
YMax = 0;
XDataMin = 0;
XDataMax = 0;
YDataMin = 0;
YDataMax = 0;
FinerTileIndices = null;
BitmapStreamPosition = 0L;
BitmapBufferLength = 0;
}
@Override
		public String toString() {return BA.TypeToString(this, false);}}
public static class _etrackfile{
public boolean IsInitialized;
public String Filename;
public String Name;
public String Header;
public _epin[] Pins;
public _etrack[] Tracks;
public double XMin;
public double XMax;
public double YMin;
public double YMax;
public void Initialize() {
IsInitialized = true;
Filename = "";
Name = "";
Header = "";
Pins = null;
Tracks = null;
XMin = 0;
XMax = 0;
YMin = 0;
YMax = 0;
}
@Override
		public String toString() {return BA.TypeToString(this, false);}}
/**
 * One track with its points in two forms, the latitude/longitude points and their projected
 * coordinates, plus totals of distance, ascent and descent.
 */
public static class _etrack{
public boolean IsInitialized;
public String Name;
public int iColor;
public int iNumberOfPoints;
public _etrackpoint[] Trackpoints;
public helpers._eprojcoordinate[] TrackpointsProj;
public double dDistance;
public double dElevationUp;
public double dElevationDown;
public boolean bHeightDataUpdated;
public double XMin;
public double XMax;
public double YMin;
public double YMax;
public void Initialize() {
IsInitialized = true;
Name = "";
iColor = 0;
iNumberOfPoints = 0;
Trackpoints = null;
TrackpointsProj = null;
dDistance = 0;
dElevationUp = 0;
dElevationDown = 0;
bHeightDataUpdated = false;
XMin = 0;
XMax = 0;
YMin = 0;
YMax = 0;
}
@Override
		public String toString() {return BA.TypeToString(this, false);}}
public static class _etrackpoint{
public boolean IsInitialized;
public double Latitude;
public double Longitude;
public double Elevation;
public void Initialize() {
IsInitialized = true;
Latitude = 0;
Longitude = 0;
Elevation = 0;
}
@Override
		public String toString() {return BA.TypeToString(this, false);}}
public static class _epin{
public boolean IsInitialized;
public String Name;
public String Description;
public int iColor;
public double Latitude;
public double Longitude;
public double Elevation;
public double Easting;
public double Northing;
public boolean bHeightDataUpdated;
public void Initialize() {
IsInitialized = true;
Name = "";
Description = "";
iColor = 0;
Latitude = 0;
Longitude = 0;
Elevation = 0;
Easting = 0;
Northing = 0;
bHeightDataUpdated = false;
}
@Override
		public String toString() {return BA.TypeToString(this, false);}}
public static class _etrackfilemetadata{
public boolean IsInitialized;
public String Filename;
public String Name;
public int iTracks;
public int iPins;
public void Initialize() {
IsInitialized = true;
Filename = "";
Name = "";
iTracks = 0;
iPins = 0;
}
@Override
		public String toString() {return BA.TypeToString(this, false);}}
public static class _elatlonboundingbox{
public boolean IsInitialized;
public double LatMin;
public double LatMax;
public double LonMin;
public double LonMax;
public void Initialize() {
IsInitialized = true;
LatMin = 0;
LatMax = 0;
LonMin = 0;
LonMax = 0;
}
@Override
		public String toString() {return BA.TypeToString(this, false);}}
/**
 * Degrees and minutes as ints, seconds as a double, and the sign as a flag. In CoordinatesTest,
 * 47.5125 becomes 47, 30 and 45: 0.5125 times 60 is 30.75 minutes, and 0.75 times 60 is 45
 * seconds. LatIsNorth is true for a latitude of 0 or more, and LonIsWest is true for a negative
 * longitude.
 */
public static class _egpsdegminsec{
public boolean IsInitialized;
public int LatDeg;
public int LatMin;
public double LatSec;
public boolean LatIsNorth;
public int LonDeg;
public int LonMin;
public double LonSec;
public boolean LonIsWest;
public void Initialize() {
IsInitialized = true;
LatDeg = 0;
LatMin = 0;
LatSec = 0;
LatIsNorth = false;
LonDeg = 0;
LonMin = 0;
LonSec = 0;
LonIsWest = false;
}
@Override
		public String toString() {return BA.TypeToString(this, false);}}
/**
 * A plain x, y pair; helpers.isPointInPolygon takes an array of these as the polygon's corners.
 */
public static class _epoint{
public boolean IsInitialized;
public double X;
public double Y;
public void Initialize() {
IsInitialized = true;
X = 0;
Y = 0;
}
@Override
		public String toString() {return BA.TypeToString(this, false);}}
/** The route line shown on the map: its projected points and the projection parameters of its map. */
public static class _eroute{
public boolean IsInitialized;
public double[] PolyParams;
public helpers._eprojcoordinate[] Points;
public void Initialize() {
IsInitialized = true;
PolyParams = null;
Points = null;
}
@Override
		public String toString() {return BA.TypeToString(this, false);}}
/** The folder of the map files. */
public static String mapDirectory = "";
/** Reads and writes map and track files: little-endian, like their RandomAccessFile. */
public static anywheresoftware.b4a.agraham.byteconverter.ByteConverter byteConverter = null;
public static anywheresoftware.b4a.objects.collections.List _trackpoints = null;
public static int _trackmode = 0;
public static anywheresoftware.b4a.objects.MapFragmentWrapper.MarkerWrapper _marker = null;
public static anywheresoftware.b4a.objects.MapFragmentWrapper.GoogleMapWrapper _googlemap = null;
public static boolean _followcamera = false;
/**
 * _routeline and _point are created with new, not Initialize, so IsInitialized is false and the
 * route arrays are null until something sets them.
 */
public static _eroute _routeline = null;
public static _epoint _point = null;
public static String _trackfilename = "";
public static double _totaldistance = 0;
public static boolean _hasroutedistance = false;
public static double _routedistance = 0;
public static long _starttime = 0L;
public static long _lasttouchtime = 0L;
public static double _settings_mindistancefornewlocation = 0;
/**
 * Runs only through initializeProcessGlobals, once per process; everything it sets lives for the
 * whole process, not for one activity.
 */
public static String  _process_globals() throws Exception{
// Map files are read from and written to the app's internal folder; MapFileTest writes its tile
// files here.
mapDirectory = anywheresoftware.b4a.keywords.Common.File.getDirInternal();
byteConverter = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
byteConverter.setLittleEndian(anywheresoftware.b4a.keywords.Common.True);
_trackpoints = new anywheresoftware.b4a.objects.collections.List();
_trackmode = 0;
_marker = new anywheresoftware.b4a.objects.MapFragmentWrapper.MarkerWrapper();
_googlemap = new anywheresoftware.b4a.objects.MapFragmentWrapper.GoogleMapWrapper();
_followcamera = false;
_routeline = new _eroute();
_point = new _epoint();
_trackfilename = "track.dat";
_totaldistance = 0;
_hasroutedistance = false;
_routedistance = 0;
_starttime = 0L;
_lasttouchtime = 0L;
_settings_mindistancefornewlocation = 10;
return "";
}
}
