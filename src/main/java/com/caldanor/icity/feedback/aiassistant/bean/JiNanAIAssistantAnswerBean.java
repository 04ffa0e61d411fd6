package com.caldanor.icity.feedback.aiassistant.bean;

import com.caldanor.icity.feedback.aiassistant.Visitable;

/**
 * An answer about a service (housing fund, tax, wallet, social insurance): the text and the
 * address of the service's page, if any.
 */
public class JiNanAIAssistantAnswerBean implements Visitable {
    private String type;
    private String answer;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
