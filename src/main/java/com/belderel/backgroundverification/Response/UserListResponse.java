/*
 * Wraps an array of Users entries, each pairing a desiId with a designation String.
 */
package com.belderel.backgroundverification.Response;

public class UserListResponse {

    private Users[] userlist;

    /**
     * Returns the stored array directly, and null if it was never assigned.
     */
    public Users[] getUserlist() {
        return userlist;
    }

    public class Users{
        private String desiId;
        private String designation;

        public String getDesiId() {
            return desiId;
        }

        public String getDesignation() {
            return designation;
        }
    }
}
