/*
 * Holds route-planning parameters: a cross-group priority, 0 by default, and the routing strategy,
 * shortest distance by default. Both are plain values with getters and setters, and none of the
 * methods here check them.
 */
package com.norbetor.android.analysis.navi;

/**
 * 路径参数设置类
 */
public class FMRouteSetting {
    private int routeCrossGroupPriority = 0;
    private FMNaviAnalyser.FMNaviModule naviModule = FMNaviAnalyser.FMNaviModule.MODULE_SHORTEST;

    /**
     * 设置路径跨楼层优先级
     */
    public void setRouteCrossGroupPriority(int priority) {
        this.routeCrossGroupPriority = priority;
    }

    /**
     * 获取路径跨楼层优先级
     */
    public int getRouteCrossGroupPriority() {
        return this.routeCrossGroupPriority;
    }

    /**
     * 设置路由策略模块，默认距离最短，参考 {@link FMNaviAnalyser.FMNaviModule}
     */
    public void setNaviModule(FMNaviAnalyser.FMNaviModule module) {
        this.naviModule = module;
    }

    /**
     * 获取路由策略模块
     */
    public FMNaviAnalyser.FMNaviModule getNaviModule() {
        return this.naviModule;
    }
}
