package com.milario.planlaufterrain;

import android.graphics.Bitmap;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

public class helpers {

    /**
     * Projected grid coordinate. Initialize zeroes all three fields and sets IsInitialized. The
     * conversion methods return instances without calling Initialize.
     */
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

    /**
     * Latitude/longitude pair in degrees.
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

    // ── Conversion / Transform Methods ─────────────────────────────────────

    public static _eprojcoordinate _gps_getobliquestereographic_from_latlon(
            BA ba, double mappointlatitude, double mappointlongitude,
            double SemiMajorAxis, double SemiMinorAxis,
            double LatOfOrigin, double LonOfOrigin, double scalefactor,
            double FalseEasting, double FalseNorthing) throws Exception {
        // Oblique stereographic projection: the ellipsoid is mapped to a conformal sphere, then
        // projected stereographically from the origin.
        double f = (SemiMajorAxis - SemiMinorAxis) / SemiMajorAxis;
        // es2 is e², derived from the flattening: 2f − f².
        double es2 = 2.0 * f - f * f;
        double e = Common.Sqrt(es2);
        double lat0 = 0.017453292519943295 * LatOfOrigin;
        double lon0 = 0.017453292519943295 * LonOfOrigin;
        double PHIS = Common.Sin(lat0);
        double CPHIS = Common.Cos(lat0);
        // AC is the conformal-sphere exponent. It equals 1 on a sphere, where es2 is 0.
        double AC = Common.Sqrt(CPHIS * CPHIS * CPHIS * CPHIS * (es2 / (1.0 - es2)) + 1.0);
        double X = (1.0 + PHIS) / (1.0 - PHIS) * Common.Power((1.0 - PHIS * e) / (PHIS * e + 1.0), e);
        double sfun = Common.Power(X, AC);
        double XX = (sfun - 1.0) / (sfun + 1.0);
        // K scales the conformal latitude so that the origin latitude maps consistently onto the
        // sphere.
        double K = (AC + PHIS) * (1.0 - XX) / ((XX + 1.0) * (AC - PHIS));
        double Rs = SemiMajorAxis * (1.0 - es2) / Common.Power(1.0 - es2 * PHIS * PHIS, 1.5);
        double nns = SemiMajorAxis / Common.Sqrt(1.0 - es2 * PHIS * PHIS);
        // The sphere radius is the geometric mean of the meridian radius Rs and the prime-vertical
        // radius nns at the origin latitude.
        double N = Common.Sqrt(Rs * nns);
        double W = K * sfun;
        // C0 is the conformal latitude of the origin.
        double C0 = Common.ASin((W - 1.0) / (W + 1.0));
        // Longitude difference scaled by AC on the conformal sphere.
        double skl = AC * (0.017453292519943295 * mappointlongitude - lon0) + lon0;
        double PHIS1 = 0.017453292519943295 * mappointlatitude;
        double X2 = Common.Sin(PHIS1);
        // Conformal latitude of the map point, built the same way as C0.
        double W1 = K * Common.Power(Common.Power((1.0 - e * X2) / (X2 * e + 1.0), e) * ((X2 + 1.0) / (1.0 - X2)), AC);
        double CT = Common.ASin((W1 - 1.0) / (W1 + 1.0));
        double SCT = Common.Sin(CT);
        double CCT = Common.Cos(CT);
        double SC0 = Common.Sin(C0);
        double CC0 = Common.Cos(C0);
        double C10 = Common.Cos(skl - lon0);
        // Denominator of the stereographic formulas. It approaches 0 for points opposite the
        // origin on the sphere.
        double A = 1.0 + SC0 * SCT + CC0 * CCT * C10;
        double SC1 = Common.Sin(skl - lon0);
        double EASTING = FalseEasting + 2.0 * scalefactor * N * CCT * SC1 / A;
        double NORTHING = 2.0 * scalefactor * N * (SCT * CC0 - CCT * SC0 * C10) / A + FalseNorthing;
        _eprojcoordinate r = new _eprojcoordinate();
        r.Easting = EASTING;
        r.Northing = NORTHING;
        return r;
    }

    public static _eprojcoordinate _gps_gettransversemercator_fromlatlon(
            BA ba, double mapPointLatitude, double mapPointlongitude,
            double FalseEasting, double FalseNorthing,
            double CentralLongitude, double ScaleFactor, double LatOfOrigin,
            double SemiMajorAxis, double SemiMinorAxis) throws Exception {
        // Here f is the axis ratio b/a, not the flattening, so ESquared = 1 − (b/a)².
        double f = SemiMinorAxis / SemiMajorAxis;
        double ESquared = 1.0 - f * f;
        double lon = mapPointlongitude;
        // Wraps the longitude only once, so it stays within ±180 only for inputs within ±540.
        if (lon < -180.0) lon += 360.0;
        else if (lon > 180.0) lon -= 360.0;
        // Depends on the static degToRad. At its initial 0.0, every angle becomes zero.
        double radLat = degToRad * mapPointLatitude;
        double radLong = degToRad * lon;
        double radLongC = degToRad * CentralLongitude;
        double radLatOfOrigin = degToRad * LatOfOrigin;
        double ePsq = ESquared / (1.0 - ESquared);
        double nu = SemiMajorAxis / Common.Sqrt(1.0 - Common.Sin(radLat) * ESquared * Common.Sin(radLat));
        // Meridian arc length from the equator to the point, as a series in e². S0 below is the
        // same series for the origin latitude.
        double S = ((1.0 - ESquared / 4.0 - 3.0 * ESquared * ESquared / 64.0 - 5.0 * ESquared * ESquared * ESquared / 256.0) * radLat - (3.0 * ESquared / 8.0 + 3.0 * ESquared * ESquared / 32.0 + 45.0 * ESquared * ESquared * ESquared / 1024.0) * Common.Sin(2.0 * radLat) + (15.0 * ESquared * ESquared / 256.0 + 45.0 * ESquared * ESquared * ESquared / 1024.0) * Common.Sin(4.0 * radLat) - 35.0 * ESquared * ESquared * ESquared / 3072.0 * Common.Sin(6.0 * radLat)) * SemiMajorAxis;
        double S0 = ((1.0 - ESquared / 4.0 - 3.0 * ESquared * ESquared / 64.0 - 5.0 * ESquared * ESquared * ESquared / 256.0) * radLatOfOrigin - (3.0 * ESquared / 8.0 + 3.0 * ESquared * ESquared / 32.0 + 45.0 * ESquared * ESquared * ESquared / 1024.0) * Common.Sin(2.0 * radLatOfOrigin) + (15.0 * ESquared * ESquared / 256.0 + 45.0 * ESquared * ESquared * ESquared / 1024.0) * Common.Sin(4.0 * radLatOfOrigin) - ESquared * (35.0 * ESquared * ESquared) / 3072.0 * Common.Sin(radLatOfOrigin * 6.0)) * SemiMajorAxis;
        double I = S - S0;
        double II = nu / 2.0 * Common.Sin(radLat) * Common.Cos(radLat);
        double III = nu / 24.0 * Common.Sin(radLat) * Common.Cos(radLat) * Common.Cos(radLat) * Common.Cos(radLat) * (5.0 - Common.Tan(radLat) * Common.Tan(radLat) + 9.0 * ePsq * Common.Cos(radLat) * Common.Cos(radLat) + 4.0 * ePsq * ePsq * Common.Cos(radLat) * Common.Cos(radLat) * Common.Cos(radLat) * Common.Cos(radLat));
        double IIIA = nu / 720.0 * Common.Sin(radLat) * (Common.Cos(radLat) * Common.Cos(radLat) * Common.Cos(radLat) * Common.Cos(radLat) * Common.Cos(radLat) * (61.0 - 58.0 * Common.Tan(radLat) * Common.Tan(radLat) + Common.Tan(radLat) * Common.Tan(radLat) * Common.Tan(radLat) * Common.Tan(radLat) + 600.0 * ePsq * Common.Cos(radLat) * Common.Cos(radLat) - 330.0 * ePsq));
        // Northing series in the longitude difference up to the 6th power. Accuracy falls off with
        // distance from the central meridian.
        double Y = I + II * (radLong - radLongC) * (radLong - radLongC) + III * (radLong - radLongC) * (radLong - radLongC) * (radLong - radLongC) * (radLong - radLongC) + IIIA * (radLong - radLongC) * (radLong - radLongC) * (radLong - radLongC) * (radLong - radLongC) * (radLong - radLongC) * (radLong - radLongC);
        // Easting series in odd powers of the longitude difference, up to the 5th.
        double X = nu * (radLong - radLongC) * Common.Cos(radLat) + nu * (1.0 - Common.Tan(radLat) * Common.Tan(radLat) + ePsq * Common.Cos(radLat) * Common.Cos(radLat)) * (radLong - radLongC) * (radLong - radLongC) * (radLong - radLongC) * Common.Cos(radLat) * Common.Cos(radLat) * Common.Cos(radLat) / 6.0 + nu * (5.0 - 18.0 * Common.Tan(radLat) * Common.Tan(radLat) + Common.Tan(radLat) * Common.Tan(radLat) * Common.Tan(radLat) * Common.Tan(radLat) + 72.0 * ePsq * Common.Cos(radLat) * Common.Cos(radLat) - 58.0 * ePsq) * (radLong - radLongC) * (radLong - radLongC) * (radLong - radLongC) * (radLong - radLongC) * (radLong - radLongC) * Common.Cos(radLat) * Common.Cos(radLat) * Common.Cos(radLat) * Common.Cos(radLat) * Common.Cos(radLat) / 120.0;
        double EASTING = ScaleFactor * X + FalseEasting;
        double NORTHING = ScaleFactor * Y + FalseNorthing;
        _eprojcoordinate r = new _eprojcoordinate();
        r.Easting = EASTING;
        r.Northing = NORTHING;
        return r;
    }


    /**
     * Shared conversion factors. They start at 0.0 and must be assigned before any method that
     * reads them is called.
     */
    public static double degToRad = 0.0;
    public static double radToDeg = 0.0;
    public static double degToRadFactor = 0.0;

    /**Converts WGS84 latitude/longitude to projected coordinates.*/
    public static _eprojcoordinate toProjectedCoordinate(BA ba, double latitude, double longitude, double[] helmertParams) throws Exception {
        _eprojcoordinate result = new _eprojcoordinate();
        result.Initialize();
        
        result.Easting = 0.0;
        result.Northing = 0.0;

        // index 28 holds the EPSG code of the target system
        if (helmertParams == null || helmertParams.length <= 28) {
            return result;
        }

        // Exact double comparison works because the codes are whole numbers, which a double holds
        // exactly. Any code not listed here falls through to the polynomial branch.
        if (helmertParams[28] == 32632.0) {
            result = toUtmZone(ba, latitude, longitude, 32);
        } else if (helmertParams[28] == 32633.0) {
            result = toUtmZone(ba, latitude, longitude, 33);
        } else if (helmertParams[28] == 31370.0) {
            result = wgs84ToLambertHayford1924(ba, latitude, longitude);
        } else if (helmertParams[28] == 2169.0) {
            result = hayfordToRd(ba, latitude, longitude);
        } else if (helmertParams[28] == 28992.0) {
            result = besselToRd(ba, latitude, longitude);
        } else if (helmertParams[28] == 31254.0) {
            result = fromBessel1841ToGaussKruger(ba, latitude, longitude, "WEST");
        } else if (helmertParams[28] == 31255.0) {
            result = fromBessel1841ToGaussKruger(ba, latitude, longitude, "CENTRAL");
        } else if (helmertParams[28] == 31256.0) {
            result = fromBessel1841ToGaussKruger(ba, latitude, longitude, "EAST");
        } else if (helmertParams[28] == 31258.0) {
            result = fromBessel1841ToGaussKruger(ba, latitude, longitude, "M31");
        } else if (helmertParams[28] == 31287.0) {
            result = wgs84ToAustriaLambert(ba, latitude, longitude);
        } else if (helmertParams[28] == 3794.0) {
            result = wgs84LatLonToUtm(ba, latitude, longitude);
        } else if (helmertParams[28] == 27700.0) {
            result = fromAiry1830ToOsGrid(ba, latitude, longitude);
        } else if (helmertParams[28] == 2056.0) {
            result = besselToRdApprox(ba, latitude, longitude);
        } else if (helmertParams[28] == 23033.0) {
            result = hayfordLatLonToUtm(ba, latitude, longitude);
        } else {
            // second-order polynomial fit around the reference point (indices 14/15)
            double x = latitude - helmertParams[14];
            double y = longitude - helmertParams[15];
            
            // Same shape for both axes: a·x² + b·x + c·y² + d·y + e·xy + f. At the reference point
            // x = y = 0, so Easting is helmertParams[21] and Northing is helmertParams[27].
            result.Easting = helmertParams[16] * x * x + helmertParams[17] * x + helmertParams[18] * y * y + helmertParams[19] * y + helmertParams[20] * x * y + helmertParams[21];
            result.Northing = helmertParams[22] * x * x + helmertParams[23] * x + helmertParams[24] * y * y + helmertParams[25] * y + helmertParams[26] * x * y + helmertParams[27];
        }

        return result;
    }

    /**Converts a projected coordinate back to WGS84 latitude/longitude.*/
    public static _egpslocation toGpsLocation(BA ba, double easting, double northing, double[] helmertParams) throws Exception {
        _egpslocation result = new _egpslocation();

        // There is no null or length check here: helmertParams must have at least 29 entries, or
        // the array access throws.
        if (helmertParams[28] == 32632.0) {
            result = utmToWgs84LatLon(ba, easting, northing, 32);
        } else if (helmertParams[28] == 32633.0) {
            result = utmToWgs84LatLon(ba, easting, northing, 33);
        } else if (helmertParams[28] == 31370.0) {
            result = hayfordLambertToWgs84(ba, easting, northing);
        } else if (helmertParams[28] == 2169.0) {
            result = hayfordGridToWgs84(ba, easting, northing);
        } else if (helmertParams[28] == 28992.0) {
            result = besselRdToWgs84(ba, easting, northing);
        } else if (helmertParams[28] == 31254.0) {
            result = besselGaussKrugerToWgs84(ba, easting, northing, "WEST");
        } else if (helmertParams[28] == 31255.0) {
            result = besselGaussKrugerToWgs84(ba, easting, northing, "CENTRAL");
        } else if (helmertParams[28] == 31256.0) {
            result = besselGaussKrugerToWgs84(ba, easting, northing, "EAST");
        } else if (helmertParams[28] == 31258.0) {
            result = besselGaussKrugerToWgs84(ba, easting, northing, "M31");
        } else if (helmertParams[28] == 31287.0) {
            result = besselLambertToWgs84(ba, easting, northing);
        } else if (helmertParams[28] == 3794.0) {
            result = wgs84GridToWgs84(ba, easting, northing);
        } else if (helmertParams[28] == 27700.0) {
            result = airy1830GridToWgs84(ba, easting, northing);
        } else if (helmertParams[28] == 2056.0) {
            result = rdToWgs84LatLon(ba, easting, northing);
        } else if (helmertParams[28] == 23033.0) {
            result = hayford1924UtmToWgs84(ba, easting, northing);
        } else {
            // second-order polynomial fit around the reference point (indices 0/1)
            double x = easting - helmertParams[0];
            double y = northing - helmertParams[1];
            
            // Inverse of the forward fit, using coefficients 2–13 around the projected reference
            // point at indices 0/1.
            result.Latitude = helmertParams[2] * x * x + helmertParams[3] * x + helmertParams[4] * y * y + helmertParams[5] * y + helmertParams[6] * x * y + helmertParams[7];
            result.Longitude = helmertParams[8] * x * x + helmertParams[9] * x + helmertParams[10] * y * y + helmertParams[11] * y + helmertParams[12] * x * y + helmertParams[13];
        }
        
        return result;
    }

    /**Seven-parameter Helmert datum shift between two ellipsoids, solving the target latitude iteratively.*/
    public static _egpslocation inverseGeodeticTransform(BA ba, 
        double latitude, double longitude, 
        double semiMajorAxisHelmert, double inverseFlatteningHelmert, 
        double semiMajorAxisGt, double inverseFlatteningGt, 
        double dxHelmert, double dyHelmert, double dzHelmert, 
        double rxHelmert, double ryHelmert, double rzHelmert, 
        double ppmHelmert, boolean transformToWgs84) throws Exception {
        
        // For the reverse direction, the translation, rotation and scale are negated, which
        // inverts the small-angle Helmert transform to first order. For the forward direction, the
        // two ellipsoids are swapped instead. Either way, the "Gt" values then describe the source
        // ellipsoid and the "Helmert" values the target.
        if (!transformToWgs84) {
            rxHelmert *= -1.0;
            ryHelmert *= -1.0;
            rzHelmert *= -1.0;
            dxHelmert *= -1.0;
            dyHelmert *= -1.0;
            dzHelmert *= -1.0;
            // Works out to 2 − ppm, for example 1.000005 becomes 0.999995.
            ppmHelmert = -(ppmHelmert - 1.0) * 1000000.0 / 1000000.0 + 1.0;
        } else {
            double temp1 = semiMajorAxisGt;
            semiMajorAxisGt = semiMajorAxisHelmert;
            semiMajorAxisHelmert = temp1;

            double temp2 = inverseFlatteningGt;
            inverseFlatteningGt = inverseFlatteningHelmert;
            inverseFlatteningHelmert = temp2;
        }

        // Uses degToRadFactor, while the result below uses radToDeg. Both must hold nonzero
        // factors, or every angle becomes 0.
        double latRad = degToRadFactor * latitude;
        double lonRad = degToRadFactor * longitude;
        
        double slat = Common.Sin(latRad);
        double clat = Common.Cos(latRad);
        double slon = Common.Sin(lonRad);
        double clon = Common.Cos(lonRad);
        
        // The formula uses this parameter as the semi-minor axis b: e² = (a² − b²) / a².
        double E2 = (semiMajorAxisGt * semiMajorAxisGt - inverseFlatteningGt * inverseFlatteningGt) / (semiMajorAxisGt * semiMajorAxisGt);
        double v = semiMajorAxisGt / Common.Sqrt(1.0 - E2 * slat * slat);
        
        double x = (v + 0.0) * clat * clon;
        double y = (v + 0.0) * clat * slon;
        double z = ((1.0 - E2) * v + 0.0) * slat;
        
        double xp = ppmHelmert * x + dxHelmert - rzHelmert * y + ryHelmert * z;
        double yp = rzHelmert * x + ppmHelmert * y + dyHelmert - rxHelmert * z;
        double zp = -ryHelmert * x + rxHelmert * y + ppmHelmert * z + dzHelmert;
        
        // Convergence threshold in radians, equal to 2 / a. Multiplied by the radius a, it is
        // about 2 units of arc length.
        double epsilon = 2.0 / semiMajorAxisHelmert;
        double E2GT = (semiMajorAxisHelmert * semiMajorAxisHelmert - inverseFlatteningHelmert * inverseFlatteningHelmert) / (semiMajorAxisHelmert * semiMajorAxisHelmert);
        double P = Common.Sqrt(xp * xp + yp * yp);
        double targetLatitude = Common.ATan2(zp, (1.0 - E2GT) * P);
        
        // Starting at 2π guarantees at least one iteration. ATan2 with a non-negative second
        // argument returns a value in [−π/2, π/2], so the first difference is at least 3π/2.
        double prevLat = 6.283185307179586;
        
        while (Common.Abs(targetLatitude - prevLat) > epsilon) {
            prevLat = targetLatitude;
            v = semiMajorAxisHelmert / Common.Sqrt(1.0 - E2GT * Common.Sin(targetLatitude) * Common.Sin(targetLatitude));
            targetLatitude = Common.ATan2(zp + v * E2GT * Common.Sin(targetLatitude), P);
        }
        
        double finalLongitude = Common.ATan2(yp, xp);
        // ellipsoidal height, not returned
        double R = P / Common.Cos(targetLatitude) - v;
        
        _egpslocation result = new _egpslocation();
        result.Latitude = radToDeg * targetLatitude;
        result.Longitude = radToDeg * finalLongitude;
        return result;
    }
    /**
     * Encodes the bitmap as PNG in memory and returns it as Base64. The whole image is held as
     * bytes and then again as a string.
     */
    public static String bitmapToBase64(BA ba, CanvasWrapper.BitmapWrapper bitmap) throws Exception {
        StringUtils u = new StringUtils();
        File.OutputStreamWrapper outputWrapper = new File.OutputStreamWrapper();
        outputWrapper.InitializeToBytesArray(0);
        // PNG is lossless, so Android ignores the quality value of 100.
        bitmap.WriteToStream(outputWrapper.getObject(), 100, BA.getEnumFromString(Bitmap.CompressFormat.class, "PNG"));
        return u.EncodeBase64(outputWrapper.ToBytesArray());
    }
}
