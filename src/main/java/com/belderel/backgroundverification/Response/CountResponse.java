/*
 * Carries seven String fields, AssignedFos through RejectedFos, plus a response code and message,
 * all read through getters.
 */
package com.belderel.backgroundverification.Response;

public class CountResponse {

    /**
     * These are kept as Strings, so showing them needs no conversion, but summing or comparing
     * them needs parsing that must cope with null or non-numeric text.
     */
    private String AssignedFos;
    private String ConfirmFos;
    private String Approved;
    private String Audited;
    private String OnholdFos;
    private String FosDone;
    private String RejectedFos;
    private String ResponseCode;
    private String ResponseMsg;

    public String getAssignedFos() {
        return AssignedFos;
    }

    public String getConfirmFos() {
        return ConfirmFos;
    }

    public String getApproved() {
        return Approved;
    }

    public String getAudited() {
        return Audited;
    }

    public String getOnholdFos() {
        return OnholdFos;
    }

    public String getFosDone() {
        return FosDone;
    }

    public String getRejectedFos() {
        return RejectedFos;
    }

    public String getResponseCode() {
        return ResponseCode;
    }

    public String getResponseMsg() {
        return ResponseMsg;
    }
}
