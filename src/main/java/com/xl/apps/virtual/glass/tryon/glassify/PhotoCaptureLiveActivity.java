/*
 * Declares an activity that holds no fields or methods beyond those of AppBaseActivity.
 */
package com.xl.apps.virtual.glass.tryon.glassify;

public class PhotoCaptureLiveActivity extends AppBaseActivity {
}
