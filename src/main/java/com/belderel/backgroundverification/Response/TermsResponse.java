/*
 * Wraps an array of TermsServiceResult entries, each holding one policy String, the same shape as
 * PolicyResponse and CodeResponse.
 */
package com.belderel.backgroundverification.Response;

public class TermsResponse {

    private TermsServiceResult[] termsserviceResult;

    public TermsServiceResult[] getTermsserviceResult() {
        return termsserviceResult;
    }

    public class TermsServiceResult{
        private String policy;

        public String getPolicy() {
            return policy;
        }
    }
}
