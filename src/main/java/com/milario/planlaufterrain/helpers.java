/*
 * Converts WGS84 latitude/longitude to and from several projected grids, by a seven-parameter
 * datum shift followed by a projection formula; the formula is picked by the code in index 28 of a
 * map's PolyParams, with a fitted polynomial for any other code. It also reads and writes the
 * binary plfmap header and the binary plftrk track file, parses GPX and text plftrk files and
 * writes both back out. Projected tracks can be densified, measured, simplified, snapped to a
 * route and given heights from the grid stored in the map file. _process_globals must run first,
 * because every ellipsoid axis and angle factor starts at 0.
 */
package com.milario.planlaufterrain;

import android.graphics.Bitmap;
import android.text.Layout;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.CSBuilder;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;

import b4a.example.dateutils;

//
// Datei: helpers.java
//
// Einige Konstanten und statische Funktionen für alle Klassen dieser Anwendung.

public class helpers {

    // === Datentypen ===
    /**
     * Projected grid coordinate. Initialize zeroes all three fields and sets IsInitialized. The
     * conversion methods return instances without calling Initialize.
     * Elevation is only set by Initialize; the Lambert forward conversion leaves it at 0.
     */
    public static class _eprojcoordinate {
        public boolean IsInitialized;
        public double Easting;
        public double Northing;
        public double Elevation; // optionale Höhe
        public void Initialize() {
            IsInitialized = true;
            Easting = 0.0;
            Northing = 0.0;
            Elevation = 0.0;
        }
        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    /**
     * Latitude/longitude pair in degrees.
     * Plain location holder. Initialize sets 0/0, which differs from the -1000/-1000 that
     * parseLocation returns on failure.
     */
    public static class _egpslocation {
        public boolean IsInitialized;
        public double Latitude;
        public double Longitude;

        public void Initialize() {
            IsInitialized = true;
            Latitude = 0.0;
            Longitude = 0.0;
        }
        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    /**
     * Track point produced by interpolateTrack. Distance, CumUp and CumDown are running totals
     * from the first point of the track, and _snaptoroute reads all three and interpolates them
     * between neighbouring points.
     */
    public static class _eprojcoordinatewithdistance {
        public boolean IsInitialized;
        public double Easting;
        public double Northing;
        public double Distance;
        public double Elevation;
        public double CumUp;   // z. B. +10  → CumUp += 10
        public double CumDown; // z. B. -10  → CumDown += 10
        public void Initialize() {
            IsInitialized = true;
            Easting = 0.0;
            Northing = 0.0;
            Distance = 0.0;
            Elevation = 0.0;
            CumUp = 0.0;
            CumDown = 0.0;
        }
        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

/**
 * Totals for a whole route as returned by _computetotaldistance. Distance is the summed planar
 * length after densifying, and CumUp and CumDown are the summed rises and falls of the densified
 * heights, both kept as positive numbers.
 */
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
/**
 * Snapped position returned by _snaptoroute. Angle is PI minus atan2(dNorthing, dEasting) of the
 * local route direction, so a route heading east gives PI, north PI/2, west 0 and south 3·PI/2.
 */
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

    // === Sub-private Variablen ===
    private static helpers mostCurrent = new helpers();
    /**
     * No-data height. _process_globals sets it to -32767, the same raw value combinePlfMapFiles
     * writes for cells no source covers. Every height lookup treats a value at or below it as
     * missing, and returns it when nothing valid is found.
     */
    public static double minValidElevation = 0.0;
    public static double maxValidElevation = 0.0;
    /**
     * Shared conversion factors. They start at 0.0 and must be assigned before any method that
     * reads them is called.
     */
    // Umrechnungsfaktor Grad -> Bogenmaß
    public static double degToRad = 0.0;
    public static double radPerDegree = 0.0;
    public static double degPerRad = 0.0;
    public static double halfPi = 0.0;
    // Constants for the WGS84 ellipsoid
    public static double _wgs84_a = 0.0;
    public static double _wgs84_b = 0.0;
    public static double wgs84Flattening = 0.0;
    public static double wgs84Eccentricity = 0.0;
    public static double wgs84SecondEccentricity = 0.0;
    public static double _hayford1924_a = 0.0;
    public static double _hayford1924_inverseflattening = 0.0;
    public static double _hayford1924_b = 0.0;
    public static double _bessel1841_a = 0.0;
    public static double _bessel1841_inverseflattening = 0.0;
    public static double _bessel1841_b = 0.0;
    public static double _airy1830_a = 0.0;
    public static double _airy1830_b = 0.0;
    public Common __c = null;
    public dateutils _dateutils = null;
    public main _main = null;
    public starter _starter = null;
    public tracker _tracker = null;
    public aws_s3 _aws_s3 = null;
    public httputils2service _httputils2service = null;
    public xuiviewsutils _xuiviewsutils = null;

    /**
     * Always throws, because the module is used only through its static methods and has no object
     * to hand out.
     */
    public static Object getObject() {
        throw new RuntimeException("Code module does not support this method.");
    }

    /**
     * Keeps bits 0 to 7, so 0x123456 gives 0x56. The ba argument is not used, which is also true
     * of the next two methods.
     */
    public static int lowByte(BA ba, int x) throws Exception {
        return Bit.And(x, 255);
    }

    /**
     * Masks bits 8 to 15 and shifts them down, so 0x123456 gives 0x34. The unsigned shift keeps
     * the result in 0..255.
     */
    public static int secondByte(BA ba, int x) throws Exception {
        return Bit.UnsignedShiftRight(Bit.And(x, 0xff00), 8);
    }

    /**
     * Masks bits 16 to 23 and shifts them down, so 0x123456 gives 0x12.
     */
    public static int thirdByte(BA ba, int x) throws Exception {
        return Bit.UnsignedShiftRight(Bit.And(x, 0xff0000), 16);
    }

    /**
     * Packs the int into four bytes with a ByteConverter and returns them as hex text, eight hex
     * digits in the converter's byte order.
     */
    public static String intToHex(BA ba, int value) throws Exception {
        ByteConverter bc = new ByteConverter();
        return bc.HexFromBytes(bc.IntsToBytes(new int[]  {value}));
    }

    /**
     * Creates the merge sub with a null parent and resumes it at once on the process BA. The state
     * machine has no wait states, so the whole merge has finished, or thrown, before the wrapper
     * is returned.
     */
    public static Common.ResumableSubWrapper combinePlfMapFiles(BA ba, String tilesDirectory,
                                                     List mapFiles,
                                                     String outputDirectory,
                                                     String outputFileName) throws Exception {
        ResumableSub_CombinePLFMAPFiles rsub = new ResumableSub_CombinePLFMAPFiles(null, ba, tilesDirectory, mapFiles, outputDirectory, outputFileName);
        rsub.resume(ba.processBA != null ? ba.processBA : ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Splits decimal degrees into whole degrees, whole minutes and fractional seconds, with the
     * hemisphere kept in flags. Latitude -47.5125 gives LatIsNorth false, 47 degrees, then
     * 0.5125·60 = 30.75, so 30 minutes, then 0.75·60 = 45.0 seconds. Zero counts as north and as
     * east.
     */
    public static main._egpsdegminsec degreesToDegMinSec(BA ba, double latitude, double longitude) throws Exception {
        final main._egpsdegminsec coords = new main._egpsdegminsec();
        if (latitude < 0.) {
            coords.LatIsNorth = false;
        }
        else {
            coords.LatIsNorth = true;
        }
        if (longitude < 0.) {
            coords.LonIsWest = true;
        }
        else {
            coords.LonIsWest = false;
        }
        // The parts are built from absolute values, because the sign already lives in LatIsNorth
        // and LonIsWest.
        double d = Common.Abs(latitude);
        double f = Common.Abs(longitude);
        // -> Degrees
        coords.LatDeg = (int) Common.Floor(d);
        double x = (d - coords.LatDeg) * 60;
        coords.LatMin = (int) Common.Floor(x);
        coords.LatSec = (x - coords.LatMin) * 60;
        coords.LonDeg = (int) Common.Floor(f);
        double y = (f - coords.LonDeg) * 60;
        coords.LonMin = (int) Common.Floor(y);
        coords.LonSec = (y - coords.LonMin) * 60;
        return coords;
    }

    /**
     * Inverse of degreesToDegMinSec: degrees + minutes/60 + seconds/3600, negated for south or
     * west. 47 degrees 30 minutes 45 seconds gives 47 + 0.5 + 0.0125 = 47.5125.
     */
    public static _egpslocation degMinSecToLocation(BA ba, main._egpsdegminsec degMinSec) throws Exception {
        final _egpslocation location = new _egpslocation();
        location.Latitude = degMinSec.LatDeg + (1. / 60) * degMinSec.LatMin + (1. / 3600) * degMinSec.LatSec;
        if (!degMinSec.LatIsNorth) {
            location.Latitude *= -1;
        }
        location.Longitude = degMinSec.LonDeg + (1. / 60) * degMinSec.LonMin + (1. / 3600) * degMinSec.LonSec;
        if (degMinSec.LonIsWest) {
            location.Longitude *= -1;
        }
        return location;
    }

    /**
     * Formats a duration as hh:mm:ss with at least two digits per field. Hours are total hours, so
     * they do not wrap at 24; minutes and seconds come from the remainders modulo one hour and
     * modulo one minute. For 3,725,000 ms this gives 1 hour, then 125,000 ms left in the hour, so
     * 2 minutes, then 5,000 ms left in the minute, so 5 seconds: 01:02:05.
     */
    public static String formatDuration(BA ba, long milliseconds) throws Exception {
        double msInHour = milliseconds % 3600000L;
        double msInMinute = milliseconds % 60000L;
        return Common.NumberFormat((int) (milliseconds / (double)3600000), 2, 0) + ":" + Common.NumberFormat((int) (msInHour / (double)60000), 2, 0) + ":" + Common.NumberFormat((int) (msInMinute / (double)1000), 2, 0);
    }

    /**
     * Turns a light markup string into styled text. Each segment starts at a '<', and the two
     * characters after it pick its style: 'b>' is bold in the normal typeface, 'u>' the bold
     * typeface at emphSize, 'l>' a glyph from the solid typeface followed by the text, and '>'
     * plain text. A segment with any other two-character tag is dropped along with its text.
     */
    public static CSBuilder buildHtmlText(BA ba, final String text, final TypefaceWrapper normal, final TypefaceWrapper bold, final TypefaceWrapper solid, final float size, final float emphSize, final float imageSizeFactor) throws Exception {
        final CSBuilder CS = new CSBuilder();
        CS.Initialize().Alignment(BA.getEnumFromString(Layout.Alignment.class,"ALIGN_LEFT"));
        CS.Typeface(normal.getObject()).Size((int) size);
        // Prefixing "<>" turns the text before the first tag into a plain '>' segment. For "Hi
        // <b>there<>!" the split gives "", ">Hi ", "b>there" and ">!", so index 0 is always empty
        // and the loop starts at 1.
        String token = "<>" + text;
        String[] tokens = anywheresoftware.b4a.keywords.Common.Regex.Split("<", token);
        if ((tokens != null && tokens.length > 1)) {
            int end = tokens.length - 1;
            for (int i = 1; i <= end; i = i + 1) {
                // Two '<' characters in a row leave an empty piece, which is skipped.
                if (tokens[i].equals("")) {
                    continue;
                }
                String tag;
                String content;
                if (tokens[i].startsWith(">")) {
                    content = tokens[i].substring(1);
                    tag = ">";
                }
                else {
                    // A tag is exactly two characters, a letter and '>', and the rest of the piece
                    // is the styled text.
                    tag = tokens[i].substring(0, 2);
                    content = tokens[i].substring(2);
                }
                // Each tag's case closes every style it opens, so switching back to the plain ">"
                // tag pops nothing.
                if (!content.equals("")) {
                    switch (BA.switchObjectToInt(tag,">","b>","u>","l>")) {
                        case 0:
                            CS.Append(BA.ObjectToCharSequence(content)); // nothing
                            break;
                        case 1:
                            CS.Typeface(normal.getObject()).Size((int) size).Bold().Append(BA.ObjectToCharSequence(content)).Pop().Pop().Pop(); // bold
                            break;
                        case 2:
                            CS.Typeface(bold.getObject()).Size((int) emphSize).Append(BA.ObjectToCharSequence(content)).Pop().Pop();
                            break;
                        case 3:
                            // Draws Chr(0xe157) from the solid typeface at size imageSizeFactor,
                            // shifted vertically by a fifth of that size, and pops those three
                            // styles. It then appends a space and the segment text in the outer
                            // style. With imageSizeFactor 20 the glyph is drawn at size 20 with a
                            // shift of 4.
                            CS.Typeface(solid.getObject()).Size((int) imageSizeFactor).VerticalAlign((int) (imageSizeFactor / (double)5) ).Append(BA.ObjectToCharSequence(Common.Chr(0xe157))).Pop().Pop().Pop().Append(BA.ObjectToCharSequence(" " + content)); // img
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // Closes the alignment, typeface and size pushed at the start.
        CS.PopAll();
        return CS;
    }

    /**
     * Densifies a projected track so no two consecutive points are more than interpolateDistance
     * apart, and adds running distance and ascent/descent. Returns null for a null or one-point
     * input. Pins are kept as they are. An inserted point takes its height from the map file when
     * useElevationFromBundledMap is set and the map gives a valid value, and otherwise lies on the
     * straight line between the two pin heights. The map file is opened even when the flag is off,
     * so baseMapInfo must name a readable file.
     */
    public static _eprojcoordinatewithdistance[] interpolateTrack(BA ba, final _eprojcoordinate[] pins,
                                                                  final double interpolateDistance,
                                                                  final main._emap baseMapInfo,
                                                                  final boolean useElevationFromBundledMap) throws Exception {
        if (pins == null) {
            return (_eprojcoordinatewithdistance[]) anywheresoftware.b4a.keywords.Common.Null;
        }
        else {
            if (pins.length < 2) {
                return (_eprojcoordinatewithdistance[]) anywheresoftware.b4a.keywords.Common.Null;
            }
        }
        final List eastings = new List();
        eastings.Initialize();
        final List northings = new List();
        northings.Initialize();
        final List elevations = new List();
        elevations.Initialize();
        // Comparing squared lengths avoids a square root for segments that need no filling.
        final double squaredInterpolateDistance = interpolateDistance * interpolateDistance;
        // A single file handle serves every height lookup and is closed once the loop ends or throws.
        anywheresoftware.b4a.randomaccessfile.RandomAccessFile RAF = new anywheresoftware.b4a.randomaccessfile.RandomAccessFile();
        RAF.Initialize2(main.mapDirectory, baseMapInfo.Filename, true, true);
        try {
        // Each pass adds pin i and the points strictly between pin i and pin i+1. The last pin is
        // added after the loop, so every pin appears exactly once.
        for (int i = 0; i <= pins.length - 2; i++) {
            eastings.Add(pins[i].Easting);
            northings.Add(pins[i].Northing);
            elevations.Add(pins[i].Elevation);
            double deltaX = pins[i+1].Easting - pins[i].Easting;
            double deltaY = pins[i+1].Northing - pins[i].Northing;
            double deltaZ = pins[i+1].Elevation - pins[i].Elevation;
            double d = deltaX * deltaX + deltaY * deltaY; // Quadrat der Distanz zum nächsten Punkt
            if (d > squaredInterpolateDistance) {
                // nächster Punkt ist weiter weg als eine Interpolationsdistanz!
                // -> Distanz in interpolierten Schritten berechnen
                int segments = (int) (Common.Ceil(Common.Sqrt(d) / interpolateDistance) - 1.0);
                if (segments > 0) {
                    for (int s = 1; s <= segments; s++) {
                        double f = (double)s / (segments + 1);
                        double e = deltaX * f + pins[i].Easting;
                        double n = deltaY * f + pins[i].Northing;
                        eastings.Add(e);
                        northings.Add(n);
                        if (useElevationFromBundledMap) {
                            double ev = _getheight_fromfile(ba, baseMapInfo, e, n, RAF, true);
                            // A map value at or below minValidElevation means no data, so the
                            // point falls back to the straight line between the pins. Pins at 400
                            // m and 430 m give 410 m at fraction 1/3.
                            if (ev > minValidElevation) {
                                elevations.Add(ev);
                            }
                            else {
                                elevations.Add(pins[i].Elevation + deltaZ * f);
                            }
                        }
                        else {
                            elevations.Add(pins[i].Elevation + deltaZ * f);
                        }
                    }
                }
            }
        }
        } finally {
            RAF.Close();
        }
        // The final pin closes the list, so the result always ends exactly on the last input
        // point.
        eastings.Add(pins[pins.length - 1].Easting);
        northings.Add(pins[pins.length - 1].Northing);
        elevations.Add(pins[pins.length - 1].Elevation);
        final _eprojcoordinatewithdistance[] interpolatedTrack = new _eprojcoordinatewithdistance[eastings.getSize()];
        for (int i = 0; i < interpolatedTrack.length; i++) {
            interpolatedTrack[i] = new _eprojcoordinatewithdistance();
        }
        double elevationd;
        double elevationd0 = 0;
        double cumUp = 0;
        double cumDown = 0;
        double distance = 0;
        // The previous point starts as the first point, so the first step adds 0 and the first
        // Distance is 0.
        double eastingd0 = BA.ObjectToNumber(eastings.Get(0));
        double northingd0 = BA.ObjectToNumber(northings.Get(0));
        // Distance, CumUp and CumDown stored on a point are the totals up to and including that
        // point, because each one is recorded after its step is added. For points at 0, 10 and
        // 30 m along a line, Distance reads 0, 10 and 30.
        for (int i = 0, j = eastings.getSize() - 1; i <= j; i++) {
            _eprojcoordinatewithdistance coordwithdistance = new _eprojcoordinatewithdistance();
            coordwithdistance.Easting = BA.ObjectToNumber(eastings.Get(i));
            coordwithdistance.Northing = BA.ObjectToNumber(northings.Get(i));
            coordwithdistance.Elevation = BA.ObjectToNumber(elevations.Get(i));
            distance = distance + Common.Sqrt((coordwithdistance.Northing - northingd0) * (coordwithdistance.Northing - northingd0) + (coordwithdistance.Easting - eastingd0) * (coordwithdistance.Easting - eastingd0));
            eastingd0 = coordwithdistance.Easting;
            northingd0 = coordwithdistance.Northing;
            elevationd = BA.ObjectToNumber(elevations.Get(i));
            // The first point has no predecessor and adds nothing. Each later rise adds to cumUp
            // and each drop adds its size to cumDown, so heights 100, 105 and 102 give CumUp 5 and
            // CumDown 3 on the last point. A change of exactly zero counts as a rise of 0.
            if (i > 0) {
                double de = elevationd - elevationd0;
                if (de >= 0) {
                    cumUp = cumUp + de;
                }
                else {
                    cumDown = cumDown - de;
                }
            }
            elevationd0 = elevationd;
            coordwithdistance.Distance = distance;
            coordwithdistance.CumUp = cumUp;
            coordwithdistance.CumDown = cumDown;
            interpolatedTrack[i] = coordwithdistance;
        }
        return interpolatedTrack;
    }

    /**
     * Builds GPX 1.1 text with a wpt for each pin and a trk holding one trkseg for each track that
     * has points. Returns "" for a null file or for a file with neither pins nor tracks.
     * Coordinates are written with exactly six decimals and heights with two. The metadata name is
     * the file name without ".plftrk".
     */
    public static String buildGpxString(BA ba, final main._etrackfile track) throws Exception {
        if (track == null) {
            return "";
        }
        final int pins, tracks;
        if (track.Pins != null) {
            pins = track.Pins.length;
        }
        else {
            pins = 0;
        }
        if (track.Tracks != null) {
            tracks = track.Tracks.length;
        }
        else {
            tracks = 0;
        }
        if (pins == 0 && tracks == 0) {
            return "";
        }
        final String filename = track.Filename.replace(".plftrk", "");
        final anywheresoftware.b4a.keywords.StringBuilderWrapper SB = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
        SB.Initialize();
        SB.Append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").Append("\n");
        SB.Append("<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" version=\"1.1\" creator=\"milario/TERRAIN\">").Append("\n");
        SB.Append(" <metadata>").Append("\n");
        // The '&' is replaced before '<' and '>'. Done afterwards, it would also hit the '&' of
        // the new &lt; and &gt; and turn them into &amp;lt; and &amp;gt;.
        SB.Append(" <name>"+filename.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")+"</name>").Append("\n");
        SB.Append(" </metadata>").Append("\n");
        if (pins > 0) {
            for (int p = 0; p <= pins - 1; p++) {
                final main._epin pin = track.Pins[p];
                // Digit grouping is off, and a decimal comma from the locale is turned into the
                // point that GPX needs, so 47,123456 becomes 47.123456.
                final String lat = anywheresoftware.b4a.keywords.Common.NumberFormat2(pin.Latitude, 1, 6, 6, false).replace(",", ".");
                final String lon = anywheresoftware.b4a.keywords.Common.NumberFormat2(pin.Longitude, 1, 6, 6, false).replace(",", ".");
                final String ele = anywheresoftware.b4a.keywords.Common.NumberFormat2(pin.Elevation, 1, 2, 2, false).replace(",", ".");
                SB.Append("<wpt lat=\""+lat+"\" lon=\""+lon+"\">").Append("\n");
                SB.Append(" <ele>"+ele+"</ele>").Append("\n");
                if (pin.Name != null && !pin.Name.equals("")) {
                    // Pin names and descriptions are trimmed and escaped like the file name, and
                    // an empty one gets no element.
                    SB.Append(" <name>"+pin.Name.trim().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")+"</name>").Append("\n");
                }
                if (pin.Description != null && !pin.Description.equals("")) {
                    SB.Append(" <desc>"+pin.Description.trim().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")+"</desc>").Append("\n");
                }
                SB.Append("</wpt>").Append("\n");
            }
        }
        if (tracks > 0) {
            for (int t = 0; t <= tracks - 1; t++) {
                final main._etrack internalTrack = track.Tracks[t];
                // A track without points is left out entirely, so no empty trk element is written.
                if (!(internalTrack.Trackpoints != null && internalTrack.Trackpoints.length > 0)) {
                    continue;
                }
                SB.Append(" <trk>").Append("\n");
                if (internalTrack.Name != null && !internalTrack.Name.equals("")) {
                    SB.Append("  <name>"+internalTrack.Name.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")+"</name>").Append("\n");
                }
                SB.Append("  <trkseg>").Append("\n");
                for (int p = 0; p <= internalTrack.Trackpoints.length - 1; p++) {
                    final String lat = anywheresoftware.b4a.keywords.Common.NumberFormat2(internalTrack.Trackpoints[p].Latitude, 1, 6, 6, false).replace(",", ".");
                    final String lon = anywheresoftware.b4a.keywords.Common.NumberFormat2(internalTrack.Trackpoints[p].Longitude, 1, 6, 6, false).replace(",", ".");
                    final String ele = anywheresoftware.b4a.keywords.Common.NumberFormat2(internalTrack.Trackpoints[p].Elevation, 1, 2, 2, false).replace(",", ".");
                    SB.Append("   <trkpt lat=\""+lat+"\" lon=\""+lon+"\">").Append("\n");
                    SB.Append("   <ele>"+ele+"</ele>").Append("\n");
                    SB.Append("   </trkpt>").Append("\n");
                }
                SB.Append("  </trkseg>").Append("\n");
                SB.Append(" </trk>").Append("\n");
            }
        }
        SB.Append("</gpx>").Append("\n");
        // All line breaks are built as LF and turned into CR LF in a single pass at the end.
        return SB.ToString().replace("\n", BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(13))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(10)));
    }

    /**
     * Serialisiert eine etrackfile zu Text im .plftrk-Format.
     */
    public static String buildTrackFileText(final BA ba, main._etrackfile etf, double[] trafo) throws Exception {
        // Returns "" for a null file or for one with neither pins nor tracks. Otherwise the text
        // holds a generated header line, the kept lines of the old header, then a PIN block for
        // each pin and a TRACK block for each track that has points, in the form loadTrackFile
        // reads back. trafo is passed to toProjectedCoordinate to fill the easting and northing
        // columns.
        if (etf == null) return "";

        int nPins = 0;
        if (etf.Pins != null) nPins = etf.Pins.length;

        int nTracks = 0;
        if (etf.Tracks != null) nTracks = etf.Tracks.length;

        if (nPins == 0 && nTracks == 0) {
            return "";
        }

        String mapName = etf.Filename.replace(".plftrk", "");

        StringBuilderWrapper sb = new StringBuilderWrapper();
        sb.Initialize();

        // Header wiederherstellen mit Map-Namen
        sb.Append("<PLANLAUFTERRAINAPP> " + mapName + " </PLANLAUFTERRAINAPP>\n");
        sb.Append("\n");

        // Alten Header behalten, App-spezifische Tags rausfiltern
        if (etf.Header != null && !BA.ObjectToString(etf.Header).equals("")) {
            String origHeader = BA.ObjectToString(etf.Header);
            // Header-Zeilenumbrüche normalisieren
            origHeader = origHeader.replace(BA.ObjectToString(Common.Chr(13)) + BA.ObjectToString(Common.Chr(10)), "\n");
            // Nur App-spezifische Tags überspringen, alles andere behalten
            Regex r = Common.Regex;
            // The old header is split on LF after its CR LF pairs are folded, and each kept line
            // is appended with a single LF.
            String[] lines = r.Split("\n", origHeader);
            if (lines != null && lines.length > 0) {
                for (int i = 0; i <= lines.length - 1; i++) {
                    // Only lines naming one of these app tags are dropped. Any other text,
                    // including an <ENDOFHEADER> line, is copied unchanged.
                    if (!lines[i].contains("<PLANLAUFTERRAIN")
                    && !lines[i].contains("</PLANLAUFTERRAIN")
                    && !lines[i].contains("<CUSTOMPINLINES>")
                    && !lines[i].contains("<OBSERVEROFFSETS>")
                    && !lines[i].contains("<PINGROUP>")
                    && !lines[i].contains("<PINGROUPNAME>")
                    && !lines[i].contains("<TRACKGROUP>")
                    && !lines[i].contains("<TRACKGROUPNAME>")) {
                        sb.Append(lines[i] + "\n");
                    }
                }
            }
        }

        sb.Append("\n");

        // Pins
        if (nPins > 0) {
            for (int i = 0; i <= nPins - 1; i++) {
                final main._epin p = etf.Pins[i];

                String strLat = Common.NumberFormat2(p.Latitude, 1, 6, 6, false).replace(",", ".");
                String strLon = Common.NumberFormat2(p.Longitude, 1, 6, 6, false).replace(",", ".");
                String strElev = Common.NumberFormat2(p.Elevation, 1, 2, 2, false).replace(",", ".");
                // Easting and northing come from trafo, so they are in the grid selected by
                // trafo[28] or come from its polynomial fit. With a null trafo, or one too short
                // to have index 28, both are 0.0.
                final helpers._eprojcoordinate pr = toProjectedCoordinate(ba, p.Latitude, p.Longitude, trafo);
                String strEasting = Common.NumberFormat2(pr.Easting, 1, 1, 1, false).replace(",", ".");
                String strNorthing = Common.NumberFormat2(pr.Northing, 1, 1, 1, false).replace(",", ".");

                String pinName = "Pin";
                if (p.Name != null && !BA.ObjectToString(p.Name).equals("")) {
                    pinName = BA.ObjectToString(p.Name);
                }

                // Written as "<PIN> E N elevation lat lon <PINCLASSc> <NAME> name". loadTrackFile
                // splits this line on single spaces and reads tokens 3, 4 and 5 as elevation,
                // latitude and longitude, and everything after "<NAME>" as the name, so the
                // columns must stay in this order.
                sb.Append("<PIN> " + strEasting + " " + strNorthing +
                " " + strElev + " " + strLat + " " + strLon +
                " <PINCLASS" + BA.NumberToString(p.iColor) + "> <NAME> " + pinName + "\n");

                // Description lines follow the PIN line. loadTrackFile appends every later line
                // that is not a PIN, TRACK, MTRACK or TRACKPOINT line to the last pin's
                // description. The blank line after each pin is skipped when the file is read.
                if (p.Description != null && !BA.ObjectToString(p.Description).equals("")) {
                    String desc = BA.ObjectToString(p.Description);
                    desc = desc.replace(BA.ObjectToString(Common.Chr(13)) + BA.ObjectToString(Common.Chr(10)), "\n");
                    sb.Append(desc + "\n");
                }

                sb.Append("\n");
            }
        }

        // Tracks
        if (nTracks > 0) {
            for (int i = 0; i <= nTracks - 1; i++) {
                final main._etrack tv = etf.Tracks[i];
                if (tv.Trackpoints == null || tv.Trackpoints.length <= 0) continue;

                String trackName = "Track";
                if (tv.Name != null && !BA.ObjectToString(tv.Name).equals("")) {
                    trackName = BA.ObjectToString(tv.Name);
                }

                // Aktueller Zeitstempel als JJJJMMTThhmmss
                long nativeTs = DateTime.getNow();
                String strDate = BA.NumberToString(DateTime.GetYear(nativeTs))
                + Common.NumberFormat(DateTime.GetMonth(nativeTs), 2, 0)
                + Common.NumberFormat(DateTime.GetDayOfMonth(nativeTs), 2, 0)
                + Common.NumberFormat(DateTime.GetHour(nativeTs), 2, 0)
                + Common.NumberFormat(DateTime.GetMinute(nativeTs), 2, 0)
                + Common.NumberFormat(DateTime.GetSecond(nativeTs), 2, 0);

                sb.Append("<TRACK> " + trackName + " <" + strDate + "> <TRACKCLASS" + BA.NumberToString(tv.iColor) + ">\n");

                int nTp = tv.Trackpoints.length;
                for (int j = 0; j <= nTp - 1; j++) {
                    String strTLat = Common.NumberFormat2(tv.Trackpoints[j].Latitude, 1, 6, 6, false).replace(",", ".");
                    String strTLon = Common.NumberFormat2(tv.Trackpoints[j].Longitude, 1, 6, 6, false).replace(",", ".");
                    String strTElev = Common.NumberFormat2(tv.Trackpoints[j].Elevation, 1, 2, 2, false).replace(",", ".");
                    final helpers._eprojcoordinate pr2 = toProjectedCoordinate(ba, tv.Trackpoints[j].Latitude, tv.Trackpoints[j].Longitude, trafo);
                    String strTEasting = Common.NumberFormat2(pr2.Easting, 1, 1, 1, false).replace(",", ".");
                    String strTNorthing = Common.NumberFormat2(pr2.Northing, 1, 1, 1, false).replace(",", ".");

                    // Written as "<TRACKPOINT> j E N elevation lat lon". The loader needs at least
                    // 7 tokens and reads tokens 4, 5 and 6 as elevation, latitude and longitude.
                    sb.Append("<TRACKPOINT> " + BA.NumberToString(j) + " " + strTEasting + " " + strTNorthing +
                    " " + strTElev + " " + strTLat + " " + strTLon + "\n");
                }

                sb.Append("\n");
            }
        }

        // Cleanup: Triple-Newlines entfernen, dann \n -> \r\n
        String text = sb.ToString();
        // Blank lines can pile up where the header and the blank line after each pin meet. This
        // collapses runs of three line breaks to two before CR LF is applied.
        text = text.replace("\n\n\n", "\n\n");
        text = text.replace("\n", BA.ObjectToString(Common.Chr(13)) + BA.ObjectToString(Common.Chr(10)));

        return text;
    }

    /**
     * HTML-Entities ersetzen bzw. entfernen.
     */
    public static String replaceHtmlEntities(final BA ba, String s) throws Exception {
        // The nested &amp;lt; and &amp;gt; patterns must run before the plain &amp;lt; and
        // &amp;gt; replacements at the end, or they would no longer match.
        s = s.replace("&amp;amp;auml;", "ä");
        // Entities that were escaped twice, such as &amp;amp;ouml;, become the plain character in
        // one step.
        s = s.replace("&amp;amp;ouml;", "ö");
        s = s.replace("&amp;amp;uuml;", "ü");
        s = s.replace("&amp;amp;Auml;", "Ä");
        s = s.replace("&amp;amp;Ouml;", "Ö");
        s = s.replace("&amp;amp;Uuml;", "Ü");
        s = s.replace("&amp;amp;szlig;", "ß");
        s = s.replace("&amp;amp;bdquo;", "\"");
        s = s.replace("&amp;amp;lsquo;", "\"");
        s = s.replace("&amp;amp;rsquo;", "\"");
        s = s.replace("&amp;amp;sbquo;", "\"");
        s = s.replace("&amp;amp;ldquo;", "\"");
        s = s.replace("&amp;amp;rdquo;", "\"");
        s = s.replace("&amp;amp;bdquo;", "\"");
        s = s.replace("&amp;quot;", "\"");
        // The paired break and bold-paragraph patterns run before the single &amp;lt;br&amp;gt;
        // and &amp;lt;/p&amp;gt; patterns, so such a pair becomes one space instead of two.
        s = s.replace("&amp;lt;br&amp;gt;&amp;lt;br&amp;gt;", " ");
        s = s.replace("&amp;lt;/b&amp;gt;&amp;lt;/p&amp;gt;", " ");
        s = s.replace("&amp;lt;br&amp;gt;", " ");
        s = s.replace("&amp;lt;b&amp;gt;", " ");
        s = s.replace("&amp;lt;/p&amp;gt;", " ");
        s = s.replace("&amp;lt;p&amp;gt;", " ");
        // &#xD; is a carriage return written as a character reference, and it becomes a space like
        // the HTML breaks.
        s = s.replace("&#xD;", " ");
        s = s.replace("&amp;amp;eacute;", "e");
        s = s.replace("&amp;amp;Eacute;", "E");
        s = s.replace("&amp;amp;egrave;", "è");
        s = s.replace("&amp;amp;Egrave;", "È");
        s = s.replace("&amp;amp;ndash;", "-");
        s = s.replace("&amp;amp;nbsp;", " ");
        s = s.replace("&amp;lt;br /&amp;gt;", " ");
        s = s.replace("&amp;lt;br /&amp;gt;", "");
        s = s.replace("&amp;gt;", ">");
        s = s.replace("&amp;lt;", "<");
        return s;
    }

    /**
     * Euklidischer Abstand zwischen zwei 2D-Punkten.
     */
    public static double _distance_point_point(final BA ba, double x1, double y1, double x2, double y2) throws Exception {
        double dx = x2 - x1;
        double dy = y2 - y1;
        return Common.Sqrt(dx * dx + dy * dy);
    }

    /**
     * Senkrechter Abstand von Punkt X3Y3 zur Geraden durch X1Y1 und X2Y2.
     * 1E20 wenn Anfangs- und Endpunkt identisch.
     */
    public static double _distance_point2d_line(final BA ba, double x1, double y1,
    double x2, double y2, double x3, double y3) throws Exception {
        // Vektor P3->P1
        double v1x = x1 - x3;
        double v1y = y1 - y3;
        // Vektor P1->P2
        double v2x = x2 - x1;
        double v2y = y2 - y1;
        // Betrag von P1->P2
        double b = Common.Sqrt(v2x * v2x + v2y * v2y);
        // A zero-length base has no direction. The large value means _simplifypoints keeps any
        // point whose two neighbours coincide, because 1E20 never falls within its threshold.
        if (b == 0) {
            return 1E20;
        }
        // The 2D cross product of P3→P1 and P1→P2 is the area of the parallelogram they span, and
        // dividing it by the base length gives the height. For P1 (0,0), P2 (10,0) and P3 (5,3):
        // v1 = (-5,-3), v2 = (10,0), the cross product is 30, and 30/10 = 3. The distance is to
        // the infinite line, not to the segment.
        double dist = (v1x * v2y - v1y * v2x);
        // The square root of the square is the absolute value, so the side of the line the point
        // lies on does not matter.
        return Common.Sqrt(dist * dist) / b;
    }

    /**
     * Haversine-Distanz zwischen zwei Koordinaten in Metern.
     */
    public static double haversineDistance(final BA ba, double lat1, double lon1, double lat2, double lon2) throws Exception {
        // Great-circle distance on a sphere of radius 6,371,000 m. Angles are converted through
        // radPerDegree, which _process_globals must have set. One degree of latitude at the same
        // longitude gives c = 0.017453 rad, about 111,195 m.
        double lat1Rad = radPerDegree * lat1;
        double lat2Rad = radPerDegree * lat2;
        double deltaLon = (lon2 - lon1) * radPerDegree;
        double sinHalfLat = Common.Sin((lat2Rad - lat1Rad) / 2);
        double sinHalfLon = Common.Sin(deltaLon / 2);
        double a = Common.Cos(lat1Rad) * Common.Cos(lat2Rad) * sinHalfLon * sinHalfLon + sinHalfLat * sinHalfLat;
        double c = Common.ATan2(Common.Sqrt(a), Common.Sqrt(1 - a)) * 2;
        double earthRadius = 6371000.0;
        return earthRadius * c;
    }

/**
 * Finds the route point nearest the current position and returns it with its heading, route
 * distance and cumulative ascent/descent, interpolated on a 1 m grid around the nearest vertex. On
 * a first run, a vertex within 30 m whose Distance lies within a time-dependent tolerance of
 * _currentposheight wins over the plain nearest vertex. Later runs always take the nearest vertex
 * of the whole route.
 */
public static _eprojcoordinatewithdistanceanddirection _snaptoroute(BA _ba,double _currentposeasting,double _currentposnorthing,_eprojcoordinatewithdistance[] _route,long _timeelapsedsincerecording,double _previousheight,double _currentposheight,long _recordtstamp,double _currentvelms,boolean _firstrun) throws Exception{
helpers._eprojcoordinatewithdistanceanddirection _returnpos = null;
double _snapdistancerecord = 0;
double _dx = 0;
double _dy = 0;
double _dh = 0;
double _ddistance = 0;
int _optimalremote = 0;
double _distanceerror = 0;
double _shortestdistance = 0;
int _localidx = 0;
double _tstampdistance = 0;
int _localindex = 0;
double _angle = 0;
double _dcumup = 0;
double _dcumdown = 0;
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
// A route with fewer than four points is not snapped. The current position comes back unchanged,
// with zero heading, distance and totals.
if (_route== null || _route.length<4)
return _returnpos;
// The tolerance for matching Distance grows from 30 by _snapdistancerecord for every hour since
// _recordtstamp. With _currentvelms 1.5 that is 1500 per hour, so after 30 minutes it is 30 + 750
// = 780. A _currentposheight of zero or less makes the growth 1e8 per hour, which passes almost
// any Distance within seconds.
_snapdistancerecord = _currentvelms * 1000;
 if (_currentposheight<=0)
 _snapdistancerecord = 100000.0 * 1000;
// allowed deviation along the route grows with the time since the recording time stamp
_tstampdistance = 30 + _snapdistancerecord * ((DateTime.getNow() - _recordtstamp)/3600000.0);
// _snapdistancerecord is then reused as the best squared distance found so far for a matching
// vertex. On a first run there is no limit on that distance; later runs cap it at 1e6, a 1000 m
// radius, although the match itself is used only on first runs.
if (_firstrun) {
_snapdistancerecord = 1e20;
 }
else {
_snapdistancerecord = 1e6;
 }
_shortestdistance = 1e20;
_optimalremote = -1;
_localidx = -1;
// The first pass covers the first half of the route; for 9 points that is indices 0 to 3. It
// tracks both the plain nearest vertex and the nearest vertex whose Distance fits the tolerance.
_localindex = (int) (_route.length / (double)2);
for (int _i = 0;_i<=_localindex-1;_i++) {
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
// The second half is searched on every later run. On a first run it is searched only after a
// minute has passed since recording, or when the nearest first-half vertex is more than 60 m away;
// otherwise a first run can only snap into the first half.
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
// On a first run, a Distance-matching vertex within 30 m replaces the plain nearest one.
if (_optimalremote>-1 && anywheresoftware.b4a.keywords.Common.Sqrt(_snapdistancerecord)<=30.0 && (_firstrun)) 
_localidx = _optimalremote;
// At either end of the route there is only one adjacent segment, so the end vertex is returned as
// it is, with the heading of that segment. The start reports CumUp and CumDown of 0, the end
// reports the route's final totals.
if (_localidx==0) {
_returnpos.Easting = _route[0].Easting;
_returnpos.Northing = _route[0].Northing;
_returnpos.Elevation = _route[0].Elevation;
_returnpos.Angle = Common.PI-anywheresoftware.b4a.keywords.Common.ATan2(_route[1].Northing-_route[0].Northing,_route[1].Easting-_route[0].Easting);
_returnpos.Distance = _route[0].Distance;
_returnpos.CumUp = 0;
_returnpos.CumDown = 0;
return _returnpos;
}
else if (_localidx==_route.length-1) {
_returnpos.Easting = _route[_localidx].Easting;
_returnpos.Northing = _route[_localidx].Northing;
_returnpos.Elevation = _route[_localidx].Elevation;
_returnpos.Angle = Common.PI-anywheresoftware.b4a.keywords.Common.ATan2(_route[_localidx].Northing-_route[_localidx-1].Northing,_route[_localidx].Easting-_route[_localidx-1].Easting);
_returnpos.Distance = _route[_localidx].Distance;
_returnpos.CumUp = _route[_localidx].CumUp;
_returnpos.CumDown = _route[_localidx].CumDown;
return _returnpos;
}
_angle = 0;
_seglen2 = 1.0 * 1.0;
// The window spans the segments from the vertex before the nearest one to the vertex after it,
// clamped to the route. Nearest index 5 on 10 points gives segments 4–5, 5–6 and 6–7; index 8
// gives 7–8 and 8–9.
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
// A zero-length segment adds nothing, not even its start point, so no duplicate samples appear;
// the next segment starts at the same location.
if (_dx==0 && _dy==0) {
}
else {
_originalx.Add(_route[_i].Easting);
_originaly.Add(_route[_i].Northing);
_originalheight.Add(_route[_i].Elevation);
_originaldistance.Add(_route[_i].Distance);
_originalcumup.Add(_route[_i].CumUp);
_originalcumdown.Add(_route[_i].CumDown);
// All six values are interpolated with the same fraction.
_ddistance = _route[_i+1].Distance-_route[_i].Distance;
_dcumup = _route[_i+1].CumUp-_route[_i].CumUp;
_dcumdown = _route[_i+1].CumDown-_route[_i].CumDown;
double _distbetween2points = _dx*_dx+_dy*_dy;
if (_distbetween2points>_seglen2) {
// Inner samples are placed at equal fractions no more than 1 m apart. A 3.5 m segment gets
// ceil(3.5) - 1 = 3 inner points at 1/4, 1/2 and 3/4, 0.875 m apart. Segments of 1 m or less get
// none.
_steps = (int) (anywheresoftware.b4a.keywords.Common.Ceil(anywheresoftware.b4a.keywords.Common.Sqrt(_distbetween2points)/1.0)-1);
if (_steps>0) {
for (int _j = 1;_j<=_steps;_j++) {
double _currentfraction = _j/(double)(_steps+1);
_originalx.Add(_route[_i].Easting+_dx*_currentfraction);
_originaly.Add(_route[_i].Northing+_dy*_currentfraction);
_originalheight.Add(_route[_i].Elevation+_dh*_currentfraction);
_originaldistance.Add(_route[_i].Distance+_ddistance*_currentfraction);
_originalcumup.Add(_route[_i].CumUp+_dcumup*_currentfraction);
_originalcumdown.Add(_route[_i].CumDown+_dcumdown*_currentfraction);
}
}
}
}
}
// The loop adds start and inner points only, so the end point of the last segment is added here.
_originalx.Add(_route[_localidx+1].Easting);
_originaly.Add(_route[_localidx+1].Northing);
_originalheight.Add(_route[_localidx+1].Elevation);
_originaldistance.Add(_route[_localidx+1].Distance);
_originalcumup.Add(_route[_localidx+1].CumUp);
_originalcumdown.Add(_route[_localidx+1].CumDown);
_shortestdistance = 1e20;
_localindex = -1;
// The nearest resampled point becomes the snapped position; on a tie the earlier sample is kept.
for (int _i = 0;_i<=_originalx.getSize()-1;_i++) {
_dx = BA.ObjectToNumber(_originalx.Get(_i))-_currentposeasting;
_dy = BA.ObjectToNumber(_originaly.Get(_i))-_currentposnorthing;
_distanceerror = _dx*_dx+_dy*_dy;
if (_distanceerror<_shortestdistance) {
_shortestdistance = _distanceerror;
_localindex = _i;
}
}
// The heading follows the step from the previous sample, or the step to the next one when the
// nearest is the first sample. Two coinciding samples give a heading of 0.
if (_localindex>0) {
_dx = BA.ObjectToNumber(_originalx.Get(_localindex))-BA.ObjectToNumber(_originalx.Get(_localindex-1));
_dy = BA.ObjectToNumber(_originaly.Get(_localindex))-BA.ObjectToNumber(_originaly.Get(_localindex-1));
if (_dx==0 && _dy==0) _angle = 0;
else
 _angle = Common.PI-anywheresoftware.b4a.keywords.Common.ATan2(_dy,_dx);
}
else if (_localindex<_originalx.getSize()-1) {
_dx = BA.ObjectToNumber(_originalx.Get(_localindex+1))-BA.ObjectToNumber(_originalx.Get(_localindex));
_dy = BA.ObjectToNumber(_originaly.Get(_localindex+1))-BA.ObjectToNumber(_originaly.Get(_localindex));
if (_dx==0 && _dy==0) _angle = 0;
else
 _angle = Common.PI-anywheresoftware.b4a.keywords.Common.ATan2(_dy,_dx);
}
_returnpos.Easting = BA.ObjectToNumber(_originalx.Get(_localindex));
_returnpos.Northing = BA.ObjectToNumber(_originaly.Get(_localindex));
_returnpos.Elevation = BA.ObjectToNumber(_originalheight.Get(_localindex));
_returnpos.Distance = BA.ObjectToNumber(_originaldistance.Get(_localindex));
_returnpos.CumUp = BA.ObjectToNumber(_originalcumup.Get(_localindex));
_returnpos.CumDown = BA.ObjectToNumber(_originalcumdown.Get(_localindex));
_returnpos.Angle = _angle;
// A zero Distance is reported as 0.001, so a position snapped inside the route never reports
// exactly 0.
if (_returnpos.Distance==0)
 _returnpos.Distance = 0.1/100.0;
return _returnpos;
}
/**
 * Runs inverseGeodeticTransform with the listed parameters, then a Lambert conic conformal projection with
 * two standard parallels on the same ellipsoid. The ellipsoid axis fields start at 0 and must be
 * set before this runs.
 */
public static _eprojcoordinate _wgs84tolambertaustria(BA _ba,double _wgs84latitude,double _wgs84longitude) throws Exception{
helpers._egpslocation _loc_shifted = null;
helpers._eprojcoordinate _return = null;
_loc_shifted = inverseGeodeticTransform(_ba,_wgs84latitude,_wgs84longitude,_bessel1841_a,_bessel1841_b,_wgs84_a,_wgs84_b,577.326,90.129,463.919,2.490487879859686e-05,7.14615365955456e-06,2.568058068837212e-05,1.0000024232,false);
// Arguments in call order: central meridian 13.333… degrees, latitude of origin 47.5, first
// standard parallel 49, false easting and false northing 400,000 m each, second standard parallel
// 46. The axes are the Bessel 1841 axes that the datum shift also targets.
_return = _gps_getlambertconicconformal2sp_fromlatlon(_ba,_loc_shifted.Latitude,_loc_shifted.Longitude,_bessel1841_a,_bessel1841_b,13.33333333333333,47.5,49.0,400000.0,400000.0,46.0);
return _return;
}
/**
 * Shifts WGS84 latitude/longitude onto the Hayford 1924 axes with the listed parameters, then
 * projects with a two-parallel Lambert conic on the same axes.
 */
public static _eprojcoordinate _wgs84tolambert1924(BA _ba,double _wgs84latitude,double _wgs84longitude) throws Exception{
helpers._egpslocation _loc_shifted = null;
helpers._eprojcoordinate _return = null;
_loc_shifted = inverseGeodeticTransform(_ba,_wgs84latitude,_wgs84longitude,_hayford1924_a,_hayford1924_b,_wgs84_a,_wgs84_b,-106.869,52.2978,-103.724,1.6317374065103652e-06,-2.2153803565140803e-06,8.93114067066365e-06,0.9999987253,false);
// The latitude of origin is 90 degrees, so t0 = tan(π/4 − π/4) is zero up to rounding and the
// origin radius term drops out. The northing is then the false northing 5,400,088.438 minus r·cos
// θ. The standard parallels are 51.1666… and 49.8333… degrees and the central meridian 4.3674…
// degrees.
_return = _gps_getlambertconicconformal2sp_fromlatlon(_ba,_loc_shifted.Latitude,_loc_shifted.Longitude,_hayford1924_a,_hayford1924_b,4.367486666666666,90.0,51.16666723333333,150000.013,5400088.438,49.8333339);
return _return;
}
/**
 * Returns the length and total ascent/descent of a projected route after densifying it to steps of
 * at most _distancepointdensity, with inner heights read from the map file. Returns null for a
 * null or one-point route. Only the totals come back; the densified points are discarded.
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
_seglen2 = _distancepointdensity*_distancepointdensity;
_raf = new anywheresoftware.b4a.randomaccessfile.RandomAccessFile();
// One file handle serves every height lookup and is closed after the loop, even if a lookup throws.
_raf.Initialize2(main.mapDirectory,_map.Filename,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True);
try {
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
// Same split as in interpolateTrack: a 25 m segment with a density of 10 gets 2 inner points, at
// fractions 1/3 and 2/3.
_density = (int) (anywheresoftware.b4a.keywords.Common.Ceil(anywheresoftware.b4a.keywords.Common.Sqrt(_distance)/_distancepointdensity)-1);
if (_density>0) {
for (int _j = 1;_j<=_density;_j++) {
_currentfraction = _j/(double)(_density+1);
_xinterpol = _dx*_currentfraction+_route[_i].Easting;
_yinterpol = _dy*_currentfraction+_route[_i].Northing;
_x.Add(_xinterpol);
_y.Add(_yinterpol);
_hinterpol = _getheight_fromfile(_ba,_map,_xinterpol,_yinterpol,_raf,true);
// Map heights at or below minValidElevation fall back to linear interpolation between the vertex
// elevations. Route vertices always keep their own Elevation.
if (_hinterpol>minValidElevation)
 _height.Add(_hinterpol);
else
 _height.Add(_route[_i].Elevation+_dh*_currentfraction);
}
}
}
}
} finally {
_raf.Close();
}
_x.Add(_route[_route.length-1].Easting);
_y.Add(_route[_route.length-1].Northing);
_height.Add(_route[_route.length-1].Elevation);
_iprevx = BA.ObjectToNumber(_x.Get(0));
_iprevy = BA.ObjectToNumber(_y.Get(0));
_distance = 0;
_icumup = 0;
_icumdown = 0;
double _previousheight = 0;
// Walks the densified points once, and the first step, from point 0 to itself, adds 0. Distance
// ends as the full planar length. Each height change adds to CumUp when it is zero or positive and
// to CumDown otherwise, so heights 500, 520 and 510 give CumUp 20 and CumDown 10.
for (int _j = 0;_j<=_x.getSize()-1;_j++) {
_iplanx = BA.ObjectToNumber(_x.Get(_j));
_iplany = BA.ObjectToNumber(_y.Get(_j));
_idx = _iplanx-_iprevx;
_idy = _iplany-_iprevy;
_idxy = anywheresoftware.b4a.keywords.Common.Sqrt(_idy*_idy+_idx*_idx);
_distance = _distance + _idxy;
_iplandistance = _distance;
_idh = BA.ObjectToNumber(_height.Get(_j));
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
_returnpos.Distance = _iplandistance;
_returnpos.CumUp = _icumup;
_returnpos.CumDown = _icumdown;
return _returnpos;
}

    // WGS84 latitude/longitude to a transverse Mercator grid on the Airy 1830 ellipsoid
    public static _eprojcoordinate _gps_getosgb_fromlatlon(BA ba, double latitude, double longitude) throws Exception {
        // The false flag runs the shift from WGS84 onto the Airy axes, with the listed parameters
        // reversed.
        _egpslocation location = inverseGeodeticTransform(ba,
                latitude, longitude, _airy1830_a, _airy1830_b, _wgs84_a, _wgs84_b, 446.448, -125.157, 542.06, 7.281901490265231e-07,
                1.1974897923405538e-06, 4.082616008623402e-06, 0.9999795106, false);
        // Arguments in call order: false easting 400,000 m, false northing −100,000 m, central
        // meridian −2 degrees, scale 0.9996012717, latitude of origin 49 degrees.
        return _gps_gettransversemercator_fromlatlon(ba, location.Latitude, location.Longitude, 400000.0,
                -100000.0, -2.0, 0.9996012717, 49.0, _airy1830_a, _airy1830_b);
    }

    // WGS84 latitude/longitude to a Gauss-Krueger zone on the Bessel 1841 ellipsoid
    public static _eprojcoordinate _gps_getgausskrueger_fromlatlon(BA ba, double latitude, double longitude, String zone) throws Exception {
        _egpslocation location = inverseGeodeticTransform(ba,
                latitude, longitude, _bessel1841_a, _bessel1841_b, _wgs84_a, _wgs84_b, 577.326, 90.129, 463.919,
                2.490487879859686e-05, 7.14615365955456e-06, 2.568058068837212e-05, 1.0000024232, false);
        double centralMeridian = 13.333333333333334;
        double falseEasting = 0.0;
        // WEST, CENTRAL and EAST differ only in the central meridian: 10⅓, 13⅓ and 16⅓ degrees.
        // M28, M31 and M34 use the same three meridians with false eastings of 150,000, 450,000
        // and 750,000 m. Any other text keeps the CENTRAL values.
        switch (BA.switchObjectToInt(zone, "WEST", "CENTRAL", "EAST", "M28", "M31", "M34")) {
            case 0:
                centralMeridian = 10.333333333333334;
                falseEasting = 0.0;
                break;
            case 1:
                centralMeridian = 13.333333333333334;
                falseEasting = 0.0;
                break;
            case 2:
                centralMeridian = 16.333333333333332;
                falseEasting = 0.0;
                break;
            case 3:
                centralMeridian = 10.333333333333334;
                falseEasting = 150000.0;
                break;
            case 4:
                centralMeridian = 13.333333333333334;
                falseEasting = 450000.0;
                break;
            case 5:
                centralMeridian = 16.333333333333332;
                falseEasting = 750000.0;
                break;
            default:
                break;
        }
        // Every zone shares false northing −5,000,000 m, scale 1.0 and latitude of origin 0.
        return _gps_gettransversemercator_fromlatlon(ba, location.Latitude, location.Longitude, falseEasting, -5E06,
                centralMeridian, 1.0, 0.0, _bessel1841_a, _bessel1841_b);
    }

    // Opens the map's height data file and reads the height at the given map position
    public static double _getheight(BA ba, main._emap map, double x, double y) throws Exception {
        // Opens the map file, reads one height in clamped mode and closes the file again. A null
        // map returns the no-data height. Loops over many points use _getheight_fromfile with one
        // open handle instead, as interpolateTrack does.
        double result;
        if (map == null) {
            result = minValidElevation;
        } else {
            RandomAccessFile file = new RandomAccessFile();
            file.Initialize2(main.mapDirectory, map.Filename, true, true);
            try {
                result = _getheight_fromfile(ba, map, x, y, file, false);
            } finally {
                file.Close();
            }
        }
        return result;
    }

    // Bilinear interpolation over the four surrounding height samples; missing samples are
    // replaced by the average of the valid ones. With strict set, positions outside the grid
    // yield the no-data height instead of being clamped to the border.
    public static double _getheight_fromfile(BA ba, main._emap map, double x, double y, RandomAccessFile file, boolean strict)
            throws Exception {
        long streamPosition = map.HeightDataStreamPosition;
        // Fractional grid position measured from the grid origin. With HX0 1000, grid spacing 10
        // and x 1032.5, gridX is 3.25, so x0 = 3 and x1 = 4. On an exact grid line floor and ceil
        // agree, and that axis needs no interpolation.
        double gridX = (x - map.HX0) / map.dResolutionHeightData;
        double gridY = (y - map.HY0) / map.dResolutionHeightData;
        int x0 = (int) Common.Floor(gridX);
        int y0 = (int) Common.Floor(gridY);
        int x1 = (int) Common.Ceil(gridX);
        int y1 = (int) Common.Ceil(gridY);
        // Clamped mode moves indices that fall outside the grid onto its border row or column, so
        // a point just beyond the edge reads the edge height.
        if (!strict) {
            if (x0 < 0) {
                x0 = 0;
            }
            if (x1 < 0) {
                x1 = 0;
            }
            if (y0 < 0) {
                y0 = 0;
            }
            if (y1 < 0) {
                y1 = 0;
            }
            if (x0 >= map.HiX) {
                x0 = map.HiX - 1;
            }
            if (x1 >= map.HiX) {
                x1 = map.HiX - 1;
            }
            if (y0 >= map.HiY) {
                y0 = map.HiY - 1;
            }
            if (y1 >= map.HiY) {
                y1 = map.HiY - 1;
            }
        } else {
            if (x0 < 0) {
                return minValidElevation;
            }
            if (x1 < 0) {
                return minValidElevation;
            }
            if (y0 < 0) {
                return minValidElevation;
            }
            if (y1 < 0) {
                return minValidElevation;
            }
            if (x0 >= map.HiX) {
                return minValidElevation;
            }
            if (x1 >= map.HiX) {
                return minValidElevation;
            }
            if (y0 >= map.HiY) {
                return minValidElevation;
            }
            if (y1 >= map.HiY) {
                return minValidElevation;
            }
        }
        double dHeightOffsetZ = map.dHeightOffsetZ;
        // Samples are stored column by column, with HiY shorts per x column, at two bytes each
        // from HeightDataStreamPosition. For example, with HiY = 100, x0 = 3 and y0 = 5, the read
        // starts 610 bytes in. Adding 32766 to the signed value before scaling puts a raw -32766
        // at exactly dHeightOffsetZ. A raw -32767, which combinePlfMapFiles writes for cells no
        // source covers, is a missing sample.
        short r00 = file.ReadShort((map.HiY * x0 + y0) * 2 + streamPosition);
        // Decoding example: raw 0 with vertical resolution 0.1 and offset 200 gives 32766·0.1 +
        // 200 = 3476.6.
        double h00 = r00 == -32767 ? minValidElevation : (r00 + 32766) * map.dVerticalHeightResolution
                + dHeightOffsetZ;
        short r01 = file.ReadShort((map.HiY * x0 + y1) * 2 + streamPosition);
        double h01 = r01 == -32767 ? minValidElevation : (r01 + 32766) * map.dVerticalHeightResolution
                + dHeightOffsetZ;
        short r10 = file.ReadShort((map.HiY * x1 + y0) * 2 + streamPosition);
        double h10 = r10 == -32767 ? minValidElevation : (r10 + 32766) * map.dVerticalHeightResolution
                + dHeightOffsetZ;
        short r11 = file.ReadShort(streamPosition + (map.HiY * x1 + y1) * 2);
        double h11 = r11 == -32767 ? minValidElevation : map.dHeightOffsetZ
                + (r11 + 32766) * map.dVerticalHeightResolution;
        double sum = 0.0;
        int count = 0;
        // A sample at or below minValidElevation counts as missing and is left out of the average. If
        // all four are missing, the result is the no-data height.
        if (h00 > minValidElevation) {
            sum = 0.0 + h00;
            count = 1;
        }
        if (h01 > minValidElevation) {
            sum += h01;
            count++;
        }
        if (h10 > minValidElevation) {
            sum += h10;
            count++;
        }
        if (h11 > minValidElevation) {
            sum += h11;
            count++;
        }
        double result;
        // Missing corners take the average of the valid ones, so a single valid corner makes the
        // whole cell flat at that corner's height.
        if (count > 0) {
            double average = sum / count;
            if (h00 <= minValidElevation) {
                h00 = average;
            }
            if (h01 <= minValidElevation) {
                h01 = average;
            }
            if (h10 <= minValidElevation) {
                h10 = average;
            }
            if (h11 <= minValidElevation) {
                h11 = average;
            }
            // Blends along y on the x0 column, then on the x1 column, then along x between the two
            // results. With h00 100, h01 110, h10 120 and h11 130, and gridX 3.25 and gridY 5.5,
            // the columns give 105 and 125, and the result is 105 + 0.25·20 = 110.
            if (y1 - y0 > 0) {
                h00 += (h01 - h00) * ((gridY - y0) / (y1 - y0));
            }
            result = x1 - x0 > 0
                    ? (gridX - x0) / (x1 - x0) * ((y1 - y0 > 0 ? h10 + (h11 - h10) * ((gridY - y0) / (y1 - y0)) : h10) - h00) + h00
                    : h00;
        } else {
            result = minValidElevation;
        }
        return result;
    }

    // Rounded base-2 logarithm plus 3
    public static int _getzoomlevel(BA ba,
            double value) throws Exception {
        // Rounded base-2 logarithm plus 3. A value of 4 gives 2 + 3 = 5, 0.5 gives −1 + 3 = 2, and
        // 3 rounds log2 1.585 up to 2 for a level of 5. The value must be positive.
        return (int) (Common.Round(Common.Logarithm(value, 2.0)) + 3L);
    }

    /**
     * Inverse of _wgs84tolambertaustria. It unprojects with the same Lambert parameters, then
     * shifts from Bessel 1841 to WGS84 with the same seven parameters, which apply as given
     * because the flag is true.
     */
    public static _egpslocation _gps_getlatlon_fromlambertbessel(BA ba, double x, double y) throws Exception {
        _egpslocation location = _gps_getlatlon_from_lambertconicconformal2sp(ba, x, y, _bessel1841_a,
                _bessel1841_b, 13.33333333333333, 47.5, 49.0, 400000.0, 400000.0, 46.0);
        return inverseGeodeticTransform(ba,
                location.Latitude, location.Longitude, _bessel1841_a, _bessel1841_b, _wgs84_a, _wgs84_b,
                577.326, 90.129, 463.919, 2.490487879859686e-05, 7.14615365955456e-06, 2.568058068837212e-05,
                1.0000024232, true);
    }

    /**
     * Inverse of _wgs84tolambert1924, with the same projection parameters and datum shift.
     */
    public static _egpslocation _gps_getlatlon_fromlamberthayford(BA ba, double x, double y) throws Exception {
        _egpslocation location = _gps_getlatlon_from_lambertconicconformal2sp(ba, x, y, _hayford1924_a,
                _hayford1924_b, 4.367486666666666, 90.0, 51.16666723333333, 150000.013, 5.400088438E06, 49.8333339);
        return inverseGeodeticTransform(ba,
                location.Latitude, location.Longitude, _hayford1924_a, _hayford1924_b, _wgs84_a, _wgs84_b,
                -106.869, 52.2978, -103.724, 1.6317374065103652e-06, -2.2153803565140803e-06, 8.93114067066365e-06,
                0.9999987253, true);
    }

    /**
     * Inverse of _gps_getosgb_fromlatlon: a transverse Mercator inverse on the Airy axes, then the
     * shift back to WGS84.
     */
    public static _egpslocation _gps_getlatlon_fromosgb(BA ba, double x, double y) throws Exception {
        _egpslocation location = _gps_getlatlon_fromtransversemercator(ba, x, y, 400000.0, -100000.0, -2.0,
                0.9996012717, 49.0, _airy1830_a, _airy1830_b);
        return inverseGeodeticTransform(ba,
                location.Latitude, location.Longitude, _airy1830_a, _airy1830_b, _wgs84_a, _wgs84_b,
                446.448, -125.157, 542.06, 7.281901490265231e-07, 1.1974897923405538e-06, 4.082616008623402e-06,
                0.9999795106, true);
    }

    /**
     * Inverse of _gps_getgausskrueger_fromlatlon. Its zone table repeats the forward one, so both
     * must be changed together.
     */
    public static _egpslocation _gps_getlatlon_fromgausskrueger(BA ba, double x, double y, String zone) throws Exception {
        double centralMeridian = 13.333333333333334;
        double falseEasting = 0.0;
        switch (BA.switchObjectToInt(zone, "WEST", "CENTRAL", "EAST", "M28", "M31", "M34")) {
            case 0:
                centralMeridian = 10.333333333333334;
                falseEasting = 0.0;
                break;
            case 1:
                centralMeridian = 13.333333333333334;
                falseEasting = 0.0;
                break;
            case 2:
                centralMeridian = 16.333333333333332;
                falseEasting = 0.0;
                break;
            case 3:
                centralMeridian = 10.333333333333334;
                falseEasting = 150000.0;
                break;
            case 4:
                centralMeridian = 13.333333333333334;
                falseEasting = 450000.0;
                break;
            case 5:
                centralMeridian = 16.333333333333332;
                falseEasting = 750000.0;
                break;
            default:
                break;
        }
        _egpslocation location = _gps_getlatlon_fromtransversemercator(ba, x, y, falseEasting, -5E06, centralMeridian, 1.0, 0.0,
                _bessel1841_a, _bessel1841_b);
        return inverseGeodeticTransform(ba,
                location.Latitude, location.Longitude, _bessel1841_a, _bessel1841_b, _wgs84_a, _wgs84_b,
                577.326, 90.129, 463.919, 2.490487879859686e-05, 7.14615365955456e-06, 2.568058068837212e-05,
                1.0000024232, true);
    }

    /**
     * Inverse of _hayfordlatlontotm, with false easting 80,000 m, false northing 100,000 m,
     * central meridian 6.1666… degrees, scale 1 and latitude of origin 49.8333… degrees.
     */
    public static _egpslocation _gps_getlatlon_fromhayfordtm(BA ba, double x, double y) throws Exception {
        _egpslocation location = _gps_getlatlon_fromtransversemercator(ba, x, y, 80000.0, 100000.0,
                6.166666666666667, 1.0, 49.833333333333336, _hayford1924_a, _hayford1924_b);
        return inverseGeodeticTransform(ba,
                location.Latitude, location.Longitude, _hayford1924_a, _hayford1924_b, _wgs84_a, _wgs84_b,
                -193.0, 13.7, -39.3, -1.9877360925490973e-06, -1.421958526694269e-05, 1.303179174822433e-05, 1.00000043,
                true);
    }

    /**
     * Inverse of _hayfordlatlontoutm. Its datum shift has translations only, with zero rotations
     * and a scale of 1.
     */
    public static _egpslocation _gps_getlatlon_fromhayfordutm(BA ba, double x, double y) throws Exception {
        _egpslocation location = _gps_getlatlon_fromtransversemercator(ba, x, y, 500000.0, 0.0, 15.0, 0.9996,
                0.0, _hayford1924_a, _hayford1924_b);
        return inverseGeodeticTransform(ba,
                location.Latitude, location.Longitude, _hayford1924_a, _hayford1924_b, _wgs84_a, _wgs84_b,
                -107.0, -88.0, -149.0, 0.0, 0.0, 0.0, 1.0, true);
    }

    /**
     * Inverse of _besseltord: an oblique stereographic inverse with origin 52.1561… and 5.3876…
     * degrees, scale 0.9999079 and false origin 155,000 / 463,000 m.
     */
    public static _egpslocation _gps_getlatlon_frombesselstereographic(BA ba, double x, double y) throws Exception {
        _egpslocation location = _gps_getlatlon_from_obliquestereographic(ba, x, y, _bessel1841_a, _bessel1841_b,
                52.15616055555555, 5.3876388888888895, 0.9999079, 155000.0, 463000.0);
        return inverseGeodeticTransform(ba,
                location.Latitude, location.Longitude, _bessel1841_a, _bessel1841_b, _wgs84_a, _wgs84_b,
                565.417, 50.3319, 465.552, -1.9341981177441717e-06, 1.6677008853750705e-06, -9.101892049150427e-06,
                1.0000040725, true);
    }

    /**
     * Inverse of _wgs84latlontotm. No datum shift is applied, because this grid is on the WGS84
     * axes.
     */
    public static _egpslocation _gps_getlatlon_fromwgs84tm(BA ba, double x, double y) throws Exception {
        return _gps_getlatlon_fromtransversemercator(ba, x, y, 500000.0, -5E06, 15.0, 0.9999, 0.0, _wgs84_a, _wgs84_b);
    }

/**
 * Evaluates the approximate Swiss grid polynomial in the grid offsets to get latitude/longitude on
 * Bessel 1841, then shifts the result to WGS84 with translations only.
 */
public static helpers._egpslocation  _approxswissgridtowgs84latlon(BA _ba,double _my_x,double _my_y) throws Exception{
double _dx = 0;
double _dy = 0;
double _lon_bd = 0;
double _sumn = 0;
double _sumn2 = 0;
// Offsets are in millions of metres from 2,600,000 / 1,200,000. At exactly that point dx = dy = 0,
// and the longitude comes out as 2.67825·10000/3600 ≈ 7.44 degrees.
_dx = _my_x/1E06-2.6;
_dy = _my_y/1E06-1.2;
// Inverse of the approximate Swiss grid polynomial; latitude and longitude come out in units of 10000 arc seconds
_lon_bd = (4.72973056+0.7925714*_dy+0.132812*_dy*_dy+0.0255*Common.Power(_dy,3)+0.0048*Common.Power(_dy,4))*_dx+2.67825+(-0.04427-0.0255*_dy-0.0096*_dy*_dy)*Common.Power(_dx,3)+Common.Power(_dx,5)*0.00096;
_sumn = 3.23864877*_dy-0.0025486*_dy*_dy-0.013245*Common.Power(_dy,3)+0.000048*Common.Power(_dy,4);
_sumn2 = -0.27135379-0.0450442*_dy-0.007553*_dy*_dy-0.00146*Common.Power(_dy,3);
// Multiplying by 10000/3600 turns units of 10000 arc seconds into degrees, so the origin value
// 16.902866 becomes about 46.95. The shift parameters match those in _besseltoapproxswissgrid, which
// passes false as the last flag.
return inverseGeodeticTransform(_ba,(Common.Power(_dx,4)*(_dy*0.00132+0.002442)+(_sumn+16.902866+_sumn2*_dx*_dx))*10000/(double)3600,10000*_lon_bd/(double)3600,_bessel1841_a,_bessel1841_b,_wgs84_a,_wgs84_b,674.374,15.056,405.346,0,0,0,1,true);
}
/**
 * UTM on the WGS84 axes, with the central meridian taken from the zone: zone 32 gives 31·6 − 180 +
 * 3 = 9 degrees and zone 33 gives 15. The false northing is 0.
 */
public static helpers._egpslocation  _utmtowgs84latlon(BA _ba,double _x,double _y,int _utm_zone) throws Exception{
return _gps_getlatlon_fromtransversemercator(_ba,_x,_y,500000,0,(_utm_zone-1)*6-180+3,0.9996,0,_wgs84_a,_wgs84_b);
}
public static helpers._eprojcoordinate  _hayfordlatlontotm(BA _ba,double _lat,double _lon) throws Exception{
helpers._egpslocation _loc_shifted = null;
// The false flag shifts from WGS84 onto the Hayford axes with the parameters reversed, which
// undoes the shift in _gps_getlatlon_fromhayfordtm.
_loc_shifted = inverseGeodeticTransform(_ba,_lat,_lon,_hayford1924_a,_hayford1924_b,_wgs84_a,_wgs84_b,-193,13.7,-39.3,-1.9877360925490973e-06,-1.421958526694269e-05,1.303179174822433e-05,1.00000043,false);
return _gps_gettransversemercator_fromlatlon(_ba,_loc_shifted.Latitude,_loc_shifted.Longitude,80000,100000,6.166666666666667,1,49.833333333333336,_hayford1924_a,_hayford1924_b);
}
/**
 * Forward form of _gps_getlatlon_fromhayfordutm: a translation-only shift onto the Hayford axes,
 * then transverse Mercator with central meridian 15 degrees, scale 0.9996 and false easting
 * 500,000 m.
 */
public static helpers._eprojcoordinate  _hayfordlatlontoutm(BA _ba,double _lat,double _lon) throws Exception{
helpers._egpslocation _loc_shifted = null;
_loc_shifted = inverseGeodeticTransform(_ba,_lat,_lon,_hayford1924_a,_hayford1924_b,_wgs84_a,_wgs84_b,-107,-88,-149,0,0,0,1,false);
return _gps_gettransversemercator_fromlatlon(_ba,_loc_shifted.Latitude,_loc_shifted.Longitude,500000,0,15,0.9996,0,_hayford1924_a,_hayford1924_b);
}
/**
 * Forward form of _gps_getlatlon_frombesselstereographic, with the same shift and projection
 * parameters.
 */
public static helpers._eprojcoordinate  _besseltord(BA _ba,double _lat,double _lon) throws Exception{
helpers._egpslocation _loc_shifted = null;
_loc_shifted = inverseGeodeticTransform(_ba,_lat,_lon,_bessel1841_a,_bessel1841_b,_wgs84_a,_wgs84_b,565.417,50.3319,465.552,-1.9341981177441717e-06,1.6677008853750705e-06,-9.101892049150427e-06,1.0000040725,false);
// RD uses an oblique stereographic projection on the Bessel ellipsoid
return _gps_getobliquestereographic_from_latlon(_ba,_loc_shifted.Latitude,_loc_shifted.Longitude,_bessel1841_a,_bessel1841_b,52.15616055555555,5.3876388888888895,0.9999079,155000.0,463000.0);
}
/**
 * Forward form of _approxswissgridtowgs84latlon. It applies a translation-only shift onto the
 * Bessel axes, then polynomials in the latitude/longitude offsets, measured in units of 10000 arc
 * seconds.
 */
public static helpers._eprojcoordinate  _besseltoapproxswissgrid(BA _ba,double _lat,double _lon) throws Exception{
helpers._egpslocation _loc_shifted = null;
double _orig_lat = 0;
double _orig_lon = 0;
double _lat_bd = 0;
double _lon_bd = 0;
double _my_x = 0;
double _my_y0 = 0;
double _my_y2 = 0;
double _my_y = 0;
helpers._eprojcoordinate _rd = null;
_loc_shifted = inverseGeodeticTransform(_ba,_lat,_lon,_bessel1841_a,_bessel1841_b,_wgs84_a,_wgs84_b,674.374,15.056,405.346,0,0,0,1,false);
_orig_lat = _loc_shifted.Latitude;
_orig_lon = _loc_shifted.Longitude;
// latitude and longitude in units of 10000 arc seconds, relative to the Swiss grid origin
_lat_bd = (_orig_lat*60*60/(double)10000)-16.902866;
_lon_bd = (_orig_lon*60*60/(double)10000)-2.67825;
_my_x = (0.2114285339-0.0109396080*_lat_bd-0.000002658*_lat_bd*_lat_bd-0.00000853*_lat_bd*_lat_bd*_lat_bd)*_lon_bd+(-0.00004423270+0.000004291*_lat_bd-0.00000030900*_lat_bd*_lat_bd)*Common.Power(_lon_bd,3)+Common.Power(_lon_bd,5)*0.00000001970;
_my_y0 = 0+0.3087707463*_lat_bd+0.000075028*_lat_bd*_lat_bd+0.000120435*Common.Power(_lat_bd,3)+0.00000007*Common.Power(_lat_bd,5);
_my_y2 = 0.0037454089-0.0001937927*_lat_bd+0.00000434*_lat_bd*_lat_bd-0.000000376*Common.Power(_lat_bd,3);
_my_y = Common.Power(_lon_bd,4)*(_lat_bd*0.0000001444+-0.0000007346)+(_my_y0+_my_y2*_lon_bd*_lon_bd);
_rd = new helpers._eprojcoordinate();
// The polynomials return millions of metres, so the offsets 2.6 and 1.2 are added before scaling
// by 10^6.
_rd.Easting = (_my_x+2.6)*Math.pow(10,6);
_rd.Northing = (_my_y+1.2)*Math.pow(10,6);
return _rd;
}
/**
 * Thins a projected polyline in two stages, at a threshold of resolution·factor. First it drops
 * inner points closer than the threshold to the last kept point. Then, pass by pass, it removes
 * points within half the threshold of the line through their neighbours. The first and last points
 * always survive. Returns null for fewer than two points; the result holds only Easting and
 * Northing.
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
if (_original_points.length<2) { 
return (helpers._eprojcoordinate[])(anywheresoftware.b4a.keywords.Common.Null);
 };
// With resolution 2 and factor 3 the threshold is 6 m. The first stage keeps inner points more
// than 6 m from the previous kept point, and the second drops points within 3 m of their
// neighbours' line.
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
if (_dx*_dx+_dy*_dy>_thresholddistsquared) { 
_x0 = _original_points[_o].Easting;
_y0 = _original_points[_o].Northing;
_vectorx[_rt] = _x0;
_vectory[_rt] = _y0;
_rt = (int) (_rt+1);
 };
 }
_vectorx[_rt] = _original_points[(int) (_original_points.length-1)].Easting;
_vectory[_rt] = _original_points[(int) (_original_points.length-1)].Northing;
_rt = (int) (_rt+1);
// drop points lying close to the line through their neighbours, until a pass drops nothing more
_dropped = 0;
_previousdropped = -1;
// _previousdropped starts at −1, so the first pass always runs. A pass that drops nothing leaves
// the two counts equal and ends the loop.
while (_previousdropped<_dropped) {
_bdrop = new boolean[_rt];
_newdropped = _dropped;
for (_posb = 1; _posb <= _bdrop.length-2; _posb++) {
// A point is dropped only if its left neighbour was kept in this pass, so two neighbouring points
// never go in the same pass, and each test uses neighbours that are still present. The next pass
// checks again. The endpoints lie outside the loop range.
if (_bdrop[(int) (_posb-1)]==anywheresoftware.b4a.keywords.Common.False && _bdrop[_posb]==anywheresoftware.b4a.keywords.Common.False && _distance_point2d_line(_ba,_vectorx[(int) (_posb-1)],_vectory[(int) (_posb-1)],_vectorx[(int) (_posb+1)],_vectory[(int) (_posb+1)],_vectorx[_posb],_vectory[_posb])<=_thresholddist/(double)2) { 
_bdrop[_posb] = anywheresoftware.b4a.keywords.Common.True;
_newdropped = (int) (_newdropped+1);
 };
 }
// Compacts the kept points to the front of the arrays, and _rt becomes the new count.
_rt = 0;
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
_p = new helpers._eprojcoordinate();
_p.Easting = _vectorx[_n];
_p.Northing = _vectory[_n];
_return_points[_n] = _p;
 }
};
return _return_points;
}
/**
 * Transverse Mercator on the WGS84 axes with central meridian 15 degrees, scale 0.9999, false
 * easting 500,000 m and false northing −5,000,000 m. No datum shift is applied.
 */
public static helpers._eprojcoordinate  _wgs84latlontotm(BA _ba,double _lat,double _lon) throws Exception{
return _gps_gettransversemercator_fromlatlon(_ba,_lat,_lon,500000,-5000000,15,0.9999,0,_wgs84_a,_wgs84_b);
}
/**
 * Sets the file's XMin, XMax, YMin and YMax to the projected bounds of all track points and pins.
 * It reads each track's TrackpointsProj and each pin's Easting and Northing, so all of these must
 * already be filled. Always returns "".
 */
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
// The start values lie outside any real coordinate. With no points at all, the file ends up with
// min 1e20 and max −1e20, an empty box.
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
/**
 * Sets a track's projected bounds from its TrackpointsProj. A null track, or one with a null or
 * empty projection, keeps its bounds unchanged. Returns "".
 */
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
 * Reads a plfmap header and sets bValid only after the magic, the title length and, when
 * requested, the tile position table have all been found to fit in the file. Any failed check
 * returns early with bValid false; a read error closes the file and is rethrown. The layout
 * matches what combinePlfMapFiles writes.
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
if (anywheresoftware.b4a.keywords.Common.File.Size(_mapfolder,_mapfilename)<=110) { 
return _map_info;};
_raf.Initialize2(_mapfolder,_mapfilename,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True);
try {
_headerbytes = new byte[(int) (10)];
_raf.ReadBytes(_headerbytes,(int) (0),_headerbytes.length,_raf.CurrentPosition);
// Every read passes CurrentPosition, so the file is read strictly in sequence and the order of the
// reads below is the file layout.
if ((anywheresoftware.b4a.keywords.Common.BytesToString(_headerbytes,(int) (0),_headerbytes.length,"UTF8")).equals("plfmap0001") == false) { 
_raf.Close();
return _map_info;};
// The title is stored as a length followed by its bytes, and it is read only to skip it. The bound
// check stops a bad length from allocating past the end of the file. Filename is taken from the
// argument instead.
_headerlength = _raf.ReadInt(_raf.CurrentPosition);
if (_headerlength<0 || _headerlength>anywheresoftware.b4a.keywords.Common.File.Size(_mapfolder,_mapfilename)-_raf.CurrentPosition) { 
_raf.Close();
return _map_info;};
_headerbytes = new byte[_headerlength];
_raf.ReadBytes(_headerbytes,(int) (0),_headerlength,_raf.CurrentPosition);
_map_info.Filename = _mapfilename;
_map_info.iNumberOfTiles = _raf.ReadInt(_raf.CurrentPosition);
_map_info.iProjection = _raf.ReadInt(_raf.CurrentPosition);
_map_info.iUTMZone = _raf.ReadInt(_raf.CurrentPosition);
// 1 marks the northern hemisphere; any other value counts as south.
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
// The loop leaves _n at 28, so the projection id goes into the last slot, index 28, where
// toProjectedCoordinate and toGpsLocation look for it.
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
// Zoom indices come from _getzoomlevel; a resolution of 4 gives index 5.
_map_info.iResolutionMinIndex = _getzoomlevel(_ba,_map_info.ResolutionMin);
_map_info.iResolutionMaxIndex = _getzoomlevel(_ba,_map_info.ResolutionMax);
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
// Kept so the height data position can be patched in place later. In a combined file this position
// is _ititlelength + 378: the 10-byte magic plus 6 ints and 43 doubles, which combinePlfMapFiles
// assumes when it patches the field.
_map_info.HeightDataStreamPositionIndexInHeader = _raf.CurrentPosition;
_map_info.HeightDataStreamPosition = _raf.ReadLong(_raf.CurrentPosition);
_map_info.StringDataStreamPosition = _raf.ReadLong(_raf.CurrentPosition);
_map_info.StringDataLength = _raf.ReadInt(_raf.CurrentPosition);
// The tile table holds one long per tile, so the tile count is checked against the remaining bytes
// divided by 8 before the array is allocated.
if (_bincludeminmaxresolutions) { 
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
_map_info.bValid = anywheresoftware.b4a.keywords.Common.True;
return _map_info;
} catch (Exception e) {
// A read past the end of a cut file still closes it.
_raf.Close();
throw e;
}
}
/**
 * Reads only the start of a plftrk file: the track count, the pin count and the title. The result
 * always carries the file name. Counts stay 0 and the name "" when the folder or name is empty,
 * the file is missing or 10 bytes or smaller, or its magic does not match.
 */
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
if (_trackfolder.equals("") == false && _trackfilename.equals("") == false) { 
if (anywheresoftware.b4a.keywords.Common.File.Exists(_trackfolder,_trackfilename)==anywheresoftware.b4a.keywords.Common.False) { 
return _tf;};
if (anywheresoftware.b4a.keywords.Common.File.Size(_trackfolder,_trackfilename)<=10) { 
return _tf;};
_raf.Initialize2(_trackfolder,_trackfilename,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True);
try {
_headerbytes = new byte[(int) (10)];
_raf.ReadBytes(_headerbytes,(int) (0),(int) (10),_raf.CurrentPosition);
if ((anywheresoftware.b4a.keywords.Common.BytesToString(_headerbytes,(int) (0),(int) (10),"UTF8")).equals("plftrk0001") == false) { 
_raf.Close();
return _tf;};
// The track count comes before the pin count, the order saveTrackFile writes them in.
_tf.iTracks = _raf.ReadInt(_raf.CurrentPosition);
_tf.iPins = _raf.ReadInt(_raf.CurrentPosition);
_tf.Name = "";
_slen = _raf.ReadInt(_raf.CurrentPosition);
// A title length larger than what is left returns the counts read so far with an empty name. A
// length of zero or less reads no title.
if (_slen>anywheresoftware.b4a.keywords.Common.File.Size(_trackfolder,_trackfilename)-_raf.CurrentPosition) { 
_raf.Close();
return _tf;};
if (_slen>0) { 
_headerbytes = new byte[_slen];
_raf.ReadBytes(_headerbytes,(int) (0),_slen,_raf.CurrentPosition);
_tf.Name = anywheresoftware.b4a.keywords.Common.BytesToString(_headerbytes,(int) (0),_slen,"UTF8");
 };
_raf.Close();
} catch (Exception e) {
_raf.Close();
throw e;
}
 };
return _tf;
}

	// ---------------------------------------------------------
	// ---------------------------------------------------------

	// Errechnet das Lat/Lon-Rechteck, das alle Pins und Trackpunkte der Trackdatei umschließt
	public static main._elatlonboundingbox computeLatLonBoundingBox(BA ba, main._etrackfile trackFile) throws Exception
	{
		// Returns a box around every pin and track point by latitude and longitude. With a null
		// file, or one with no pins and no tracks, the box comes back without bounds set. Null
		// track sections and tracks without points are skipped, while pins are read without a null
		// check.
		main._elatlonboundingbox rs = new main._elatlonboundingbox();

		if (trackFile != null)
		{
			int numTracks = 0;
			int numPins = 0;
			if (trackFile.Tracks != null) { numTracks = trackFile.Tracks.length; }
			if (trackFile.Pins != null) { numPins = trackFile.Pins.length;}

			if ((numTracks != 0) || (numPins != 0))
			{
				int i;
				int j;
				// Startwerte außerhalb jedes gültigen Koordinatenbereichs
				double minLat = 100000000000000000000.0d;
				double maxLat = -100000000000000000000.0d;
				double minLon = 100000000000000000000.0d;
				double maxLon = -100000000000000000000.0d;
				// Pins:
				if (numPins > 0)
				{
					for (i = 0; i <= numPins - 1; i++)
					{
						main._epin pinData = trackFile.Pins[i];
						if (minLat > pinData.Latitude) { minLat = pinData.Latitude; }
						if (maxLat < pinData.Latitude) { maxLat = pinData.Latitude; }
						if (minLon > pinData.Longitude) { minLon = pinData.Longitude; }
						if (maxLon < pinData.Longitude) { maxLon = pinData.Longitude; }
					}
				}
				// Track:
				if (numTracks > 0)
				{
					for (i = 0; i <= numTracks - 1; i++)
					{
						main._etrack trackSection = trackFile.Tracks[i];
						if ((trackSection != null) && (trackSection.Trackpoints != null))
						{
							if (trackSection.Trackpoints.length > 0)
							{
								for (j = 0; j <= trackSection.Trackpoints.length - 1; j++)
								{
									main._etrackpoint trackData = trackSection.Trackpoints[j];
									if (minLat > trackData.Latitude) { minLat = trackData.Latitude; }
									if (maxLat < trackData.Latitude) { maxLat = trackData.Latitude; }
									if (minLon > trackData.Longitude) { minLon = trackData.Longitude; }
									if (maxLon < trackData.Longitude) { maxLon = trackData.Longitude; }
								}
							}
						}
					}
				}
				// If every track is empty and there are no pins, the bounds stay at the start
				// values of ±1e20.
				rs.LatMin = minLat;
				rs.LatMax = maxLat;
				rs.LonMin = minLon;
				rs.LonMax = maxLon;
			}
		}

		return rs;
	}

	// ---------------------------------------------------------
	
	// Konverter-Funktionen

	// Konvertiert LatLon in UTM-Koordinaten des übergebenen Zones
	// Rechnet: UTM is std. GK with
	//		False Easting = 500000, Latitude of Origin = 0.0
	//		Central Meridian = (Zone - 1) * 6 - 180 + 3, Scale Factor on the Central Meridian = 0.9996
	public static _eprojcoordinate toUtmZone(BA ba, double latitude, double longitude, int utmZone) throws Exception
	{
		return _gps_gettransversemercator_fromlatlon(ba, latitude, longitude,
				500000,0,((utmZone - 1)*6 - 180 + 3), 0.9996d, 0,
				_wgs84_a, _wgs84_b);
	}

	// ---------------------------------------------------------
	//
	public static _eprojcoordinate _gps_getlambertconicconformal2sp_fromlatlon(BA ba, double latitude, double longitude, double major_axis, double minor_axis, double central_meridian, double latitude_of_origin,
	                                                                           double standard_parallel1, double false_easting, double false_northing, double standard_parallel2) throws Exception
	{
		// Calculate here in rad already
		double my_pi = Common.PI;
		double radiant_latitude = my_pi * latitude / 180.0; // Requires double input for latitude a decimal point value: i.e. 52.0
		double radiant_longitude = my_pi * longitude / 180.0; // Requires double input for longitude a decimal point value: i.e. -0.65
		double flattening; // Flattening of ellipsoid'  f
		double first_standard_parallel; // Rad, 1st standard parallel
		double second_standard_parallel; // Rad, 2nd standard parallel
		double latitude_of_origin2; // Rad, latitude of origin
		double Calculated1, Calculated2;
		double centralmeridiaan; // Rad, central meridian
		// Flattening comes from the axes, then e² = 2f − f². For Bessel 1841 with 1/f =
		// 299.1528128, e² is about 0.006674.
		flattening = (major_axis - minor_axis) / major_axis;
		first_standard_parallel = my_pi / 180.0 * standard_parallel1;
		second_standard_parallel = my_pi / 180.0 * standard_parallel2;
		latitude_of_origin2 = my_pi / 180.0 * latitude_of_origin;
		centralmeridiaan = my_pi / 180.0 * central_meridian;
		double e2 = 2.0 * flattening - flattening * flattening; // Eccentricity squared
		double eccentricity = Common.Sqrt(e2); // Eccentricity
		double M1, M2;
		M1 = Math.cos(first_standard_parallel) / Math.sqrt(1.0 - e2*Math.sin(first_standard_parallel)*Math.sin(first_standard_parallel));
		M2 = Math.cos(second_standard_parallel) / Math.sqrt(1.0 - e2*Math.sin(second_standard_parallel)*Math.sin(second_standard_parallel));
		//
		double t1, t2, t0;
		t1 = Math.tan(my_pi / 4.0 - first_standard_parallel/ 2.0) / Math.pow(((1.0 - eccentricity * Math.sin(first_standard_parallel)) / (1.0 + eccentricity * Math.sin(first_standard_parallel))), (eccentricity / 2.0));
		t2 = Math.tan(my_pi / 4.0 - second_standard_parallel / 2.0) / Math.pow(((1.0 - eccentricity * Math.sin(second_standard_parallel)) / (1.0 + eccentricity * Math.sin(second_standard_parallel))), (eccentricity / 2.0));
		t0 = Math.tan(my_pi / 4.0 - latitude_of_origin2 / 2.0) / Math.pow(((1.0 - eccentricity * Math.sin(latitude_of_origin2)) / (1.0 + eccentricity * Math.sin(latitude_of_origin2))), (eccentricity / 2.0));
		// Calculate n
		double n = (Math.log(M1) - Math.log(M2)) / (Math.log(t1) - Math.log(t2));
		double F = M1 / (n * Math.pow(t1, n));
		// Calculated1 is the cone radius at the latitude of origin, and northings are measured
		// from it, so a point on the central meridian at the origin latitude gets exactly the
		// false northing.
		Calculated1 = major_axis * F * Math.pow(t0, n);
		//
		double curLat, t, small_theta, curve_radius;
		curLat = radiant_latitude;
		t = Math.tan(my_pi / 4.0 - curLat / 2.0) / Math.pow(((1.0 - eccentricity * Math.sin(curLat)) / (1.0 + eccentricity * Math.sin(curLat))), (eccentricity/ 2.0));
		curve_radius = major_axis * F * Math.pow(t, n);
		// Calculate theta(e)
		small_theta = n * (radiant_longitude - centralmeridiaan);
		Calculated2 = curve_radius * Math.sin(small_theta);
		// End projection
		_eprojcoordinate result = new _eprojcoordinate();
		result.Easting =  false_easting + Calculated2;
		result.Northing = false_northing + Calculated1 - curve_radius * Math.cos(small_theta);

		return result;
	}

	/**
	 * Inverse of the two-parallel Lambert conic. It rebuilds the same n, F and origin radius as
	 * the forward method, recovers t and θ from the point's polar position on the cone, then
	 * solves for latitude by fixed-point iteration. Unlike the forward method it converts with
	 * degToRad and halfPi, so both globals must be set.
	 */
	public static _egpslocation _gps_getlatlon_from_lambertconicconformal2sp(BA ba, double easting, double northing, double major_axis, double minor_axis, double central_meridian, double latitude_of_origin,
	                                                                         double standard_parallel1, double false_easting, double false_northing, double standard_parallel2) throws Exception
	{
	double my_pi = Common.PI;
	double latitude_rad = 0.0;
	double flattening; // Flattening of ellipsoid
	double first_standard_parallel;// Rad, 1st standard parallel
	double second_standard_parallel; // Rad, 2nd standard parallel
	double latitude_of_origin2;// Rad, latitude of origin
	double centralmeridiaan;// Rad, central meridian
	double e2;// Eccentricity squared
	double eccentricity;// Eccentricity
	double M1, M2;
	double t1, t2, t0;
	double n,F;
	//Calculate here in rad already
	flattening = (major_axis - minor_axis) / major_axis;
	latitude_of_origin2 = degToRad * latitude_of_origin;
	first_standard_parallel = degToRad * standard_parallel1;
	second_standard_parallel = degToRad * standard_parallel2;
	centralmeridiaan = degToRad * central_meridian;
	e2 = 2.0 * flattening - flattening * flattening;
	eccentricity = Common.Sqrt(e2);
	M1 = Math.cos(first_standard_parallel) / Math.sqrt(1.0 - e2*Math.sin(first_standard_parallel)*Math.sin(first_standard_parallel));
	M2 = Math.cos(second_standard_parallel) / Math.sqrt(1.0 - e2*Math.sin(second_standard_parallel)*Math.sin(second_standard_parallel));
	//
	t1 = Math.tan(my_pi / 4.0 - first_standard_parallel  / 2.0) / Math.pow( (1.0 - eccentricity * Math.sin(first_standard_parallel))/  (1.0 + eccentricity * Math.sin(first_standard_parallel)) ,(eccentricity / 2.0));
	t2 = Math.tan(my_pi / 4.0 - second_standard_parallel / 2.0) / Math.pow( (1.0 - eccentricity * Math.sin(second_standard_parallel))/ (1.0 + eccentricity * Math.sin(second_standard_parallel)) ,(eccentricity / 2.0));
	t0 = Math.tan(my_pi / 4.0 - latitude_of_origin2 /2.0) /       Math.pow( (1.0 - eccentricity * Math.sin(latitude_of_origin2))/       (1.0 + eccentricity * Math.sin(latitude_of_origin2)),      (eccentricity / 2.0));
	//
	n = (Math.log(M1) - Math.log(M2))/ (Math.log(t1) - Math.log(t2));
	F = M1 / (n * Math.pow(t1, n));
	//
	double curve_radius = major_axis * F * Math.pow(t0, n);
	//
	double t = Math.pow(Math.sqrt((easting - false_easting)*(easting - false_easting) + (curve_radius - (northing - false_northing))*(curve_radius - (northing - false_northing))) / (major_axis * F), (1.0 / n));
	//
	double small_theta = Common.ATan((easting - false_easting)/(curve_radius - (northing - false_northing)));
	double latitude_change = 180.0; // Änderung zwischen zwei Iterationen
	// The start value is the spherical latitude from t, and each pass applies the ellipsoid
	// correction using the previous estimate.
	double previous_latitude_rad = halfPi - 2.0 * Common.ATan(t);
	// The loop repeats until two successive latitude estimates differ by less than the threshold.
	// latitude_change starts at 180, so at least one pass always runs, and there is no iteration
	// limit.
	while (latitude_change > 1.7453292519943295e-09) // 1e-7 Grad in rad
	{
		latitude_rad = halfPi - 2.0 * Common.ATan(Math.pow(((1.0 - eccentricity * Math.sin(previous_latitude_rad))/ 	(1.0 + eccentricity * Math.sin(previous_latitude_rad))), (eccentricity/ 2.0)) * t);
		latitude_change = Math.abs(latitude_rad - previous_latitude_rad);
		previous_latitude_rad = latitude_rad;
	}
	//
	_egpslocation result = new _egpslocation();
	result.Latitude = (180.0/my_pi) * latitude_rad;
	result.Longitude = (small_theta/n + centralmeridiaan) * (180.0/my_pi);
	return result;
	}

	/**
	 * Inverse oblique stereographic. It maps the plane point back onto a conformal sphere fitted
	 * at the origin, then converts the conformal latitude to geodetic latitude by iteration. The
	 * longitude needs no iteration.
	 */
	public static _egpslocation _gps_getlatlon_from_obliquestereographic(BA ba, double easting, double northing, double major_axis, double minor_axis, double latitude_of_origin, double central_meridian,
	                                                                     double scale_factor, double false_easting, double false_northing) throws Exception
	{
	double ss;
	double chi_2;
	double Delta_lambda;
	double Delta_R;
	double delta_f;
	double meridian_radius, sphere_radius;
	double phi_f;
	double phi, lambda;
	double R_o;
	double i, j;
	double sin_chi, psi, sin_phi;
	double sin_origin, cos_origin;
	//
	double flattening, eccentricity, e2, n;
	double my_pi = Common.PI;
	flattening = (major_axis - minor_axis) / major_axis;
	e2 = 2.0 * flattening - flattening * flattening;
	eccentricity = Common.Sqrt(e2); // Eccentricity
	//
	latitude_of_origin = (my_pi/180.0) * latitude_of_origin;
	central_meridian =  (my_pi/180.0) * central_meridian;
	sin_origin = Math.sin(latitude_of_origin);
	cos_origin = Math.cos(latitude_of_origin);
	// Konstanten der konformen Kugel
	n = Math.sqrt(cos_origin * (e2 * cos_origin * cos_origin * cos_origin) / (1.0 - e2) + 1.0);
	Delta_lambda = Math.pow((1.0 + sin_origin) / (1.0 - sin_origin) * Math.pow((1.0 - eccentricity * sin_origin) / (1.0 + eccentricity * sin_origin), eccentricity), n);
	Delta_R = (Delta_lambda - 1.0) / (1.0 + Delta_lambda);
	delta_f = (n + sin_origin) * (1.0 - Delta_R) / ((Delta_R + 1.0) * (n - sin_origin));
	meridian_radius = (1.0 - e2) * major_axis / Math.pow(1.0 - e2 * sin_origin * sin_origin, 1.5);
	// major_axis / sqrt(1 - e2 sin^2) is the prime-vertical radius N, so sphere_radius is sqrt(M * N).
	sphere_radius = Math.sqrt(major_axis / Math.sqrt(1.0 - sin_origin * (e2 * sin_origin)) * meridian_radius);
	ss = Delta_lambda * delta_f;
	// chi_2 is the conformal latitude of the origin on that sphere.
	chi_2 = Math.asin((ss - 1.0) / (ss + 1.0));
	//
	R_o = 2.0 * sphere_radius * scale_factor * Math.tan(my_pi / 4.0 - chi_2 / 2.0);
	// i and j split the conformal longitude difference; 2i + j divided by n gives the longitude
	// offset from the central meridian on the ellipsoid.
	i = Math.atan((easting - false_easting) / (4.0 * sphere_radius * scale_factor * Math.tan(chi_2) + R_o + (northing - false_northing)));
	j = Math.atan((easting - false_easting) / (R_o - (northing - false_northing))) - i;
	lambda = (i * 2.0 + j + central_meridian - central_meridian) / n + central_meridian;
	//
	sin_chi = Math.sin(2.0 * Math.atan((northing - false_northing - Math.tan(j / 2.0) * (easting - false_easting)) / (sphere_radius * 2.0 * scale_factor)) + chi_2);
	phi_f = 0.0;
	// psi is the isometric latitude that belongs to the conformal latitude, and the loop below
	// finds the geodetic latitude with that isometric latitude.
	psi = Math.log((1.0 + sin_chi) / ((1.0 - sin_chi) * delta_f)) * 0.5 / n;
	phi = 2.0 * Math.atan(Math.pow(Math.E, psi)) - halfPi;
	sin_phi = Math.sin(phi);
	double latitude_change = 100000.0;
	// Refines phi until successive values differ by less than the threshold. latitude_change starts
	// at 100000, so at least one pass always runs, and there is no iteration limit.
	while (latitude_change > 1.7453292519943295e-09) // 1e-7 Grad in rad
	{
		// Newton step: the gap between phi's isometric latitude and psi is scaled by cos φ (1 − e²
		// sin² φ) / (1 − e²), the inverse of the isometric latitude's derivative.
		phi_f = phi - (Math.log(Math.tan(phi / 2.0 + my_pi / 4.0) * Math.pow((1.0 - eccentricity * sin_phi) / (1.0 + eccentricity * sin_phi), eccentricity / 2.0)) - psi)
				* Math.cos(phi) * (1.0 - sin_phi * (e2 * sin_phi)) / (1.0 - e2);
		latitude_change = Math.abs(phi_f - phi);
		sin_phi = Math.sin(phi_f);
		phi = phi_f;
	}
	_egpslocation result = new _egpslocation();
	result.Latitude = (180.0 * phi_f)/my_pi;
	result.Longitude = (180.0 * lambda)/my_pi;
	return result;
	}

	/**
	 * Inverse transverse Mercator by the footpoint-latitude series. The northing, less the false
	 * northing and divided by the scale, plus the meridian arc to the origin latitude, gives the
	 * rectifying latitude mu. A series in e1 turns mu into the footpoint latitude, and power
	 * series in d correct that to latitude and longitude.
	 */
	public static _egpslocation _gps_getlatlon_fromtransversemercator(BA ba, double easting, double northing, double false_easting, double false_northing, double central_meridian, double scale_factor,double latitude_of_origin, double major_axis, double minor_axis) throws Exception
	{
	double      eccentricity_squared;
	double		eccentricity_prime_squared;
// Constants for first meridian arc (FMA)calculation
	double		e1;
	double      c1;
	double		m1;
	double sigma;
	double		mu; // Footpoint latitude in radians
	double		phi1_rad;
// Calculations to derive Latitude, Longitude
	double		t;
	double		t_squared;
	double		r1;
	double		d, q1, q2, q3, q6, q8, q10, lat1_rad;
	double		lambda;
	double		lambda_0;
	double		latitude_of_origin_rad;
	double		m_PI;
	double const1, const2, const3, const4, const5, const6, const7, const11, const12, const13, const14,
	const15, const16;
	m_PI = Common.PI;
	lambda_0 = degToRad * central_meridian;
	latitude_of_origin_rad = degToRad * latitude_of_origin;
	eccentricity_squared = 1.0 - (minor_axis / major_axis) * (minor_axis / major_axis);
	e1 = (1.0 - Math.sqrt(1.0 - eccentricity_squared)) / (1.0 + Math.sqrt(1.0 - eccentricity_squared));
	eccentricity_prime_squared = eccentricity_squared / (1.0 - eccentricity_squared);
	const1 = (1.0 - (eccentricity_squared / 4.0) - (3.0 * eccentricity_squared *eccentricity_squared  / 64.0) - (5.0* eccentricity_squared * eccentricity_squared*eccentricity_squared / 256.0));
	const2 = (latitude_of_origin_rad * const1);
	const3 = (3.0 * eccentricity_squared / 8.0) + (3.0 * eccentricity_squared * eccentricity_squared / 32.0) + (45.0 * eccentricity_squared * eccentricity_squared*eccentricity_squared / 1024.0);
	const4 = (Math.sin(2.0 * latitude_of_origin_rad) * const3);
	const5 = (15.0 * eccentricity_squared * eccentricity_squared / 256.0) + (45.0 * eccentricity_squared * eccentricity_squared*eccentricity_squared / 1024.0);
	const6 = (Math.sin(4.0 * latitude_of_origin_rad) * const5);
	const7 = (Math.sin(latitude_of_origin_rad * 6.0) * (35.0 * eccentricity_squared *eccentricity_squared*eccentricity_squared/ 3072.0));
	// Meridianbogen bis zur Ursprungsbreite
	sigma = (major_axis * (const2 - const4 + const6 - const7));
	mu = (sigma + (northing - false_northing) / scale_factor) / (const1 * major_axis);
	const11 = (3.0 * e1 / 2.0) - (27.0 * e1 * e1*e1 / 32.0);
	const12 = (Math.sin(2.0 * mu) * const11);
	const13 = (21.0 * e1 * e1 / 16.0) - (55.0 * e1 * e1*e1*e1 / 32.0);
	const14 = (Math.sin(4.0 * mu) * const13);
	const15 = (e1 * (151.0 * e1 * e1) / 96.0);
	const16 = (Math.sin(mu * 6.0) * const15);
	phi1_rad = (mu + const12 + const14 + const16);
	t = Math.tan(phi1_rad);
	t_squared = t * t;
	c1 = Math.cos(phi1_rad) * eccentricity_prime_squared * Math.cos(phi1_rad);
	m1 = major_axis / Math.sqrt(1.0 - (eccentricity_squared * Math.sin(phi1_rad)*	Math.sin(phi1_rad)));
	r1 = major_axis * (1.0 -eccentricity_squared) / Math.pow((1.0 - (eccentricity_squared * Math.sin(phi1_rad) * Math.sin(phi1_rad))), (3.0 / 2.0));
	// d is the easting offset in units of the scaled prime-vertical radius at the footpoint; it is
	// 0 on the central meridian.
	d = (easting - false_easting) / (m1 * scale_factor);
	q1 = m1 * Math.tan(phi1_rad) / r1;
	q2 = (d * d / 2.0);
	q3 = (5.0 + (3.0 * t_squared) + (10.0 * c1) - (4.0 * c1 * c1) -(9.0 * eccentricity_prime_squared));
	q6 = (61.0 + (90.0 * t_squared) + (298.0 * c1) + (45.0 * t_squared * t_squared) - (252.0 * eccentricity_prime_squared) - (3.0 * c1 * c1));
	lat1_rad = (phi1_rad - q1 * (q2 - q3 * d * d * d * d / 24.0 + q6 * d * d * d * d * d * d / 720.0));
	q8 = (1.0 + 2.0 * t_squared + c1);
	q10 = ((8.0 * eccentricity_prime_squared) + (5.0 - (2.0 * c1) + (28.0 * t_squared) - c1 * (3.0 * c1)) + t_squared * (24.0 * t_squared));
	// The longitude series in d, divided by the cosine of the footpoint latitude, is added to the
	// central meridian. At an easting equal to the false easting, d = 0 and the longitude is
	// exactly the central meridian.
	lambda = (lambda_0 + (d - q8 * d * d * d / 6.0 + q10 * d * d * d * d * d / 120.0) / Math.cos(phi1_rad));
	// Ergebnis in Grad
	_egpslocation result = new _egpslocation();
	result.Latitude = lat1_rad * (180.0 / m_PI);
	result.Longitude = lambda * (180.0 / m_PI);
	return result;
	}

    // ── Conversion / Transform Methods ─────────────────────────────────────

    public static _eprojcoordinate _gps_getobliquestereographic_from_latlon(
            BA ba, double mappointlatitude, double mappointlongitude,
            double SemiMajorAxis, double SemiMinorAxis,
            double LatOfOrigin, double LonOfOrigin, double scalefactor,
            double FalseEasting, double FalseNorthing) throws Exception {
        // Forward oblique stereographic. Geodetic latitude is mapped onto a conformal sphere with
        // exponent AC and radius N = sqrt(Rs·nns), the geometric mean of the meridian and
        // prime-vertical radii at the origin, and then projected stereographically. The origin
        // maps to the false easting and northing.
        double f = (SemiMajorAxis - SemiMinorAxis) / SemiMajorAxis;
        double es2 = 2.0 * f - f * f;
        double e = Common.Sqrt(es2);
        double lat0 = degToRad * LatOfOrigin;
        double lon0 = degToRad * LonOfOrigin;
        double PHIS = Common.Sin(lat0);
        double CPHIS = Common.Cos(lat0);
        double AC = Common.Sqrt(CPHIS * CPHIS * CPHIS * CPHIS * (es2 / (1.0 - es2)) + 1.0);
        double X = (1.0 + PHIS) / (1.0 - PHIS) * Common.Power((1.0 - PHIS * e) / (PHIS * e + 1.0), e);
        double sfun = Common.Power(X, AC);
        double XX = (sfun - 1.0) / (sfun + 1.0);
        double K = (AC + PHIS) * (1.0 - XX) / ((XX + 1.0) * (AC - PHIS));
        double Rs = SemiMajorAxis * (1.0 - es2) / Common.Power(1.0 - es2 * PHIS * PHIS, 1.5);
        double nns = SemiMajorAxis / Common.Sqrt(1.0 - es2 * PHIS * PHIS);
        double N = Common.Sqrt(Rs * nns);
        double W = K * sfun;
        double C0 = Common.ASin((W - 1.0) / (W + 1.0));
        // Longitudes are scaled by AC around the origin meridian, so skl − lon0 is AC times the
        // longitude difference.
        double skl = AC * (degToRad * mappointlongitude - lon0) + lon0;
        double PHIS1 = degToRad * mappointlatitude;
        double X2 = Common.Sin(PHIS1);
        // W1 gives the conformal latitude CT by the same formula that set C0 for the origin, and K
        // makes the two agree at the origin latitude.
        double W1 = K * Common.Power(Common.Power((1.0 - e * X2) / (X2 * e + 1.0), e) * ((X2 + 1.0) / (1.0 - X2)), AC);
        double CT = Common.ASin((W1 - 1.0) / (W1 + 1.0));
        double SCT = Common.Sin(CT);
        double CCT = Common.Cos(CT);
        double SC0 = Common.Sin(C0);
        double CC0 = Common.Cos(C0);
        double C10 = Common.Cos(skl - lon0);
        double A = 1.0 + SC0 * SCT + CC0 * CCT * C10;
        double SC1 = Common.Sin(skl - lon0);
        // With A = 1 + sin C0 sin CT + cos C0 cos CT cos Δ, the plane offsets are 2kN·cos CT·sin Δ
        // / A to the east and 2kN·(sin CT cos C0 − cos CT sin C0 cos Δ) / A to the north.
        double EASTING = FalseEasting + 2.0 * scalefactor * N * CCT * SC1 / A;
        double NORTHING = 2.0 * scalefactor * N * (SCT * CC0 - CCT * SC0 * C10) / A + FalseNorthing;
        _eprojcoordinate r = new _eprojcoordinate();
        r.Easting = EASTING;
        r.Northing = NORTHING;
        return r;
    }

    /**
     * Forward transverse Mercator by power series in the longitude difference from the central
     * meridian. The meridian arc from the latitude of origin gives the base northing, and further
     * terms add northing up to the sixth power of the difference and easting up to the fifth.
     * Results are then scaled and shifted by the false origin.
     */
    public static _eprojcoordinate _gps_gettransversemercator_fromlatlon(
            BA ba, double mapPointLatitude, double mapPointlongitude,
            double FalseEasting, double FalseNorthing,
            double CentralLongitude, double ScaleFactor, double LatOfOrigin,
            double SemiMajorAxis, double SemiMinorAxis) throws Exception {
        double f = SemiMinorAxis / SemiMajorAxis;
        double ESquared = 1.0 - f * f;
        double lon = mapPointlongitude;
        // The longitude is folded once into −180..180, so 190 becomes −170.
        if (lon < -180.0) lon += 360.0;
        else if (lon > 180.0) lon -= 360.0;
        double radLat = degToRad * mapPointLatitude;
        double radLong = degToRad * lon;
        double radLongC = degToRad * CentralLongitude;
        double radLatOfOrigin = degToRad * LatOfOrigin;
        // ePsq is the second eccentricity squared, e²/(1 − e²), and nu is the prime-vertical
        // radius of curvature at the point.
        double ePsq = ESquared / (1.0 - ESquared);
        double nu = SemiMajorAxis / Common.Sqrt(1.0 - Common.Sin(radLat) * ESquared * Common.Sin(radLat));
        double S = ((1.0 - ESquared / 4.0 - 3.0 * ESquared * ESquared / 64.0 - 5.0 * ESquared * ESquared * ESquared / 256.0) * radLat - (3.0 * ESquared / 8.0 + 3.0 * ESquared * ESquared / 32.0 + 45.0 * ESquared * ESquared * ESquared / 1024.0) * Common.Sin(2.0 * radLat) + (15.0 * ESquared * ESquared / 256.0 + 45.0 * ESquared * ESquared * ESquared / 1024.0) * Common.Sin(4.0 * radLat) - 35.0 * ESquared * ESquared * ESquared / 3072.0 * Common.Sin(6.0 * radLat)) * SemiMajorAxis;
        double S0 = ((1.0 - ESquared / 4.0 - 3.0 * ESquared * ESquared / 64.0 - 5.0 * ESquared * ESquared * ESquared / 256.0) * radLatOfOrigin - (3.0 * ESquared / 8.0 + 3.0 * ESquared * ESquared / 32.0 + 45.0 * ESquared * ESquared * ESquared / 1024.0) * Common.Sin(2.0 * radLatOfOrigin) + (15.0 * ESquared * ESquared / 256.0 + 45.0 * ESquared * ESquared * ESquared / 1024.0) * Common.Sin(4.0 * radLatOfOrigin) - ESquared * (35.0 * ESquared * ESquared) / 3072.0 * Common.Sin(radLatOfOrigin * 6.0)) * SemiMajorAxis;
        double I = S - S0;
        double II = nu / 2.0 * Common.Sin(radLat) * Common.Cos(radLat);
        double III = nu / 24.0 * Common.Sin(radLat) * Common.Cos(radLat) * Common.Cos(radLat) * Common.Cos(radLat) * (5.0 - Common.Tan(radLat) * Common.Tan(radLat) + 9.0 * ePsq * Common.Cos(radLat) * Common.Cos(radLat) + 4.0 * ePsq * ePsq * Common.Cos(radLat) * Common.Cos(radLat) * Common.Cos(radLat) * Common.Cos(radLat));
        double IIIA = nu / 720.0 * Common.Sin(radLat) * (Common.Cos(radLat) * Common.Cos(radLat) * Common.Cos(radLat) * Common.Cos(radLat) * Common.Cos(radLat) * (61.0 - 58.0 * Common.Tan(radLat) * Common.Tan(radLat) + Common.Tan(radLat) * Common.Tan(radLat) * Common.Tan(radLat) * Common.Tan(radLat) + 600.0 * ePsq * Common.Cos(radLat) * Common.Cos(radLat) - 330.0 * ePsq));
        double Y = I + II * (radLong - radLongC) * (radLong - radLongC) + III * (radLong - radLongC) * (radLong - radLongC) * (radLong - radLongC) * (radLong - radLongC) + IIIA * (radLong - radLongC) * (radLong - radLongC) * (radLong - radLongC) * (radLong - radLongC) * (radLong - radLongC) * (radLong - radLongC);
        double X = nu * (radLong - radLongC) * Common.Cos(radLat) + nu * (1.0 - Common.Tan(radLat) * Common.Tan(radLat) + ePsq * Common.Cos(radLat) * Common.Cos(radLat)) * (radLong - radLongC) * (radLong - radLongC) * (radLong - radLongC) * Common.Cos(radLat) * Common.Cos(radLat) * Common.Cos(radLat) / 6.0 + nu * (5.0 - 18.0 * Common.Tan(radLat) * Common.Tan(radLat) + Common.Tan(radLat) * Common.Tan(radLat) * Common.Tan(radLat) * Common.Tan(radLat) + 72.0 * ePsq * Common.Cos(radLat) * Common.Cos(radLat) - 58.0 * ePsq) * (radLong - radLongC) * (radLong - radLongC) * (radLong - radLongC) * (radLong - radLongC) * (radLong - radLongC) * Common.Cos(radLat) * Common.Cos(radLat) * Common.Cos(radLat) * Common.Cos(radLat) * Common.Cos(radLat) / 120.0;
        // On the central meridian X is 0, so the easting equals the false easting: 500,000 m for
        // UTM zone 32 at 9 degrees.
        double EASTING = ScaleFactor * X + FalseEasting;
        double NORTHING = ScaleFactor * Y + FalseNorthing;
        _eprojcoordinate r = new _eprojcoordinate();
        r.Easting = EASTING;
        r.Northing = NORTHING;
        return r;
    }

    /**Converts WGS84 latitude/longitude to projected coordinates.*/
    public static _eprojcoordinate toProjectedCoordinate(BA ba, double latitude, double longitude, double[] polyParams) throws Exception {
        // Returns a zeroed coordinate, with IsInitialized set, when polyParams is null or has no
        // index 28.
        _eprojcoordinate result = new _eprojcoordinate();
        result.Initialize();

        // index 28 holds the EPSG code of the target system
        if (polyParams == null || polyParams.length <= 28) {
            return result;
        }

        // Each code listed here goes to a formula-based conversion. Any other value in index 28
        // falls through to the polynomial fit in indices 14 to 27. _readmapheader fills index 28
        // from the map's projection id.
        if (polyParams[28] == 32632.0) {
            result = toUtmZone(ba, latitude, longitude, 32);
        } else if (polyParams[28] == 32633.0) {
            result = toUtmZone(ba, latitude, longitude, 33);
        } else if (polyParams[28] == 31370.0) {
            result = _wgs84tolambert1924(ba, latitude, longitude);
        } else if (polyParams[28] == 2169.0) {
            result = _hayfordlatlontotm(ba, latitude, longitude);
        } else if (polyParams[28] == 28992.0) {
            result = _besseltord(ba, latitude, longitude);
        } else if (polyParams[28] == 31254.0) {
            result = _gps_getgausskrueger_fromlatlon(ba, latitude, longitude, "WEST");
        } else if (polyParams[28] == 31255.0) {
            result = _gps_getgausskrueger_fromlatlon(ba, latitude, longitude, "CENTRAL");
        } else if (polyParams[28] == 31256.0) {
            result = _gps_getgausskrueger_fromlatlon(ba, latitude, longitude, "EAST");
        } else if (polyParams[28] == 31258.0) {
            result = _gps_getgausskrueger_fromlatlon(ba, latitude, longitude, "M31");
        } else if (polyParams[28] == 31287.0) {
            result = _wgs84tolambertaustria(ba, latitude, longitude);
        } else if (polyParams[28] == 3794.0) {
            result = _wgs84latlontotm(ba, latitude, longitude);
        } else if (polyParams[28] == 27700.0) {
            result = _gps_getosgb_fromlatlon(ba, latitude, longitude);
        } else if (polyParams[28] == 2056.0) {
            result = _besseltoapproxswissgrid(ba, latitude, longitude);
        } else if (polyParams[28] == 23033.0) {
            result = _hayfordlatlontoutm(ba, latitude, longitude);
        } else {
            // second-order polynomial fit around the reference point (indices 14/15)
            double x = latitude - polyParams[14];
            double y = longitude - polyParams[15];
            
            // Same shape for both axes: a·x² + b·x + c·y² + d·y + e·xy + f. At the reference point
            // x = y = 0, so Easting is polyParams[21] and Northing is polyParams[27].
            result.Easting = polyParams[16] * x * x + polyParams[17] * x + polyParams[18] * y * y + polyParams[19] * y + polyParams[20] * x * y + polyParams[21];
            result.Northing = polyParams[22] * x * x + polyParams[23] * x + polyParams[24] * y * y + polyParams[25] * y + polyParams[26] * x * y + polyParams[27];
        }

        return result;
    }

    /**Converts a projected coordinate back to WGS84 latitude/longitude.*/
    public static _egpslocation toGpsLocation(BA ba, double easting, double northing, double[] polyParams) throws Exception {
        // Mirror of toProjectedCoordinate: the same codes select the inverse of each forward
        // conversion.
        _egpslocation result = new _egpslocation();

        // There is no null or length check here: polyParams must have at least 29 entries, or
        // the array access throws.
        if (polyParams[28] == 32632.0) {
            result = _utmtowgs84latlon(ba, easting, northing, 32);
        } else if (polyParams[28] == 32633.0) {
            result = _utmtowgs84latlon(ba, easting, northing, 33);
        } else if (polyParams[28] == 31370.0) {
            result = _gps_getlatlon_fromlamberthayford(ba, easting, northing);
        } else if (polyParams[28] == 2169.0) {
            result = _gps_getlatlon_fromhayfordtm(ba, easting, northing);
        } else if (polyParams[28] == 28992.0) {
            result = _gps_getlatlon_frombesselstereographic(ba, easting, northing);
        } else if (polyParams[28] == 31254.0) {
            result = _gps_getlatlon_fromgausskrueger(ba, easting, northing, "WEST");
        } else if (polyParams[28] == 31255.0) {
            result = _gps_getlatlon_fromgausskrueger(ba, easting, northing, "CENTRAL");
        } else if (polyParams[28] == 31256.0) {
            result = _gps_getlatlon_fromgausskrueger(ba, easting, northing, "EAST");
        } else if (polyParams[28] == 31258.0) {
            result = _gps_getlatlon_fromgausskrueger(ba, easting, northing, "M31");
        } else if (polyParams[28] == 31287.0) {
            result = _gps_getlatlon_fromlambertbessel(ba, easting, northing);
        } else if (polyParams[28] == 3794.0) {
            result = _gps_getlatlon_fromwgs84tm(ba, easting, northing);
        } else if (polyParams[28] == 27700.0) {
            result = _gps_getlatlon_fromosgb(ba, easting, northing);
        } else if (polyParams[28] == 2056.0) {
            result = _approxswissgridtowgs84latlon(ba, easting, northing);
        } else if (polyParams[28] == 23033.0) {
            result = _gps_getlatlon_fromhayfordutm(ba, easting, northing);
        } else {
            // second-order polynomial fit around the reference point (indices 0/1)
            double x = easting - polyParams[0];
            double y = northing - polyParams[1];
            
            // A fit of the same shape in reverse: latitude from indices 2 to 7 and longitude from
            // 8 to 13, centred on the reference point in indices 0 and 1. At that point the result
            // is polyParams[7], polyParams[13].
            result.Latitude = polyParams[2] * x * x + polyParams[3] * x + polyParams[4] * y * y + polyParams[5] * y + polyParams[6] * x * y + polyParams[7];
            result.Longitude = polyParams[8] * x * x + polyParams[9] * x + polyParams[10] * y * y + polyParams[11] * y + polyParams[12] * x * y + polyParams[13];
        }
        
        return result;
    }

    /**Seven-parameter Helmert datum shift between two ellipsoids, solving the target latitude iteratively.*/
    public static _egpslocation inverseGeodeticTransform(BA ba, 
        double latitude, double longitude, 
        double semiMajorAxisHelmert, double semiMinorAxisHelmert, 
        double semiMajorAxisGt, double semiMinorAxisGt, 
        double dxHelmert, double dyHelmert, double dzHelmert, 
        double rxHelmert, double ryHelmert, double rzHelmert, 
        double scaleHelmert, boolean transformToWgs84) throws Exception {
        
        // With transformToWgs84 false, the point is taken on the ellipsoid in the Gt arguments,
        // lands on the Helmert one, and all seven parameters are reversed. With true, the two axis
        // pairs are swapped, so the point starts on the Helmert ellipsoid and lands on the Gt one,
        // with the parameters applied as given. Callers pass the local axes first and WGS84
        // second, so true means local to WGS84.
        if (!transformToWgs84) {
            rxHelmert *= -1.0;
            ryHelmert *= -1.0;
            rzHelmert *= -1.0;
            dxHelmert *= -1.0;
            dyHelmert *= -1.0;
            dzHelmert *= -1.0;
            // Works out to 2 − scale, for example 1.000005 becomes 0.999995.
            scaleHelmert = -(scaleHelmert - 1.0) * 1000000.0 / 1000000.0 + 1.0;
        } else {
            double temp1 = semiMajorAxisGt;
            semiMajorAxisGt = semiMajorAxisHelmert;
            semiMajorAxisHelmert = temp1;

            double temp2 = semiMinorAxisGt;
            semiMinorAxisGt = semiMinorAxisHelmert;
            semiMinorAxisHelmert = temp2;
        }

        // Uses degToRad, while the result below uses degPerRad. Both must hold nonzero
        // factors, or every angle becomes 0.
        double latRad = degToRad * latitude;
        double lonRad = degToRad * longitude;
        
        double slat = Common.Sin(latRad);
        double clat = Common.Cos(latRad);
        double slon = Common.Sin(lonRad);
        double clon = Common.Cos(lonRad);
        
        // e² = (a² − b²) / a².
        double E2 = (semiMajorAxisGt * semiMajorAxisGt - semiMinorAxisGt * semiMinorAxisGt) / (semiMajorAxisGt * semiMajorAxisGt);
        // v is the prime-vertical radius. With zero ellipsoidal height the Cartesian position is
        // (v cos φ cos λ, v cos φ sin λ, (1 − e²) v sin φ).
        double v = semiMajorAxisGt / Common.Sqrt(1.0 - E2 * slat * slat);
        
        double x = (v + 0.0) * clat * clon;
        double y = (v + 0.0) * clat * slon;
        double z = ((1.0 - E2) * v + 0.0) * slat;
        
        // Small-angle Helmert: the rotations, in radians, form a linearised rotation matrix, and
        // the scale multiplies the coordinates before the translation is added. A point at x =
        // 4,000,000 m with scale 1.0000024232 moves 9.69 m from the scale alone.
        double xp = scaleHelmert * x + dxHelmert - rzHelmert * y + ryHelmert * z;
        double yp = rzHelmert * x + scaleHelmert * y + dyHelmert - rxHelmert * z;
        double zp = -ryHelmert * x + rxHelmert * y + scaleHelmert * z + dzHelmert;
        
        // Iteration stops when successive latitudes differ by at most 2/a radians, about 3.1·10⁻⁷
        // for the WGS84 axis, which is about 2 m on the ground.
        double epsilon = 2.0 / semiMajorAxisHelmert;
        double E2GT = (semiMajorAxisHelmert * semiMajorAxisHelmert - semiMinorAxisHelmert * semiMinorAxisHelmert) / (semiMajorAxisHelmert * semiMajorAxisHelmert);
        double P = Common.Sqrt(xp * xp + yp * yp);
        // The start value leaves out the height term: atan2(z, (1 − e²)·P). prevLat starts at 2π,
        // far from any latitude, so the loop always runs at least once.
        double targetLatitude = Common.ATan2(zp, (1.0 - E2GT) * P);
        
        double prevLat = 6.283185307179586;
        
        while (Common.Abs(targetLatitude - prevLat) > epsilon) {
            prevLat = targetLatitude;
            v = semiMajorAxisHelmert / Common.Sqrt(1.0 - E2GT * Common.Sin(targetLatitude) * Common.Sin(targetLatitude));
            targetLatitude = Common.ATan2(zp + v * E2GT * Common.Sin(targetLatitude), P);
        }
        
        // The longitude needs no iteration: it is atan2(y, x) of the shifted point. The height
        // after the shift is not computed.
        double finalLongitude = Common.ATan2(yp, xp);
        
        _egpslocation result = new _egpslocation();
        result.Latitude = degPerRad * targetLatitude;
        result.Longitude = degPerRad * finalLongitude;
        return result;
    }
    /**
     * Encodes the bitmap as PNG into an in-memory stream and returns the bytes as Base64 text.
     * Android ignores the quality value of 100 for PNG, which is lossless.
     */
    public static String bitmapToBase64(BA ba, CanvasWrapper.BitmapWrapper bitmap) throws Exception {
        StringUtils u = new StringUtils();
        File.OutputStreamWrapper outputWrapper = new File.OutputStreamWrapper();
        outputWrapper.InitializeToBytesArray(0);
        bitmap.WriteToStream(outputWrapper.getObject(), 100, BA.getEnumFromString(Bitmap.CompressFormat.class, "PNG"));
        return u.EncodeBase64(outputWrapper.ToBytesArray());
    }

/**
 * Parses GPX text line by line, without an XML parser, into a track file with a pin for each wpt
 * and a track for each trkseg or rte that has at least two points. Returns null for an empty name,
 * a missing file, bytes that decode in none of the three charsets, or text of one line or less.
 * Tags are matched in upper case, so their case in the file does not matter.
 */
public static main._etrackfile _readgpxfile(BA ba,String _sdirectory,String _sfilename) throws Exception{
if ((_sfilename).equals("")) {
return (main._etrackfile) (Common.Null);}
if (!File.Exists(_sdirectory,_sfilename)) {
return (main._etrackfile) (Common.Null);}
String _newline = BA.ObjectToString(Common.Chr((int) (10)));
String _buffer = "";
byte[] _bytes = File.ReadBytes(_sdirectory,_sfilename);
boolean _bencoding = false;
// try UTF-8 first, then Windows-1252, then UTF-7
try {
// a strict decoder throws on bytes that are not UTF-8, so the fallbacks below can run
_buffer = java.nio.charset.StandardCharsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(_bytes)).toString();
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
_buffer = _buffer.replace(BA.ObjectToString(Common.Chr((int) (13)))+BA.ObjectToString(Common.Chr((int) (10))),_newline);
_buffer = _buffer.replace(BA.ObjectToString(Common.Chr((int) (13))),_newline);
// Replacing "/>" with a line break ends self-closing elements, so <trkpt lat="1" lon="2"/> becomes
// a line without its closing bracket; the trackpoint parser strips '>' anyway.
_buffer = _buffer.replace("/>",_newline);
// Splitting between adjacent tags puts elements that share a line, such as <trkpt
// ...><ele>412</ele>, on lines of their own.
_buffer = _buffer.replace("><",">"+_newline+"<");
String[] _slines = Regex.Split(_newline,_buffer);
if (_slines== null) {
return (main._etrackfile) (Common.Null);}
if (_slines.length<=1) {
return (main._etrackfile) (Common.Null);}
// Parser state: _bintrackseg is set from a trkseg or rte start until its end, _binwpt is set while
// a waypoint's collected text waits to be parsed, and _lstpoint holds the points of the current
// segment.
boolean _bintrackseg = false;
boolean _binwpt = false;
String _sallwpt = "";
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
String _strimmed = _slines[_i].trim();
String _sline = _strimmed.toUpperCase().trim();
// positions are found in the lower-cased name line itself: upper case turns "ß" into "SS"
int _inamestart = _strimmed.toLowerCase().indexOf("<name>");
int _inameend = _strimmed.toLowerCase().indexOf("</name>");
// The most recent <name> the outer loop sees is kept in _strackname and names the next segment
// that closes. Lines gathered into a waypoint are skipped by the outer loop and never set it.
if (_inamestart>=0 && _inameend>=1 && _inameend>_inamestart+6) {
_strackname = _strimmed.substring(_inamestart+6,_inameend).replace("&lt;","<").replace("&gt;",">").replace("&amp;","&");
 };
if ((_strackname.trim()).equals("")) {
_strackname = "GPX Track";};
String _swptsaved;
// On the closing </wpt> line, _sallwpt holds the whole element on one line. Entities are decoded
// and spaces collapsed before the name, description and attributes are cut out.
if (_binwpt) {
_sallwpt = _sallwpt+" "+_strimmed;
if (_sline.contains("</WPT>")) {
// the waypoint collected over several lines is complete
_binwpt = false;
_swptsaved = normalizeSpaces(ba,replaceHtmlEntities(ba,_sallwpt.replace("\t"," ")));
// name and description are cut from this processed text, so their positions are found in it
String _slowerwpt = _swptsaved.toLowerCase();
int _iwptnamestart = _slowerwpt.indexOf("<name>");
int _iwptnameend = _slowerwpt.indexOf("</name>");
int _idescstart = _slowerwpt.indexOf("<desc>");
int _idescend = _slowerwpt.indexOf("</desc>");
String _swptname = "";
// A start index of at least 1 is enough, because the text begins with "<wpt".
if (_iwptnamestart>=1 && _iwptnameend>=1 && _iwptnameend>_iwptnamestart+6) {
_swptname = _swptsaved.substring(_iwptnamestart+6,_iwptnameend).trim().replace("&lt;","<").replace("&gt;",">").replace("&amp;","&");};
String _sdesc = "";
if (_idescstart>=1 && _idescend>=1 && _idescend>_idescstart+6) {
_sdesc = _swptsaved.substring(_idescstart+6,_idescend).trim().replace("&lt;","<").replace("&gt;",">").replace("&amp;","&");};
// The attributes end at the first '>'. The character before it, normally the closing quote, is cut
// as well. <wpt lat="47.1" lon="11.2"> becomes "lat 47.1 lon 11.2" once the tag, the quotes and
// the '=' are removed, so the four words give the coordinates in either order.
int _iclose = _swptsaved.indexOf(">");
if (_iclose>1) {
_iclose--;
String _swptattrs = normalizeSpaces(ba,_swptsaved.substring(0,_iclose).replace("<wpt","").replace("<WPT","").replace("<Wpt","").replace("\"","").replace("="," "));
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
_tpoint.Name = _swptname;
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
// Inside a segment, _sallwpt is scratch space for the upper-cased line. The waypoint buffer is
// restored from _swptsaved at the end of the iteration.
_sallwpt = normalizeSpaces(ba,_sline);
if (_sallwpt.contains("</TRKSEG>") || _sallwpt.contains("</RTE>")) {
_bintrackseg = false;
// A segment with fewer than two points is dropped. Each kept track is named from _strackname,
// which falls back to "GPX Track" when no name was seen, and gets color 4.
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
if (_sallwpt.startsWith("<TRKPT") || _sallwpt.startsWith("<RTEPT")) {
// <TRKPT LAT="47.1" LON="11.2"> becomes "LAT= 47.1 LON= 11.2", so tokens 0 and 2 are the keys with
// '=' and tokens 1 and 3 the numbers. Folding " = " also turns lat = "47.1" into LAT=. Both
// numbers must parse before a point is added.
_sallwpt = normalizeSpaces(ba,_sallwpt.replace("<TRKPT","").replace("<RTEPT","").replace(">","").replace("\""," ").replace(" = ","="));
String[] _swordb = Regex.Split(" ",_sallwpt);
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
_sallwpt = _strimmed;
 };
// The start check runs after the segment block, so the trkseg or rte line itself is never parsed
// as a point, and each segment starts with an empty point list.
if (_sline.contains("<TRKSEG>") || _sline.contains("<RTE>")) {
if (_sline.contains("<TRKPT")) {
try {
_slines[_i] = _sline.substring(_sline.indexOf("<TRKPT")+1);
 }catch (Exception e) {
(ba.processBA == null ? ba : ba.processBA).setLastException(e);
Common.LogImpl("529556963",BA.ObjectToString(Common.LastException(ba)),0);
 };
 };
_lstpoint.Clear();
_bintrackseg = true;
 };
// A waypoint start gathers the following non-empty lines into _sallwpt and advances _i past them,
// until a line contains </wpt>. Jumping to the next outer pass then visits that closing line with
// _binwpt set, and there the element is parsed.
if (_sline.startsWith("<WPT")) {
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
// Reached when no closing line follows or the start line is the last one. _binwpt stays set, and
// the waypoint is parsed if a later line closes it.
_binwpt = true;
 }else {
_sallwpt = _swptsaved;
 };
 }
// Returns a file with an empty header even when no pins or tracks were found; Pins and Tracks are
// then left unset. Empty pin names become "GPX Pin".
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

    /**
     * Parses the text plftrk format that buildTrackFileText writes: a header up to <ENDOFHEADER>,
     * PIN lines followed by description lines, and TRACK or MTRACK lines each followed by
     * TRACKPOINT lines. Returns null for an empty name, a missing file, bytes that decode in
     * neither charset, or text of one line or less. The do-while(false) gives every exit one path
     * to the final return.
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
            byte[] bytes = Common.File.ReadBytes(filedirectory, filename);

            //Try to read as windows1252
            readSuccess = false;
            str = "";
            try {
                str = Common.BytesToString(bytes, (int) (0), bytes.length, "Windows-1252");
                readSuccess = true;
            } catch (Exception e2) {
                (ba.processBA == null ? ba : ba.processBA).setLastException(e2);
                Common.LogImpl("530670863", BA.ObjectToString(Common.LastException(ba)), 0);
            }
            if (readSuccess==false) {
                try {
                    //Fall back to UTF8 if Windows-1252 decoding failed
                    str = Common.BytesToString(bytes, (int) (0), bytes.length, "UTF8");
                    readSuccess = true;
                } catch (Exception e2) {
                    (ba.processBA == null ? ba : ba.processBA).setLastException(e2);
                    Common.LogImpl("530670870", BA.ObjectToString(Common.LastException(ba)), 0);
                }
            }

            //File was read - proceed with parsing
            if (readSuccess) {
                // Same line splitting as _readgpxfile. The space-separated tags in PIN and TRACK
                // lines never form "><", so those lines stay whole.
                str = str.replace(BA.ObjectToString(Common.Chr((int) (13))) + BA.ObjectToString(Common.Chr((int) (10))),
                        newline);
                str = str.replace(BA.ObjectToString(Common.Chr((int) (13))), newline);
                str = str.replace("/>", newline);
                str = str.replace("><", ">" + newline + "<");
                String[] astr = Common.Regex.Split(newline, str);
                if (astr != null) {
                    if (astr.length > 1) {
                        String tmp;
                        List _tracklist = new List();
                        _tracklist.Initialize();
                        List _pinlist = new List();
                        _pinlist.Initialize();
                        //Extracting complete header
                        String _header = "";
                        int headerEnd = 0;
                        // The header is every non-empty trimmed line up to and including
                        // <ENDOFHEADER>, joined with LF. If that line is missing, the header takes
                        // the whole file and headerEnd stays 0, so the pin and track scans still
                        // start at the top.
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
                        for (int i = headerEnd; i <= (int) (astr.length - 1); i++) {
                            tmp = astr[i].trim();
                            if (!(tmp.equals(""))) {
                                // Once a pin has been read, every later non-empty line that is not
                                // a PIN, TRACK, MTRACK or TRACKPOINT line is appended, with an LF,
                                // to the most recent pin's description.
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
                                    epin1.iColor = 4;
                                    epin1.Elevation=0;
                                    // The name is everything after "<NAME>" to the end of the
                                    // line, trimmed. Without the tag it stays empty and later
                                    // becomes "Pin".
                                    int ipos = tmp.indexOf("<NAME>");
                                    if (ipos > -1) {
                                        epin1.Name = tmp.substring((int) (ipos + 6)).trim();
                                        if ( epin1.Name == null) {
                                            epin1.Name = "";
                                        }
                                    }
                                    // Each class tag is matched together with its '>', so
                                    // "<PINCLASS1>" does not match "<PINCLASS10>". Without a class
                                    // tag the color stays 4.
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
                                    // The line "<PIN> E N elevation lat lon ..." is split on
                                    // single spaces, and tokens 3, 4 and 5 are elevation, latitude
                                    // and longitude. The stored easting and northing, tokens 1 and
                                    // 2, are ignored.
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
                        // A second scan from headerEnd collects the tracks. i is advanced by hand,
                        // because each track consumes its own trackpoint lines.
                        int i = headerEnd;
                        while (i <= (int) (astr.length - 1)) {
                            tmp = astr[i].trim();
                            if (!(tmp.equals(""))) {
                                if (((tmp.contains("<TRACK>")) || (tmp.contains("<MTRACK>")))) {
                                    main._etrack etrack1 = new main._etrack();
                                    etrack1.Name = "";
                                    // Class tags are matched exactly as for pins; without one,
                                    // iColor keeps the value a new eTrack starts with.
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
                                    // the track tag is removed, or the whole rest of the line if no
                                    // tag remains.
                                    etrack1.Name = tmp.substring((int) (0), tmp.contains("<") ? tmp.indexOf("<") : tmp.length()).trim();
                                    List _trackpointlist = new List();
                                    _trackpointlist.Initialize();
                                    // Reads the TRACKPOINT lines that directly follow the track
                                    // line; a blank or any other line ends the track.
                                    i = i + 1;
                                    tmp = i < astr.length ? astr[i].trim() : "";
                                    while (tmp.contains("<TRACKPOINT>")) {
                                        String[] astr1 = Common.Regex.Split(" ", tmp);
                                        if (astr1 != null) {
                                            if (astr1.length >= (int) (7)) {
                                                // In "<TRACKPOINT> j E N elevation lat lon", tokens
                                                // 4, 5 and 6 are elevation, latitude and longitude.
                                                // A line with non-numeric values is skipped without
                                                // ending the track.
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
                                        if (i > (int) (astr.length - 1)) {
                                            break;
                                        }
                                        tmp = astr[i].trim();
                                    }
                                    // Steps back so that the outer loop's step reads the line that
                                    // ended the trackpoints, which may be the next track line.
                                    i = i - 1;
                                    // A track with fewer than two valid points is dropped.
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
                        // Empty pin and track names become "Pin" and "Track". Filename is not set
                        // on this result.
                        rc = new main._etrackfile();
                        rc.Header = _header;
                        if (_pinlist.getSize() > 0) {
                            main._epin[] a = new main._epin[_pinlist.getSize()];
                            int j=0;
                            {
                                int n = a.length;
                                for (j = 0; j < n; j++) {
                                    a[j] = new main._epin();
                                }
                            }
                            int step5 = _pinlist.getSize() - 1;
                            j = 0;
                            while (j <= step5) {

                                a[j] = (main._epin) _pinlist.Get(j);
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
    
    /**
     * Even-odd ray test: counts the edges that cross the horizontal line through y to the left of
     * x, and an odd count means inside. For the square (0,0), (10,0), (10,10), (0,10) and the
     * point (5,5), only the left edge crosses to the left of x, so the result is true. An empty
     * polygon gives false.
     */
    public static boolean isPointInPolygon(BA ba, main._epoint[] polygon, double x, double y) throws Exception {
        int i, j;
        boolean c = false;
        i = 0;
        j = polygon.length - 1;
        int _n = polygon.length - 1;
        for (i = 0; i <= _n; i++) {
            // The half-open test on y, one end strictly below y and the other at or above it,
            // counts a vertex lying exactly at height y for only one of its two edges. Horizontal
            // edges never pass, so the division below never divides by zero.
            if ((((polygon[i].Y < y) && (polygon[j].Y >= y)) || ((polygon[j].Y < y) && (polygon[i].Y >= y)))) {
                if (polygon[i].X + (y - polygon[i].Y) / (polygon[j].Y - polygon[i].Y) * (polygon[j].X - polygon[i].X) < x) {
                    c = Common.Not(c);
                }
            }
            j = i;
        }
        return c;
    }
    
    
    /**
     * Parses a latitude/longitude pair typed as text, in one of three forms: two numbers separated
     * by a space, with points or commas as decimal marks; two numbers separated by one comma; or
     * four comma-separated parts read as two numbers with decimal commas. Degree signs are
     * removed. Values outside ±90 / ±180, or any other form, return −1000 / −1000.
     */
    public static helpers._egpslocation parseLocation(BA ba, String sourceString) throws Exception {
        int commaCount = 0;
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
        tmp = normalizeSpaces(ba,sourceString).trim();
                   
        //Determine number of , in the sourceString
        commaCount = 0;
        // The comma count picks the form: "47.5 11.3" has 0, "47,5 11,3" has 2, "47.5, 11.3" has 1
        // and "47,5,11,3" has 3.
        for (int k = 0; k <= tmp.length() - 1; k++) {
            if (tmp.charAt(k) == BA.ObjectToChar(",")) {
                commaCount++;
            }
        }
        
        //Two values separated by a space
        if (commaCount == 0 || commaCount == 2)
        {
            String[] str = Common.Regex.Split(" ", tmp);
            if (str != null) {
                if (str.length == 2 && commaCount <= 2)
                {
                    //Remove degree signs and use '.' as decimal separator
                    String lstr1 = str[0].replace("°", "").replace(",",".");
                    String lstr2 = str[1].replace("°", "").replace(",",".");
                    if (Common.IsNumber(lstr1)  && Common.IsNumber(lstr2)) {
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
        
        //Two values separated by ','
        if (commaCount == 1){ 
            // Spaces are removed first, so "47.5, 11.3" splits into exactly two parts.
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
        if (commaCount == 3) { 
            String[] str = Common.Regex.Split(",", tmp.replace(" ", "").replace("°", ""));
            if (str != null) {
                if (str.length == 4) {
                    // Rejoins the integer and fractional parts, so "47,5,11,3" gives 47.5 and
                    // 11.3.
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
     * Sets every constant the conversions rely on, and must run before them, since the axes and
     * angle factors are 0 until then. The minor axes of Hayford and Bessel are derived from the
     * inverse flattening: 6378388·(1 − 1/297) ≈ 6,356,911.946 m and 6377397.155·(1 −
     * 1/299.1528128) ≈ 6,356,078.96 m.
     */
    public static String _process_globals() throws Exception{
 minValidElevation = -32767;
 degToRad = 0.017453292519943295;

 _wgs84_a = 6378137;
 _wgs84_b = 6356752.3142;
 halfPi = 1.5707963267948966;
 radPerDegree = 0.017453292519943295;
 degPerRad = 57.29577951308232;
 _hayford1924_a = 6378388;
 _hayford1924_inverseflattening = 297;
 _hayford1924_b = _hayford1924_a*(1 -(1/_hayford1924_inverseflattening));
 _bessel1841_a = 6377397.155;
 _bessel1841_inverseflattening = 299.1528128;
 _bessel1841_b = _bessel1841_a * (1 - (1 / _bessel1841_inverseflattening));
 _airy1830_a = 6377563.396;
 _airy1830_b = 6356256.909;
		return "";
              }

    // Load the active recording file and convert it into a regular eTrack.
    public static main._etrack loadRecordedTrack(BA ba, String folder, String fileName, double[] mapParams) throws Exception {
        // Reads a recording file of raw latitude/longitude pairs into a track named "Recorded
        // Track" with color 4 and zero distance and heights, projecting each point with mapParams.
        // Returns null when the file is missing.
        main._etrack result;
        if (File.Exists(folder, fileName) == false) {
            result = (main._etrack) Common.Null;
            return result;
        }
        main._etrack track = new main._etrack();
        track.dDistance = 0.0;
        track.dElevationDown = 0.0;
        track.dElevationUp = 0.0;
        track.iColor = 4;
        track.Name = "Recorded Track";
        RandomAccessFile stream = new RandomAccessFile();
        stream.Initialize(folder, fileName, true);
        // Each recorded point is two doubles (latitude, longitude) = 16 bytes.
        int pointCount = (int) Common.Floor((double) stream.getSize() / 16.0);
        // A 50-byte file holds 3 points, and its 2 trailing bytes are ignored. With no complete
        // point, the track comes back without Trackpoints.
        if (pointCount > 0) {
            track.iNumberOfPoints = pointCount;
            main._etrackpoint[] points = new main._etrackpoint[pointCount];
            int _points_length = points.length;
            for (int _i = 0; _i < _points_length; _i++) {
                points[_i] = new main._etrackpoint();
            }
            _eprojcoordinate[] projected = new _eprojcoordinate[pointCount];
            int _projected_length = projected.length;
            for (int _i = 0; _i < _projected_length; _i++) {
                projected[_i] = new _eprojcoordinate();
            }
            for (int i = 0; i <= pointCount - 1; i++) {
                main._etrackpoint p = new main._etrackpoint();
                p.Latitude = stream.ReadDouble(stream.CurrentPosition);
                p.Longitude = stream.ReadDouble(stream.CurrentPosition);
                p.Elevation = 0.0;
                points[i] = p;
                _eprojcoordinate pp = toProjectedCoordinate(ba, p.Latitude, p.Longitude, mapParams);
                projected[i] = pp;
            }
            track.Trackpoints = points;
            track.TrackpointsProj = projected;
        }
        stream.Close();
        result = track;
        return result;
    }

    // Read a text file and strip a leading byte order mark.
    public static String readTextFile(BA ba, String folder, String fileName) throws Exception {
        String result;
        if (File.Exists(folder, fileName) == false) {
            result = "";
            return result;
        }
        String s = File.ReadString(folder, fileName);
        // A leading U+FEFF byte order mark is dropped, so the text starts with its first real
        // character. A missing file gives "".
        if (s.startsWith(BA.ObjectToString(Character.valueOf(Common.Chr(65279))))) {
            s = s.substring(1);
        }
        result = s;
        return result;
    }

    // Load plftrk file
    public static main._etrackfile loadTrackFile(BA ba, String folder, String fileName, ByteConverter byteConverter, double[] mapParams) throws Exception {
        // Reads the binary plftrk format that saveTrackFile writes, then projects every track
        // point and pin with mapParams and fills the track and file bounds. Returns null for an
        // empty folder or name, a missing file, a file of 10 bytes or less, a wrong magic, or any
        // length that runs past the end of the file.
        main._etrackfile result;
        byte[] bytes;
        _eprojcoordinate proj;
        main._etrack track;
        main._epin[] pins;
        if (folder.equals("")) {
            result = (main._etrackfile) Common.Null;
            return result;
        }
        if (fileName.equals("")) {
            result = (main._etrackfile) Common.Null;
            return result;
        }
        if (File.Exists(folder, fileName) == false) {
            result = (main._etrackfile) Common.Null;
            return result;
        }
        if (File.Size(folder, fileName) <= 10) {
            result = (main._etrackfile) Common.Null;
            return result;
        }
        main._etrackfile trackFile = new main._etrackfile();
        trackFile.Filename = fileName;
        RandomAccessFile stream = new RandomAccessFile();
        stream.Initialize2(folder, fileName, true, true);
        byte[] magic = new byte[10];
        stream.ReadBytes(magic, 0, magic.length, stream.CurrentPosition);
        if (Common.BytesToString(magic, 0, magic.length, "UTF8").equals("plftrk0001") == false) {
            stream.Close();
            result = (main._etrackfile) Common.Null;
            return result;
        }
        int trackCount = stream.ReadInt(stream.CurrentPosition);
        int pinCount = stream.ReadInt(stream.CurrentPosition);
        // fitsRemaining with a unit of 1 only requires one byte per item, enough to reject huge
        // counts before arrays are sized from them. Each length read later is checked again.
        if ((trackCount > 0 && !fitsRemaining(stream, trackCount, 1)) || (pinCount > 0 && !fitsRemaining(stream, pinCount, 1))) {
            stream.Close();
            result = (main._etrackfile) Common.Null;
            return result;
        }
        trackFile.Name = "";
        int titleLength = stream.ReadInt(stream.CurrentPosition);
        if (titleLength > 0) {
            if (!fitsRemaining(stream, titleLength, 1)) {
                stream.Close();
                result = (main._etrackfile) Common.Null;
                return result;
            }
            bytes = new byte[titleLength];
            stream.ReadBytes(bytes, 0, titleLength, stream.CurrentPosition);
            trackFile.Name = Common.BytesToString(bytes, 0, bytes.length, "UTF8");
        }
        trackFile.Header = "";
        int commentInfoLength = stream.ReadInt(stream.CurrentPosition);
        if (commentInfoLength > 0) {
            if (!fitsRemaining(stream, commentInfoLength, 1)) {
                stream.Close();
                result = (main._etrackfile) Common.Null;
                return result;
            }
            bytes = new byte[commentInfoLength];
            stream.ReadBytes(bytes, 0, bytes.length, stream.CurrentPosition);
            trackFile.Header = Common.BytesToString(bytes, 0, bytes.length, "UTF8");
        }
        if (trackCount > 0) {
            main._etrack[] tracks = new main._etrack[trackCount];
            int _tracks_length = tracks.length;
            for (int _i = 0; _i < _tracks_length; _i++) {
                tracks[_i] = new main._etrack();
            }
            for (int i = 0; i <= trackCount - 1; i++) {
                main._etrack t = new main._etrack();
                t.Name = "";
                int trackTitleLength = stream.ReadInt(stream.CurrentPosition);
                if (trackTitleLength > 0) {
                    if (!fitsRemaining(stream, trackTitleLength, 1)) {
                        stream.Close();
                        result = (main._etrackfile) Common.Null;
                        return result;
                    }
                    bytes = new byte[trackTitleLength];
                    stream.ReadBytes(bytes, 0, bytes.length, stream.CurrentPosition);
                    t.Name = Common.BytesToString(bytes, 0, bytes.length, "UTF8");
                }
                // Track record layout: name, color int, distance, ascent and descent doubles,
                // height flag int, point count, then 24 bytes per point.
                t.iColor = stream.ReadInt(stream.CurrentPosition);
                t.dDistance = stream.ReadDouble(stream.CurrentPosition);
                t.dElevationUp = stream.ReadDouble(stream.CurrentPosition);
                t.dElevationDown = stream.ReadDouble(stream.CurrentPosition);
                int flag = stream.ReadInt(stream.CurrentPosition);
                if (flag == 1) {
                    t.bHeightDataUpdated = true;
                } else {
                    t.bHeightDataUpdated = false;
                }
                int pointCount = stream.ReadInt(stream.CurrentPosition);
                // Checking count·24 against the bytes left keeps the buffer below inside the file,
                // and a negative count fails the check too.
                if (!fitsRemaining(stream, pointCount, 3 * 8)) {
                    stream.Close();
                    result = (main._etrackfile) Common.Null;
                    return result;
                }
                // Points are stored as latitude, longitude, elevation doubles.
                byte[] buf = new byte[pointCount * 3 * 8];
                stream.ReadBytes(buf, 0, buf.length, stream.CurrentPosition);
                // The points are converted in one block: doubles j·3, j·3+1 and j·3+2 are the
                // latitude, longitude and elevation of point j.
                double[] doubles = byteConverter.DoublesFromBytes(buf);
                main._etrackpoint[] trackpoints = new main._etrackpoint[pointCount];
                int _trackpoints_length = trackpoints.length;
                for (int _i2 = 0; _i2 < _trackpoints_length; _i2++) {
                    trackpoints[_i2] = new main._etrackpoint();
                }
                for (int j = 0; j <= pointCount - 1; j++) {
                    main._etrackpoint p = new main._etrackpoint();
                    p.Latitude = doubles[(j * 3) + 0];
                    p.Longitude = doubles[(j * 3) + 1];
                    p.Elevation = doubles[(j * 3) + 2];
                    trackpoints[j] = p;
                }
                t.Trackpoints = trackpoints;
                tracks[i] = t;
            }
            trackFile.Tracks = tracks;
        }
        if (pinCount > 0) {
            pins = new main._epin[pinCount];
            int _pins_length = pins.length;
            for (int _i3 = 0; _i3 < _pins_length; _i3++) {
                pins[_i3] = new main._epin();
            }
            for (int i2 = 0; i2 <= pinCount - 1; i2++) {
                main._epin p2 = new main._epin();
                p2.Name = "";
                int pinNameLength = stream.ReadInt(stream.CurrentPosition);
                if (pinNameLength > 0) {
                    if (!fitsRemaining(stream, pinNameLength, 1)) {
                        stream.Close();
                        result = (main._etrackfile) Common.Null;
                        return result;
                    }
                    bytes = new byte[pinNameLength];
                    stream.ReadBytes(bytes, 0, bytes.length, stream.CurrentPosition);
                    p2.Name = Common.BytesToString(bytes, 0, bytes.length, "UTF8");
                }
                // Pin record layout: name, color, latitude, longitude and elevation doubles,
                // height flag, then the description length and bytes.
                p2.iColor = stream.ReadInt(stream.CurrentPosition);
                p2.Latitude = stream.ReadDouble(stream.CurrentPosition);
                p2.Longitude = stream.ReadDouble(stream.CurrentPosition);
                p2.Elevation = stream.ReadDouble(stream.CurrentPosition);
                int flag2 = stream.ReadInt(stream.CurrentPosition);
                if (flag2 == 1) {
                    p2.bHeightDataUpdated = true;
                } else {
                    p2.bHeightDataUpdated = false;
                }
                p2.Description = "";
                int descriptionlength = stream.ReadInt(stream.CurrentPosition);
                if (descriptionlength > 0) {
                    if (!fitsRemaining(stream, descriptionlength, 1)) {
                        stream.Close();
                        result = (main._etrackfile) Common.Null;
                        return result;
                    }
                    bytes = new byte[descriptionlength];
                    stream.ReadBytes(bytes, 0, bytes.length, stream.CurrentPosition);
                    p2.Description = Common.BytesToString(bytes, 0, bytes.length, "UTF8");
                }
                pins[i2] = p2;
            }
            trackFile.Pins = pins;
        }
        // The file is closed before projection, which needs only the arrays already read.
        stream.Close();
        if (trackFile.Tracks != null && trackFile.Tracks.length > 0) {
            for (int i3 = 0; i3 <= trackFile.Tracks.length - 1; i3++) {
                main._etrack t2 = trackFile.Tracks[i3];
                main._etrackpoint[] trackUtmPoints = t2.Trackpoints;
                _eprojcoordinate[] projected = new _eprojcoordinate[trackUtmPoints.length];
                int _projected_length2 = projected.length;
                for (int _i4 = 0; _i4 < _projected_length2; _i4++) {
                    projected[_i4] = new _eprojcoordinate();
                }
                for (int i4 = 0; i4 <= trackUtmPoints.length - 1; i4++) {
                    proj = toProjectedCoordinate(ba, trackUtmPoints[i4].Latitude, trackUtmPoints[i4].Longitude, mapParams);
                    // The projected point takes over the track point's elevation, because the
                    // conversion returns it without one.
                    proj.Elevation = trackUtmPoints[i4].Elevation;
                    projected[i4] = proj;
                }
                t2.TrackpointsProj = projected;
                track = t2;
                // _computetrackbounds receives the track only once TrackpointsProj is filled.
                _computetrackbounds(ba, t2);
                trackFile.Tracks[i3] = track;
            }
        }
        if (trackFile.Pins != null && trackFile.Pins.length > 0) {
            for (int i5 = 0; i5 <= trackFile.Pins.length - 1; i5++) {
                main._epin t3 = trackFile.Pins[i5];
                proj = toProjectedCoordinate(ba, t3.Latitude, t3.Longitude, mapParams);
                t3.Easting = proj.Easting;
                t3.Northing = proj.Northing;
                trackFile.Pins[i5] = t3;
            }
        }
        // The file bounds need both the TrackpointsProj arrays and the pin eastings and northings
        // filled above.
        _computefilebounds(ba, trackFile);
        result = trackFile;
        return result;
    }

    /**
     * True when count items of unitSize bytes fit in what is left after CurrentPosition. The
     * product is taken in long, so 100,000,000 points of 24 bytes do not overflow, and a negative
     * count fails. With 100 bytes left, 5 items of 24 bytes need 120 and fail.
     */
    private static boolean fitsRemaining(RandomAccessFile stream, long count, long unitSize) {
        return count >= 0 && count * unitSize <= stream.getSize() - stream.CurrentPosition;
    }

    /**
     * Turns tabs into spaces, trims, then halves runs of spaces until none remain: "a    b"
     * becomes "a  b" and then "a b".
     */
    public static String normalizeSpaces(BA ba, String original) throws Exception {
        String result = original.replace("\t", " ").trim();
        // Collapse double spaces until the length no longer changes.
        while (true) {
            int before = result.length();
            result = result.replace("  ", " ");
            if (result.length() == before) {
                return result;
            }
        }
    }

    /**
     * Returns original without any character that occurs in charsToRemove, so "a-b_c" with "-_"
     * gives "abc". A null or empty original gives "", and a null or empty set returns original
     * unchanged. The work grows with the length of original times the length of the set.
     */
    public static String removeChars(BA ba, String original, String charsToRemove) throws Exception {
        if (original == null || original.length() == 0) {
            return "";
        } else if (charsToRemove == null || charsToRemove.length() == 0) {
            return original;
        } else {
            String result = "";
            for (int i = 0; i <= original.length() - 1; i++) {
                boolean _found = false;
                for (int j = 0; j <= charsToRemove.length() - 1; j++) {
                    if (original.charAt(i) == charsToRemove.charAt(j)) {
                        _found = true;
                        break;
                    }
                }
                if (!_found) {
                    result = result + BA.ObjectToString(Character.valueOf(original.charAt(i)));
                }
            }
            return result;
        }
    }

    // Save plftrk file
    public static boolean saveTrackFile(BA ba, String folder, String fileName, main._etrack[] tracks, main._epin[] pins, String fileComment, ByteConverter byteConverter) throws Exception {
        // Writes the binary plftrk format: magic, track count, pin count, title, comment, then
        // each track and each pin, through Initialize2 in little-endian order as loadTrackFile
        // reads them. Returns false only for an empty file name. Distance, ascent and descent of
        // every track with at least two points are recomputed first and stored back on the track.
        boolean result;
        int pinCount = 0;
        if (fileName.equals("")) {
            result = false;
            return result;
        }
        int trackCount = 0;
        if (tracks != null) {
            trackCount = tracks.length;
        }
        if (pins != null) {
            pinCount = pins.length;
        }
        RandomAccessFile stream = new RandomAccessFile();
        stream.Initialize2(folder, fileName, false, true);
        String magic = "plftrk0001";
        byte[] magicBytes = magic.getBytes("UTF8");
        stream.WriteBytes(magicBytes, 0, magicBytes.length, stream.CurrentPosition);
        stream.WriteInt(trackCount, stream.CurrentPosition);
        stream.WriteInt(pinCount, stream.CurrentPosition);
        // The title is the file name without ".plftrk", the same value buildTrackFileText puts in
        // its header line.
        String filenameonly = fileName.replace(".plftrk", "");
        byte[] fileNameBytes = filenameonly.getBytes("UTF8");
        stream.WriteInt(fileNameBytes.length, stream.CurrentPosition);
        if (fileNameBytes.length > 0) {
            stream.WriteBytes(fileNameBytes, 0, fileNameBytes.length, stream.CurrentPosition);
        }
        if (fileComment == null || fileComment.equals("")) {
            fileComment = "";
        }
        byte[] commentBytes = fileComment.getBytes("UTF8");
        stream.WriteInt(commentBytes.length, stream.CurrentPosition);
        if (commentBytes.length > 0) {
            stream.WriteBytes(commentBytes, 0, commentBytes.length, stream.CurrentPosition);
        }
        if (trackCount > 0) {
            for (int i2 = 0; i2 <= tracks.length - 1; i2++) {
                main._etrack t = tracks[i2];
                if (t.Trackpoints.length >= 2) {
                    // Recompute distance and total ascent/descent.
                    double totalDist = 0.0;
                    double totalUp = 0.0;
                    double totalDown = 0.0;
                    for (int j = 0; j <= t.Trackpoints.length - 2; j++) {
                        // Distance is the haversine sum over consecutive points, in metres. Ascent
                        // and descent add each positive or negative height step, so heights 300,
                        // 310 and 305 give 10 up and 5 down.
                        totalDist += haversineDistance(ba, t.Trackpoints[j + 1].Latitude, t.Trackpoints[j + 1].Longitude, t.Trackpoints[j].Latitude, t.Trackpoints[j].Longitude);
                        double ele = t.Trackpoints[j + 1].Elevation - t.Trackpoints[j].Elevation;
                        if (ele >= 0.0) {
                            totalUp = ele + totalUp;
                        } else {
                            totalDown -= ele;
                        }
                    }
                    t.dDistance = totalDist;
                    t.dElevationUp = totalUp;
                    t.dElevationDown = totalDown;
                }
                // Track names and Trackpoints must not be null here, while null pin names and
                // descriptions are replaced by "".
                byte[] trackNameBytes = t.Name.getBytes("UTF8");
                stream.WriteInt(trackNameBytes.length, stream.CurrentPosition);
                if (trackNameBytes.length > 0) {
                    stream.WriteBytes(trackNameBytes, 0, trackNameBytes.length, stream.CurrentPosition);
                }
                stream.WriteInt(t.iColor, stream.CurrentPosition);
                stream.WriteDouble(t.dDistance, stream.CurrentPosition);
                stream.WriteDouble(t.dElevationUp, stream.CurrentPosition);
                stream.WriteDouble(t.dElevationDown, stream.CurrentPosition);
                if (t.bHeightDataUpdated) {
                    stream.WriteInt(1, stream.CurrentPosition);
                } else {
                    stream.WriteInt(0, stream.CurrentPosition);
                }
                // The point count is followed by 24 bytes per point, latitude, longitude and
                // elevation, in the layout loadTrackFile reads back through DoublesFromBytes.
                stream.WriteInt(t.Trackpoints.length, stream.CurrentPosition);
                double[] points = new double[t.Trackpoints.length * 3];
                int lim61 = t.Trackpoints.length - 1;
                for (int i8 = 0; i8 <= lim61; i8++) {
                    points[(i8 * 3) + 0] = t.Trackpoints[i8].Latitude;
                    points[(i8 * 3) + 1] = t.Trackpoints[i8].Longitude;
                    points[(i8 * 3) + 2] = t.Trackpoints[i8].Elevation;
                }
                byte[] buf = byteConverter.DoublesToBytes(points);
                stream.WriteBytes(buf, 0, buf.length, stream.CurrentPosition);
            }
        }
        if (pinCount > 0) {
            for (int i9 = 0; i9 <= pins.length - 1; i9++) {
                main._epin pt = pins[i9];
                if (pt.Name == null) {
                    pt.Name = "";
                }
                byte[] nameBytes = pt.Name.getBytes("UTF8");
                stream.WriteInt(nameBytes.length, stream.CurrentPosition);
                if (nameBytes.length > 0) {
                    stream.WriteBytes(nameBytes, 0, nameBytes.length, stream.CurrentPosition);
                }
                stream.WriteInt(pt.iColor, stream.CurrentPosition);
                stream.WriteDouble(pt.Latitude, stream.CurrentPosition);
                stream.WriteDouble(pt.Longitude, stream.CurrentPosition);
                stream.WriteDouble(pt.Elevation, stream.CurrentPosition);
                if (pt.bHeightDataUpdated) {
                    stream.WriteInt(1, stream.CurrentPosition);
                } else {
                    stream.WriteInt(0, stream.CurrentPosition);
                }
                if (pt.Description == null) {
                    pt.Description = "";
                }
                byte[] descriptionBytes = pt.Description.getBytes("UTF8");
                stream.WriteInt(descriptionBytes.length, stream.CurrentPosition);
                if (descriptionBytes.length > 0) {
                    stream.WriteBytes(descriptionBytes, 0, descriptionBytes.length, stream.CurrentPosition);
                }
            }
        }
        stream.Close();
        result = true;
        return result;
    }

/**
 * Merges several plfmap tile files from _stilesdir into one file in _soutdir and returns true when
 * done. The output holds a header, a table of tile positions, tile records, bitmaps and one merged
 * height grid. Fields are written in a fixed order because the final patches seek to byte offsets
 * derived from that order.
 *
 * The resumable sub keeps its locals as fields so their values survive each suspension and
 * resume. This includes the limitNN and stepNN loop bounds.
 */
    public static class ResumableSub_CombinePLFMAPFiles extends BA.ResumableSub {
        /**
         * Output file name; with ".plfmap" removed it becomes the title in the header.
         */
        String _sfilename;
        String _soutdir;
        String _stilesdir;
        helpers parent;
        BA _ba;
        int _f = 0;
        main._emap _em = null;
        RandomAccessFile _sw = null;
        /**
         * Headers read in the first pass, in input order. Every later pass walks them in the same
         * order, so tile numbers stay aligned.
         */
        List _lmaps = null;
        List _lfiles;
        String _s = "";
        byte[] _b = null;
        String _stitle = "";
        byte[] _b2 = null;
        int _ititlelength = 0;
        main._etile _et = null;
        /**
         * One record per tile in output order. StreamPosition, and later BitmapStreamPosition,
         * give positions in the output file.
         */
        List _ltiles = null;
        main._emap _fm = null;
        int _i = 0;
        int _itile = 0;
        /**
         * Number of tiles in earlier source files, added to each finer-tile index so it points
         * into the merged numbering.
         */
        int _itileoffset = 0;
        double _xmin = 0.0;
        double _ymin = 0.0;
        double _xmax = 0.0;
        double _ymax = 0.0;
        double _hxmin = 0.0;
        double _hymin = 0.0;
        double _hzmin = 0.0;
        double _hxmax = 0.0;
        double _hymax = 0.0;
        double _hzmax = 0.0;
        double _resolutionmin = 0.0;
        double _resolutionmax = 0.0;
        double _heightoffsetz = 0.0;
        double _dresolutionheightdata = 0.0;
        double _dh = 0.0;
        double _verticalheightresolution = 0.0;
        int _inumberoftiles = 0;
        int _hix = 0;
        int _hiy = 0;
        RandomAccessFile _sr = null;
        int _j = 0;
        byte[] _bytes4 = null;
        /**
         * The current tile's four finer-tile indices; −1 means none and is kept as is.
         */
        int[] _l = null;
        double[] _polyparams = null;
        long _lngnewbitmapstreamposition = 0;
        byte[] _arr = null;
        long _lngheightdatastreampos = 0;
        /**
         * Merged height grid indexed [x][y], filled with −32767 before the sources are copied in.
         */
        short[][] _arrheight = null;
        int _x = 0;
        int _y = 0;
        double _px = 0.0;
        double _py = 0.0;
        double _dheight = 0.0;
        int _ix = 0;
        int _iy = 0;
        int _iheight = 0;
        byte[] _arrtileheightsbytes = null;
        short[] _arrtileheights = null;
        int _itileheightindex = 0;
        short[] _arrallheightsshorts = null;
        byte[] _arrallheightsbytes = null;
        int limit99;
        int step99;
        int limit70;
        int step70;
        int limit103;
        int step103;
        int limit108;
        int step108;
        int limit156;
        int step156;
        int limit160;
        int step160;
        int limit178;
        int step178;
        int limit179;
        int step179;
        int limit185;
        int step185;
        int limit194;
        int step194;
        int limit195;
        int step195;
        int limit216;
        int step216;
        int limit217;
        int step217;
        int limit227;
        int step227;
        int limit231;
        int step231;
        int limit21;
        int step21;

        public ResumableSub_CombinePLFMAPFiles(helpers parent, BA _ba, String _stilesdir, List _lfiles, String _soutdir, String _sfilename) {
            this.parent = parent;
            this._ba = _ba;
            this._stilesdir = _stilesdir;
            this._lfiles = _lfiles;
            this._soutdir = _soutdir;
            this._sfilename = _sfilename;
        }

/**
 * Each call runs the state machine from the saved state until it returns. Every case sets the next
 * state and leaves the switch, and the while loop then dispatches again. The merge has no wait
 * states, so one call runs from state 0 to the end.
 */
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
// The bounds start at ±1e100, so the first map always replaces them.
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
// Pass 1 reads every source header together with its tile index, and widens the combined map and
// height bounds.
limit21 = (int) (_lfiles.getSize()-1);
_f = (int) (0) ;
this.state = 226;
if (true) break;

case 3:
this.state = 4;
_em = _readmapheader(_ba,_stilesdir,BA.ObjectToString(_lfiles.Get(_f)),anywheresoftware.b4a.keywords.Common.True);
_lmaps.Add((Object)(_em));
// The tile counts add up to the total written into the header.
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
// Resolutions, grid spacing and polynomial parameters come from the first file only and are used
// for the whole merged map, so every source must share them.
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
// An existing output file is deleted first. A failed delete is only logged, through catchState 75,
// and the merge goes on.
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
_sw.Initialize2(_soutdir,_sfilename,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True);
_s = "plfmap0001";
// Header fields are written in the order _readmapheader reads them. _ititlelength counts the
// 4-byte length plus the title bytes, the only part of variable size before the fields patched
// later.
_b = parent.mostCurrent._main.byteConverter.StringToBytes(_s,"UTF8");
_sw.WriteBytes(_b,0,_b.length,_sw.CurrentPosition);
_stitle = _sfilename.replace(".plfmap","");
_b2 = parent.mostCurrent._main.byteConverter.StringToBytes(_stitle,"UTF8");
_sw.WriteInt(_b2.length,_sw.CurrentPosition);
_sw.WriteBytes(_b2,0,_b2.length,_sw.CurrentPosition);
_ititlelength = (int) (_b2.length+4);
_sw.WriteInt(_inumberoftiles,_sw.CurrentPosition);
_fm = (main._emap)(_lmaps.Get((int) (0)));
if (true) break;

case 78:
this.state = 83;
// A UTM projection id of 1 with zone 32 or 33 north is stored as 32632 or 32633, the codes
// toProjectedCoordinate selects on; _readmapheader copies the id into PolyParams[28].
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
limit70 = (int) (27);
_i = (int) (0) ;
this.state = 228;
if (true) break;

case 97:
this.state = 229;
// Only indices 0 to 27 are written, and index 28 is rebuilt from the projection id when the header
// is read.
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
// Vertical step: the height range over 65536 levels, rounded up to whole centimetres and at least
// 0.01. A range from 200 to 3000 m gives 2800/65536 ≈ 0.0427, rounded up to 0.05, and the top
// height then encodes as 2800/0.05 − 32766 = 23234.
_verticalheightresolution = (double) (anywheresoftware.b4a.keywords.Common.Ceil(100*(_dh/(65535.0+1)))/(double)100);
if (true) break;

case 99:
this.state = 104;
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
// The grid size counts both edges, so heights from 0 to 1000 m at a spacing of 10 give 101
// columns.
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
// Placeholders for the height data position, the string data position and the string length. Only
// the height position is patched later, at _ititlelength + 378.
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
// One zero long per tile reserves the tile position table, which is filled at the end from each
// tile's StreamPosition.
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
// A source's tile records are read one after another, starting at the position of its first tile.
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
// The tile's position in the output is taken before its record is written.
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
// Only real indices are shifted: with 40 tiles in earlier files, a finer index of 3 becomes 43 and
// −1 stays −1.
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
// The bitmap position is written as 0 and patched at offset 60 of the record once the bitmaps have
// been copied: 4 + 32 + 4 + 16 + 4 bytes come before this field.
_sw.WriteLong((long) (0),_sw.CurrentPosition);
 if (true) break;

case 139:
this.state = 233;
_sr.Close();
_itileoffset = (int) (_itileoffset+_em.iNumberOfTiles);
 if (true) break;

case 140:
this.state = 141;
// Pass 3 copies the bitmaps in the same file and tile order as pass 2, so _itile indexes _ltiles
// in step.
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
_et = (main._etile)(_ltiles.Get(_itile));
_lngnewbitmapstreamposition = _sw.CurrentPosition;
if (true) break;

case 147:
this.state = 152;
// A tile without bitmap data gets a 4-byte zero in place of the bitmap, and its position still
// points there.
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
// The merged height grid starts here, and this position is patched into the header at the end.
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
// −32767 marks cells no source covers, the raw value _getheight_fromfile treats as missing.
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
// Each source grid is read whole and walked column by column, the order it is stored in, so the
// running index follows x and y.
_sr.CurrentPosition = _em.HeightDataStreamPosition;
_arrtileheightsbytes = new byte[(int) (_em.HiX*_em.HiY*2)];
_sr.ReadBytes(_arrtileheightsbytes,(int) (0),_arrtileheightsbytes.length,_sr.CurrentPosition);
_arrtileheights = parent.mostCurrent._main.byteConverter.ShortsFromBytes(_arrtileheightsbytes);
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
// Each source sample is decoded to metres with its own file's scale and offset, then placed in the
// nearest merged cell. Where sources overlap, later files overwrite earlier ones.
_dheight = ((_arrtileheights[_itileheightindex]+32766)*_em.dVerticalHeightResolution)+_em.dHeightOffsetZ;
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
// Flattened column by column to match the x·HiY + y reads in _getheight_fromfile.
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
_arrallheightsbytes = parent.mostCurrent._main.byteConverter.ShortsToBytes(_arrallheightsshorts);
_sw.WriteBytes(_arrallheightsbytes,0,_arrallheightsbytes.length,_sw.CurrentPosition);
// header field holding the position of the height data
_sw.CurrentPosition = _ititlelength+378;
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
// The table position is set once before this loop, and each WriteLong advances it by 8 bytes.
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
_sw.WriteLong(_et.BitmapStreamPosition,_sw.CurrentPosition);
 if (true) break;

case 225:
this.state = -1;
_sw.Close();
// Closes the output and hands true back as the sub's result.
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,true);
return;

case 226:
this.state = 68;
// Each For loop is split into a check state and an increment state. This one enters the body at
// state 3 while _f is within limit21 and otherwise moves on to state 68; the later pairs work the
// same way.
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
// Outside the guarded delete, catchState is 0 and exceptions go to the caller. Inside it, the sub
// records the exception and jumps to the catch state.
if (this.catchState == 0) throw e0;
this.state = this.catchState;
(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e0);
        }
    }
}
    }

    /**
     * Distance in projected units from the point (easting, northing) to the nearest segment of the
     * route line. The point must be projected with the route's PolyParams, the same system as
     * routeLine.Points. Returns -32767 when there is no route or it has fewer than 2 points; the
     * tracker treats -32000 and below as "no distance".
     */
    public static double _distancetoroute(BA _ba, main._eroute _routeline, double _easting, double _northing) throws Exception {
        if (_routeline == null || _routeline.Points == null || _routeline.Points.length < 2) {
            return -32767;
        }
        _eprojcoordinate[] _points = _routeline.Points;
        double _best = 1E20;
        for (int _i = 0; _i <= _points.length - 2; _i++) {
            _eprojcoordinate _p1 = _points[_i];
            _eprojcoordinate _p2 = _points[_i + 1];
            double _dx = _p2.Easting - _p1.Easting;
            double _dy = _p2.Northing - _p1.Northing;
            double _len2 = _dx * _dx + _dy * _dy;
            // Position of the foot point along the segment: 0 at P1, 1 at P2. A zero-length
            // segment is measured to its start point.
            double _t = -1;
            if (_len2 > 0) {
                // t is the foot point's position along the segment. For P1 (0,0), P2 (10,0) and
                // the point (5,3), t = 50/100 = 0.5 and the distance is 3. For the point (−4,3), t
                // = −0.4, so the distance to P1, 5, is used.
                _t = ((_easting - _p1.Easting) * _dx + (_northing - _p1.Northing) * _dy) / _len2;
            }
            double _d;
            if (_t <= 0) {
                _d = _distance_point_point(_ba, _p1.Easting, _p1.Northing, _easting, _northing);
            } else if (_t >= 1) {
                _d = _distance_point_point(_ba, _p2.Easting, _p2.Northing, _easting, _northing);
            } else {
                // The foot point lies inside the segment, so the distance to the infinite line is
                // the distance to the segment.
                _d = _distance_point2d_line(_ba, _p1.Easting, _p1.Northing, _p2.Easting, _p2.Northing, _easting, _northing);
            }
            if (_d < _best) {
                _best = _d;
            }
        }
        return _best;
    }
}
