package com.torvalin.mobilepic.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The title text in the start screen's toolbar.
 */
public class TitleTextView extends AppCompatTextView {

    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
