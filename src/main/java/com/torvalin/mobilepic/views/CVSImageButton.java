/*
 * A compound button that inflates its own layout of a title text and an icon into itself, then
 * styles those children in the constructor from the CVSImageButtonAtt XML attributes. Each
 * attribute is applied only when present, so unset ones keep whatever the layout defines. After
 * construction, callers change the title and icon through the setters or reach the child views
 * through the getters.
 */
package com.torvalin.mobilepic.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvalin.mobilepic.R;

public class CVSImageButton extends LinearLayout {

    private TextView txtTitle;
    private ImageView ic_settings;
    private LinearLayout linLay;
    private Context con;

    public CVSImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        con = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root and attachToRoot true returns the root itself, which is why
        // the result casts to CVSImageButton and the lookups below search the just-added children.
        CVSImageButton imageButton =
                (CVSImageButton) inflater.inflate(R.layout.widget_image_button, this, true);

        txtTitle = (TextView) imageButton.findViewById(R.id.customButtonTitleView);
        linLay = (LinearLayout) imageButton.findViewById(R.id.SettingsButtonLinLayView);
        ic_settings = (ImageView) imageButton.findViewById(R.id.ic_settings);


        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CVSImageButtonAtt, 0, 0);

        try {

            // Every read below is guarded by hasValue, so the fallback values passed to getColor
            // and getDimension are never used.
            if(a.hasValue(R.styleable.CVSImageButtonAtt_buttonIcon))
            {
                ic_settings.setImageDrawable(a.getDrawable(R.styleable.CVSImageButtonAtt_buttonIcon));
            }


            if(a.hasValue(R.styleable.CVSImageButtonAtt_buttonTextColor))
                txtTitle.setTextColor(a.getColor(R.styleable.CVSImageButtonAtt_buttonTextColor, Color.WHITE));

            // The tint becomes the ImageView's color filter, which recolors the icon drawable.
            if(a.hasValue(R.styleable.CVSImageButtonAtt_buttonIconTint))
                ic_settings.setColorFilter(a.getColor(R.styleable.CVSImageButtonAtt_buttonIconTint, Color.TRANSPARENT));


            if(a.hasValue(R.styleable.CVSImageButtonAtt_buttonTextSize))
            {
                // getDimension already gives pixels
                txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.CVSImageButtonAtt_buttonTextSize,0));
            }



            if(a.hasValue(R.styleable.CVSImageButtonAtt_buttonTextFormat))
            {
                // A value outside 0 to 3 makes fromId throw IllegalArgumentException; the finally
                // block still recycles the array.
                Format textFormat = Format.fromId(a.getInt(R.styleable.CVSImageButtonAtt_buttonTextFormat,0));

                // A null typeface keeps the default family and only switches its style, e.g. value
                // 3 maps to bolditalic and then to Typeface.BOLD_ITALIC.
                if(textFormat == Format.normal)
                    txtTitle.setTypeface(null, Typeface.NORMAL);

                if(textFormat == Format.bold)
                    txtTitle.setTypeface(null, Typeface.BOLD);

                if(textFormat == Format.italic)
                    txtTitle.setTypeface(null, Typeface.ITALIC);

                if(textFormat == Format.bolditalic)
                    txtTitle.setTypeface(null, Typeface.BOLD_ITALIC);
            }


        } finally {
            // Recycled in finally so the TypedArray is released even when a read throws; it must
            // not be read after this.
            a.recycle();
        }



    }

    public void setText(String _txt)
    {
        txtTitle.setText(_txt);
    }

    public void setImage(int res)
    {
        ic_settings.setImageResource(res);
    }

    public TextView getTextView()
    {
        return txtTitle;
    }

    public ImageView getImageView()
    {
        return ic_settings;
    }

    /*  Used to set text style format attribute  */
    private enum Format {

        /**
         * The ids must match the integers the XML attribute supplies, since fromId compares id
         * rather than ordinal; it returns no null, throwing for an unknown id instead.
         */
        normal(0),
        italic(1),
        bold(2),
        bolditalic(3);

        int id;
        Format(int id) {
            this.id = id;
        }

        static Format fromId(int id) {
            for (Format f : values()) {
                if (f.id == id) return f;
            }
            throw new IllegalArgumentException();
        }
    }
}
