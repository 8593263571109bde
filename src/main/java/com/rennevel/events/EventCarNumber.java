/*
 * Wraps one car number string, fixed at construction and exposed through getCarNumber.
 */
package com.rennevel.events;

public class EventCarNumber {
    private String carNumber;

    public EventCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getCarNumber()
    {
        return carNumber;
    }
}
