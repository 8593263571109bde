/*
 * Stand-in for the indoor-map SDK renderer (com.norbetor.android.map), whose real engine is native.
 * The models of one floor, read from the map file.
 */
package com.norbetor.android.map.layer;

import com.norbetor.android.map.event.OnFMNodeListener;
import com.norbetor.android.map.marker.FMModel;

import java.util.ArrayList;

public class FMModelLayer extends FMLayer {
    private final int groupId;
    private final ArrayList<FMModel> models;
    private OnFMNodeListener nodeListener;

    public FMModelLayer(int groupId, ArrayList<FMModel> models) {
        this.groupId = groupId;
        this.models = models;
    }

    public int getGroupId() {
        return groupId;
    }

    /** The floor's models; the same model objects on every call, so colours set on them stay. */
    public ArrayList<FMModel> getAll() {
        return new ArrayList<FMModel>(models);
    }

    public void setOnFMNodeListener(OnFMNodeListener listener) {
        this.nodeListener = listener;
    }

    public OnFMNodeListener getOnFMNodeListener() {
        return nodeListener;
    }
}
