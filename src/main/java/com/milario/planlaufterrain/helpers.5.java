package com.milario.planlaufterrain;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;

public class helpers {
public static class _egpslocation{
		public boolean IsInitialized;
public double Latitude;
public double Longitude;

public void Initialize() {
IsInitialized = true;
Latitude = 0;
Longitude = 0;
}
@Override
		public String toString() {return BA.TypeToString(this, false);}}
public static class _eprojcoordinate{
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
		public String toString() {return BA.TypeToString(this, false);}}
public static double _wgs84_a = 0;
public static double _wgs84_b = 0;
public static double _hayford1924_a = 0;
public static double _hayford1924_b = 0;
public static double _bessel1841_a = 0;
public static double _bessel1841_b = 0;
public static helpers._egpslocation  _rdtowgs84latlon(BA _ba,double _my_x,double _my_y) throws Exception{
double _dx = 0;
double _dy = 0;
double _lon_bd = 0;
double _sumn = 0;
double _sumn2 = 0;
_dx = _my_x/1E06-2.6;
_dy = _my_y/1E06-1.2;
// Inverse of the approximate RD polynomial; latitude and longitude come out in units of 10000 arc seconds
_lon_bd = (4.72973056+0.7925714*_dy+0.132812*_dy*_dy+0.0255*Common.Power(_dy,3)+0.0048*Common.Power(_dy,4))*_dx+2.67825+(-0.04427-0.0255*_dy-0.0096*_dy*_dy)*Common.Power(_dx,3)+Common.Power(_dx,5)*0.00096;
_sumn = 3.23864877*_dy-0.0025486*_dy*_dy-0.013245*Common.Power(_dy,3)+0.000048*Common.Power(_dy,4);
_sumn2 = -0.27135379-0.0450442*_dy-0.007553*_dy*_dy-0.00146*Common.Power(_dy,3);
// Multiplying by 10000/3600 turns units of 10000 arc seconds into degrees, so the origin value
// 16.902866 becomes about 46.95. The shift parameters match those in _besseltoapproxrd, which
// passes false as the last flag.
return _datumshiftlatlon(_ba,(Common.Power(_dx,4)*(_dy*0.00132+0.002442)+(_sumn+16.902866+_sumn2*_dx*_dx))*10000/(double)3600,10000*_lon_bd/(double)3600,_bessel1841_a,_bessel1841_b,_wgs84_a,_wgs84_b,674.374,(double) 15.056,(double) 405.346,(double) (0),(double) (0),(double) (0),(double) (1),(boolean) (true));
}
public static helpers._egpslocation  _utmtowgs84latlon(BA _ba,double _x,double _y,int _utm_zone) throws Exception{
// Central meridian of the zone: zone 32 gives (32-1)*6-180+3 = 9 degrees. False easting is 500000
// and scale is 0.9996.
return _gps_getlatlon_fromtransversemercator(_ba,_x,_y,(double) (500000),(double) (0),(_utm_zone-1)*6-180+3,0.9996,(double) (0),_wgs84_a,_wgs84_b);
}
public static helpers._eprojcoordinate  _hayfordtord(BA _ba,double _lat,double _lon) throws Exception{
helpers._egpslocation _loc_holland = null;
_loc_holland = _datumshiftlatlon(_ba,_lat,_lon,_hayford1924_a,_hayford1924_b,_wgs84_a,_wgs84_b,-193,(double) 13.7,(double) -39.3,-1.9877360925490973e-06,-1.421958526694269e-05,1.303179174822433e-05,1.00000043,false);
// Transverse Mercator on the Hayford ellipsoid, with origin at latitude 49.8333 and longitude
// 6.1667, scale 1, and a false easting and northing of 80000 and 100000.
return _gps_gettransversemercator_fromlatlon(_ba,_loc_holland.Latitude,_loc_holland.Longitude,(double) (80000),(double) (100000),6.166666666666667,1,49.833333333333336,_hayford1924_a,_hayford1924_b);
}
public static helpers._eprojcoordinate  _hayfordlatlontoutm(BA _ba,double _lat,double _lon) throws Exception{
helpers._egpslocation _loc_wgs84 = null;
_loc_wgs84 = _datumshiftlatlon(_ba,_lat,_lon,_hayford1924_a,_hayford1924_b,_wgs84_a,_wgs84_b,-107,(double) -88,(double) -149,(double) (0),(double) (0),(double) (0),(double) (1),(boolean) (false));
// The central meridian is fixed at 15 degrees, that of UTM zone 33, whatever the input longitude.
return _gps_gettransversemercator_fromlatlon(_ba,_loc_wgs84.Latitude,_loc_wgs84.Longitude,(double) (500000),(double) (0),(double) (15),0.9996,(double) (0),_hayford1924_a,_hayford1924_b);
}
public static helpers._eprojcoordinate  _besseltord(BA _ba,double _lat,double _lon) throws Exception{
helpers._egpslocation _loc_shifted = null;
_loc_shifted = _datumshiftlatlon(_ba,_lat,_lon,_bessel1841_a,_bessel1841_b,_wgs84_a,_wgs84_b,565.417,50.3319,465.552,-1.9341981177441717e-06,1.6677008853750705e-06,-9.101892049150427e-06,1.0000040725,false);
// RD uses an oblique stereographic projection on the Bessel ellipsoid
return _gps_getobliquestereographic_from_latlon(_ba,_loc_shifted.Latitude,_loc_shifted.Longitude,_bessel1841_a,_bessel1841_b,52.15616055555555,5.3876388888888895,0.9999079,155000.0,463000.0);
}
public static helpers._eprojcoordinate  _besseltoapproxrd(BA _ba,double _lat,double _lon) throws Exception{
helpers._egpslocation _wgs84_loc = null;
double _orig_lat = 0;
double _orig_lon = 0;
double _lat_bd = 0;
double _lon_bd = 0;
double _my_x = 0;
double _my_y0 = 0;
double _my_y2 = 0;
double _my_y = 0;
helpers._eprojcoordinate _rd = null;
_wgs84_loc = _datumshiftlatlon(_ba,_lat,_lon,_bessel1841_a,_bessel1841_b,_wgs84_a,_wgs84_b,674.374,(double) 15.056,(double) 405.346,(double) (0),(double) (0),(double) (0),(double) (1),(boolean) (false));
_orig_lat = _wgs84_loc.Latitude;
_orig_lon = _wgs84_loc.Longitude;
// latitude and longitude in units of 10000 arc seconds, relative to the RD origin
_lat_bd = (_orig_lat*60*60/(double)10000)-16.902866;
_lon_bd = (_orig_lon*60*60/(double)10000)-2.67825;
_my_x = (0.2114285339-0.0109396080*_lat_bd-0.000002658*_lat_bd*_lat_bd-0.00000853*_lat_bd*_lat_bd*_lat_bd)*_lon_bd+(-0.00004423270+0.000004291*_lat_bd-0.00000030900*_lat_bd*_lat_bd)*Common.Power(_lon_bd,3)+Common.Power(_lon_bd,5)*0.00000001970;
_my_y0 = 0+0.3087707463*_lat_bd+0.000075028*_lat_bd*_lat_bd+0.000120435*Common.Power(_lat_bd,3)+0.00000007*Common.Power(_lat_bd,5);
_my_y2 = 0.0037454089-0.0001937927*_lat_bd+0.00000434*_lat_bd*_lat_bd-0.000000376*Common.Power(_lat_bd,3);
_my_y = Common.Power(_lon_bd,4)*(_lat_bd*0.0000001444+-0.0000007346)+(_my_y0+_my_y2*_lon_bd*_lon_bd);
_rd = new helpers._eprojcoordinate();
// The polynomials give offsets in millions of metres, so an x of 0.1 gives an Easting of 2700000.
_rd.Easting = (_my_x+2.6)*Math.pow(10,6);
_rd.Northing = (_my_y+1.2)*Math.pow(10,6);
return _rd;
}
/**
 * Thins a polyline in two stages: first by distance from the last kept point, then by repeatedly
 * removing points that lie close to the line through their neighbours.
 */
public static helpers._eprojcoordinate[]  _simplifypoints(BA _ba,helpers._eprojcoordinate[] _original_points,double _resolution,double _factor) throws Exception{
helpers._eprojcoordinate[] _return_points = null;
double _thresholddist = 0;
double _thresholddistsquared = 0;
double _x0 = 0;
double _y0 = 0;
double _dx = 0;
double _dy = 0;
int _rt = 0;
double[] _vectorx = null;
double[] _vectory = null;
int _dropped = 0;
int _previousdropped = 0;
int _newdropped = 0;
boolean[] _bdrop = null;
int _o = 0;
int _posb = 0;
int _posc = 0;
int _n = 0;
helpers._eprojcoordinate _p = null;
if (_original_points== null) { 
return (helpers._eprojcoordinate[])(anywheresoftware.b4a.keywords.Common.Null);
 };
// Null input, or fewer than two points, yields Null rather than an empty array.
if (_original_points.length<2) { 
return (helpers._eprojcoordinate[])(anywheresoftware.b4a.keywords.Common.Null);
 };
_thresholddist = _resolution*_factor;
_thresholddistsquared = _thresholddist*_thresholddist;
_vectorx = new double[_original_points.length];
_vectory = new double[_original_points.length];
_x0 = _original_points[(int) (0)].Easting;
_y0 = _original_points[(int) (0)].Northing;
_vectorx[(int) (0)] = _x0;
_vectory[(int) (0)] = _y0;
_rt = (int) (1);
// keep the inner points that lie further than the threshold from the last kept point
for (_o = 1; _o <= _original_points.length-2; _o++) {
_dx = _x0-_original_points[_o].Easting;
_dy = _y0-_original_points[_o].Northing;
// Squared distances avoid a square root. With resolution 2 and factor 1.5 the threshold is 3, so a
// point must be more than 3 units (9 squared) from the last kept point. Exact repeats of the last
// kept point are always skipped.
if (_dx*_dx+_dy*_dy>_thresholddistsquared) { 
_x0 = _original_points[_o].Easting;
_y0 = _original_points[_o].Northing;
_vectorx[_rt] = _x0;
_vectory[_rt] = _y0;
_rt = (int) (_rt+1);
 };
 }
// The last point is always kept, even when it lies within the threshold of the previous kept
// point.
_vectorx[_rt] = _original_points[(int) (_original_points.length-1)].Easting;
_vectory[_rt] = _original_points[(int) (_original_points.length-1)].Northing;
_rt = (int) (_rt+1);
// drop points lying close to the line through their neighbours, until a pass drops nothing more
_dropped = 0;
_previousdropped = -1;
// The first pass always runs because previousdropped starts at -1. The loop ends after a pass that
// drops nothing. The first and last points are never tested, so at least two points remain.
while (_previousdropped<_dropped) {
_bdrop = new boolean[_rt];
_newdropped = _dropped;
for (_posb = 1; _posb <= _bdrop.length-2; _posb++) {
// A point is dropped when it lies within half the threshold of the line through its neighbours. It
// is not tested if its predecessor was dropped in this pass, so no two adjacent points go in one
// pass, and the next pass rechecks the rest against the surviving neighbours.
if (_bdrop[(int) (_posb-1)]==anywheresoftware.b4a.keywords.Common.False && _bdrop[_posb]==anywheresoftware.b4a.keywords.Common.False && _distance_point2d_line(_ba,_vectorx[(int) (_posb-1)],_vectory[(int) (_posb-1)],_vectorx[(int) (_posb+1)],_vectory[(int) (_posb+1)],_vectorx[_posb],_vectory[_posb])<=_thresholddist/(double)2) { 
_bdrop[_posb] = anywheresoftware.b4a.keywords.Common.True;
_newdropped = (int) (_newdropped+1);
 };
 }
_rt = 0;
// Compacts the kept points in place. The write index never passes the read index, so no unread
// value is overwritten.
for (_posc = 0; _posc <= _bdrop.length-1; _posc++) {
if (_bdrop[_posc]==anywheresoftware.b4a.keywords.Common.False) { 
_vectorx[_rt] = _vectorx[_posc];
_vectory[_rt] = _vectory[_posc];
_rt = (int) (_rt+1);
 };
 }
_previousdropped = _dropped;
_dropped = _newdropped;
 }
_return_points = new helpers._eprojcoordinate[_rt];
{
int d0 = _return_points.length;
for (int i0 = 0;i0 < d0;i0++) {
_return_points[i0] = new helpers._eprojcoordinate();
}
}
;
{
final int step56 = 1;
final int limit56 = (int) (_rt-1);
_n = (int) (0) ;
for (;_n <= limit56 ;_n = _n + step56 ) {
// Only Easting and Northing are carried over, so Elevation in the result is 0.
_p = new helpers._eprojcoordinate();
_p.Easting = _vectorx[_n];
_p.Northing = _vectory[_n];
_return_points[_n] = _p;
 }
};
return _return_points;
}
public static helpers._eprojcoordinate  _utmtowgs84(BA _ba,double _lat,double _lon) throws Exception{
// Transverse Mercator with central meridian 15 degrees, scale 0.9999 and a false northing of
// -5000000.
return _gps_gettransversemercator_fromlatlon(_ba,_lat,_lon,(double) (500000),(double) (-5000000),15,0.9999,(double) (0),_wgs84_a,_wgs84_b);
}
public static String  _computefilebounds(BA _ba,main._etrackfile _trackfile) throws Exception{
double _xmin = 0;
double _xmax = 0;
double _ymin = 0;
double _ymax = 0;
int _n1 = 0;
int _n2 = 0;
helpers._eprojcoordinate[] _pointtrackproj = null;
int _m = 0;
main._epin _value = null;
// Starts from sentinels of plus and minus 1e20. If the file has no track points and no pins, these
// are written as they are, leaving XMin above XMax.
_xmin = Math.pow(10,20);
_xmax = -Math.pow(10,20);
_ymin = Math.pow(10,20);
_ymax = -Math.pow(10,20);
if (_trackfile.Tracks!= null && _trackfile.Tracks.length>0) { 
{
final int step6 = 1;
final int limit6 = (int) (_trackfile.Tracks.length-1);
_n1 = (int) (0) ;
for (;_n1 <= limit6 ;_n1 = _n1 + step6 ) {
// Each track's TrackpointsProj must be non-null here.
_pointtrackproj = _trackfile.Tracks[_n1].TrackpointsProj;
{
final int step9 = 1;
final int limit9 = (int) (_pointtrackproj.length-1);
_n2 = (int) (0) ;
for (;_n2 <= limit9 ;_n2 = _n2 + step9 ) {
if (_xmin>_pointtrackproj[_n2].Easting) { 
_xmin = _pointtrackproj[_n2].Easting;};
if (_ymin>_pointtrackproj[_n2].Northing) { 
_ymin = _pointtrackproj[_n2].Northing;};
if (_xmax<_pointtrackproj[_n2].Easting) { 
_xmax = _pointtrackproj[_n2].Easting;};
if (_ymax<_pointtrackproj[_n2].Northing) { 
_ymax = _pointtrackproj[_n2].Northing;};
 }
};
 }
};
 };
if (_trackfile.Pins!= null && _trackfile.Pins.length>0) { 
{
final int step14 = 1;
final int limit14 = (int) (_trackfile.Pins.length-1);
_m = (int) (0) ;
for (;_m <= limit14 ;_m = _m + step14 ) {
_value = _trackfile.Pins[_m];
if (_xmin>_value.Easting) { 
_xmin = _value.Easting;};
if (_ymin>_value.Northing) { 
_ymin = _value.Northing;};
if (_xmax<_value.Easting) { 
_xmax = _value.Easting;};
if (_ymax<_value.Northing) { 
_ymax = _value.Northing;};
 }
};
 };
_trackfile.XMin = _xmin;
_trackfile.XMax = _xmax;
_trackfile.YMin = _ymin;
_trackfile.YMax = _ymax;
return "";
}
public static String  _computetrackbounds(BA _ba,main._etrack _track) throws Exception{
double _xmin = 0;
double _xmax = 0;
double _ymin = 0;
double _ymax = 0;
int _n1 = 0;
helpers._eprojcoordinate[] _pointtrackproj = null;
_xmin = Math.pow(10,20);
_xmax = -Math.pow(10,20);
_ymin = Math.pow(10,20);
_ymax = -Math.pow(10,20);
// A null track, or one without projected points, leaves its bounds untouched.
if (_track!= null) { 
if (_track.TrackpointsProj!= null && _track.TrackpointsProj.length!=0) { 
_pointtrackproj = _track.TrackpointsProj;
{
final int step7 = 1;
final int limit7 = (int) (_pointtrackproj.length-1);
_n1 = (int) (0) ;
for (;_n1 <= limit7 ;_n1 = _n1 + step7 ) {
if (_xmin>_pointtrackproj[_n1].Easting) { 
_xmin = _pointtrackproj[_n1].Easting;};
if (_ymin>_pointtrackproj[_n1].Northing) { 
_ymin = _pointtrackproj[_n1].Northing;};
if (_xmax<_pointtrackproj[_n1].Easting) { 
_xmax = _pointtrackproj[_n1].Easting;};
if (_ymax<_pointtrackproj[_n1].Northing) { 
_ymax = _pointtrackproj[_n1].Northing;};
 }
};
_track.XMin = _xmin;
_track.XMax = _xmax;
_track.YMin = _ymin;
_track.YMax = _ymax;
 };
 };
return "";
}
/**
 * Reads the map header into a new record. bValid tells whether the file passed all checks.
 */
public static main._emap  _readmapheader(BA _ba,String _mapfolder,String _mapfilename,boolean _bincludeminmaxresolutions) throws Exception{
int _headerlength = 0;
int _n = 0;
anywheresoftware.b4a.randomaccessfile.RandomAccessFile _raf = null;
long[] _searchpointindex = null;
double[] _polyparams = null;
int _pidx = 0;
byte[] _headerbytes = null;
main._emap _map_info = null;
_map_info = new main._emap();
_raf = new anywheresoftware.b4a.randomaccessfile.RandomAccessFile();
_map_info.bValid = anywheresoftware.b4a.keywords.Common.False;
if (anywheresoftware.b4a.keywords.Common.File.Exists(_mapfolder,_mapfilename)==anywheresoftware.b4a.keywords.Common.False) { 
return _map_info;};
// Files of 110 bytes or less are rejected without being opened.
if (anywheresoftware.b4a.keywords.Common.File.Size(_mapfolder,_mapfilename)<=110) { 
return _map_info;};
// Opens the file read-only and reads multi-byte numbers little-endian.
_raf.Initialize2(_mapfolder,_mapfilename,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True);
_headerbytes = new byte[(int) (10)];
_raf.ReadBytes(_headerbytes,(int) (0),_headerbytes.length,_raf.CurrentPosition);
if ((anywheresoftware.b4a.keywords.Common.BytesToString(_headerbytes,(int) (0),_headerbytes.length,"UTF8")).equals("plfmap0001") == false) { 
_raf.Close();
return _map_info;};
// Reading the header block below only advances past it. The fixed fields after it must be read in
// exactly this order, since that order is the file layout.
_headerlength = _raf.ReadInt(_raf.CurrentPosition);
// A length that is negative or longer than the remaining bytes marks the file invalid before any
// array is allocated.
if (_headerlength<0 || _headerlength>anywheresoftware.b4a.keywords.Common.File.Size(_mapfolder,_mapfilename)-_raf.CurrentPosition) { 
_raf.Close();
return _map_info;};
_headerbytes = new byte[_headerlength];
_raf.ReadBytes(_headerbytes,(int) (0),_headerlength,_raf.CurrentPosition);
_map_info.Filename = _mapfilename;
_map_info.iNumberOfTiles = _raf.ReadInt(_raf.CurrentPosition);
_map_info.iProjection = _raf.ReadInt(_raf.CurrentPosition);
_map_info.iUTMZone = _raf.ReadInt(_raf.CurrentPosition);
if (_raf.ReadInt(_raf.CurrentPosition)==1) { 
_map_info.bUTMLatitudeIsNorth = anywheresoftware.b4a.keywords.Common.True;
 }else {
_map_info.bUTMLatitudeIsNorth = anywheresoftware.b4a.keywords.Common.False;
 };
// 28 polynomial parameters from the file, followed by the projection id
_polyparams = new double[(int) (29)];
{
final int step25 = 1;
final int limit25 = (int) (27);
_n = (int) (0) ;
for (;_n <= limit25 ;_n = _n + step25 ) {
_polyparams[_n] = _raf.ReadDouble(_raf.CurrentPosition);
 }
};
// After the loop _n is 28, so the projection id goes into the last slot.
_pidx = _n;
_polyparams[_pidx] = _map_info.iProjection;
_map_info.PolyParams = _polyparams;
_map_info.XMin = _raf.ReadDouble(_raf.CurrentPosition);
_map_info.XMax = _raf.ReadDouble(_raf.CurrentPosition);
_map_info.YMin = _raf.ReadDouble(_raf.CurrentPosition);
_map_info.YMax = _raf.ReadDouble(_raf.CurrentPosition);
_map_info.dWidthInMeters = _map_info.XMax-_map_info.XMin;
_map_info.dHeightInMeters = _map_info.YMax-_map_info.YMin;
_map_info.ResolutionMin = _raf.ReadDouble(_raf.CurrentPosition);
_map_info.ResolutionMax = _raf.ReadDouble(_raf.CurrentPosition);
_map_info.iResolutionMinIndex = _resolutionindex(_ba,_map_info.ResolutionMin);
_map_info.iResolutionMaxIndex = _resolutionindex(_ba,_map_info.ResolutionMax);
_map_info.HX0 = _raf.ReadDouble(_raf.CurrentPosition);
_map_info.HX1 = _raf.ReadDouble(_raf.CurrentPosition);
_map_info.HY0 = _raf.ReadDouble(_raf.CurrentPosition);
_map_info.HY1 = _raf.ReadDouble(_raf.CurrentPosition);
_map_info.HZ0 = _raf.ReadDouble(_raf.CurrentPosition);
_map_info.HZ1 = _raf.ReadDouble(_raf.CurrentPosition);
_map_info.dResolutionHeightData = _raf.ReadDouble(_raf.CurrentPosition);
_map_info.dVerticalHeightResolution = _raf.ReadDouble(_raf.CurrentPosition);
_map_info.dHeightOffsetZ = _raf.ReadDouble(_raf.CurrentPosition);
_map_info.HiX = _raf.ReadInt(_raf.CurrentPosition);
_map_info.HiY = _raf.ReadInt(_raf.CurrentPosition);
// Stores the file offset of the height stream position itself, before that value is read.
_map_info.HeightDataStreamPositionIndexInHeader = _raf.CurrentPosition;
_map_info.HeightDataStreamPosition = _raf.ReadLong(_raf.CurrentPosition);
_map_info.StringDataStreamPosition = _raf.ReadLong(_raf.CurrentPosition);
_map_info.StringDataLength = _raf.ReadInt(_raf.CurrentPosition);
// The tile position table is read only when this flag is set; otherwise StreamPositions is left
// unset.
if (_bincludeminmaxresolutions) { 
// Each tile entry is an 8-byte long, so the count may not exceed the remaining bytes divided by 8.
if (_map_info.iNumberOfTiles<0 || _map_info.iNumberOfTiles>(anywheresoftware.b4a.keywords.Common.File.Size(_mapfolder,_mapfilename)-_raf.CurrentPosition)/8) { 
_raf.Close();
return _map_info;};
_searchpointindex = new long[_map_info.iNumberOfTiles];
{
final int step43 = 1;
final int limit43 = (int) (_map_info.iNumberOfTiles-1);
_n = (int) (0) ;
for (;_n <= limit43 ;_n = _n + step43 ) {
_searchpointindex[_n] = _raf.ReadLong(_raf.CurrentPosition);
 }
};
_map_info.StreamPositions = _searchpointindex;
 };
_raf.Close();
// Every early return leaves bValid false. It is set only here, once all fields are read.
_map_info.bValid = anywheresoftware.b4a.keywords.Common.True;
return _map_info;
}
public static main._etrackfilemetadata  _readtrackfilemetadata(BA _ba,String _trackfolder,String _trackfilename,ByteConverter _converter) throws Exception{
byte[] _headerbytes = null;
anywheresoftware.b4a.randomaccessfile.RandomAccessFile _raf = null;
int _slen = 0;
main._etrackfilemetadata _tf = null;
_raf = new anywheresoftware.b4a.randomaccessfile.RandomAccessFile();
_tf = new main._etrackfilemetadata();
_tf.Filename = _trackfilename;
_tf.iPins = (int) (0);
_tf.iTracks = (int) (0);
_tf.Name = "";
// An empty folder or file name returns the record with zero counts and an empty name.
if (_trackfolder.equals("") == false && _trackfilename.equals("") == false) { 
if (anywheresoftware.b4a.keywords.Common.File.Exists(_trackfolder,_trackfilename)==anywheresoftware.b4a.keywords.Common.False) { 
return _tf;};
if (anywheresoftware.b4a.keywords.Common.File.Size(_trackfolder,_trackfilename)<=10) { 
return _tf;};
_raf.Initialize2(_trackfolder,_trackfilename,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True);
_headerbytes = new byte[(int) (10)];
_raf.ReadBytes(_headerbytes,(int) (0),(int) (10),_raf.CurrentPosition);
if ((anywheresoftware.b4a.keywords.Common.BytesToString(_headerbytes,(int) (0),(int) (10),"UTF8")).equals("plftrk0001") == false) { 
_raf.Close();
return _tf;};
_tf.iTracks = _raf.ReadInt(_raf.CurrentPosition);
_tf.iPins = _raf.ReadInt(_raf.CurrentPosition);
_tf.Name = "";
_slen = _raf.ReadInt(_raf.CurrentPosition);
// A length beyond the remaining bytes returns the counts already read, with an empty name. A
// negative length passes this check and is then ignored by the check below.
if (_slen>anywheresoftware.b4a.keywords.Common.File.Size(_trackfolder,_trackfilename)-_raf.CurrentPosition) { 
_raf.Close();
return _tf;};
if (_slen>0) { 
_headerbytes = new byte[_slen];
_raf.ReadBytes(_headerbytes,(int) (0),_slen,_raf.CurrentPosition);
_tf.Name = anywheresoftware.b4a.keywords.Common.BytesToString(_headerbytes,(int) (0),_slen,"UTF8");
 };
_raf.Close();
 };
return _tf;
}
}
