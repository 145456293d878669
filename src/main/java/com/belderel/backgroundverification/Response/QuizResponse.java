/*
 * Bundles a quiz payload: a response code and message, an array of Questions, an array of
 * QuizOptions and an array of CaseDetails. Questions entries carry case, type and question ids
 * with the question text, its type and an answer slot, all changeable through setters. QuizOptions
 * entries carry option ids and texts alongside a questId. The three arrays have setters, so whole
 * arrays can be swapped, while ResponseCode and ResponseMsg can only be read.
 */
package com.belderel.backgroundverification.Response;

public class QuizResponse {

    private String ResponseCode;

    private String ResponseMsg;

    /**
     * Any of the arrays may be null when never assigned. The getters hand back the same array
     * reference, so element edits made through it change this object.
     */
    private Questions[] typeResult;

    private QuizOptions[] optResult;

    private CaseDetails[] caseDetails;

    public Questions[] getTypeResult() {
        return typeResult;
    }

    public void setTypeResult(Questions[] typeResult) {
        this.typeResult = typeResult;
    }

    public QuizOptions[] getOptResult() {
        return optResult;
    }

    public void setOptResult(QuizOptions[] optResult) {
        this.optResult = optResult;
    }

    public CaseDetails[] getCaseDetails() {
        return caseDetails;
    }

    public void setCaseDetails(CaseDetails[] caseDetails) {
        this.caseDetails = caseDetails;
    }

    public String getResponseCode() {
        return ResponseCode;
    }

    public String getResponseMsg() {
        return ResponseMsg;
    }

    /**
     * These are non-static inner classes, so creating Questions, QuizOptions or CaseDetails with
     * new needs an enclosing QuizResponse instance.
     */
    public class Questions{
        private String caseId;

        private String typeId;

        private String question;

        private String casetypeId;

        /**
         * answer has a setter like every field here, so a Questions entry can be updated in place
         * after it was loaded.
         */
        private String answer;

        private String type;

        private String questId;

        public String getCaseId() {
            return caseId;
        }

        public void setCaseId(String caseId) {
            this.caseId = caseId;
        }

        public String getQuestId() {
            return questId;
        }

        public void setQuestId(String questId) {
            this.questId = questId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getCasetypeId() {
            return casetypeId;
        }

        public void setCasetypeId(String casetypeId) {
            this.casetypeId = casetypeId;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }
    }

    /**
     * questId is the only field name QuizOptions shares with Questions; qoptId and qoptions are
     * further id and text fields beside optId and options.
     */
    public class QuizOptions{
        private String optId;

        private String questId;

        private String options;

        private String qoptId;

        private String qoptions;

        public String getQuestId() {
            return questId;
        }

        public void setQuestId(String questId) {
            this.questId = questId;
        }

        public String getOptId() {
            return optId;
        }

        public void setOptId(String optId) {
            this.optId = optId;
        }

        public String getOptions() {
            return options;
        }

        public void setOptions(String options) {
            this.options = options;
        }

        public String getQoptId() {
            return qoptId;
        }

        public void setQoptId(String qoptId) {
            this.qoptId = qoptId;
        }

        public String getQoptions() {
            return qoptions;
        }

        public void setQoptions(String qoptions) {
            this.qoptions = qoptions;
        }
    }

    /**
     * CaseDetails exposes caseUid and customer read-only, unlike the other two inner classes,
     * which have setters.
     */
    public class CaseDetails{
        private String caseUid;

        private String customer;

        public String getCaseUid() {
            return caseUid;
        }

        public String getCustomer() {
            return customer;
        }
    }
}
