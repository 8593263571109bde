package com.norbetor.android.analysis.navi;

/**
 * 导航智能配置
 */
public class FMNaviOption {

    private boolean disableGesture;       //默认为不禁用手势
    private float zoomLevel = -1;         //定位后地图设置到指定级别，-1为不设置
    private boolean followPosition = true;//定位后是否移动地图到定位点，默认为true
    private boolean followAngle = true;   //是否跟随手机方向转动地图，默认为true
    private double tiltAngle = -1;        //定位后设置地图倾斜角度
    /**
     * Record the animated flag of setZoomLevel and setTiltAngle. They are package-private so
     * navigation classes read them directly.
     */
    boolean zoomLevelFlag;
    boolean tiltAngleFlag;
    private boolean multiGroups;
    private double needMoveToCenterMaxDistance = 10;

    /**
     * 是否禁止手势，禁止导航期间的所有手势操作
     *
     * @param disableGesture 默认为false
     */
    public void setDisableGesture(boolean disableGesture) {
        // When true, FMActualNavigation.start() turns map gestures off and stop() turns them back
        // on. Change it only while navigation is stopped, so the two calls match.
        this.disableGesture = disableGesture;
    }

    /**
     * 手势是否被禁用
     *
     * @return 默认false
     */
    public boolean isDisableGesture() {
        return disableGesture;
    }

    /**
     * 获取级别
     *
     * @return 默认值为-1
     */
    public float getZoomLevel() {
        return zoomLevel;
    }

    /**
     * 定位后地图设置到指定级别
     *
     * @param zoomLevel 缩放级别，-1为不设置
     * @param animated  是否动态设置地图级别
     */
    public void setZoomLevel(float zoomLevel, boolean animated) {
        // FMActualNavigation.start() animates only for a level above 0. Any value of 0 or less,
        // including the default -1, starts taking fixes at once.
        this.zoomLevel = zoomLevel;
        this.zoomLevelFlag = animated;
    }

    /**
     * 定位后是否移动地图到定位点
     *
     * @return 默认true
     */
    public boolean isFollowPosition() {
        return followPosition;
    }

    /**
     * 定位后是否移动地图到定位点，默认为true
     *
     * @param followPosition 设置是否需要跟随定位点
     */
    public void setFollowPosition(boolean followPosition) {
        this.followPosition = followPosition;
    }

    /**
     * 是否跟随手机方向转动地图，默认为true
     *
     * @return 是否跟随手机角度
     */
    public boolean isFollowAngle() {
        return followAngle;
    }

    /**
     * 是否跟随手机方向转动地图，默认为true
     *
     * @param followAngle 是否跟随手机角度
     */
    public void setFollowAngle(boolean followAngle) {
        this.followAngle = followAngle;
    }

    /**
     * 获取角度
     *
     * @return 默认值-1
     */
    public double getTiltAngle() {
        return tiltAngle;
    }

    /**
     * 定位后设置地图倾斜角度
     * @param tiltAngle 设置倾斜角度
     * @param animated 是否动态设置角度
     */
    public void setTiltAngle(double tiltAngle, boolean animated) {
        // The default of -1 means no tilt is set.
        this.tiltAngle = tiltAngle;
        this.tiltAngleFlag = animated;
    }

    /**
     * 是否支持多楼层
     */
    public boolean isMultiGroups() {
        return multiGroups;
    }

    /**
     * 是否支持多楼层设置
     * @param multiGroups 需要支持多楼层则为true， 默认false
     */
    public void setMultiGroups(boolean multiGroups) {
        this.multiGroups = multiGroups;
    }


    /**
     * 设置当前定位点离地图可视区域中心点距离大于此值时， 则移动地图将定位点移至可视区域中心
     * @param needMoveToCenterMaxDistance 距离，默认10
     */
    public void setNeedMoveToCenterMaxDistance(double needMoveToCenterMaxDistance) {
        // A fix farther than this from the visible center moves the map. Closer fixes leave the
        // view where it is; the default is 10.
        this.needMoveToCenterMaxDistance = needMoveToCenterMaxDistance;
    }

    public double getNeedMoveToCenterMaxDistance() {
        return needMoveToCenterMaxDistance;
    }
}
