/*
 * Parses the conversation from JSON, taken from saved state or else the launch intent, before the
 * base onCreate builds and commits the hosted fragment. Each member action opens a dialog and then
 * calls the private API. Replies that return a thread go through onMessageThreadChanged, which
 * stores the thread, rebuilds the options menu and asks a BaseFragment to refresh its title. Block
 * and unblock replies only flip the flag on the local User, so the thread itself stays as it was.
 */
package com.zallenex.schoolsapp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.adapters.ArrayViewHolderAdapter;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.models.UserSearchPagingList;
import com.zallenex.schoolsapp.api.models.messages.MessageThread;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.fragments.BaseFragment;
import com.zallenex.schoolsapp.fragments.messaging.MessageFragment;
import com.zallenex.schoolsapp.interfaces.MessagingListener;
import com.zallenex.schoolsapp.interfaces.ViewHolderInterface;
import com.zallenex.schoolsapp.models.StringMap;
import com.zallenex.schoolsapp.viewholders.message.MemberViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One conversation: hosts MessageFragment for the thread passed as JSON in "key_message_thread"
 * (MessageThread.getIntent), and handles its members: the list, adding, removing, blocking and
 * renaming.
 */
public class GroupMessagingActivity extends LaunchFragmentActivity implements MessagingListener {

    /**
     * Used both as the launch extra and as the saved-state key, so either source yields the same
     * JSON.
     */
    public static final String KEY_MESSAGE_THREAD = "key_message_thread";

    /**
     * Current thread. setMessageThread ignores null, so after onCreate it is replaced only by
     * non-null server replies.
     */
    private MessageThread messageThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state wins over the intent, so a recreated screen keeps a thread changed after
        // launch (renamed, members added) instead of the original extra.
        String json = savedInstanceState != null ? savedInstanceState.getString(KEY_MESSAGE_THREAD)
                : getIntent().getStringExtra(KEY_MESSAGE_THREAD);
        // Must come before super.onCreate, because the base onCreate creates and commits the
        // fragment, which may then ask for the thread.
        messageThread = MessageThread.createFromJson(gson, json);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written back as JSON under the same key that onCreate reads first.
        outState.putString(KEY_MESSAGE_THREAD, gson.toJson(messageThread));
    }

    @Override
    public Fragment getFragment() {
        // Overrides the base lookup of a fragment class in the intent. The base still passes the
        // intent's extras, which include the thread JSON, as its arguments.
        return new MessageFragment();
    }

    @Override
    public void setMessageThread(MessageThread messageThread) {
        // A null reply keeps the previous thread, so getMessageThread goes on returning the last
        // known one.
        if (messageThread != null) {
            this.messageThread = messageThread;
        }
    }

    @Override
    public MessageThread getMessageThread() {
        return messageThread;
    }

    /**
     * The thread came back from the server changed: the title, the menu and the list of members.
     */
    private void onMessageThreadChanged(MessageThread thread) {
        setMessageThread(thread);
        // Forces the options menu to be created again against the new thread.
        invalidateOptionsMenu();
        // Only a BaseFragment offers updateTitle; null or any other fragment is skipped.
        Fragment fragment = getExistingFragment();
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).updateTitle();
        }
    }

    //----------------------------------------------------------------------------------------------
    // Members
    //----------------------------------------------------------------------------------------------

    @Override
    public void membersOnClick() {
        final ArrayViewHolderAdapter<User> adapter = new ArrayViewHolderAdapter<>(this, messageThread.getParticipants());
        adapter.setOnCreateViewHolderListener(new ArrayViewHolderAdapter.OnCreateViewHolderListener() {
            @Override
            public ViewHolderInterface createViewHolder(int position) {
                // Every row gets a chevron; the owner check decides whether a row is marked as the
                // owner's.
                return new MemberViewHolder(GroupMessagingActivity.this, new MemberViewHolder.MemberViewListener() {
                    @Override
                    public void onClick(User user) {
                        showMemberOptions(user);
                    }

                    @Override
                    public boolean shouldShowChevron(User user) {
                        return true;
                    }

                    @Override
                    public boolean isOwner(User user) {
                        return isThreadOwner(user);
                    }
                });
            }
        });
        new AlertDialog.Builder(this)
                .setTitle(R.string.members)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A tap on a row hands the User at that position to onUserClick.
                        onUserClick(adapter.getItem(which));
                    }
                })
                .setPositiveButton(R.string.add_members, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addMembersOnClick();
                    }
                })
                .setNeutralButton(R.string.rename_conversation, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        renameOnClick();
                    }
                })
                .show();
    }

    private boolean isThreadOwner(User user) {
        // A thread without an owner makes this false for everyone, including the signed-in user.
        return messageThread.getOwner() != null && messageThread.getOwner().getId() == user.getId();
    }

    /**
     * Only the owner may remove others; anyone may block or unblock.
     */
    private void showMemberOptions(final User member) {
        // The same list that fills the dialog is read back in onClick to map the tapped index to
        // an action.
        final List<String> options = new ArrayList<>();
        // Checks whether the signed-in user owns the thread, not the member who was tapped.
        if (isThreadOwner(getUserProfile())) {
            options.add(getString(R.string.remove_member));
        }
        // Example: the owner tapping an unblocked member sees [remove, block]; a non-owner sees
        // only [block].
        options.add(getString(member.isBlocked() ? R.string.unblock_member : R.string.block_member));
        new AlertDialog.Builder(this)
                .setTitle(member.getDisplayName())
                .setItems(options.toArray(new String[options.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String option = options.get(which);
                        // Matched by label rather than index, since index 0 is "remove" only for
                        // the owner. Any other label is the block toggle, which the member's
                        // current flag resolves.
                        if (option.equals(getString(R.string.remove_member))) {
                            removeMember(member);
                        } else if (member.isBlocked()) {
                            unblockMember(member);
                        } else {
                            blockMember(member);
                        }
                    }
                })
                .show();
    }

    /**
     * Offers the school's students who are not in the conversation yet.
     */
    @Override
    public void addMembersOnClick() {
        // Ids left out of the search: the signed-in user plus every current participant.
        List<Long> omit = new ArrayList<>();
        omit.add(getUserProfile().getId());
        for (User user : messageThread.getParticipants()) {
            omit.add(user.getId());
        }
        // The picker offers only the users in this one response; no further page is requested.
        ApiProvider.getPrivateApi().getUserSearchList(new StringMap(), omit, null, new ActivityCallback<UserSearchPagingList>(this) {
            @Override
            public void success(UserSearchPagingList list) {
                final List<User> users = list.getList();
                String[] names = new String[users.size()];
                for (int i = 0; i < users.size(); i++) {
                    names[i] = users.get(i).getDisplayName();
                }
                // Indexed in parallel with names and users; the multi-choice listener keeps it in
                // step with the ticks.
                final boolean[] checked = new boolean[users.size()];
                new AlertDialog.Builder(GroupMessagingActivity.this)
                        .setTitle(R.string.add_members)
                        .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                checked[which] = isChecked;
                            }
                        })
                        .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Example: three users with checked [true, false, true] send the
                                // ids of users 0 and 2.
                                List<Long> userIds = new ArrayList<>();
                                for (int i = 0; i < users.size(); i++) {
                                    if (checked[i]) {
                                        userIds.add(users.get(i).getId());
                                    }
                                }
                                // Nothing ticked sends no request.
                                if (!userIds.isEmpty()) {
                                    addMembers(userIds);
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        });
    }

    @Override
    public void addMembers(List<Long> userIds) {
        // The thread in the reply replaces the local one, so the members list is current the next
        // time it opens.
        ApiProvider.getPrivateApi().addUsersToMessageThread(messageThread.getId(), userIds, new ActivityCallback<MessageThread>(this) {
            @Override
            public void success(MessageThread thread) {
                onMessageThreadChanged(thread);
            }
        });
    }

    @Override
    public void removeMember(User member) {
        // The API takes a list, so the single member is wrapped in a one-element list.
        ApiProvider.getPrivateApi().removeUsersFromMessageThread(messageThread.getId(), Arrays.asList(member.getId()), new ActivityCallback<MessageThread>(this) {
            @Override
            public void success(MessageThread thread) {
                onMessageThreadChanged(thread);
            }
        });
    }

    @Override
    public void blockMember(final User member) {
        ApiProvider.getPrivateApi().blockUser(member.getId(), new ActivityCallback<Object>(this) {
            @Override
            public void success(Object response) {
                // Only the local flag changes. showMemberOptions reads it, so the next menu for
                // this member offers unblock.
                member.setBlocked(true);
            }
        });
    }

    @Override
    public void unblockMember(final User member) {
        ApiProvider.getPrivateApi().unblockUser(member.getId(), new ActivityCallback<Object>(this) {
            @Override
            public void success(Object response) {
                member.setBlocked(false);
            }
        });
    }

    /**
     * Asks for a new title in a text field that starts with the current one.
     */
    private void renameOnClick() {
        final EditText editText = new EditText(this);
        editText.setHint(R.string.conversation_name_hint);
        editText.setText(messageThread.getTitle());
        new AlertDialog.Builder(this)
                .setTitle(R.string.rename_conversation)
                .setView(editText)
                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> params = new HashMap<>();
                        params.put("title", editText.getText().toString());
                        ApiProvider.getPrivateApi().updateMessageThread(messageThread.getId(), params, new ActivityCallback<MessageThread>(GroupMessagingActivity.this) {
                            @Override
                            public void success(MessageThread thread) {
                                onMessageThreadChanged(thread);
                                // Set only after the server accepts the rename, so the starting
                                // screen gets RESULT_OK only for a completed change.
                                setResult(RESULT_OK);
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
