package com.milario.planlaufterrain;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;

import java.util.Arrays;

public class helpers {

/**
 * Returns null when the file name is empty, the file is missing, no decoding succeeds, or the text
 * yields fewer than two lines; otherwise returns a file whose Pins and Tracks stay unset when none
 * were found.
 */
public static main._etrackfile _readgpxfile(BA ba,String _sdirectory,String _sfilename) throws Exception{
if ((_sfilename).equals("")) {
return (main._etrackfile) (Common.Null);}
if (!File.Exists(_sdirectory,_sfilename)) {
return (main._etrackfile) (Common.Null);}
String _txt = BA.ObjectToString(Common.Chr((int) (10)));
String _buffer = "";
byte[] _bytes = File.ReadBytes(_sdirectory,_sfilename);
boolean _bencoding = false;
// try UTF-8 first, then Windows-1252, then UTF-7
try {
_buffer = Common.BytesToString(_bytes,0,_bytes.length,"UTF8");
_bencoding = true;
 }catch (Exception e) {
(ba.processBA == null ? ba : ba.processBA).setLastException(e);
Common.LogImpl("529556751",BA.ObjectToString(Common.LastException(ba)),0);
 };
if (!_bencoding) {
try {
_buffer = Common.BytesToString(_bytes,0,_bytes.length,"Windows-1252");
_bencoding = true;
 }catch (Exception e) {
(ba.processBA == null ? ba : ba.processBA).setLastException(e);
Common.LogImpl("529556758",BA.ObjectToString(Common.LastException(ba)),0);
 };
 }
if (!_bencoding) {
try {
_buffer = Common.BytesToString(_bytes,0,_bytes.length,"UTF7");
_bencoding = true;
 }catch (Exception e) {
(ba.processBA == null ? ba : ba.processBA).setLastException(e);
Common.LogImpl("529556766",BA.ObjectToString(Common.LastException(ba)),0);
 };
 }
if (!_bencoding) {
return (main._etrackfile) (Common.Null);}
// normalise line breaks and put every tag on a line of its own
_buffer = _buffer.replace(BA.ObjectToString(Common.Chr((int) (13)))+BA.ObjectToString(Common.Chr((int) (10))),_txt);
_buffer = _buffer.replace(BA.ObjectToString(Common.Chr((int) (13))),_txt);
// A self-closing tag ends its line here, so a point written as one tag keeps its attributes on a
// single line.
_buffer = _buffer.replace("/>",_txt);
_buffer = _buffer.replace("><",">"+_txt+"<");
String[] _slines = Regex.Split(_txt,_buffer);
if (_slines== null) {
return (main._etrackfile) (Common.Null);}
if (_slines.length<=1) {
return (main._etrackfile) (Common.Null);}
boolean _bintrackseg = false;
boolean _binwpt = false;
String _sallwpt = "";
new List().Initialize();
Arrays.fill(new String[0],"");
double _llat = 0.0;
double _llon = 0.0;
String _strackname = "";
List _lstpoint = new List();
_lstpoint.Initialize();
List _lsttracks = new List();
_lsttracks.Initialize();
List _lstpin = new List();
_lstpin.Initialize();
final int _ilast = _slines.length-1;
outer:
for (int _i = 0; _i <= _ilast; _i++) {
if ((_slines[_i]).equals("")) {
continue;}
String _sname = _slines[_i].trim();
String _sline = _sname.toUpperCase().trim();
int _inamestart = _sline.indexOf("<NAME>");
int _inameend = _sline.indexOf("</NAME>");
if (_inamestart>=1 && _inameend>=1 && _inameend>_inamestart+6) {
_strackname = _sname.substring(_inamestart+6,_inameend);
 };
// Each finished track takes the most recent name seen anywhere before it, or "GPX Track" if there
// is none.
if ((_strackname.trim()).equals("")) {
_strackname = "GPX Track";};
String _swptsaved;
if (_binwpt) {
_sallwpt = _sallwpt+" "+_sname;
String _supperwpt = _sallwpt.toUpperCase();
if (_sline.contains("</WPT>")) {
// the waypoint collected over several lines is complete
_binwpt = false;
_swptsaved = _cleanline(ba,_tidytext(ba,_sallwpt.replace("\t"," ")));
int _iwptnamestart = _supperwpt.indexOf("<NAME>");
int _iwptnameend = _supperwpt.indexOf("</NAME>");
int _idescstart = _supperwpt.indexOf("<DESC>");
int _idescend = _supperwpt.indexOf("</DESC>");
String _sname1 = "";
if (_iwptnamestart>=1 && _iwptnameend>=1 && _iwptnameend>_iwptnamestart+6) {
_sname1 = _swptsaved.substring(_iwptnamestart+6,_iwptnameend).trim();};
String _sdesc = "";
if (_idescstart>=1 && _idescend>=1 && _idescend>_idescstart+6) {
_sdesc = _swptsaved.substring(_idescstart+6,_idescend).trim();};
int _iclose = _swptsaved.indexOf(">");
if (_iclose>1) {
_iclose--;
// Quotes and "=" are removed so that lat="47.1" lon="8.2" splits into "lat 47.1 lon 8.2".
String _swptattrs = _cleanline(ba,_swptsaved.substring(0,_iclose).replace("<wpt","").replace("<WPT","").replace("<Wpt","").replace("\"","").replace("="," "));
String[] _swordb = Regex.Split(" ",_swptattrs);
if (_swordb.length>=4) {
if (_swordb[0].toUpperCase().equals("LAT") && Common.IsNumber(_swordb[1])) {
_llat = Double.parseDouble(_swordb[1]);};
if (_swordb[0].toUpperCase().equals("LON") && Common.IsNumber(_swordb[1])) {
_llon = Double.parseDouble(_swordb[1]);};
if (_swordb[2].toUpperCase().equals("LAT") && Common.IsNumber(_swordb[3])) {
_llat = Double.parseDouble(_swordb[3]);};
if (_swordb[2].toUpperCase().equals("LON") && Common.IsNumber(_swordb[3])) {
_llon = Double.parseDouble(_swordb[3]);};
main._epin _tpoint = new main._epin();
_tpoint.Name = _sname1;
_tpoint.Latitude = _llat;
_tpoint.Longitude = _llon;
_tpoint.Description = _sdesc;
_lstpin.Add(_tpoint);
 };
 };
 }else {
_swptsaved = _sallwpt;
 };
 }else {
_swptsaved = _sallwpt;
 };
if (_bintrackseg) {
// Inside a segment this variable holds the current cleaned line, not waypoint text.
_sallwpt = _cleanline(ba,_sline);
if (_sallwpt.contains("</TRKSEG>") || _sallwpt.contains("</RTE>")) {
_bintrackseg = false;
// Segments with fewer than two points are dropped rather than turned into a track.
if (_lstpoint.getSize()>=2) {
main._etrack _ttrack = new main._etrack();
_ttrack.Name = "GPX Track "+BA.NumberToString(_lsttracks.getSize()+1);
main._etrackpoint[] _trackpoints = new main._etrackpoint[_lstpoint.getSize()];
int _ipoints = _trackpoints.length;
for (int i = 0; i < _ipoints; i++) {
_trackpoints[i] = new main._etrackpoint();
}
final int _ilastpoint = _lstpoint.getSize()-1;
for (int _i1 = 0; _i1 <= _ilastpoint; _i1++) {
_trackpoints[_i1] = (main._etrackpoint) (_lstpoint.Get(_i1));
}
_ttrack.Trackpoints = _trackpoints;
_ttrack.Name = _strackname;
_ttrack.iColor = 4;
_lsttracks.Add(_ttrack);
 };
 };
if ((_sallwpt.substring(0,6)).equals("<TRKPT") || (_sallwpt.substring(0,6)).equals("<RTEPT")) {
_sallwpt = _cleanline(ba,_sallwpt.replace("<TRKPT","").replace("<RTEPT","").replace(">","").replace("\""," ").replace(" = ","="));
String[] _swordb = Regex.Split(" ",_sallwpt);
// At least four tokens are needed, for example "LAT= 47.1 LON= 8.2", in either order; a coordinate
// missing from the line keeps the value of the previous point.
if (_swordb != null && _swordb.length>=4 && Common.IsNumber(_swordb[1]) && Common.IsNumber(_swordb[3])) {
if (_swordb[0].equals("LAT=")) {
_llat = Double.parseDouble(_swordb[1]);};
if (_swordb[0].equals("LON=")) {
_llon = Double.parseDouble(_swordb[1]);};
if (_swordb[2].equals("LAT=")) {
_llat = Double.parseDouble(_swordb[3]);};
if (_swordb[2].equals("LON=")) {
_llon = Double.parseDouble(_swordb[3]);};
main._etrackpoint _tpt = new main._etrackpoint();
_tpt.Latitude = _llat;
_tpt.Longitude = _llon;
_lstpoint.Add(_tpt);
 };
 };
// elevation belongs to the last track point read
if (_sline.contains("<ELE>") && _sline.contains("</ELE>")) {
String _sele = _sline.replace("<ELE>","").replace("</ELE>","");
if (Common.IsNumber(_sele)) {
double _dele = Double.parseDouble(_sele);
if (_lstpoint.getSize()>0) {
((main._etrackpoint) (_lstpoint.Get(_lstpoint.getSize()-1))).Elevation = _dele;
 };
 };
 };
 }else {
_sallwpt = _sname;
 };
if (_sline.contains("<TRKSEG>") || _sline.contains("<RTE>")) {
if (_sline.contains("<TRKPT")) {
try {
_slines[_i] = _sline.substring(_sline.indexOf("<TRKPT")+1);
 }catch (Exception e) {
(ba.processBA == null ? ba : ba.processBA).setLastException(e);
Common.LogImpl("529556963",BA.ObjectToString(Common.LastException(ba)),0);
 };
 };
// Points read before a segment or route opens are discarded here.
_lstpoint.Clear();
_bintrackseg = true;
 };
if ((_sline.substring(0,4)).equals("<WPT")) {
// gather the following lines of the waypoint until its closing tag
if (_i<_slines.length-1) {
final int _ilastline = _slines.length-1;
for (int _i1 = _i+1; _i1 <= _ilastline; _i1++) {
String _snext = _slines[_i1].trim();
if (!_snext.equals("")) {
if (_snext.toUpperCase().contains("</WPT>")) {
_binwpt = true;
continue outer;
 };
_sallwpt = _sallwpt+" "+_snext;
_i++;
 };
 }
 };
// With no closing tag found, every remaining line is appended to the waypoint text.
_binwpt = true;
 }else {
_sallwpt = _swptsaved;
 };
 }
main._etrackfile _tfile = new main._etrackfile();
_tfile.Header = "";
if (_lstpin.getSize()>0) {
main._epin[] _pins = new main._epin[_lstpin.getSize()];
int _ipins = _pins.length;
for (int i = 0; i < _ipins; i++) {
_pins[i] = new main._epin();
}
final int _ilastpin = _lstpin.getSize()-1;
for (int _i = 0; _i <= _ilastpin; _i++) {
_pins[_i] = (main._epin) (_lstpin.Get(_i));
// Waypoints without a name get a generic one so the pin is never unnamed.
if ((_pins[_i].Name).equals("")) {
_pins[_i].Name = "GPX Pin";};
}
_tfile.Pins = _pins;
 };
if (_lsttracks.getSize()>0) {
main._etrack[] _tracks = new main._etrack[_lsttracks.getSize()];
int _itracks = _tracks.length;
for (int i = 0; i < _itracks; i++) {
_tracks[i] = new main._etrack();
}
final int _ilasttrack = _lsttracks.getSize()-1;
for (int _i = 0; _i <= _ilasttrack; _i++) {
_tracks[_i] = (main._etrack) (_lsttracks.Get(_i));
if ((_tracks[_i].Name).equals("")) {
_tracks[_i].Name = "GPX Track";};
}
_tfile.Tracks = _tracks;
 };
return _tfile;
}
}
