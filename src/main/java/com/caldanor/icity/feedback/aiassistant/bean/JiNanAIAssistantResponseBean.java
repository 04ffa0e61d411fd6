package com.caldanor.icity.feedback.aiassistant.bean;

import com.caldanor.icity.feedback.aiassistant.Visitable;

import java.util.List;

/**
 * The assistant's opening (getIndexInfo's data): the welcome text and the questions to start
 * from (labels).
 */
public class JiNanAIAssistantResponseBean implements Visitable {
    private String welcome;
    private List<Label> labels;

    public String getWelcome() {
        return welcome;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }

    public List<Label> getLabels() {
        return labels;
    }

    public void setLabels(List<Label> labels) {
        this.labels = labels;
    }

    /** A question offered to ask (name shown, question asked). */
    public static class Label {
        private String name;
        private String question;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }
    }
}
