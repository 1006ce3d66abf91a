package com.torvalin.camlibrary;

/**
 * Data binding resource ids of this module.
 */

public class BR {
    public static final int _all = 0;

    public static final int camConfig = 1;

    public static final int camInfo = 2;

    public static final int handler = 3;
}
