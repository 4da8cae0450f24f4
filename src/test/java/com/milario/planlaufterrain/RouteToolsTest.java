/*
 * Checks the route helpers on small hand-built routes: snapping a position onto a route,
 * simplifying a polyline, the point-in-polygon test and the distance from a point to a line. The
 * helpers are called with a null BA, and no activity is built.
 */
package com.milario.planlaufterrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteToolsTest {
    private static helpers._eprojcoordinatewithdistance[] route(double[]... pts) {
        helpers._eprojcoordinatewithdistance[] r = new helpers._eprojcoordinatewithdistance[pts.length];
        for (int i = 0; i < pts.length; i++) {
            r[i] = new helpers._eprojcoordinatewithdistance();
            r[i].Easting = pts[i][0];
            r[i].Northing = pts[i][1];
            r[i].Elevation = pts[i][2];
            r[i].Distance = pts[i][3];
            // CumUp is set equal to the elevation, so the snapped results show which vertex or
            // segment their totals came from.
            r[i].CumUp = pts[i][2];
        }
        return r;
    }

    private static helpers._eprojcoordinatewithdistanceanddirection snap(
            helpers._eprojcoordinatewithdistance[] r, double e, double n) throws Exception {
        return helpers._snaptoroute(null, e, n, r, 0, 0, 10, 0, 1, false);
    }

    @Test
    public void snapToRouteFollowsTheRouteAndItsEnds() throws Exception {
        // east along y=0; points 2 and 3 coincide (a zero-length segment) with other heights
        helpers._eprojcoordinatewithdistance[] r = route(new double[] {0, 0, 0, 0}, new double[] {10, 0, 10, 10},
                new double[] {20, 0, 100, 20}, new double[] {20, 0, 200, 20}, new double[] {30, 0, 300, 30},
                new double[] {40, 0, 400, 40});
        // On the segment from x 10 to 20 the result is x 14. Its elevation of 46 is the start
        // value 10 plus 0.4 of the rise of 90 from 10 to 100.
        helpers._eprojcoordinatewithdistanceanddirection p = snap(r, 14.2, 3);
        assertEquals(14, p.Easting, 1e-9);
        assertEquals(0, p.Northing, 1e-9);
        assertEquals(14, p.Distance, 1e-9);
        assertEquals(46, p.Elevation, 1e-9);
        assertEquals(Math.PI, p.Angle, 1e-9); // heading east
        // on the zero-length segment the samples come from the next segment
        assertEquals(200, snap(r, 20, 2).Elevation, 1e-9);
        // the ends give the vertex itself
        p = snap(r, -5, -1);
        assertEquals(0, p.Easting, 0);
        assertEquals(Math.PI, p.Angle, 1e-9);
        // A CumUp of 0 here and of 400 at the far end shows that the first and last vertices
        // themselves came back.
        assertEquals(0, p.CumUp, 0);
        p = snap(r, 45, 1);
        assertEquals(40, p.Easting, 0);
        assertEquals(40, p.Distance, 0);
        assertEquals(400, p.CumUp, 0);
        // under 4 points: the position comes back unchanged
        p = snap(route(new double[] {0, 0, 0, 0}, new double[] {10, 0, 0, 10}, new double[] {20, 0, 0, 20}), 5, 3);
        assertEquals(5, p.Easting, 0);
        assertEquals(3, p.Northing, 0);
        assertEquals(0, p.Distance, 0);
    }

    @Test
    public void simplifyKeepsEndsAndCornersAndDropsNearlyStraightPoints() throws Exception {
        double[][] in = {{0, 0}, {1, 0}, {5, 0}, {10, 0.1}, {15, 0}, {15, 10}, {15, 10.5}};
        helpers._eprojcoordinate[] pts = new helpers._eprojcoordinate[in.length];
        for (int i = 0; i < in.length; i++) {
            pts[i] = new helpers._eprojcoordinate();
            pts[i].Easting = in[i][0];
            pts[i].Northing = in[i][1];
        }
        // (1,0), (5,0) and (10,0.1) lie close to the line from (0,0) to (15,0), and (15,10) lies
        // on the line to (15,10.5), so only the ends and the corner at (15,0) are kept.
        helpers._eprojcoordinate[] out = helpers._simplifypoints(null, pts, 2, 1.5);
        double[][] expected = {{0, 0}, {15, 0}, {15, 10.5}};
        assertEquals(expected.length, out.length);
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], out[i].Easting, 0);
            assertEquals(expected[i][1], out[i].Northing, 0);
        }
        // A single point gives null, not a one-point array.
        assertNull(helpers._simplifypoints(null, new helpers._eprojcoordinate[] {pts[0]}, 2, 1.5));
    }

    @Test
    public void pointInPolygonAndDistanceToLine() throws Exception {
        main._epoint[] square = new main._epoint[4];
        double[][] xy = {{0, 0}, {10, 0}, {10, 10}, {0, 10}};
        for (int i = 0; i < 4; i++) {
            square[i] = new main._epoint();
            square[i].X = xy[i][0];
            square[i].Y = xy[i][1];
        }
        assertTrue(helpers.isPointInPolygon(null, square, 5, 5));
        assertFalse(helpers.isPointInPolygon(null, square, 15, 5));
        // half-open rule: the lower horizontal edge is outside, the upper one inside
        assertFalse(helpers.isPointInPolygon(null, square, 5, 0));
        assertTrue(helpers.isPointInPolygon(null, square, 5, 10));
        assertFalse(helpers.isPointInPolygon(null, new main._epoint[0], 5, 5));
        // distance to the infinite line, also beyond the segment; 1E20 without a line
        assertEquals(3, helpers._distance_point2d_line(null, 0, 0, 4, 0, 1, 3), 1e-12);
        assertEquals(3, helpers._distance_point2d_line(null, 0, 0, 4, 0, 9, -3), 1e-12);
        assertEquals(1E20, helpers._distance_point2d_line(null, 2, 2, 2, 2, 1, 3), 0);
    }
}
