/*
 * Static helpers that style TextViews, either by loading a bundled font from the activity's assets
 * and handing it to FormatUtils, or by showing the app name with colored HTML markup.
 */
package com.torvalin.mobilepic.views;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.widget.TextView;

import com.torvalin.mobilepic.utils.FormatUtils;

public class ViewUtils {


    /**
     * Applies the regular font to a text view
     * @param _act : activity
     * @param _textView : text view to apply typeface to
     */
    public static void applyFontRegular(Activity _act, TextView _textView)
    {
        // Each call loads the font file from the assets folder again.
        Typeface tf_regular = Typeface.createFromAsset(_act.getAssets(), "fonts/MavenProRegular.ttf");
        FormatUtils.applyTypeFace(_textView, tf_regular);
    }


    public static void applyFontBold(Activity _act, TextView _textView)
    {
        Typeface tf_bold = Typeface.createFromAsset(_act.getAssets(), "fonts/MavenProBold.ttf");
        FormatUtils.applyTypeFace(_textView, tf_bold);
    }


    public static void colorizeApplicationName(TextView stringName)
    {
        String html_string = "mobile<font color='#689FF1'>PIC</font>";
        // Html.fromHtml turns the font tag into a color span over the second part of the name, and
        // SPANNABLE keeps the spans.
        stringName.setText(Html.fromHtml(html_string), TextView.BufferType.SPANNABLE);
    }

}
