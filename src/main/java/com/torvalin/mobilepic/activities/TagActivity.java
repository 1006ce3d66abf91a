package com.torvalin.mobilepic.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.torvalin.mobilepic.R;
import com.torvalin.mobilepic.adapters.TagAdapter;
import com.torvalin.mobilepic.callbacks.OnHTTPTaskCompleted;
import com.torvalin.mobilepic.callbacks.OnTagSelectedListener;
import com.torvalin.mobilepic.networking.HTTPAsync;
import com.torvalin.mobilepic.networking.HTTPRequest;
import com.torvalin.mobilepic.networking.models.request.TagRequestModel;
import com.torvalin.mobilepic.networking.models.response.TagResponseModel;
import com.torvalin.mobilepic.utils.Constants;
import com.torvalin.mobilepic.utils.PreferenceManager;
import com.torvalin.mobilepic.views.CVSSearchView;
import com.torvalin.mobilepic.views.CVSStepProgressView;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * @DESCRIPTION this Activity represent the list of tag which will be as light categories for image capture
 */
public class TagActivity extends BaseActivity implements OnTagSelectedListener, TextWatcher {

    @BindView(R.id.rv_tags)
    RecyclerView rv_tags;
    @BindView(R.id.et_tag_search)
    CVSSearchView et_tag_search;
    @BindView(R.id.app_logo_1)
    TextView app_logo_1;
    @BindView(R.id.app_logo_2)
    TextView app_logo_2;
    @BindView(R.id.toolbar_tools)
    LinearLayout toolbar_tools;
    /**
     * Only closes this screen. VehicleSelectionActivity starts it without finishing itself, so
     * this returns to the vehicle list.
     */
    @OnClick(R.id.btn_back_toolbar) void onBackClick(){
        finish();
    }
    @BindView(R.id.btn_back_toolbar)
    ImageButton btn_back_toolbar;
    @BindView(R.id.progress_view_tag)
    CVSStepProgressView progress_view_tag;


    /**
     * this variable will hold the Tag list we have all displayed tag loaded from server
     */
    private TagAdapter tagAdapter;
    /**
     * this name represent the name of vehicle and its support forwarding
     */
    private String vehiclePlate = "";

    @Override
    protected int getLayoutResource() {
        return R.layout.tag_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The toolbar font is applied again on every resume, not only once in onCreate.
        View myView = this.findViewById(R.id.toolbar_tag);
        applyToolbarFont(myView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.et_tag_search.setHint(this.getString(R.string.find_tag));
        // The plate comes from the extra that VehicleSelectionActivity.onVehicleSelected puts in
        // the intent.
        this.vehiclePlate = this.getIntent().getStringExtra(Constants.SELECTED_VEHICLE_REG);
        // The back button is made visible before the plate check, so the user can still leave the
        // screen after the early return below.
        this.btn_back_toolbar.setVisibility(View.VISIBLE);
        // With no or an empty plate the method returns before the search listener is attached and before
        // any request is sent, so the list stays empty.
        if(TextUtils.isEmpty(this.vehiclePlate)){
            Toast.makeText(this,R.string.please_select_vehicle,Toast.LENGTH_SHORT).show();
            return;
        }
        this.app_logo_1.setText(this.vehiclePlate);
        this.app_logo_2.setText(R.string.select_category);
        this.et_tag_search.addTextChangedListener(this);
        // Asks for the "DocumentCategory" code list, using the token stored in preferences.
        TagRequestModel codesRequestModel = new TagRequestModel("DocumentCategory", preferenceManager.getStringPrefs(PreferenceManager.APP_TOKEN));
        new HTTPAsync(this, codesRequestModel, HTTPRequest.CODES_URL, TagResponseModel.class, new OnHTTPTaskCompleted() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String exceptionMessage) {
                Toast.makeText(TagActivity.this, R.string.error_categories,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {

            }

            // Only the first code list and its first tag group are shown; any later entries are
            // ignored. If a level is null or empty, control falls through to the error toast.
            @Override
            public <T> void onSuccess(T object) {
                //Cast the response to TagResponseModel from HTTP response
                TagResponseModel tagResponseModel = (TagResponseModel) object;
                //check if object is not null
                if(tagResponseModel != null){
                    //choose the list of codelist
                    List<TagResponseModel.TagInModel> codeLists = tagResponseModel.data.Codelists;
                    //check if object is not null and not empty
                    if(CollectionUtils.isNotEmpty(codeLists)){
                        //choose the first element of list
                        TagResponseModel.TagInModel tagInModel = codeLists.get(0);
                        //choose the tag list from codelist
                        List<TagResponseModel.TagModel> tags = tagInModel.tags;
                        //check if the tag is not null not empty
                        if(CollectionUtils.isNotEmpty(tags)){
                            //choose the first element from list
                            TagResponseModel.TagModel tagModel = tags.get(0);
                            //choose the item list
                            List<TagResponseModel.ItemTag> itemTags = tagModel.items;
                            //check not null and not empty
                            if(CollectionUtils.isNotEmpty(itemTags)){
                                //lets pars the data to our adapter
                                tagAdapter = new TagAdapter(itemTags, TagActivity.this.getApplicationContext() , TagActivity.this);
                                rv_tags.setItemAnimator(new DefaultItemAnimator());
                                rv_tags.setAdapter(tagAdapter);
                                // Returning here skips the error toast at the end of the method.
                                return;
                            }

                        }
                    }
                }
                //Categories can not be loaded so show a toast and break
                Toast.makeText(TagActivity.this, R.string.error_categories,Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The filter only applies once the adapter exists. Text typed before the response arrives
        // is not applied when the adapter is created.
        if(this.tagAdapter != null) this.tagAdapter.applySearchFilter(charSequence.toString());
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Passes the category key and name, plus the plate, on to the camera. Finishing here means
     * back from the camera returns to the vehicle list, not to this screen.
     */
    @Override
    public void onTagSelected(String key, String value) {
        Intent cameraIntent = new Intent(this, CameraActivity.class);
        cameraIntent.putExtra(Constants.CATEGORY_NAME, value);
        cameraIntent.putExtra(Constants.CATEGORY_KEY, key);
        cameraIntent.putExtra(Constants.SELECTED_VEHICLE_REG, vehiclePlate);
        this.startActivity(cameraIntent);
        finish();
    }
}
