/*
 * Carries ResponseCode and ResponseSy as Strings; ResponseSy stands where the similar types have
 * ResponseMsg.
 */
package com.belderel.backgroundverification.Response;

public class StaticStatusResponse {

    private String ResponseCode;

    private String ResponseSy;


    public String getResponseCode() {
        return ResponseCode;
    }

    public String getResponseSy() {
        return ResponseSy;
    }
}
