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
import android.widget.FrameLayout;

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

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
