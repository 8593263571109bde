/*
 * Holds three small values: the outer class keeps a sex string, nested EventMonth keeps an int
 * month count, and EventType keeps a type string; each is set in its constructor and has no
 * setter.
 */
package com.rennevel.events;

public class EventSex {
    private String sex;

    public EventSex(String sex) {
        this.sex = sex;
    }

    public String getSex()
    {
        return sex;
    }

    public static class EventMonth {
        private int months;

        public EventMonth(int months) {
            this.months = months;
        }

        public int getMonths()
        {
            return months;
        }
    }

    public static class EventType {
        private String type;

        public EventType(String type) {
            this.type = type;
        }

        public String getType()
        {
            return type;
        }
    }
}
