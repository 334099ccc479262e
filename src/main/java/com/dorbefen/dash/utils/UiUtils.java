package com.dorbefen.dash.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Static helpers for the status bar colour and for fonts read from assets.
 */
public class UiUtils {

    /**
     * Sets the status bar to the colour of colorRes (an R.color id). setStatusBarColor exists from
     * API 21, so below that nothing changes.
     */
    public static void changeStatusbarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Without the system-bar flag the colour has no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }

    /**
     * Applies the font at fontPath, a path inside the assets (e.g. "fonts/SF-UI-Text-Regular.otf").
     */
    public static void changeTxtViewFont(Activity activity, TextView textView, String fontPath) {
        textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), fontPath));
    }

    /**
     * Reads the asset path of the font from the string attribute at index of styleable. When the
     * attribute is not set the view keeps its font.
     */
    public static void setCustomFont(TextView textView, Context context, AttributeSet attrs, int[] styleable, int index) {
        TypedArray a = context.obtainStyledAttributes(attrs, styleable);
        String font = a.getString(index);
        if (font != null) {
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), font));
        }
        a.recycle();
    }
}
