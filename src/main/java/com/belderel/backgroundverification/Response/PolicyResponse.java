/*
 * Wraps an array of PrivacyPolicyResult entries, each with a single policy String, the same shape
 * as CodeResponse and TermsResponse.
 */
package com.belderel.backgroundverification.Response;

public class PolicyResponse {

    private PrivacyPolicyResult[] privacypolicyResult;

    public PrivacyPolicyResult[] getPrivacypolicyResult() {
        return privacypolicyResult;
    }

    public class PrivacyPolicyResult{
        private String policy;

        public String getPolicy() {
            return policy;
        }
    }
}
