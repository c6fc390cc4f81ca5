/*
 * Shows a row of five clickable tabs and tracks which one is activated. After inflation,
 * onFinishInflate registers each tab in the TabList map, which gives it the default icon tint and
 * a click listener that calls selectTab. selectTab moves the activated state and the accent tint
 * from the previous tab to the new one, then notifies the optional OnTabSelectListener.
 */
package com.zallenex.schoolsapp.views.bottom_bar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zallenex.schoolsapp.R;

import java.util.HashMap;

public class BottomBar extends LinearLayout {

    /**
     * The resource id of the tab with a highlighted color
     */
    private int activatedTabResId = R.id.tab_feed;

    /**
     * Icon colors for the activated and the default state
     */
    private ColorStateList iconColorStateList;

    /**
     * The tabs of the bar, keyed by resource id
     */
    private TabList tabs = new TabList();

    private OnTabSelectListener onTabSelectListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.bottom_bar, this, true);

        // The activated state comes before the empty state set, which matches any state, so
        // activated views get the accent color and all others get black_25.
        iconColorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_activated},
                        new int[]{}
                },
                new int[]{
                        ContextCompat.getColor(context, R.color.accent),
                        ContextCompat.getColor(context, R.color.black_25)
                }
        );
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the constructor has inflated bottom_bar into this view, so findViewById in
        // addTab can find each tab.
        tabs.addTab(R.id.tab_feed);
        tabs.addTab(R.id.tab_directory);
        tabs.addTab(R.id.tab_roommates);
        tabs.addTab(R.id.tab_messages);
        tabs.addTab(R.id.tab_grid);
    }

    public void setOnTabSelectListener(OnTabSelectListener onTabSelectListener) {
        this.onTabSelectListener = onTabSelectListener;
    }

    public void hideTab(int tabId) {
        findViewById(tabId).setVisibility(View.GONE);
    }

    public void toggleMessagesBadge(int messagesCount) {
        // A count of zero or below hides the badge.
        int visibility = (messagesCount > 0) ? View.VISIBLE : View.GONE;
        findViewById(R.id.tab_messages_badge).setVisibility(visibility);
    }

    private void setColorStateListForIcon(ViewGroup tab, int colorId) {
        ImageView iconView = (ImageView) tab.getChildAt(0);
        iconView.setColorFilter(ContextCompat.getColor(getContext(), colorId));
    }

    public void selectTab(int tabId) {
        // tabId must be one of the registered ids; otherwise newTab is null and its setActivated
        // call below throws.
        ViewGroup newTab = tabs.get(tabId);

        // Deactivate the previous tab before activating the new one, so reselecting the current
        // tab leaves it activated.
        tabs.get(activatedTabResId).setActivated(false);
        setColorStateListForIcon(tabs.get(activatedTabResId), R.color.black_25);
        newTab.setActivated(true);

        activatedTabResId = tabId;
        setColorStateListForIcon(newTab, R.color.accent);

        // The listener is called on every selection, including a reselect of the already active
        // tab.
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(tabId);
        }
    }

    public interface OnTabSelectListener {
        void onTabSelected(int tabId);
    }

    /**
     * Stores the tabs in a map with the resource id as key
     */
    class TabList extends HashMap<Integer, ViewGroup> {
        private TabList() {
        }

        /**
         * Registering the same id twice replaces its map entry and its click listener.
         */
        public void addTab(final int tabId) {
            ViewGroup tab = (ViewGroup) findViewById(tabId);
            setColorStateListForIcon(tab, R.color.black_25);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(tabId);
                }
            });

            put(tabId, tab);
        }
    }
}
