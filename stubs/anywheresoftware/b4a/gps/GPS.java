// Stand-in for B4A's GPS library (outside code): GPS fixes from android.location.LocationManager,
// raised as the event <EventName>_LocationChanged(LocationWrapper) on the BA given to Start.
package anywheresoftware.b4a.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class GPS {
    private String eventName;
    private LocationManager manager;
    private LocationListener listener;

    public void Initialize(String eventName) {
        this.eventName = eventName;
    }

    /** Fixes arrive on the main thread, at least minTime ms and minDistance m apart. */
    public void Start(final BA ba, long minTime, float minDistance) {
        Stop();
        manager = (LocationManager) BA.applicationContext.getSystemService(Context.LOCATION_SERVICE);
        // Only LocationChanged is raised here. B4A's GPS library also raises UserEnabled when the
        // provider is switched on or off, and GpsStatus with satellite data.
        listener = new LocationListener() {
            public void onLocationChanged(Location location) {
                LocationWrapper lw = (LocationWrapper) AbsObjectWrapper.ConvertToWrapper(new LocationWrapper(), location);
                ba.raiseEvent(GPS.this, eventName + "_LocationChanged", lw);
            }
        };
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, listener, Looper.getMainLooper());
    }

    public void Stop() {
        if (listener != null)
            manager.removeUpdates(listener);
        listener = null;
    }
}
