/*
 * Callback receiving the plate number of the vehicle a user selected.
 */
package com.torvalin.mobilepic.callbacks;

public interface OnVehicleSelectedListener {
    void onVehicleSelected(String vehiclePlateNumber);
}
