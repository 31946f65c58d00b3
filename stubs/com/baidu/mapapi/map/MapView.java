// Stand-in for the Baidu Map SDK's MapView: a plain view that keeps its BaiduMap, draws its markers and my-location dot, and turns taps and drags into map events.
package com.baidu.mapapi.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * A plain view that shows a BaiduMap: it draws the map's markers in z-order and then the
 * my-location dot over a flat background, turns taps and drags into calls on the map, and reports
 * the map loaded once, after its first non-zero size.
 */
public class MapView extends FrameLayout {

    private final BaiduMap map;
    private final Surface surface;
    private final LinearLayout zoomControls;

    // Children as in the SDK: 0 the map itself, 1 the logo, 2 the zoom buttons.
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);

        surface = new Surface(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView logo = new TextView(context);
        logo.setText("Baidu");
        logo.setTextColor(Color.GRAY);
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.LEFT));

        zoomControls = new LinearLayout(context);
        zoomControls.setOrientation(LinearLayout.VERTICAL);
        Button zoomIn = new Button(context);
        zoomIn.setText("+");
        zoomIn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.zoomBy(1);
            }
        });
        Button zoomOut = new Button(context);
        zoomOut.setText("-");
        zoomOut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.zoomBy(-1);
            }
        });
        zoomControls.addView(zoomIn);
        zoomControls.addView(zoomOut);
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    public void onResume() {
        // The map only draws when something changes; nothing runs between draws to resume.
    }

    public void onPause() {
        // The map only draws when something changes; nothing runs between draws to pause.
    }

    /**
     * This stub only clears the map's overlays, while the Baidu SDK's onDestroy tears down the map
     * view itself.
     */
    public void onDestroy() {
        map.clear();
    }

    void invalidateMap() {
        surface.invalidate();
    }

    private class Surface extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;
        private final int touchSlop;
        private boolean loaded;
        private boolean dragging;
        private float downX;
        private float downY;
        private float lastX;
        private float lastY;

        Surface(Context context) {
            super(context);
            density = context.getResources().getDisplayMetrics().density;
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (!loaded && w > 0 && h > 0) {
                loaded = true;
                post(new Runnable() {
                    @Override
                    public void run() {
                        map.mapLoaded();
                    }
                });
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // This stub paints one flat colour and draws no tiles, roads or labels, unlike the
            // Baidu SDK, whose MapView renders the base map; only markers and the my-location
            // layer appear.
            canvas.drawColor(0xFFF2EFE9);
            Resources res = getResources();
            // Only Marker overlays are drawn and any other overlay kind is skipped, whereas the
            // Baidu SDK also draws polylines and other overlays.
            for (Overlay overlay : map.overlaysInZOrder()) {
                if (overlay instanceof Marker) {
                    Marker marker = (Marker) overlay;
                    Bitmap icon = marker.icon == null ? null : marker.icon.getBitmap(res);
                    if (icon != null && marker.position != null) {
                        PointF p = map.toScreen(marker.position);
                        canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
                    }
                }
            }
            drawMyLocation(canvas, res);
        }

        private void drawMyLocation(Canvas canvas, Resources res) {
            MyLocationData data = map.locationData();
            if (!map.myLocationEnabled || data == null) {
                return;
            }
            MyLocationConfiguration config = map.locationConfiguration;
            boolean withDirection = config == null || config.enableDirection;
            PointF p = map.toScreen(new LatLng(data.latitude, data.longitude));
            Bitmap custom = config == null || config.customMarker == null ? null : config.customMarker.getBitmap(res);
            if (custom != null) {
                canvas.save();
                if (withDirection) {
                    canvas.rotate(data.direction, p.x, p.y);
                }
                canvas.drawBitmap(custom, p.x - custom.getWidth() / 2f, p.y - custom.getHeight() / 2f, null);
                canvas.restore();
                return;
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x330078FF);
            canvas.drawCircle(p.x, p.y, (float) (data.accuracy / map.resolution()), paint);
            if (withDirection) {
                double heading = Math.toRadians(data.direction);
                paint.setColor(0xFF0078FF);
                paint.setStrokeWidth(2 * density);
                canvas.drawLine(p.x, p.y, p.x + (float) Math.sin(heading) * 16 * density,
                        p.y - (float) Math.cos(heading) * 16 * density, paint);
            }
            paint.setColor(Color.WHITE);
            canvas.drawCircle(p.x, p.y, 8 * density, paint);
            paint.setColor(0xFF0078FF);
            canvas.drawCircle(p.x, p.y, 6 * density, paint);
        }

        /** The topmost marker whose icon covers the point, or null. */
        private Marker markerAt(float x, float y) {
            List<Overlay> ordered = map.overlaysInZOrder();
            for (int i = ordered.size() - 1; i >= 0; i--) {
                if (!(ordered.get(i) instanceof Marker)) {
                    continue;
                }
                Marker marker = (Marker) ordered.get(i);
                Bitmap icon = marker.icon == null ? null : marker.icon.getBitmap(getResources());
                if (icon == null || marker.position == null) {
                    continue;
                }
                PointF p = map.toScreen(marker.position);
                if (x >= p.x - icon.getWidth() / 2f && x <= p.x + icon.getWidth() / 2f
                        && y >= p.y - icon.getHeight() && y <= p.y) {
                    return marker;
                }
            }
            return null;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = event.getX();
                    downY = lastY = event.getY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                        dragging = true;
                        map.dragStart();
                    }
                    if (dragging) {
                        map.dragBy(event.getX() - lastX, event.getY() - lastY);
                        lastX = event.getX();
                        lastY = event.getY();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        dragging = false;
                        map.dragEnd();
                    } else {
                        map.tap(event.getX(), event.getY(), markerAt(event.getX(), event.getY()));
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        map.dragEnd();
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
