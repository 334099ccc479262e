/*
 * Sets the typeface of an AutoCompleteTextView from a customFont attribute in layout XML. The two
 * constructors that receive an AttributeSet let the superclass read the standard attributes first.
 * They then pass the view, its attributes, the styleable array and the customFont index to
 * UiUtils.setCustomFont.
 */
package com.dorbefen.dash.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.dorbefen.dash.R;
import com.dorbefen.dash.utils.UiUtils;

/**
 * AutoCompleteTextView that supports custom fonts defined by its styleable attributes.
 */
public class StyleableAutoCompleteTextView extends AutoCompleteTextView{

    /**
     * This constructor gets no attributes, so no custom font is applied and the default typeface
     * stays.
     */
    public StyleableAutoCompleteTextView(Context context){
        super(context);
    }

    public StyleableAutoCompleteTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        UiUtils.setCustomFont(this,context,attrs, R.styleable.com_android_dash_widgets_StyleableAutoCompleteTextView, R.styleable.com_android_dash_widgets_StyleableAutoCompleteTextView_customFont);
    }

    public StyleableAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        UiUtils.setCustomFont(this,context,attrs, R.styleable.com_android_dash_widgets_StyleableAutoCompleteTextView, R.styleable.com_android_dash_widgets_StyleableAutoCompleteTextView_customFont);
    }
}
