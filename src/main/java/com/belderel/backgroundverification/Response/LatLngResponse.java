/*
 * Carries a response code and message as Strings, the same shape as CancelResponse and
 * SaveComentResponse.
 */
package com.belderel.backgroundverification.Response;

public class LatLngResponse {

    private String ResponseCode;

    private String ResponseMsg;

    public String getResponseCode() {
        return ResponseCode;
    }

    public String getResponseMsg() {
        return ResponseMsg;
    }
}
