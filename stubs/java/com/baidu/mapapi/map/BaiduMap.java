// Stand-in for the Baidu map SDK's BaiduMap (a native map renderer): keeps the map type, the
// location layer, the overlays, the info window and the map status the app sets. Status changes
// take effect at once and are reported to the status listener afterwards on the main thread, as
// after an animation. A tap on the MapView goes to the marker under it, else to the map click
// listener.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.utils.CoordMath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	private static final float DEFAULT_ZOOM = 12f;
	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 21f;
	private static final float TAP_RADIUS_DP = 24f;

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChangeStart(MapStatus status, int reason);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Projection projection = new Projection(this);
	final List<Overlay> overlays = new ArrayList<Overlay>();
	InfoWindow infoWindow;
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;
	private MyLocationData myLocationData;
	private MapStatus status;
	private OnMapStatusChangeListener statusListener;
	private OnMarkerClickListener markerListener;
	private OnMapClickListener mapClickListener;
	private boolean destroyed;

	BaiduMap(MapView view, BaiduMapOptions options) {
		this.view = view;
		LatLng target = CoordMath.wgs84ToBd09(Places.devicePlace());
		float zoom = DEFAULT_ZOOM;
		if (options != null) {
			mapType = options.mapType;
			if (options.mapStatus != null) {
				if (options.mapStatus.target != null) {
					target = options.mapStatus.target;
				}
				if (!Float.isNaN(options.mapStatus.zoom)) {
					zoom = clampZoom(options.mapStatus.zoom);
				}
			}
		}
		status = new MapStatus(target, zoom);
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
		changed();
	}

	public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
		this.myLocationConfiguration = configuration;
		changed();
	}

	/** The older name of setMyLocationConfiguration. */
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		setMyLocationConfiguration(configuration);
	}

	/** In FOLLOWING mode a new location also moves the map centre to it. */
	public void setMyLocationData(MyLocationData data) {
		this.myLocationData = data;
		if (data != null && myLocationEnabled && myLocationConfiguration != null
				&& myLocationConfiguration.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING) {
			setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(data.latitude, data.longitude)));
		} else {
			changed();
		}
	}

	/** Only MarkerOptions are drawn here; the new Marker is returned. */
	public Overlay addOverlay(MarkerOptions options) {
		if (options == null || options.position == null) {
			return null;
		}
		Marker marker = new Marker(options);
		marker.map = this;
		overlays.add(marker);
		changed();
		return marker;
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
		hideInfoWindow();
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		if (window != null && window.view != null) {
			view.showInfoWindowView(window.view);
		}
	}

	private void hideInfoWindow() {
		if (infoWindow != null && infoWindow.view != null) {
			view.removeInfoWindowView(infoWindow.view);
		}
		infoWindow = null;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update == null || destroyed) {
			return;
		}
		LatLng target = update.target != null ? update.target : status.target;
		float zoom = Float.isNaN(update.zoom) ? status.zoom : clampZoom(update.zoom);
		status = new MapStatus(target, zoom);
		changed();
		final MapStatus reported = status;
		handler.post(new Runnable() {
			@Override
			public void run() {
				OnMapStatusChangeListener l = statusListener;
				if (l != null && !destroyed) {
					l.onMapStatusChangeStart(reported);
					l.onMapStatusChange(reported);
					l.onMapStatusChangeFinish(reported);
				}
			}
		});
	}

	/** Applied like setMapStatus; the stand-in draws no animation. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Projection getProjection() {
		return projection;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.statusListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.mapClickListener = listener;
	}

	void removeOverlay(Overlay overlay) {
		overlay.map = null;
		overlays.remove(overlay);
		changed();
	}

	void toTop(Marker marker) {
		if (overlays.remove(marker)) {
			overlays.add(marker);
			changed();
		}
	}

	void changed() {
		view.requestLayout();
		view.invalidate();
	}

	int viewWidth() {
		return view.getWidth();
	}

	int viewHeight() {
		return view.getHeight();
	}

	/** A tap at view pixels (x, y): the topmost marker within reach, else the map itself. */
	void tap(float x, float y) {
		float radius = TAP_RADIUS_DP * view.getResources().getDisplayMetrics().density;
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker) {
				markers.add((Marker) overlay);
			}
		}
		// Topmost first: higher zIndex, then later in the list.
		Collections.reverse(markers);
		Collections.sort(markers, new Comparator<Marker>() {
			@Override
			public int compare(Marker a, Marker b) {
				return b.zIndex - a.zIndex;
			}
		});
		for (Marker marker : markers) {
			android.graphics.Point p = projection.toScreenLocation(marker.position);
			if (Math.hypot(p.x - x, p.y - y) <= radius) {
				if (markerListener != null) {
					markerListener.onMarkerClick(marker);
				}
				return;
			}
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(projection.fromScreenLocation(
					new android.graphics.Point((int) x, (int) y)));
		}
	}

	void destroy() {
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
		clear();
	}

	private static float clampZoom(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}
}
