/*
 * Holds one case's identifiers, company and customer, shortname, Teamlead, Address, AssignedOn,
 * typeId, fosTat and completeUpto as Strings with getters only.
 */
package com.belderel.backgroundverification.Response;

public class ConfirmResponse {

    private String caseId;
    private String company;
    private String customer;
    private String shortname;
    private String Teamlead;
    private String Address;
    /**
     * AssignedOn is a raw String, so date parsing or sorting is left to callers.
     */
    private String AssignedOn;
    private String typeId;
    private String fosTat;
    /**
     * The field set matches AssignedResponse except that this class has no status field.
     */
    private String completeUpto;

    public String getCompany() {
        return company;
    }

    public String getCustomer() {
        return customer;
    }

    public String getTeamlead() {
        return Teamlead;
    }

    public String getAssignedOn() {
        return AssignedOn;
    }

    public String getAddress() {
        return Address;
    }

    public String getFosTat() {
        return fosTat;
    }

    public String getShortname() {
        return shortname;
    }

    public String getCaseId() {
        return caseId;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getCompleteUpto() {
        return completeUpto;
    }
}
