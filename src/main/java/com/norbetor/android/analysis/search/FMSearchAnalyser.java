/*
 * Keeps one analyser per map path in a process-wide map. It creates each one on first request,
 * after checking that the file exists.
 */
package com.norbetor.android.analysis.search;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * 地图搜索分析类，一个地图文件对应一个实例
 */
public class FMSearchAnalyser {

    private static final HashMap<String, FMSearchAnalyser> analysers = new HashMap<String, FMSearchAnalyser>();

    private final String mapPath;

    private FMSearchAnalyser(String mapPath) {
        this.mapPath = mapPath;
    }

    /**
     * 获取地图文件的搜索分析类，已创建过的直接返回
     *
     * @param mapPath 地图文件路径
     * @return FMSearchAnalyser
     * @throws FileNotFoundException 地图文件不存在
     */
    public static FMSearchAnalyser getFMSearchAnalyserByPath(String mapPath) throws FileNotFoundException {
        // The existence check runs on every call, so a cached analyser is not returned once its
        // file is gone.
        if (!new File(mapPath).exists()) {
            throw new FileNotFoundException("can't find the map...");
        }
        synchronized (analysers) {
            // Keys are the path strings exactly as given, so two spellings of one file yield
            // separate instances. Entries are never removed.
            FMSearchAnalyser analyser = analysers.get(mapPath);
            if (analyser == null) {
                analyser = new FMSearchAnalyser(mapPath);
                analysers.put(mapPath, analyser);
            }
            return analyser;
        }
    }

    public String getMapPath() {
        return mapPath;
    }
}
