/*
 * Checks the coordinate helpers: projection to and from grid coordinates for each EPSG code in
 * REF, the fallback polynomial for other codes, parsing of location text, and conversion to and
 * from degrees, minutes and seconds. startApp runs main's create so that the process globals of
 * helpers exist before any conversion.
 */
package com.milario.planlaufterrain;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoordinatesTest {
    // EPSG, lat, lon, easting, northing (DESIGN.md's reference table)
    private static final double[][] REF = {
            {32632, 47.5, 9.0, 500000.0, 5260729.7}, {31370, 50.8466, 4.3528, 148876.5, 170688.5},
            {2169, 49.6116, 6.1319, 77382.1, 75219.8}, {28992, 52.3731, 4.8922, 121290.5, 487362.3},
            {31254, 47.2692, 11.4041, 81052.1, 237259.3}, {31255, 47.8095, 13.055, -20790.2, 296806.1},
            {31256, 48.2082, 16.3738, 3096.8, 341089.4}, {31258, 47.8095, 13.055, 429209.8, 296806.1},
            {31287, 48.2082, 16.3738, 625923.3, 483187.2}, {3794, 46.0569, 14.5058, 461760.7, 102019.0},
            {27700, 51.5007, -0.1246, 530269.9, 179640.7}, {2056, 46.948, 7.4474, 2600667.5, 1199657.3},
            {23033, 47.0707, 15.4395, 533439.5, 5213307.9}, {32633, 47.5, 15.0, 500000.0, 5260729.7}};

    @Before
    public void startApp() throws Exception {
        Process.fresh();
        Robolectric.buildActivity(main.class).create(); // sets the process globals
    }

    @Test
    public void everyListedGridConvertsAndComesBack() throws Exception {
        for (double[] r : REF) {
            // The parameter array is all zeros except index 28, which carries the EPSG code, so
            // the listed codes are expected to convert without any polynomial terms.
            double[] params = new double[29];
            params[28] = r[0];
            String code = "EPSG " + (int) r[0];
            helpers._eprojcoordinate p = helpers.toProjectedCoordinate(null, r[1], r[2], params);
            // 23033 shifts ED50 with the app's Malta parameters (-107,-88,-149): about 15 m off in Austria
            double tolerance = r[0] == 23033 ? 20 : 10;
            assertEquals(code, r[3], p.Easting, tolerance);
            assertEquals(code, r[4], p.Northing, tolerance);
            // The way back starts from the computed easting and northing, not the reference ones,
            // so it checks the inverse to within 1e-5 degrees even where the forward result is
            // about 15 m off.
            helpers._egpslocation back = helpers.toGpsLocation(null, p.Easting, p.Northing, params);
            assertEquals(code, r[1], back.Latitude, 1e-5);
            assertEquals(code, r[2], back.Longitude, 1e-5);
        }
    }

    @Test
    public void anyOtherCodeUsesThePolynomialAndMissingParamsGiveZero() throws Exception {
        // Indices 0 to 27 hold the numbers 0 to 27 as polynomial terms, and 4326 is not in REF, so
        // both directions take the polynomial path.
        double[] params = new double[29];
        for (int i = 0; i < 28; i++) {
            params[i] = i;
        }
        params[28] = 4326;
        helpers._eprojcoordinate p = helpers.toProjectedCoordinate(null, 16, 18, params); // x=2, y=3
        assertEquals(458, p.Easting, 1e-9);
        assertEquals(608, p.Northing, 1e-9);
        helpers._egpslocation g = helpers.toGpsLocation(null, 2, 4, params); // x=2, y=3
        assertEquals(108, g.Latitude, 1e-9);
        assertEquals(258, g.Longitude, 1e-9);
        // A 28-value array has no index 28 to read a code from; the test expects an easting and
        // northing of 0 rather than an exception.
        p = helpers.toProjectedCoordinate(null, 47, 8, new double[28]);
        assertEquals(0, p.Easting, 0);
        assertEquals(0, p.Northing, 0);
    }

    @Test
    public void locationTextParsesOrGivesMinus1000() throws Exception {
        // Dot or comma decimals, a comma or whitespace between the numbers, degree signs and
        // surrounding blanks all parse to the same 47.5, 8.3.
        for (String s : new String[] {"47.5 8.3", "47.5, 8.3", "47,5, 8,3", "47.5° 8.3°", " 47.5\t 8.3 "}) {
            helpers._egpslocation e = helpers.parseLocation(null, s);
            assertEquals(s, 47.5, e.Latitude, 1e-12);
            assertEquals(s, 8.3, e.Longitude, 1e-12);
        }
        // Empty text, a name, latitude 91, longitude 181 and a bad digit all give -1000 for both
        // values, so callers check for that value instead of catching an exception.
        for (String s : new String[] {"", "Bern", "91 8.3", "47.5, 181", "47,5, 8,x"}) {
            helpers._egpslocation e = helpers.parseLocation(null, s);
            assertEquals(s, -1000, e.Latitude, 0);
            assertEquals(s, -1000, e.Longitude, 0);
        }
    }

    @Test
    public void degMinSecRoundTripsInAllFourHemispheres() throws Exception {
        main._egpsdegminsec d = helpers.degreesToDegMinSec(null, 47.5125, 8.25);
        assertEquals(47, d.LatDeg);
        assertEquals(30, d.LatMin);
        assertEquals(45, d.LatSec, 1e-9);
        assertEquals(15, d.LonMin);
        // One point per hemisphere pair; each must come back to within 1e-12 degrees.
        double[][] points = {{47.5125, 8.25}, {-33.9249, 18.4241}, {40.6892, -74.0445}, {-22.9519, -43.2105}};
        for (double[] pt : points) {
            d = helpers.degreesToDegMinSec(null, pt[0], pt[1]);
            assertEquals(pt[0] >= 0, d.LatIsNorth);
            assertEquals(pt[1] < 0, d.LonIsWest);
            helpers._egpslocation back = helpers.degMinSecToLocation(null, d);
            assertEquals(pt[0], back.Latitude, 1e-12);
            assertEquals(pt[1], back.Longitude, 1e-12);
        }
    }
}
