/*
 * Shows a typing indicator: an inflated chat-bubble layout with an optional avatar, with three
 * dots drawn over it. While running, run reposts itself every 300 ms and moves currentFrame
 * through 1, 2, 3 and back to 1. dispatchDraw paints the matching dot in the action color and the
 * others in the default color. stop resets the frame to 0, which highlights no dot, and removes
 * the pending callback.
 */
package com.zallenex.schoolsapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.utils.U;
import com.zallenex.schoolsapp.views.avatar.AvatarImageView;

public class TypingAnimatableView extends FrameLayout implements Animatable, Runnable {

    private static final int NUM_FRAMES = 3;
    private int actionColor, defaultColor;
    private float dp;
    private Paint paint;
    private int currentFrame;
    private View chatBubbleView;
    private AvatarImageView avatarImageView;
    boolean isRunning = false;

    public TypingAnimatableView(Context context) {
        super(context);
        dp = U.getDP(context);
        ViewGroup layout = ((ViewGroup) LayoutInflater.from(context).inflate(R.layout.list_item_message_typing, this));
        chatBubbleView = layout.findViewById(R.id.message_typing);
        avatarImageView = (AvatarImageView) layout.findViewById(R.id.message_avatar);
        setWillNotDraw(false);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the dots land on top of the bubble.
        super.dispatchDraw(canvas);
        // The Paint and both colors are created on the first draw and reused afterwards.
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            defaultColor = getResources().getColor(R.color.typing_indicator_default);
            actionColor = getResources().getColor(R.color.typing_indicator_action);
        }
        for (int i = 0; i < NUM_FRAMES; i++) {
            paint.setColor(((i + 1) == currentFrame) ? actionColor : defaultColor);
            drawCircle(canvas, paint, i);
        }
    }

    private void drawCircle(Canvas canvas, Paint paint, int index) {
        float left = (chatBubbleView == null) ? 0 : chatBubbleView.getLeft();
        // Dot i is centered 15 dp times (i + 1) right of the bubble's left edge and 4 dp below the
        // vertical middle, with a 5 dp radius. With dp 2 the dots sit at left + 30, 60 and 90
        // pixels.
        canvas.drawCircle(left + (index + 1) * 15 * dp, canvas.getHeight() / 2 + 4 * dp, 5 * dp, paint);
    }

    @Override
    public void start() {
        // Prevents a second self-posting callback chain when start is called again, as show does
        // on every call.
        if (!isRunning()) {
            isRunning = true;
            run();
        }
    }

    @Override
    public void stop() {
        currentFrame = 0;
        isRunning = false;
        removeCallbacks(this);
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void run() {
        currentFrame = (currentFrame == NUM_FRAMES) ? 1 : currentFrame + 1;
        postInvalidate();
        postDelayed(this, 300);
    }

    public void hide() {
        stop();
        getChildAt(0).setVisibility(View.GONE);

    }

    public void show(User userTyping) {
        start();
        getChildAt(0).setVisibility(View.VISIBLE);
        if (userTyping == null)
            avatarImageView.setVisibility(View.GONE);
        else {
            avatarImageView.setVisibility(View.VISIBLE);
            avatarImageView.load(userTyping);
        }
    }
}
