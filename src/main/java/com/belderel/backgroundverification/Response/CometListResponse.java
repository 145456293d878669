/*
 * Wraps an array of CommetList entries, each with comment text, status, a createdOn time and a
 * username, all Strings.
 */
package com.belderel.backgroundverification.Response;

public class CometListResponse {

    private CommetList[] CommentRes;

    public CommetList[] getCommentRes() {
        return CommentRes;
    }

    /**
     * This is a non-static inner class, so creating one with new needs an enclosing
     * CometListResponse instance.
     */
    public class CommetList{

        private String comments;

        private String status;

        private String createdOn;

        private String username;

        public String getComments() {
            return comments;
        }

        public String getStatus() {
            return status;
        }

        public String getCreatedOn() {
            return createdOn;
        }

        public String getUsername() {
            return username;
        }
    }
}
