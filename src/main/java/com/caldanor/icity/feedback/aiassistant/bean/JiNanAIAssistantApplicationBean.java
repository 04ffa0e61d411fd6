/*
 * An assistant answer that lists apps. FeedbackAIAssistantActivity shows the answer text, then one
 * tappable row per App. A tap looks the App's url up as a city app and opens it under the App's
 * title.
 */
package com.caldanor.icity.feedback.aiassistant.bean;

import com.caldanor.icity.feedback.aiassistant.Visitable;

import java.util.List;

/**
 * An answer that points to apps: the text and the apps (title and address) to open.
 */
public class JiNanAIAssistantApplicationBean implements Visitable {
    private String type;
    private String answer;
    /**
     * May be null, which leaves only the answer row.
     */
    private List<App> applications;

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

    public List<App> getApplications() {
        return applications;
    }

    public void setApplications(List<App> applications) {
        this.applications = applications;
    }

    /**
     * An App without a title gets no row, since empty text is skipped when rows are added.
     */
    public static class App {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
