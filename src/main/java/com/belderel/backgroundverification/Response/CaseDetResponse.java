/*
 * Minimal case summary: caseId, customer, shortname and typeId, all Strings read through getters
 * with no setters.
 */
package com.belderel.backgroundverification.Response;

public class CaseDetResponse {
    private String caseId;
    private String customer;
    private String shortname;
    private String typeId;

    public String getCaseId() {
        return caseId;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getCustomer() {
        return customer;
    }

    public String getShortname() {
        return shortname;
    }

}
