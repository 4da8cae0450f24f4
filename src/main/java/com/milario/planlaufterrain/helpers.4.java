package com.milario.planlaufterrain;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;

public class helpers {
    private static helpers mostCurrent = new helpers();
    public static double _nodataHeight = 0.0;
    public static double _wgs84_a = 0.0;
    public static double _wgs84_b = 0.0;
    public static double _hayford1924_a = 0.0;
    public static double _hayford1924_b = 0.0;
    public static double _bessel1841_a = 0.0;
    public static double _bessel1841_b = 0.0;
    public static double _airy1830_a = 0.0;
    public static double _airy1830_b = 0.0;

    /**
     * Initialize sets the flag and zeroes all three coordinates.
     */
    public static class _eprojcoordinate {
        public double Easting;
        public double Elevation;
        public boolean IsInitialized;
        public double Northing;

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
            Latitude = 0.0;
            Longitude = 0.0;
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    // WGS84 latitude/longitude to a transverse Mercator grid on the Airy 1830 ellipsoid
    public static _eprojcoordinate _gps_getosgb_fromlatlon(BA ba, double latitude, double longitude) throws Exception {
        // The datum shift takes the same Airy/WGS84 parameters as _gps_getlatlon_fromosgb. The
        // last argument, false here and true there, picks the direction, so both parameter lists
        // must be kept identical.
        _egpslocation location = _gps_datumtransform(ba,
                latitude, longitude, _airy1830_a, _airy1830_b, _wgs84_a, _wgs84_b, 446.448, -125.157, 542.06, 7.281901490265231e-07,
                1.1974897923405538e-06, 4.082616008623402e-06, 0.9999795106, false);
        return _gps_gettransversemercator_fromlatlon(ba, location.Latitude, location.Longitude, 400000.0,
                -100000.0, -2.0, 0.9996012717, 49.0, _airy1830_a, _airy1830_b);
    }

    // WGS84 latitude/longitude to a Gauss-Krueger zone on the Bessel 1841 ellipsoid
    public static _eprojcoordinate _gps_getgausskrueger_fromlatlon(BA ba, double latitude, double longitude, String zone) throws Exception {
        // Uses the same Bessel parameters as the Gauss-Krueger and Lambert Bessel inverse
        // conversions, which pass true as the last argument.
        _egpslocation location = _gps_datumtransform(ba,
                latitude, longitude, _bessel1841_a, _bessel1841_b, _wgs84_a, _wgs84_b, 577.326, 90.129, 463.919,
                2.490487879859686e-05, 7.14615365955456e-06, 2.568058068837212e-05, 1.0000024232, false);
        // These start values match CENTRAL, so an unknown zone string is handled as CENTRAL.
        double centralMeridian = 13.333333333333334;
        double falseEasting = 0.0;
        // M28, M31 and M34 share the meridians of WEST, CENTRAL and EAST and differ only by false
        // easting. This table must match the one in _gps_getlatlon_fromgausskrueger.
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
        return _gps_gettransversemercator_fromlatlon(ba, location.Latitude, location.Longitude, falseEasting, -5E06,
                centralMeridian, 1.0, 0.0, _bessel1841_a, _bessel1841_b);
    }

    // Opens the map's height data file and reads the height at the given map position
    public static double _getheight(BA ba, main._emap map, double x, double y) throws Exception {
        double result;
        // A null map returns the no-data height without opening any file.
        if (map == null) {
            result = _nodataHeight;
        } else {
            double defaultHeight = _nodataHeight;
            // Each call opens and closes the height file. For many lookups, _getheight_fromfile
            // with a file already open avoids that cost.
            RandomAccessFile file = new RandomAccessFile();
            main mainModule = mostCurrent._main;
            file.Initialize2(main._mapsdir, map.Filename, true, true);
            result = _getheight_fromfile(ba, map, x, y, file, false);
            file.Close();
        }
        return result;
    }

    // Bilinear interpolation over the four surrounding height samples; missing samples are
    // replaced by the average of the valid ones. With strict set, positions outside the grid
    // yield the no-data height instead of being clamped to the border.
    public static double _getheight_fromfile(BA ba, main._emap map, double x, double y, RandomAccessFile file, boolean strict)
            throws Exception {
        long streamPosition = map.HeightDataStreamPosition;
        // Converts map units to fractional grid indices. For example, with HX0 = 1000, resolution
        // 25 and x = 1060, gridX is 2.4, so x0 = 2 and x1 = 3.
        double gridX = (x - map.HX0) / map.dResolutionHeightData;
        double gridY = (y - map.HY0) / map.dResolutionHeightData;
        int x0 = (int) Common.Floor(gridX);
        int y0 = (int) Common.Floor(gridY);
        // On an exact grid line floor and ceil are equal, so x1 - x0 or y1 - y0 can be 0. The
        // interpolation below checks for that before dividing.
        int x1 = (int) Common.Ceil(gridX);
        int y1 = (int) Common.Ceil(gridY);
        // Clamping keeps every read inside the HiX by HiY grid, so points past the border take the
        // edge sample's height.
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
                return _nodataHeight;
            }
            if (x1 < 0) {
                return _nodataHeight;
            }
            if (y0 < 0) {
                return _nodataHeight;
            }
            if (y1 < 0) {
                return _nodataHeight;
            }
            if (x0 >= map.HiX) {
                return _nodataHeight;
            }
            if (x1 >= map.HiX) {
                return _nodataHeight;
            }
            if (y0 >= map.HiY) {
                return _nodataHeight;
            }
            if (y1 >= map.HiY) {
                return _nodataHeight;
            }
        }
        double dHeightOffsetZ = map.dHeightOffsetZ;
        // Samples are stored column by column, with HiY shorts per x column, at two bytes each
        // from HeightDataStreamPosition. For example, with HiY = 100, x0 = 3 and y0 = 5, the read
        // starts 610 bytes in. Adding 32766 to the signed value before scaling puts a raw -32766
        // at exactly dHeightOffsetZ.
        double h00 = (file.ReadShort((map.HiY * x0 + y0) * 2 + streamPosition) + 32766) * map.dVerticalHeightResolution
                + dHeightOffsetZ;
        double dHeightOffsetZ1 = map.dHeightOffsetZ;
        double h01 = (file.ReadShort((map.HiY * x0 + y1) * 2 + streamPosition) + 32766) * map.dVerticalHeightResolution
                + dHeightOffsetZ1;
        double dHeightOffsetZ2 = map.dHeightOffsetZ;
        double h10 = (file.ReadShort((map.HiY * x1 + y0) * 2 + streamPosition) + 32766) * map.dVerticalHeightResolution
                + dHeightOffsetZ2;
        double h11 = map.dHeightOffsetZ
                + (file.ReadShort(streamPosition + (map.HiY * x1 + y1) * 2) + 32766) * map.dVerticalHeightResolution;
        double sum = 0.0;
        int count = 0;
        // A sample at or below _nodataHeight counts as missing and is left out of the average. If
        // all four are missing, the result is the no-data height.
        if (h00 > _nodataHeight) {
            sum = 0.0 + h00;
            count = 1;
        }
        if (h01 > _nodataHeight) {
            sum += h01;
            count++;
        }
        if (h10 > _nodataHeight) {
            sum += h10;
            count++;
        }
        if (h11 > _nodataHeight) {
            sum += h11;
            count++;
        }
        double result;
        if (count > 0) {
            double average = sum / count;
            if (h00 <= _nodataHeight) {
                h00 = average;
            }
            double h01Filled = h01
                    <= _nodataHeight
                    ? average : h01;
            if (h10 <= _nodataHeight) {
                h10 = average;
            }
            // From here on, average holds h11, or the average of the valid samples when h11 is
            // missing.
            if (!(h11 <= _nodataHeight)) {
                average = h11;
            }
            // Interpolates along y in column x0 and stores the value back in h00.
            if (y1 - y0 > 0) {
                h00 += (h01Filled - h00) * ((gridY - y0) / (y1 - y0));
            }
            // Interpolates along y in column x1, then blends the two columns by the fractional x
            // position.
            result = x1 - x0 > 0
                    ? (gridX - x0) / (x1 - x0) * ((y1 - y0 > 0 ? h10 + (average - h10) * ((gridY - y0) / (y1 - y0)) : h10) - h00) + h00
                    : h00;
        } else {
            result = _nodataHeight;
        }
        return result;
    }

    // Rounded base-2 logarithm plus 3
    public static int _getzoomlevel(BA ba,
            double value) throws Exception {
        // For example, a value of 8 gives log2 = 3 and a level of 6, and 10 gives log2 ≈ 3.32,
        // which rounds to 3 and also gives 6.
        return (int) (Common.Round(Common.Logarithm(value, 2.0)) + 3L);
    }

    /**
     * Inverts the Lambert projection on Bessel 1841 first and only then shifts the datum to WGS84,
     * because the datum shift works on geographic coordinates.
     */
    public static _egpslocation _gps_getlatlon_fromlambertbessel(BA ba, double x, double y) throws Exception {
        _egpslocation location = _gps_getlatlon_from_lambertconicconformal2sp(ba, x, y, _bessel1841_a,
                _bessel1841_b, 13.33333333333333, 47.5, 49.0, 400000.0, 400000.0, 46.0);
        return _gps_datumtransform(ba,
                location.Latitude, location.Longitude, _bessel1841_a, _bessel1841_b, _wgs84_a, _wgs84_b,
                577.326, 90.129, 463.919, 2.490487879859686e-05, 7.14615365955456e-06, 2.568058068837212e-05,
                1.0000024232, true);
    }

    public static _egpslocation _gps_getlatlon_fromlamberthayford(BA ba, double x, double y) throws Exception {
        _egpslocation location = _gps_getlatlon_from_lambertconicconformal2sp(ba, x, y, _hayford1924_a,
                _hayford1924_b, 4.367486666666666, 90.0, 51.16666723333333, 150000.013, 5.400088438E06, 49.8333339);
        return _gps_datumtransform(ba,
                location.Latitude, location.Longitude, _hayford1924_a, _hayford1924_b, _wgs84_a, _wgs84_b,
                -106.869, 52.2978, -103.724, 1.6317374065103652e-06, -2.2153803565140803e-06, 8.93114067066365e-06,
                0.9999987253, true);
    }

    public static _egpslocation _gps_getlatlon_fromosgb(BA ba, double x, double y) throws Exception {
        _egpslocation location = _gps_getlatlon_fromtransversemercator(ba, x, y, 400000.0, -100000.0, -2.0,
                0.9996012717, 49.0, _airy1830_a, _airy1830_b);
        return _gps_datumtransform(ba,
                location.Latitude, location.Longitude, _airy1830_a, _airy1830_b, _wgs84_a, _wgs84_b,
                446.448, -125.157, 542.06, 7.281901490265231e-07, 1.1974897923405538e-06, 4.082616008623402e-06,
                0.9999795106, true);
    }

    public static _egpslocation _gps_getlatlon_fromgausskrueger(BA ba, double x, double y, String zone) throws Exception {
        double centralMeridian = 13.333333333333334;
        double falseEasting = 0.0;
        // This table must match the one in _gps_getgausskrueger_fromlatlon, or forward and inverse
        // results will not agree.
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
        return _gps_datumtransform(ba,
                location.Latitude, location.Longitude, _bessel1841_a, _bessel1841_b, _wgs84_a, _wgs84_b,
                577.326, 90.129, 463.919, 2.490487879859686e-05, 7.14615365955456e-06, 2.568058068837212e-05,
                1.0000024232, true);
    }

    public static _egpslocation _gps_getlatlon_fromhayfordtm(BA ba, double x, double y) throws Exception {
        _egpslocation location = _gps_getlatlon_fromtransversemercator(ba, x, y, 80000.0, 100000.0,
                6.166666666666667, 1.0, 49.833333333333336, _hayford1924_a, _hayford1924_b);
        return _gps_datumtransform(ba,
                location.Latitude, location.Longitude, _hayford1924_a, _hayford1924_b, _wgs84_a, _wgs84_b,
                -193.0, 13.7, -39.3, -1.9877360925490973e-06, -1.421958526694269e-05, 1.303179174822433e-05, 1.00000043,
                true);
    }

    public static _egpslocation _gps_getlatlon_fromhayfordutm(BA ba, double x, double y) throws Exception {
        _egpslocation location = _gps_getlatlon_fromtransversemercator(ba, x, y, 500000.0, 0.0, 15.0, 0.9996,
                0.0, _hayford1924_a, _hayford1924_b);
        // This is a pure translation: the rotations are zero and the scale is 1.0.
        return _gps_datumtransform(ba,
                location.Latitude, location.Longitude, _hayford1924_a, _hayford1924_b, _wgs84_a, _wgs84_b,
                -107.0, -88.0, -149.0, 0.0, 0.0, 0.0, 1.0, true);
    }

    public static _egpslocation _gps_getlatlon_frombesselstereographic(BA ba, double x, double y) throws Exception {
        _egpslocation location = _gps_getlatlon_from_obliquestereographic(ba, x, y, _bessel1841_a, _bessel1841_b,
                52.15616055555555, 5.3876388888888895, 0.9999079, 155000.0, 463000.0);
        return _gps_datumtransform(ba,
                location.Latitude, location.Longitude, _bessel1841_a, _bessel1841_b, _wgs84_a, _wgs84_b,
                565.417, 50.3319, 465.552, -1.9341981177441717e-06, 1.6677008853750705e-06, -9.101892049150427e-06,
                1.0000040725, true);
    }

    /**
     * The grid is already on WGS84, so no datum shift follows.
     */
    public static _egpslocation _gps_getlatlon_fromwgs84tm(BA ba, double x, double y) throws Exception {
        return _gps_getlatlon_fromtransversemercator(ba, x, y, 500000.0, -5E06, 15.0, 0.9999, 0.0, _wgs84_a, _wgs84_b);
    }
}
