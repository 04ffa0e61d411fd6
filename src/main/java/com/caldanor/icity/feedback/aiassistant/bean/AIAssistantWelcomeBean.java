package com.caldanor.icity.feedback.aiassistant.bean;

import com.caldanor.icity.feedback.aiassistant.Visitable;

/**
 * A plain message of the assistant (a greeting or a notice).
 */
public class AIAssistantWelcomeBean implements Visitable {
    private String welcomeString;

    public String getWelcomeString() {
        return welcomeString;
    }

    public void setWelcomeString(String welcomeString) {
        this.welcomeString = welcomeString;
    }
}
