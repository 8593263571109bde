/*
 * Keeps one FMNaviAnalyser per map id so that a map's native routing data is loaded once and
 * shared. FMNaviAnalyser.getFMNaviAnalyserByPath looks up and adds entries here. remove only
 * forgets an entry, while release and clear also free the native handles of the entries they drop.
 */
package com.norbetor.android.analysis.navi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 导航分析类缓存<类似键值对>
 */
public class FMNaviAnalyserCache {

    FMNaviAnalyserCache() {
    }

    /**
     * Created lazily by getFMNaviAnalyserCache; the other methods reach the map through this
     * field.
     */
    private static FMNaviAnalyserCache instance;
    /*
     * 缓存所有的FMNaviAnalyser，这样不需要再重新初始化
     * */
    private HashMap<String, FMNaviAnalyser> navianalysers = new HashMap<String, FMNaviAnalyser>();

    public static FMNaviAnalyserCache getFMNaviAnalyserCache() {
        if (null == instance) {
            synchronized (FMNaviAnalyserCache.class) {
                return instance = new FMNaviAnalyserCache();
            }
        }
        return instance;
    }

    void add(FMNaviAnalyser analyser) {
        // Keyed by the analyser's map id, so adding a second analyser for the same map replaces
        // the first without releasing it.
        instance.navianalysers.put(analyser.getMapId(), analyser);
    }

    /**
     * 是否存在缓存FMNaviAnalyser
     *
     * @param mapId 地图ID
     * @return boolean
     */
    public boolean isContainFMNaviAnalyser(String mapId) {
        return instance.navianalysers.containsKey(mapId);
    }

    /**
     * 获取导航分析对象
     *
     * @param mapId 地图id
     * @return 当前地图是否已经被初始化，
     * 未被初始化返回null，为了避免多次初始化，需要先做此管理检查
     */
    public FMNaviAnalyser get(String mapId) {
        return instance.navianalysers.get(mapId);
    }

    /**
     * 从缓存数据里移除当前的FMNaviAnalyser
     *
     * @param mapId 地图id
     * @return 被移除的分析对象，不存在时返回null
     */
    public FMNaviAnalyser remove(String mapId) {
        // Returns null for an unknown id; the removed analyser is not released, so its native
        // handles stay open for the caller.
        if (!instance.navianalysers.containsKey(mapId)) {
            return null;
        }
        return instance.navianalysers.remove(mapId);
    }

    /**
     * 关闭导航分析类
     *
     * @param mapId String
     */
    public void release(String mapId) {
        FMNaviAnalyser analyser = navianalysers.remove(mapId);
        if (analyser != null) {
            // Release follows removal, so an analyser released this way is no longer returned by
            // get.
            analyser.release();
        }
    }

    /**
     * 清除缓存
     */
    public void clear() {
        Iterator<Map.Entry<String, FMNaviAnalyser>> iterator =
                navianalysers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, FMNaviAnalyser> entry = iterator.next();
            //调用release方法，释放C++层的对象
            entry.getValue().release();
            // Removing through the iterator avoids a ConcurrentModificationException while walking
            // the entries.
            iterator.remove();
        }
    }
}
