/*
 * Holds one assistant reply for FeedbackAIAssistantActivity.showData. That method shows each
 * content text as a row and each label as a tappable question. When feedback.show is true, it also
 * adds an offer to report the answer. A null list or a null feedback is skipped there.
 */
package com.caldanor.icity.feedback.aiassistant.bean;

import com.caldanor.icity.feedback.aiassistant.Visitable;

import java.util.List;

/**
 * An answer of the assistant (data.answer): its paragraphs (content; type 0 text, 1 a link in
 * text), related questions (labels), whether it is the last of the talk, and whether to offer
 * the feedback form (feedback.show).
 */
public class AIAssistantResponseBean implements Visitable {
    private List<ContentBean> content;
    /**
     * Reuses the opening's Label type, so follow-up questions become rows the same way as the
     * starting ones.
     */
    private List<JiNanAIAssistantResponseBean.Label> labels;
    private boolean last;
    private FeedbackBean feedback;

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public List<JiNanAIAssistantResponseBean.Label> getLabels() {
        return labels;
    }

    public void setLabels(List<JiNanAIAssistantResponseBean.Label> labels) {
        this.labels = labels;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public FeedbackBean getFeedback() {
        return feedback;
    }

    public void setFeedback(FeedbackBean feedback) {
        this.feedback = feedback;
    }

    /**
     * One paragraph of the answer; showData adds a row only when its text is not empty.
     */
    public static class ContentBean {
        private String text;
        private int type;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * A null FeedbackBean and a show of false both mean no report offer.
     */
    public static class FeedbackBean {
        private boolean show;

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }
    }
}
