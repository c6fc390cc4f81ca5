/*
 * Turns a paging list into a feed of posts: the adapter's create listener builds a FeedViewHolder
 * for every row and gives each one the listener returned by getPostEventListener. That listener
 * keeps the shared post-event behaviour and adds one step: after the base delete handling runs,
 * the deleted post is also removed from this fragment's adapter. Subclasses supply the item type
 * and the paging.
 */
package com.zallenex.schoolsapp.fragments;

import com.zallenex.schoolsapp.adapters.ArrayViewHolderAdapter;
import com.zallenex.schoolsapp.api.models.posts.Post;
import com.zallenex.schoolsapp.fragments.paging.BottomPagingListFragment;
import com.zallenex.schoolsapp.interfaces.ViewHolderInterface;
import com.zallenex.schoolsapp.utils.SimpleFeedPostEventListener;
import com.zallenex.schoolsapp.viewholders.post.BasePostViewHolder;
import com.zallenex.schoolsapp.viewholders.post.FeedViewHolder;

import java.util.List;

public abstract class FeedFragment<T> extends BottomPagingListFragment<T> {
	@Override
	public ArrayViewHolderAdapter<T> getAdapter(Class<? extends ViewHolderInterface<T>> clazz, List<T> list) {
		ArrayViewHolderAdapter<T> adapter = new ArrayViewHolderAdapter<>(getActivity(), list);
		adapter.setOnCreateViewHolderListener(new ArrayViewHolderAdapter.OnCreateViewHolderListener() {
			@Override
			public ViewHolderInterface createViewHolder(int viewType) {
				FeedViewHolder feedViewHolder = new FeedViewHolder(getActivity());
				feedViewHolder.setPostEventListener(getPostEventListener());
				return feedViewHolder;
			}
		});
		return adapter;
	}

	/**
	 * Called once per created holder, so each row gets its own listener instance; subclasses can
	 * override this to change how post events are handled.
	 */
	protected BasePostViewHolder.PostEventListener getPostEventListener() {
		return new SimpleFeedPostEventListener(getActivity()) {
			@Override
			public void onDelete(Post post) {
				// The base delete handling runs first; only then is the row removed from the list
				// shown here.
				super.onDelete(post);
				((ArrayViewHolderAdapter) getAdapter()).remove(post);
			}
		};
	}
}
