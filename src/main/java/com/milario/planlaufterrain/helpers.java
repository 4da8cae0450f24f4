package com.milario.planlaufterrain;
import android.text.Layout;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.CSBuilder;
import anywheresoftware.b4a.objects.collections.List;

import b4a.example.dateutils;

public class helpers {

    // === Datentypen ===
    public static class _eprojcoordinate {
        public boolean IsInitialized;
        public double Easting;
        public double Northing;
        public double Elevation;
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

    public static class _egpslocation {
        public boolean IsInitialized;
        public double Latitude;
        public double Longitude;
        public void Initialize() {
            IsInitialized = true;
            this.Latitude = 0.0;
            this.Longitude = 0.0;
        }
        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    public static class _eprojcoordinatewithdistance {
        public boolean IsInitialized;
        public double Easting;
        public double Northing;
        public double Distance;
        public double Elevation;
        /**
         * CumUp and CumDown are both non-negative running totals.
         */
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

    // === Sub-private Variablen ===
    private static helpers mostCurrent = new helpers();
    public static double minValidElevation = 0.0;
    public static double maxValidElevation = 0.0;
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
     * A code module has no instance to return.
     */
    public static Object getObject() {
        throw new RuntimeException("Code module does not support this method.");
    }

    /**
     * For 0x123456, lowByte returns 0x56, secondByte 0x34 and thirdByte 0x12.
     */
    public static int lowByte(BA ba, int x) throws Exception {
        return Bit.And(x, 255);
    }

    public static int secondByte(BA ba, int x) throws Exception {
        return Bit.UnsignedShiftRight(Bit.And(x, 0xff00), 8);
    }

    public static int thirdByte(BA ba, int x) throws Exception {
        return Bit.UnsignedShiftRight(Bit.And(x, 0xff0000), 16);
    }

    /**
     * The four bytes of the int always produce eight hex digits.
     */
    public static String intToHex(BA ba, int sectionLength) throws Exception {
        ByteConverter bc = new ByteConverter();
        return bc.HexFromBytes(bc.IntsToBytes(new int[]  {sectionLength}));
    }

    public static Common.ResumableSubWrapper combinePlfMapFiles(BA ba, String context,
                                                     List baseMapFiles,
                                                     String incrementalMapFileName,
                                                     String combinedMapFileName) throws Exception {
        ResumableSub_CombinePLFMAPFiles rsub = new ResumableSub_CombinePLFMAPFiles(null, ba, context, baseMapFiles, incrementalMapFileName, combinedMapFileName);
        // The resumable sub starts at once, on processBA when one exists. Callers wait on the
        // returned wrapper for completion.
        rsub.resume(ba.processBA != null ? ba.processBA : ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * The signs move into LatIsNorth and LonIsWest, and 0 counts as north and east. For 47.5125
     * the result is 47°, then 0.5125 × 60 = 30.75 gives 30', then 0.75 × 60 gives 45".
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

    public static _egpslocation degMinSecToLocation(BA ba, main._egpsdegminsec degMinSec) throws Exception {
        final _egpslocation location = new _egpslocation();
        // This is the inverse of degreesToDegMinSec: 47 + 30/60 + 45/3600 = 47.5125.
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
     * The result is hh:mm:ss with hours not wrapped at 24. For example, 3,725,000 ms gives
     * 01:02:05.
     */
    public static String formatDuration(BA ba, long milliseconds) throws Exception {
        double minutes = milliseconds % 3600000L;
        double seconds = milliseconds % 60000L;
        return Common.NumberFormat((int) (milliseconds / (double)3600000), 2, 0) + ":" + Common.NumberFormat((int) (minutes / (double)60000), 2, 0) + ":" + Common.NumberFormat((int) (seconds / (double)1000), 2, 0);
    }

    public static CSBuilder buildHtmlText(BA ba, final String text, final TypefaceWrapper normal, final TypefaceWrapper bold, final TypefaceWrapper solid, final float size, final float emphSize, final float imageSizeFactor) throws Exception {
        final CSBuilder CS = new CSBuilder();
        String p = ">";
        CS.Initialize().Alignment(BA.getEnumFromString(Layout.Alignment.class,"ALIGN_LEFT"));
        // Sizes are cast to int, so 14.7 becomes 14.
        CS.Typeface(normal.getObject()).Size((int) size);
        // The "<>" prefix makes the text before the first tag arrive as a plain ">" token, and
        // tokens[0] is always the empty string before it.
        String token = "<>" + text;
        String[] tokens = anywheresoftware.b4a.keywords.Common.Regex.Split("<", token);
        if ((tokens != null && tokens.length > 1)) {
            int end = tokens.length - 1;
            for (int i = 1; i <= end; i = i + 1) {
                // Empty tokens, for example from "<<", are skipped without changing the current
                // tag.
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
                    // A tag is always exactly two characters, one letter followed by ">". A token
                    // shorter than two characters, such as a trailing "<b", makes substring throw.
                    tag = tokens[i].substring(0, 2);
                    content = tokens[i].substring(2);
                }
                // The current style is popped only when the text switches back to the plain ">"
                // tag.
                if (!tag.equals(p)) {
                    if (tag.equals(">")) {
                        CS.Pop(); // pop
                    }
                    p = tag;
                }
                if (!content.equals("")) {
                    switch (BA.switchObjectToInt(tag,">","b>","u>","l>")) {
                        case 0:
                            CS.Append(BA.ObjectToCharSequence(content)); // nothing
                            break;
                        case 1:
                            CS.Typeface(normal.getObject()).Size((int) size).Bold().Append(BA.ObjectToCharSequence(content)).Pop().Pop(); // bold
                            break;
                        case 2:
                            CS.Typeface(bold.getObject()).Size((int) emphSize).Append(BA.ObjectToCharSequence(content)).Pop().Pop();
                            break;
                        case 3:
                            // One glyph is drawn in the solid typeface and raised by a fifth of
                            // the image size, for example 4 for a size of 20. The content then
                            // follows in the outer style.
                            CS.Typeface(solid.getObject()).Size((int) imageSizeFactor).VerticalAlign((int) (imageSizeFactor / (double)5) ).Append(BA.ObjectToCharSequence(Common.Chr(0xe157))).Pop().Pop().Pop().Append(BA.ObjectToCharSequence(" " + content)); // img
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // This closes every style still open, so the builder is complete when it is returned.
        CS.PopAll();
        return CS;
    }

    public static _eprojcoordinatewithdistance[] interpolateTrack(BA ba, final _eprojcoordinate[] pins,
                                                                  final double interpolateDistance,
                                                                  final main._emap baseMapInfo,
                                                                  final boolean useElevationFromBundledMap) throws Exception {
        // A null track or one with fewer than two pins has no segment to interpolate, so Null is
        // returned.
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
        elevations.Initialize();
        final double squaredInterpolateDistance = interpolateDistance * interpolateDistance;
        // A single file handle serves every height lookup and is closed once the loop ends.
        anywheresoftware.b4a.randomaccessfile.RandomAccessFile RAF = new anywheresoftware.b4a.randomaccessfile.RandomAccessFile();
        RAF.Initialize2(main.mapDirectory, baseMapInfo.Filename, true, true);
        // Only the start pin of each segment is added here, which is why the last pin is appended
        // after the loop.
        for (int i = 0; i <= pins.length - 2; i++) {
            eastings.Add(pins[i].Easting);
            northings.Add(pins[i].Northing);
            elevations.Add(pins[i].Elevation);
            double deltaX = pins[i+1].Easting - pins[i].Easting;
            double deltaY = pins[i+1].Northing - pins[i].Northing;
            double deltaZ = pins[i+1].Elevation - pins[i].Elevation;
            // Squared distances are compared so that no square root is needed when the pins are
            // already close enough.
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
                            double ev = readInterpolatedHeight(ba, baseMapInfo, e, n, RAF, true);
                            // A map height at or below minValidElevation is treated as missing,
                            // and the elevation is then interpolated linearly between the two
                            // pins.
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
        RAF.Close();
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
        double eastingd0 = BA.ObjectToNumber(eastings.Get(0));
        double northingd0 = BA.ObjectToNumber(northings.Get(0));
        // Distance, CumUp and CumDown stored on a point are the totals up to the previous point,
        // because each one is recorded before that step is added. For points at 0, 10 and 30 m
        // along a line, Distance reads 0, 0 and 10.
        for (int i = 0, j = eastings.getSize() - 1; i <= j; i++) {
            _eprojcoordinatewithdistance coordwithdistance = new _eprojcoordinatewithdistance();
            coordwithdistance.Easting = BA.ObjectToNumber(eastings.Get(i));
            coordwithdistance.Northing = BA.ObjectToNumber(northings.Get(i));
            coordwithdistance.Elevation = BA.ObjectToNumber(elevations.Get(i));
            coordwithdistance.Distance = distance;
            coordwithdistance.CumUp = cumUp;
            coordwithdistance.CumDown = cumDown;
            interpolatedTrack[i] = coordwithdistance;
            // On the first pass eastingd0 and northingd0 are the point itself, so the added
            // distance is 0. Distance is measured only in the plane, and elevation does not enter
            // it.
            distance = distance + Common.Sqrt((coordwithdistance.Northing - northingd0) * (coordwithdistance.Northing - northingd0) + (coordwithdistance.Easting - eastingd0) * (coordwithdistance.Easting - eastingd0));
            eastingd0 = coordwithdistance.Easting;
            northingd0 = coordwithdistance.Northing;
            elevationd = BA.ObjectToNumber(elevations.Get(i));
            if (i > 0) {
                double de = elevationd - elevationd0;
                if (de >= 0) {
                    cumUp = cumUp + de;
                }
                else {
                    // de is negative here, so subtracting it keeps CumDown a positive total.
                    cumDown = cumDown - de;
                }
            }
            elevationd0 = elevationd;
        }
        return interpolatedTrack;
    }

    public static String buildGpxString(BA ba, final main._etrackfile track) throws Exception {
        // A null track, or one with neither pins nor tracks, yields an empty string instead of an
        // empty GPX document.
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
        SB.Append(" <name>"+filename+"</name>").Append("\n");
        SB.Append(" </metadata>").Append("\n");
        if (pins > 0) {
            for (int p = 0; p <= pins - 1; p++) {
                final main._epin pin = track.Pins[p];
                // Six decimals are used without grouping, and the comma is swapped for a period
                // because locales with a decimal comma would otherwise break the GPX numbers.
                final String lat = anywheresoftware.b4a.keywords.Common.NumberFormat2(pin.Latitude, 1, 6, 6, false).replace(",", ".");
                final String lon = anywheresoftware.b4a.keywords.Common.NumberFormat2(pin.Longitude, 1, 6, 6, false).replace(",", ".");
                final String ele = anywheresoftware.b4a.keywords.Common.NumberFormat2(pin.Elevation, 1, 2, 2, false).replace(",", ".");
                SB.Append("<wpt lat=\""+lat+"\" lon=\""+lon+"\">").Append("\n");
                SB.Append(" <ele>"+ele+"</ele>").Append("\n");
                if (pin.Name != null && !pin.Name.equals("")) {
                    SB.Append(" <name>"+pin.Name.trim()+"</name>").Append("\n");
                }
                if (pin.Description != null && !pin.Description.equals("")) {
                    SB.Append(" <desc>"+pin.Description.trim()+"</desc>").Append("\n");
                }
                SB.Append("</wpt>").Append("\n");
            }
        }
        if (tracks > 0) {
            for (int t = 0; t <= tracks - 1; t++) {
                final main._etrack internalTrack = track.Tracks[t];
                // Tracks without trackpoints are left out entirely, so no empty trk element is
                // written.
                if (!(internalTrack.Trackpoints != null && internalTrack.Trackpoints.length > 0)) {
                    continue;
                }
                SB.Append(" <trk>").Append("\n");
                if (internalTrack.Name != null && !internalTrack.Name.equals("")) {
                    SB.Append("  <name>"+internalTrack.Name+"</name>").Append("\n");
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
        // All lines are built with "\n" and converted to CR LF in one step at the end.
        return SB.ToString().replace("\n", BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(13))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(10)));
    }

}
