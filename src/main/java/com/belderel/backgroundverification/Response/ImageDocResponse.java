/*
 * Holds five String values, four document fields and a photopath, each exposed by a getter with no
 * setters.
 */
package com.belderel.backgroundverification.Response;

public class ImageDocResponse {
    private String aadharcarddocs;
    private String pancarddocs;
    private String drivinglicdocs;
    private String bikeinsudocs;
    /**
     * photopath also appears, under the same name, in ImageViewResponse.
     */
    private String photopath;

    public String getAadharcarddocs() {
        return aadharcarddocs;
    }

    public String getPancarddocs() {
        return pancarddocs;
    }

    public String getDrivinglicdocs() {
        return drivinglicdocs;
    }

    public String getBikeinsudocs() {
        return bikeinsudocs;
    }

    public String getPhotopath() {
        return photopath;
    }
}
