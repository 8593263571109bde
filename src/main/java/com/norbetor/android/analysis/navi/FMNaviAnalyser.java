/*
 * Plans walking routes through a native routing engine and exposes the planned route, its floors,
 * its length and turn-by-turn text. The constructor gets three native handles: one for routing,
 * one for path constraints and one for mixed routing. The object is usable only while the
 * constraint handle and at least one routing handle are non-zero, and release zeroes all three.
 * analyzeNavi resets the stored route and descriptions, runs the native calculation and stores the
 * resulting segments with the start and end points added. The description getters build their text
 * lazily from the stored segments and reuse it until the next analyzeNavi.
 */
package com.norbetor.android.analysis.navi;

import com.norbetor.android.analysis.search.FMSearchAnalyser;
import com.norbetor.android.data.FMMapDataManager;
import com.norbetor.android.exception.FMObjectException;
import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.utils.FMFileUtils;
import com.norbetor.android.utils.FMLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * 导航分析类
 */
public class FMNaviAnalyser {
    /**
     * Filled from the map path in the constructor; the cache uses it as its key.
     */
    private String mapId = "";
    private FMSearchAnalyser searchAnalyser;
    /**
     * Selects which endpoints attachEndpoints adds to the native segments; nothing in this class
     * changes it from 0.
     */
    private int connectMode = 0;
    private long constraintHandle = 0;
    private long routeHandle = 0;
    private long mixRouteHandle = 0;
    private ArrayList<FMNaviResult> naviResults = new ArrayList<FMNaviResult>(0);
    private NaviDescriptionGenerator descriptionGenerator;
    /**
     * Reset by every analyzeNavi so that the next description request reruns the generator on the
     * new route.
     */
    private boolean descriptionsBuilt = false;
    private ArrayList<NaviDescriptionItem> descriptionItems = new ArrayList<NaviDescriptionItem>(0);

    FMNaviAnalyser(String mapPath) throws FileNotFoundException, FMObjectException {
        // Index 0 is the routing handle, 1 the constraint handle and 2 the mixed routing handle.
        long[] calcuHandles = JniNavi.initDIJ(mapPath);
        routeHandle = calcuHandles[0];
        constraintHandle = calcuHandles[1];
        mixRouteHandle = calcuHandles[2];
        // A zero constraint handle, or zero for both routing handles, means the native side could
        // not load the map, so construction fails instead of returning an unusable object.
        if (constraintHandle == 0 || (routeHandle == 0 && mixRouteHandle == 0)) {
            throw new FMObjectException(FMNaviAnalyser.class, "fail to initialise the resource...");
        }

        this.mapId = FMFileUtils.getFMapId(mapPath);
        // The search analyser for the same map path feeds the description generator.
        searchAnalyser = FMSearchAnalyser.getFMSearchAnalyserByPath(mapPath);
        descriptionGenerator = new NaviDescriptionGenerator(searchAnalyser);
    }

    /**
     * 获取道路分析类
     *
     * @param map {@link FMMap}
     * @return {@link FMNaviAnalyser} object
     * @throws FileNotFoundException
     * @throws FMObjectException
     */
    public static FMNaviAnalyser init(FMMap map) throws FileNotFoundException, FMObjectException {
        // Unlike initByPath, this makes no file check and never consults the cache.
        return new FMNaviAnalyser(map.getCurrentMapPath());
    }

    /**
     * 获取道路分析类
     *
     * @param mapId 地图ID
     * @return {@link FMNaviAnalyser} object
     * @throws FileNotFoundException
     * @throws FMObjectException
     */
    public static FMNaviAnalyser initById(String mapId) throws FileNotFoundException, FMObjectException {
        return initByPath(FMMapDataManager.getFMMapFilePath(mapId));
    }

    /**
     * 获取道路分析类
     *
     * @param mapPath 地图路径
     * @return {@link FMNaviAnalyser} object
     * @throws FileNotFoundException
     * @throws FMObjectException
     */
    public static FMNaviAnalyser initByPath(String mapPath) throws FileNotFoundException, FMObjectException {
        File fmapFile = new File(mapPath);
        // Checked here so that a missing map fails with FileNotFoundException before any native
        // call.
        if (!fmapFile.exists()) {
            throw new FileNotFoundException("can't find the map...");
        }
        return new FMNaviAnalyser(mapPath);
    }

    /**
     * 获取道路分析类，若缓存中存在已缓存的FMNaviAnalyser则直接返回，否则重新创建返回
     *
     * @param mapPath 地图路径
     * @return FMNaviAnalyser
     * @throws FileNotFoundException
     * @throws FMObjectException
     */
    public static FMNaviAnalyser getFMNaviAnalyserByPath(String mapPath)
            throws FileNotFoundException, FMObjectException {
        File fmapFile = new File(mapPath);
        if (!fmapFile.exists()) {
            throw new FileNotFoundException("can't find the map...");
        }

        String mapId = FMFileUtils.getFMapId(mapPath);
        // A cached analyser whose handles were zeroed by release fails the same validity test as
        // the constructor and is replaced; add overwrites the entry stored under this map id.
        FMNaviAnalyser analyser = FMNaviAnalyserCache.getFMNaviAnalyserCache().get(mapId);
        if (null == analyser || analyser.constraintHandle == 0 || (analyser.routeHandle == 0 && analyser.mixRouteHandle == 0)) {
            analyser = new FMNaviAnalyser(mapPath);
            //把分析类添加到缓存
            FMNaviAnalyserCache.getFMNaviAnalyserCache().add(analyser);
        }

        return analyser;
    }

    /**
     * 获取道路分析类，若缓存中存在已缓存的FMNaviAnalyser则直接返回，否则重新创建返回
     *
     * @param mapId 地图Id
     * @return FMNaviAnalyser
     * @throws FileNotFoundException
     * @throws FMObjectException
     */
    public static FMNaviAnalyser getFMNaviAnalyserById(String mapId)
            throws FileNotFoundException, FMObjectException {
        return getFMNaviAnalyserByPath(FMMapDataManager.getFMMapFilePath(mapId));
    }

    public String getMapId() {
        return mapId;
    }

    /**
     * 释放导航分析类
     */
    public void release() {
        // Same validity test as the constructor, so a second call only logs and returns instead of
        // closing the handles twice.
        if (constraintHandle == 0 || (routeHandle == 0 && mixRouteHandle == 0)) {
            FMLog.i("FMNaviAnalyser#release", "already released...");
            return;
        }

        JniNavi.closeRC(routeHandle, constraintHandle, mixRouteHandle);
        // Zeroed handles mark this object as released for the cache lookup and for later release
        // calls.
        routeHandle = 0;
        constraintHandle = 0;
        mixRouteHandle = 0;
    }

    /**
     * 计算步行路径规划
     *
     * @param startGroupId  起点楼层索引编号
     * @param start         起点位置
     * @param endGroupId    终点楼层索引编号
     * @param end           终点位置
     * @param fmNaviModule {@link FMNaviAnalyser.FMNaviModule}:导航模块
     * @return {@link FMNaviAnalyser.FMRouteCalcuResult}:导航规划分析结果返回值;0:参数错误;1:分析成功;-1:导航数据库错误;
     */
    public int analyzeNavi(int startGroupId, FMMapCoord start, int endGroupId, FMMapCoord end, FMNaviModule fmNaviModule) {
        // Floor ids start at 1; a start or end id of 0 or below returns ROUTE_PARAM_ERROR (0) and
        // leaves the previous route in place.
        if (startGroupId < 1 || endGroupId < 1) {
            return 0;
        }

        // The old route and descriptions are dropped before the native call, so a database error
        // leaves an empty route rather than a stale one.
        this.naviResults.clear();
        this.descriptionsBuilt = false;
        this.descriptionItems.clear();

        // This overload always uses the default cross-floor priority; the other overload takes it
        // from FMRouteSetting.
        int calcuResult = JniNavi.calcuMixRouteEx(routeHandle, mixRouteHandle,
                startGroupId, start, endGroupId, end,
                FMRouteCrossGroupPriority.ROUTE_CGP_DEFAULT, fmNaviModule.getNaviModule());
        // Only -1 skips reading segments back; any other result, failure codes included, still
        // goes through attachEndpoints.
        if (calcuResult == -1) {
            return -1;
        }

        // The new list replaces naviResults, so the getters see the segments with endpoints added.
        this.naviResults = attachEndpoints(start, end);
        return calcuResult;
    }

    /**
     * 计算步行路径规划
     *
     * @param startGroupId   起点楼层索引编号
     * @param start          起点位置
     * @param endGroupId     终点楼层索引编号
     * @param end            终点位置
     * @param fmRouteSetting 导航配置参数
     * @return {@link FMNaviAnalyser.FMRouteCalcuResult}:导航规划分析结果返回值;0:参数错误;1:分析成功;-1:导航数据库错误;
     */
    public int analyzeNavi(int startGroupId, FMMapCoord start, int endGroupId, FMMapCoord end, FMRouteSetting fmRouteSetting) {
        if (startGroupId < 1 || endGroupId < 1) {
            return 0;
        }

        this.naviResults.clear();
        this.descriptionsBuilt = false;
        this.descriptionItems.clear();

        int calcuResult = JniNavi.calcuMixRouteEx(routeHandle, mixRouteHandle,
                startGroupId, start, endGroupId, end,
                fmRouteSetting.getRouteCrossGroupPriority(), fmRouteSetting.getNaviModule().getNaviModule());
        // Same check as the literal -1 in the other overload, written with the named constant.
        if (calcuResult == FMRouteCalcuResult.ROUTE_DATABASE_ERROR) {
            return FMRouteCalcuResult.ROUTE_DATABASE_ERROR;
        }
        this.naviResults = attachEndpoints(start, end);
        return calcuResult;
    }

    /**
     * 获得规划好的导航线数据
     *
     * @return 导航线数据的副本，如果不存在导航线，返回空列表
     */
    public ArrayList<FMNaviResult> getNaviResults() {
        // ArrayList.clone copies only the list, so callers can add or remove entries without
        // affecting this analyser while sharing the FMNaviResult objects themselves.
        ArrayList<FMNaviResult> results = (ArrayList<FMNaviResult>) this.naviResults.clone();
        return results;
    }

    /***
     * 返回路径规划中所经过的楼层id集合
     */
    public int[] getNaviGroupIds() {
        // Read from the native handles, so it reflects the last calculation run on them.
        return JniNavi.getNaviGroups(routeHandle, mixRouteHandle);
    }

    /***
     * 把起终点加入到返回结构中，并返回到 导航结果列表中
     *
     * @param start 起点
     * @param end 终点
     * @return 导航结果列表
     */
    private ArrayList<FMNaviResult> attachEndpoints(FMMapCoord start, FMMapCoord end) {
        ArrayList<FMNaviResult> resultList = JniNavi.getNaviResults(routeHandle, mixRouteHandle);
        int resultSize = resultList.size();
        // Mode 0 prepends start to the first segment and appends end to the last, mode 1 appends
        // only end, mode 2 prepends only start, and any other value changes nothing. For two floor
        // segments [A, B] and [C, D], mode 0 gives [start, A, B] and [C, D, end]; with a single
        // segment, both points go into it.
        switch (connectMode) {
            case 0:
                // An empty list from the native side is returned unchanged.
                if (resultSize > 0) {
                    resultList.get(0).getPointList().add(0, start);
                    resultList.get(resultSize - 1).getPointList().add(end);
                }
                break;
            case 1:
                if (resultSize > 0) {
                    resultList.get(resultSize - 1).getPointList().add(end);
                }
                break;
            case 2:
                if (resultSize > 0) {
                    resultList.get(0).getPointList().add(0, start);
                }
                break;
            default:
                break;
        }
        return resultList;
    }

    /**
     * @return double 所有路径的长度
     */
    public double getSceneRouteLength() {
        // Read from the native handles, like the floor ids, so it covers the last calculation.
        return JniNavi.getRouteLengthEx(routeHandle, mixRouteHandle);
    }

    /**
     * 步行路径规划的层间逻辑约束
     *
     * @param mode:   模式
     * @param srcPos: 源点信息
     * @param dstPos: 目标点信息
     * @return 约束后的目标点，计算失败时返回原目标点
     */
    public FMMapCoord pathConstraint(int mode, FMMapCoord srcPos, FMMapCoord dstPos) {
        FMMapCoord dstPos2 = JniNavi.pathConstraint(constraintHandle, mode, srcPos, dstPos);
        // When the native constraint yields null, the caller gets the unchanged target back.
        if (null == dstPos2) {
            return dstPos;
        }
        return dstPos2;
    }

    /**
     * 计算用于更新导航线实时状态数据的距离信息
     *
     * @param flag           类型
     * @param fmMapCoordList 导航线的点数据
     * @param curLoc         当前定位位置
     * @param target         目标点
     * @return 返回float[]类型
     */
    public float[] naviConstraint(int flag, ArrayList<FMMapCoord> fmMapCoordList, FMMapCoord curLoc, FMMapCoord target) {
        // Note that the native call takes the point list before flag, the reverse of this method's
        // parameter order.
        return JniNavi.naviConstraint(constraintHandle, fmMapCoordList, flag, curLoc, target);
    }

    /**
     * 获得导航文字描述
     *
     * @return 如果不存在导航路线，返回空列表
     */
    public ArrayList<String> getNaviDescription() {
        // With no stored route the generator is never run and the flags stay untouched.
        if (naviResults.isEmpty()) {
            return new ArrayList<String>(0);
        }

        // The generator runs once per route; later calls reuse its items.
        if (!descriptionsBuilt) {
            descriptionGenerator.analyse(naviResults);
            descriptionsBuilt = true;
        }

        // Items are fetched from the generator only while the local list is empty, so an empty
        // result is fetched again on each call.
        if (descriptionItems.isEmpty()) {
            descriptionItems = descriptionGenerator.getDescriptionItems();
        }

        ArrayList<String> descriptions = new ArrayList<String>(descriptionItems.size());
        for (NaviDescriptionItem item : descriptionItems) {
            descriptions.add(item.getDescription());
        }
        return descriptions;
    }

    /**
     * 返回导航文字描述数据对象列表集合
     *
     * @return 如果不存在导航路线，返回空列表
     */
    public ArrayList<FMNaviDescriptionData> getNaviDescriptionData() {
        if (naviResults.isEmpty()) {
            return new ArrayList<FMNaviDescriptionData>(0);
        }

        if (!descriptionsBuilt) {
            descriptionGenerator.analyse(naviResults);
            descriptionsBuilt = true;
        }

        if (descriptionItems.isEmpty()) {
            descriptionItems = descriptionGenerator.getDescriptionItems();
        }

        ArrayList<FMNaviDescriptionData> dataList = new ArrayList<FMNaviDescriptionData>(descriptionItems.size());
        // Each item's fields are copied into a new data object; the coordinate objects themselves
        // are shared by reference.
        for (NaviDescriptionItem item : descriptionItems) {
            FMNaviDescriptionData data = new FMNaviDescriptionData();
            data.startGroupId = item.startGroupId;
            data.startCoord = item.startCoord;
            data.endGroupId = item.endGroupId;
            data.endCoord = item.endCoord;
            data.distance = item.distance;
            data.angle = item.angle;
            data.description = item.description;
            dataList.add(data);
        }
        return dataList;
    }

    /**
     * 导航模块
     */
    public static enum FMNaviModule {
        /**
         * The number passed to the native route calculation is 1 for shortest and 2 for best.
         */
        MODULE_SHORTEST(1),
        MODULE_BEST(2);

        private int naviModuleId = 0;

        FMNaviModule(int naviModuleId) {
            this.naviModuleId = naviModuleId;
        }

        public int getNaviModule() {
            return naviModuleId;
        }
    }

    /**
     * 跨楼层路线规划的交通方式优先级
     */
    public static class FMRouteCrossGroupPriority {
        /**
         * Passed as the cross-floor priority of the native calculation; the FMNaviModule overload
         * of analyzeNavi always uses DEFAULT (0).
         */
        public final static int ROUTE_CGP_DEFAULT = 0;        //默认规划
        public final static int ROUTE_CGP_LIFT_FIRST = 1;     //电梯优先
        public final static int ROUTE_CGP_ESCALATOR_FIRST = 2;  //扶梯优先
        public final static int ROUTE_CGP_STAIR_FIRST = 3;    //楼梯优先
        public final static int ROUTE_CGP_LIFT_ONLY = 4;      //只选电梯
        public final static int ROUTE_CGP_ESCALATOR_ONLY = 5; //只选扶梯
        public final static int ROUTE_CGP_STAIR_ONLY = 6;     //只选楼梯
    }


    /**
     * 路径规划分析的结果
     */
    public static class FMRouteCalcuResult {

        /**
         * analyzeNavi returns 0 itself for floor ids below 1, and -1 when the native call reports
         * a database error; other codes come straight from the native calculation.
         */
        public final static int ROUTE_PARAM_ERROR = 0;               //导航参数错误
        public final static int ROUTE_SUCCESS = 1;                   //导航分析成功
        public final static int ROUTE_FAILURE_NO_FMDBKERNEL = 2;     //未找到导航数据
        public final static int ROUTE_FAILURE_TOO_CLOSE = 3;         //起终点距离过近
        public final static int ROUTE_FAILURE_NO_START = 4;          //未找到起点
        public final static int ROUTE_FAILURE_NO_END = 5;            //未找到终点
        public final static int ROUTE_FAILURE_NO_STAIR_FLOORS = 6;   //楼层间没有楼梯连通
        public final static int ROUTE_FAILURE_NOTSUPPORT_FLOORS = 7; //楼层不支持分析
        public final static int ROUTE_FAILURE_CANNOT_CALCULATE = 8;  //导航未分析出结果
        public final static int ROUTE_FAILURE_CANNOT_ARRIVE = 9;     //导航路径不连通
        public final static int ROUTE_DATABASE_ERROR = -1;           //导航数据库错误
    }
}
