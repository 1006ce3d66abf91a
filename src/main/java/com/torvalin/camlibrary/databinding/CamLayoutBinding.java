/*
 * Binds the camera screen layout to a CamConfig. The constructor locates each view and the nested
 * settings binding. setCamConfig stores the config and marks it dirty, and executeBindings later
 * swaps the document-mode button icon according to whether the config's mode is PHOTO. State flows
 * through mDirtyFlags, a bit set guarded by synchronizing on this: writers OR bits in, and
 * executeBindings takes and clears them in one locked step before testing them to pick which views
 * to touch. The nested CamSettingsBinding is invalidated, polled for pending work and executed
 * together with this binding, so callers drive only the outer one.
 */
package com.torvalin.camlibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvalin.camlibrary.BR;
import com.torvalin.camlibrary.R;

public class CamLayoutBinding extends android.databinding.ViewDataBinding  {

    /**
     * Declares one included layout, cam_settings, placed in slot 2 of the nine-slot bindings array
     * with slot 0, the root, as its parent.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 3 through 8 of the bindings array, for views located by id rather
     * than by a binding tag.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, 
            new String[] {"cam_settings"},
            new int[] {2},
            new int[] {com.torvalin.camlibrary.R.layout.cam_settings});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.torvalin.mobilepic.R.id.camera_preview, 3);
        sViewsWithIds.put(com.torvalin.camlibrary.R.id.cam_settings_btn, 4);
        sViewsWithIds.put(com.torvalin.camlibrary.R.id.cam_controls, 5);
        sViewsWithIds.put(com.torvalin.mobilepic.R.id.select_photo_btn, 6);
        sViewsWithIds.put(com.torvalin.mobilepic.R.id.take_photo_btn, 7);
        sViewsWithIds.put(com.torvalin.mobilepic.R.id.fragment_placeholder, 8);
    }
    // views
    public final android.widget.RelativeLayout camControls;
    /**
     * Binding of the included cam_settings layout; it is the single observed field, local id 0,
     * that onFieldChange handles.
     */
    public final com.torvalin.camlibrary.databinding.CamSettingsBinding camSettings;
    public final android.widget.ImageView camSettingsBtn;
    public final android.widget.RelativeLayout camSurfaceLayout;
    public final com.torvalin.camlibrary.DocScanSurfaceView cameraPreview;
    public final android.widget.ImageButton documentModeBtn;
    public final android.widget.FrameLayout fragmentPlaceholder;
    public final android.widget.ImageButton selectPhotoBtn;
    public final android.widget.ImageButton takePhotoBtn;
    // variables
    private com.torvalin.camlibrary.CamConfig mCamConfig;

    public CamLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed local fields, matching the single case in onFieldChange.
        super(bindingComponent, root, 1);
        // Fills a nine-element array: slot 0 is the root, slot 1 the tagged document-mode button,
        // slot 2 the include, and slots 3 to 8 the views from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.camControls = (android.widget.RelativeLayout) bindings[5];
        this.camSettings = (com.torvalin.camlibrary.databinding.CamSettingsBinding) bindings[2];
        this.camSettingsBtn = (android.widget.ImageView) bindings[4];
        this.camSurfaceLayout = (android.widget.RelativeLayout) bindings[0];
        // Views located by binding tag have that tag cleared once mapped.
        this.camSurfaceLayout.setTag(null);
        this.cameraPreview = (com.torvalin.camlibrary.DocScanSurfaceView) bindings[3];
        this.documentModeBtn = (android.widget.ImageButton) bindings[1];
        this.documentModeBtn.setTag(null);
        this.fragmentPlaceholder = (android.widget.FrameLayout) bindings[8];
        this.selectPhotoBtn = (android.widget.ImageButton) bindings[6];
        this.takePhotoBtn = (android.widget.ImageButton) bindings[7];
        setRootTag(root);
        // Replaces the all-ones field initializer with flag 2 alone, which still passes the 0x6
        // test, so the first pass draws the icon.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because flag 2 alone forces every binding of this
                // layout; the nested binding is invalidated separately below.
                mDirtyFlags = 0x4L;
        }
        camSettings.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work when either this binding or the included settings binding has
            // dirty flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (camSettings.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            case BR.camConfig :
                setCamConfig((com.torvalin.camlibrary.CamConfig) variable);
                break;
            default :
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Stores the config before marking flag 1 so the next executeBindings reads the new value; for
     * example 0x2 & 0x6 = 0x2, so the icon is redrawn.
     */
    public void setCamConfig(com.torvalin.camlibrary.CamConfig CamConfig) {
        this.mCamConfig = CamConfig;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.camConfig);
        super.requestRebind();
    }

    public com.torvalin.camlibrary.CamConfig getCamConfig() {
        return mCamConfig;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is camSettings; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeCamSettings((com.torvalin.camlibrary.databinding.CamSettingsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCamSettings(com.torvalin.camlibrary.databinding.CamSettingsBinding CamSettings, int fieldId) {
        switch (fieldId) {
            // Only BR._all marks flag 0 (0x1). That flag is outside the 0x6 mask, so it does not
            // redraw the icon. The nested binding is executed on every pass anyway.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a flag set by another thread after this
            // point triggers a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.torvalin.camlibrary.CamConfig.Mode modeCamConfig = null;
        android.graphics.drawable.Drawable documentModeDrawable = null;
        com.torvalin.camlibrary.CamConfig camConfig = mCamConfig;
        boolean camConfigModePHOTO = false;
        // Mask 0x6 covers flag 1 (camConfig replaced) and flag 2 (invalidateAll); a pass with only
        // 0x1 set skips the icon.
        if ((dirtyFlags & 0x6L) != 0) {
            // read camConfig.mode
            modeCamConfig = (camConfig != null) ? camConfig.getMode() : null;

            // A null config or a null mode compares unequal to PHOTO, so it falls to the
            // document-on icon.
            camConfigModePHOTO = (modeCamConfig) == (com.torvalin.camlibrary.CamConfig.Mode.PHOTO);
            if ((dirtyFlags & 0x6L) != 0) {
                if (camConfigModePHOTO) {
                        // Records the chosen branch in the local flag copy: 0x10 for PHOTO, 0x8
                        // otherwise.
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if (camConfigModePHOTO) {
                    // PHOTO mode shows ic_file_off; any other mode, or none, shows ic_file_on.
                    documentModeDrawable = getDrawableFromResource(documentModeBtn, R.drawable.ic_file_off);
            }
            else {
                    documentModeDrawable = getDrawableFromResource(documentModeBtn, R.drawable.ic_file_on);
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.documentModeBtn, documentModeDrawable);
        }
        // Runs the included settings binding on every pass, whatever these flags say.
        camSettings.executePendingBindings();
    }

    public static CamLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Without an explicit component, the default one from DataBindingUtil is used.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static CamLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        // Inflates into the given parent and attaches only when attachToRoot is true.
        return (CamLayoutBinding) DataBindingUtil.inflate(inflater, com.torvalin.mobilepic.R.layout.cam_layout, root,
                attachToRoot, bindingComponent);
    }

    public static CamLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static CamLayoutBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and then binds, so the result goes through the tag check in
        // bind.
        return bind(inflater.inflate(com.torvalin.mobilepic.R.layout.cam_layout, null, false), bindingComponent);
    }

    public static CamLayoutBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static CamLayoutBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root of cam_layout must carry the tag layout/cam_layout_0; a view from any other
        // layout, or one with no tag, makes this throw a RuntimeException.
        if (!"layout/cam_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CamLayoutBinding(bindingComponent, view);
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): camSettings
        flag 1 (0x2L): camConfig
        flag 2 (0x4L): null
        flag 3 (0x8L): camConfig.mode != PHOTO
        flag 4 (0x10L): camConfig.mode == PHOTO
    flag mapping end*/
}
