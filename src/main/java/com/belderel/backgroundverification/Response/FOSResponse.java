/*
 * Holds one case's company, customer, shortname, Teamlead, Address, AssignedOn, fosTat, caseId and
 * Compltedtill as Strings with getters only.
 */
package com.belderel.backgroundverification.Response;

public class FOSResponse {

    private String company;
    private String customer;
    private String shortname;
    private String Teamlead;
    private String Address;
    private String AssignedOn;
    private String fosTat;
    private String caseId;
    /**
     * This class has Compltedtill where ConfirmResponse and OnHoldResponse have completeUpto, and
     * it has no typeId field.
     */
    private String Compltedtill;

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

    public String getCompltedtill() {
        return Compltedtill;
    }
}
