/*
 * A search field made of a text input and a clear button, inflated into this layout. Every
 * constructor funnels into the three-argument one, which wires the clear button to clearSearch.
 * Callers watch typing through addTextChangedListener and set the placeholder with setHint.
 */
package com.torvalin.mobilepic.views;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.torvalin.mobilepic.R;

public class CVSSearchView extends LinearLayout {


    private EditText et_search_input;
    private ImageButton et_search_clear;

    private Context con;


    public CVSSearchView(Context context) {
        this(context, null);

    }

    public CVSSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CVSSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        con = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        CVSSearchView cvsSearch =
                (CVSSearchView) inflater.inflate(R.layout.widget_search_view, this, true);

        et_search_input = (EditText) cvsSearch.findViewById(R.id.et_search_input);
        et_search_clear = (ImageButton) cvsSearch.findViewById(R.id.et_search_clear);

        // Clicking the clear button only empties the text; the hint and any added watchers stay in
        // place.
        et_search_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSearch();
            }
        });
    }


    public void addTextChangedListener(TextWatcher textWatcher) {
        et_search_input.addTextChangedListener(textWatcher);
    }

    public void setHint(String hint) {
        et_search_input.setHint(hint);
    }


    /**
     * Clear the searchfield
     */
    public void clearSearch() {
        // Setting empty text fires each TextWatcher added through addTextChangedListener, so a
        // clear reaches listeners as a change to an empty query.
        et_search_input.setText("");
    }
}
