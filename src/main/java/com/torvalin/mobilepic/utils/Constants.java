/*
 * Holds string key names shared across the app. The first two are final constants; the others are
 * static fields that code can reassign.
 */
package com.torvalin.mobilepic.utils;

public class Constants {
    public static final String VEHICLE_FULL_SCREEN = "vehicle_full_screen";
    public static final String IMAGE_PATH_FULL_SCREEN = "image_path_full_screen";
    public static String SELECTED_VEHICLE_REG = "selected_vehicle";
    public static String CATEGORY_KEY = "category_key";
    public static String CATEGORY_NAME = "category_name";
    public static String IMAGE_PATH = "image_path";
    public static String CAN_FINISH_PROCESS = "can_finish_process";


}
