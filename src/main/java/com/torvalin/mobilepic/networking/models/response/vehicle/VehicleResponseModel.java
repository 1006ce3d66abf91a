/*
 * Maps a vehicle-list reply onto nested classes, so a caller reaches the vehicles through data,
 * then vehicles, then vehicleModel. Each level is bound by the JSON key in its annotation. Any key
 * missing from the reply leaves that field null, so callers must check each level before going
 * deeper.
 */
package com.torvalin.mobilepic.networking.models.response.vehicle;

import com.torvalin.mobilepic.networking.models.response.BaseResponseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VehicleResponseModel extends BaseResponseModel {

    @SerializedName("data")
    public VehicleDataModel data;


    public class VehicleInModel {

        @SerializedName("Vehicle")
        public List<VehicleModel> vehicleModel;
    }

    public class VehicleDataModel {

        @SerializedName("status")
        public String status;

        @SerializedName("message")
        public String message;

        @SerializedName("Vehicles")
        public VehicleInModel vehicles;

    }


}
