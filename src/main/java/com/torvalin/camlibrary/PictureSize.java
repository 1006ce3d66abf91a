/*
 * Holds a picture resolution with its megapixel value and turns it into a label for display, such
 * as "VGA (640x480)" or "8M (3264x2448)".
 */
package com.torvalin.camlibrary;

import android.graphics.Point;

public class PictureSize {
    private final Point VGA = new Point(640, 480);
    private final Point QVGA = new Point(320, 240);

    private int width;
    private int height;
    private Double megaPixelValue;

    public PictureSize() {
    }

    public PictureSize(int width, int height, Double megaPixelValue) {
        this.width = width;
        this.height = height;
        this.megaPixelValue = megaPixelValue;
    }

    /**
     * Exact 640x480 and 320x240 sizes get a name instead of a megapixel figure. Any other size
     * needs megaPixelValue set, or unboxing it throws.
     */
    public String getDisplayValue() {
        String pixelLabel;

        if (VGA.x == width && VGA.y == height) {
            pixelLabel = "VGA";
        } else if (QVGA.x == width && QVGA.y == height) {
            pixelLabel = "QVGA";
        } else {
            // A whole value drops its decimal part: 8.0 gives "8M", while 12.5 stays "12.5M".
            if (megaPixelValue % 1 == 0) {
                pixelLabel = "" + megaPixelValue.intValue();
            } else {
                pixelLabel = megaPixelValue.toString();
            }
            pixelLabel += "M";
        }
        return pixelLabel + " (" + width + "x" + height + ")";
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Double getMegaPixelValue() {
        return megaPixelValue;
    }

    public void setMegaPixelValue(Double megaPixelValue) {
        this.megaPixelValue = megaPixelValue;
    }
}
