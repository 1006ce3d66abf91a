package android.databinding;

import com.torvalin.camlibrary.databinding.CamLayoutBinding;
import com.torvalin.camlibrary.databinding.CamSettingsBinding;
import com.torvalin.camlibrary.databinding.ScanEditLayoutBinding;

/**
 * What the data-binding compiler generates for DataBindingUtil: maps the three bound layouts of the
 * camera library to their binding classes, and their root tags back to the layouts.
 */
class DataBinderMapper {
    /**
     * The app's minSdkVersion. From 14 on, ViewDataBinding keeps its bindings under the
     * dataBinding tag id instead of the plain view tag.
     */
    final static int TARGET_MIN_SDK = 16;

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
        switch (layoutId) {
            case com.torvalin.camlibrary.R.layout.cam_layout:
                return CamLayoutBinding.bind(view, bindingComponent);
            case com.torvalin.camlibrary.R.layout.cam_settings:
                return CamSettingsBinding.bind(view, bindingComponent);
            case com.torvalin.camlibrary.R.layout.scan_edit_layout:
                return ScanEditLayoutBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /**
     * Only layouts with a merge root bind several views; none of these has one.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/cam_layout_0":
                return com.torvalin.camlibrary.R.layout.cam_layout;
            case "layout/cam_settings_0":
                return com.torvalin.camlibrary.R.layout.cam_settings;
            case "layout/scan_edit_layout_0":
                return com.torvalin.camlibrary.R.layout.scan_edit_layout;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }

    private static class InnerBrLookup {
        // Indexed by the ids of com.torvalin.camlibrary.BR.
        static String[] sKeys = new String[]{
                "_all",
                "camConfig",
                "camInfo",
                "handler"};
    }
}
