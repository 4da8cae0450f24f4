package com.milario.planlaufterrain;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;

public class helpers {
    /**
     * haversineDistance multiplies degrees by this factor, so it must hold pi/180 before any
     * distance is computed; while it is 0, every distance comes out as 0.
     */
    public static double radiansPerDegree = 0.0;

    /**
     * Projected position of a pin or trackpoint, filled by projectPoint from latitude/longitude
     * and the trafo parameters.
     */
    public static class _eprojcoordinate {
        public double Easting;
        public double Elevation;
        public boolean IsInitialized;
        public double Northing;

        public void Initialize() {
            IsInitialized = true;
            Easting = 0;
            Northing = 0;
            Elevation = 0;
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    /**
     * Serialisiert eine etrackfile zu Text im .plftrk-Format.
     */
    public static String buildTrackFileText(final BA ba, main._etrackfile etf, double[] trafo) throws Exception {
        // Null input, or a file with neither pins nor tracks, yields an empty string rather than a
        // header-only file.
        if (etf == null) return "";

        int nPins = 0;
        if (etf.Pins != null) nPins = etf.Pins.length;

        int nTracks = 0;
        if (etf.Tracks != null) nTracks = etf.Tracks.length;

        if (nPins == 0 && nTracks == 0) {
            return "";
        }

        // The map name written into the header is the file name without its .plftrk extension.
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
            String[] lines = r.Split("\n", origHeader);
            if (lines != null && lines.length > 0) {
                for (int i = 0; i <= lines.length - 1; i++) {
                    // These app tags are dropped because the header line written above already
                    // replaces them; keeping them would duplicate the tags on every save.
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

                // Grouping is off and any comma is swapped for a dot, so the decimal separator is
                // always '.' whatever the locale, e.g. 47,123456 becomes 47.123456.
                String strLat = Common.NumberFormat2(p.Latitude, 1, 6, 6, false).replace(",", ".");
                String strLon = Common.NumberFormat2(p.Longitude, 1, 6, 6, false).replace(",", ".");
                String strElev = Common.NumberFormat2(p.Elevation, 1, 2, 2, false).replace(",", ".");
                final helpers._eprojcoordinate pr = projectPoint(ba, p.Latitude, p.Longitude, trafo);
                String strEasting = Common.NumberFormat2(pr.Easting, 1, 1, 1, false).replace(",", ".");
                String strNorthing = Common.NumberFormat2(pr.Northing, 1, 1, 1, false).replace(",", ".");

                String pinName = "Pin";
                if (p.Name != null && !BA.ObjectToString(p.Name).equals("")) {
                    pinName = BA.ObjectToString(p.Name);
                }

                sb.Append("<PIN> " + strEasting + " " + strNorthing +
                " " + strElev + " " + strLat + " " + strLon +
                " <PINCLASS" + BA.NumberToString(p.iColor) + "> <NAME> " + pinName + "\n");

                if (p.Description != null && !BA.ObjectToString(p.Description).equals("")) {
                    String desc = BA.ObjectToString(p.Description);
                    // Same CRLF-to-LF normalisation as the header, for the same reason.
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
                // Tracks without trackpoints are left out entirely, header line included.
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
                    final helpers._eprojcoordinate pr2 = projectPoint(ba, tv.Trackpoints[j].Latitude, tv.Trackpoints[j].Longitude, trafo);
                    String strTEasting = Common.NumberFormat2(pr2.Easting, 1, 1, 1, false).replace(",", ".");
                    String strTNorthing = Common.NumberFormat2(pr2.Northing, 1, 1, 1, false).replace(",", ".");

                    // The first field is the 0-based index of the point within its track.
                    sb.Append("<TRACKPOINT> " + BA.NumberToString(j) + " " + strTEasting + " " + strTNorthing +
                    " " + strTElev + " " + strTLat + " " + strTLon + "\n");
                }

                sb.Append("\n");
            }
        }

        // Cleanup: Triple-Newlines entfernen, dann \n -> \r\n
        String text = sb.ToString();
        // This is a single non-overlapping pass, so a run of four newlines becomes three.
        text = text.replace("\n\n\n", "\n\n");
        // Line endings are converted to CRLF last, after all text has been assembled with LF.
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
        s = s.replace("&amp;lt;br&amp;gt;&amp;lt;br&amp;gt;", " ");
        s = s.replace("&amp;lt;/b&amp;gt;&amp;lt;/p&amp;gt;", " ");
        s = s.replace("&amp;lt;br&amp;gt;", " ");
        s = s.replace("&amp;lt;b&amp;gt;", " ");
        s = s.replace("&amp;lt;/p&amp;gt;", " ");
        s = s.replace("&amp;lt;p&amp;gt;", " ");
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
        // If P1 and P2 coincide, no line is defined, and 1E20 acts as a sentinel for "infinitely
        // far".
        if (b == 0) {
            return 1E20;
        }
        // This is the cross product of the two vectors, with Sqrt(dist*dist) as its absolute
        // value. It gives the distance to the infinite line, not the segment. Example: P1(0,0),
        // P2(4,0), P3(1,3) gives a cross product of 12 and a distance of 12/4 = 3.
        double dist = (v1x * v2y - v1y * v2x);
        return Common.Sqrt(dist * dist) / b;
    }

    /**
     * Haversine-Distanz zwischen zwei Koordinaten in Metern.
     */
    public static double haversineDistance(final BA ba, double lat1, double lon1, double lat2, double lon2) throws Exception {
        double lat1Rad = radiansPerDegree * lat1;
        double lat2Rad = radiansPerDegree * lat2;
        double deltaLon = (lon2 - lon1) * radiansPerDegree;
        double sinHalfLat = Common.Sin((lat2Rad - lat1Rad) / 2);
        double sinHalfLon = Common.Sin(deltaLon / 2);
        double a = Common.Cos(lat1Rad) * Common.Cos(lat2Rad) * sinHalfLon * sinHalfLon + sinHalfLat * sinHalfLat;
        // The central angle in radians. ATan2 keeps the result stable for nearly antipodal points.
        double c = Common.ATan2(Common.Sqrt(a), Common.Sqrt(1 - a)) * 2;
        // The mean Earth radius in metres; one degree of latitude comes to about 111195 m.
        double earthRadius = 6371000.0;
        return earthRadius * c;
    }
}
