/*
 * Connects the scan_edit_layout view tree to a ScanEditFragment handler. The constructor locates
 * every view through mapBindings and the static id table, stores them in fields, creates three
 * numbered click callbacks and marks the whole binding dirty. setHandler and invalidateAll only
 * set dirty bits and request a rebind. executeBindings later consumes those bits under the object
 * lock and attaches the click listeners. Clicks on the three filter rows go through
 * _internalCallbackOnClick, which reads the current handler at click time and calls applyFilter,
 * while retry and confirm use listener objects that hold the handler directly.
 */
package com.torvalin.camlibrary.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.torvalin.camlibrary.BR;
import com.torvalin.camlibrary.R;
import com.torvalin.camlibrary.ScanEditFragment;

public class ScanEditLayoutBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the resource ids of views that carry no binding expression to their slot in the
     * bindings array. Slots 6 to 13 are filled here and slots 0 to 5 are the bound views, which
     * gives the 14 slots passed to mapBindings.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.magnifier_view, 6);
        sViewsWithIds.put(R.id.magnifier_center_mark, 7);
        sViewsWithIds.put(R.id.color_filter_normal, 8);
        sViewsWithIds.put(R.id.color_filter_bw, 9);
        sViewsWithIds.put(R.id.color_filter_grey, 10);
        sViewsWithIds.put(R.id.edge_select_layout, 11);
        sViewsWithIds.put(R.id.image_placeholder, 12);
        sViewsWithIds.put(R.id.polygonView, 13);
    }

    // variables
    private OnClickListenerImpl mAndroidViewViewOnCl;
    /**
     * Listener objects are cached across rebinds, so a handler change only retargets them through
     * setValue instead of allocating new ones.
     */
    private OnClickListenerImpl1 mAndroidViewViewOnCl1;
    private ScanEditFragment mHandler;

    public final android.widget.TextView colorFilterBw;
    public final android.widget.TextView colorFilterGrey;
    public final android.widget.TextView colorFilterNormal;
    public final android.widget.ImageView confirmPolygon;
    public final android.widget.RelativeLayout edgeSelectLayout;
    public final com.torvalin.cvs_resources.views.polygonview.PolygonPictureView imagePlaceholder;
    public final android.widget.ImageView magnifierCenterMark;
    public final android.widget.ImageView magnifierView;
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.LinearLayout mboundView1;
    private final android.widget.LinearLayout mboundView2;
    private final android.widget.LinearLayout mboundView3;
    public final com.torvalin.cvs_resources.views.polygonview.PolygonView polygonView;
    public final android.widget.ImageView retry;
    /**
     * Bit 0x1 means the handler changed and bit 0x2 means a full invalidation. The starting value
     * of -1 sets every bit, but the constructor's invalidateAll call replaces it with 0x2.
     */
    private long mDirtyFlags = -1;

    public ScanEditLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.colorFilterBw = (android.widget.TextView) bindings[9];
        this.colorFilterGrey = (android.widget.TextView) bindings[10];
        this.colorFilterNormal = (android.widget.TextView) bindings[8];
        this.confirmPolygon = (android.widget.ImageView) bindings[5];
        // Clears the tag on each bound view once mapBindings has found it. Views found through
        // sViewsWithIds keep whatever tag they had.
        this.confirmPolygon.setTag(null);
        this.edgeSelectLayout = (android.widget.RelativeLayout) bindings[11];
        this.imagePlaceholder = (com.torvalin.cvs_resources.views.polygonview.PolygonPictureView) bindings[12];
        this.magnifierCenterMark = (android.widget.ImageView) bindings[7];
        this.magnifierView = (android.widget.ImageView) bindings[6];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.polygonView = (com.torvalin.cvs_resources.views.polygonview.PolygonView) bindings[13];
        this.retry = (android.widget.ImageView) bindings[4];
        this.retry.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback3 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback5 = new android.databinding.generated.callback.OnClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigns rather than ORs, so a pending 0x1 bit is dropped. Nothing is lost by
                // this, because executeBindings handles bit 0x2 as a superset of the 0x1 work.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            // Any other variable id returns false, which tells the caller that this layout
            // declares no such variable.
            case BR.handler :
                setHandler((ScanEditFragment) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setHandler(ScanEditFragment Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Announces the change, then requestRebind schedules executeBindings, which turns the 0x1
        // bit into new listeners on retry and confirm.
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }
    public ScanEditFragment getHandler() {
        return mHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        // Takes a snapshot of the flags and clears them under the lock. A setHandler call that
        // runs during binding then sets a fresh bit and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ScanEditFragment handler = mHandler;
        android.view.View.OnClickListener androidViewViewOnCli = null;
        android.view.View.OnClickListener androidViewViewOnCli1 = null;

        // With a null handler both listener locals stay null. For example, setHandler(null) sets
        // 0x1, and the next block calls setOnClickListener(null) on retry and confirm, which
        // detaches them.
        if (((dirtyFlags & 0x3L) != 0) && (handler != null)) {
            // read handler::onRetry
            if (mAndroidViewViewOnCl == null) {
                mAndroidViewViewOnCl = new OnClickListenerImpl();
            }
            androidViewViewOnCli = mAndroidViewViewOnCl.setValue(handler);

            // read handler::onConfirm
            if (mAndroidViewViewOnCl1 == null) {
                mAndroidViewViewOnCl1 = new OnClickListenerImpl1();
            }
            androidViewViewOnCli1 = mAndroidViewViewOnCl1.setValue(handler);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.confirmPolygon.setOnClickListener(androidViewViewOnCli1);
            this.retry.setOnClickListener(androidViewViewOnCli);
        }
        // The filter rows are rewired only on a full invalidation. Their callbacks look up
        // mHandler when clicked, so a handler change alone (0x1) does not require new listeners.
        if ((dirtyFlags & 0x2L) != 0) {

            this.mboundView1.setOnClickListener(mCallback3);
            this.mboundView2.setOnClickListener(mCallback4);
            this.mboundView3.setOnClickListener(mCallback5);
        }
    }
    // callback impls
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback5;

    /**
     * sourceId is the number given to each callback in the constructor. When the handler is null
     * at click time the click is ignored, and an unknown id does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                // handler
                ScanEditFragment handler = mHandler;


                // Reads mHandler into a local once, so the null check and the call act on the same
                // reference even if setHandler runs in between.
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    handler.applyFilter(ScanEditFragment.ColorFilter.NORMAL);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                // handler
                ScanEditFragment handler = mHandler;


                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    handler.applyFilter(ScanEditFragment.ColorFilter.BW);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                // handler
                ScanEditFragment handler = mHandler;


                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    handler.applyFilter(ScanEditFragment.ColorFilter.GREY);
                }
                break;
            }
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private ScanEditFragment value;
        /**
         * Returns null for a null target, so executeBindings passes null to setOnClickListener
         * instead of a listener with no handler behind it.
         */
        public OnClickListenerImpl setValue(ScanEditFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onRetry(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private ScanEditFragment value;
        /**
         * Works the same way as OnClickListenerImpl.setValue, but the click is forwarded to
         * onConfirm instead of onRetry.
         */
        public OnClickListenerImpl1 setValue(ScanEditFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onConfirm(arg0); 
        }
    }

    /**
     * Convenience overload that uses the process-wide default DataBindingComponent.
     */
    public static ScanEditLayoutBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ScanEditLayoutBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout into the optional parent and returns the binding for
        // its root view.
        return (ScanEditLayoutBinding)android.databinding.DataBindingUtil.<ScanEditLayoutBinding>inflate(inflater, com.torvalin.camlibrary.R.layout.scan_edit_layout, root, attachToRoot, bindingComponent);
    }
    public static ScanEditLayoutBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ScanEditLayoutBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then checks and binds the resulting root
        // through bind.
        return bind(inflater.inflate(com.torvalin.camlibrary.R.layout.scan_edit_layout, null, false), bindingComponent);
    }
    public static ScanEditLayoutBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ScanEditLayoutBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root view must carry this layout's marker tag; a view from any other layout is
        // rejected with a RuntimeException that reports the tag it actually found.
        if (!"layout/scan_edit_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ScanEditLayoutBinding(bindingComponent, view);
    }

    
}
