/*
 * Carries responseCode and responseMessage, whose lowercase names differ from the ResponseCode and
 * ResponseMsg pair in CancelResponse and similar types.
 */
package com.belderel.backgroundverification.Response;

public class ForgotResponse {

    private String responseCode;

    private String responseMessage;

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getResponseCode() {
        return responseCode;
    }
}
