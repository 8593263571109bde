/*
 * Base class for indoor map navigation: it places start and end image markers, asks an
 * FMNaviAnalyser built from the current map path for a route, draws that route as a line marker,
 * and turns a position on the route into an FMNavigationInfo. Markers become visible only once
 * they have both a position and a bitmap; image layers are created per group id on demand and
 * cached in mImageLayers. analyseRoute must run before drawNaviLine or createNavigationInfo,
 * because both read the analyser's latest results, and analyseRoute clears the cached description
 * data so that it is reloaded for the new route. Camera moves and animations are posted to the
 * main looper through mHandler, so they can be requested from any thread.
 */
package com.norbetor.android.analysis.navi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.OnFMAnimationEvent;
import com.norbetor.android.map.geometry.FMGeoCoord;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.layer.FMImageLayer;
import com.norbetor.android.map.layer.FMLineLayer;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.marker.FMLineMarker;
import com.norbetor.android.map.marker.FMSegment;
import com.norbetor.android.utils.FMMath;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图导航基类
 */
public class FMNavigation {

    protected FMMap mMap;
    protected FMLineLayer mLineLayer;
    protected FMLineMarker mLineMarker;
    protected FMImageMarker mStartMarker;
    protected FMImageMarker mEndMarker;
    protected ArrayList<String> mNaviDescs;
    /**
     * Loaded lazily by getNaviDatas; analyseRoute sets it back to null so that the next read picks
     * up the new route's descriptions.
     */
    protected ArrayList<FMNaviDescriptionData> mNaviDatas;
    protected OnFMNavigationListener mOnNavigationListener;
    /**
     * Both origin values are written only by start().
     */
    protected float mOriginZoomLevel;
    protected float mOriginTiltAngle;
    protected FMNaviAnalyser mNaviAnalyser;
    /**
     * One image layer per group id, filled by getImageLayer; clear() removes every layer in it
     * from the map and then empties the map.
     */
    protected Map<Integer, FMImageLayer> mImageLayers = new LinkedHashMap<>();
    protected FMLineOption mLineOption = new FMLineOption();
    protected FMNaviOption mNaviOption = new FMNaviOption();
    /**
     * release() sets this to null, so setMapCenter and the animate methods must not run after
     * release.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * FMNavigation初始化
     */
    protected FMNavigation(FMMap map) {
        mMap = map;
        // Any failure while opening the analyser is rethrown as IllegalArgumentException, so
        // constructing the object before the map has finished initialising fails immediately.
        try {
            mNaviAnalyser = FMNaviAnalyser.initByPath(mMap.getCurrentMapPath());
        } catch (Exception e) {
            throw new IllegalArgumentException("please invoke FMNavigation construct in OnFMMapInitListener#onMapInitSuccess");
        }
    }

    /**
     * 设置导航设置项
     *
     * @param naviOption 导航设置项
     */
    public synchronized void setNaviOption(FMNaviOption naviOption) {
        mNaviOption = naviOption;
    }

    /**
     * 获取导航设置项
     *
     * @return 导航设置项
     */
    public synchronized FMNaviOption getNaviOption() {
        return mNaviOption;
    }

    /**
     * 设置起点 {@link FMGeoCoord}
     *
     * @param startCoord 设置起点
     */
    public void setStartPoint(FMGeoCoord startCoord) {
        // The first call only creates a marker that has no image and is not on a layer; it appears
        // once a bitmap is supplied through setStartOption, whichever of the two calls comes
        // first.
        mStartMarker = placeMarker(mStartMarker, startCoord);
    }

    /**
     * 设置终点 {@link FMGeoCoord}
     *
     * @param endCoord 设置终点
     */
    public void setEndPoint(FMGeoCoord endCoord) {
        mEndMarker = placeMarker(mEndMarker, endCoord);
    }

    /**
     * 使用自定义标注图片设置起点 {@link FMPointOption}
     *
     * @param pointOption 设置起点选项
     */
    public void setStartOption(FMPointOption pointOption) {
        mStartMarker = placeMarkerWithOption(mStartMarker, pointOption);
    }

    /**
     * 使用自定义标注图片设置终点 {@link FMPointOption}
     *
     * @param pointOption 设置终点选项
     */
    public void setEndOption(FMPointOption pointOption) {
        mEndMarker = placeMarkerWithOption(mEndMarker, pointOption);
    }

    /**
     * 设置路径导线样式 {@link FMLineOption}
     *
     * @param lineOption 路径导线样式
     */
    public void setLineOption(FMLineOption lineOption) {
        // The line is restyled only if one is already drawn: the old marker is removed and rebuilt
        // from the current analysis results, and a null option leaves no line shown.
        mLineOption = lineOption;
        FMLineLayer lineLayer = getLineLayer();
        if (mLineMarker != null) {
            lineLayer.removeMarker(mLineMarker);
            if (mLineOption != null) {
                mLineMarker = createLineMarker(getNaviSegments());
                getLineLayer().addMarker(mLineMarker);
            }
        }
    }

    /**
     * 开始路径分析
     *
     * @param module 路径分析策略
     * @return 返回路径结果，起点或终点未设置时返回0
     */
    public int analyseRoute(FMNaviAnalyser.FMNaviModule module) {
        // Returns 0 when the marker is missing or has no position, for example after
        // setStartOption without setStartPoint.
        if (mStartMarker == null || mStartMarker.getPosition() == null) {
            return 0;
        }
        if (mEndMarker == null || mEndMarker.getPosition() == null) {
            return 0;
        }
        // Cleared so that description lookups reload from the analyser after this analysis.
        mNaviDatas = null;
        mNaviDescs = null;
        int result = mNaviAnalyser.analyzeNavi(
                mStartMarker.getGroupId(),
                mStartMarker.getPosition(),
                mEndMarker.getGroupId(),
                mEndMarker.getPosition(),
                module);

        return result;
    }

    /**
     * 绘制导航路径导线，绘制前请先进行路径分析，同时还支持自定义图片纹理和纯色纹理导线
     */
    public void drawNaviLine() {
        // The old line is removed first, so repeated calls never stack lines; a null style leaves
        // the map without a route line.
        if (mLineMarker != null) {
            getLineLayer().removeMarker(mLineMarker);
        }
        if (mLineOption == null) {
            return;
        }

        mLineMarker = createLineMarker(getNaviSegments());
        getLineLayer().addMarker(mLineMarker);
    }

    /**
     * 获取路径总长度
     *
     * @return 返回路径的长度
     */
    public double getSceneRouteLength() {
        return mNaviAnalyser.getSceneRouteLength();
    }

    /**
     * 设置导航事件监听
     *
     * @param l 导航事件监听
     */
    public void setOnNavigationListener(OnFMNavigationListener l) {
        mOnNavigationListener = l;
    }

    /**
     * 清除地图上的起点、终点标注和导线
     */
    public synchronized void clear() {
        for (FMImageLayer layer : mImageLayers.values()) {
            mMap.removeLayer(layer);
        }
        // Only the image layers are dropped; the line layer stays on the map and only its marker
        // is removed, so later drawing reuses it.
        mMap.updateMap();
        mStartMarker = null;
        mEndMarker = null;
        mImageLayers.clear();
        if (mLineLayer != null && mLineMarker != null) {
            mLineLayer.removeMarker(mLineMarker);
        }
        mLineMarker = null;
        mMap.updateMap();
    }

    /**
     * 释放导航资源
     */
    public void release() {
        mNaviAnalyser.release();
        mHandler = null;
    }

    /**
     * 开始导航，记录导航开始时地图的缩放级别和倾斜角度
     */
    protected void start() {
        mOriginZoomLevel = mMap.getZoomLevel();
        mOriginTiltAngle = mMap.getTiltAngle();
    }

    /**
     * 暂停导航
     */
    public void pause() {
    }

    /**
     * 继续导航
     */
    public void resume() {
    }

    /**
     * 停止导航
     */
    public void stop() {
    }

    /**
     * Creates the layer for a group on first use, adds it to the map and caches it; later calls
     * return the same instance.
     */
    private FMImageLayer getImageLayer(int groupId) {
        FMImageLayer layer = mImageLayers.get(groupId);
        if (layer == null) {
            layer = mMap.getFMLayerProxy().createFMImageLayer(groupId);
            mMap.addLayer(layer);
            mImageLayers.put(groupId, layer);
        }
        return layer;
    }

    /**
     * The single shared line layer is fetched and added to the map once, on first use.
     */
    private FMLineLayer getLineLayer() {
        if (mLineLayer == null) {
            mLineLayer = mMap.getFMLayerProxy().getFMLineLayer();
            mMap.addLayer(mLineLayer);
        }
        return mLineLayer;
    }

    private FMLineMarker createLineMarker(ArrayList<FMSegment> naviLines) {
        FMLineMarker lineMarker = new FMLineMarker(naviLines);
        lineMarker.setLineFillColor(mLineOption.getLineFillColor());
        lineMarker.setLineMode(mLineOption.getLineMode());
        lineMarker.setLineType(mLineOption.getLineType());
        lineMarker.setLineWidth(mLineOption.getLineWidth());
        // 纹理来源: 0 sdcard, 1 assets, 2 资源id
        switch (mLineOption.getTextureSource()) {
            case 0:
                lineMarker.setTextureImageFromSdcard(mLineOption.getTextureImage());
                break;
            case 1:
                lineMarker.setTextureImageFromAssets(mLineOption.getTextureImage());
                break;
            case 2:
                // For resource textures the id is stored as a string, so a non-numeric value
                // throws NumberFormatException here.
                lineMarker.setTextureImageFromRes(Integer.parseInt(mLineOption.getTextureImage()));
                break;
            default:
                break;
        }
        return lineMarker;
    }

    /**
     * A new marker only records its position and group; an existing marker is shown or moved only
     * if it already has a bitmap, otherwise just its position is stored.
     */
    private FMImageMarker placeMarker(FMImageMarker marker, FMGeoCoord geoCoord) {
        if (marker == null) {
            marker = new FMImageMarker(geoCoord.getCoord(), null);
            marker.setGroupId(geoCoord.getGroupId());
        } else {
            Bitmap b = getMarkerBitmap(marker);
            if (b != null) {
                FMImageLayer imageLayer = getImageLayer(marker.getGroupId());
                // If the marker is already on its layer it is moved; otherwise this is its first
                // display, so it is positioned and added to the layer of the new group.
                if (imageLayer.contains(marker)) {
                    moveMarker(marker, geoCoord);
                } else {
                    setMarkerPosition(marker, geoCoord);
                    getImageLayer(geoCoord.getGroupId()).addMarker(marker);
                }
            } else {
                setMarkerPosition(marker, geoCoord);
            }
        }
        return marker;
    }

    private void moveMarker(FMImageMarker marker, FMGeoCoord geoCoord) {
        int oldGroupId = marker.getGroupId();
        // Layers are per group, so a group change means removing the marker from the old group's
        // layer and adding it to the new one; within one group the position is updated in place.
        if (oldGroupId != geoCoord.getGroupId()) {
            FMImageLayer layer = getImageLayer(oldGroupId);
            layer.removeMarker(marker);
            mMap.updateMap();
            layer = getImageLayer(geoCoord.getGroupId());
            setMarkerPosition(marker, geoCoord);
            layer.addMarker(marker);
        } else {
            marker.updatePosition(geoCoord.getCoord());
        }
    }

    private FMImageMarker placeMarkerWithOption(FMImageMarker marker, FMPointOption pointOption) {
        if (marker == null) {
            // The new marker has no position yet, so it is not added to any layer until a point is
            // set.
            marker = new FMImageMarker(null, pointOption.getBitmap());
            setMarkerBitmap(marker, pointOption);
        } else if (marker.getPosition() != null) {
            int groupId = marker.getGroupId();
            FMImageLayer layer = getImageLayer(groupId);
            // Already shown: image and style are updated in place; not yet shown: the bitmap is
            // set and the marker added to the layer of its group, the same cached layer fetched
            // above.
            if (layer.contains(marker)) {
                updateMarkerOption(marker, pointOption);
            } else {
                setMarkerBitmap(marker, pointOption);
                FMImageLayer imageLayer = getImageLayer(groupId);
                imageLayer.addMarker(marker);
            }
        } else {
            setMarkerBitmap(marker, pointOption);
        }
        return marker;
    }

    private void updateMarkerOption(FMImageMarker marker, FMPointOption pointOption) {
        marker.updateSize(pointOption.getWidth(), pointOption.getHeight());
        float customOffsetHeight = pointOption.getCustomHeightOffset();
        // The offset is set only when it differs; the option's offset mode itself is not applied
        // here.
        if (customOffsetHeight != marker.getCustomHeightOffset()) {
            marker.setCustomOffsetHeight(customOffsetHeight);
        }
        marker.updateImage(pointOption.getBitmap());
        marker.setAnchorMode(pointOption.getAnchorMode());
        marker.setRenderMode(pointOption.getRenderMode());
    }

    private void setMarkerPosition(FMImageMarker marker, FMGeoCoord coord) {
        // The group id is set before the reflective position call, and any exception from that
        // call is swallowed, so the marker can end up with the new group id but its previous
        // position.
        marker.setGroupId(coord.getGroupId());
        try {
            // setPosition is called by reflection because it is not publicly accessible on
            // FMImageMarker.
            Method method = FMImageMarker.class.getDeclaredMethod("setPosition", FMMapCoord.class);
            method.setAccessible(true);
            method.invoke(marker, coord.getCoord());
        } catch (Exception e) {
        }
    }

    private Bitmap getMarkerBitmap(FMImageMarker marker) {
        try {
            Method method = FMImageMarker.class.getDeclaredMethod("getBitmap");
            method.setAccessible(true);
            return (Bitmap) method.invoke(marker);
        } catch (Exception e) {
            // A failed reflective read counts as "no bitmap", which placeMarker treats as a marker
            // that cannot be shown yet.
            return null;
        }
    }

    private void setMarkerBitmap(FMImageMarker marker, FMPointOption pointOption) {
        try {
            Method method = FMImageMarker.class.getDeclaredMethod("setBitmap", Bitmap.class);
            method.setAccessible(true);
            method.invoke(marker, pointOption.getBitmap());
            // Width and height are applied only when the reflective bitmap call succeeds, because
            // they sit inside the same try block.
            marker.setMarkerWidth(pointOption.getWidth());
            marker.setMarkerHeight(pointOption.getHeight());
        } catch (Exception e) {
        }
    }

    protected ArrayList<ArrayList<FMMapCoord>> getNaviPointsByGroupId(int groupId) {
        ArrayList<ArrayList<FMMapCoord>> points = new ArrayList<ArrayList<FMMapCoord>>();
        ArrayList<FMNaviResult> list = mNaviAnalyser.getNaviResults();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            FMNaviResult result = list.get(i);
            // Routes with two or fewer points are skipped; the lists are added as returned by
            // getPointList, whereas getNaviPoints adds shallow clones.
            if (groupId == result.getGroupId() && result.getPointList().size() > 2) {
                points.add(result.getPointList());
            }
        }

        return points;
    }

    private ArrayList<FMMapCoord> getNearestRoutePoints(FMGeoCoord geoCoord) {
        ArrayList<ArrayList<FMMapCoord>> points = getNaviPointsByGroupId(geoCoord.getGroupId());
        int size = points.size();
        // With exactly one route on the group it is returned without measuring; with none,
        // points.get(0) below throws IndexOutOfBoundsException.
        if (size == 1) {
            return points.get(0);
        }

        ArrayList<FMMapCoord> nearestList;
        int nearestGroup = 0;
        double nearestDistance = Double.MAX_VALUE;
        for (int i = 0; i < size; i++) {
            nearestList = points.get(i);
            int listSize = nearestList.size();
            double distance;
            for (int j = 0; j < listSize - 1; j++) {
                FMMapCoord start = nearestList.get(j);
                FMMapCoord end = nearestList.get(j + 1);
                distance = GeoDistanceUtil.pointToSegmentDistance(start, end, geoCoord.getCoord());
                // A zero distance means the point lies on this segment, so this list is chosen and
                // its remaining segments are skipped. Example: a point 3 units from list 0 and 1
                // unit from list 1 selects list 1.
                if (distance == 0) {
                    nearestGroup = i;
                    break;
                } else if (distance < nearestDistance) {
                    nearestGroup = i;
                    nearestDistance = distance;
                }
            }
        }

        return points.get(nearestGroup);
    }

    protected int[] getNaviGroupIds() {
        int[] ids = mNaviAnalyser.getNaviGroupIds();
        List<Integer> list = new ArrayList<>();
        // Consecutive repeats are collapsed but a return to an earlier group is kept, e.g.
        // [1,1,2,2,1] gives [1,2,1]; an empty array from the analyser throws at ids[0].
        list.add(ids[0]);
        for (int i = 1; i < ids.length; i++) {
            if (ids[i] != ids[i - 1]) {
                list.add(ids[i]);
            }
        }

        int[] floorIds = new int[list.size()];
        for (int i = 0; i < floorIds.length; i++) {
            floorIds[i] = list.get(i);
        }

        return floorIds;
    }

    protected ArrayList<ArrayList<FMMapCoord>> getNaviPoints() {
        ArrayList<ArrayList<FMMapCoord>> points = new ArrayList<ArrayList<FMMapCoord>>();
        ArrayList<FMNaviResult> list = mNaviAnalyser.getNaviResults();
        FMNaviResult result;
        ArrayList<FMMapCoord> coords;
        for (int i = 0; i < list.size(); i++) {
            result = list.get(i);
            coords = result.getPointList();
            if (coords.size() > 2) {
                // Short routes are dropped and the rest are shallow clones, so callers can change
                // the outer lists without touching the analyser's results.
                points.add((ArrayList<FMMapCoord>) coords.clone());
            }
        }

        return points;
    }

    protected FMNavigationInfo createNavigationInfo(FMGeoCoord curCoord, FMGeoCoord nextCoord, float angle) {
        // The start coordinate is a copy of nextCoord, so both start out equal in the returned
        // info.
        FMGeoCoord startCoord = nextCoord.clone();
        float distance = 0;
        // A non-zero distance is computed only for FMActualNavigation with a known current
        // position, by constraining it against the nearest route polyline on nextCoord's group;
        // otherwise the distance stays 0.
        if (curCoord != null && (this instanceof FMActualNavigation)) {
            ArrayList<FMMapCoord> naviPoints = getNearestRoutePoints(nextCoord);
            float[] results = mNaviAnalyser.naviConstraint(nextCoord.getGroupId(), naviPoints, curCoord.getCoord(), nextCoord.getCoord());
            distance = results[0];
        }

        return buildNavigationInfo(startCoord, nextCoord, distance, angle);
    }

    private FMNavigationInfo buildNavigationInfo(FMGeoCoord startCoord, FMGeoCoord nextCoord, float distance, float angle) {
        FMNavigationInfo info = new FMNavigationInfo();
        info.setStartCoord(startCoord);
        info.setNextCoord(nextCoord);
        info.setAngle(angle);
        info.setDistance(distance);
        // The same index picks the description data and the description text, so the analyser's
        // two description lists must stay parallel.
        int index = findNearestDescriptionIndex(nextCoord);
        ArrayList<FMNaviDescriptionData> listDesc = getNaviDatas();
        FMNaviDescriptionData data = listDesc.get(index);
        info.setDescriptionData(data);
        ArrayList<String> descs = mNaviAnalyser.getNaviDescription();
        info.setDescription(descs.get(index));
        info.setRemainingDistance(getRemainingDistance(index, nextCoord, listDesc));
        return info;
    }

    private int findNearestDescriptionIndex(FMGeoCoord geoCoord) {
        ArrayList<FMNaviDescriptionData> listDesc = getNaviDatas();
        int index = 0;
        int listSize = listDesc.size();
        double nearest = Double.MAX_VALUE;
        for (int i = index; i < listSize; i++) {
            FMNaviDescriptionData data = listDesc.get(i);
            // Only descriptions starting on the coordinate's group are considered; if none match,
            // index 0 is returned, and a zero distance stops the search at that description.
            if (geoCoord.getGroupId() == data.getStartGroupId()) {
                double distance = GeoDistanceUtil.pointToSegmentDistance(data.getStartCoord(), data.getEndCoord(), geoCoord.getCoord());
                if (distance == 0) {
                    index = i;
                    break;
                } else if (distance < nearest) {
                    index = i;
                    nearest = distance;
                }
            }
        }

        return index;
    }

    private ArrayList<FMNaviDescriptionData> getNaviDatas() {
        if (mNaviDatas == null) {
            mNaviDatas = mNaviAnalyser.getNaviDescriptionData();
        }
        return mNaviDatas;
    }

    private double getRemainingDistance(int index, FMGeoCoord geoCoord, ArrayList<FMNaviDescriptionData> listDesc) {
        FMNaviDescriptionData data = listDesc.get(index);
        double remainingDistance = 0d;
        // Adds the lengths of all later descriptions, then the straight-line distance from the
        // position to the end of the current one. Example: lengths [10,20,30], index 0, 4 units
        // from its end gives 20+30+4 = 54.
        for (int j = index + 1; j < listDesc.size(); j++) {
            remainingDistance += listDesc.get(j).distance;
        }
        remainingDistance += FMMath.length(geoCoord.getCoord(), data.getEndCoord());
        return remainingDistance;
    }

    private ArrayList<FMSegment> getNaviSegments() {
        ArrayList<FMNaviResult> naviResults = mNaviAnalyser.getNaviResults();
        ArrayList<FMSegment> naviLines = new ArrayList<FMSegment>();
        // Unlike getNaviPoints, every result becomes a segment, including those with two or fewer
        // points.
        for (FMNaviResult result : naviResults) {
            int groupId = result.getGroupId();
            naviLines.add(new FMSegment(groupId, result.getPointList()));
        }
        return naviLines;
    }

    /**
     * 设置旋转角度, 当校正角度与当前角度偏差大于2个角度将进行地图旋转
     */
    protected void setRotateAngle(float rotateAngle) {
        // The difference is not wrapped around 360, so 359 against 1 gives 358 and the map
        // rotates.
        float bias = Math.abs(mMap.getRotateAngle() - rotateAngle);
        if (bias > 2) {
            mMap.setRotateAngle(rotateAngle);
        }
    }

    /**
     * 设置居中地图中心点，距当前中心超过设定距离时才移动
     */
    protected void setMapCenter(final FMMapCoord center) {
        // The distance is checked on the calling thread; only the move itself is posted to the
        // main looper.
        double distance = FMMath.length(mMap.getMapCenter(), center);
        if (distance > mNaviOption.getNeedMoveToCenterMaxDistance()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMap.moveToCenter(center, true);
                }
            });
        }
    }

    /**
     * 动画改变地图ZoomLevel
     */
    protected void animateZoomLevel(final float zoomLevel, final OnFMAnimationEvent event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mMap.animateZoomLevel(zoomLevel, event);
            }
        });
    }

    /**
     * 动画改变地图ZoomLevel并改变地图中心点
     */
    protected void animateZoomAndMove(final float zoomLevel, final FMMapCoord fromCoord, final FMMapCoord toCoord, final OnFMAnimationEvent event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mMap.animateZoomAndMove(zoomLevel, fromCoord, toCoord, event);
            }
        });
    }

    /**
     * 控制地图显示
     *
     * @param curCoord 实际导航点或模拟导航当前点位置信息
     * @param angle    导航角度
     */
    protected void controlMapView(FMGeoCoord curCoord, float angle) {
        if (mNaviOption.isFollowPosition()) {
            setMapCenter(curCoord.getCoord());
        }
        if (mNaviOption.isFollowAngle()) {
            setRotateAngle(angle);
        }
        // Tilt is applied only for positive values, and unlike centering, tilt and group display
        // are changed on the calling thread.
        if (mNaviOption.getTiltAngle() > 0) {
            mMap.setTiltAngle((float) mNaviOption.getTiltAngle());
        }
        if (mNaviOption.isMultiGroups()) {
            int[] groupIds = mMap.getDisplayGroupIds();
            // In multi-group mode a single displayed group is expanded to all map groups with
            // focus on the current group; otherwise a multi-group display is reduced to the
            // current group alone.
            if (groupIds.length == 1) {
                mMap.setMultiDisplay(mMap.getMapGroupIds(), 0, null);
                mMap.setFocusByGroupId(curCoord.getGroupId(), null);
            }
        } else {
            if (mMap.getDisplayGroupIds().length > 1) {
                mMap.setMultiDisplay(new int[]{curCoord.getGroupId()}, 0, null);
            }
        }
    }
}
