/*
 * Converts four-corner point sets between three forms: the split OpenCV array, a flat interleaved
 * float array and PointF lists. It also rescales a set between two image sizes in place.
 * clonePointFs gives independent copies, so scaling a copy leaves the source list untouched.
 */
package com.torvalin.docscanlibrary;

import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class DocScanUtils {

    private DocScanUtils () {}

    /**
     * Scales each point in place by the width and height ratios; a null argument or anything but
     * exactly four points leaves the points as they are. From 1000x2000 to 500x1000, (200, 400)
     * becomes (100, 200). A zero source side gives infinite or NaN factors.
     */
    public static void scalePointsFromSizeToSize(Collection<PointF> points, Point from, Point to) {
        if(points == null) return;
        if(points.size() != 4) return;

        if(from == null || to == null) return;

        int fromWidth = from.x;
        int toWidth = to.x;

        int fromHeight = from.y;
        int toHeight = to.y;

        float scaleX = (float)toWidth / fromWidth;
        float scaleY = (float)toHeight / fromHeight;

        Iterator<PointF> iterator = points.iterator();
        PointF p;
        while(iterator.hasNext()) {
            p = iterator.next();
            p.x *= scaleX;
            p.y *= scaleY;
        }
    }

    public static List<PointF> openCVPointsToPointFs(float [] openCVPoints) {

        List<PointF> pointFs = new ArrayList<>(4);

        final int totalPoints = 8;
        final int xOffset = totalPoints / 2;
        PointF point;
        // Reads only the first eight entries, pairing index i with i + 4, so i = 1 takes x1 and
        // y1.
        for(int i = 0; i < xOffset; i++) {
            //points from opencv are as follow [x0,x1,x2,x3,y0,y1,y2,y3]
            point = new PointF(openCVPoints[i], openCVPoints[i + xOffset]);
            pointFs.add(point);
        }
        return pointFs;
    }

    public static List<PointF> clonePointFs(List<PointF> original) {

        List<PointF> replica = null;

        if(original != null) {
            replica = new ArrayList<>(original.size());
            // Each point is newly built, so editing a copy never changes the original; a null list
            // yields null.
            for (PointF point : original) {
                replica.add(new PointF(point.x, point.y));
            }
        }

        return replica;
    }

    public static float [] pointFsToArray(List<PointF> pointsList) {

        int totalSize = pointsList.size() * 2;
        float [] result = new float[totalSize];
        int index = 0;

        // Writes interleaved pairs, unlike the OpenCV layout: two points give [x0, y0, x1, y1].
        for(PointF pointF : pointsList) {
            result[index] = pointF.x;
            result[index + 1] = pointF.y;
            index +=2;
        }

        return result;
    }

    public static List<PointF> pointsArrayToPointFs(float [] pointArray) {
        List<PointF> result = new ArrayList<>(pointArray.length / 2);

        // The bound skips an unpaired last value, so a length-5 array gives two points.
        for(int i = 0; i < pointArray.length - 1; i+=2) {
            PointF point = new PointF(pointArray[i], pointArray[i + 1]);
            result.add(point);
        }

        return result;
    }
}
