/*
 * Wraps an array of BrodHist entries, each with message text, an added-on time and a username.
 */
package com.belderel.backgroundverification.Response;

public class BrodHistResponse {

    private BrodHist[] BrodcastMsg;

    /**
     * Returns the stored array itself, so edits made by the caller change this object; the result
     * is null if the array was never assigned.
     */
    public BrodHist[] getBrodcastMsg() {
        return BrodcastMsg;
    }

    public class BrodHist{

        private String brodmsgtxt;

        private String addedOn;

        private String username;

        public String getBrodmsgtxt() {
            return brodmsgtxt;
        }

        public String getAddedOn() {
            return addedOn;
        }

        public String getUsername() {
            return username;
        }
    }
}
