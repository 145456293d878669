/*
 * Carries a response code and message as Strings, read through getters with no setters.
 */
package com.belderel.backgroundverification.Response;

public class SaveComentResponse {

    private String ResponseCode;

    private String ResponseMsg;

    public String getResponseCode() {
        return ResponseCode;
    }

    public String getResponseMsg() {
        return ResponseMsg;
    }
}
