/*
 * Feeds a school feed of mixed items into three row kinds, chosen by each item's kind string:
 * roommate finder, poll, and post for everything else. getItemViewType maps the item to a type
 * constant, and the creation listener turns that type into the matching holder, so the two stay in
 * step. Only post holders get the event listener passed in.
 */
package com.zallenex.schoolsapp.adapters;

import android.content.Context;

import com.zallenex.schoolsapp.interfaces.PseudoItemable;
import com.zallenex.schoolsapp.interfaces.ViewHolderInterface;
import com.zallenex.schoolsapp.utils.StringHelper;
import com.zallenex.schoolsapp.viewholders.BaseViewHolder;
import com.zallenex.schoolsapp.viewholders.PollViewHolder;
import com.zallenex.schoolsapp.viewholders.RoommateFinderViewHolder;
import com.zallenex.schoolsapp.viewholders.post.BasePostViewHolder;
import com.zallenex.schoolsapp.viewholders.post.FeedViewHolder;

import java.util.List;

public class SchoolFeedAdapter extends ArrayViewHolderAdapter<PseudoItemable> {

    public static final int VIEW_TYPE_POST = 0;
    public static final int VIEW_TYPE_ROOMMATE_FINDER = 1;
    public static final int VIEW_TYPE_POLL = 2;

    public SchoolFeedAdapter(Context context, List<PseudoItemable> items, final BasePostViewHolder.PostEventListener listener) {
        super(context, items);

        setOnCreateViewHolderListener(new OnCreateViewHolderListener() {
            @Override
            public ViewHolderInterface createViewHolder(int position) {
                BaseViewHolder viewHolder;
                // Example: an item of kind "poll" gives type 2 and so a PollViewHolder, while an
                // unknown kind gives 0 and a FeedViewHolder.
                switch (getItemViewType(position)) {
                    case VIEW_TYPE_ROOMMATE_FINDER:
                        viewHolder = new RoommateFinderViewHolder(getContext());
                        break;
                    case VIEW_TYPE_POLL:
                        viewHolder = new PollViewHolder(getContext());
                        break;
                    default:
                        viewHolder = new FeedViewHolder(getContext());
                        ((FeedViewHolder)viewHolder).setPostEventListener(listener);
                        break;
                }
                return viewHolder;
            }
        });
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        PseudoItemable item = getItem(position);
        // Any kind other than these two strings falls through to a post row.
        if (StringHelper.areEqual(item.getKind(), "roommate_finder")) {
            return VIEW_TYPE_ROOMMATE_FINDER;
        } else if (StringHelper.areEqual(item.getKind(), "poll")) {
            return VIEW_TYPE_POLL;
        }
        return VIEW_TYPE_POST;
    }
}
