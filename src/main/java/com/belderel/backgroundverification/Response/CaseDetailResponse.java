/*
 * Holds the full detail of one case: company, dealer, product and type, the allocate, lead and
 * manager chain, customer contact and location fields, current and permanent addresses, and
 * status, skip and completeUpto. Every field is a String with only a getter, so values stay null
 * unless filled from outside, and any numeric reading is left to the caller.
 */
package com.belderel.backgroundverification.Response;

public class CaseDetailResponse {

    private String companyName;
    private String dealerName;
    private String casetype;
    private String companyProduct;
    private String allocate;
    private String lead;
    private String manager;
    private String cutTat;
    private String customerName;
    private String customerMobile;
    private String customerAltmobile;
    /**
     * loanAmout keeps this spelling in both the field and the getter. Because it is a String, it
     * must be parsed before any arithmetic, and it may be null or non-numeric.
     */
    private String loanAmout;
    private String customerDistrict;
    private String customerTaluka;
    private String customerCity;
    private String currAddress;
    private String perAddress;
    private String status;
    private String typeId;
    /**
     * caseUid sits alongside typeId here; unlike CaseDetResponse, this class has no caseId field.
     */
    private String caseUid;
    private String locality;
    /**
     * skip and completeUpto are plain Strings too, not boolean or numeric types, so callers
     * compare or parse the text themselves.
     */
    private String skip;
    private String completeUpto;
    private String shortname;

    public String getLead() {
        return lead;
    }

    public String getManager() {
        return manager;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDealerName() {
        return dealerName;
    }

    public String getCasetype() {
        return casetype;
    }

    public String getCompanyProduct() {
        return companyProduct;
    }

    public String getAllocate() {
        return allocate;
    }

    public String getCutTat() {
        return cutTat;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public String getCustomerAltmobile() {
        return customerAltmobile;
    }

    public String getLoanAmout() {
        return loanAmout;
    }

    public String getCustomerDistrict() {
        return customerDistrict;
    }

    public String getCustomerTaluka() {
        return customerTaluka;
    }

    public String getCustomerCity() {
        return customerCity;
    }

    public String getCurrAddress() {
        return currAddress;
    }

    public String getPerAddress() {
        return perAddress;
    }

    public String getStatus() {
        return status;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getCaseUid() {
        return caseUid;
    }

    public String getLocality() {
        return locality;
    }

    public String getSkip() {
        return skip;
    }

    public String getCompleteUpto() {
        return completeUpto;
    }

    public String getShortname() {
        return shortname;
    }
}
