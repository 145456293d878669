/*
 * One row of the getSearch result array: case id, customer, short name, type id, assignment text
 * and two status strings. Gson matches by exact field name, so AssignedOn needs the capitalised
 * key and status1 its own key.
 */
package com.belderel.backgroundverification.Response;

public class SearchResponse {

    private String caseId;
    private String customer;
    private String shortname;
    private String typeId;
    private String AssignedOn;
    private String status;
    private String status1;

    public String getCaseId() {
        return caseId;
    }

    public String getCustomer() {
        return customer;
    }

    public String getShortname() {
        return shortname;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getAssignedOn() {
        return AssignedOn;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus1() {
        return status1;
    }
}
