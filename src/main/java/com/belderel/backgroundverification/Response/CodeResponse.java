/*
 * Wraps an array of CodeOfConductResult entries, each holding one policy String; the getter
 * returns the array itself.
 */
package com.belderel.backgroundverification.Response;

public class CodeResponse {

    private CodeOfConductResult[] codeofconductResult;

    public CodeOfConductResult[] getCodeofconductResult() {
        return codeofconductResult;
    }

    public class CodeOfConductResult{
        private String policy;

        public String getPolicy() {
            return policy;
        }
    }
}
