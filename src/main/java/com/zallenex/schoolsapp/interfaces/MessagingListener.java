/*
 * Contract for a message thread host: it stores the current thread, blocks, unblocks or removes
 * members, handles the members and add-members clicks, and adds members by user ID.
 */
package com.zallenex.schoolsapp.interfaces;

import com.zallenex.schoolsapp.api.models.messages.MessageThread;
import com.zallenex.schoolsapp.api.models.user.User;

import java.util.List;

public interface MessagingListener {

    void setMessageThread(MessageThread messageThread);

    MessageThread getMessageThread();

    void blockMember(User member);

    void unblockMember(User member);

    void removeMember(User member);

    void membersOnClick();

    void addMembersOnClick();

    void addMembers(List<Long>userIds);
}
