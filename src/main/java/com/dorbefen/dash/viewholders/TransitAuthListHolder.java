/*
 * Holds one transit-authority row view and looks up its name text and image by id on every getter
 * call. The most recent result is stored in its field.
 */
package com.dorbefen.dash.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbefen.dash.R;

public class TransitAuthListHolder {

    private View view;
    private TextView transitName;
    private ImageView imageView;


    public TransitAuthListHolder(View view) {
        this.view = view;
    }

    public TextView gettransitName() {
        transitName = (TextView) view.findViewById(R.id.transitTitle);
        return transitName;
    }

    /**
     * Looked up under R.id.transitCb and cast to ImageView, so the view with that id must be an
     * ImageView.
     */
    public ImageView getImageView() {
        imageView = (ImageView) view.findViewById(R.id.transitCb);
        return imageView;
    }
}
