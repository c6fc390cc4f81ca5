/*
 * Builds a list dialog of actions for one post: one entry per flag the post carries, then a delete
 * entry when the current school account may delete the post. A tapped flag is reported to the
 * listener's onFlag. The delete entry first opens a confirmation dialog, and only its positive
 * button calls onDelete. The list dialog is built in the constructor and shown later through show.
 */
package com.zallenex.schoolsapp.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.posts.Flag;
import com.zallenex.schoolsapp.api.models.posts.Post;
import com.zallenex.schoolsapp.utils.UserInfo;
import com.zallenex.schoolsapp.viewholders.post.BasePostViewHolder;

import java.util.List;

public class PostOptionsDialogHandler {
    private Context context;
    private AlertDialog alertDialog;
    BasePostViewHolder.PostEventListener listener;
    Post post;

    public PostOptionsDialogHandler(Context context, final Post post, final BasePostViewHolder.PostEventListener listener) {
        this.context = context;
        this.listener = listener;
        this.post = post;

        // Entry order matters: flag texts take positions 0 to flags.size()-1, and the delete
        // entry, if added, comes right after them.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter(context,
                android.R.layout.select_dialog_item);

        final List<Flag> flags = post.getFlags();
        if (flags != null) {
            for (Flag flag : post.getFlags()) {
                arrayAdapter.add(flag.getText());
            }
        }

        if (post.canBeDeletedByUser(UserInfo.getInstance(context).getUserAccountForSchool())) {
            arrayAdapter.add(context.getString(R.string.alertdialog_delete_post));
        }

        alertDialog = new AlertDialog.Builder(context)
                .setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        dialog.dismiss();
                        // Any position past the flags can only be the delete entry. For example,
                        // with two flags and delete allowed, positions 0 and 1 flag the post and
                        // position 2 asks to delete it. With a null flag list, every tap lands
                        // here.
                        if (flags != null && position < flags.size()) {
                            listener.onFlag(post, flags.get(position));
                        } else {
                            showDeletePostConfirmationAlertDialog();
                        }
                    }
                }).create();
    }

    public void show() {
        alertDialog.show();
    }

    final void showDeletePostConfirmationAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.alertdialog_delete_post_confirmation);
        // Deletion is requested only here, after the user confirms; cancel just closes the prompt.
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onDelete(post);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
