/*
 * Round-trip tests for the track file helpers. Sample tracks and pins are written as binary
 * .plftrk, as the text export and as GPX, then read back and compared point by point within 1e-6.
 * The binary reader also gets damaged copies of a good file and must return null for each. The GPX
 * reader gets input from other tools with routes, one-point segments and character entities. All
 * files are written to main.mapDirectory once the main activity has been created, and helpers run
 * on main.processBA.
 */
package com.milario.planlaufterrain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import anywheresoftware.b4a.BA;

/** Track and pin files: .plftrk binary, the text form and GPX, written and read back. */
@RunWith(RobolectricTestRunner.class)
public class TrackFilesTest {
    private BA ba;
    private String dir;

    @Before
    public void startApp() throws Exception {
        Process.fresh();
        // Only create is run; main.processBA and main.mapDirectory are read right after it.
        Robolectric.buildActivity(main.class).create();
        ba = main.processBA;
        dir = main.mapDirectory;
    }

    private static main._etrackpoint pt(double lat, double lon, double ele) {
        main._etrackpoint p = new main._etrackpoint();
        p.Latitude = lat;
        p.Longitude = lon;
        p.Elevation = ele;
        return p;
    }

    private static main._etrack track(String name, int color, main._etrackpoint... points) {
        main._etrack t = new main._etrack();
        t.Name = name;
        t.iColor = color;
        t.Trackpoints = points;
        return t;
    }

    private static main._epin pin(String name, String desc, int color, double lat, double lon, double ele) {
        main._epin p = new main._epin();
        p.Name = name;
        p.Description = desc;
        p.iColor = color;
        p.Latitude = lat;
        p.Longitude = lon;
        p.Elevation = ele;
        return p;
    }

    /** Two tracks and two pins near 47.5 N 9 E (UTM 32: easting 500000, northing 5260729.7). */
    private static main._etrackfile sample() {
        main._etrackfile f = new main._etrackfile();
        f.Filename = "Tour.plftrk";
        f.Tracks = new main._etrack[] {
                track("Up", 2, pt(47.5, 9.0, 500), pt(47.51, 9.0, 520), pt(47.52, 9.0, 510)),
                track("Down", 7, pt(47.49, 9.01, 400), pt(47.48, 9.01, 380)) };
        f.Pins = new main._epin[] {
                pin("Hut", "Open in summer", 3, 47.515, 9.005, 530),
                pin("Lake", "Cold", 9, 47.47, 8.99, 390) };
        return f;
    }

    /**
     * Projection parameters for the loaders: 29 values, all zero except index 28, which holds
     * 32632; the assertions below read the results as UTM 32 coordinates.
     */
    private static double[] utm32() {
        double[] p = new double[29];
        p[28] = 32632;
        return p;
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Only latitude, longitude and elevation are compared, each within 1e-6, after the counts are
     * found equal.
     */
    private static void assertPoints(main._etrackpoint[] expected, main._etrackpoint[] actual) {
        assertEquals(expected.length, actual.length);
        for (int i = 0; i < expected.length; i++) {
            assertArrayEquals(new double[] {expected[i].Latitude, expected[i].Longitude, expected[i].Elevation},
                    new double[] {actual[i].Latitude, actual[i].Longitude, actual[i].Elevation}, 1e-6);
        }
    }

    @Test
    public void plftrkIsSavedAndReopenedWithProjectionBoundsAndTotals() throws Exception {
        main._etrackfile in = sample();
        // Saving returns true on success; loading with projection parameters also fills the
        // projected points and bounds.
        assertEquals(true, helpers.saveTrackFile(ba, dir, "Tour.plftrk", in.Tracks, in.Pins, "note", main.byteConverter));
        main._etrackfile f = helpers.loadTrackFile(ba, dir, "Tour.plftrk", main.byteConverter, utm32());
        // The file name without its extension becomes the name, and the saved comment comes back
        // as Header.
        assertEquals("Tour", f.Name);
        assertEquals("note", f.Header);
        main._etrack up = f.Tracks[0];
        assertEquals("Up", up.Name);
        assertEquals(2, up.iColor);
        assertEquals("Down", f.Tracks[1].Name);
        assertEquals(7, f.Tracks[1].iColor);
        assertPoints(sample().Tracks[0].Trackpoints, up.Trackpoints);
        assertPoints(sample().Tracks[1].Trackpoints, f.Tracks[1].Trackpoints);
        // two steps of 0.01 degree latitude: 2 x 1111.95 m, 20 m up, 10 m down
        assertEquals(2223.9, up.dDistance, 0.5);
        // Up climbs 500 to 520, then drops 520 to 510: 20 up and 10 down. Down goes 400 to 380, 20
        // down.
        assertEquals(20, up.dElevationUp, 1e-9);
        assertEquals(10, up.dElevationDown, 1e-9);
        assertEquals(20, f.Tracks[1].dElevationDown, 1e-9);
        assertEquals("Hut", f.Pins[0].Name);
        assertEquals("Open in summer", f.Pins[0].Description);
        assertEquals(3, f.Pins[0].iColor);
        assertEquals(530, f.Pins[0].Elevation, 1e-9);
        assertEquals("Cold", f.Pins[1].Description);
        // projected with the map's parameters (UTM 32), bounds of track and file
        assertEquals(500000, up.TrackpointsProj[0].Easting, 1);
        assertEquals(5260729.7, up.TrackpointsProj[0].Northing, 10);
        assertEquals(510, up.TrackpointsProj[2].Elevation, 1e-9);
        // A track's bounds run over its projected points: 47.5 N gives the lowest northing, 47.52
        // N the highest.
        assertEquals(up.TrackpointsProj[0].Northing, up.YMin, 1e-6);
        assertEquals(up.TrackpointsProj[2].Northing, up.YMax, 1e-6);
        assertEquals(f.Pins[1].Northing, f.YMin, 1e-6); // the lake pin lies south of both tracks
        assertEquals(f.Pins[1].Easting, f.XMin, 1e-6);
        assertEquals(f.Tracks[1].XMax, f.XMax, 1e-6);
        assertEquals(up.YMax, f.YMax, 1e-6);

        // Metadata gives the counts of tracks and pins and the name.
        main._etrackfilemetadata m = helpers._readtrackfilemetadata(ba, dir, "Tour.plftrk", main.byteConverter);
        assertEquals(2, m.iTracks);
        assertEquals(2, m.iPins);
        assertEquals("Tour", m.Name);

        // The lat/lon box covers pins as well: the lake pin gives 47.47 and 8.99, Up's last point
        // 47.52, and Down 9.01.
        main._elatlonboundingbox box = helpers.computeLatLonBoundingBox(ba, f);
        assertArrayEquals(new double[] {47.47, 47.52, 8.99, 9.01},
                new double[] {box.LatMin, box.LatMax, box.LonMin, box.LonMax}, 1e-9);
    }

    @Test
    public void damagedPlftrkFilesGiveNull() throws Exception {
        main._etrackfile in = sample();
        // Reference file; each damaged copy below changes one thing in it.
        helpers.saveTrackFile(ba, dir, "Good.plftrk", in.Tracks, in.Pins, "", main.byteConverter);
        byte[] good = Files.readAllBytes(new File(dir, "Good.plftrk").toPath());

        byte[] magic = good.clone();
        // Byte 9 of the leading bytes is altered, so the file no longer matches what the reader
        // expects there.
        magic[9] = '2';
        byte[] tracks = good.clone();
        // The little-endian int at offset 10 becomes 100000, more than the file can hold.
        ByteBuffer.wrap(tracks).order(ByteOrder.LITTLE_ENDIAN).putInt(10, 100000);
        // the first track's point count (name "Up" after a 4-byte name "Good" and an empty comment)
        byte[] points = good.clone();
        // The offsets add up to 68. Checking that the value there is 3, the Up track's point
        // count, confirms the offset before it is overwritten with 1000.
        int at = 10 + 4 + 4 + 4 + 4 + 4 + 4 + 2 + 4 + 3 * 8 + 4;
        assertEquals(3, ByteBuffer.wrap(points).order(ByteOrder.LITTLE_ENDIAN).getInt(at));
        ByteBuffer.wrap(points).order(ByteOrder.LITTLE_ENDIAN).putInt(at, 1000);
        // Cases in order: altered byte 9, cut after 10 bytes, oversized count at 10, oversized
        // point count, last byte cut. Each must give null, not partial data or an exception.
        byte[][] damaged = {magic, Arrays.copyOf(good, 10), tracks, points, Arrays.copyOf(good, good.length - 1)};
        for (int i = 0; i < damaged.length; i++) {
            Files.write(new File(dir, "Bad.plftrk").toPath(), damaged[i]);
            assertNull("case " + i, helpers.loadTrackFile(ba, dir, "Bad.plftrk", main.byteConverter, utm32()));
        }
        assertNull(helpers.loadTrackFile(ba, dir, "Missing.plftrk", main.byteConverter, utm32()));
        Files.write(new File(dir, "Bad.plftrk").toPath(), magic);
        // For a file with altered leading bytes, metadata reports 0 tracks instead of failing.
        assertEquals(0, helpers._readtrackfilemetadata(ba, dir, "Bad.plftrk", main.byteConverter).iTracks);
    }

    @Test
    public void textExportReadsBackPinsAndTracksToTheLastPoint() throws Exception {
        // The text form is built with the projection parameters and read back with the
        // two-argument loader, which takes none.
        write("Tour.txt", helpers.buildTrackFileText(ba, sample(), utm32()));
        main._etrackfile f = helpers.loadTrackFile(ba, dir, "Tour.txt");
        main._etrackfile in = sample();
        assertEquals(2, f.Pins.length);
        for (int i = 0; i < 2; i++) {
            assertEquals(in.Pins[i].Name, f.Pins[i].Name);
            // trim lets the text form add whitespace around a description.
            assertEquals(in.Pins[i].Description, f.Pins[i].Description.trim());
            assertEquals(in.Pins[i].iColor, f.Pins[i].iColor);
            assertArrayEquals(new double[] {in.Pins[i].Latitude, in.Pins[i].Longitude, in.Pins[i].Elevation},
                    new double[] {f.Pins[i].Latitude, f.Pins[i].Longitude, f.Pins[i].Elevation}, 1e-6);
            assertEquals(in.Tracks[i].Name, f.Tracks[i].Name);
            assertEquals(in.Tracks[i].iColor, f.Tracks[i].iColor);
            assertPoints(in.Tracks[i].Trackpoints, f.Tracks[i].Trackpoints);
        }
        // tracks back to back, one line without tags after the track tag, a track line last
        write("Hand.txt", "<ENDOFHEADER>\n<TRACK> A <TRACKCLASS3>\n<TRACKPOINT> 0 0 0 500 47.5 9.0\n"
                + "<TRACKPOINT> 1 0 0 510 47.51 9.0\n<TRACK> B\n<TRACKPOINT> 0 0 0 400 47.4 9.1\n"
                + "<TRACKPOINT> 1 0 0 410 47.41 9.1\n<TRACK> C <TRACKCLASS1>");
        f = helpers.loadTrackFile(ba, dir, "Hand.txt");
        // Track C has no points and ends the file, so it is dropped; B's points stop where C's
        // line begins.
        assertEquals(2, f.Tracks.length);
        assertEquals("B", f.Tracks[1].Name);
        assertPoints(new main._etrackpoint[] {pt(47.4, 9.1, 400), pt(47.41, 9.1, 410)}, f.Tracks[1].Trackpoints);
    }

    @Test
    public void gpxExportImportsBackAsPinsAndTracks() throws Exception {
        main._etrackfile in = sample();
        // Ampersands and angle brackets in names and a description check that the GPX writer
        // escapes them.
        in.Pins[0].Name = "Hut & Hof";
        in.Pins[0].Description = "Open <May-Oct>";
        in.Tracks[0].Name = "Up & <over>";
        write("Tour.gpx", helpers.buildGpxString(ba, in));
        // well-formed XML, as other tools read it
        javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dir, "Tour.gpx"));
        // Names, descriptions, coordinates and track points must survive the escaping unchanged.
        main._etrackfile f = helpers._readgpxfile(ba, dir, "Tour.gpx");
        assertEquals(2, f.Pins.length);
        assertEquals(2, f.Tracks.length);
        for (int i = 0; i < 2; i++) {
            assertEquals(in.Pins[i].Name, f.Pins[i].Name);
            assertEquals(in.Pins[i].Description, f.Pins[i].Description);
            assertArrayEquals(new double[] {in.Pins[i].Latitude, in.Pins[i].Longitude},
                    new double[] {f.Pins[i].Latitude, f.Pins[i].Longitude}, 1e-6);
            assertEquals(in.Tracks[i].Name, f.Tracks[i].Name);
            assertPoints(in.Tracks[i].Trackpoints, f.Tracks[i].Trackpoints);
        }
    }

    @Test
    public void gpxFromOtherToolsWithRouteShortSegmentAndEntities() throws Exception {
        // The waypoint gives lon before lat, its description holds an escaped carriage return and
        // a line break, the track segment has one point, and the route has two points without
        // elevation.
        write("Other.gpx", "<?xml version=\"1.0\"?>\n<gpx version=\"1.1\">\n"
                + "\t<wpt lon=\"9.1\" lat=\"47.2\">\n\t\t<name>Große Eiche</name>\n"
                + "\t\t<desc>Rast&#xD;\nund Brunnen</desc>\n\t</wpt>\n"
                + "\t<trk><name>Single</name><trkseg><trkpt lat=\"47.3\" lon=\"9.3\"><ele>700</ele></trkpt></trkseg></trk>\n"
                + "  \n"
                + "\t<rte><name>Weißer Weg</name>\n\t\t<rtept lat=\"47.4\" lon=\"9.4\"/>\n\t\t<rtept lat=\"47.41\" lon=\"9.42\"/>\n\t</rte>\n"
                + "</gpx>\n");
        main._etrackfile f = helpers._readgpxfile(ba, dir, "Other.gpx");
        assertEquals(1, f.Pins.length);
        assertEquals("Große Eiche", f.Pins[0].Name);
        // The carriage return and the line break collapse to a single space.
        assertEquals("Rast und Brunnen", f.Pins[0].Description);
        assertArrayEquals(new double[] {47.2, 9.1}, new double[] {f.Pins[0].Latitude, f.Pins[0].Longitude}, 1e-9);
        assertEquals(1, f.Tracks.length); // the one-point segment is dropped
        assertEquals("Weißer Weg", f.Tracks[0].Name);
        // The route becomes a track; its points have no ele element, so elevation reads 0.
        assertPoints(new main._etrackpoint[] {pt(47.4, 9.4, 0), pt(47.41, 9.42, 0)}, f.Tracks[0].Trackpoints);

        // An empty file and a missing file both yield null.
        write("Empty.gpx", "");
        assertNull(helpers._readgpxfile(ba, dir, "Empty.gpx"));
        assertNull(helpers._readgpxfile(ba, dir, "Missing.gpx"));
    }
}
