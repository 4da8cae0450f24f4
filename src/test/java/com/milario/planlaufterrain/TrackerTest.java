/*
 * Tests the tracker service under Robolectric. Started with the fine-location permission, it goes
 * to the foreground, schedules a 30 s wake-up alarm, holds a wake lock and records GPS fixes into
 * main's track file. The fixes are simulated through the location manager's shadow. Each recorded
 * fix adds 16 bytes to the file, which the tests use to count points. A fix is dropped when it
 * lies too close to the last recorded one or comes within 500 ms of the last update. Without the
 * permission the service stops at once.
 */
package com.milario.planlaufterrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;

import anywheresoftware.b4a.keywords.Common;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    private static final String FINE = "android.permission.ACCESS_FINE_LOCATION";
    /**
     * The Robolectric application; its shadow grants or denies permissions and records started and
     * stopped services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() throws Exception {
        Process.fresh();
    }

    private ServiceController<tracker> start() {
        // Runs create, then onStartCommand with flags 0 and start id 1, as a normal start
        // delivers.
        return Robolectric.buildService(tracker.class, new Intent(app, tracker.class)).create().startCommand(0, 1);
    }

    /** A GPS fix as LocationManager delivers it; lastUpdate drives the 500 ms gate. */
    private void fix(double lat, double lon, long lastUpdate) {
        tracker._lastupdatetime = lastUpdate;
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        // The simulated fix goes to the registered listeners; idling the looper runs them before
        // this method returns.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long trackSize() {
        // Size of the recorded track file in internal storage, 16 bytes per recorded point.
        return new File(Common.File.getDirInternal(), main._trackfilename).length();
    }

    /** Jobs 2 and 3: record fixes through the started service, then read the track file back. */
    @Test
    public void recordsFixesAndReadsTheTrackBack() throws Exception {
        ShadowLog.stream = System.out;
        shadowOf(app).grantPermissions(FINE);
        ServiceController<tracker> service = start();
        // foreground notification, 30 s restart through the receiver, wake lock
        assertEquals(1, shadowOf(service.get()).getLastForegroundNotificationId());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The alarm is about 30 s ahead, with 2 s slack for the test's own run time.
        assertEquals(System.currentTimeMillis() + 30000, alarm.triggerAtTime, 2000);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // the alarm's broadcast, delivered to its receiver as Android does
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(tracker.tracker_BR.class.getName(), broadcast.getComponent().getClassName());
        // Delivering the alarm's broadcast by hand must start the tracker again.
        new tracker.tracker_BR().onReceive(app, broadcast);
        assertEquals(tracker.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // UTM 32 (central meridian 9°E) and a route line 50 m east of the fixes
        main._routeline.PolyParams = new double[29];
        main._routeline.PolyParams[28] = 32632;
        main._routeline.Points = new helpers._eprojcoordinate[] {utm(500050, 5200000), utm(500050, 5300000)};
        // A start time 3725000 ms ago makes the notification show 01:02:05, or :06 if a second
        // passes during the test.
        main._starttime = System.currentTimeMillis() - 3725000;
        // lastUpdate 0 lets each fix through the 500 ms gate.
        fix(47.5, 9.0, 0);
        fix(47.501, 9.0, 0);
        fix(47.502, 9.0, 0);
        // All three fixes are about 111 m apart and are recorded: 3 x 16 = 48 bytes.
        assertEquals(48, trackSize());
        // two steps of 0.001° latitude, about 111.15 m each in UTM
        assertEquals(222.3, main._totaldistance, 0.5);
        assertTrue(main._hasroutedistance);
        // The fixes lie on 9°E, easting 500000, so the route line at 500050 is 50 m away.
        assertEquals(50, main._routedistance, 0.01);
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        String text = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // The notification text is the rounded total distance in metres followed by the elapsed
        // time.
        assertTrue(text, text.matches(Math.round(main._totaldistance) + " m in 01:02:0[5-6]"));
        assertEquals(app.getResources().getIdentifier("trackingicon", "drawable", app.getPackageName()), n.getSmallIcon().getResId());
        assertEquals(main.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // Reading the file back with the route's projection parameters gives the points and their
        // projection.
        main._etrack t = helpers.loadRecordedTrack(tracker.processBA, Common.File.getDirInternal(), main._trackfilename, main._routeline.PolyParams);
        System.out.println("Track file " + trackSize() + " bytes, read back " + java.util.Arrays.toString(t.Trackpoints) + "; notification: " + text);
        assertEquals(3, t.iNumberOfPoints);
        assertEquals(47.502, t.Trackpoints[2].Latitude, 1e-12);
        assertEquals(9.0, t.Trackpoints[2].Longitude, 1e-12);
        assertEquals(500000, t.TrackpointsProj[0].Easting, 0.01);

        // Destroying the service releases the wake lock and removes the location listener.
        service.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
    }

    private static helpers._eprojcoordinate utm(double e, double n) {
        helpers._eprojcoordinate c = new helpers._eprojcoordinate();
        c.Initialize();
        c.Easting = e;
        c.Northing = n;
        return c;
    }

    @Test
    public void closeAndEarlyFixesAreNotRecorded() throws Exception {
        shadowOf(app).grantPermissions(FINE);
        start();
        // With no route line the service must still record.
        main._routeline = null; // no route line loaded
        fix(47.5, 9.0, 0);
        // 5.6 m from the last recorded fix: below settings_mindistancefornewlocation (10 m)
        fix(47.50005, 9.0, 0);
        // Only the first fix is recorded: 16 bytes.
        assertEquals(16, trackSize());
        // the close fix still restarts the 500 ms gate, so a far fix right after it is dropped
        fix(47.6, 9.0, tracker._lastupdatetime);
        assertEquals(16, trackSize());
        // 11 m from the recorded fix, 5.6 m from the close one: distance counts from the recorded one
        fix(47.5001, 9.0, 0);
        assertEquals(32, trackSize());
        // The in-memory list agrees with the file: two points.
        assertEquals(2, main._trackpoints.getSize());
    }

    @Test
    public void withoutPermissionTheServiceCancelsItsRestartAndStops() throws Exception {
        shadowOf(app).denyPermissions(FINE);
        start();
        // Without the grant no restart alarm stays scheduled, the service stops itself, and it
        // never registers for location.
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(tracker.class.getName(), stopped.getComponent().getClassName());
        assertFalse(tracker._gpsstarted);
        assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
    }
}
