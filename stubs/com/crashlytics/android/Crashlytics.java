/*
 * Stand-in for Crashlytics crash reporting, a remote service that is not rebuilt here: it reports
 * nothing.
 */
package com.crashlytics.android;

/**
 * Has no members, unlike the library's Crashlytics kit, which reports crashes.
 */
public class Crashlytics {
}
