/*
 * Shows a captured photo with a draggable four-point polygon so the user can mark a document's
 * corners, then crops and straightens the photo to that shape. Edge points arrive in photo pixels
 * and are scaled to the displayed image size. They are shifted by half a handle's size, because
 * the polygon places its handles by their top-left corners. Cropping reverses both steps before
 * handing the points to OpenCV. While a handle is dragged, a magnifier shows the photo around it.
 * Colour filters replace the displayed and magnified image. Confirm and retry results go to the
 * host, which must implement ScanEditCallback.
 */
package com.torvalin.camlibrary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.torvalin.camlibrary.databinding.ScanEditLayoutBinding;
import com.torvalin.cvs_resources.views.polygonview.PolygonPictureView;
import com.torvalin.cvs_resources.views.polygonview.PolygonView;
import com.torvalin.docscanlibrary.DocScanUtils;
import com.torvalin.docscanlibrary.OpenCV;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanEditFragment extends Fragment {
    private static final String TAG = ScanEditFragment.class.getSimpleName();
    private CamConfig camConfig;
    private Uri localPhotoPath;
    private PolygonPictureView imagePlaceholder;
    private PolygonView polygonView;
    private ImageView magnifierView;
    private int polygonPointHalfWidth;
    private int magnifierViewHalfWidth;
    private PreviewBitmapHolder previewBitmapHolder;
    private List<PointF> edgesPoints;
    /**
     * Stays true until the first layout has converted the points. A restore from saved state
     * starts it false because the saved points are already in view coordinates.
     */
    private boolean isFirstDisplay = true;

    private ScanEditLayoutBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isFirstDisplay = savedInstanceState == null;

        // Fails early when neither the parent fragment nor the activity implements
        // ScanEditCallback, so later callbacks can assume a host.
        if (getCallbackInstance() == null) {
            throw new ClassCastException("the host Activity/Fragment must implement ScanEditCallback");
        }

        setRetainInstance(true);
        localPhotoPath = getArguments().getParcelable(MediaStore.EXTRA_OUTPUT);
        camConfig = getArguments().getParcelable(CamExtras.CAM_CONFIG_EXTRA);
        // Points from the arguments are in photo pixels. Saved points are already scaled and
        // offset for the view.
        if (isFirstDisplay) {
            edgesPoints = getArguments().getParcelableArrayList(CamExtras.DOC_EDGE_POINTS_EXTRA);
        } else {
            edgesPoints = savedInstanceState.getParcelableArrayList(CamExtras.DOC_EDGE_POINTS_EXTRA);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current polygon positions in view coordinates. This is why a restore skips
        // scaling and offsetting. A retained fragment, whose onCreate is skipped, keeps them in
        // edgesPoints instead.
        Collection<PointF> polygonPoints = polygonView.getPointsByIndex().values();
        edgesPoints = new ArrayList<PointF>(polygonPoints);
        outState.putParcelableArrayList(CamExtras.DOC_EDGE_POINTS_EXTRA, new ArrayList<PointF>(polygonPoints));
    }

    /**
     * The parent fragment is checked before the activity, so a nested host wins over the activity.
     */
    private ScanEditCallback getCallbackInstance() {
        if (getParentFragment() instanceof ScanEditCallback) {
            return (ScanEditCallback) getParentFragment();
        } else if (getActivity() instanceof ScanEditCallback) {
            return (ScanEditCallback) getActivity();
        }

        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ScanEditLayoutBinding.inflate(inflater, container, false);
        binding.setHandler(this);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imagePlaceholder = binding.imagePlaceholder;
        polygonView = binding.polygonView;
        magnifierView = binding.magnifierView;
        polygonPointHalfWidth = polygonView.getPointSize() / 2;
        // getDimension already returns pixels, so the COMPLEX_UNIT_PX conversion leaves the value
        // as it is. Halving it gives both the border size of the bitmap holder and the offset that
        // centres the magnifier window, so a 200 px magnifier gives a 100 px border.
        magnifierViewHalfWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.scan_edit_magnifier_view_size),
                Resources.getSystem().getDisplayMetrics());
        magnifierViewHalfWidth /= 2;
        loadPhoto(localPhotoPath);
        registerPolygonEditListeners();
    }

    /**
     * Crops whatever bitmap is shown now, so a colour filter applied before confirming carries
     * over to the result.
     */
    public void onConfirm(View v) {
        Map<Integer, PointF> points = polygonView.getPointsByIndex();
        // Only the point count is checked here. Shape checks happen when the points are set in the
        // polygon view.
        if (isScanPointsValid(points)) {
            Bitmap originalBitmap = ((BitmapDrawable) imagePlaceholder.getDrawable()).getBitmap();
            new CropAsyncTask(getActivity(), originalBitmap, points).execute();
        } else {
            Toast.makeText(getActivity(), R.string.scan_error_invalid_edges, Toast.LENGTH_LONG).show();
        }
    }

    public void onRetry(View v) {
        getCallbackInstance().onRetryScan(localPhotoPath, camConfig);
    }

    public void applyFilter(ColorFilter colorFilter) {
        new ColorFilterAsyncTask(getActivity()).execute(colorFilter);
    }

    private void loadPhoto(Uri localPhotoPath) {
        // The photo is read straight from the file path of the Uri. The holder takes this bitmap
        // and recycles it, and the view shows an unbordered copy.
        Bitmap photo = BitmapFactory.decodeFile(localPhotoPath.getPath());
        previewBitmapHolder = new PreviewBitmapHolder(photo, magnifierViewHalfWidth);
        imagePlaceholder.setImageBitmap(previewBitmapHolder.getOrigBitmapWithoutBorder());
        // Posted so it runs after layout, when the displayed bitmap bounds are known.
        imagePlaceholder.post(new Runnable() {
            @Override
            public void run() {
                Rect realImageDisplaySize = binding.imagePlaceholder.getBitmapCoordinates();
                if (isFirstDisplay) {
                    // The polygon view is sized to the displayed bitmap, taking right and bottom
                    // of its bounds as width and height, so its point coordinates match the shown
                    // image.
                    ViewGroup.LayoutParams layoutParams = polygonView.getLayoutParams();
                    layoutParams.width = realImageDisplaySize.right;
                    layoutParams.height = realImageDisplaySize.bottom;
                    polygonView.setLayoutParams(layoutParams);
                    if (edgesPoints == null || edgesPoints.isEmpty()) {
                        edgesPoints = new ArrayList<PointF>(getOutlinePoints().values());
                    } else {
                        scalePoints(edgesPoints);
                    }
                    // Converts corner positions to handle positions by moving each point up and
                    // left by half a handle.
                    addCirclePointOffset(edgesPoints, true);
                    // A retained fragment skips onCreate on a configuration change, so the points
                    // must not be scaled and offset again when its new view is made.
                    isFirstDisplay = false;
                }
                polygonView.setPoints(orderedValidEdgePoints(edgesPoints));
                polygonView.invalidate();
            }
        });
    }

    /**
     * Returns the corners of the displayed image as indices 0 top-left, 1 top-right, 2 bottom-left
     * and 3 bottom-right, without the handle offset.
     */
    private Map<Integer, PointF> getOutlinePoints() {
        Map<Integer, PointF> outlinePoints = new HashMap<>();
        Rect bitmapCoordinates = binding.imagePlaceholder.getBitmapCoordinates();
        outlinePoints.put(0, new PointF(0, 0));
        outlinePoints.put(1, new PointF(bitmapCoordinates.right, 0));
        outlinePoints.put(2, new PointF(0, bitmapCoordinates.bottom));
        outlinePoints.put(3, new PointF(bitmapCoordinates.right, bitmapCoordinates.bottom));
        return outlinePoints;
    }

    /**
     * Scales the points in place from the shown bitmap's pixel size to its displayed size.
     */
    private void scalePoints(Collection<PointF> edgesPoints) {
        Rect imageDisplaySize = binding.imagePlaceholder.getBitmapCoordinates();
        Bitmap bitmap = ((BitmapDrawable) imagePlaceholder.getDrawable()).getBitmap();
        DocScanUtils.scalePointsFromSizeToSize(edgesPoints, new Point(bitmap.getWidth(), bitmap.getHeight()),
                new Point(imageDisplaySize.right, imageDisplaySize.bottom));
    }

    /**
     * When the ordered points don't form a valid shape, the full-image outline is used instead,
     * with the handle offset applied.
     */
    private Map<Integer, PointF> orderedValidEdgePoints(Collection<PointF> pointFs) {
        Map<Integer, PointF> orderedPoints = polygonView.orderPointsByIndex(pointFs);
        if (!polygonView.isValidShape(orderedPoints)) {
            orderedPoints = getOutlinePoints();
            addCirclePointOffset(orderedPoints.values(), true);
        }
        return orderedPoints;
    }

    private void registerPolygonEditListeners() {
        polygonView.setOnPointMovedListener(new PolygonView.OnPointMovedListener() {
            @Override
            public void onPointMoved(View v, MotionEvent event) {
                // DOWN and MOVE both refresh the magnifier, so it shows content from the first
                // touch onwards.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        //poly point location w.r.t screen
                        int[] absolutePointLoc = new int[2];
                        v.getLocationOnScreen(absolutePointLoc);
                        float absoluteScreenPositionX = absolutePointLoc[0];
                        float absoluteScreenPositionY = absolutePointLoc[1];
                        //image location w.r.t screen
                        int[] imageLocation = new int[2];
                        imagePlaceholder.getLocationOnScreen(imageLocation);
                        //polygon point w.r.t image
                        int x = Math.round(absoluteScreenPositionX - imageLocation[0]);
                        int y = Math.round(absoluteScreenPositionY - imageLocation[1]);
                        //displayed bitmap bounds inside the image view
                        Rect imgCoord = imagePlaceholder.getBitmapCoordinates();

                        // Converts to bitmap pixels. Adding half the point size gives the
                        // point's centre, the bitmap's offset in the view is removed, and the
                        // result is divided by the scale the bitmap is displayed at.
                        x = (int) ((x + polygonPointHalfWidth - imgCoord.left) * previewBitmapHolder.getOriginalWidth() / (float) imgCoord.right);
                        y = (int) ((y + polygonPointHalfWidth - imgCoord.top) * previewBitmapHolder.getOriginalHeight() / (float) imgCoord.bottom);

                        // Moves from the touched pixel to the top-left of a window centred on it.
                        // For example, point 640 with half-width 100 gives 540. The holder adds
                        // the 100 px border, so the window spans bordered pixels 640 to 840 and
                        // its centre, 740, is photo pixel 640.
                        x -= magnifierViewHalfWidth;
                        y -= magnifierViewHalfWidth;

                        // The window is read from the preview, so it shows the current colour
                        // filter.
                        Bitmap bitmapPart = previewBitmapHolder.getPreviewBitmapPart(x, y, magnifierView.getWidth(), magnifierView.getHeight());
                        magnifierView.setImageBitmap(bitmapPart);
                        binding.magnifierCenterMark.setVisibility(View.VISIBLE);
                        break;
                    // On release, the magnifier goes back to the hint image and the centre mark is
                    // hidden.
                    case MotionEvent.ACTION_UP:
                        magnifierView.setImageDrawable(getResources().getDrawable(R.drawable.polygon_hint));
                        binding.magnifierCenterMark.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        });
    }

    private boolean isScanPointsValid(Map<Integer, PointF> points) {
        return points.size() == 4;
    }

    private void onCropFinished(Bitmap bitmap) {
        getCallbackInstance().onConfirmScan(bitmap, localPhotoPath, camConfig);
    }

    /**
     * Runs on the background thread and changes the given PointF objects in place. The half-handle
     * offset is added back to get corners. Then the points are scaled from displayed size to the
     * bitmap's pixel size and passed to OpenCV in index order 0 to 3.
     */
    private Bitmap cropBitmap(Bitmap original, Map<Integer, PointF> points) {
        addCirclePointOffset(points.values(), false);
        Rect bitmapCoordinates = imagePlaceholder.getBitmapCoordinates();
        DocScanUtils.scalePointsFromSizeToSize(points.values(), new Point(bitmapCoordinates.right, bitmapCoordinates.bottom),
                new Point(original.getWidth(), original.getHeight()));
        PointF p1 = points.get(0);
        PointF p2 = points.get(1);
        PointF p3 = points.get(2);
        PointF p4 = points.get(3);

        return OpenCV.getScannedBitmap(original, p1.x, p1.y, p2.x, p2.y, p3.x, p3.y, p4.x, p4.y);
    }

    /**
     * With subtract true, corners become handle positions. With false, handles become corners
     * again. The two calls must stay paired, or the points drift by half a handle.
     */
    private void addCirclePointOffset(Collection<PointF> edgesPoints, boolean subtract) {
        int cOffset = polygonPointHalfWidth;
        for (PointF pointF : edgesPoints) {
            if (subtract) {
                pointF.x -= cOffset;
                pointF.y -= cOffset;
            } else {
                pointF.x += cOffset;
                pointF.y += cOffset;
            }
        }
    }

    public enum ColorFilter {NORMAL, BW, MAGIC, GREY}

    /**
     * Runs the crop off the main thread. Once it is done, the result goes to the host.
     */
    private class CropAsyncTask extends ASpinnerAsyncTask<Void, Void, Bitmap> {
        private Bitmap orig;
        private Map<Integer, PointF> points;

        private CropAsyncTask(Context context, Bitmap orig, Map<Integer, PointF> points) {
            super(context);
            this.orig = orig;
            this.points = points;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return cropBitmap(orig, points);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            onCropFinished(bitmap);
        }
    }


    private class ColorFilterAsyncTask extends ASpinnerAsyncTask<ColorFilter, Void, Bitmap> {
        private ColorFilterAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected Bitmap doInBackground(ColorFilter... params) {
            ColorFilter filter = params[0];
            // Each filter starts from the unfiltered original, so filters replace each other
            // instead of stacking.
            Bitmap normalColorBitmap = previewBitmapHolder.getOrigBitmapWithoutBorder();
            Bitmap filteredBitmap = normalColorBitmap;
            switch (filter) {
                case NORMAL:
                    break;
                case BW:
                    filteredBitmap = OpenCV.getBWBitmap(normalColorBitmap);
                    break;
                case MAGIC:
                    filteredBitmap = OpenCV.getMagicColorBitmap(normalColorBitmap);
                    break;
                case GREY:
                    filteredBitmap = OpenCV.getGrayBitmap(normalColorBitmap);
                    break;
            }

            return filteredBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The filtered bitmap gets a border, and the holder recycles it in the process. The
            // view then shows a new unbordered copy of the filtered preview.
            previewBitmapHolder.setPreviewBitmapAddBorder(bitmap);
            binding.imagePlaceholder.setImageBitmap(previewBitmapHolder.getPreviewBitmapWithoutBorder());
            System.gc();
        }
    }

    /**
     * The fragment calls these methods on its host, whether that is the parent fragment or the
     * activity.
     */
    public interface ScanEditCallback {
        void onConfirmScan(Bitmap bitmap, Uri originalBitmapPath, CamConfig camConfig);

        void onRetryScan(Uri originalBitmapPath, CamConfig camConfig);
    }
}
