/*
 * Holds one case's caseId, company, customer, shortname, Teamlead, Address, AssignedOn,
 * completeUpto and fosTat as Strings with getters only.
 */
package com.belderel.backgroundverification.Response;

public class OnHoldResponse {
    private String caseId;
    private String company;
    private String customer;
    private String shortname;
    private String Teamlead;
    private String Address;
    /**
     * AssignedOn is kept as unparsed text.
     */
    private String AssignedOn;
    /**
     * The field set is that of ConfirmResponse minus typeId, so code that needs typeId can't get
     * it from this type.
     */
    private String completeUpto;
    private String fosTat;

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

    public String getCompleteUpto() {
        return completeUpto;
    }
}
