/*
 * Plain holder for one quiz question. It keeps ids for the question, the case and the case type,
 * the question's type and text, a typeId, a status and an answer, all as strings. Nothing is
 * checked or defaulted, so any field not set stays null.
 */
package com.belderel.backgroundverification.Response;

public class QuestionModel {

    /**
     * quizStatus and typeId can be set here but are not returned by any accessor in this class.
     */
    private String questId;
    private String caseId;
    private String type;
    private String question;
    private String typeId;
    private String casetypeId;
    private String quizStatus;
    private String quizAnswer;

    public String getQuestId() {
        return questId;
    }

    public void setQuestId(String questId) {
        this.questId = questId;
    }

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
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

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getCasetypeId() {
        return casetypeId;
    }

    public void setCasetypeId(String casetypeId) {
        this.casetypeId = casetypeId;
    }

    public void setQuizStatus(String quizStatus) {
        this.quizStatus = quizStatus;
    }

    public String getQuizAnswer() {
        return quizAnswer;
    }

    public void setQuizAnswer(String quizAnswer) {
        this.quizAnswer = quizAnswer;
    }
}
