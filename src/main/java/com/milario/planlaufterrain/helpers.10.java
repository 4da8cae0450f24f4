package com.milario.planlaufterrain;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;

public class helpers {

    /**
     * Projected position of a point. Only Initialize sets IsInitialized, so instances created with
     * new alone report false.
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

    // Load the active recording file and convert it into a regular eTrack.
    public static main._etrack loadRecordedTrack(BA ba, String folder, String fileName, double[] mapParams) throws Exception {
        // Recording file layout: consecutive latitude and longitude doubles with no header.
        // Returns null if the file is missing. Elevation is not recorded and is set to 0.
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
        // Read with Initialize rather than the Initialize2 used for plftrk files, so the recorder
        // must write in the byte order this call reads.
        stream.Initialize(folder, fileName, true);
        // Each recorded point is two doubles (latitude, longitude) = 16 bytes.
        int pointCount = (int) Common.Floor((double) stream.getSize() / 16.0);
        // For a file under 16 bytes, the point arrays and iNumberOfPoints are not assigned here,
        // and the track is returned without points.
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
                _eprojcoordinate pp = projectLatLon(ba, p.Latitude, p.Longitude, mapParams);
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
        // Returns "" for a missing file, the same as for an empty one.
        String result;
        if (File.Exists(folder, fileName) == false) {
            result = "";
            return result;
        }
        String s = File.ReadString(folder, fileName);
        // 65279 is U+FEFF; only one leading mark is removed.
        if (s.startsWith(BA.ObjectToString(Character.valueOf(Common.Chr(65279))))) {
            s = s.substring(1);
        }
        result = s;
        return result;
    }

    // Load plftrk file
    public static main._etrackfile loadTrackFile(BA ba, String folder, String fileName, ByteConverter byteConverter, double[] mapParams) throws Exception {
        // File layout, with ints and doubles little-endian: a 10-byte magic, int track count, int
        // pin count, int name length and UTF-8 name, int comment length and UTF-8 comment, then
        // the tracks, then the pins. Returns null for an empty folder or file name, a missing or
        // short file, a bad magic, or a length that overruns the file. No partial result is ever
        // returned.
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
        // The magic alone is 10 bytes, so a file of 10 bytes or fewer cannot hold any header
        // fields.
        if (File.Size(folder, fileName) <= 10) {
            result = (main._etrackfile) Common.Null;
            return result;
        }
        main._etrackfile trackFile = new main._etrackfile();
        trackFile.Filename = fileName;
        RandomAccessFile stream = new RandomAccessFile();
        // The fourth argument selects little-endian, matching saveTrackFile. Header ints and
        // doubles must be read in the same byte order they were written in.
        stream.Initialize2(folder, fileName, true, true);
        byte[] magic = new byte[10];
        stream.ReadBytes(magic, 0, magic.length, stream.CurrentPosition);
        // Only "plftrk0001" is accepted; any other first 10 bytes give null.
        if (Common.BytesToString(magic, 0, magic.length, "UTF8").equals("plftrk0001") == false) {
            stream.Close();
            result = (main._etrackfile) Common.Null;
            return result;
        }
        int trackCount2 = stream.ReadInt(stream.CurrentPosition);
        int pinCount = stream.ReadInt(stream.CurrentPosition);
        // Each count must not exceed the bytes left after the header, so a corrupt count is
        // rejected before it sizes an array. The bound is loose, since a real track or pin needs
        // far more than one byte. Negative counts pass this check and are then treated as zero.
        if ((trackCount2 > 0 && !fitsRemaining(stream, trackCount2, 1)) || (pinCount > 0 && !fitsRemaining(stream, pinCount, 1))) {
            stream.Close();
            result = (main._etrackfile) Common.Null;
            return result;
        }
        trackFile.Name = "";
        // saveTrackFile stores the file name without ".plftrk" here, so Name can differ from
        // Filename if the file was renamed after saving.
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
        if (trackCount2 > 0) {
            main._etrack[] tracks = new main._etrack[trackCount2];
            int _tracks_length = tracks.length;
            for (int _i = 0; _i < _tracks_length; _i++) {
                tracks[_i] = new main._etrack();
            }
            for (int i = 0; i <= trackCount2 - 1; i++) {
                main._etrack t = new main._etrack();
                t.Name = "";
                // Track record: int name length and name, int colour, doubles for distance, ascent
                // and descent, int height flag, int point count, then the point block. A length of
                // zero or less leaves the name empty.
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
                t.iColor = stream.ReadInt(stream.CurrentPosition);
                t.dDistance = stream.ReadDouble(stream.CurrentPosition);
                t.dElevationUp = stream.ReadDouble(stream.CurrentPosition);
                t.dElevationDown = stream.ReadDouble(stream.CurrentPosition);
                int flag = stream.ReadInt(stream.CurrentPosition);
                // Only 1 counts as true; saveTrackFile writes 1 or 0.
                if (flag == 1) {
                    t.bHeightDataUpdated = true;
                } else {
                    t.bHeightDataUpdated = false;
                }
                int pointCount = stream.ReadInt(stream.CurrentPosition);
                // A negative point count also fails here and rejects the whole file. Each point
                // takes 3 doubles, 24 bytes, so 100 points need 2400 bytes.
                if (!fitsRemaining(stream, pointCount, 3 * 8)) {
                    stream.Close();
                    result = (main._etrackfile) Common.Null;
                    return result;
                }
                // Points are stored as latitude, longitude, elevation doubles.
                byte[] buf = new byte[pointCount * 3 * 8];
                stream.ReadBytes(buf, 0, buf.length, stream.CurrentPosition);
                // The point block is decoded by byteConverter, not by the stream, so its byte
                // order follows the converter's setting. Save and load must use converters set the
                // same way.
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
                // Pin record: int name length and name, int colour, doubles for latitude,
                // longitude and elevation, int height flag, int description length and
                // description.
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
        stream.Close();
        // Tracks and Pins are assigned above only when their counts are positive, hence the null
        // checks.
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
                    proj = projectLatLon(ba, trackUtmPoints[i4].Latitude, trackUtmPoints[i4].Longitude, mapParams);
                    // The projection takes only latitude and longitude, so the elevation is copied
                    // over by hand.
                    proj.Elevation = trackUtmPoints[i4].Elevation;
                    projected[i4] = proj;
                }
                t2.TrackpointsProj = projected;
                track = t2;
                // computeTrackBounds receives the track only once TrackpointsProj is filled.
                computeTrackBounds(ba, t2);
                trackFile.Tracks[i3] = track;
            }
        }
        if (trackFile.Pins != null && trackFile.Pins.length > 0) {
            for (int i5 = 0; i5 <= trackFile.Pins.length - 1; i5++) {
                main._epin t3 = trackFile.Pins[i5];
                proj = projectLatLon(ba, t3.Latitude, t3.Longitude, mapParams);
                // Pins keep their latitude, longitude and elevation; only Easting and Northing
                // come from the projection.
                t3.Easting = proj.Easting;
                t3.Northing = proj.Northing;
                trackFile.Pins[i5] = t3;
            }
        }
        // Runs after every track and pin has been projected.
        computeFileBounds(ba, trackFile);
        result = trackFile;
        return result;
    }

    /**
     * True only if count items of unitSize bytes fit between the current position and the end of
     * the file. A negative count is rejected. The product is computed in long, so an int count
     * times 24 cannot overflow here. Example: 100 points at 24 bytes need 2400 bytes remaining.
     */
    private static boolean fitsRemaining(RandomAccessFile stream, long count, long unitSize) {
        return count >= 0 && count * unitSize <= stream.getSize() - stream.CurrentPosition;
    }

    public static String normalizeSpaces(BA ba, String original) throws Exception {
        // Tabs become spaces and the ends are trimmed before collapsing; other whitespace inside,
        // such as newlines, is kept. A null original throws.
        String result;
        String original2 = original;
        String result2 = original2.replace("\t", " ").trim();
        if (result2.equals("")) {
            result = "";
            return result;
        }
        // Collapse double spaces until the length no longer changes.
        while (true) {
            String oldResult = result2;
            String before = oldResult;
            result2 = result2.replace("  ", " ");
            if (result2.length() == before.length()) {
                result = result2;
                return result;
            }
        }
    }

    public static String removeChars(BA ba, String original, String charsToRemove) throws Exception {
        // A null or empty original gives "", and a null or empty charsToRemove returns original
        // unchanged. Otherwise every char not listed is kept, comparing single UTF-16 chars:
        // removeChars("a-b_c", "-_") gives "abc".
        String result;
        String original2 = original;
        if (original2 == null) {
            result = "";
            return result;
        } else if (original2.length() == 0) {
            result = "";
            return result;
        } else if (charsToRemove == null || charsToRemove.length() == 0) {
            result = original2;
            return result;
        } else {
            String result2 = "";
            int _step7 = 1;
            int _limit7 = original2.length() - 1;
            for (int i = 0; _step7 > 0 ? i <= _limit7 : i >= _limit7; i += _step7) {
                boolean _found = false;
                int _step10 = 1;
                int _limit10 = charsToRemove.length() - 1;
                int j = 0;
                // _step10 is always 1, so the first branch does all the matching and the second
                // only ends the scan once j passes the last index of charsToRemove.
                while (true) {
                    if (_step10 > 0 && j <= _limit10) {
                        if (original2.charAt(i) == charsToRemove.charAt(j)) {
                            _found = true;
                            break;
                        }
                        j += _step10;
                    } else if (_step10 >= 0 || j < _limit10) {
                        break;
                    } else {
                        if (original2.charAt(i) == charsToRemove.charAt(j)) {
                            _found = true;
                            break;
                        }
                        j += _step10;
                    }
                }
                if (!_found) {
                    result2 = result2 + BA.ObjectToString(Character.valueOf(original2.charAt(i)));
                }
            }
            result = result2;
            return result;
        }
    }

    // Save plftrk file
    public static boolean saveTrackFile(BA ba, String folder, String fileName, main._etrack[] tracks, main._epin[] pins, String fileComment, ByteConverter byteConverter) throws Exception {
        // Writes the layout loadTrackFile reads, little-endian, starting at position 0. Returns
        // false, without opening the file, only for an empty fileName; otherwise it returns true
        // after closing.
        boolean result;
        int pinCount = 0;
        if (fileName.equals("")) {
            result = false;
            return result;
        }
        // Holds the track count, which is written as the first header int.
        int pointCounter = 0;
        if (tracks != null) {
            pointCounter = tracks.length;
        }
        if (pins != null) {
            pinCount = pins.length;
        }
        RandomAccessFile stream = new RandomAccessFile();
        stream.Initialize2(folder, fileName, false, true);
        String magic = "plftrk0001";
        byte[] magicBytes2 = magic.getBytes("UTF8");
        stream.WriteBytes(magicBytes2, 0, magicBytes2.length, stream.CurrentPosition);
        stream.WriteInt(pointCounter, stream.CurrentPosition);
        stream.WriteInt(pinCount, stream.CurrentPosition);
        // replace removes every ".plftrk", not only a suffix. For example, "Tour.plftrk" gives
        // "Tour", a 4-byte name.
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
        if (pointCounter > 0) {
            for (int i2 = 0; i2 <= tracks.length - 1; i2++) {
                main._etrack t = tracks[i2];
                // Distance, ascent and descent are recomputed and written back into the caller's
                // track only when there are at least 2 points. Otherwise the stored values are
                // written unchanged.
                if (t.Trackpoints.length >= 2) {
                    // Recompute distance and total ascent/descent.
                    double totalDist = 0.0;
                    double totalele2 = 0.0;
                    double totale_down = 0.0;
                    for (int j = 0; j <= t.Trackpoints.length - 2; j++) {
                        totalDist += computeDistance(ba, t.Trackpoints[j + 1].Latitude, t.Trackpoints[j + 1].Longitude, t.Trackpoints[j].Latitude, t.Trackpoints[j].Longitude);
                        // Rises add to ascent and drops add to descent, both kept positive.
                        // Elevations 100, 120, 110 give ascent 20 and descent 10.
                        double ele = t.Trackpoints[j + 1].Elevation - t.Trackpoints[j].Elevation;
                        if (ele >= 0.0) {
                            totalele2 = ele + totalele2;
                        } else {
                            totale_down -= ele;
                        }
                    }
                    t.dDistance = totalDist;
                    t.dElevationUp = totalele2;
                    t.dElevationDown = totale_down;
                }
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
                stream.WriteInt(t.Trackpoints.length, stream.CurrentPosition);
                // Interleaved latitude, longitude and elevation, 24 bytes per point, in the order
                // loadTrackFile unpacks.
                double[] points = new double[t.Trackpoints.length * 3];
                int lim61 = t.Trackpoints.length - 1;
                for (int i8 = 0; i8 <= lim61; i8++) {
                    points[(i8 * 3) + 0] = t.Trackpoints[i8].Latitude;
                    points[(i8 * 3) + 1] = t.Trackpoints[i8].Longitude;
                    points[(i8 * 3) + 2] = t.Trackpoints[i8].Elevation;
                }
                // Encoded by byteConverter, so its byte order must match the converter used for
                // loading.
                byte[] buf = byteConverter.DoublesToBytes(points);
                stream.WriteBytes(buf, 0, buf.length, stream.CurrentPosition);
            }
        }
        if (pinCount > 0) {
            for (int i9 = 0; i9 <= pins.length - 1; i9++) {
                main._epin pt = pins[i9];
                // A null name or description is replaced with "" on the caller's pin object
                // itself.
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
     * The resumable sub keeps its locals as fields so their values survive each suspension and
     * resume. This includes the limitNN and stepNN loop bounds.
     */
    public static class ResumableSub_CombinePLFMAPFiles extends BA.ResumableSub {
        String _sfilename;
        String _soutdir;
        String _stilesdir;
        helpers parent;
        BA _ba;
        int _f = 0;
        main._emap _em = null;
        RandomAccessFile _sw = null;
        List _lmaps = null;
        List _lfiles;
        String _s = "";
        byte[] _b = null;
        String _stitle = "";
        byte[] _b2 = null;
        int _ititlelength = 0;
        main._etile _et = null;
        List _ltiles = null;
        main._emap _fm = null;
        int _i = 0;
        int _itile = 0;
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
        int[] _l = null;
        double[] _polyparams = null;
        long _lngnewbitmapstreamposition = 0;
        byte[] _arr = null;
        long _lngheightdatastreampos = 0;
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

        /**
         * Only stores the arguments; no work starts here.
         */
        public ResumableSub_CombinePLFMAPFiles(helpers parent, BA _ba, String _stilesdir, List _lfiles, String _soutdir, String _sfilename) {
            this.parent = parent;
            this._ba = _ba;
            this._stilesdir = _stilesdir;
            this._lfiles = _lfiles;
            this._soutdir = _soutdir;
            this._sfilename = _sfilename;
        }
    }
}
