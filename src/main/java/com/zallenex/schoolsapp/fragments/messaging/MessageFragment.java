/*
 * Shows one message thread as a paged list, sends the user's messages, and mirrors real-time
 * typing, new-message and presence events received through PusherHelper. The current thread is
 * never stored here: every read goes through the hosting activity's MessagingListener, and
 * setMessageThread writes it back there and refreshes the menu, title and subtitle. Outgoing
 * messages are added to the list before the API answers, and the callback later updates that same
 * Message object in place. Typing state is shared between numberTyping, which counts remote
 * signals, and stoppedTypingHandler, which schedules our own stop signal. The pusher must be set
 * in onActivityCreated before onResume and onPause use it.
 */
package com.zallenex.schoolsapp.fragments.messaging;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.BaseActivity;
import com.zallenex.schoolsapp.adapters.ArrayViewHolderAdapter;
import com.zallenex.schoolsapp.adapters.MessageAdapter;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.datastores.MessageSource;
import com.zallenex.schoolsapp.api.datastores.PagingDataSource;
import com.zallenex.schoolsapp.api.models.messages.Message;
import com.zallenex.schoolsapp.api.models.messages.MessageRequestBody;
import com.zallenex.schoolsapp.api.models.messages.MessageThread;
import com.zallenex.schoolsapp.api.models.posts.Flag;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.fragments.paging.TopPagingListFragment;
import com.zallenex.schoolsapp.interfaces.CreatePostFragmentInterface;
import com.zallenex.schoolsapp.interfaces.MessagingListener;
import com.zallenex.schoolsapp.interfaces.OnTextChangeListener;
import com.zallenex.schoolsapp.interfaces.ViewHolderInterface;
import com.zallenex.schoolsapp.utils.GsonProvider;
import com.zallenex.schoolsapp.utils.PusherHelper;
import com.zallenex.schoolsapp.utils.StringHelper;
import com.zallenex.schoolsapp.utils.ToastHelper;
import com.zallenex.schoolsapp.utils.U;
import com.zallenex.schoolsapp.viewholders.BaseViewHolder;
import com.zallenex.schoolsapp.viewholders.message.MessageViewHolder;
import com.zallenex.schoolsapp.views.CreatePostView;
import com.zallenex.schoolsapp.views.TypingAnimatableView;
import com.zallenex.schoolsapp.views.avatar.AvatarImageView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageFragment extends TopPagingListFragment<Message> implements CreatePostFragmentInterface, PusherHelper.OnEventListener, PusherHelper.PresenceStatusListener {

    public static final String KEY_MESSAGE_TEXT = "key_message_text";
    public static final String KEY_SOURCE = "key_source";

    /**
     * Unsent draft text keyed by thread id. It is static, so it outlives this fragment instance:
     * onDestroyView writes it and onViewCreated restores it.
     */
    private static Map<Long, String> sEnteredText = new HashMap<>();

    CreatePostView sendMessageView;
    /**
     * Remote typing starts not yet matched by a stop or a message. The typing footer stays visible
     * while it is above zero, and decrementNumberTyping clamps it at zero.
     */
    int numberTyping = 0;
    /**
     * Delivers the delayed STOPPED_TYPING signal. clearTypingPendingEvents cancels whatever is
     * still queued on it.
     */
    Handler stoppedTypingHandler = new Handler();

    /**
     * Sent with every outgoing message. It starts from the KEY_SOURCE argument and becomes
     * "thread" after any successful send, so later messages carry "thread".
     */
    String source;
    private MessageSource pagingDataSource;
    private PusherHelper pusher;
    private TypingAnimatableView typingAnimatableView;
    private View leftGroupNoticeView;
    /**
     * Debounces typing. Each non-empty change cancels the pending stop, sends STARTED_TYPING and
     * schedules STOPPED_TYPING 5000 ms later, so steady typing sends repeated starts and one stop
     * 5 s after the last keystroke. Clearing the field sends nothing, and the stop already queued
     * still fires.
     */
    private OnTextChangeListener realTimeMessageOnTextChangeListener = new OnTextChangeListener() {
        @Override
        public void onTextChange(String text) {
            if (text.length() > 0) {
                clearTypingPendingEvents();

                triggerRealTimeEvent(PusherHelper.RealTimeEvent.STARTED_TYPING);

                stoppedTypingHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        triggerRealTimeEvent(PusherHelper.RealTimeEvent.STOPPED_TYPING);
                    }
                }, 5000);
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().getWindow().setBackgroundDrawableResource(R.color.white);
        setHasOptionsMenu(true);
        setIsCardLayout(true);
        // Must run before onResume, onPause and onStop, which all dereference pusher.
        setPusherHelper(PusherHelper.getInstance(getActivity(), getUserInfo()));
        source = getArguments().getString(KEY_SOURCE, "thread");
        // A prefilled message from the arguments is sent once. Removing the key keeps it from
        // being sent again when onActivityCreated runs later with the same arguments. The paging
        // source is marked as being at its last page only if it already exists.
        if (getArguments().containsKey(MessageFragment.KEY_MESSAGE_TEXT)) {
            if (pagingDataSource != null) {
                pagingDataSource.setIsLastPage(true);
            }
            sendMessage(getArguments().getString(MessageFragment.KEY_MESSAGE_TEXT));
            getArguments().remove(MessageFragment.KEY_MESSAGE_TEXT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        allowPullToRefresh(false);
        sendMessageView = (CreatePostView) view.findViewById(R.id.create_send_message);
        sendMessageView.setHint(R.string.send_a_message);
        sendMessageView.setCreatePostFragment(this);
        // Submit starts disabled. onRefreshCompleted and the send callback's completed are the
        // places that enable it and clear the will-not-handle flag.
        sendMessageView.setWillNotHandleEnable(getMessageThread() == null);
        sendMessageView.enableSubmit(false);
        sendMessageView.setOnTextChangeListener(realTimeMessageOnTextChangeListener);
        // Restores the saved draft for this thread. With no entry the map yields null.
        sendMessageView.setText(sEnteredText.get(getMessageThread().getId()));

        leftGroupNoticeView = view.findViewById(R.id.left_group_text);

        updateSendMessageViewVisibility();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_message, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MessageThread messageThread = getMessageThread();

        MenuItem profile = menu.findItem(R.id.menu_message_profile);
        // The profile avatar is shown only for private threads. Its action view is rebuilt every
        // time the menu is prepared, for example after invalidateOptionsMenu.
        profile.setVisible(messageThread.isPrivateThread());
        MenuItemCompat.setActionView(profile, R.layout.menu_message_profile);
        AvatarImageView avatarImageView = (AvatarImageView) MenuItemCompat.getActionView(profile).findViewById(R.id.menu_message_avatar);
        avatarImageView.load(getParticipant());
        avatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AvatarImageView.notifyAvatarClicked(getActivity(), getParticipant());
            }
        });

        MenuItem members = menu.findItem(R.id.menu_message_members);
        members.setVisible(messageThread.isGroupThread());

        // Flag actions go into menu group 1, and each item id equals its index in getFlags(). That
        // is how onOptionsItemSelected maps an item back to its flag. The group is removed first
        // so repeated prepares do not add duplicates. Any exception is ignored, leaving the flag
        // items added so far.
        try {
            menu.removeGroup(1);
            for (int i = 0; i < messageThread.getFlags().size(); i++) {
                menu.add(1, i, i, messageThread.getFlags().get(i).getText());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_message_members) {
            getMessagingListener().membersOnClick();
            return true;
        }
        // The item id is used as an index into the flags list. Ids of other items, such as the
        // profile item or the home button, are resource ids far larger than the flag count. They
        // throw IndexOutOfBoundsException and fall through to super.
        try {
            MessageThread thread = getMessageThread();
            final Flag flag = thread.getFlags().get(item.getItemId());
            flagMessageThread(thread, flag);
            return true;
        } catch (IndexOutOfBoundsException e) {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        pusher.onResume(this);
        // Subscribes to this thread's channel on every resume, after pusher.onResume.
        pusher.subscribeToMessagesChannel(getMessageThread().getId(), this);

        updateActionBarSubtitle();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideTypingView();
        clearTypingPendingEvents();
        // The pending stop was just cancelled, so if the last event we sent was STARTED_TYPING, a
        // stop is sent now. Without it the other side would keep showing our typing indicator.
        if (pusher.getLastTriggeredRealTimeEvent() == PusherHelper.RealTimeEvent.STARTED_TYPING) {
            triggerRealTimeEvent(PusherHelper.RealTimeEvent.STOPPED_TYPING);
        }
        pusher.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        pusher.onStop();
    }

    @Override
    public CharSequence getTitle() {
        return getMessageThread().getTitleForDisplay(new SpannableStringBuilder());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saves the draft under the thread id. A null text is stored as "" so a later restore
        // clears the field.
        if (sendMessageView != null && getMessageThread() != null) {
            final String text = sendMessageView.getText();
            final String oldText = text == null ? "" : text;
            sEnteredText.put(getMessageThread().getId(), oldText);
        }
    }

    private MessagingListener getMessagingListener() {
        return (MessagingListener) getActivity();
    }

    public void setPusherHelper(PusherHelper pusher) {
        this.pusher = pusher;
    }

    private void setActionBarSubtitle(Spannable subTitle) {
        ((BaseActivity) getActivity()).setSubtitle(subTitle);
    }

    public User getParticipant() {
        return getMessageThread().getParticipant();
    }

    public long getParticipantId() {
        // Returns 0 when the thread has no participant. The message, its request body and the
        // paging source all use this value.
        return getParticipant() == null ? 0 : getParticipant().getId();
    }

    /**
     * Inserts the message, redraws the list and scrolls to the start. It then records RESULT_OK on
     * the hosting activity. A null message or a not-yet-created paging source makes it do nothing.
     */
    private void addMessageToList(Message message) {
        if (pagingDataSource != null && message != null) {
            pagingDataSource.addItemToList(message);
            getAdapter().notifyDataSetChanged();
            scrollToStart();
            setResultOk();
        }
    }

    @Override
    public void handleSubmit(EditText editText) {
        sendMessage(editText.getText().toString());
        editText.setText("");
        // Submitting counts as the end of typing. The last event is marked STOPPED_TYPING locally
        // without sending it, and the queued stop is cancelled. The receiver decrements its count
        // on ADD_MESSAGE instead.
        pusher.setLastTriggeredRealTimeEvent(PusherHelper.RealTimeEvent.STOPPED_TYPING);
        clearTypingPendingEvents();
    }

    private void sendMessage(String text) {
        // Invalid text is ignored. The message is sent first and then added to the list, so it
        // appears at once with the sending label.
        if (StringHelper.isValid(text)) {
            final Message message = new Message(getParticipantId(), text);
            message.setUser(getUserAccountForSchool());
            sendMessage(message);
            addMessageToList(message);
        }
    }

    /**
     * Serves both new messages and retries of failed ones. The callback mutates this same Message,
     * so the list row updates in place. success copies the server's sentAt and user. failure sets
     * the not-sent label that onListItemClick looks for. completed re-enables submit whatever the
     * outcome.
     */
    private void sendMessage(final Message message) {
        message.setDisplaySentAt(getString(R.string.sending));
        message.setSenderId(getUserProfile().getId());
        message.setSource(source);
        getAdapter().notifyDataSetChanged();
        MessageRequestBody messageRequestBody = new MessageRequestBody(message, getMessageThread().getId(), Arrays.asList(getParticipantId()));
        ApiProvider.getPrivateApi().sendMessage(messageRequestBody, new ActivityCallback<Message>(this) {
            @Override
            public void success(Message responseMessage) {
                message.setSentAt(responseMessage.getSentAt());
                message.setUser(responseMessage.getUser());
                source = "thread";
            }

            @Override
            public void failure() {
                super.failure();
                message.setDisplaySentAt(getString(R.string.message_not_sent));
            }

            @Override
            public void completed() {
                getAdapter().notifyDataSetChanged();
                sendMessageView.enableSubmit(true);
                sendMessageView.setWillNotHandleEnable(false);
            }
        });
    }

    public void setResultOk() {
        getActivity().setResult(Activity.RESULT_OK);
    }

    public CreatePostView getSendMessageView() {
        return sendMessageView;
    }

    private void flagMessageThread(final MessageThread thread, final Flag flag) {
        // A flag with an alert message asks for confirmation in a dialog first. Otherwise the
        // update is sent at once.
        if (StringHelper.isValid(flag.getAlertMessage())) {
            showAlertMessage(thread, flag);
        } else {
            updateMessageThread(thread, flag);
        }
    }

    private void showAlertMessage(final MessageThread thread, final Flag flag) {
        new AlertDialog.Builder(getActivity())
                .setTitle(flag.getText())
                .setMessage(flag.getAlertMessage())
                .setPositiveButton(flag.getText(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        updateMessageThread(thread, flag);
                    }

                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * After a successful update, a destructive flag records RESULT_OK and shows a non-cancelable
     * dialog whose button finishes the activity. A non-destructive flag adopts the thread returned
     * by the server, which refreshes the menu, title and subtitle, then toasts the flag's toggle
     * message.
     */
    final void updateMessageThread(final MessageThread thread, final Flag flag) {
        ApiProvider.getPrivateApi().updateMessageThread(thread.getId(), flag.getParams(), new ActivityCallback<MessageThread>(MessageFragment.this) {
            @Override
            public void success(MessageThread thread) {
                final String toggleMessage = flag.getToggleMessage();
                if (flag.isDestructive()) {
                    setResultOk();
                    new AlertDialog.Builder(getActivity())
                            .setMessage(toggleMessage)
                            .setCancelable(false)
                            .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().finish();
                                }
                            })
                            .show();
                } else {
                    setMessageThread(thread);
                    ToastHelper.showToast(getActivity(), toggleMessage);
                }
            }
        });
    }

    @Override
    public Class<? extends BaseViewHolder<Message>> getViewHolderClass() {
        return MessageViewHolder.class;
    }

    /**
     * Each call builds a new source for the current thread and participant. It also keeps that
     * source in the field that addMessageToList and onRefreshCompleted use.
     */
    @Override
    public PagingDataSource<Message> getPagingDataSource() {
        pagingDataSource = new MessageSource();
        pagingDataSource.setMessageThreadId(getMessageThread().getId());
        pagingDataSource.setParticipantId(getParticipantId());
        return pagingDataSource;
    }

    @Override
    public View inflateContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_message, null);
    }

    @Override
    public ArrayViewHolderAdapter<Message> getAdapter(Class<? extends ViewHolderInterface<Message>> viewHolderClass, List<Message> array) {
        // The adapter receives the current user's id alongside the messages.
        return new MessageAdapter(getActivity(), array, getUserProfile().getId());
    }

    @Override
    public void addHeaderAndFooterViews(ListView listView) {
        super.addHeaderAndFooterViews(listView);
        // The typing indicator lives as a list footer. It must exist before any event or onPause
        // calls hideTypingView.
        typingAnimatableView = new TypingAnimatableView(getActivity());
        listView.addFooterView(typingAnimatableView);
    }

    @Override
    public void onRefreshCompleted() {
        super.onRefreshCompleted();
        sendMessageView.enableSubmit(true);
        sendMessageView.setWillNotHandleEnable(false);
        // Adopts the thread as reported by the data source after loading. This can change menu
        // items and whether the send box is shown.
        setMessageThread(pagingDataSource.getMessageThread());
        updateSendMessageViewVisibility();
    }

    @Override
    public void onListItemClick(Message message) {
        if (message != null) {
            String displaySentAt = message.getDisplaySentAt();
            // Only messages whose label contains the not-sent text are resent. Tapping any other
            // message does nothing.
            if (displaySentAt != null && displaySentAt.contains(getString(R.string.message_not_sent))) {
                sendMessage(message);
            }
        }
    }

    private void updateSendMessageViewVisibility() {
        // The send box is hidden, and the left-group notice shown, only when a thread exists and
        // the user has left it.
        boolean enableSendMessageView = getMessageThread() == null || !getMessageThread().leftThread();
        leftGroupNoticeView.setVisibility(enableSendMessageView ? View.GONE : View.VISIBLE);
        sendMessageView.setVisibility(enableSendMessageView ? View.VISIBLE : View.GONE);
    }

    final void setMessageThread(final MessageThread messageThread) {
        getMessagingListener().setMessageThread(messageThread);
        // Forces onPrepareOptionsMenu to run again so the profile, members and flag items match
        // the new thread.
        getActivity().invalidateOptionsMenu();
        updateTitle();
        updateActionBarSubtitle();
    }

    private MessageThread getMessageThread() {
        return getMessagingListener().getMessageThread();
    }

    private void hideTypingView() {
        numberTyping = 0;
        typingAnimatableView.hide();
    }

    private void decrementNumberTyping() {
        // Example: after two starts the count is 2. One stop brings it to 1 and the indicator
        // stays, and the next stop or message brings it to 0 and hides it.
        numberTyping = Math.max(0, numberTyping - 1);
        if (numberTyping == 0) {
            hideTypingView();
        }
    }

    final void triggerRealTimeEvent(PusherHelper.RealTimeEvent event) {
        // Any exception from the pusher or from reading the thread id is ignored, so typing
        // signals cannot crash the screen.
        try {
            pusher.triggerRealTimeEvent(event, getMessageThread().getId());
        } catch (Exception e) {
        }
    }

    final void clearTypingPendingEvents() {
        // cancel any pending stopped-typing event
        stoppedTypingHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onEvent(PusherHelper.RealTimeEvent event, String data) {
        // Events may arrive after the fragment is detached. With no activity they are dropped.
        if (getActivity() == null) return;
        switch (event) {
            case STARTED_TYPING:
                numberTyping++;
                typingAnimatableView.show(getParticipant());
                scrollToStart();
                break;
            case STOPPED_TYPING:
                decrementNumberTyping();
                break;
            case ADD_MESSAGE:
                // An arriving message also ends that sender's typing, so the count is decremented
                // before the parsed message is appended.
                decrementNumberTyping();
                Message message = GsonProvider.getInstance().fromJson(data, Message.class);
                addMessageToList(message);
                break;
            default:
                // Any other event resets the count to zero and hides the indicator.
                hideTypingView();
                break;
        }
    }

    private void updateActionBarSubtitle() {
        if (getMessageThread().isPrivateThread()) {
            final User participant = getParticipant();
            final SpannableStringBuilder spannableStringBuilder;
            // Online means the participant allows showing online status and their id is in the
            // pusher's current online set. Otherwise the offline text is shown. Group threads get
            // a null subtitle.
            if (participant != null && participant.showOnline() && pusher.getOnlineUsers().contains(participant.getId())) {
                spannableStringBuilder = new SpannableStringBuilder("  " + getString(R.string.user_online));
                // The text starts with two spaces, and the first one is replaced by a dot image 10
                // dp square. At a density factor of 2 that is 20 px.
                int dotSize = (int) (U.getDP(getActivity()) * 10);
                Drawable drawable = getResources().getDrawable(R.drawable.online_status_active_no_border);
                drawable.setBounds(0, 0, dotSize, dotSize);
                final ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                spannableStringBuilder.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                spannableStringBuilder = new SpannableStringBuilder(getString(R.string.user_offline));
            }
            setActionBarSubtitle(spannableStringBuilder);
        } else {
            setActionBarSubtitle(null);
        }
    }

    @Override
    public void initUsersOnline(Set<com.pusher.client.channel.User> onlineUsers) {
        updateActionBarSubtitle();
    }

    @Override
    public void onUserOnline(com.pusher.client.channel.User user) {
        updateActionBarSubtitle();
    }

    @Override
    public void onUserOffline(com.pusher.client.channel.User user) {
        updateActionBarSubtitle();
    }

}
