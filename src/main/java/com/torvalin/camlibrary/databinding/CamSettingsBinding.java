/*
 * Binds the camera settings panel to a CamInfo. Two radio buttons for the 4:3 and 16:9 preview
 * ratios are checked and enabled from the CamInfo's current and supported ratios, and clicks on
 * them go back as onSetPreviewRatio calls. setCamInfo marks flag 0 and invalidateAll marks flag 1
 * in mDirtyFlags, which executeBindings takes and clears under a lock before it updates views.
 * Click listeners are created once in the constructor and attached to the buttons only on an
 * invalidate pass. Each routes through _internalCallbackOnClick by a source id and reads mCamInfo
 * at click time.
 */
package com.torvalin.camlibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.generated.callback.OnClickListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvalin.camlibrary.CamConfig;
import com.torvalin.camlibrary.BR;
import com.torvalin.camlibrary.R;

public class CamSettingsBinding extends android.databinding.ViewDataBinding implements OnClickListener.Listener {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The close button and the ratio group are found by id in slots 3 and 4, while slots 1 and
        // 2 hold the two tagged radio buttons.
        sViewsWithIds.put(com.torvalin.camlibrary.R.id.close_settings_btn, 3);
        sViewsWithIds.put(com.torvalin.camlibrary.R.id.picture_sizes_placeholder, 4);
    }
    // views
    public final android.widget.ImageView closeSettingsBtn;
    /**
     * The root scroll view, held only so its tag can be cleared.
     */
    private final android.widget.ScrollView mboundView0;
    /**
     * The 4:3 ratio button; its click source id is 2.
     */
    private final android.widget.RadioButton mboundView2;
    public final android.widget.RadioGroup pictureSizesPlaceholder;
    /**
     * The 16:9 ratio button; its click source id is 1.
     */
    public final android.widget.RadioButton radioButton;
    // variables
    private com.torvalin.camlibrary.CamInfo mCamInfo;
    // listeners
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback1;

    public CamSettingsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Zero observed fields, so onFieldChange never has a case to handle.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.closeSettingsBtn = (android.widget.ImageView) bindings[3];
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.RadioButton) bindings[2];
        this.mboundView2.setTag(null);
        this.pictureSizesPlaceholder = (android.widget.RadioGroup) bindings[4];
        this.radioButton = (android.widget.RadioButton) bindings[1];
        this.radioButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 1 alone triggers both the ratio block, through mask 0x3, and the listener
                // wiring, through mask 0x2.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
            case BR.camInfo :
                // Only CamInfo is accepted. Any other id returns false.
                setCamInfo((com.torvalin.camlibrary.CamInfo) variable);
                break;
            default :
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setCamInfo(com.torvalin.camlibrary.CamInfo CamInfo) {
        this.mCamInfo = CamInfo;
        synchronized(this) {
            // Flag 0 refreshes checked and enabled states (0x1 & 0x3 = 0x1) but not listeners (0x1
            // & 0x2 = 0), which stay attached from earlier passes.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.camInfo);
        super.requestRebind();
    }

    public com.torvalin.camlibrary.CamInfo getCamInfo() {
        return mCamInfo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so every change report is ignored.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taken and cleared together under the lock so flags from concurrent setters are not
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.torvalin.camlibrary.CamInfo camInfo = mCamInfo;
        boolean isCurrentRatio43 = false;
        boolean isCurrentRatio169 = false;
        boolean isPreviewRatioSupported169 = false;
        boolean isPreviewRatioSupported43 = false;
        // With a null CamInfo the four booleans stay false.
        if ((dirtyFlags & 0x3L) != 0) {
            if (camInfo != null) {
                isCurrentRatio43 = camInfo.isCurrentRatio(CamConfig.Ratio.RATIO_4_3);
                isCurrentRatio169 = camInfo.isCurrentRatio(CamConfig.Ratio.RATIO_16_9);
                isPreviewRatioSupported169 = camInfo.isPreviewRatioSupported(CamConfig.Ratio.RATIO_16_9);
                isPreviewRatioSupported43 = camInfo.isPreviewRatioSupported(CamConfig.Ratio.RATIO_4_3);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Checked state follows the current ratio and enabled state follows preview support;
            // for example, a CamInfo with current ratio 16:9 that supports only 16:9 leaves the
            // 4:3 button unchecked and disabled.
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView2, isCurrentRatio43);
            this.mboundView2.setEnabled(isPreviewRatioSupported43);
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.radioButton, isCurrentRatio169);
            this.radioButton.setEnabled(isPreviewRatioSupported169);
        }
        // Listeners are attached only on passes with flag 1 set, which invalidateAll provides,
        // including the first pass from the constructor.
        if ((dirtyFlags & 0x2L) != 0) {
            this.mboundView2.setOnClickListener(mCallback2);
            this.radioButton.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        boolean callbackCamInfoCamInfoJavaLangObjectNull;
        com.torvalin.camlibrary.CamInfo camInfo;
        // Any source id other than 1 or 2 does nothing.
        switch(sourceId) {
            case 2: {
                // Reads the field at click time, so a later setCamInfo takes effect without
                // rewiring; a null CamInfo makes the click a no-op.
                camInfo = mCamInfo;
                callbackCamInfoCamInfoJavaLangObjectNull = (camInfo) != (null);
                if (callbackCamInfoCamInfoJavaLangObjectNull) {
                    camInfo.onSetPreviewRatio(CamConfig.Ratio.RATIO_4_3);
                }
                break;
            }
            case 1: {
                camInfo = mCamInfo;
                callbackCamInfoCamInfoJavaLangObjectNull = (camInfo) != (null);
                if (callbackCamInfoCamInfoJavaLangObjectNull) {
                    // Source id 1 belongs to the 16:9 button.
                    camInfo.onSetPreviewRatio(CamConfig.Ratio.RATIO_16_9);
                }
                break;
            }
        }
    }

    public static CamSettingsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Without an explicit component, the default one from DataBindingUtil is used.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static CamSettingsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (CamSettingsBinding) DataBindingUtil.inflate(inflater, R.layout.cam_settings, root, attachToRoot,
                bindingComponent);
    }

    public static CamSettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static CamSettingsBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Parentless inflation followed by bind, so the root tag is checked.
        return bind(inflater.inflate(R.layout.cam_settings, null, false), bindingComponent);
    }

    public static CamSettingsBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static CamSettingsBinding bind(View view, DataBindingComponent bindingComponent) {
        // Requires the tag layout/cam_settings_0 on the root; otherwise a RuntimeException reports
        // the tag it found.
        if (!"layout/cam_settings_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CamSettingsBinding(bindingComponent, view);
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): camInfo
        flag 1 (0x2L): null
    flag mapping end*/
}
