package com.zallenex.schoolsapp.api.models.polls;

import java.util.List;

public class PollQuestion {

    private String question;

    private List<PollAnswer> answers;

    public String getQuestion() {
        return question;
    }

    public List<PollAnswer> getAnswers() {
        return answers;
    }

    /**
     * Kinds of poll question this model knows about.
     */
    public enum Kind {
        ATTENDING,          //Will you attend this event?
        DELETE_ACCOUNT      //How would you like to delete?
    }

}
