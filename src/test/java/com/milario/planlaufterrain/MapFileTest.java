/*
 * Builds two small map files byte by byte with tile, merges them with helpers.combinePlfMapFiles
 * into all.plfmap, and checks the result. The checks cover the merged header, tile table and
 * bitmaps, height lookups, route totals that use map heights, and the rejection of damaged files.
 * Each test starts from a fresh process, so the files are rebuilt in main.mapDirectory before
 * every test.
 */
package com.milario.planlaufterrain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;

/**
 * Two tile files, a.plfmap (grid x 1000..1020) and b.plfmap (x 1040..1050), y 2000..2010 at 10 m:
 * combined, column x = 1030 is covered by neither.
 */
@RunWith(RobolectricTestRunner.class)
public class MapFileTest {
    private BA ba;
    private String dir;

    @Before
    public void startAndCombine() throws Exception {
        Process.fresh();
        Robolectric.buildActivity(main.class).create();
        ba = main.processBA;
        dir = main.mapDirectory;
        // a has three columns of heights at x 1000, 1010 and 1020 and no finer tile. b has two
        // columns at 1040 and 1050 and points its first finer-tile slot at its own tile 0.
        tile("a.plfmap", 1000, new double[] {500, 510, 520, 530, 540, 550}, new byte[] {1, 2, 3}, -1);
        tile("b.plfmap", 1040, new double[] {600, 610, 620, 630}, new byte[] {4, 5, 6, 7}, 0);
        // an older, longer file of the same name must not leave its tail
        Files.write(new File(dir, "all.plfmap").toPath(), new byte[5000]);
        List files = new List();
        files.Initialize();
        files.Add("a.plfmap");
        files.Add("b.plfmap");
        // The merge is a resumable sub; the test expects it to have completed on return, with true
        // as its result.
        Common.ResumableSubWrapper rs = helpers.combinePlfMapFiles(ba, dir, files, dir, "all.plfmap");
        assertTrue(rs.getCompleted());
        assertEquals(true, rs.getResult());
    }

    @Test
    public void combinedFileHeaderTilesAndBitmaps() throws Exception {
        main._emap m = helpers._readmapheader(ba, dir, "all.plfmap", true);
        assertTrue(m.bValid);
        assertEquals(2, m.iNumberOfTiles);
        assertEquals(32632, m.iProjection); // projection 1 in UTM zone 32 north
        assertEquals(32, m.iUTMZone);
        assertTrue(m.bUTMLatitudeIsNorth);
        assertEquals(27.5, m.PolyParams[27], 0); // the first file's parameters
        assertEquals(32632, m.PolyParams[28], 0);
        assertEquals(1000, m.XMin, 0);
        assertEquals(1050, m.XMax, 0);
        assertEquals(3, m.iResolutionMinIndex); // 1 m
        assertEquals(7, m.iResolutionMaxIndex); // 12 m: log2 = 3.58
        assertEquals(500, m.dHeightOffsetZ, 0);
        assertEquals(630, m.HZ1, 0);
        // 6 columns span x 1000 to 1050 at 10 m, the uncovered column included, and 2 rows span y
        // 2000 to 2010.
        assertEquals(6, m.HiX);
        assertEquals(2, m.HiY);
        byte[] all = Files.readAllBytes(new File(dir, "all.plfmap").toPath());
        // The file length must be exactly 6 by 2 samples of 2 bytes after the height data
        // position; this is what catches a leftover tail of the 5000-byte file.
        assertEquals(m.HeightDataStreamPosition + 6 * 2 * 2, all.length);
        ByteBuffer b = ByteBuffer.wrap(all).order(ByteOrder.LITTLE_ENDIAN);
        // Offsets into a tile record follow tile: a 4-byte float comes first, then the bounds as
        // doubles, so XMin is at t1 + 4. The finer indices start at 40, the bitmap length is at 56
        // and the bitmap position at 60.
        int t0 = (int) m.StreamPositions[0], t1 = (int) m.StreamPositions[1];
        assertEquals(1040, b.getDouble(t1 + 4), 0);
        assertEquals(-1, b.getInt(t0 + 40)); // no finer tile stays -1
        assertEquals(1, b.getInt(t1 + 40)); // b's tile 0 is tile 1 of the combined file
        int p = (int) b.getLong(t1 + 60);
        assertArrayEquals(new byte[] {4, 5, 6, 7}, Arrays.copyOfRange(all, p, p + b.getInt(t1 + 56)));
    }

    @Test
    public void heightsOfTheCombinedMap() throws Exception {
        main._emap m = helpers._readmapheader(ba, dir, "all.plfmap", true);
        // Midway between x 1000 and 1010 and between y 2000 and 2010, the four samples 500, 510,
        // 520 and 530 average to 515.
        assertEquals(515, helpers._getheight(ba, m, 1005, 2005), 1e-6);
        assertEquals(610, helpers._getheight(ba, m, 1045, 2000), 1e-6);
        // the uncovered neighbour is missing: the valid sample's height stands
        assertEquals(540, helpers._getheight(ba, m, 1025, 2000), 1e-6);
        assertEquals(-32767, helpers._getheight(ba, m, 1030, 2005), 0);
        assertEquals(500, helpers._getheight(ba, m, 990, 1990), 1e-6); // clamped to the edge
        RandomAccessFile raf = new RandomAccessFile();
        raf.Initialize2(dir, m.Filename, true, true);
        // Read through an open RandomAccessFile with true as the last argument, a point left of
        // the map gives -32767 instead of the edge height.
        assertEquals(-32767, helpers._getheight_fromfile(ba, m, 990, 2000, raf, true), 0);
        raf.Close();
    }

    @Test
    public void routeDistanceAscentAndDescentWithMapHeights() throws Exception {
        main._emap m = helpers._readmapheader(ba, dir, "all.plfmap", true);
        helpers._eprojcoordinate[] route = {point(1000, 530), point(1050, 600)};
        // inner points every 10 m: map 520, 540, none at 1030 (530 + 70 * 0.6 = 572), 600
        helpers._eprojcoordinatecumulativeupdown d = helpers._computetotaldistance(ba, route, 10, m);
        // The route runs 50 m east along y 2000. Ascent is 20 from 520 to 540, 32 from 540 to 572
        // and 28 from 572 to 600; descent is 10 from 530 to 520.
        assertEquals(50, d.Distance, 1e-9);
        assertEquals(80, d.CumUp, 1e-6);
        assertEquals(10, d.CumDown, 1e-6);
        helpers._eprojcoordinatewithdistance[] t = helpers.interpolateTrack(ba, route, 10, m, true);
        double[] h = new double[t.length];
        for (int i = 0; i < t.length; i++) h[i] = t[i].Elevation;
        // The end points keep the route's own elevations, 530 and 600, even though the map has 500
        // and 620 there; six points come back for a 50 m route at 10 m steps.
        assertArrayEquals(new double[] {530, 520, 540, 572, 600, 600}, h, 1e-6);
        // totals up to and including each point; the last one holds the route's
        assertEquals(20, t[2].Distance, 1e-9);
        assertEquals(10, t[2].CumDown, 1e-6);
        assertEquals(50, t[5].Distance, 1e-9);
        assertEquals(80, t[5].CumUp, 1e-6);
    }

    @Test
    public void wrongMagicShortFileOrCutTileTableIsNotValid() throws Exception {
        byte[] a = Files.readAllBytes(new File(dir, "a.plfmap").toPath());
        byte[] bad = a.clone();
        // Byte 6 lies inside the magic text plfmap0001, so only the file's identity changes.
        bad[6] = '2';
        Files.write(new File(dir, "bad.plfmap").toPath(), bad);
        assertFalse(helpers._readmapheader(ba, dir, "bad.plfmap", true).bValid);
        Files.write(new File(dir, "short.plfmap").toPath(), Arrays.copyOf(a, 110));
        assertFalse(helpers._readmapheader(ba, dir, "short.plfmap", true).bValid);
        // cut after the first of the two tile table entries
        byte[] all = Files.readAllBytes(new File(dir, "all.plfmap").toPath());
        // The tile table starts 20 bytes after the height data position field, past a long and an
        // int; the cut keeps one 8-byte entry.
        int table = (int) helpers._readmapheader(ba, dir, "all.plfmap", true).HeightDataStreamPositionIndexInHeader + 20;
        Files.write(new File(dir, "cut.plfmap").toPath(), Arrays.copyOf(all, table + 8));
        assertFalse(helpers._readmapheader(ba, dir, "cut.plfmap", true).bValid);
        // With false as the last argument the header is accepted, so the tile table is checked
        // only when that argument is true.
        assertTrue(helpers._readmapheader(ba, dir, "cut.plfmap", false).bValid);
    }

    private static helpers._eprojcoordinate point(double e, double z) {
        helpers._eprojcoordinate p = new helpers._eprojcoordinate();
        p.Easting = e;
        p.Northing = 2000;
        p.Elevation = z;
        return p;
    }

    /** One tile file with one tile, its bitmap and a 10 m height grid of 2 rows (x outer, y inner). */
    private void tile(String name, double hx0, double[] heights, byte[] bitmap, int finer) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(1000).order(ByteOrder.LITTLE_ENDIAN);
        // hx1 is the last column's x: 3 columns from 1000 give 1020, and 2 columns from 1040 give
        // 1050.
        double z0 = heights[0], hx1 = hx0 + 10 * (heights.length / 2 - 1);
        b.put("plfmap0001".getBytes("UTF-8")).putInt(1).put((byte) 't').putInt(1).putInt(1).putInt(32).putInt(1);
        for (int i = 0; i < 28; i++) b.putDouble(hx0 / 1000 - 1 + i + 0.5);
        b.putDouble(hx0).putDouble(hx1).putDouble(2000).putDouble(2010).putDouble(1).putDouble(12);
        b.putDouble(hx0).putDouble(hx1).putDouble(2000).putDouble(2010).putDouble(z0).putDouble(heights[heights.length - 1]);
        b.putDouble(10).putDouble(0.01).putDouble(z0).putInt(heights.length / 2).putInt(2);
        // The header ends 28 bytes before the tile record: the height data position, a long, an
        // int and the table's one entry. The record itself is 68 bytes, so the bitmap follows it
        // directly.
        int rec = b.position() + 28, bmp = rec + 68;
        b.putLong(bmp + bitmap.length).putLong(0).putInt(0).putLong(rec);
        b.putFloat(2.5f).putDouble(hx0).putDouble(hx1).putDouble(2000).putDouble(2010).putInt(0);
        b.putInt(finer).putInt(-1).putInt(-1).putInt(-1).putInt(bitmap.length).putLong(bmp).put(bitmap);
        // Heights are stored as shorts in steps of 0.01 above z0, minus 32766: 510 with z0 of 500
        // is 1000 steps, stored as -31766.
        for (double h : heights) b.putShort((short) (Math.round((h - z0) / 0.01) - 32766));
        Files.write(new File(dir, name).toPath(), Arrays.copyOf(b.array(), b.position()));
    }
}
