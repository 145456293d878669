/*
 * Holds one case's company, customer and caseId along with approver notes, audited notes and
 * auditor name, all as read-only Strings with no setters.
 */
package com.belderel.backgroundverification.Response;

public class ApproveResponse {

    private String company;
    private String customer;
    private String caseId;
    /**
     * Spelled appovernotes in both the field and the getter, so callers must use getAppovernotes.
     */
    private String appovernotes;
    private String auditednotes;
    private String auditername;

    public String getAppovernotes() {
        return appovernotes;
    }

    public String getCompany() {
        return company;
    }

    public String getCustomer() {
        return customer;
    }

    public String getCaseId() {
        return caseId;
    }

    public String getAuditednotes() {
        return auditednotes;
    }

    public String getAuditername() {
        return auditername;
    }
}
