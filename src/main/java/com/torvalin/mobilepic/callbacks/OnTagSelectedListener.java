/*
 * Callback receiving the key and display value of a chosen tag.
 */
package com.torvalin.mobilepic.callbacks;

public interface OnTagSelectedListener {
    void onTagSelected(String key, String value);
}
