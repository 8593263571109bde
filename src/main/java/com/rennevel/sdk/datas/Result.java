/*
 * Outcome of a request. retCode starts at RETCODE_REQUEST_FAIL (-2), so a Result counts as failed
 * until something sets it, and origin keeps the raw response code and body bytes.
 */
package com.rennevel.sdk.datas;

public class Result {

    public static final int RETCODE_SUCCESS = 0;
    public static final int RETCODE_RESULT_ERR = -1;
    public static final int RETCODE_REQUEST_FAIL = -2;
    public static final int RESPONSECODE_DEFAULT = 0;

    public Origin origin = new Origin();
    public String message = "";
    public int retCode = RETCODE_REQUEST_FAIL;

    /**
     * Replaces the Origin built by the field initializer with one whose responseCode is 0 and body
     * null.
     */
    public Result() {
        Result.Origin origin = new Result.Origin();
        origin.responseCode = RESPONSECODE_DEFAULT;
        origin.body = null;
        this.origin = origin;
    }

    public static class Origin {
        public int responseCode;
        public byte[] body;
    }
}
