// Stand-in for the Baidu Map SDK's BaiduMap: keeps the overlays, the map status (centre, zoom), the my-location layer and the listeners of one MapView.
package com.baidu.mapapi.map;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    // Reasons handed to onMapStatusChangeStart(status, reason), as in the SDK.
    private static final int REASON_GESTURE = 1;
    private static final int REASON_API_ANIMATION = 2;
    private static final int REASON_DEVELOPER_ANIMATION = 3;

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;
    // Spherical Mercator; at zoom level z one screen pixel spans 2^(18 - z) Mercator metres.
    private static final double MERCATOR_RADIUS = 6378137.0;

    private final MapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<Overlay>();

    // The SDK opens on Beijing at zoom 12 until told otherwise.
    private LatLng target = new LatLng(39.915, 116.404);
    private float zoom = 12f;

    boolean myLocationEnabled;
    MyLocationConfiguration locationConfiguration;
    private MyLocationData locationData;

    private OnMapStatusChangeListener mapStatusChangeListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapLoadedCallback mapLoadedCallback;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay(this);
        overlays.add(overlay);
        refresh();
        return overlay;
    }

    /** Removes every overlay; the my-location layer stays. */
    public void clear() {
        overlays.clear();
        refresh();
    }

    public void hideInfoWindow() {
        // No info window is ever shown through this stand-in, so there is none to hide.
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        refresh();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
        refresh();
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        refresh();
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public MapStatus getMapStatus() {
        double res = resolution();
        double cx = mercatorX(target.longitude);
        double cy = mercatorY(target.latitude);
        double halfW = view.getWidth() / 2.0 * res;
        double halfH = view.getHeight() / 2.0 * res;
        LatLng northeast = new LatLng(latitudeOf(cy + halfH), longitudeOf(cx + halfW));
        LatLng southwest = new LatLng(latitudeOf(cy - halfH), longitudeOf(cx - halfW));
        return new MapStatus(target, zoom, new LatLngBounds(northeast, southwest));
    }

    /** Moves the map at once; the listener hears start, change and finish right after, on the main thread. */
    public void animateMapStatus(MapStatusUpdate update) {
        target = update.target;
        zoom = clampZoom(update.zoom);
        refresh();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyStart(REASON_DEVELOPER_ANIMATION);
                notifyChange();
                notifyFinish();
            }
        });
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mapStatusChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
    }

    // ---- used by MapView and the overlays ----

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        refresh();
    }

    void refresh() {
        view.invalidateMap();
    }

    /** The overlays in drawing order: lowest z-index first, equal ones in the order added. */
    List<Overlay> overlaysInZOrder() {
        List<Overlay> sorted = new ArrayList<Overlay>(overlays);
        Collections.sort(sorted, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
            }
        });
        return sorted;
    }

    MyLocationData locationData() {
        return locationData;
    }

    /** Mercator metres per screen pixel at the current zoom. */
    double resolution() {
        return Math.pow(2, 18 - zoom);
    }

    PointF toScreen(LatLng point) {
        double res = resolution();
        float x = (float) (view.getWidth() / 2.0 + (mercatorX(point.longitude) - mercatorX(target.longitude)) / res);
        float y = (float) (view.getHeight() / 2.0 - (mercatorY(point.latitude) - mercatorY(target.latitude)) / res);
        return new PointF(x, y);
    }

    LatLng fromScreen(float x, float y) {
        double res = resolution();
        double mx = mercatorX(target.longitude) + (x - view.getWidth() / 2.0) * res;
        double my = mercatorY(target.latitude) - (y - view.getHeight() / 2.0) * res;
        return new LatLng(latitudeOf(my), longitudeOf(mx));
    }

    void mapLoaded() {
        if (mapLoadedCallback != null) {
            mapLoadedCallback.onMapLoaded();
        }
    }

    void dragStart() {
        notifyStart(REASON_GESTURE);
    }

    /** Pans the map so that it follows a finger moved by (dx, dy) pixels. */
    void dragBy(float dx, float dy) {
        double res = resolution();
        double mx = mercatorX(target.longitude) - dx * res;
        double my = mercatorY(target.latitude) + dy * res;
        target = new LatLng(latitudeOf(my), longitudeOf(mx));
        refresh();
        notifyChange();
    }

    void dragEnd() {
        notifyFinish();
    }

    /** The zoom buttons: one level in or out. */
    void zoomBy(float delta) {
        float newZoom = clampZoom(zoom + delta);
        if (newZoom == zoom) {
            return;
        }
        notifyStart(REASON_API_ANIMATION);
        zoom = newZoom;
        refresh();
        notifyChange();
        notifyFinish();
    }

    /** A tap: the topmost marker under it gets the marker listener, otherwise the map listener hears the point. */
    void tap(float x, float y, Marker hit) {
        if (hit != null) {
            if (markerClickListener != null) {
                markerClickListener.onMarkerClick(hit);
            }
            return;
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    private void notifyStart(int reason) {
        if (mapStatusChangeListener != null) {
            MapStatus status = getMapStatus();
            mapStatusChangeListener.onMapStatusChangeStart(status);
            mapStatusChangeListener.onMapStatusChangeStart(status, reason);
        }
    }

    private void notifyChange() {
        if (mapStatusChangeListener != null) {
            mapStatusChangeListener.onMapStatusChange(getMapStatus());
        }
    }

    private void notifyFinish() {
        if (mapStatusChangeListener != null) {
            mapStatusChangeListener.onMapStatusChangeFinish(getMapStatus());
        }
    }

    private static float clampZoom(float z) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }

    private static double mercatorX(double longitude) {
        return Math.toRadians(longitude) * MERCATOR_RADIUS;
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)) * MERCATOR_RADIUS;
    }

    private static double longitudeOf(double x) {
        return Math.toDegrees(x / MERCATOR_RADIUS);
    }

    private static double latitudeOf(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp(y / MERCATOR_RADIUS)) - Math.PI / 2);
    }
}
