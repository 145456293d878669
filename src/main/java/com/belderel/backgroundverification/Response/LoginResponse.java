/*
 * Holds a login result code and message plus the user's id, type, company, name parts, gender,
 * dob, mobile, email and address, all as Strings.
 */
package com.belderel.backgroundverification.Response;

public class LoginResponse {

    /**
     * These fields have no access modifier, so any class in this package can read or change them
     * directly, bypassing the getters.
     */
    String responseCode;
    String responseMessage;
    String uId;
    String type;
    String company;
    String firstname;
    String middlename;
    String lastname;
    String gender;
    String dob;
    String mobileA;
    String email;
    String address;

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    /**
     * The getter is named getuId with a lowercase u, matching the uId field.
     */
    public String getuId() {
        return uId;
    }

    public String getType() {
        return type;
    }

    public String getCompany() {
        return company;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getMiddlename() {
        return middlename;
    }

    public String getLastname() {
        return lastname;
    }

    public String getGender() {
        return gender;
    }

    public String getDob() {
        return dob;
    }

    public String getMobileA() {
        return mobileA;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }
}
