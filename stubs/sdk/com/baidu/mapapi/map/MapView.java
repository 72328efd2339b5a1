// Stand-in for the Baidu map SDK's map view: a plain background with dots for the markers and the location; a tap on a dot clicks its marker.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
    private static final float DOT_RADIUS = 12f;
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
    }

    /**
     * Lifecycle calls do nothing here; the real map view needs them to pause, resume and release
     * its rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** Screen point of a position: equirectangular around the map status centre. */
    private PointF toScreen(LatLng position) {
        MapStatus status = map.getMapStatus();
        double lat = status != null && status.target != null ? status.target.latitude : position.latitude;
        double lng = status != null && status.target != null ? status.target.longitude : position.longitude;
        double scale = 256 * Math.pow(2, status != null ? status.zoom : 12f) / 360;
        return new PointF((float) (getWidth() / 2 + (position.longitude - lng) * scale),
                (float) (getHeight() / 2 - (position.latitude - lat) * scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xE8, 0xF0, 0xE0));
        paint.setColor(Color.rgb(0x20, 0x60, 0xE0));
        for (Marker marker : map.getMarkers()) {
            PointF p = toScreen(marker.getPosition());
            canvas.drawCircle(p.x, p.y, DOT_RADIUS, paint);
        }
        MyLocationData data = map.getLocationData();
        if (data != null) {
            PointF p = toScreen(new LatLng(data.latitude, data.longitude));
            paint.setColor(Color.rgb(0xE0, 0x30, 0x30));
            canvas.drawCircle(p.x, p.y, DOT_RADIUS, paint);
        }
    }

    /**
     * Only a lift near a dot counts; drags and pinches neither pan nor zoom as they do on the real
     * map.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (Marker marker : map.getMarkers()) {
                PointF p = toScreen(marker.getPosition());
                if (Math.hypot(p.x - event.getX(), p.y - event.getY()) <= DOT_RADIUS * 2) {
                    map.performMarkerClick(marker);
                    break;
                }
            }
        }
        return true;
    }
}
