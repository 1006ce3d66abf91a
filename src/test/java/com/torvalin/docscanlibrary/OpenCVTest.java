/*
 * Checks OpenCV's scan helpers on pictures drawn in memory: corner finding and perspective
 * straightening of a slanted page, then the grey and black-and-white filters. photo() draws a
 * known page through a perspective matrix, so every expected corner and colour follows from PAGE.
 */
package com.torvalin.docscanlibrary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OpenCVTest {
    /** A page seen at a slant: top-left, top-right, bottom-left, bottom-right. */
    private static final float[] PAGE = {60, 80, 330, 50, 40, 430, 360, 450};

    /**
     * A 200x300 page, its top fifth green, below that its left half yellow and its right half cyan,
     * drawn at PAGE on a dark table.
     */
    private static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.DKGRAY);
        Matrix onTable = new Matrix();
        // Maps the page rectangle's corners onto PAGE, both in top-left, top-right, bottom-left,
        // bottom-right order, so each rectangle below is drawn in page units inside the slanted
        // outline.
        onTable.setPolyToPoly(new float[]{0, 0, 200, 0, 0, 300, 200, 300}, 0, PAGE, 0, 4);
        canvas.concat(onTable);
        Paint paint = new Paint();
        paint.setColor(Color.YELLOW);
        canvas.drawRect(0, 0, 100, 300, paint);
        paint.setColor(Color.CYAN);
        canvas.drawRect(100, 0, 200, 300, paint);
        paint.setColor(Color.GREEN);
        // Drawn last, green covers the top 60 of the 300 rows over both halves.
        canvas.drawRect(0, 0, 200, 60, paint);
        return photo;
    }

    @Test
    public void getPointsFindsThePageCornersOrElseThePictureOutline() {
        float[] points = OpenCV.getPoints(photo());

        // [x0..x3, y0..y3]
        float[] expected = {60, 330, 40, 360, 80, 50, 430, 450};
        // PAGE holds x,y pairs, while getPoints returns the four x values and then the four y
        // values: top-left (60, 80) gives 60 first and 80 fifth. Detection may be off by up to 3
        // pixels.
        assertArrayEquals(expected, points, 3);

        Bitmap plain = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.GRAY);
        // A uniform picture has no page edge, so the result is exactly the picture's own corners,
        // 300 wide and 200 high.
        assertArrayEquals(new float[]{0, 300, 0, 300, 0, 0, 200, 200}, OpenCV.getPoints(plain), 0);
    }

    @Test
    public void scannedBitmapIsTheQuadrilateralAsARectangleOfItsLongerEdges() {
        Bitmap scan = OpenCV.getScannedBitmap(photo(), PAGE[0], PAGE[1], PAGE[2], PAGE[3], PAGE[4], PAGE[5],
                PAGE[6], PAGE[7]);

        // top 271.7 and bottom 320.6 wide, left 350.6 and right 401.1 high
        assertEquals(321, scan.getWidth());
        // Each side is rounded to the nearest pixel: 320.6 gives 321 and 401.1 gives 401.
        assertEquals(401, scan.getHeight());
        // The green band takes about the top 80 of 401 rows and the halves meet near x 160, so
        // each probe sits inside one colour; the last two probes check the bottom corners.
        assertEquals(Color.GREEN, scan.getPixel(160, 30));
        assertEquals(Color.YELLOW, scan.getPixel(80, 250));
        assertEquals(Color.CYAN, scan.getPixel(240, 250));
        assertEquals(Color.YELLOW, scan.getPixel(10, 390));
        assertEquals(Color.CYAN, scan.getPixel(310, 390));
    }

    @Test
    public void filtersGiveGreyAndBlackAndWhiteThatIgnoresShadow() {
        Bitmap stripes = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        stripes.setPixels(new int[]{Color.RED, Color.GREEN, Color.BLUE}, 0, 3, 0, 0, 3, 1);
        Bitmap grey = OpenCV.getGrayBitmap(stripes);
        // 0.299 R + 0.587 G + 0.114 B
        assertEquals(Color.rgb(76, 76, 76), grey.getPixel(0, 0));
        // 0.587 × 255 is 149.7, stored as 150, so values are rounded, not cut off.
        assertEquals(Color.rgb(150, 150, 150), grey.getPixel(1, 0));
        assertEquals(Color.rgb(29, 29, 29), grey.getPixel(2, 0));

        // a page darkening to the right under a shadow, with a line of black text across it
        Bitmap page = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, 400, 0, Color.WHITE, Color.rgb(100, 100, 100), Shader.TileMode.CLAMP));
        canvas.drawPaint(paint);
        Paint ink = new Paint();
        ink.setColor(Color.BLACK);
        canvas.drawRect(0, 198, 400, 202, ink);
        Bitmap bw = OpenCV.getBWBitmap(page);
        // The background falls from 255 at the left to about 100 at the right, yet each sampled
        // column must come out white above and below the 4-pixel line and black on it.
        for (int x : new int[]{5, 200, 395}) {
            assertEquals(Color.WHITE, bw.getPixel(x, 100));
            assertEquals(Color.BLACK, bw.getPixel(x, 200));
            assertEquals(Color.WHITE, bw.getPixel(x, 300));
        }
    }
}
