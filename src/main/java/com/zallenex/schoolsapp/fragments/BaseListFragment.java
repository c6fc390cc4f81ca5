/*
 * Provides a reusable list screen: subclasses supply the items, the row view-holder class and a
 * retry action, and this base class connects a ListView to an adapter, a loading indicator and an
 * empty panel with a retry button. onCreateView inflates the loading and empty panels once, then
 * inflates the list layout. onViewCreated then runs initialize, finds the ListView, styles it,
 * attaches the two panels as headers or footers, builds the adapter, and hooks up item clicks and
 * the retry button. The panels stay inside the list and are shown or hidden by toggling their
 * child views, so the list's header count never changes.
 */
package com.zallenex.schoolsapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.adapters.ArrayViewHolderAdapter;
import com.zallenex.schoolsapp.interfaces.ViewHolderInterface;

import java.util.List;

public abstract class BaseListFragment<T> extends SchoolsBaseFragment {
	private static final String TAG = BaseListFragment.class.getSimpleName();

	private ListView listView;
	private ArrayViewHolderAdapter<T> adapter;
	private View loadingView;
	private View emptyView;
	/**
	 * Read only by updateListViewStyle during onViewCreated, so setIsCardLayout has to be called
	 * before the view is created to have any effect.
	 */
	private boolean isCardLayout = false;
	/**
	 * Called once in onViewCreated, and its result becomes the adapter's data.
	 */
	public abstract List<T> getObjects();

	/**
	 * True places the loading and empty panels below the items as footers; false places them above
	 * the items as headers.
	 */
	public abstract boolean showLoadingAsFooterView();

	/**
	 * Invoked by the empty panel's retry button, after the empty text has been hidden and the
	 * loading indicator shown.
	 */
	public abstract void retryRequest();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The null checks make later calls on the same fragment instance reuse the existing panels
		// instead of inflating new ones.
		if (loadingView == null) {
			loadingView = inflater.inflate(R.layout.loading_view, null);
		}
		if (emptyView == null) {
			emptyView = inflater.inflate(R.layout.empty_view, null);
		}
		// Starts with the empty text and retry button hidden, so the panel takes no space until a
		// subclass reports an empty result.
		hideEmptyContentView();
		return inflateContentView(inflater);
	}

	/**
	 * Subclasses may return their own layout, but it must contain a ListView that
	 * getListView(View) can find, or onViewCreated throws.
	 */
	public View inflateContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_list, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs before the adapter is built, so subclasses can prepare any state that getObjects or
		// getViewHolderClass depend on.
		initialize();
		listView = getListView(view);
		if (listView == null) {
			throw new RuntimeException("ListView must not be null");
		}
		updateListViewStyle(listView);
		// The panels are added before setAdapter is called; older platform versions of ListView
		// reject headers that are added after an adapter is set.
		addHeaderAndFooterViews(listView);

		adapter = getAdapter(getViewHolderClass(), getObjects());
		if (adapter == null) {
			throw new RuntimeException("ArrayViewHolderAdapter in BaseListFragment must not be null.");
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The raw position counts the header panels. Clicks on the panels map to null and
				// are ignored.
				T t = getAdapterItemAtListPosition(position);
				if (t != null) {
					onListItemClick(t);
				}
			}
		});
		// The indicator starts hidden; it appears once showLoadingView is called.
		hideLoadingView();
		emptyView.findViewById(R.id.empty_view_retry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry clears the empty message, shows the indicator, then asks the subclass to
				// fetch the data again.
				hideEmptyContentView();
				showLoadingView();
				retryRequest();
			}
		});
	}

	public void initialize() {
	}

	public Class<? extends ViewHolderInterface<T>> getViewHolderClass() {
		return null;
	}

	/**
	 * Example: with both panels as headers, headerViews is 2, so list position 2 returns adapter
	 * item 0, and positions 0 and 1 return null. Null is also returned for positions past the
	 * adapter's end, or once the fragment is detached from its activity.
	 */
	protected T getAdapterItemAtListPosition(int position) {
		int headerViews = listView.getHeaderViewsCount();
		if (position >= headerViews && adapter.getCount() > position - headerViews && getActivity() != null) {
			return adapter.getItem(position - headerViews);
		}
		return null;
	}

	private static void setVisibility(View view, boolean visible) {
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void showLoadingView() {
		setLoadingViewVisible(true);
	}

	public void hideLoadingView() {
		setLoadingViewVisible(false);
	}

	/**
	 * Only the indicator inside the panel is toggled. Showing it also hides the empty message, so
	 * the two are never visible together.
	 */
	private void setLoadingViewVisible(boolean visible) {
		if (loadingView != null) {
			setVisibility(loadingView.findViewById(R.id.loading_indicator), visible);
		}
		if (visible) {
			hideEmptyContentView();
		}
	}

	public boolean isLoadingViewVisible() {
		return loadingView != null && loadingView.findViewById(R.id.loading_indicator).getVisibility() == View.VISIBLE;
	}

	public boolean isEmptyViewVisible() {
		return emptyView != null && emptyView.findViewById(R.id.empty_view_retry).getVisibility() == View.VISIBLE;
	}

	public boolean isListViewContentEmpty() {
		return adapter != null && adapter.isEmpty();
	}

	final void hideEmptyContentView() {
		if (emptyView != null) {
			setVisibility(emptyView.findViewById(R.id.empty_view_text), false);
			setVisibility(emptyView.findViewById(R.id.empty_view_retry), false);
		}
	}

	/**
	 * The text is always set, but it only shows when the adapter has no items. The retry button
	 * follows retryVisible whatever the item count.
	 */
	private void showEmptyViewIfNecessary(int stringId, boolean retryVisible) {
		if (emptyView != null) {
			TextView emptyViewTextView = (TextView) emptyView.findViewById(R.id.empty_view_text);
			emptyViewTextView.setText(stringId);
			setVisibility(emptyViewTextView, isListViewContentEmpty());
			setVisibility(emptyView.findViewById(R.id.empty_view_retry), retryVisible);
		}
	}

	public void showEmptyContentViewIfNecessary(int stringId) {
		showEmptyViewIfNecessary(stringId, true);
	}

	public void showEmptyContentViewNoRetryIfNecessary(int stringId) {
		showEmptyViewIfNecessary(stringId, false);
	}

	public ListView getListView() {
		return listView;
	}

	public ListView getListView(View view) {
		return (ListView) view.findViewById(R.id.fragment_list);
	}

	public ArrayViewHolderAdapter<T> getAdapter(Class<? extends ViewHolderInterface<T>> viewHolderClass, List<T> objects) {
		return new ArrayViewHolderAdapter<>(getActivity(), objects, viewHolderClass);
	}

	public ArrayViewHolderAdapter<T> getAdapter() {
		return adapter;
	}

	/**
	 * Requires onViewCreated to have already built the adapter.
	 */
	public void updateAdapter() {
		adapter.notifyDataSetChanged();
	}

	public void onListItemClick(final T t) {
	}

	public void setIsCardLayout(boolean cardLayout) {
		isCardLayout = cardLayout;
	}

	public boolean isCardLayout() {
		return isCardLayout;
	}

	/**
	 * Dividers next to the header and footer panels are always turned off. Card mode also removes
	 * the background and the item dividers, and adds bottom padding that the items can scroll into
	 * because clipping to padding is off.
	 */
	public void updateListViewStyle(final ListView listView) {
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);

		if (isCardLayout) {
			listView.setBackgroundResource(R.color.transparent);
			listView.setDividerHeight(0);
			listView.setDivider(null);
			listView.setClipToPadding(false);
			listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(), listView.getPaddingRight(),
			        getResources().getDimensionPixelSize(R.dimen.margin_2));
		}
	}

	public void addHeaderAndFooterViews(final ListView listView) {
		// In both branches the loading panel is added before the empty panel, so it sits above the
		// empty panel.
		if (showLoadingAsFooterView()) {
			listView.addFooterView(loadingView);
			listView.addFooterView(emptyView);
		} else {
			listView.addHeaderView(loadingView);
			listView.addHeaderView(emptyView);
		}
	}
}
