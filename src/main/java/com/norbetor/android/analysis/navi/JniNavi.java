/*
 * Keeps road networks in a static handle table and answers routing queries against them. initDIJ
 * parses the map JSON with Gson into MapFile, builds a RouteNet and registers it under three new
 * handles. calcuMixRouteEx builds a graph with two virtual nodes for the snapped start and end,
 * runs Dijkstra and stores the route in RouteNet.route, which getNaviGroups, getNaviResults and
 * getRouteLengthEx then read. All three handles share one RouteNet, so a calculation made through
 * one is seen through the others, and each call replaces the previous route. initDIJ must come
 * first, and closeRC drops the handles.
 */
package com.norbetor.android.analysis.navi;

import com.google.gson.Gson;
import com.norbetor.android.map.geometry.FMMapCoord;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.PriorityQueue;

/**
 * 路径计算内核：读取地图文件中的道路网（节点 nodes 与连线 links），用 Dijkstra 求最短路径。
 * 起点、终点先投影到所在楼层最近的道路上再接入路网；跨楼层的连线（电梯等）额外计入
 * FLOOR_CHANGE_COST 米。一次 initDIJ 返回的三个句柄指向同一个路网。
 */
class JniNavi {
    /** 跨楼层连线的附加代价（米） */
    private static final double FLOOR_CHANGE_COST = 20;
    /** 起终点投影后小于此距离（米）视为过近 */
    private static final double TOO_CLOSE = 0.5;

    /**
     * Handle-to-network table. Every read and write synchronizes on this map, which also guards
     * nextHandle.
     */
    private static final HashMap<Long, RouteNet> nets = new HashMap<Long, RouteNet>();
    /**
     * Starts at 1 so that 0 is never a live handle; 0 marks failure from initDIJ and means "no mix
     * handle" in the lookups.
     */
    private static long nextHandle = 1;

    private JniNavi() {
    }

    /** 地图文件中的道路网 */
    private static class MapFile {
        List<Node> nodes;
        /**
         * Each entry holds two node ids, at indexes 0 and 1, and RouteNet reads only those two.
         */
        List<long[]> links;
    }

    private static class Node {
        long id;
        /**
         * Floor id; links between nodes with different groupId values are the floor changes that
         * cost extra.
         */
        int groupId;
        double x;
        double y;
    }

    /** 一次路径计算的结果 */
    private static class Route {
        /**
         * One FMNaviResult per run of consecutive points on the same floor.
         */
        ArrayList<FMNaviResult> results = new ArrayList<FMNaviResult>();
        double length;
    }

    private static class RouteNet {
        final Node[] nodes;
        /**
         * Maps node id to array index; if ids repeat, the last node wins.
         */
        final HashMap<Long, Integer> index = new HashMap<Long, Integer>();
        /**
         * Links are stored as index pairs and treated as undirected. Links that name an id missing
         * from nodes are dropped.
         */
        final ArrayList<int[]> links = new ArrayList<int[]>();
        /**
         * The latest route. It starts empty, so the getters return nothing before the first
         * calculation.
         */
        Route route = new Route();

        RouteNet(MapFile file) {
            nodes = file.nodes.toArray(new Node[0]);
            for (int i = 0; i < nodes.length; i++) {
                index.put(nodes[i].id, i);
            }
            for (long[] link : file.links) {
                Integer a = index.get(link[0]);
                Integer b = index.get(link[1]);
                if (a != null && b != null) {
                    links.add(new int[]{a, b});
                }
            }
        }

        double cost(int a, int b) {
            double d = Math.hypot(nodes[a].x - nodes[b].x, nodes[a].y - nodes[b].y);
            // For example, (0,0) on floor 1 to (3,4) on floor 2 costs 5 + 20 = 25.
            return nodes[a].groupId == nodes[b].groupId ? d : d + FLOOR_CHANGE_COST;
        }

        /** 点在某楼层道路上的最近投影：{连线序号, 投影x, 投影y, 距离}，该层无道路时返回null */
        double[] project(int groupId, double x, double y) {
            double[] best = null;
            for (int i = 0; i < links.size(); i++) {
                Node a = nodes[links.get(i)[0]];
                Node b = nodes[links.get(i)[1]];
                // Only links with both ends on the floor count, so floor-change links are never
                // snap targets.
                if (a.groupId != groupId || b.groupId != groupId) {
                    continue;
                }
                double[] p = nearestOnSegment(a.x, a.y, b.x, b.y, x, y);
                double d = Math.hypot(p[0] - x, p[1] - y);
                // The strict comparison keeps the earliest link on a tie. The link index is stored
                // as a double, and callers cast it back.
                if (best == null || d < best[3]) {
                    best = new double[]{i, p[0], p[1], d};
                }
            }
            return best;
        }

        /** 点在所有楼层道路上的最近投影 */
        double[] projectAnyGroup(double x, double y) {
            double[] best = null;
            // Runs project once per node, so each floor is searched as many times as it has nodes.
            // The result is the nearest snap over all floors.
            for (Node node : nodes) {
                double[] p = project(node.groupId, x, y);
                if (p != null && (best == null || p[3] < best[3])) {
                    best = p;
                }
            }
            return best;
        }
    }

    private static double[] nearestOnSegment(double ax, double ay, double bx, double by, double px, double py) {
        double dx = bx - ax;
        double dy = by - ay;
        double len2 = dx * dx + dy * dy;
        // t is the position along a to b, and clamping it to [0,1] keeps the point on the segment;
        // a zero-length segment returns a. For example, with a at (0,0) and b at (10,0), p at
        // (4,3) gives t 0.4 and the point (4,0), while p at (-2,1) gives t -0.2, clamped to (0,0).
        double t = len2 == 0 ? 0 : ((px - ax) * dx + (py - ay) * dy) / len2;
        t = Math.max(0, Math.min(1, t));
        return new double[]{ax + t * dx, ay + t * dy};
    }

    private static RouteNet net(long handle) {
        synchronized (nets) {
            // Unknown or closed handles give null.
            return nets.get(handle);
        }
    }

    /**
     * 读取地图文件的道路网
     *
     * @return {路径句柄, 约束句柄, 混合路径句柄}，读取失败时全为0
     */
    static long[] initDIJ(String mapPath) {
        MapFile file;
        try (Reader reader = new InputStreamReader(new FileInputStream(mapPath), "UTF-8")) {
            file = new Gson().fromJson(reader, MapFile.class);
        } catch (Exception e) {
            return new long[]{0, 0, 0};
        }
        if (file == null || file.nodes == null || file.links == null) {
            return new long[]{0, 0, 0};
        }
        // Built outside the lock; only handle allocation and registration are synchronized.
        RouteNet net = new RouteNet(file);
        synchronized (nets) {
            // Three consecutive handles map to the same RouteNet; for example, the first call
            // returns {1, 2, 3} and the next returns {4, 5, 6}.
            long first = nextHandle;
            nextHandle += 3;
            for (long h = first; h < first + 3; h++) {
                nets.put(h, net);
            }
            return new long[]{first, first + 1, first + 2};
        }
    }

    static void closeRC(long routeHandle, long constraintHandle, long mixRouteHandle) {
        synchronized (nets) {
            // Removes only these three entries, so networks registered under other handles are
            // untouched.
            nets.remove(routeHandle);
            nets.remove(constraintHandle);
            nets.remove(mixRouteHandle);
        }
    }

    /**
     * 计算起点到终点的最短路径
     *
     * @return FMNaviAnalyser.FMRouteCalcuResult 中的结果码
     */
    static int calcuMixRouteEx(long routeHandle, long mixRouteHandle, int startGroupId, FMMapCoord start,
                               int endGroupId, FMMapCoord end, int crossGroupPriority, int naviModule) {
        // A non-zero mix handle wins; with 0, the route handle is used.
        RouteNet net = net(mixRouteHandle != 0 ? mixRouteHandle : routeHandle);
        if (net == null) {
            return FMNaviAnalyser.FMRouteCalcuResult.ROUTE_DATABASE_ERROR;
        }
        // Cleared before any check, so after a failed call the getters report no route.
        net.route = new Route();
        if (start == null || end == null) {
            return FMNaviAnalyser.FMRouteCalcuResult.ROUTE_PARAM_ERROR;
        }
        // Start and end are snapped only to links on their own floors.
        double[] ps = net.project(startGroupId, start.x, start.y);
        if (ps == null) {
            return FMNaviAnalyser.FMRouteCalcuResult.ROUTE_FAILURE_NO_START;
        }
        double[] pe = net.project(endGroupId, end.x, end.y);
        if (pe == null) {
            return FMNaviAnalyser.FMRouteCalcuResult.ROUTE_FAILURE_NO_END;
        }
        if (startGroupId == endGroupId && Math.hypot(ps[1] - pe[1], ps[2] - pe[2]) < TOO_CLOSE) {
            return FMNaviAnalyser.FMRouteCalcuResult.ROUTE_FAILURE_TOO_CLOSE;
        }

        // Graph nodes 0..n-1 are the road nodes, n is the projected start and n+1 the projected end.
        int n = net.nodes.length;
        final double[] dist = new double[n + 2];
        int[] prev = new int[n + 2];
        Arrays.fill(dist, Double.MAX_VALUE);
        Arrays.fill(prev, -1);
        ArrayList<ArrayList<double[]>> adj = new ArrayList<ArrayList<double[]>>();
        for (int i = 0; i < n + 2; i++) {
            adj.add(new ArrayList<double[]>());
        }
        // The adjacency lists are rebuilt on every call from the stored links. Each link is added
        // in both directions, with cost() including the floor penalty.
        for (int[] link : net.links) {
            double c = net.cost(link[0], link[1]);
            adj.get(link[0]).add(new double[]{link[1], c});
            adj.get(link[1]).add(new double[]{link[0], c});
        }
        int[] sLink = net.links.get((int) ps[0]);
        int[] eLink = net.links.get((int) pe[0]);
        // The virtual start has only outgoing edges, one to each end of its link, weighted by the
        // distance from the snapped point.
        for (int k : sLink) {
            adj.get(n).add(new double[]{k, Math.hypot(net.nodes[k].x - ps[1], net.nodes[k].y - ps[2])});
        }
        // Both ends of the end link get an edge into the virtual end, which has no outgoing edges.
        for (int k : eLink) {
            adj.get(k).add(new double[]{n + 1, Math.hypot(net.nodes[k].x - pe[1], net.nodes[k].y - pe[2])});
        }
        // When both points snap to the same link, a direct edge is needed. For example, on a link
        // from (0,0) to (10,0) with start (2,0) and end (7,0), the direct edge costs 5 instead of
        // 2 + 7 = 9 via (0,0).
        if (ps[0] == pe[0]) {
            adj.get(n).add(new double[]{n + 1, Math.hypot(ps[1] - pe[1], ps[2] - pe[2])});
        }

        dist[n] = 0;
        // Ordered by tentative distance. A node can sit in the queue several times, and stale
        // copies with a larger distance are skipped below.
        PriorityQueue<double[]> queue = new PriorityQueue<double[]>(16, (a, b) -> Double.compare(a[1], b[1]));
        queue.add(new double[]{n, 0});
        while (!queue.isEmpty()) {
            double[] top = queue.poll();
            int u = (int) top[0];
            if (top[1] > dist[u]) {
                continue;
            }
            // Stops once the end is popped, because its distance is final at that point.
            if (u == n + 1) {
                break;
            }
            for (double[] edge : adj.get(u)) {
                int v = (int) edge[0];
                double d = dist[u] + edge[1];
                if (d < dist[v]) {
                    dist[v] = d;
                    prev[v] = u;
                    queue.add(new double[]{v, d});
                }
            }
        }
        // A distance still at MAX_VALUE means the end was never reached, for example when no link
        // joins the two floors.
        if (dist[n + 1] == Double.MAX_VALUE) {
            return FMNaviAnalyser.FMRouteCalcuResult.ROUTE_FAILURE_CANNOT_ARRIVE;
        }

        ArrayList<Integer> path = new ArrayList<Integer>();
        // Walks prev from the end back to the virtual start, whose prev is -1; inserting at 0 puts
        // the path in travel order.
        for (int v = n + 1; v != -1; v = prev[v]) {
            path.add(0, v);
        }
        Route route = new Route();
        FMNaviResult current = null;
        double length = 0;
        double lastX = 0;
        double lastY = 0;
        for (int i = 0; i < path.size(); i++) {
            int v = path.get(i);
            int groupId;
            double x;
            double y;
            // Virtual nodes take the snapped coordinates and the caller's floor ids.
            if (v == n) {
                groupId = startGroupId;
                x = ps[1];
                y = ps[2];
            } else if (v == n + 1) {
                groupId = endGroupId;
                x = pe[1];
                y = pe[2];
            } else {
                groupId = net.nodes[v].groupId;
                x = net.nodes[v].x;
                y = net.nodes[v].y;
            }
            if (i > 0) {
                length += Math.hypot(x - lastX, y - lastY);
            }
            // A new segment starts whenever the floor changes, so a route over floors 1, 2 and 1
            // yields three results.
            if (current == null || current.getGroupId() != groupId) {
                current = new FMNaviResult(groupId, new ArrayList<FMMapCoord>());
                route.results.add(current);
            }
            current.getPointList().add(new FMMapCoord(x, y));
            lastX = x;
            lastY = y;
        }
        route.length = length;
        // Stored only on success; every failure above leaves the empty route that was set earlier.
        net.route = route;
        return FMNaviAnalyser.FMRouteCalcuResult.ROUTE_SUCCESS;
    }

    /**
     * 上次计算经过的楼层id，按经过顺序
     */
    static int[] getNaviGroups(long routeHandle, long mixRouteHandle) {
        RouteNet net = net(mixRouteHandle != 0 ? mixRouteHandle : routeHandle);
        if (net == null) {
            return new int[0];
        }
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (FMNaviResult result : net.route.results) {
            // Keeps first-visit order and drops repeats; for example, segments on floors 1, 2 and
            // 1 give {1, 2}.
            if (!ids.contains(result.getGroupId())) {
                ids.add(result.getGroupId());
            }
        }
        int[] groupIds = new int[ids.size()];
        for (int i = 0; i < groupIds.length; i++) {
            groupIds[i] = ids.get(i);
        }
        return groupIds;
    }

    /**
     * 上次计算的结果，每个楼层段一个，点列表为新建的副本
     */
    static ArrayList<FMNaviResult> getNaviResults(long routeHandle, long mixRouteHandle) {
        ArrayList<FMNaviResult> results = new ArrayList<FMNaviResult>();
        RouteNet net = net(mixRouteHandle != 0 ? mixRouteHandle : routeHandle);
        if (net == null) {
            return results;
        }
        for (FMNaviResult result : net.route.results) {
            // Copying each point list keeps callers from altering the stored route, though the
            // FMMapCoord objects themselves are shared.
            results.add(new FMNaviResult(result.getGroupId(), new ArrayList<FMMapCoord>(result.getPointList())));
        }
        return results;
    }

    /**
     * 上次计算的路线长度（米），不含跨楼层附加代价
     */
    static double getRouteLengthEx(long routeHandle, long mixRouteHandle) {
        RouteNet net = net(mixRouteHandle != 0 ? mixRouteHandle : routeHandle);
        // Returns 0 for an unknown handle and after a failed calculation.
        return net == null ? 0 : net.route.length;
    }

    /**
     * 把目标点约束到最近的道路上
     *
     * @return 道路上的点，无道路时返回null
     */
    static FMMapCoord pathConstraint(long constraintHandle, int mode, FMMapCoord srcPos, FMMapCoord dstPos) {
        RouteNet net = net(constraintHandle);
        if (net == null || dstPos == null) {
            return null;
        }
        // Snaps to the nearest link on any floor, whatever floor the point is on.
        double[] p = net.projectAnyGroup(dstPos.x, dstPos.y);
        return p == null ? null : new FMMapCoord(p[1], p[2]);
    }

    /**
     * 当前位置相对导航线的距离信息
     *
     * @return {当前位置沿导航线到目标点的距离, 当前位置偏离导航线的距离}
     */
    static float[] naviConstraint(long constraintHandle, ArrayList<FMMapCoord> points, int groupId,
                                  FMMapCoord curLoc, FMMapCoord target) {
        // Fewer than two points, or a missing location, gives {0, 0}.
        if (points == null || points.size() < 2 || curLoc == null || target == null) {
            return new float[]{0, 0};
        }
        double[] cur = alongLine(points, curLoc);
        double[] dst = alongLine(points, target);
        // For example, with points (0,0), (10,0) and (10,10), curLoc (3,1) lies 3 along the line
        // with an offset of 1, and target (10,6) lies 16 along, so the result is {13, 1}. abs
        // keeps the value positive when the target is behind.
        return new float[]{(float) Math.abs(dst[0] - cur[0]), (float) cur[1]};
    }

    /** 点投影到折线上：{自折线起点沿线的距离, 点到折线的距离} */
    private static double[] alongLine(ArrayList<FMMapCoord> points, FMMapCoord p) {
        double walked = 0;
        double bestAlong = 0;
        double bestOffset = Double.MAX_VALUE;
        // walked is the length of all segments before i, so bestAlong is measured from the first
        // point.
        for (int i = 0; i + 1 < points.size(); i++) {
            FMMapCoord a = points.get(i);
            FMMapCoord b = points.get(i + 1);
            double[] q = nearestOnSegment(a.x, a.y, b.x, b.y, p.x, p.y);
            double offset = Math.hypot(q[0] - p.x, q[1] - p.y);
            // With the strict comparison, a point equally close to two segments takes the earlier
            // one.
            if (offset < bestOffset) {
                bestOffset = offset;
                bestAlong = walked + Math.hypot(q[0] - a.x, q[1] - a.y);
            }
            walked += Math.hypot(b.x - a.x, b.y - a.y);
        }
        return new double[]{bestAlong, bestOffset};
    }
}
