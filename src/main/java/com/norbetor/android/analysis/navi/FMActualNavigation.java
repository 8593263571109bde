/*
 * Turns live position fixes into navigation progress on the map. start raises the navigating flag
 * either at once or after a zoom animation to the start marker ends, and locate ignores every fix
 * until then. pause, stop and clear drop the flag, and resume raises it again. Each accepted fix
 * is compared with the previous one to report a floor change, turned into navigation info, checked
 * against the arrival distance and then used to move the map.
 */
package com.norbetor.android.analysis.navi;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.OnFMAnimationEvent;
import com.norbetor.android.map.geometry.FMGeoCoord;

/**
 * 实际导航
 *
 */
public class FMActualNavigation extends FMNavigation {

    // 上一次的定位坐标
    private FMGeoCoord lastCoord;
    // 是否正在接收定位
    private volatile boolean navigating;
    // 默认到达终点剩余多少米为到达
    private double completeDistance = 3;
    /**
     * Construction method
     *
     * @param fmMap FMap object
     */
    public FMActualNavigation(FMMap fmMap) {
        super(fmMap);
    }

    /**
     * 定位
     *
     * @param coord 实时坐标信息
     * @param angle 实时角度
     */
    public void locate(FMGeoCoord coord, float angle) {
        // Fixes that arrive before start's animation ends, or while paused or stopped, are dropped
        // without updating lastCoord.
        if (!navigating) {
            return;
        }
        // lastCoord is null on the first fix, so a floor change can only be reported from the
        // second fix on.
        if (lastCoord != null && lastCoord.getGroupId() != coord.getGroupId()) {
            if (mOnNavigationListener != null) {
                mOnNavigationListener.onCrossGroupId(lastCoord.getGroupId(), coord.getGroupId());
            }
        }
        // 生成导航信息对象
        FMNavigationInfo navigationInfo = createNavigationInfo(lastCoord, coord, angle);

        // 终点处理
        if (navigationInfo.getSurplusDistance() < completeDistance) {
            // With the default of 3, a remaining distance of 2.5 stops navigation and fires
            // onComplete; onWalking and the map update below still run for this same fix.
            stop();
            if (mOnNavigationListener != null) {
                //到达终点
                mOnNavigationListener.onComplete();
            }
        }

        // 步行中
        if (mOnNavigationListener != null) {
            mOnNavigationListener.onWalking(navigationInfo);
        }
        // The heading is negated before it is handed to the map view.
        controlMapView(coord, -angle);
        // Stored last so that the next call compares against this fix.
        lastCoord = coord;
    }

    /**
     * 设置距离目标点多远距离，作为导航完成事实依据
     *
     * @param completeDistance 默认为3米
     */
    public void setCompleteDistanceToEnd(double completeDistance) {
        this.completeDistance = completeDistance;
    }

    /**
     * 开启导航，开启之后，接收定位回调处理
     */
    @Override
    public void start() {
        super.start();

        if (mNaviOption.isDisableGesture()) {
            mMap.getFMMapView().getFMMapGestureEnableController().setEnableMapGesture(false);
        }

        if (mNaviOption.getZoomLevel() > 0f) {
            //当设置的级别大于0时，平滑设置地图到指定级别和中心点，动画结束后开始接收定位
            animateZoomAndMove(mNaviOption.getZoomLevel(), mStartMarker.getPosition(), mMap.getMapCenter(),
                    new OnFMAnimationEvent() {
                        @Override
                        public void onAnimationStart() {
                        }

                        @Override
                        public void onAnimationEnd() {
                            // Set only when the animation finishes, so fixes that arrive during
                            // the zoom are ignored.
                            navigating = true;
                        }
                    });
        } else {
            // The default zoom level of -1 skips the animation and accepts fixes immediately.
            navigating = true;
        }
    }

    /**
     * 导航暂停
     */
    @Override
    public void pause() {
        navigating = false;
        super.pause();
    }

    /**
     * 导航恢复
     */
    @Override
    public void resume() {
        navigating = true;
        super.resume();
    }

    /**
     * 导航停止
     */
    @Override
    public void stop() {
        navigating = false;
        // Turns gestures back on when start turned them off under the same option.
        if (mNaviOption.isDisableGesture()) {
            mMap.getFMMapView().getFMMapGestureEnableController().setEnableMapGesture(true);
        }
    }

    /**
     * 移除地图上标注信息
     */
    @Override
    public void clear() {
        mMap.getFMMapView().stopGestureAnimation();
        navigating = false;
        super.clear();
        // Redraws the map so the cleared markers disappear.
        mMap.updateMap();
    }
}
