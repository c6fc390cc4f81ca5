/*
 * Builds one square, colored menu tile with a title, an icon and a count badge, and can post a bus
 * event when it is tapped. The constructor that takes an event delegates to the plain one for
 * inflation and then adds the click listener. onLayout keeps the tile square by setting its width
 * to its height after each layout.
 */
package com.zallenex.schoolsapp.views.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.bus.BusProvider;
import com.zallenex.schoolsapp.bus.Event.ClickEvent.SidebarClickEvent;
import com.zallenex.schoolsapp.views.TileDrawable;

public class MenuTileView extends LinearLayout {

    private View tileParent;
    private TextView tileBadgeView;

    public MenuTileView(final Context context, int titleStringId, int color, int drawableResId, final SidebarClickEvent event) {
        this(context, titleStringId, color, drawableResId);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                BusProvider.getInstance().post(event);
            }
        });
    }

    public MenuTileView(Context context, int titleStringId, int color, int drawableResId) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false so layout params are generated from this parent, while
        // the view itself is attached by addView below.
        ViewGroup tileView = (ViewGroup) inflater.inflate(R.layout.menu_tile_view, this, false);
        TextView titleTextView = (TextView) tileView.findViewById(R.id.title_text_view);
        titleTextView.setText(titleStringId);

        ImageView tileIcon = (ImageView) tileView.findViewById(R.id.tile_icon);
        tileIcon.setImageResource(drawableResId);

        tileParent = tileView.findViewById(R.id.tile_parent);
        tileParent.setBackground(getTileDrawable(color));

        tileBadgeView = (TextView) tileView.findViewById(R.id.tile_badge);
        // New tiles start with the badge hidden.
        setTileBadge(0);

        addView(tileView);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        //Make width equal to the height
        ViewGroup.LayoutParams layoutParams = tileParent.getLayoutParams();
        // Changing layout params here requests another layout, so they are set only when the width
        // differs; otherwise every pass would request the next one.
        if (layoutParams.width != tileParent.getHeight()) {
            layoutParams.width = tileParent.getHeight();
            tileParent.setLayoutParams(layoutParams);
        }
    }

    /**
     * For example, 3 shows a visible badge reading 3, while 0 or a negative count hides it; the
     * text is set either way.
     */
    public void setTileBadge(int count) {
        tileBadgeView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        String message = count + "";
        tileBadgeView.setText(message);
    }

    /**
     * color is a color resource id, resolved here to a color value and drawn with rounded corners
     * of the menu_tile_corner_radius dimension.
     */
    private Drawable getTileDrawable(int color) {
        float cornerRadius = getResources().getDimension(R.dimen.menu_tile_corner_radius);
        int colorVal = getResources().getColor(color);
        return new TileDrawable(cornerRadius, colorVal);
    }
}
