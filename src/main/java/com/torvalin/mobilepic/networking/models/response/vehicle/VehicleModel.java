/*
 * Plain data holder that Gson fills from one JSON vehicle object, matching each field to the key
 * in its annotation. All three values, the odometer reading included, stay strings exactly as
 * received. toString prints every field for logging or debugging.
 */
package com.torvalin.mobilepic.networking.models.response.vehicle;

import com.google.gson.annotations.SerializedName;

public class VehicleModel {

    @SerializedName("VehiclePlateNumber")
    public String VehiclePlateNumber;

    @SerializedName("Odometer")
    public String Odometer;


    @SerializedName("OdometerType")
    public String OdometerType;

    @Override
    public String toString() {
        return "VehicleModel{" +
                "VehiclePlateNumber='" + VehiclePlateNumber + '\'' +
                ", Odometer='" + Odometer + '\'' +
                ", OdometerType='" + OdometerType + '\'' +
                '}';
    }
}
