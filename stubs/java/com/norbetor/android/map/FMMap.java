/*
 * Stand-in for the indoor-map SDK renderer (com.norbetor.android.map), whose real engine is native.
 * The map of an FMMapView. openMapById "downloads" the map from the stand-in's data file
 * indoor-maps.json (beside this file, on the class path) into
 * the SDK's cache (FMMapDataManager.getFMMapFilePath) and reads its floors and models from
 * there; the themes the data file lists load by id. Results reach the app's listeners through
 * the main looper. Opening a map also caches the default theme file that loadThemeByPath reads.
 * Nothing is drawn: models keep the colours the app sets and layers keep
 * their markers.
 */
package com.norbetor.android.map;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norbetor.android.FMErrorMsg;
import com.norbetor.android.FMMapSDK;
import com.norbetor.android.data.FMMapDataManager;
import com.norbetor.android.map.event.OnFMMapClickListener;
import com.norbetor.android.map.event.OnFMMapInitListener;
import com.norbetor.android.map.event.OnFMMapThemeListener;
import com.norbetor.android.map.event.OnFMNodeListener;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.layer.FMLayer;
import com.norbetor.android.map.layer.FMLineLayer;
import com.norbetor.android.map.layer.FMModelLayer;
import com.norbetor.android.map.marker.FMModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class FMMap {
    private static final String DATA_RESOURCE = "indoor-maps.json";
    private static final float DEFAULT_ZOOM = 20f;

    /** The map file: floors, models and the road net (read by the route engine). */
    private static class MapFile {
        int focusGroupId;
        List<Integer> groupIds;
        List<Model> models;
        List<Point> nodes;
    }

    private static class Model {
        String name;
        long dataType;
        int groupId;
        double x;
        double y;
        double width;
        double length;
    }

    private static class Point {
        int groupId;
        double x;
        double y;
    }

    private final FMMapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FMLayerProxy layerProxy = new FMLayerProxy(this);
    private final ArrayList<FMLayer> layers = new ArrayList<FMLayer>();
    private final LinkedHashMap<Integer, FMModelLayer> modelLayers = new LinkedHashMap<Integer, FMModelLayer>();
    private FMLineLayer lineLayer = new FMLineLayer();
    private OnFMMapInitListener initListener;
    private OnFMMapClickListener clickListener;
    private OnFMMapThemeListener themeListener;
    private boolean destroyed;

    private String currentMapPath;
    private int focusGroupId;
    /** Per floor: {minX, minY, maxX, maxY} of its models and road nodes. */
    private final HashMap<Integer, double[]> bounds = new HashMap<Integer, double[]>();
    private FMViewMode viewMode = FMViewMode.FMVIEW_MODE_3D;
    private float zoomLevel = DEFAULT_ZOOM;
    private float minZoomLevel = 1;
    private float maxZoomLevel = 30;
    private FMMapCoord center;

    FMMap(FMMapView mapView) {
        this.mapView = mapView;
    }

    public void setOnFMMapInitListener(OnFMMapInitListener listener) {
        this.initListener = listener;
    }

    public void setOnFMMapClickListener(OnFMMapClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnFMMapThemeListener(OnFMMapThemeListener listener) {
        this.themeListener = listener;
    }

    /**
     * Opens a map by id. With autoUpgrade the map is fetched from the data file into the local
     * cache first; without it the cached copy is used. Reports onMapInitSuccess(path) or
     * onMapInitFailure(path or id, FMErrorMsg code).
     */
    public void openMapById(String mapId, boolean autoUpgrade) {
        if (mapId == null) {
            postInitFailure(null, FMErrorMsg.ERR_MAP_ID);
            return;
        }
        String path = FMMapDataManager.getFMMapFilePath(mapId);
        File file = new File(path);
        if (autoUpgrade) {
            JsonObject source = readSource();
            if (source == null) {
                if (!file.exists()) {
                    postInitFailure(mapId, FMErrorMsg.ERR_NET);
                    return;
                }
            } else {
                JsonObject map = findMap(source, mapId);
                if (map == null) {
                    postInitFailure(mapId, FMErrorMsg.ERR_MAP_ID);
                    return;
                }
                if (!write(file, map.toString())) {
                    postInitFailure(path, FMErrorMsg.ERR_MAP_FILE);
                    return;
                }
            }
        } else if (!file.exists()) {
            postInitFailure(path, FMErrorMsg.ERR_MAP_NOT_EXIST);
            return;
        }
        if (!load(path)) {
            postInitFailure(path, FMErrorMsg.ERR_MAP_FILE);
            return;
        }
        cacheDefaultTheme();
        final String openedPath = path;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && initListener != null) {
                    initListener.onMapInitSuccess(openedPath);
                }
            }
        });
    }

    /** Loads a theme the data file lists; needs an open map. */
    public void loadThemeById(String themeId) {
        if (currentMapPath == null) {
            postThemeResult(themeId, false, FMErrorMsg.ERR_THEME_FILE);
            return;
        }
        JsonObject source = readSource();
        if (source == null) {
            postThemeResult(themeId, false, FMErrorMsg.ERR_NET);
            return;
        }
        JsonArray themes = source.getAsJsonArray("themes");
        boolean found = false;
        if (themes != null && themeId != null) {
            for (JsonElement theme : themes) {
                if (themeId.equals(theme.getAsString())) {
                    found = true;
                }
            }
        }
        if (found) {
            postThemeResult(themeId, true, 0);
        } else {
            postThemeResult(themeId, false, FMErrorMsg.ERR_THEME_NOT_EXIST);
        }
    }

    /** Loads a theme file; needs an open map and an existing file. */
    public void loadThemeByPath(String path) {
        if (currentMapPath == null) {
            postThemeResult(path, false, FMErrorMsg.ERR_THEME_FILE);
        } else if (path == null || !new File(path).exists()) {
            postThemeResult(path, false, FMErrorMsg.ERR_THEME_NOT_EXIST);
        } else {
            postThemeResult(path, true, 0);
        }
    }

    /** The local file of the open map, or null. */
    public String getCurrentMapPath() {
        return currentMapPath;
    }

    /** The floor shown (the map file's focusGroupId). */
    public int getFocusGroupId() {
        return focusGroupId;
    }

    public FMLayerProxy getFMLayerProxy() {
        return layerProxy;
    }

    public synchronized void addLayer(FMLayer layer) {
        if (layer != null && !layers.contains(layer)) {
            layers.add(layer);
        }
    }

    public synchronized void removeLayer(FMLayer layer) {
        layers.remove(layer);
    }

    /** Redraws the map view. */
    public void updateMap() {
        mapView.postInvalidate();
    }

    public void setFMViewMode(FMViewMode mode) {
        this.viewMode = mode;
    }

    public FMViewMode getFMViewMode() {
        return viewMode;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(float zoomLevel, boolean animate) {
        this.zoomLevel = Math.max(minZoomLevel, Math.min(maxZoomLevel, zoomLevel));
        updateMap();
    }

    public void setZoomLevelRange(float min, float max) {
        this.minZoomLevel = min;
        this.maxZoomLevel = max;
        setZoomLevel(zoomLevel, false);
    }

    public void moveToCenter(FMMapCoord coord, boolean animate) {
        this.center = coord;
        updateMap();
    }

    /**
     * The map point under a view position on the focused floor, or null when no map is open,
     * the view has no size or the position is off the floor. The floor fits the view at zoom
     * level 20, each level doubles the scale, y grows upwards.
     */
    public FMPickMapCoordResult pickMapCoord(float x, float y) {
        double[] box = bounds.get(focusGroupId);
        int width = mapView.getWidth();
        int height = mapView.getHeight();
        if (currentMapPath == null || box == null || width == 0 || height == 0) {
            return null;
        }
        double scale = scale(box, width, height);
        FMMapCoord c = center != null ? center : new FMMapCoord((box[0] + box[2]) / 2, (box[1] + box[3]) / 2);
        double mx = c.x + (x - width / 2.0) / scale;
        double my = c.y - (y - height / 2.0) / scale;
        if (mx < box[0] || mx > box[2] || my < box[1] || my > box[3]) {
            return null;
        }
        return new FMPickMapCoordResult(focusGroupId, new FMMapCoord(mx, my));
    }

    public void onResume() {
    }

    /** Releases the map: no listener is called afterwards. */
    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    FMModelLayer getModelLayer(int groupId) {
        FMModelLayer layer = modelLayers.get(groupId);
        if (layer == null) {
            layer = new FMModelLayer(groupId, new ArrayList<FMModel>());
            modelLayers.put(groupId, layer);
        }
        return layer;
    }

    FMLineLayer getLineLayer() {
        return lineLayer;
    }

    /** Where the named model of the focused floor is on the view (for a phone driver's tap), or null. */
    android.graphics.PointF modelPoint(String name) {
        double[] box = bounds.get(focusGroupId);
        FMModelLayer layer = modelLayers.get(focusGroupId);
        if (box == null || layer == null) {
            return null;
        }
        double scale = scale(box, mapView.getWidth(), mapView.getHeight());
        FMMapCoord c = center != null ? center : new FMMapCoord((box[0] + box[2]) / 2, (box[1] + box[3]) / 2);
        for (FMModel model : layer.getAll()) {
            if (name.equals(model.getName())) {
                FMMapCoord m = model.getCenterMapCoord();
                return new android.graphics.PointF((float) (mapView.getWidth() / 2.0 + (m.x - c.x) * scale),
                        (float) (mapView.getHeight() / 2.0 - (m.y - c.y) * scale));
            }
        }
        return null;
    }

    /** A tap on the view: the tapped model of the focused floor, then the click listener. */
    void onTap(float x, float y) {
        if (destroyed) {
            return;
        }
        FMPickMapCoordResult picked = pickMapCoord(x, y);
        FMModelLayer layer = modelLayers.get(focusGroupId);
        if (picked != null && layer != null) {
            OnFMNodeListener nodeListener = layer.getOnFMNodeListener();
            if (nodeListener != null) {
                for (FMModel model : layer.getAll()) {
                    if (model.contains(picked.getMapCoord())) {
                        nodeListener.onClick(model);
                        break;
                    }
                }
            }
        }
        if (clickListener != null) {
            clickListener.onMapClick(x, y);
        }
    }

    private double scale(double[] box, int width, int height) {
        double w = Math.max(box[2] - box[0], 1);
        double h = Math.max(box[3] - box[1], 1);
        return Math.min(width / w, height / h) * Math.pow(2, zoomLevel - DEFAULT_ZOOM);
    }

    /** Reads the cached map file into floors and model layers. */
    private synchronized boolean load(String path) {
        MapFile map;
        try (Reader reader = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
            map = new Gson().fromJson(reader, MapFile.class);
        } catch (Exception e) {
            return false;
        }
        if (map == null || map.groupIds == null || map.groupIds.isEmpty()) {
            return false;
        }
        modelLayers.clear();
        bounds.clear();
        layers.clear();
        lineLayer = new FMLineLayer();
        for (int groupId : map.groupIds) {
            modelLayers.put(groupId, new FMModelLayer(groupId, new ArrayList<FMModel>()));
        }
        HashMap<Integer, ArrayList<FMModel>> models = new HashMap<Integer, ArrayList<FMModel>>();
        if (map.models != null) {
            for (Model m : map.models) {
                ArrayList<FMModel> list = models.get(m.groupId);
                if (list == null) {
                    list = new ArrayList<FMModel>();
                    models.put(m.groupId, list);
                }
                list.add(new FMModel(m.name, m.dataType, m.groupId, new FMMapCoord(m.x, m.y), m.width, m.length));
                extend(m.groupId, m.x - m.width / 2, m.y - m.length / 2);
                extend(m.groupId, m.x + m.width / 2, m.y + m.length / 2);
            }
        }
        for (Integer groupId : models.keySet()) {
            modelLayers.put(groupId, new FMModelLayer(groupId, models.get(groupId)));
        }
        if (map.nodes != null) {
            for (Point p : map.nodes) {
                extend(p.groupId, p.x, p.y);
            }
        }
        focusGroupId = map.groupIds.contains(map.focusGroupId) ? map.focusGroupId : map.groupIds.get(0);
        currentMapPath = path;
        center = null;
        zoomLevel = DEFAULT_ZOOM;
        return true;
    }

    /**
     * Puts the SDK's default theme (FMMapSDK.DEFAULT_THEME) into the cache at
     * {cache}/theme/{id}, where loadThemeByPath finds it.
     */
    private static void cacheDefaultTheme() {
        String dir = FMMapSDK.getCacheDirectory();
        if (dir == null) {
            return;
        }
        File file = new File(dir + "theme" + File.separator + FMMapSDK.DEFAULT_THEME);
        if (!file.exists()) {
            JsonObject theme = new JsonObject();
            theme.addProperty("themeId", FMMapSDK.DEFAULT_THEME);
            write(file, theme.toString());
        }
    }

    private void extend(int groupId, double x, double y) {
        double[] box = bounds.get(groupId);
        if (box == null) {
            bounds.put(groupId, new double[]{x, y, x, y});
        } else {
            box[0] = Math.min(box[0], x);
            box[1] = Math.min(box[1], y);
            box[2] = Math.max(box[2], x);
            box[3] = Math.max(box[3], y);
        }
    }

    private void postInitFailure(final String path, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && initListener != null) {
                    initListener.onMapInitFailure(path, errorCode);
                }
            }
        });
    }

    private void postThemeResult(final String themeId, final boolean success, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || themeListener == null) {
                    return;
                }
                if (success) {
                    themeListener.onSuccess(themeId);
                } else {
                    themeListener.onFailure(themeId, errorCode);
                }
            }
        });
    }

    /** The data file: {"themes": [...], "maps": [{"mapId": ..., ...}]}, or null when unreadable. */
    private static JsonObject readSource() {
        try {
            InputStream in = FMMap.class.getResourceAsStream(DATA_RESOURCE);
            if (in == null) {
                return null;
            }
            try (Reader reader = new InputStreamReader(in, "UTF-8")) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static JsonObject findMap(JsonObject source, String mapId) {
        JsonArray maps = source.getAsJsonArray("maps");
        if (maps == null) {
            return null;
        }
        for (JsonElement element : maps) {
            JsonObject map = element.getAsJsonObject();
            if (map.has("mapId") && mapId.equals(map.get("mapId").getAsString())) {
                return map;
            }
        }
        return null;
    }

    private static boolean write(File file, String text) {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            writer.write(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
