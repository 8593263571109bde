// Stand-in for the Baidu map SDK's MapView: a real view group (built in code with
// BaiduMapOptions or inflated from a layout) that holds a BaiduMap. It draws no map tiles; it
// shows the info window's view at its point and passes taps on to the BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {

	private final BaiduMap map;
	private float downX;
	private float downY;

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		map = new BaiduMap(this, options);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this, null);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Empty here, with no renderer to resume or pause; the SDK's MapView resumes and pauses its
	 * map drawing in these.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.destroy();
	}

	void showInfoWindowView(View child) {
		if (child.getParent() == null) {
			addView(child, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	void removeInfoWindowView(View child) {
		if (child.getParent() == this) {
			removeView(child);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		InfoWindow window = map.infoWindow;
		if (window != null && window.view != null && window.view.getParent() == this && window.position != null) {
			View child = window.view;
			Point p = map.getProjection().toScreenLocation(window.position);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int l = p.x - w / 2;
			int t = p.y + window.yOffset - h;
			child.layout(l, t, l + w, t + h);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
				int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
					performClick();
					map.tap(event.getX(), event.getY());
				}
				return true;
			default:
				return true;
		}
	}

	/**
	 * Where on this view the topmost marker is that carries the text in its extra info or shows it
	 * in its view (for a phone driver's tap), or null.
	 */
	public Point markerPoint(String text) {
		for (int i = map.overlays.size() - 1; i >= 0; i--) {
			Overlay o = map.overlays.get(i);
			if (o instanceof Marker && (carries(o.extraInfo, text) || ((Marker) o).icon != null && shows(((Marker) o).icon.view, text))) {
				return map.getProjection().toScreenLocation(((Marker) o).position);
			}
		}
		return null;
	}

	private static boolean carries(android.os.Bundle extras, String text) {
		if (extras != null) {
			for (String key : extras.keySet()) {
				if (text.equals(String.valueOf(extras.get(key)))) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean shows(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
