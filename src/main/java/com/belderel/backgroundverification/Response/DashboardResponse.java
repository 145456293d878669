/*
 * Holds the same seven fields and response code and message as CountResponse, plus an array of
 * Messages, each carrying only brodmsgtxt.
 */
package com.belderel.backgroundverification.Response;

public class DashboardResponse {

    private String AssignedFos;
    private String ConfirmFos;
    private String Approved;
    private String Audited;
    /**
     * Messages holds only the text, whereas BrodHistResponse.BrodHist has the same brodmsgtxt plus
     * addedOn and username.
     */
    private Messages[] BrodcastMsg;
    private String OnholdFos;
    private String FosDone;
    private String RejectedFos;
    private String ResponseCode;
    private String ResponseMsg;

    public String getResponseCode() {
        return ResponseCode;
    }

    public String getResponseMsg() {
        return ResponseMsg;
    }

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

    /**
     * Returns the stored array rather than a copy, and null when it was never assigned, so callers
     * should check it before iterating.
     */
    public Messages[] getBrodcastMsg() {
        return BrodcastMsg;
    }

    public class Messages{
        private String brodmsgtxt;

        public String getBrodmsgtxt() {
            return brodmsgtxt;
        }
    }
}
