/*
 * Plain mutable holder for three values passed together: an int enabled flag, an int picture index
 * and a matter string. All three are set by the constructor and can be replaced one at a time, and
 * nothing is validated.
 */
package com.rennevel.events;

public class EventVisitState {
    int enabled;
    int picindex;
    String matter;

    public EventVisitState(int enabled, int picindex, String matter) {
        this.enabled = enabled;
        this.picindex = picindex;
        this.matter = matter;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getPicindex() {
        return picindex;
    }

    public void setPicindex(int picindex) {
        this.picindex = picindex;
    }

    public String getMatter() {
        return matter;
    }

    public void setMatter(String matter) {
        this.matter = matter;
    }
}
