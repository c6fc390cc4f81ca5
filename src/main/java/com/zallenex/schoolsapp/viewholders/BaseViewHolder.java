/*
 * Base for list-item holders that pair one inflated view with the data object it shows. The
 * constructor gathers shared helpers and inflates the item view, tagging it with the holder.
 * bindView lets subclasses look up child views. Each bind goes through updateView(object, parent,
 * scrollState), which stores the object and scroll state before calling the subclass's
 * updateView(parent). The protected style helpers choose a font and color from a read flag.
 */
package com.zallenex.schoolsapp.viewholders;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.bus.BusProvider;
import com.zallenex.schoolsapp.interfaces.ViewHolderInterface;
import com.zallenex.schoolsapp.utils.TypefaceHelper;
import com.zallenex.schoolsapp.utils.UserInfo;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import org.ocpsoft.prettytime.PrettyTime;

public abstract class BaseViewHolder<T> implements ViewHolderInterface<T> {

    /**
     * Set on each bind before the subclass's updateView(parent) runs, which reads it.
     */
    public T object;
    public Resources resources;
    protected Picasso imageLoader;
    protected Bus bus;
    /**
     * Holds a value from the AbsListView.OnScrollListener SCROLL_STATE_ constants; shouldLoadImage
     * compares it with fling.
     */
    protected int scrollState;
    private PrettyTime prettyTime;
    private Typeface   normalFont;
    private Typeface   boldFont;
    /**
     * Zero when the one-argument constructor is used, so a subclass that uses that constructor
     * overrides inflateView instead of inflating this id.
     */
    protected final int itemResId;

    private final View     view;
    private UserInfo userInfo;

    public BaseViewHolder(Context context) {
        this(context, 0);
    }

    public BaseViewHolder(Context context, int itemResId)
    {
        this.itemResId = itemResId;

        resources   = context.getResources();
        prettyTime  = new PrettyTime();
        imageLoader = Picasso.with(context);
        userInfo    = UserInfo.getInstance(context);
        bus         = BusProvider.getInstance();
        normalFont  = TypefaceHelper.getRegularFont(context);
        boldFont    = TypefaceHelper.getBoldFont(context);

        // inflateView is called from this constructor, before subclass field initializers run. A
        // subclass field it assigns must not have an initializer, or that initializer would
        // overwrite it.
        view = inflateView(context, itemResId);

        // The tag lets code holding only the view get this holder back.
        view.setTag(this);
    }

    public View inflateView(Context context, int itemResId) {
        // Inflating with a null root means the layout's root view is not given layout params from
        // a parent.
        return LayoutInflater.from(context).inflate(itemResId, null);
    }

    @Override
    public void bindView() { /* Meant to be implemented by subclasses */ }
    @Override
    public View  getView()   { return view; }

    @Override
    public void updateView(T object, ViewGroup parent, int scrollState) {
        this.object = object;
        this.scrollState = scrollState;

        updateView(parent);
    }

    public void updateView(T object, ViewGroup parent) {
        // The idle scroll state is passed, so shouldLoadImage returns true.
        updateView(object, parent, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * The cast is unchecked; a wrong target type fails with ClassCastException where the result is
     * assigned.
     */
    public <V extends View> V findViewById(int viewId) {
        return (V) getView().findViewById(viewId);
    }

    protected abstract void updateView(ViewGroup parent);

    /**
     * Images are skipped only while the list is flinging. Every other state, including the default
     * idle state, loads them.
     */
    public boolean shouldLoadImage() {
        return this.scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public PrettyTime getPrettyTime() {
        return prettyTime;
    }

    public int getItemResId() {
        return itemResId;
    }

    public Picasso getImageLoader() {
        return imageLoader;
    }

    /**
     * Looks up the color for the read or unread id each time.
     */
    private void setTextColor(TextView textView, boolean isRead, int readColorId, int unreadColorId) {
        int color = isRead ? resources.getColor(readColorId) : resources.getColor(unreadColorId);
        textView.setTextColor(color);
    }

    /**
     * Read titles get the regular font and card_title_read color; unread titles get bold and
     * card_title_unread.
     */
    protected void setTitleProperties(TextView textView, boolean isRead) {
        setTitleProperties(textView, isRead, R.color.card_title_unread);
    }

    protected void setTitleProperties(TextView textView, boolean isRead, int unreadColorId) {
        Typeface typeface = isRead ? normalFont : boldFont;
        textView.setTypeface(typeface);

        setTextColor(textView, isRead, R.color.card_title_read, unreadColorId);
    }

    /**
     * Same font rule as titles, using the card_subtext colors.
     */
    protected void setSubtextProperties(TextView textView, boolean isRead) {
        Typeface typeface = isRead ? normalFont : boldFont;
        textView.setTypeface(typeface);

        setTextColor(textView, isRead, R.color.card_subtext_read, R.color.card_subtext_unread);
    }

    protected void setSubtextProperties(TextView textView, boolean isRead, int unreadColorId) {
        Typeface typeface = isRead ? normalFont : boldFont;
        textView.setTypeface(typeface);

        setTextColor(textView, isRead, R.color.card_subtext_read, unreadColorId);
    }

    /**
     * Like setTitleProperties, but unread titles are sky blue.
     */
    protected void setCardTitleProperties(TextView textView, boolean isRead)
    {
        Typeface typeface = isRead ? normalFont : boldFont;
        textView.setTypeface(typeface);

        setTextColor(textView, isRead, R.color.card_title_read, R.color.sky_blue);
    }

    /**
     * The font is always regular; only the color depends on the read state.
     */
    protected void setCardSubtextProperties(TextView textView, boolean isRead)
    {
        Typeface typeface = normalFont;
        textView.setTypeface(typeface);

        setTextColor(textView, isRead, R.color.card_subtext_read, R.color.card_subtext_unread);
    }
}
