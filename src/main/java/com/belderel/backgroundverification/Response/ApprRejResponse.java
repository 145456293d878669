/*
 * Carries a response code and message, both Strings exposed only through getters with no setters.
 */
package com.belderel.backgroundverification.Response;

public class ApprRejResponse {

    private String ResponseCode;

    private String ResponseMsg;

    public String getResponseCode() {
        return ResponseCode;
    }

    public String getResponseMsg() {
        return ResponseMsg;
    }
}
