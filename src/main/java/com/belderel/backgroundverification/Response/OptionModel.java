/*
 * Holds one answer option of a quiz question: the question's id, the option text and the option's
 * id. These match the columns of the option table in DatabaseAttend.
 */
package com.belderel.backgroundverification.Response;

public class OptionModel {

    private String questId;

    private String qoptions;

    private String qoptId;

    public void setQuestId(String questId) {
        this.questId = questId;
    }

    public String getQoptions() {
        return qoptions;
    }

    public void setQoptions(String qoptions) {
        this.qoptions = qoptions;
    }

    public String getQoptId() {
        return qoptId;
    }

    public void setQoptId(String qoptId) {
        this.qoptId = qoptId;
    }
}
