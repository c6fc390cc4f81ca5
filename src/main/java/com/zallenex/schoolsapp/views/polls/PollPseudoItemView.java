/*
 * Shows one poll question at a time as a pseudo item card with up to three answer buttons.
 * getViewForState uses the state as an index into the item's PollQuestion array and builds a
 * content view, and every button gets its listener from one shared factory. An answer with a
 * positive id is posted to the private API, and the card moves to that answer's next question only
 * after the call succeeds. Any other answer may open a web page first and then moves on at once.
 */
package com.zallenex.schoolsapp.views.polls;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.LaunchFragmentActivity;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.models.polls.PollAnswer;
import com.zallenex.schoolsapp.api.models.polls.PollQuestion;
import com.zallenex.schoolsapp.fragments.PollFragment;
import com.zallenex.schoolsapp.utils.StringHelper;
import com.zallenex.schoolsapp.views.PseudoItemContentView;
import com.zallenex.schoolsapp.views.PseudoItemView;

import java.util.List;

public class PollPseudoItemView extends PseudoItemView {

    public PollPseudoItemView(Context context) {
        super(context);
        setColor(R.color.green);
        setHeaderIcon(R.drawable.icon_poll);
        setHeaderTitle(R.string.unofficial_survey);
    }

    @Override
    protected View getViewForState(Object state) {
        // A null state means the first question; any other state must be an Integer index inside
        // the question array.
        int questionIndex = state == null ? 0 : (Integer) state;
        PollQuestion pollQuestion = pseudoItem.getData(PollQuestion[].class).get(questionIndex);

        return createContentView(pollQuestion);
    }

    private View createContentView(PollQuestion pollQuestion) {
        PseudoItemContentView contentView = new PseudoItemContentView(getContext());
        contentView.setContent(pollQuestion.getQuestion());

        // A missing answer makes get throw, and the catch keeps the buttons already set: with two
        // answers, buttons one and two are set, get(2) throws, and the card is returned without a
        // third button.
        try {
            List<PollAnswer> pollAnswers = pollQuestion.getAnswers();

            contentView.initButtonOne(pollAnswers.get(0).getContent(), getPollAnswerOnClickListener(pollAnswers.get(0)));
            contentView.initButtonTwo(pollAnswers.get(1).getContent(), getPollAnswerOnClickListener(pollAnswers.get(1)));
            contentView.initButtonThree(pollAnswers.get(2).getContent(), getPollAnswerOnClickListener(pollAnswers.get(2)));
        } catch (Exception ignored) {
        }

        return contentView;
    }

    private View.OnClickListener getPollAnswerOnClickListener(final PollAnswer answer) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A positive id marks an answer that is sent to the server; a zero or negative id
                // is handled here on the device.
                if (answer.getId() > 0) {
                    answerPoll(answer);
                } else {
                    String url = answer.getWebviewUrl();
                    boolean hasUrl = StringHelper.isValid(url);
                    if (hasUrl) {
                        showPollQuestionWebView(url);
                    }
                    // The second argument is true only when no web page was opened for this
                    // answer.
                    setState(answer.getNextQuestionIndex(), !hasUrl);
                }
            }
        };
    }

    /**
     * Hosts PollFragment in LaunchFragmentActivity with the URL, and flags that the up arrow
     * should finish that activity.
     */
    final void showPollQuestionWebView(String url) {
        Intent intent = new Intent(getContext(), LaunchFragmentActivity.class);
        intent.putExtra(LaunchFragmentActivity.KEY_FRAGMENT_CLASS, PollFragment.class);
        intent.putExtra(LaunchFragmentActivity.KEY_UP_ARROW_SHOULD_FINISH, true);
        intent.putExtra(PollFragment.KEY_URL, url);

        getContext().startActivity(intent);
    }

    public void answerPoll(final PollAnswer answer) {
        // setState runs only inside success, after the callback's own handling, so the card stays
        // on the current question until the server accepts the answer.
        ApiProvider.getPrivateApi().answerPoll(answer.getId(), new ProgressViewCallback<Object>(getContext()) {
            @Override
            public void success(Object object) {
                super.success(object);
                setState(answer.getNextQuestionIndex());
            }
        });
    }
}
