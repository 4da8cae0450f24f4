package com.milario.planlaufterrain;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.DateTime;

public class helpers {
	private static helpers mostCurrent = new helpers();
	public static double minValidHeight = 0;
	public static double _wgs84_a = 0;
	public static double _wgs84_b = 0;
	public static double _hayford1924_a = 0;
	public static double _hayford1924_b = 0;
	public static double _bessel1841_a = 0;
	public static double _bessel1841_b = 0;
	
public static class _eprojcoordinatecumulativeupdown {
		public boolean IsInitialized;
		public double Distance;
		public double CumUp;
		public double CumDown;
		public void Initialize() {
			IsInitialized = true;
			Distance = 0;
			CumUp = 0;
			CumDown = 0;
		}
		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _eprojcoordinatewithdistance {
		public boolean IsInitialized;
		public double Easting;
		public double Northing;
		public double Distance;
		public double Elevation;
		public double CumUp;
		public double CumDown;
		public void Initialize() {
			IsInitialized = true;
			Easting = 0;
			Northing = 0;
			Distance = 0;
			Elevation = 0;
			CumUp = 0;
			CumDown = 0;
		}
		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _eprojcoordinatewithdistanceanddirection {
		public boolean IsInitialized;
		public double Easting;
		public double Northing;
		public double Angle;
		public double Distance;
		public double Elevation;
		public double CumUp;
		public double CumDown;
		public void Initialize() {
			IsInitialized = true;
			Easting = 0;
			Northing = 0;
			Angle = 0;
			Distance = 0;
			Elevation = 0;
			CumUp = 0;
			CumDown = 0;
		}
		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _eprojcoordinate {
		public boolean IsInitialized;
		public double Easting;
		public double Northing;
		public double Elevation;
		public void Initialize() {
			IsInitialized = true;
			Easting = 0;
			Northing = 0;
			Elevation = 0;
		}
		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _egpslocation {
		public boolean IsInitialized;
		public double Latitude;
		public double Longitude;
		public void Initialize() {
			IsInitialized = true;
			Latitude = 0;
			Longitude = 0;
		}
		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static _eprojcoordinatewithdistanceanddirection _snaptoroute(BA _ba,double _currentposeasting,double _currentposnorthing,_eprojcoordinatewithdistance[] _route,long _timeelapsedsincerecording,double _previousheight,double _currentposheight,long _recordtstamp,double _currentvelms,boolean _firstrun) throws Exception{
helpers._eprojcoordinatewithdistanceanddirection _returnpos = null;
double _snapdistancerecord = 0;
double _dx = 0;
double _dy = 0;
double _dh = 0;
double _dhperdistance = 0;
int _optimalremote = 0;
double _distanceerror = 0;
double _shortestdistance = 0;
int _localidx = 0;
double _tstampdistance = 0;
int _localindex = 0;
double _angle = 0;
double _segdx = 0;
double _segdy = 0;
int _steps = 0;
anywheresoftware.b4a.objects.collections.List _originalx = null;
anywheresoftware.b4a.objects.collections.List _originaly = null;
anywheresoftware.b4a.objects.collections.List _originalheight = null;
anywheresoftware.b4a.objects.collections.List _originaldistance = null;
anywheresoftware.b4a.objects.collections.List _originalcumup = null;
anywheresoftware.b4a.objects.collections.List _originalcumdown = null;
double _seglen2 = 0;
_returnpos = new helpers._eprojcoordinatewithdistanceanddirection();
_returnpos.Easting = _currentposeasting;
_returnpos.Northing = _currentposnorthing;
_returnpos.Elevation = 0;
_returnpos.Angle = 0;
_returnpos.Distance = 0;
_returnpos.CumUp = 0;
_returnpos.CumDown = 0;
// Fewer than 4 points returns the unchanged position with all other fields 0.
if (_route== null || _route.length<4)
return _returnpos;
_snapdistancerecord = _currentvelms * 1000;
 if (_currentposheight<=0)
 _snapdistancerecord = 100000.0 * 1000;
// allowed deviation along the route grows with the time since the recording time stamp
_tstampdistance = 30 + _snapdistancerecord * ((DateTime.getNow() - _recordtstamp)/3600000.0);
// From here the variable holds the best squared match distance, not the speed value, so 1e6 limits
// later runs to matches within 1000 m.
if (_firstrun) {
_snapdistancerecord = 1e20;
 }
else {
_snapdistancerecord = 1e6;
 }
_shortestdistance = 1e20;
_optimalremote = -1;
_localidx = -1;
// The first pass covers only the first half of the route, for example indices 0 to 4 of 10.
_localindex = (int) (_route.length / (double)2);
for (int _i = 0;_i<=_localindex-1;_i++) {
_dx = _route[_i].Easting-_currentposeasting;
_dy = _route[_i].Northing-_currentposnorthing;
_distanceerror = _dx*_dx+_dy*_dy;
if (_distanceerror<_shortestdistance) {
_shortestdistance = _distanceerror;
_localidx = _i;
}
// A point is a candidate only if its Distance lies within the window of _currentposheight and it
// is nearer than the best candidate so far.
if (anywheresoftware.b4a.keywords.Common.Abs(_route[_i].Distance-_currentposheight)<_tstampdistance && _distanceerror<_snapdistancerecord) {
_optimalremote = _i;
_snapdistancerecord = _distanceerror;
}
}
// Later runs always search the second half. The first run searches it only after more than 60 s
// since recording, or when nothing in the first half is within 60 m.
if (_timeelapsedsincerecording>60000 || (_timeelapsedsincerecording<=60000 && anywheresoftware.b4a.keywords.Common.Sqrt(_shortestdistance)>60.0) || !(_firstrun)) {
for (int _i = _localindex;_i<=_route.length-1;_i++) {
_dx = _route[_i].Easting-_currentposeasting;
_dy = _route[_i].Northing-_currentposnorthing;
_distanceerror = _dx*_dx+_dy*_dy;
if (_distanceerror<_shortestdistance) {
_shortestdistance = _distanceerror;
_localidx = _i;
}
if (anywheresoftware.b4a.keywords.Common.Abs(_route[_i].Distance-_currentposheight)<_tstampdistance && _distanceerror<_snapdistancerecord) {
_optimalremote = _i;
_snapdistancerecord = _distanceerror;
}
}
}
// Distances are squared, hence the square root. The candidate replaces the plain nearest point
// only on the first run and only within 30 m.
if (_optimalremote>-1 && anywheresoftware.b4a.keywords.Common.Sqrt(_snapdistancerecord)<=30.0 && (_firstrun)) 
_localidx = _optimalremote;
// At either end there is no segment on both sides, so the vertex is returned as it is. Angle is pi
// minus the ATan2 bearing of the adjacent segment, and CumUp and CumDown are 0 at the start.
if (_localidx==0) {
_returnpos.Easting = _route[0].Easting;
_returnpos.Northing = _route[0].Northing;
_returnpos.Elevation = _route[0].Elevation;
_returnpos.Angle = 3.141592653589793-anywheresoftware.b4a.keywords.Common.ATan2(_route[1].Northing-_route[0].Northing,_route[1].Easting-_route[0].Easting);
_returnpos.Distance = _route[0].Distance;
_returnpos.CumUp = 0;
_returnpos.CumDown = 0;
return _returnpos;
}
else if (_localidx==_route.length-1) {
_returnpos.Easting = _route[_localidx].Easting;
_returnpos.Northing = _route[_localidx].Northing;
_returnpos.Elevation = _route[_localidx].Elevation;
_returnpos.Angle = 3.141592653589793-anywheresoftware.b4a.keywords.Common.ATan2(_route[_localidx].Northing-_route[_localidx-1].Northing,_route[_localidx].Easting-_route[_localidx-1].Easting);
_returnpos.Distance = _route[_localidx].Distance;
_returnpos.CumUp = _route[_localidx].CumUp;
_returnpos.CumDown = _route[_localidx].CumDown;
return _returnpos;
}
_angle = 0;
_seglen2 = 1.0 * 1.0;
// Here _localidx is between 1 and length-2. The window starts one point before it, and the clamp
// keeps _i+1 inside the array.
_optimalremote = _localidx-1;
if (_optimalremote<0) _optimalremote = 0;
_localidx = _localidx + 1;
if (_localidx>_route.length-2) _localidx = _route.length-2;
_originalx = new anywheresoftware.b4a.objects.collections.List();
_originalx.Initialize();
_originaly = new anywheresoftware.b4a.objects.collections.List();
_originaly.Initialize();
_originalheight = new anywheresoftware.b4a.objects.collections.List();
_originalheight.Initialize();
_originaldistance = new anywheresoftware.b4a.objects.collections.List();
_originaldistance.Initialize();
_originalcumup = new anywheresoftware.b4a.objects.collections.List();
_originalcumup.Initialize();
_originalcumdown = new anywheresoftware.b4a.objects.collections.List();
_originalcumdown.Initialize();
// resample the route segments around the nearest point to 1 m steps
for (int _i = _optimalremote;_i<=_localidx;_i++) {
_dx = _route[_i+1].Easting-_route[_i].Easting;
_dy = _route[_i+1].Northing-_route[_i].Northing;
_dh = _route[_i+1].Elevation-_route[_i].Elevation;
// Zero-length segments add no samples at all, not even their start point.
if (_dx==0 && _dy==0) {
}
else {
_originalx.Add(_route[_i].Easting);
_originaly.Add(_route[_i].Northing);
_originalheight.Add(_route[_i].Elevation);
_originaldistance.Add(_route[_i].Distance);
_originalcumup.Add(_route[_i].CumUp);
_originalcumdown.Add(_route[_i].CumDown);
// Despite their names, these three hold the Distance, CumUp and CumDown differences of the
// segment. All six values are interpolated with the same fraction.
_dhperdistance = _route[_i+1].Distance-_route[_i].Distance;
_segdx = _route[_i+1].CumUp-_route[_i].CumUp;
_segdy = _route[_i+1].CumDown-_route[_i].CumDown;
double _distbetween2points = _dx*_dx+_dy*_dy;
if (_distbetween2points>_seglen2) {
// Example: a 3.4 m segment gives ceil(3.4) - 1 = 3 inner points at 1/4, 2/4 and 3/4. Segments of 1
// m or less get none.
_steps = (int) (anywheresoftware.b4a.keywords.Common.Ceil(anywheresoftware.b4a.keywords.Common.Sqrt(_distbetween2points)/1.0)-1);
if (_steps>0) {
for (int _j = 1;_j<=_steps;_j++) {
double _currentfraction = _j/(double)(_steps+1);
_originalx.Add(_route[_i].Easting+_dx*_currentfraction);
_originaly.Add(_route[_i].Northing+_dy*_currentfraction);
_originalheight.Add(_route[_i].Elevation+_dh*_currentfraction);
_originaldistance.Add(_route[_i].Distance+_dhperdistance*_currentfraction);
_originalcumup.Add(_route[_i].CumUp+_segdx*_currentfraction);
_originalcumdown.Add(_route[_i].CumDown+_segdy*_currentfraction);
}
}
}
}
}
_originalx.Add(_route[_localidx].Easting);
_originaly.Add(_route[_localidx].Northing);
_originalheight.Add(_route[_localidx].Elevation);
_originaldistance.Add(_route[_localidx].Distance);
_originalcumup.Add(_route[_localidx].CumUp);
_originalcumdown.Add(_route[_localidx].CumDown);
_shortestdistance = 1e20;
_localindex = -1;
for (int _i = 0;_i<=_originalx.getSize()-1;_i++) {
_dx = BA.ObjectToNumber(_originalx.Get(_i))-_currentposeasting;
_dy = BA.ObjectToNumber(_originaly.Get(_i))-_currentposnorthing;
_distanceerror = _dx*_dx+_dy*_dy;
if (_distanceerror<_shortestdistance) {
_shortestdistance = _distanceerror;
_localindex = _i;
}
}
// The heading comes from the previous sample, or from the next one when the nearest sample is the
// first. A single sample leaves it at 0.
if (_localindex>0) {
_dx = BA.ObjectToNumber(_originalx.Get(_localindex))-BA.ObjectToNumber(_originalx.Get(_localindex-1));
_dy = BA.ObjectToNumber(_originaly.Get(_localindex))-BA.ObjectToNumber(_originaly.Get(_localindex-1));
if (_dx==0 && _dy==0) _angle = 0;
else
 _angle = 3.141592653589793-anywheresoftware.b4a.keywords.Common.ATan2(_dy,_dx);
}
else if (_localindex<_originalx.getSize()-1) {
_dx = BA.ObjectToNumber(_originalx.Get(_localindex+1))-BA.ObjectToNumber(_originalx.Get(_localindex));
_dy = BA.ObjectToNumber(_originaly.Get(_localindex+1))-BA.ObjectToNumber(_originaly.Get(_localindex));
if (_dx==0 && _dy==0) _angle = 0;
else
 _angle = 3.141592653589793-anywheresoftware.b4a.keywords.Common.ATan2(_dy,_dx);
}
_returnpos.Easting = BA.ObjectToNumber(_originalx.Get(_localindex));
_returnpos.Northing = BA.ObjectToNumber(_originaly.Get(_localindex));
_returnpos.Elevation = BA.ObjectToNumber(_originalheight.Get(_localindex));
_returnpos.Distance = BA.ObjectToNumber(_originaldistance.Get(_localindex));
_returnpos.CumUp = BA.ObjectToNumber(_originalcumup.Get(_localindex));
_returnpos.CumDown = BA.ObjectToNumber(_originalcumdown.Get(_localindex));
_returnpos.Angle = _angle;
// On this path a Distance of exactly 0 is reported as 0.001. The start-vertex return above can
// still give 0.
if (_returnpos.Distance==0)
 _returnpos.Distance = 0.1/100.0;
return _returnpos;
}
/**
 * Runs _datumtransform with the listed parameters, then a Lambert conic conformal projection with
 * two standard parallels on the same ellipsoid. The ellipsoid axis fields start at 0 and must be
 * set before this runs.
 */
public static _eprojcoordinate _wgs84tolambertaustria(BA _ba,double _wgs84latitude,double _wgs84longitude) throws Exception{
helpers._egpslocation _wgs84 = null;
helpers._eprojcoordinate _return = null;
_wgs84 = _datumtransform(_ba,_wgs84latitude,_wgs84longitude,_bessel1841_a,_bessel1841_b,_wgs84_a,_wgs84_b,577.326,90.129,463.919,2.490487879859686e-05,7.14615365955456e-06,2.568058068837212e-05,1.0000024232,false);
_return = _gps_getlambertconicconformal2sp_fromlatlon(_ba,_wgs84.Latitude,_wgs84.Longitude,_bessel1841_a,_bessel1841_b,13.33333333333333,47.5,49.0,400000.0,400000.0,46.0);
return _return;
}
public static _eprojcoordinate _wgs84tolambert1924(BA _ba,double _wgs84latitude,double _wgs84longitude) throws Exception{
helpers._egpslocation _wgs84 = null;
helpers._eprojcoordinate _return = null;
_wgs84 = _datumtransform(_ba,_wgs84latitude,_wgs84longitude,_hayford1924_a,_hayford1924_b,_wgs84_a,_wgs84_b,-106.869,52.2978,-103.724,1.6317374065103652e-06,-2.2153803565140803e-06,8.93114067066365e-06,0.9999987253,false);
_return = _gps_getlambertconicconformal2sp_fromlatlon(_ba,_wgs84.Latitude,_wgs84.Longitude,_hayford1924_a,_hayford1924_b,4.367486666666666,90.0,51.16666723333333,150000.013,5400088.438,49.8333339);
return _return;
}
/**
 * Returns null for a null route or one with fewer than 2 points. _distancepointdensity must be
 * above 0, because the segment length is divided by it below.
 */
public static _eprojcoordinatecumulativeupdown _computetotaldistance(BA _ba,_eprojcoordinate[] _route,double _distancepointdensity,main._emap _map) throws Exception{
anywheresoftware.b4a.objects.collections.List _x = null;
anywheresoftware.b4a.objects.collections.List _y = null;
anywheresoftware.b4a.objects.collections.List _height = null;
double _seglen2 = 0;
double _dx = 0;
double _dy = 0;
double _dh = 0;
int _density = 0;
anywheresoftware.b4a.randomaccessfile.RandomAccessFile _raf = null;
double _currentfraction = 0;
double _xinterpol = 0;
double _yinterpol = 0;
double _hinterpol = 0;
double _distance = 0;
double _iprevx = 0;
double _iprevy = 0;
double _iplanx = 0;
double _iplany = 0;
double _idx = 0;
double _idy = 0;
double _idxy = 0;
double _iplandistance = 0;
double _icumup = 0;
double _icumdown = 0;
double _idh = 0;
helpers._eprojcoordinatecumulativeupdown _returnpos = null;
if (_route== null)
return _returnpos;
else if (_route.length<2)
return _returnpos;
_x = new anywheresoftware.b4a.objects.collections.List();
_x.Initialize();
_y = new anywheresoftware.b4a.objects.collections.List();
_y.Initialize();
_height = new anywheresoftware.b4a.objects.collections.List();
_height.Initialize();
_height.Initialize();
// Kept squared so each segment is compared without a square root. Example: density 10 and a 25 m
// segment give ceil(2.5) - 1 = 2 inner points at 1/3 and 2/3.
_seglen2 = _distancepointdensity*_distancepointdensity;
_raf = new anywheresoftware.b4a.randomaccessfile.RandomAccessFile();
// One file handle serves every height lookup and is closed after the loop.
_raf.Initialize2(main._mapdir,_map.Filename,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True);
// densify the route; interpolated points take their height from the map where it is valid
for (int _i = 0;_i<=_route.length-2;_i++) {
_x.Add(_route[_i].Easting);
_y.Add(_route[_i].Northing);
_height.Add(_route[_i].Elevation);
_dx = _route[_i+1].Easting-_route[_i].Easting;
_dy = _route[_i+1].Northing-_route[_i].Northing;
_dh = _route[_i+1].Elevation-_route[_i].Elevation;
_distance = _dx*_dx+_dy*_dy;
if (_distance>_seglen2) {
_density = (int) (anywheresoftware.b4a.keywords.Common.Ceil(anywheresoftware.b4a.keywords.Common.Sqrt(_distance)/_distancepointdensity)-1);
if (_density>0) {
for (int _j = 1;_j<=_density;_j++) {
_currentfraction = _j/(double)(_density+1);
_xinterpol = _dx*_currentfraction+_route[_i].Easting;
_yinterpol = _dy*_currentfraction+_route[_i].Northing;
_x.Add(_xinterpol);
_y.Add(_yinterpol);
_hinterpol = _readinterpolatedheight(_ba,_map,_xinterpol,_yinterpol,_raf,true);
// Map heights at or below minValidHeight fall back to linear interpolation between the vertex
// elevations. Route vertices always keep their own Elevation.
if (_hinterpol>minValidHeight)
 _height.Add(_hinterpol);
else
 _height.Add(_route[_i].Elevation+_dh*_currentfraction);
}
}
}
}
_raf.Close();
// The loop adds only segment start points, so the last vertex is added here.
_x.Add(_route[_route.length-1].Easting);
_y.Add(_route[_route.length-1].Northing);
_height.Add(_route[_route.length-1].Elevation);
_iprevx = BA.ObjectToNumber(_x.Get(0));
_iprevy = BA.ObjectToNumber(_y.Get(0));
_distance = 0;
_icumup = 0;
_icumdown = 0;
double _previousheight = 0;
for (int _j = 0;_j<=_x.getSize()-1;_j++) {
_iplanx = BA.ObjectToNumber(_x.Get(_j));
_iplany = BA.ObjectToNumber(_y.Get(_j));
_idx = _iplanx-_iprevx;
_idy = _iplany-_iprevy;
_idxy = anywheresoftware.b4a.keywords.Common.Sqrt(_idy*_idy+_idx*_idx);
_distance = _distance + _idxy;
_iplandistance = _distance;
_idh = BA.ObjectToNumber(_height.Get(_j));
// The first point only sets the reference height. Example: heights 100, 105, 103 give CumUp 5 and
// CumDown 2.
if (_j>0) {
_idh = _idh-_previousheight;
if (_idh>=0)
 _icumup = _icumup+_idh;
else
 _icumdown = _icumdown-_idh;
}
_previousheight = BA.ObjectToNumber(_height.Get(_j));
_iprevx = _iplanx;
_iprevy = _iplany;
}
_returnpos = new helpers._eprojcoordinatecumulativeupdown();
// Inner points lie on the segments, so Distance equals the horizontal length of the original
// polyline. Heights affect only CumUp and CumDown.
_returnpos.Distance = _iplandistance;
_returnpos.CumUp = _icumup;
_returnpos.CumDown = _icumdown;
return _returnpos;
}
}
