/*
 * Pairs a user name with a phone number, both fixed at construction and read back through getters.
 */
package com.rennevel.events;

public class EventUser {
    private String uname;
    private String phoneno;

    public EventUser(String uname, String phoneno) {
        this.uname = uname;
        this.phoneno = phoneno;
    }

    public String getUname()
    {
        return uname;
    }

    public String getPhoneno()
    {
        return phoneno;
    }
}
