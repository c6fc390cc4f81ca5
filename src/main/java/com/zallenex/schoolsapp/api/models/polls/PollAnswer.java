package com.zallenex.schoolsapp.api.models.polls;

public class PollAnswer {

    private String content;

    private long id;

    private String webviewUrl;

    //this count stores which question index should be
    //shown if this answer is chosen
    private int nextQuestionIndex;

    public String getContent() {
        return content;
    }

    public long getId() {
        return id;
    }

    public String getWebviewUrl() {
        return webviewUrl;
    }

    public int getNextQuestionIndex() {
        return nextQuestionIndex;
    }
}
