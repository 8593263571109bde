/*
 * Holds one feedback submission as public fields; getContent only returns the content field, which
 * is also publicly writable.
 */
package com.rennevel.sdk.datas;

public class OpinionUtil {
    public static class Opinion {
        public String type;
        public String phoneno;
        public String qq;
        public String content;
        public String version;

        /**
         * @return the content
         */
        public String getContent() {
            return content;
        }
    }
}
