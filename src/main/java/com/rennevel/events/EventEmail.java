/*
 * Wraps one email string, set once in the constructor and returned unchanged.
 */
package com.rennevel.events;

public class EventEmail {
    private String email;

    public EventEmail(String email) {
        this.email = email;
    }

    public String getEmail()
    {
        return email;
    }
}
