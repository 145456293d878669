/*
 * Holds two option arrays, OptHoldResult and OptRejectResult, each entry carrying optId, options
 * text and optType.
 */
package com.belderel.backgroundverification.Response;

public class OptionResponse {

    private OptHoldResult[] OptReasonHoldResult;

    private OptRejectResult[] OptReasonRejectResult;

    /**
     * The getters return the stored arrays directly, and null when an array is unassigned.
     */
    public OptHoldResult[] getOptReasonHoldResult() {
        return OptReasonHoldResult;
    }

    public OptRejectResult[] getOptReasonRejectResult() {
        return OptReasonRejectResult;
    }


    /**
     * OptRejectResult and OptHoldResult have identical fields yet are separate non-static inner
     * classes, so entries can't be moved between the two arrays without copying.
     */
    public class OptRejectResult{
        private String optId;

        private String options;

        private String optType;

        public String getOptId() {
            return optId;
        }

        public String getOptions() {
            return options;
        }

        public String getOptType() {
            return optType;
        }
    }

    public class OptHoldResult{
        private String optId;

        private String options;

        private String optType;

        public String getOptId() {
            return optId;
        }

        public String getOptions() {
            return options;
        }

        public String getOptType() {
            return optType;
        }
    }
}
