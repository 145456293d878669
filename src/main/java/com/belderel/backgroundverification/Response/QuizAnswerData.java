/*
 * Mutable holder for one answered question: its id, text, answer and type, plus a chosen option id
 * and option text, each with a getter and a setter.
 */
package com.belderel.backgroundverification.Response;

public class QuizAnswerData {

    /**
     * The fields mirror questId, question, answer and type in QuizResponse.Questions, plus optId
     * and options in QuizResponse.QuizOptions, under str_ prefixed names.
     */
    private String str_questId;

    private String str_question;

    private String answer;

    private String str_type;

    private String str_optId;

    private String str_options;

    public String getStr_questId() {
        return str_questId;
    }

    public void setStr_questId(String str_questId) {
        this.str_questId = str_questId;
    }

    public String getStr_question() {
        return str_question;
    }

    public void setStr_question(String str_question) {
        this.str_question = str_question;
    }

    public String getAnswer() {
        return answer;
    }

    /**
     * Like every setter here, this stores the given value as is, including null, with no checks.
     */
    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getStr_type() {
        return str_type;
    }

    public void setStr_type(String str_type) {
        this.str_type = str_type;
    }

    public String getStr_optId() {
        return str_optId;
    }

    public void setStr_optId(String str_optId) {
        this.str_optId = str_optId;
    }

    public String getStr_options() {
        return str_options;
    }

    public void setStr_options(String str_options) {
        this.str_options = str_options;
    }
}
