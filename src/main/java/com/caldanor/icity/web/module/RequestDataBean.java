package com.caldanor.icity.web.module;

/**
 * The answer to a request the page had made through the app: where it came from ("network" or
 * "cache"), state "1" (answered) or "0" (failed) and the body as received.
 */
public class RequestDataBean {
    private String source;
    private String state;
    private String body;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
