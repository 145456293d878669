/*
 * Holds updateStatus, Version, status, versionId, apptype, dateTime and fakeLocation as Strings,
 * each read through a getter with no setters.
 */
package com.belderel.backgroundverification.Response;

public class VersionResponce {

    private String updateStatus;
    /**
     * Version and versionId are two separate fields, and dateTime and fakeLocation are raw text
     * that the caller has to parse.
     */
    private String Version;
    private String status;
    private String versionId;
    private String apptype;
    private String dateTime;
    private String fakeLocation;

    public String getUpdateStatus() {
        return updateStatus;
    }

    public String getVersion() {
        return Version;
    }

    public String getStatus() {
        return status;
    }

    public String getVersionId() {
        return versionId;
    }

    public String getApptype() {
        return apptype;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getFakeLocation() {
        return fakeLocation;
    }
}
