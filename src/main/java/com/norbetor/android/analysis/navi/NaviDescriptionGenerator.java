/*
 * Turns a chain of per-floor navigation results into readable steps. Legs on one floor that bend
 * by less than STRAIGHT_ANGLE merge into the previous step, while sharper bends start a new step
 * labelled left or right. A change of floor adds its own step and resets the heading. A final
 * arrival step closes any non-empty route.
 */
package com.norbetor.android.analysis.navi;

import com.norbetor.android.analysis.search.FMSearchAnalyser;
import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;

/**
 * 根据导航结果生成文字描述：每一段直行一步，转弯处给出左转/右转，换层处给出换层，最后到达终点
 */
class NaviDescriptionGenerator {
    /** 小于此角度（度）的转向视为直行 */
    private static final double STRAIGHT_ANGLE = 30;

    private final FMSearchAnalyser searchAnalyser;
    private ArrayList<NaviDescriptionItem> items = new ArrayList<NaviDescriptionItem>();

    NaviDescriptionGenerator(FMSearchAnalyser searchAnalyser) {
        this.searchAnalyser = searchAnalyser;
    }

    /**
     * Walks the points in order, carrying the previous point, its floor and the last non-zero leg
     * heading across results. Two results on the same floor therefore join without a floor-change
     * step. Empty input adds no items at all.
     */
    void analyse(ArrayList<FMNaviResult> results) {
        items = new ArrayList<NaviDescriptionItem>();
        FMMapCoord last = null;
        int lastGroupId = 0;
        double lastHeading = Double.NaN;
        for (FMNaviResult result : results) {
            int groupId = result.getGroupId();
            ArrayList<FMMapCoord> points = result.getPointList();
            // A floor step needs both a previous point and a first point on the new floor. The
            // heading reset makes the next leg start a fresh step with turn 0.
            if (last != null && groupId != lastGroupId && !points.isEmpty()) {
                NaviDescriptionItem change = new NaviDescriptionItem();
                change.startGroupId = lastGroupId;
                change.startCoord = last;
                change.endGroupId = groupId;
                change.endCoord = points.get(0);
                change.description = "换乘至" + groupId + "层";
                items.add(change);
                lastHeading = Double.NaN;
            }
            for (FMMapCoord point : points) {
                if (last != null && groupId == lastGroupId) {
                    double dx = point.x - last.x;
                    double dy = point.y - last.y;
                    double length = Math.sqrt(dx * dx + dy * dy);
                    // Zero-length legs from repeated points are skipped, leaving the heading
                    // unchanged.
                    if (length > 0) {
                        double heading = Math.toDegrees(Math.atan2(dy, dx));
                        // Turns are positive counterclockwise in x/y. Example: last heading 170
                        // and new heading -170 give -340, normalized to 20, so the leg counts as
                        // straight and merges.
                        double turn = Double.isNaN(lastHeading) ? 0 : normalize(heading - lastHeading);
                        NaviDescriptionItem previous = items.isEmpty() ? null : items.get(items.size() - 1);
                        if (previous != null && !Double.isNaN(lastHeading) && Math.abs(turn) < STRAIGHT_ANGLE
                                && previous.endGroupId == groupId && previous.startGroupId == groupId) {
                            // Nearly straight on: the leg extends the previous step.
                            previous.endCoord = point;
                            previous.distance += length;
                            // The step keeps its original turn angle, so only the distance in the
                            // text grows.
                            previous.description = text(previous.angle, previous.distance);
                        } else {
                            NaviDescriptionItem item = new NaviDescriptionItem();
                            item.startGroupId = groupId;
                            item.startCoord = last;
                            item.endGroupId = groupId;
                            item.endCoord = point;
                            item.distance = length;
                            item.angle = (float) turn;
                            item.description = text(item.angle, length);
                            items.add(item);
                        }
                        lastHeading = heading;
                    }
                }
                last = point;
                lastGroupId = groupId;
            }
        }
        if (last != null) {
            NaviDescriptionItem end = new NaviDescriptionItem();
            end.startGroupId = lastGroupId;
            end.startCoord = last;
            end.endGroupId = lastGroupId;
            end.endCoord = last;
            end.description = "到达终点";
            items.add(end);
        }
    }

    ArrayList<NaviDescriptionItem> getDescriptionItems() {
        return new ArrayList<NaviDescriptionItem>(items);
    }

    /**
     * Maps any angle into (-180, 180]; for example 200 becomes -160 and -180 becomes 180.
     */
    private static double normalize(double angle) {
        while (angle > 180) {
            angle -= 360;
        }
        while (angle <= -180) {
            angle += 360;
        }
        return angle;
    }

    /**
     * Distances are rounded to whole meters, so a turn of 45 with 12.6 gives 左转后直行13米. Turns
     * strictly between -30 and 30 read as straight.
     */
    private static String text(float angle, double distance) {
        String meters = Math.round(distance) + "米";
        if (angle >= STRAIGHT_ANGLE) {
            return "左转后直行" + meters;
        }
        if (angle <= -STRAIGHT_ANGLE) {
            return "右转后直行" + meters;
        }
        return "直行" + meters;
    }
}
