/*
 * Holds one assigned case's identifiers, parties, address, assignment date, type, fosTat, status
 * and completeUpto as Strings that can be read only through getters.
 */
package com.belderel.backgroundverification.Response;

public class AssignedResponse {

    private String caseId;
    private String company;
    private String customer;
    private String shortname;
    private String Teamlead;
    private String Address;
    /**
     * The date is kept as a raw String, so any parsing or ordering by date is up to the caller.
     */
    private String AssignedOn;
    private String typeId;
    private String fosTat;
    /**
     * status is the one field this type has beyond the otherwise identical field set of
     * ConfirmResponse.
     */
    private String status;
    private String completeUpto;

    public String getCaseId() {
        return caseId;
    }

    public String getCompany() {
        return company;
    }

    public String getCustomer() {
        return customer;
    }

    public String getShortname() {
        return shortname;
    }

    public String getTeamlead() {
        return Teamlead;
    }

    public String getAddress() {
        return Address;
    }

    public String getAssignedOn() {
        return AssignedOn;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getFosTat() {
        return fosTat;
    }

    public String getStatus() {
        return status;
    }

    public String getCompleteUpto() {
        return completeUpto;
    }
}
