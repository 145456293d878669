/*
 * Gson target for the getQuizHistory reply. The typeResult array gives the type, question text and
 * answer of each history entry. It is null when the JSON has no typeResult key.
 */
package com.belderel.backgroundverification.Response;

public class QuizHistoryResponse {

    private Result[] typeResult;

    public Result[] getTypeResult() {
        return typeResult;
    }

    public static class Result {

        private String type;

        private String question;

        private String answer;

        public String getType() {
            return type;
        }

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
