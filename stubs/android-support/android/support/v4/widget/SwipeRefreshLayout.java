// Stand-in for the Android support library's SwipeRefreshLayout: a FrameLayout that starts a
// refresh when pulled down while its content is at the top, and draws a spinner while refreshing.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Extends FrameLayout here; the support library's extends ViewGroup and lays out only its one
 * content child.
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private int[] colors = {Color.BLACK};
    private float downY = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setColorSchemeResources(int... colorResIds) {
        if (colorResIds.length > 0) {
            colors = new int[colorResIds.length];
            for (int i = 0; i < colorResIds.length; i++) {
                colors[i] = getContext().getColor(colorResIds[i]);
            }
            invalidate();
        }
    }

    /** Shows or hides the spinner; does not call the listener. */
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing != refreshing) {
            this.refreshing = refreshing;
            invalidate();
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Whether the content can still scroll up; a pull starts a refresh only when it cannot. */
    public boolean canChildScrollUp() {
        return getChildCount() > 0 && getChildAt(0).canScrollVertically(-1);
    }

    /**
     * What a finished pull-down gesture does: when enabled, not refreshing and the content is at
     * its top, shows the spinner and calls the listener. Returns whether a refresh started.
     */
    public boolean pullToRefresh() {
        if (!isEnabled() || refreshing || canChildScrollUp()) {
            return false;
        }
        setRefreshing(true);
        if (listener != null) {
            listener.onRefresh();
        }
        return true;
    }

    private float pullDistance() {
        return 64 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled() || refreshing || canChildScrollUp()) {
            downY = -1;
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && downY >= 0) {
            // Only a clear downward drag is taken from the children, so taps still reach them.
            return event.getY() - downY > pullDistance() / 4;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return isEnabled();
        }
        if (action == MotionEvent.ACTION_UP && downY >= 0) {
            boolean pulledFarEnough = event.getY() - downY >= pullDistance();
            downY = -1;
            if (pulledFarEnough) {
                pullToRefresh();
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            downY = -1;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Only a still spinner is drawn, and only while refreshing, unlike the support library,
        // which spins it and moves it with the finger during a pull.
        if (refreshing) {
            // A round badge near the top centre with a three-quarter arc in the first scheme colour.
            float density = getResources().getDisplayMetrics().density;
            float radius = 20 * density;
            float cx = getWidth() / 2f;
            float cy = 16 * density + radius;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3 * density);
            paint.setColor(colors[0]);
            float r = radius / 2;
            canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), -90, 270, false, paint);
        }
    }
}
