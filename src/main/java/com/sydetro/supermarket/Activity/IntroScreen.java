package com.sydetro.supermarket.Activity;

import android.app.Activity;

/**
 * Holds the activity of the intro screen for the image loaders. No screen of this app sets it, so
 * it stays null.
 */
public class IntroScreen {
    /**
     * This is static and shared across the process. Readers must allow for null.
     */
    public static Activity activity;
}
