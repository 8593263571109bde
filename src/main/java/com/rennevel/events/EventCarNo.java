/*
 * Carries a single car number string, set at construction and read back through getCarNo.
 */
package com.rennevel.events;

public class EventCarNo {
    private String carNo;

    public EventCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getCarNo()
    {
        return carNo;
    }
}
