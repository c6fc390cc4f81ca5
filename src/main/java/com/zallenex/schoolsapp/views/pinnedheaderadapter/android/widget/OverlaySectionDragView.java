/*
 * Overlays a view with a touch strip along its right edge for picking a section by dragging. A
 * press inside the strip starts a drag. Each move turns the finger's height into a section index,
 * tells the SectionAdapter to position that section's header, and fetches a pop-up view for it.
 * onDraw then paints that pop-up beside the strip, level with the finger, until the finger lifts.
 */
package com.zallenex.schoolsapp.views.pinnedheaderadapter.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zallenex.schoolsapp.utils.U;

/*************************************************************************************************
 * Simple View for showing the scrolling to a section
 *************************************************************************************************/
public class OverlaySectionDragView extends RelativeLayout {

    /**
     * Both sizes are multiplied by U.getDP in init; the pop-up offset is counted from the right
     * edge and includes the strip width.
     */
    private final static int SIDEBAR_WIDTH = 30;
    private final static int POP_UP_VIEW_OFFSET = 60;

    private SectionAdapter mSectionAdapter;

    private boolean mIsDragging;

    private View mPopUpView;

    private Paint mPaintFill;
    private Paint mPaintStroke;
    private Paint mPaintText;

    private float mY;

    private int mSideBarWidth;
    private int mPopUpViewOffset;

    public OverlaySectionDragView(Context context) {
        super(context);
        init();

    }

    private void init() {
        // ViewGroups skip onDraw by default; without this call the pop-up would never be painted.
        setWillNotDraw(false);

        mIsDragging = false;
        mPaintFill = new Paint();
        mPaintFill.setAntiAlias(true);
        mPaintFill.setColor(Color.BLUE);
        mPaintStroke = new Paint();
        mPaintStroke.setAntiAlias(true);
        mPaintStroke.setColor(Color.BLACK);
        mPaintText = new Paint();
        mPaintText.setAntiAlias(true);
        mPaintText.setColor(Color.WHITE);
        mPaintText.setTextSize(50);
        mPaintText.setTextAlign(Paint.Align.CENTER);
        mSideBarWidth = (int) (SIDEBAR_WIDTH * U.getDP(getContext()));
        mPopUpViewOffset = (int) (POP_UP_VIEW_OFFSET * U.getDP(getContext()) + mSideBarWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (mIsDragging) {
            if (mPopUpView != null) {
                canvas.save();
                // Puts the pop-up's right edge mPopUpViewOffset left of this view's right edge and
                // centers it on the finger, clamped to the view. For example, with height 1000 and
                // a 100-high pop-up, a finger at 20 gives -30, raised to 0, and a finger at 990
                // gives 940, lowered to 900.
                final float X = getWidth() - mPopUpViewOffset - mPopUpView.getWidth();
                float Y = mY - mPopUpView.getHeight() / 2;
                if (Y < 0) {
                    Y = 0;
                }
                if (Y + mPopUpView.getHeight() > getHeight()) {
                    Y = getHeight() - mPopUpView.getHeight();
                }
                canvas.translate(X, Y);
                canvas.clipRect(0, 0, mPopUpView.getWidth(), mPopUpView.getHeight());
                mPopUpView.draw(canvas);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        /*
         * ACTION_DOWN
         */
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && motionEvent.getX() >= getWidth() - mSideBarWidth) {
            // Returning true claims the gesture so later move and up events arrive here; a press
            // outside the strip falls through to the default handling.
            mIsDragging = true;
            return true;
        } else
            /*
             * ACTION_UP
             */
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                mIsDragging = false;
                invalidate();
                return super.onTouchEvent(motionEvent);
            } else
                /*
                 * ACTION_MOVE
                 */
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    mY = 0;

                    if (mSectionAdapter != null) {
                        mIsDragging = true;
                        final int NUM_SECTIONS = mSectionAdapter.getNumberOfSections();
                        // Each section gets an equal slice of the height. With height 1000 and 4
                        // sections a slice is 250, so y 620 selects section 2, while y -300 and y
                        // 1000 are clamped to 0 and 3.
                        final float SECTION_HEIGHT = ((float) getHeight()) / ((float) NUM_SECTIONS);
                        mY = motionEvent.getY();
                        int section = (int) (mY / SECTION_HEIGHT);
                        if (section < 0) {
                            section = 0;
                        }
                        if (section >= NUM_SECTIONS) {
                            section = NUM_SECTIONS - 1;
                        }
                        mSectionAdapter.setSectionHeaderPosition(section);
                        View view = mSectionAdapter.getSidebarPopUpView(section, mPopUpView, null);
                        // The pop-up is added as a child so it is measured and laid out, but made
                        // invisible so the normal child pass does not draw it. Only the first
                        // non-null view is added; the current one is passed back as convertView
                        // for reuse.
                        if (mPopUpView == null && view != null) {
                            view.setVisibility(View.INVISIBLE);
                            addView(view);
                        }
                        mPopUpView = view;
                        invalidate();
                        return true;

                    } else {
                        // Without an adapter a move cannot pick a section, so any drag ends.
                        mIsDragging = false;
                    }
                }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Provides the Sidebar popUp views
     */
    public interface OverlaySectionDrag {
        public View getSidebarPopUpView(int position, View convertView, ViewGroup parent);
    }

    public void setSectionAdapter(SectionAdapter adapter) {
        if (adapter instanceof SectionAdapter) {
            mSectionAdapter = adapter;
        } else {
            throw new IllegalArgumentException("The adapter needds to be of type " + SectionAdapter.class + " and is " + adapter.getClass());
        }
    }
}
