/*
 * Wraps one user name string, fixed at construction and read through getUserName.
 */
package com.rennevel.events;

public class EventUserName {
    private String userName;

    public EventUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName()
    {
        return userName;
    }
}
