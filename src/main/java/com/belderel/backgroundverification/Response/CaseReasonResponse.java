/*
 * Holds two arrays of selectable options, one of PosReason and one of NegReason, each entry
 * carrying optId, options text and optType.
 */
package com.belderel.backgroundverification.Response;

public class CaseReasonResponse {

    private PosReason[] OptReasonPosResult;

    private NegReason[] OptReasonNegResult;

    /**
     * Both getters return the stored arrays directly, so caller edits are visible here; either
     * array may be null.
     */
    public PosReason[] getOptReasonPosResult() {
        return OptReasonPosResult;
    }

    public NegReason[] getOptReasonNegResult() {
        return OptReasonNegResult;
    }

    /**
     * PosReason and NegReason have identical fields but are distinct non-static inner classes, so
     * neither can be assigned to the other, and each needs an enclosing instance to be created
     * with new.
     */
    public class PosReason{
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

    public class NegReason{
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
