/*
 * Wraps an array of FosUserResult entries, each holding one user's profile. The profile covers
 * names, gender, dob, two mobiles and a landline, email, photo, company, location fields, bank and
 * tax fields, reporting, designation and doj. Every field is a String with a getter and no setter.
 */
package com.belderel.backgroundverification.Response;

public class SettingResponse {

    private FosUserResult[] fosUserResult;

    /**
     * Returns the stored array itself, and null when it is unassigned, so check it before reading
     * the first entry.
     */
    public FosUserResult[] getFosUserResult() {
        return fosUserResult;
    }

    /**
     * This is a non-static inner class, so building one with new needs an enclosing
     * SettingResponse.
     */
    public class FosUserResult{
        private String firstname;
        private String middlename;
        private String lastname;
        private String gender;
        /**
         * dob and doj are unparsed Strings; turning them into dates, and handling bad or null
         * text, is up to the caller.
         */
        private String dob;
        private String mobileA;
        private String mobileB;
        private String landline;
        private String email;
        private String photo;
        /**
         * conpanyname keeps this spelling in both the field and the getter.
         */
        private String conpanyname;
        private String taluka;
        private String pincode;
        private String address;
        /**
         * banknum, ifsc, pan and tax are Strings, so any leading zeros in their text are kept as
         * received.
         */
        private String banknum;
        private String bankname;
        private String ifsc;
        private String pan;
        private String tax;
        /**
         * Reporting is capitalised but is read through getReporting like the other fields.
         */
        private String Reporting;
        private String stateName;
        private String cityName;
        private String designation;
        private String doj;
        private String addressFoot;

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

        public String getMobileB() {
            return mobileB;
        }

        public String getLandline() {
            return landline;
        }

        public String getEmail() {
            return email;
        }

        public String getPhoto() {
            return photo;
        }

        public String getConpanyname() {
            return conpanyname;
        }

        public String getTaluka() {
            return taluka;
        }

        public String getPincode() {
            return pincode;
        }

        public String getAddress() {
            return address;
        }

        public String getBanknum() {
            return banknum;
        }

        public String getBankname() {
            return bankname;
        }

        public String getIfsc() {
            return ifsc;
        }

        public String getPan() {
            return pan;
        }

        public String getTax() {
            return tax;
        }

        public String getReporting() {
            return Reporting;
        }

        public String getStateName() {
            return stateName;
        }

        public String getCityName() {
            return cityName;
        }

        public String getDesignation() {
            return designation;
        }

        public String getDoj() {
            return doj;
        }

        public String getAddressFoot() {
            return addressFoot;
        }
    }
}
