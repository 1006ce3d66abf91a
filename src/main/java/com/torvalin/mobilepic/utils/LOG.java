/*
 * Static logging entry point; d takes a tag and a message and discards both.
 */
package com.torvalin.mobilepic.utils;

public class LOG {

    public static void d(String logTag, String logString) {
    }

}
