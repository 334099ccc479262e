/*
 * A CheckBox that takes its typeface from the customFont attribute of its own styleable set,
 * applied through UiUtils.setCustomFont after the superclass constructor has read the attributes.
 */
package com.dorbefen.dash.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.dorbefen.dash.R;
import com.dorbefen.dash.utils.UiUtils;

/**
 * {@link android.widget.CheckBox} that supports custom fonts defined by its styleable attributes.
 */
public class StyleableCheckBoxView extends CheckBox{

    /**
     * With no AttributeSet, a checkbox created in code keeps the default font.
     */
    public StyleableCheckBoxView(Context context){
        super(context);
    }

    public StyleableCheckBoxView(Context context, AttributeSet attrs){
        super(context, attrs);
        UiUtils.setCustomFont(this,context,attrs, R.styleable.com_android_dash_widgets_StyleableCheckBoxView, R.styleable.com_android_dash_widgets_StyleableCheckBoxView_customFont);
    }

    /**
     * Applies the font the same way as the two-argument form; defStyle only reaches the
     * superclass.
     */
    public StyleableCheckBoxView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        UiUtils.setCustomFont(this,context,attrs, R.styleable.com_android_dash_widgets_StyleableCheckBoxView, R.styleable.com_android_dash_widgets_StyleableCheckBoxView_customFont);
    }
}
