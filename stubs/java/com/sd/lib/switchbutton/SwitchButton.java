// Stand-in for the SwitchButton interface of the switch-button library (com.sd.lib.switchbutton):
// an on/off switch and the callback told of its changes.
package com.sd.lib.switchbutton;

public interface SwitchButton {

    boolean isChecked();

    /**
     * @param checked the new state
     * @param anim    whether the change is animated
     * @param notify  whether the callback is told, when the state changes
     */
    boolean setChecked(boolean checked, boolean anim, boolean notify);

    void setOnCheckedChangeCallback(OnCheckedChangeCallback callback);

    interface OnCheckedChangeCallback {
        void onCheckedChanged(boolean checked, SwitchButton view);
    }
}
