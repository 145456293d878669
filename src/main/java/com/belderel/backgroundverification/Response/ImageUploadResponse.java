/*
 * Carries a status and a result String, each read through its getter.
 */
package com.belderel.backgroundverification.Response;

public class ImageUploadResponse {

    private String status;

    private String result;

    public String getStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }
}
