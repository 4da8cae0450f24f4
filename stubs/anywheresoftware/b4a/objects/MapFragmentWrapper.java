// Stand-in for B4A's Google Maps wrappers (outside code): a renderer and a service, so this plain stand-in only keeps camera, marker and gesture settings in fields.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;

public class MapFragmentWrapper {

    /** A position in degrees. */
    public static class LatLng {
        public final double latitude, longitude;

        public LatLng(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /** Where the camera looks and how far it is zoomed in. */
    public static class CameraPosition {
        public final LatLng target;
        public final float zoom;

        public CameraPosition(LatLng target, float zoom) {
            this.target = target;
            this.zoom = zoom;
        }
    }

    /** The state of a map: camera and gesture settings. */
    public static class GoogleMap {
        public CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
        public final UiSettings uiSettings = new UiSettings();
    }

    public static class UiSettings {
        public boolean zoomGesturesEnabled = true;
        public boolean scrollGesturesEnabled = true;
    }

    public static class Marker {
        public LatLng position = new LatLng(0, 0);
        public boolean visible = true;
    }

    public static class LatLngWrapper extends AbsObjectWrapper<LatLng> {
        public void Initialize(double latitude, double longitude) {
            setObject(new LatLng(latitude, longitude));
        }
    }

    public static class CameraPositionWrapper extends AbsObjectWrapper<CameraPosition> {
        public void Initialize(double latitude, double longitude, float zoom) {
            setObject(new CameraPosition(new LatLng(latitude, longitude), zoom));
        }

        public float getZoom() {
            return getObject().zoom;
        }
    }

    public static class UiSettingsWrapper extends AbsObjectWrapper<UiSettings> {
        public void setZoomGesturesEnabled(boolean enabled) {
            getObject().zoomGesturesEnabled = enabled;
        }

        public boolean getZoomGesturesEnabled() {
            return getObject().zoomGesturesEnabled;
        }

        public void setScrollGesturesEnabled(boolean enabled) {
            getObject().scrollGesturesEnabled = enabled;
        }

        public boolean getScrollGesturesEnabled() {
            return getObject().scrollGesturesEnabled;
        }
    }

    public static class MarkerWrapper extends AbsObjectWrapper<Marker> {
        /** Gives the wrapper a marker (in the app the map makes it). */
        public void Initialize() {
            setObject(new Marker());
        }

        public void setPosition(LatLngWrapper position) {
            getObject().position = position.getObject();
        }

        public void setVisible(boolean visible) {
            getObject().visible = visible;
        }
    }

    public static class GoogleMapWrapper extends AbsObjectWrapper<GoogleMap> {
        /** Gives the wrapper a map (in the app the map fragment makes it when ready). */
        public void Initialize() {
            setObject(new GoogleMap());
        }

        public CameraPositionWrapper getCameraPosition() {
            CameraPositionWrapper w = new CameraPositionWrapper();
            w.setObject(getObject().cameraPosition);
            return w;
        }

        public void MoveCamera(CameraPosition position) {
            getObject().cameraPosition = position;
        }

        /** The map's one settings object: changes through any wrapper are kept. */
        public UiSettingsWrapper GetUiSettings() {
            UiSettingsWrapper w = new UiSettingsWrapper();
            w.setObject(getObject().uiSettings);
            return w;
        }
    }
}
