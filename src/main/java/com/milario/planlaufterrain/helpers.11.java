package com.milario.planlaufterrain;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;

public class helpers {
	private static helpers mostCurrent = new helpers();
	public main mainModule =null;
/**
 * Merges several plfmap tile files from _stilesdir into one file in _soutdir and returns true when
 * done. The output holds a header, a table of tile positions, tile records, bitmaps and one merged
 * height grid. Fields are written in a fixed order because the final patches seek to byte offsets
 * derived from that order.
 */
public static class ResumableSub_CombinePLFMAPFiles extends BA.ResumableSub {
com.milario.planlaufterrain.helpers parent;
BA _ba;
String _stilesdir;
List _lfiles;
String _soutdir;
String _sfilename;
int _itileoffset = 0;
double _xmin = 0;
double _ymin = 0;
double _xmax = 0;
double _ymax = 0;
double _hxmin = 0;
double _hymin = 0;
double _hzmin = 0;
double _hxmax = 0;
double _hymax = 0;
double _hzmax = 0;
double _resolutionmin = 0;
double _resolutionmax = 0;
double _dresolutionheightdata = 0;
int _inumberoftiles = 0;
double[] _polyparams = null;
List _lmaps = null;
List _ltiles = null;
int _f = 0;
main._emap _em = null;
RandomAccessFile _sw = null;
String _s = "";
byte[] _b = null;
String _stitle = "";
byte[] _b2 = null;
int _ititlelength = 0;
main._emap _fm = null;
int _i = 0;
double _heightoffsetz = 0;
double _dh = 0;
double _verticalheightresolution = 0;
int _hix = 0;
int _hiy = 0;
RandomAccessFile _sr = null;
int _j = 0;
main._etile _et = null;
byte[] _bytes4 = null;
int[] _l = null;
int _itile = 0;
long _lngnewbitmapstreamposition = 0;
byte[] _arr = null;
long _lngheightdatastreampos = 0;
short[][] _arrheight = null;
int _x = 0;
int _y = 0;
double _px = 0;
double _py = 0;
double _dheight = 0;
int _ix = 0;
int _iy = 0;
int _iheight = 0;
byte[] _arrtileheightsbytes = null;
short[] _arrtileheights = null;
int _itileheightindex = 0;
short[] _arrallheightsshorts = null;
byte[] _arrallheightsbytes = null;
int step21;
int limit21;
int step70;
int limit70;
int step99;
int limit99;
int step103;
int limit103;
int step108;
int limit108;
int step156;
int limit156;
int step160;
int limit160;
int step178;
int limit178;
int step179;
int limit179;
int step185;
int limit185;
int step194;
int limit194;
int step195;
int limit195;
int step216;
int limit216;
int step217;
int limit217;
int step227;
int limit227;
int step231;
int limit231;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_itileoffset = 0;
// The bounds start at plus or minus 1E100 so the first map read always replaces them.
_xmin = 1E100;
_ymin = 1E100;
_xmax = -1E100;
_ymax = -1E100;
_hxmin = 1E100;
_hymin = 1E100;
_hzmin = 1E100;
_hxmax = -1E100;
_hymax = -1E100;
_hzmax = -1E100;
_resolutionmin = 0;
_resolutionmax = 0;
_dresolutionheightdata = 0;
_inumberoftiles = 0;
_polyparams = new double[(int) (0)];
_lmaps = new List();
_lmaps.Initialize();
_ltiles = new List();
_ltiles.Initialize();
if (true) break;

case 1:
this.state = 68;
step21 = 1;
// _lfiles must hold at least one name: later steps read map 0 and 28 of its polynomial parameters,
// and an empty list fails there.
limit21 = (int) (_lfiles.getSize()-1);
_f = (int) (0) ;
this.state = 226;
if (true) break;

case 3:
this.state = 4;
_em = _readmapheader(_ba,_stilesdir,BA.ObjectToString(_lfiles.Get(_f)),anywheresoftware.b4a.keywords.Common.True);
_lmaps.Add((Object)(_em));
_inumberoftiles = (int) (_inumberoftiles+_em.iNumberOfTiles);
if (true) break;

case 4:
this.state = 9;
if (_xmin>_em.XMin) { 
this.state = 6;
}
if (true) break;

case 6:
this.state = 9;
_xmin = _em.XMin;
if (true) break;

case 9:
this.state = 10;
if (true) break;

case 10:
this.state = 15;
if (_xmax<_em.XMax) { 
this.state = 12;
}
if (true) break;

case 12:
this.state = 15;
_xmax = _em.XMax;
if (true) break;

case 15:
this.state = 16;
if (true) break;

case 16:
this.state = 21;
if (_ymin>_em.YMin) { 
this.state = 18;
}
if (true) break;

case 18:
this.state = 21;
_ymin = _em.YMin;
if (true) break;

case 21:
this.state = 22;
if (true) break;

case 22:
this.state = 27;
if (_ymax<_em.YMax) { 
this.state = 24;
}
if (true) break;

case 24:
this.state = 27;
_ymax = _em.YMax;
if (true) break;

case 27:
this.state = 28;
if (true) break;

case 28:
this.state = 33;
if (_hxmin>_em.HX0) { 
this.state = 30;
}
if (true) break;

case 30:
this.state = 33;
_hxmin = _em.HX0;
if (true) break;

case 33:
this.state = 34;
if (true) break;

case 34:
this.state = 39;
if (_hxmax<_em.HX1) { 
this.state = 36;
}
if (true) break;

case 36:
this.state = 39;
_hxmax = _em.HX1;
if (true) break;

case 39:
this.state = 40;
if (true) break;

case 40:
this.state = 45;
if (_hymin>_em.HY0) { 
this.state = 42;
}
if (true) break;

case 42:
this.state = 45;
_hymin = _em.HY0;
if (true) break;

case 45:
this.state = 46;
if (true) break;

case 46:
this.state = 51;
if (_hymax<_em.HY1) { 
this.state = 48;
}
if (true) break;

case 48:
this.state = 51;
_hymax = _em.HY1;
if (true) break;

case 51:
this.state = 52;
if (true) break;

case 52:
this.state = 57;
if (_hzmin>_em.HZ0) { 
this.state = 54;
}
if (true) break;

case 54:
this.state = 57;
_hzmin = _em.HZ0;
if (true) break;

case 57:
this.state = 58;
if (true) break;

case 58:
this.state = 63;
if (_hzmax<_em.HZ1) { 
this.state = 60;
}
if (true) break;

case 60:
this.state = 63;
_hzmax = _em.HZ1;
if (true) break;

case 63:
this.state = 64;
if (true) break;

case 64:
this.state = 67;
// Only the first file supplies the resolutions, height grid spacing and polynomial parameters;
// other files' values are neither compared nor used.
if (_f==0) { 
this.state = 66;
}
if (true) break;

case 66:
this.state = 67;
_resolutionmin = _em.ResolutionMin;
_resolutionmax = _em.ResolutionMax;
_dresolutionheightdata = _em.dResolutionHeightData;
_polyparams = _em.PolyParams;
 if (true) break;

case 67:
this.state = 227;
 if (true) break;

case 68:
this.state = 77;
// Opening a RandomAccessFile does not shorten an existing file, so the tail of an older, longer
// file would remain. A failed delete is only logged and writing still goes ahead.
if (anywheresoftware.b4a.keywords.Common.File.Exists(_soutdir,_sfilename)) { 
this.state = 70;
}
if (true) break;

case 70:
this.state = 71;
if (true) break;

case 71:
this.state = 76;
this.catchState = 75;
this.state = 73;
if (true) break;

case 73:
this.state = 76;
this.catchState = 75;
anywheresoftware.b4a.keywords.Common.File.Delete(_soutdir,_sfilename);
 if (true) break;

case 75:
this.state = 76;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("531785025",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
 if (true) break;

case 76:
this.state = 77;
this.catchState = 0;
if (true) break;

case 77:
this.state = 78;
_sw = new RandomAccessFile();
// Writable and little-endian; every later read of this file has to use the same byte order.
_sw.Initialize2(_soutdir,_sfilename,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True);
_s = "plfmap0001";
_b = parent.mostCurrent.mainModule.byteConverter.StringToBytes(_s,"UTF8");
_sw.WriteBytes(_b,0,_b.length,_sw.CurrentPosition);
_stitle = _sfilename.replace(".plfmap","");
_b2 = parent.mostCurrent.mainModule.byteConverter.StringToBytes(_stitle,"UTF8");
_sw.WriteInt(_b2.length,_sw.CurrentPosition);
_sw.WriteBytes(_b2,0,_b2.length,_sw.CurrentPosition);
// The 4-byte length prefix plus the title bytes; every header offset patched at the end is
// measured from this.
_ititlelength = (int) (_b2.length+4);
_sw.WriteInt(_inumberoftiles,_sw.CurrentPosition);
_fm = (main._emap)(_lmaps.Get((int) (0)));
if (true) break;

case 78:
this.state = 83;
// Projection 1 in UTM zone 32 or 33 north is written as 32632 or 32633. This changes the first map
// object held in _lmaps.
if (_fm.iProjection==1 && _fm.iUTMZone==32 && _fm.bUTMLatitudeIsNorth) { 
this.state = 80;
}
if (true) break;

case 80:
this.state = 83;
_fm.iProjection = (int) (32632);
 if (true) break;

case 83:
this.state = 84;
if (true) break;

case 84:
this.state = 89;
if (_fm.iProjection==1 && _fm.iUTMZone==33 && _fm.bUTMLatitudeIsNorth) { 
this.state = 86;
}
if (true) break;

case 86:
this.state = 89;
_fm.iProjection = (int) (32633);
 if (true) break;

case 89:
this.state = 90;
_sw.WriteInt(_fm.iProjection,_sw.CurrentPosition);
_sw.WriteInt(_fm.iUTMZone,_sw.CurrentPosition);
if (true) break;

case 90:
this.state = 95;
if (_fm.bUTMLatitudeIsNorth==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 92;
}else {
this.state = 94;
}if (true) break;

case 92:
this.state = 95;
_sw.WriteInt((int) (1),_sw.CurrentPosition);
 if (true) break;

case 94:
this.state = 95;
_sw.WriteInt((int) (0),_sw.CurrentPosition);
 if (true) break;

case 95:
this.state = 98;
step70 = 1;
// Exactly 28 doubles, indexes 0 to 27, so the first map's PolyParams must have at least 28
// entries.
limit70 = (int) (27);
_i = (int) (0) ;
this.state = 228;
if (true) break;

case 97:
this.state = 229;
_sw.WriteDouble(_polyparams[_i],_sw.CurrentPosition);
 if (true) break;

case 98:
this.state = 99;
_sw.WriteDouble(_xmin,_sw.CurrentPosition);
_sw.WriteDouble(_xmax,_sw.CurrentPosition);
_sw.WriteDouble(_ymin,_sw.CurrentPosition);
_sw.WriteDouble(_ymax,_sw.CurrentPosition);
_sw.WriteDouble(_resolutionmin,_sw.CurrentPosition);
_sw.WriteDouble(_resolutionmax,_sw.CurrentPosition);
_heightoffsetz = _hzmin;
_dh = _hzmax-_heightoffsetz;
// Rounds the step up to whole centimetres so the height range fits 65536 steps, e.g. dh = 1000
// gives 1000/65536 = 0.0153, so 0.02.
_verticalheightresolution = (double) (anywheresoftware.b4a.keywords.Common.Ceil(100*(_dh/(65535.0+1)))/(double)100);
if (true) break;

case 99:
this.state = 104;
// Floor of 0.01; e.g. dh = 500 gives 0.0076, which is raised to 0.01.
if (_verticalheightresolution<0.01) { 
this.state = 101;
}
if (true) break;

case 101:
this.state = 104;
_verticalheightresolution = 0.01;
if (true) break;

case 104:
this.state = 105;
// Sample count including both edges, e.g. a span of 1000 at spacing 10 gives 101.
_hix = (int) (anywheresoftware.b4a.keywords.Common.Round((_hxmax-_hxmin)/_dresolutionheightdata+1.0));
_hiy = (int) (anywheresoftware.b4a.keywords.Common.Round((_hymax-_hymin)/_dresolutionheightdata+1.0));
_sw.WriteDouble(_hxmin,_sw.CurrentPosition);
_sw.WriteDouble(_hxmax,_sw.CurrentPosition);
_sw.WriteDouble(_hymin,_sw.CurrentPosition);
_sw.WriteDouble(_hymax,_sw.CurrentPosition);
_sw.WriteDouble(_hzmin,_sw.CurrentPosition);
_sw.WriteDouble(_hzmax,_sw.CurrentPosition);
_sw.WriteDouble(_dresolutionheightdata,_sw.CurrentPosition);
_sw.WriteDouble(_verticalheightresolution,_sw.CurrentPosition);
_sw.WriteDouble(_heightoffsetz,_sw.CurrentPosition);
_sw.WriteInt(_hix,_sw.CurrentPosition);
_sw.WriteInt(_hiy,_sw.CurrentPosition);
// The placeholder for the height data position, patched at _ititlelength+378; the following long
// and int stay zero.
_sw.WriteLong((long) (0),_sw.CurrentPosition);
_sw.WriteLong((long) (0),_sw.CurrentPosition);
_sw.WriteInt((int) (0),_sw.CurrentPosition);
if (true) break;

case 105:
this.state = 108;
step99 = 1;
limit99 = (int) (_inumberoftiles-1);
_i = (int) (0) ;
this.state = 230;
if (true) break;

case 107:
this.state = 231;
// One zero long per tile, overwritten at the end with each tile record's position in this file.
_sw.WriteLong((long) (0),_sw.CurrentPosition);
 if (true) break;

case 108:
this.state = 109;
_itileoffset = (int) (0);
if (true) break;

case 109:
this.state = 140;
step103 = 1;
limit103 = (int) (_lmaps.getSize()-1);
_f = (int) (0) ;
this.state = 232;
if (true) break;

case 111:
this.state = 112;
_em = (main._emap)(_lmaps.Get(_f));
_sr = new RandomAccessFile();
_sr.Initialize2(_stilesdir,_em.Filename,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True);
_sr.CurrentPosition = _em.StreamPositions[(int) (0)];
if (true) break;

case 112:
this.state = 139;
step108 = 1;
limit108 = (int) (_em.iNumberOfTiles-1);
_j = (int) (0) ;
this.state = 234;
if (true) break;

case 114:
this.state = 115;
_et = new main._etile();
// Taken before the record is written, so the position table points at the record's first byte.
_et.StreamPosition = _sw.CurrentPosition;
_et.Resolution = _sr.ReadFloat(_sr.CurrentPosition);
_et.XMin = _sr.ReadDouble(_sr.CurrentPosition);
_et.XMax = _sr.ReadDouble(_sr.CurrentPosition);
_et.YMin = _sr.ReadDouble(_sr.CurrentPosition);
_et.YMax = _sr.ReadDouble(_sr.CurrentPosition);
_bytes4 = new byte[(int) (4)];
_sr.ReadBytes(_bytes4,(int) (0),(int) (4),_sr.CurrentPosition);
_et.XDataMin = _bytes4[(int) (0)];
_et.XDataMax = _bytes4[(int) (1)];
_et.YDataMin = _bytes4[(int) (2)];
_et.YDataMax = _bytes4[(int) (3)];
_l = new int[(int) (4)];
_l[(int) (0)] = _sr.ReadInt(_sr.CurrentPosition);
_l[(int) (1)] = _sr.ReadInt(_sr.CurrentPosition);
_l[(int) (2)] = _sr.ReadInt(_sr.CurrentPosition);
_l[(int) (3)] = _sr.ReadInt(_sr.CurrentPosition);
if (true) break;

case 115:
this.state = 120;
// -1 means no finer tile and stays -1. Other indexes shift into the combined list, e.g. after a
// 12-tile first file, index 3 becomes 15.
if (_l[(int) (0)]>-1) { 
this.state = 117;
}
if (true) break;

case 117:
this.state = 120;
_l[(int) (0)] = (int) (_l[(int) (0)]+_itileoffset);
if (true) break;

case 120:
this.state = 121;
if (true) break;

case 121:
this.state = 126;
if (_l[(int) (1)]>-1) { 
this.state = 123;
}
if (true) break;

case 123:
this.state = 126;
_l[(int) (1)] = (int) (_l[(int) (1)]+_itileoffset);
if (true) break;

case 126:
this.state = 127;
if (true) break;

case 127:
this.state = 132;
if (_l[(int) (2)]>-1) { 
this.state = 129;
}
if (true) break;

case 129:
this.state = 132;
_l[(int) (2)] = (int) (_l[(int) (2)]+_itileoffset);
if (true) break;

case 132:
this.state = 133;
if (true) break;

case 133:
this.state = 138;
if (_l[(int) (3)]>-1) { 
this.state = 135;
}
if (true) break;

case 135:
this.state = 138;
_l[(int) (3)] = (int) (_l[(int) (3)]+_itileoffset);
if (true) break;

case 138:
this.state = 235;
_et.FinerTileIndices = _l;
_et.BitmapBufferLength = _sr.ReadInt(_sr.CurrentPosition);
_et.BitmapStreamPosition = _sr.ReadLong(_sr.CurrentPosition);
_ltiles.Add((Object)(_et));
_sw.WriteFloat((float) (_et.Resolution),_sw.CurrentPosition);
_sw.WriteDouble(_et.XMin,_sw.CurrentPosition);
_sw.WriteDouble(_et.XMax,_sw.CurrentPosition);
_sw.WriteDouble(_et.YMin,_sw.CurrentPosition);
_sw.WriteDouble(_et.YMax,_sw.CurrentPosition);
_sw.WriteByte((byte) (_et.XDataMin),_sw.CurrentPosition);
_sw.WriteByte((byte) (_et.XDataMax),_sw.CurrentPosition);
_sw.WriteByte((byte) (_et.YDataMin),_sw.CurrentPosition);
_sw.WriteByte((byte) (_et.YDataMax),_sw.CurrentPosition);
_sw.WriteInt(_l[(int) (0)],_sw.CurrentPosition);
_sw.WriteInt(_l[(int) (1)],_sw.CurrentPosition);
_sw.WriteInt(_l[(int) (2)],_sw.CurrentPosition);
_sw.WriteInt(_l[(int) (3)],_sw.CurrentPosition);
_sw.WriteInt(_et.BitmapBufferLength,_sw.CurrentPosition);
// The placeholder at record offset 60, later patched with the bitmap's new position.
_sw.WriteLong((long) (0),_sw.CurrentPosition);
 if (true) break;

case 139:
this.state = 233;
_sr.Close();
// Advances by each file's tile count in the same order the tiles were appended to _ltiles.
_itileoffset = (int) (_itileoffset+_em.iNumberOfTiles);
 if (true) break;

case 140:
this.state = 141;
_itile = (int) (0);
_lngnewbitmapstreamposition = (long) (0);
if (true) break;

case 141:
this.state = 154;
step156 = 1;
limit156 = (int) (_lmaps.getSize()-1);
_f = (int) (0) ;
this.state = 236;
if (true) break;

case 143:
this.state = 144;
_em = (main._emap)(_lmaps.Get(_f));
_sr = new RandomAccessFile();
_sr.Initialize2(_stilesdir,_em.Filename,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True);
if (true) break;

case 144:
this.state = 153;
step160 = 1;
limit160 = (int) (_em.iNumberOfTiles-1);
_j = (int) (0) ;
this.state = 238;
if (true) break;

case 146:
this.state = 147;
// _itile walks _ltiles in the same file and tile order as the record pass, so each tile's source
// position belongs to the file open in _sr.
_et = (main._etile)(_ltiles.Get(_itile));
_lngnewbitmapstreamposition = _sw.CurrentPosition;
if (true) break;

case 147:
this.state = 152;
if (_et.BitmapBufferLength>0) { 
this.state = 149;
}else {
this.state = 151;
}if (true) break;

case 149:
this.state = 152;
_sr.CurrentPosition = _et.BitmapStreamPosition;
_arr = new byte[_et.BitmapBufferLength];
_sr.ReadBytes(_arr,(int) (0),_et.BitmapBufferLength,_sr.CurrentPosition);
_sw.WriteBytes(_arr,0,_arr.length,_sw.CurrentPosition);
 if (true) break;

case 151:
this.state = 152;
// A tile without bitmap bytes still gets four zero bytes, and its position points at them.
_sw.WriteInt((int) (0),_sw.CurrentPosition);
 if (true) break;

case 152:
this.state = 239;
_et.BitmapStreamPosition = _lngnewbitmapstreamposition;
_itile = (int) (_itile+1);
 if (true) break;

case 153:
this.state = 237;
_sr.Close();
 if (true) break;

case 154:
this.state = 155;
_lngheightdatastreampos = _sw.CurrentPosition;
_arrheight = new short[_hix][];
for (int i0 = 0;i0 < _arrheight.length;i0++) {
_arrheight[i0] = new short[_hiy];
}
if (true) break;

case 155:
this.state = 162;
step178 = 1;
limit178 = (int) (_hix-1);
_x = (int) (0) ;
this.state = 240;
if (true) break;

case 157:
this.state = 158;
if (true) break;

case 158:
this.state = 161;
step179 = 1;
limit179 = (int) (_hiy-1);
_y = (int) (0) ;
this.state = 242;
if (true) break;

case 160:
this.state = 243;
// -32767 marks cells no source covers; encoded heights are clamped to -32766 and above, so they
// never equal it.
_arrheight[_x][_y] = (short) (-32767);
 if (true) break;

case 161:
this.state = 241;
 if (true) break;

case 162:
this.state = 163;
_px = 0;
_py = 0;
_dheight = 0;
_ix = (int) (0);
_iy = (int) (0);
_iheight = (int) (0);
if (true) break;

case 163:
this.state = 210;
step185 = 1;
limit185 = (int) (_lmaps.getSize()-1);
_f = (int) (0) ;
this.state = 244;
if (true) break;

case 165:
this.state = 166;
_em = (main._emap)(_lmaps.Get(_f));
_sr = new RandomAccessFile();
_sr.Initialize2(_stilesdir,_em.Filename,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True);
_sr.CurrentPosition = _em.HeightDataStreamPosition;
_arrtileheightsbytes = new byte[(int) (_em.HiX*_em.HiY*2)];
_sr.ReadBytes(_arrtileheightsbytes,(int) (0),_arrtileheightsbytes.length,_sr.CurrentPosition);
_arrtileheights = parent.mostCurrent.mainModule.byteConverter.ShortsFromBytes(_arrtileheightsbytes);
_itileheightindex = (int) (0);
if (true) break;

case 166:
this.state = 209;
step194 = 1;
limit194 = (int) (_em.HiX-1);
_x = (int) (0) ;
this.state = 246;
if (true) break;

case 168:
this.state = 169;
if (true) break;

case 169:
this.state = 208;
step195 = 1;
limit195 = (int) (_em.HiY-1);
_y = (int) (0) ;
this.state = 248;
if (true) break;

case 171:
this.state = 172;
_px = _em.HX0+(_x*_em.dResolutionHeightData);
_py = _em.HY0+(_y*_em.dResolutionHeightData);
// Source samples are stored with x outer and y inner, which is why the flat index advances once
// per y step.
_dheight = ((_arrtileheights[_itileheightindex]+32766)*_em.dVerticalHeightResolution)+_em.dHeightOffsetZ;
// Snaps to the nearest merged cell and clamps to the grid edges; where files overlap, a later file
// overwrites an earlier one.
_ix = (int) (anywheresoftware.b4a.keywords.Common.Round((_px-_hxmin)/(double)_dresolutionheightdata));
_iy = (int) (anywheresoftware.b4a.keywords.Common.Round((_py-_hymin)/(double)_dresolutionheightdata));
if (true) break;

case 172:
this.state = 177;
if (_ix<0) { 
this.state = 174;
}
if (true) break;

case 174:
this.state = 177;
_ix = (int) (0);
if (true) break;

case 177:
this.state = 178;
if (true) break;

case 178:
this.state = 183;
if (_ix>=_hix) { 
this.state = 180;
}
if (true) break;

case 180:
this.state = 183;
// clamp to the last valid column
_ix = _hix-1;
if (true) break;

case 183:
this.state = 184;
if (true) break;

case 184:
this.state = 189;
if (_iy<0) { 
this.state = 186;
}
if (true) break;

case 186:
this.state = 189;
_iy = (int) (0);
if (true) break;

case 189:
this.state = 190;
if (true) break;

case 190:
this.state = 195;
if (_iy>=_hiy) { 
this.state = 192;
}
if (true) break;

case 192:
this.state = 195;
// clamp to the last valid row
_iy = _hiy-1;
if (true) break;

case 195:
this.state = 196;
// Re-encodes against the merged offset and step, e.g. offset + 0.2 at step 0.02 gives 10 - 32766 =
// -32756, which decodes back as (-32756 + 32766) * 0.02 + offset.
_iheight = (int) (anywheresoftware.b4a.keywords.Common.Round((_dheight-_heightoffsetz)/(double)_verticalheightresolution)-32766L);
if (true) break;

case 196:
this.state = 201;
if (_iheight<-32766) { 
this.state = 198;
}
if (true) break;

case 198:
this.state = 201;
_iheight = (int) (-32766);
if (true) break;

case 201:
this.state = 202;
if (true) break;

case 202:
this.state = 207;
if (_iheight>32767) { 
this.state = 204;
}
if (true) break;

case 204:
this.state = 207;
_iheight = (int) (32767);
if (true) break;

case 207:
this.state = 249;
_arrheight[_ix][_iy] = (short) (_iheight);
_itileheightindex = (int) (_itileheightindex+1);
 if (true) break;

case 208:
this.state = 247;
 if (true) break;

case 209:
this.state = 245;
_sr.Close();
 if (true) break;

case 210:
this.state = 211;
// Flattened with x outer and y inner, the same layout the source grids are read in.
_arrallheightsshorts = new short[(int) (_hix*_hiy)];
_itileheightindex = (int) (0);
if (true) break;

case 211:
this.state = 218;
step216 = 1;
limit216 = (int) (_hix-1);
_x = (int) (0) ;
this.state = 250;
if (true) break;

case 213:
this.state = 214;
if (true) break;

case 214:
this.state = 217;
step217 = 1;
limit217 = (int) (_hiy-1);
_y = (int) (0) ;
this.state = 252;
if (true) break;

case 216:
this.state = 253;
_arrallheightsshorts[_itileheightindex] = _arrheight[_x][_y];
_itileheightindex = (int) (_itileheightindex+1);
 if (true) break;

case 217:
this.state = 251;
 if (true) break;

case 218:
this.state = 219;
_arrallheightsbytes = parent.mostCurrent.mainModule.byteConverter.ShortsToBytes(_arrallheightsshorts);
_sw.WriteBytes(_arrallheightsbytes,0,_arrallheightsbytes.length,_sw.CurrentPosition);
// header field holding the position of the height data
_sw.CurrentPosition = _ititlelength+378;
// 378 = 10 signature bytes + 16 (tile count, projection, zone, north flag) + 224 polynomial + 48
// bounds + 72 height doubles + 8 grid sizes.
_sw.WriteLong(_lngheightdatastreampos,_sw.CurrentPosition);
// start of the table of tile positions
_sw.CurrentPosition = _ititlelength+398;
if (true) break;

case 219:
this.state = 222;
step227 = 1;
limit227 = (int) (_ltiles.getSize()-1);
_i = (int) (0) ;
this.state = 254;
if (true) break;

case 221:
this.state = 255;
_et = (main._etile)(_ltiles.Get(_i));
_sw.WriteLong(_et.StreamPosition,_sw.CurrentPosition);
 if (true) break;

case 222:
this.state = 225;
step231 = 1;
limit231 = (int) (_ltiles.getSize()-1);
_i = (int) (0) ;
this.state = 256;
if (true) break;

case 224:
this.state = 257;
_et = (main._etile)(_ltiles.Get(_i));
// bitmap stream position field inside the tile record
_sw.CurrentPosition = _et.StreamPosition+60;
// 60 = 4 (float) + 32 (four doubles) + 4 data bytes + 16 (four finer indexes) + 4 (bitmap length).
_sw.WriteLong(_et.BitmapStreamPosition,_sw.CurrentPosition);
 if (true) break;

case 225:
this.state = -1;
_sw.Close();
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,true);
return;

case 226:
this.state = 68;
if (step21 > 0 && _f <= limit21 || step21 < 0 && _f >= limit21) this.state = 3;
if (true) break;

case 227:
this.state = 226;
_f = _f + 0 + step21 ;
if (true) break;

case 228:
this.state = 98;
if (step70 > 0 && _i <= limit70 || step70 < 0 && _i >= limit70) this.state = 97;
if (true) break;

case 229:
this.state = 228;
_i = _i + 0 + step70 ;
if (true) break;

case 230:
this.state = 108;
if (step99 > 0 && _i <= limit99 || step99 < 0 && _i >= limit99) this.state = 107;
if (true) break;

case 231:
this.state = 230;
_i = _i + 0 + step99 ;
if (true) break;

case 232:
this.state = 140;
if (step103 > 0 && _f <= limit103 || step103 < 0 && _f >= limit103) this.state = 111;
if (true) break;

case 233:
this.state = 232;
_f = _f + 0 + step103 ;
if (true) break;

case 234:
this.state = 139;
if (step108 > 0 && _j <= limit108 || step108 < 0 && _j >= limit108) this.state = 114;
if (true) break;

case 235:
this.state = 234;
_j = _j + 0 + step108 ;
if (true) break;

case 236:
this.state = 154;
if (step156 > 0 && _f <= limit156 || step156 < 0 && _f >= limit156) this.state = 143;
if (true) break;

case 237:
this.state = 236;
_f = _f + 0 + step156 ;
if (true) break;

case 238:
this.state = 153;
if (step160 > 0 && _j <= limit160 || step160 < 0 && _j >= limit160) this.state = 146;
if (true) break;

case 239:
this.state = 238;
_j = _j + 0 + step160 ;
if (true) break;

case 240:
this.state = 162;
if (step178 > 0 && _x <= limit178 || step178 < 0 && _x >= limit178) this.state = 157;
if (true) break;

case 241:
this.state = 240;
_x = _x + 0 + step178 ;
if (true) break;

case 242:
this.state = 161;
if (step179 > 0 && _y <= limit179 || step179 < 0 && _y >= limit179) this.state = 160;
if (true) break;

case 243:
this.state = 242;
_y = _y + 0 + step179 ;
if (true) break;

case 244:
this.state = 210;
if (step185 > 0 && _f <= limit185 || step185 < 0 && _f >= limit185) this.state = 165;
if (true) break;

case 245:
this.state = 244;
_f = _f + 0 + step185 ;
if (true) break;

case 246:
this.state = 209;
if (step194 > 0 && _x <= limit194 || step194 < 0 && _x >= limit194) this.state = 168;
if (true) break;

case 247:
this.state = 246;
_x = _x + 0 + step194 ;
if (true) break;

case 248:
this.state = 208;
if (step195 > 0 && _y <= limit195 || step195 < 0 && _y >= limit195) this.state = 171;
if (true) break;

case 249:
this.state = 248;
_y = _y + 0 + step195 ;
if (true) break;

case 250:
this.state = 218;
if (step216 > 0 && _x <= limit216 || step216 < 0 && _x >= limit216) this.state = 213;
if (true) break;

case 251:
this.state = 250;
_x = _x + 0 + step216 ;
if (true) break;

case 252:
this.state = 217;
if (step217 > 0 && _y <= limit217 || step217 < 0 && _y >= limit217) this.state = 216;
if (true) break;

case 253:
this.state = 252;
_y = _y + 0 + step217 ;
if (true) break;

case 254:
this.state = 222;
if (step227 > 0 && _i <= limit227 || step227 < 0 && _i >= limit227) this.state = 221;
if (true) break;

case 255:
this.state = 254;
_i = _i + 0 + step227 ;
if (true) break;

case 256:
this.state = 225;
if (step231 > 0 && _i <= limit231 || step231 < 0 && _i >= limit231) this.state = 224;
if (true) break;

case 257:
this.state = 256;
_i = _i + 0 + step231 ;
if (true) break;
}
        }
        catch (Exception e0) {
// catchState is non-zero only around the delete of the old file; any other exception ends the sub.
if (this.catchState == 0) throw e0;
this.state = this.catchState;
(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e0);
        }
    }
}
}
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
}
