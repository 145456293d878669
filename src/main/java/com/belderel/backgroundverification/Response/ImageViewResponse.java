/*
 * Holds one file's filename, caseId, casetypeId and photopath as Strings; casetypeId is a field
 * separate from caseId.
 */
package com.belderel.backgroundverification.Response;

public class ImageViewResponse {

    private String filename;

    private String caseId;

    private String casetypeId;

    private String photopath;

    public String getFilename() {
        return filename;
    }

    public String getCaseId() {
        return caseId;
    }

    public String getCasetypeId() {
        return casetypeId;
    }

    public String getPhotopath() {
        return photopath;
    }
}
