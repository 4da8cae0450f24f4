package com.milario.planlaufterrain;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;

import java.util.Arrays;

public class helpers {
    public static double minValidElevation = 0;
    public static double degToRad = 0;
    
    // Constants for the WGS84 ellipsoid
    public static double _wgs84_a = 0;
    public static double _wgs84_b = 0;
    public static double halfPi = 0;
    public static double radPerDegree = 0;
    public static double degPerRad = 0;
    public static double _hayford1924_a = 0;
    public static double _hayford1924_inverseflattening = 0;
    public static double _hayford1924_b = 0;
    public static double _bessel1841_a = 0;
    public static double _bessel1841_inverseflattening = 0;
    public static double _bessel1841_b = 0;
    public static double _airy1830_a = 0;
    public static double _airy1830_b = 0;
    
    /**
     * Plain location holder. Initialize sets 0/0, which differs from the -1000/-1000 that
     * parseLocation returns on failure.
     */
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
        }
    }

    /**
     * Parses a tag-per-line track file into its header, pins and tracks. Returns null for an empty
     * filename, a missing file, bytes that fail to decode, or content with fewer than two lines.
     */
    public static main._etrackfile loadTrackFile(anywheresoftware.b4a.BA ba, String filedirectory,String filename) throws Exception {
        main._etrackfile rc = null;
        do {
            if (filename.equals("")) {
                rc = null;
                break;
            }
            if (!Common.File.Exists(filedirectory, filename)) {
                rc = null;
                break;
            }
            boolean readSuccess;
            String str;
            String newline = BA.ObjectToString(Common.Chr((int) (10)));
            byte[] ba1 = Common.File.ReadBytes(filedirectory, filename);

            //Try to read as windows1252
            readSuccess = false;
            str = "";
            try {
                // Windows-1252 is tried first, and UTF-8 only if that decode throws. Each failure
                // is logged and stored as the last exception.
                str = Common.BytesToString(ba1, (int) (0), ba1.length, "Windows-1252");
                readSuccess = true;
            } catch (Exception e2) {
                (ba.processBA == null ? ba : ba.processBA).setLastException(e2);
                Common.LogImpl("530670863", BA.ObjectToString(Common.LastException(ba)), 0);
            }
            if (readSuccess==false) {
                try {
                    //Fall back to UTF8 if Windows-1252 decoding failed
                    str = Common.BytesToString(ba1, (int) (0), ba1.length, "UTF8");
                    readSuccess = true;
                } catch (Exception e2) {
                    (ba.processBA == null ? ba : ba.processBA).setLastException(e2);
                    Common.LogImpl("530670870", BA.ObjectToString(Common.LastException(ba)), 0);
                }
            }

            //File was read - proceed with parsing
            if (readSuccess) {
                // CRLF must be replaced before a lone CR, so a Windows line break becomes one
                // newline, not two.
                str = str.replace(BA.ObjectToString(Common.Chr((int) (13))) + BA.ObjectToString(Common.Chr((int) (10))),
                        newline);
                str = str.replace(BA.ObjectToString(Common.Chr((int) (13))), newline);
                // Breaking after a self-closing "/>" and between adjacent tags puts each tag on
                // its own line, which the line-based scans below rely on.
                str = str.replace("/>", newline);
                str = str.replace("><", ">" + newline + "<");
                String[] astr = Common.Regex.Split(newline, str);
                if (astr != null) {
                    if (astr.length > 1) {
                        String tmp;
                        String[] _filecontentarray = new String[(int) (0)];
                        Arrays.fill(_filecontentarray, "");
                        List _tracklist = new List();
                        _tracklist.Initialize();
                        List _pinlist = new List();
                        _pinlist.Initialize();
                        //Extracting complete header
                        String _header = "";
                        int headerEnd = 0;
                        // The header takes every nonblank line up to and including <ENDOFHEADER>.
                        // Without that marker headerEnd stays 0, the whole file becomes the header
                        // and both scans below start at the first line.
                        for (int i = 0; i <= (int) (astr.length - 1); i++) {
                            tmp = astr[i].trim();
                            String tmpUpper =tmp.toUpperCase();
                            if (!(tmp.equals(""))) {
                                _header += tmp + newline;
                                if (tmpUpper.equals("<ENDOFHEADER>")) {
                                    headerEnd = i;
                                    break;
                                }
                            }
                        }
                        boolean isPinSection=false;
                        // This pass collects pins only; tracks come from a second pass over the
                        // same lines.
                        for (int i = headerEnd; i <= (int) (astr.length - 1); i++) {
                            tmp = astr[i].trim();
                            if (!(tmp.equals(""))) {
                                // This runs before the <PIN> check, so a pin line is never
                                // appended to itself. Once a pin has been seen, every later plain
                                // line (no pin, track or trackpoint tag) is appended to the most
                                // recent pin's description.
                                if (isPinSection==true && _pinlist.getSize()>0) {
                                    if (!(tmp.contains("<PIN>")) && !(tmp.contains("<TRACK>")) && !(tmp.contains("<MTRACK>")) && !(tmp.contains("<TRACKPOINT>"))) {
                                        main._epin p = (main._epin) _pinlist.Get(_pinlist.getSize()-1) ;
                                        p.Description += tmp + newline;
                                    }
                                }
                                if (tmp.contains("<PIN>")) {
                                    isPinSection = true;
                                    main._epin epin1 = new main._epin();
                                    epin1.Name = "";
                                    epin1.Description = "";
                                    // Pins without a class tag get color 4. Class tags include the
                                    // closing '>', so <PINCLASS1> does not match <PINCLASS10>. If
                                    // several class tags appear, the last check wins.
                                    epin1.iColor = 4;
                                    epin1.Elevation=0;
                                    // Everything after <NAME> up to the end of the line becomes
                                    // the name, trimmed.
                                    int ipos = tmp.indexOf("<NAME>");
                                    if (ipos > -1) {
                                        epin1.Name = tmp.substring((int) (ipos + 6)).trim();
                                        if ( epin1.Name == null) {
                                            epin1.Name = "";
                                        }
                                    }
                                    if ((tmp.contains("<PINCLASS1>"))) {
                                        epin1.iColor = 1;
                                    }
                                    if ((tmp.contains("<PINCLASS2>"))) {
                                        epin1.iColor = 2;
                                    }
                                    if ((tmp.contains("<PINCLASS3>"))) {
                                        epin1.iColor = 3;
                                    }
                                    if ((tmp.contains("<PINCLASS4>"))) {
                                        epin1.iColor = 4;
                                    }
                                    if ((tmp.contains("<PINCLASS5>"))) {
                                        epin1.iColor = 5;
                                    }
                                    if ((tmp.contains("<PINCLASS6>"))) {
                                        epin1.iColor = 6;
                                    }
                                    if ((tmp.contains("<PINCLASS7>"))) {
                                        epin1.iColor = 7;
                                    }
                                    if ((tmp.contains("<PINCLASS8>"))) {
                                        epin1.iColor = 8;
                                    }
                                    if ((tmp.contains("<PINCLASS9>"))) {
                                        epin1.iColor = 9;
                                    }
                                    if ((tmp.contains("<PINCLASS10>"))) {
                                        epin1.iColor = 10;
                                    }
                                    // Fields are split on single spaces, so a run of spaces yields
                                    // empty tokens and shifts the indexes. A pin line needs at
                                    // least 7 tokens: index 3 is elevation, 4 latitude, 5
                                    // longitude. If any of them is not numeric, elevation stays 0
                                    // and the coordinates are left unset.
                                    String[] astr1 = Common.Regex.Split(" ", tmp);
                                    if (astr1 != null) {
                                        if (astr1.length >= (int) (7)) {
                                            if ((Common.IsNumber(astr1[3]) && Common.IsNumber(astr1[4]) && Common.IsNumber(astr1[5]))) {
                                                epin1.Latitude = Double.parseDouble(astr1[4]);
                                                epin1.Longitude = Double.parseDouble(astr1[5]);
                                                epin1.Elevation = Double.parseDouble(astr1[3]);
                                            }
                                        }
                                    }
                                    _pinlist.Add(epin1);
                                }
                            }
                        }
                        int i = headerEnd;
                        while (i <= (int) (astr.length - 1)) {
                            tmp = astr[i].trim();
                            if (!(tmp.equals(""))) {
                                if (((tmp.contains("<TRACK>")) || (tmp.contains("<MTRACK>")))) {
                                    main._etrack etrack1 = new main._etrack();
                                    etrack1.Name = "";
                                    if ((tmp.contains("<TRACKCLASS1>"))) {
                                        etrack1.iColor = 1;
                                    }
                                    if ((tmp.contains("<TRACKCLASS2>"))) {
                                        etrack1.iColor = 2;
                                    }
                                    if ((tmp.contains("<TRACKCLASS3>"))) {
                                        etrack1.iColor = 3;
                                    }
                                    if ((tmp.contains("<TRACKCLASS4>"))) {
                                        etrack1.iColor = 4;
                                    }
                                    if ((tmp.contains("<TRACKCLASS5>"))) {
                                        etrack1.iColor = 5;
                                    }
                                    if ((tmp.contains("<TRACKCLASS6>"))) {
                                        etrack1.iColor = 6;
                                    }
                                    if ((tmp.contains("<TRACKCLASS7>"))) {
                                        etrack1.iColor = 7;
                                    }
                                    if ((tmp.contains("<TRACKCLASS8>"))) {
                                        etrack1.iColor = 8;
                                    }
                                    if ((tmp.contains("<TRACKCLASS9>"))) {
                                        etrack1.iColor = 9;
                                    }
                                    if ((tmp.contains("<TRACKCLASS10>"))) {
                                        etrack1.iColor = 10;
                                    }
                                    tmp = tmp.replace("<MTRACK>", "").replace("<TRACK>", "");
                                    // The name is the text left of the first tag that remains once
                                    // the track tag is removed.
                                    etrack1.Name = tmp.substring((int) (0), tmp.indexOf("<")).trim();
                                    List _trackpointlist = new List();
                                    _trackpointlist.Initialize();
                                    // Trackpoints are read from the lines directly after the track
                                    // line and end at the first line without <TRACKPOINT>.
                                    i = i + 1;
                                    tmp = astr[i].trim();
                                    while (tmp.contains("<TRACKPOINT>")) {
                                        // Trackpoint fields sit one position later than on pin
                                        // lines: index 4 is elevation, 5 latitude, 6 longitude.
                                        String[] astr1 = Common.Regex.Split(" ", tmp);
                                        if (astr1 != null) {
                                            if (astr1.length >= (int) (7)) {
                                                if ((Common.IsNumber(astr1[4]) && Common.IsNumber(astr1[5]) && Common.IsNumber(astr1[6]))) {
                                                    main._etrackpoint etrackpoint = new main._etrackpoint();
                                                    etrackpoint.Latitude = Double.parseDouble(astr1[5]);
                                                    etrackpoint.Longitude = Double.parseDouble(astr1[6]);
                                                    etrackpoint.Elevation = Double.parseDouble(astr1[4]);
                                                    _trackpointlist.Add(etrackpoint);
                                                }
                                            }
                                        }
                                        i = i + 1;
                                        if (i >= (int) (astr.length - 1)) {
                                            break;
                                        }
                                        tmp = astr[i].trim();
                                    }
                                    // Tracks with fewer than two valid points are dropped.
                                    if (_trackpointlist.getSize() >= 2) {
                                        //Add track to tracklist
                                        main._etrackpoint[] a = new main._etrackpoint[_trackpointlist.getSize()];
                                        int j=0;
                                        {
                                            int n = a.length;
                                            for (j = 0; j < n; j++) {
                                                a[j] = new main._etrackpoint();
                                            }
                                        }
                                        int step5 = _trackpointlist.getSize() - 1;
                                        j = 0;
                                        while (j <= step5) {
                                            a[j] = (main._etrackpoint) _trackpointlist.Get(j);
                                            j = j + 1;
                                        }
                                        etrack1.Trackpoints = a;
                                        _tracklist.Add(etrack1);
                                    }
                                }
                            }
                            i = i + 1;
                        }
                        rc =new main. _etrackfile();
                        rc.Header = _header;
                        if (_pinlist.getSize() > 0) {
                            main._epin[] a = new main._epin[_pinlist.getSize()];
                            int j=0;
                            {
                                int n = a.length;
                                for (j = 0; j < n; j++) {
                                    a[j] = new main. _epin();
                                }
                            }
                            int step5 = _pinlist.getSize() - 1;
                            j = 0;
                            while (j <= step5) {

                                a[j] = (main._epin) _pinlist.Get(j);
                                // Unnamed pins are called "Pin". Pins is assigned only when at
                                // least one pin was found.
                                if (a[j].Name.equals("")) {
                                    a[j].Name = "Pin";
                                }
                                j = j + 1;
                            }
                            rc.Pins=a;
                        }
                        if (_tracklist.getSize() > 0) {
                            main._etrack[] a = new main._etrack[_tracklist.getSize()];
                            int j=0;
                            {
                                int n = a.length;
                                for (j = 0; j < n; j++) {
                                    a[j] = new main._etrack();
                                }
                            }
                            int step5 = _tracklist.getSize() - 1;
                            j = 0;
                            while (j <= step5) {
                                a[j] = (main._etrack) _tracklist.Get(j);
                                // Unnamed tracks are called "Track". Tracks is assigned only when
                                // at least one track survived.
                                if (a[j].Name.equals("")) {
                                    a[j].Name = "Track";
                                }
                                j = j + 1;
                            }
                            rc.Tracks=a;
                        }
                        break;
                    } else {
                        rc = null;
                        break;
                    }
                } else {
                    rc = null;
                    break;
                }
            }
            else
            {
                rc = null;
                break;
            }
        } while (false);
        return rc;
    }				
    
    public static boolean isPointInPolygon(BA ba, main._epoint[] polygon, double x, double y) throws Exception {
        int i, j;
        boolean c = false;
        i = 0;
        // j trails i and starts at the last vertex, so the closing edge from last to first vertex
        // is tested too. An empty polygon skips the loop and returns false.
        j = polygon.length - 1;
        int _n = polygon.length - 1;
        for (i = 0; i <= _n; i++) {
            // Half-open crossing test: an edge counts only when y lies between its end Y values,
            // lower one included and upper one excluded. A vertex on the ray is thus counted once
            // and horizontal edges never pass, which keeps the division below from hitting zero.
            if ((((polygon[i].Y < y) && (polygon[j].Y >= y)) || ((polygon[j].Y < y) && (polygon[i].Y >= y)))) {
                // Counts edge crossings to the left of the point (even-odd rule); each one flips
                // the result.
                if (polygon[i].X + (y - polygon[i].Y) / (polygon[j].Y - polygon[i].Y) * (polygon[j].X - polygon[i].X) < x) {
                    c = Common.Not(c);
                }
            }
            j = i;
        }
        return c;
    }
    
    
    /**
     * Parses a latitude/longitude pair in degrees, separated by a space or ',', with '.' or ',' as
     * decimal separator. Returns -1000/-1000 when the input is empty, cannot be parsed or is out
     * of range. Initialize is never called here, so IsInitialized stays false on every result.
     */
    public static helpers._egpslocation parseLocation(BA ba, String sourceString) throws Exception {
        int i = 0;
        helpers._egpslocation e;

        //Result is initialised with an invalid location (-1000/-1000)
        //which is returned when parsing fails
        e = new _egpslocation();
        e.Latitude = -1000;
        e.Longitude = -1000;

        if (sourceString == null || sourceString.equals("")) {
            return e;
        }
        
        String tmp;
        tmp = normalizeLocation(ba,sourceString).trim();
                   
        //Determine number of , in the sourceString
        i = 0;
        for (int k = 0; k <= tmp.length() - 1; k++) {
            if (tmp.charAt(k) == BA.ObjectToChar(",")) {
                i++;
            }
        }
        
        //Two values separated by a space
        if (i == 0 || i == 2)
        {
            // Exactly two tokens are required, so a second space between the values makes this
            // format fail.
            String[] str = Common.Regex.Split(" ", tmp);
            if (str != null) {
                if (str.length == 2 && i <= 2)
                {
                    //Remove degree signs and use '.' as decimal separator
                    String lstr1 = str[0].replace("°", "").replace(",",".");
                    String lstr2 = str[1].replace("°", "").replace(",",".");
                    if (Common.IsNumber(lstr1)  && Common.IsNumber(lstr2)) {
                        double lat = Double.parseDouble(lstr1.trim());
                        double lon = Double.parseDouble(lstr2.trim());
                        // Both bounds are inclusive; a value outside them leaves the -1000 result.
                        if ((lat >= -90 && lat <= 90 && lon >= -180 && lon <= 180)) {
                            e.Latitude = lat;
                            e.Longitude = lon;
                            return e;
                        }
                    }
                }
            } 
        }
        
        //Two values separated by ','
        if (i == 1){ 
            // Spaces are removed first so "47.5, 8.3" splits into two clean tokens.
            String[] str = Common.Regex.Split(",", tmp.replace(" ", ""));            
            if (str != null) {
                if (str.length == 2) {
                    String lstr1 = str[0].replace("°", "").replace(",",".");
                    String lstr2 = str[1].replace("°", "").replace(",",".");
                    if (Common.IsNumber(lstr1) && Common.IsNumber(lstr2)) {
                        double lat = Double.parseDouble(lstr1.trim());
                        double lon = Double.parseDouble(lstr2.trim());
                        if ((lat >= -90 && lat <= 90 && lon >= -180 && lon <= 180)) {
                            e.Latitude = lat;
                            e.Longitude = lon;
                            return e;
                        }
                    }
                }
            }
        }
        
        //Two values with ',' as decimal separator, separated by ','
        if (i == 3) { 
            // Example: "47,5, 8,3" becomes "47,5,8,3", splits into four parts and gives lat 47.5,
            // lon 8.3.
            String[] str = Common.Regex.Split(",", tmp.replace(" ", "").replace("°", ""));
            if (str != null) {
                if (str.length == 4) {
                    String lstr1 = str[0]+"."+str[1];
                    String lstr2 = str[2]+"."+str[3];
                    if ( Common.IsNumber(lstr1) && Common.IsNumber(lstr2)) {
                        double lat = Double.parseDouble(lstr1.trim());
                        double lon = Double.parseDouble(lstr2.trim());
                        if ((lat >= -90 && lat <= 90 && lon >= -180 && lon <= 180)) {
                            e.Latitude = lat;
                            e.Longitude = lon;
                        }
                    }
                }
            }
        }
        return e;
    }
    
    /**
     * Sets every static constant; until it runs they are all 0.
     */
    public static String _process_globals() throws Exception{
 minValidElevation = -32767;
 // Pi/180. radPerDegree holds the same value, degPerRad is its inverse 180/pi, and halfPi is pi/2.
 degToRad = 0.017453292519943295;

 _wgs84_a = 6378137;
 _wgs84_b = 6356752.3142;
 halfPi = 1.5707963267948966;
 radPerDegree = 0.017453292519943295;
 degPerRad = 57.29577951308232;
 _hayford1924_a = 6378388;
 _hayford1924_inverseflattening = 297;
 // b = a * (1 - 1/f): 6378388 * 296/297 is about 6356911.946 m. a and f must be assigned before
 // this line.
 _hayford1924_b = _hayford1924_a*(1 -(1/_hayford1924_inverseflattening));
 _bessel1841_a = 6377397.155;
 _bessel1841_inverseflattening = 299.1528128;
 // 6377397.155 * (1 - 1/299.1528128) is about 6356078.963 m.
 _bessel1841_b = _bessel1841_a * (1 - (1 / _bessel1841_inverseflattening));
 _airy1830_a = 6377563.396;
 _airy1830_b = 6356256.909;
		return "";
              }
}
