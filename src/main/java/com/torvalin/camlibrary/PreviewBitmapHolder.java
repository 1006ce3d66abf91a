/*
 * Keeps the original photo and a preview copy, both padded with a white border, and cuts
 * fixed-size windows out of them for a magnifier. Callers pass coordinates in unbordered image
 * pixels, and the border offset is added here. Because of the border, a window centred near an
 * image edge still fits inside the bitmap and shows white beyond the photo. The preview can be
 * swapped for a filtered version while the original stays unchanged.
 */
package com.torvalin.camlibrary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

public class PreviewBitmapHolder {
    private Bitmap origBitmapWithBorder;
    private Bitmap previewBitmap;
    private int originalWidth;
    private int originalHeight;
    private int borderSize;

    /**
     * The passed bitmap is recycled by addBorder, so callers must not use it afterwards. Its size
     * is read first. The preview starts out as the same bordered bitmap as the original.
     */
    public PreviewBitmapHolder(Bitmap bmp, int borderSize) {
        originalWidth = bmp.getWidth();
        originalHeight = bmp.getHeight();
        this.borderSize = borderSize;
        origBitmapWithBorder = addBorder(bmp, borderSize);
        previewBitmap = origBitmapWithBorder;
    }

    public Bitmap getOrigBitmapPart(int x, int y, int width, int height) {
        return getBitmapPart(origBitmapWithBorder, x + borderSize, y + borderSize, width, height);
    }

    public Bitmap getPreviewBitmapPart(int x, int y, int width, int height) {
        return getBitmapPart(previewBitmap, x + borderSize, y + borderSize, width, height);
    }

    /**
     * Clamps the window into the bitmap. Negative corners become 0. A window that runs past the
     * right or bottom edge is shifted back to end at that edge: with a bitmap 1200 wide, x 1100
     * and width 200 start the window at 1000.
     */
    private Bitmap getBitmapPart(Bitmap bmp, int x, int y, int width, int height) {
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();

        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }

        return Bitmap.createBitmap(bmp,
                (x + width > bmpWidth) ? bmpWidth - width : x,
                (y + height > bmpHeight) ? bmpHeight - height : y,
                width, height);
    }

    /**
     * Cuts the border back off, giving a new bitmap with the photo's original size.
     */
    public Bitmap getOrigBitmapWithoutBorder() {
        return Bitmap.createBitmap(origBitmapWithBorder, borderSize, borderSize, originalWidth, originalHeight);
    }

    public Bitmap getOrigBitmapWithBorder() {
        return origBitmapWithBorder;
    }

    public Bitmap getPreviewBitmapWithoutBorder() {
        return Bitmap.createBitmap(previewBitmap, borderSize, borderSize, originalWidth, originalHeight);
    }

    public Bitmap getPreviewBitmapWithBorder() {
        return previewBitmap;
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
    }

    /**
     * The passed bitmap is recycled once it has been copied into the bordered one.
     */
    public void setPreviewBitmapAddBorder(Bitmap previewBitmap) {
        this.previewBitmap = addBorder(previewBitmap, borderSize);
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    /**
     * Add white border around the given bitmap.
     *
     * @param bmp        The bitmap which border will be added, it will be recycled.
     * @param borderSize width of the border on each side
     */
    private Bitmap addBorder(Bitmap bmp, int borderSize) {
        // The new bitmap is larger by borderSize on every side and uses the source's pixel config.
        // The source is drawn at (borderSize, borderSize) over the white fill.
        Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + borderSize * 2, bmp.getHeight() + borderSize * 2, bmp.getConfig());
        Canvas canvas = new Canvas(bmpWithBorder);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bmp, borderSize, borderSize, null);
        bmp.recycle();
        return bmpWithBorder;
    }
}
