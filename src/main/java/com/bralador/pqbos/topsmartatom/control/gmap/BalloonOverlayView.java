package com.bralador.pqbos.topsmartatom.control.gmap;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqcore.library.StringLib;

/**
 * Balloon view shown above a marker on the map.
 * <br><br>
 * Tapping its image button opens the form linked to the marker.
 */
public class BalloonOverlayView extends FrameLayout {
    private LinearLayout layout;
    private TextView title;
    private TextView snippet;

    /**
     * Constructor of {@link BalloonOverlayView}.
     * @param context the context used to initialize the view
     * @param balloonBottomOffset bottom padding used to put the
     * balloon just above the marker
     */
    public BalloonOverlayView(Context context, int balloonBottomOffset, final MapViewAtom objMapViewAtom, final String strFormPath,
                              final String strParameter) {
        super(context);
        // The bottom padding lifts the balloon so it sits above the marker; 10 pixels are kept on
        // each side.
        setPadding(10, 0, 10, balloonBottomOffset);
        layout = new LinearLayout(context);
        layout.setVisibility(VISIBLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating into the layout attaches the content to it, so v is that layout and the
        // lookups below search inside it.
        View v = inflater.inflate(R.layout.balloon_overlay, layout);
        title = (TextView) v.findViewById(R.id.balloon_item_title);
        snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
        // The snippet starts hidden; only setData shows it, and only when the item has a non-empty
        // snippet.
        snippet.setVisibility(View.GONE);

        ImageView close = (ImageView) v.findViewById(R.id.close_img_button);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form path and parameter are captured at construction, so each balloon always
                // opens the form it was built for.
                objMapViewAtom.getDocument().openChildForm(strFormPath, strParameter, "MODAL");
                layout.setVisibility(VISIBLE);
            }
        });

        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.NO_GRAVITY;
        addView(layout, params);
    } /** * Sets the view data from a given overlay item * * @param item Overlay item containing the data to be set on the view */

    /**
     * Empty title or snippet collapses that row with GONE rather than showing a blank line.
     */
    public void setData(OverlayItem item) {
        layout.setVisibility(VISIBLE);
        if (!StringLib.isEmpty(item.getTitle())) {
            title.setVisibility(VISIBLE);
            title.setText(item.getTitle());
        } else {
            title.setVisibility(GONE);
        }
        if (!StringLib.isEmpty(item.getSnippet())) {
            snippet.setVisibility(VISIBLE);
            snippet.setText(item.getSnippet());
        } else {
            snippet.setVisibility(GONE);
        }
    }

    public void setTitleText(String in_data) {
        // A null or empty value leaves the current title unchanged instead of clearing it.
        if (title != null && StringLib.isEmpty(in_data) == false) {
            title.setText(in_data);
        }
    }
}
