package com.torvalin.cvs_resources.views.polygonview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Four draggable corner points joined by lines, laid over the displayed picture. Point keys are
 * 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. A point's position is its view's top-left
 * corner, so its centre lies half a point size further right and down.
 */
public class PolygonView extends FrameLayout {
    private static final int POINT_SIZE_DP = 30;
    private static final int LINE_WIDTH_DP = 2;
    private static final int LINE_COLOR = 0xFF2196F3;
    private static final int POINT_FILL_COLOR = 0x662196F3;

    private final View[] points = new View[4];
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pointSize;
    private OnPointMovedListener onPointMovedListener;

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        pointSize = dpToPx(POINT_SIZE_DP);
        int lineWidth = dpToPx(LINE_WIDTH_DP);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(lineWidth);

        for (int i = 0; i < points.length; i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(POINT_FILL_COLOR);
            circle.setStroke(lineWidth, LINE_COLOR);

            ImageView point = new ImageView(context);
            point.setBackground(circle);
            point.setOnTouchListener(new PointDragListener());
            points[i] = point;
            addView(point, new LayoutParams(pointSize, pointSize));
        }
    }

    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()));
    }

    /**
     * Width and height of a point view in pixels.
     */
    public int getPointSize() {
        return pointSize;
    }

    /**
     * Moves the point of each key to its value.
     */
    public void setPoints(Map<Integer, PointF> pointsByIndex) {
        for (Map.Entry<Integer, PointF> entry : pointsByIndex.entrySet()) {
            View point = points[entry.getKey()];
            point.setX(entry.getValue().x);
            point.setY(entry.getValue().y);
        }
        invalidate();
    }

    /**
     * The points' current positions, as new PointFs the caller may change.
     */
    public Map<Integer, PointF> getPointsByIndex() {
        Map<Integer, PointF> result = new HashMap<>();
        for (int i = 0; i < points.length; i++) {
            result.put(i, new PointF(points[i].getX(), points[i].getY()));
        }
        return result;
    }

    /**
     * Keys the points by corner: the two upper ones are the top corners, and each pair is keyed
     * left to right. With fewer than four points the map has fewer keys.
     */
    public Map<Integer, PointF> orderPointsByIndex(Collection<PointF> pointFs) {
        List<PointF> sorted = new ArrayList<>(pointFs);
        Collections.sort(sorted, new Comparator<PointF>() {
            @Override
            public int compare(PointF a, PointF b) {
                return Float.compare(a.y, b.y);
            }
        });
        Comparator<PointF> byX = new Comparator<PointF>() {
            @Override
            public int compare(PointF a, PointF b) {
                return Float.compare(a.x, b.x);
            }
        };
        int topCount = Math.min(2, sorted.size());
        Collections.sort(sorted.subList(0, topCount), byX);
        Collections.sort(sorted.subList(topCount, sorted.size()), byX);

        Map<Integer, PointF> result = new HashMap<>();
        for (int i = 0; i < sorted.size(); i++) {
            result.put(i, sorted.get(i));
        }
        return result;
    }

    /**
     * True for four points that, walked top-left, top-right, bottom-right, bottom-left, turn the
     * same way at every corner: a convex quadrilateral in that order, neither crossed, mirrored
     * nor flattened.
     */
    public boolean isValidShape(Map<Integer, PointF> pointsByIndex) {
        if (pointsByIndex.size() != 4) {
            return false;
        }
        int[] walk = {0, 1, 3, 2};
        for (int i = 0; i < walk.length; i++) {
            PointF a = pointsByIndex.get(walk[i]);
            PointF b = pointsByIndex.get(walk[(i + 1) % 4]);
            PointF c = pointsByIndex.get(walk[(i + 2) % 4]);
            if (a == null || b == null || c == null) {
                return false;
            }
            // In screen coordinates (y down) a clockwise turn has a positive cross product.
            float cross = (b.x - a.x) * (c.y - b.y) - (b.y - a.y) * (c.x - b.x);
            if (cross <= 0) {
                return false;
            }
        }
        return true;
    }

    public void setOnPointMovedListener(OnPointMovedListener onPointMovedListener) {
        this.onPointMovedListener = onPointMovedListener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Lines go under the points, between their centres.
        drawLine(canvas, 0, 1);
        drawLine(canvas, 1, 3);
        drawLine(canvas, 3, 2);
        drawLine(canvas, 2, 0);
        super.dispatchDraw(canvas);
    }

    private void drawLine(Canvas canvas, int from, int to) {
        float half = pointSize / 2f;
        canvas.drawLine(points[from].getX() + half, points[from].getY() + half,
                points[to].getX() + half, points[to].getY() + half, linePaint);
    }

    /**
     * Drags a point by the finger's movement since it went down, keeping the point's centre
     * inside this view, then tells the listener.
     */
    private class PointDragListener implements OnTouchListener {
        private float downRawX;
        private float downRawY;
        private float downPointX;
        private float downPointY;

        @Override
        public boolean onTouch(View point, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    downPointX = point.getX();
                    downPointY = point.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float half = pointSize / 2f;
                    point.setX(clamp(downPointX + event.getRawX() - downRawX, -half, getWidth() - half));
                    point.setY(clamp(downPointY + event.getRawY() - downRawY, -half, getHeight() - half));
                    invalidate();
                    break;
            }
            if (onPointMovedListener != null) {
                onPointMovedListener.onPointMoved(point, event);
            }
            return true;
        }

        private float clamp(float value, float min, float max) {
            return Math.max(min, Math.min(max, value));
        }
    }

    public interface OnPointMovedListener {
        void onPointMoved(View point, MotionEvent event);
    }
}
