package com.torvalin.cvs_resources.views.polygonview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture under a PolygonView. It tells where its image is actually drawn, so the polygon can
 * be laid exactly over the displayed bitmap.
 */
public class PolygonPictureView extends ImageView {

    public PolygonPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Left and top are the displayed bitmap's offset inside this view, right and bottom are its
     * displayed width and height (not edges). For example, a 1000x500 bitmap fitted into a 500x500
     * view gives (0, 125, 500, 250). Without an image, or before layout, all four are 0.
     */
    public Rect getBitmapCoordinates() {
        Rect result = new Rect();
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return result;
        }

        float[] values = new float[9];
        getImageMatrix().getValues(values);
        result.left = Math.round(values[Matrix.MTRANS_X]);
        result.top = Math.round(values[Matrix.MTRANS_Y]);
        result.right = Math.round(drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X]);
        result.bottom = Math.round(drawable.getIntrinsicHeight() * values[Matrix.MSCALE_Y]);
        return result;
    }
}
