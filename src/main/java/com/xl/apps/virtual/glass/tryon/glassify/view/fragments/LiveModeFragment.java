/*
 * Empty fragment with only a public no-argument constructor, so the system can recreate it.
 */
package com.xl.apps.virtual.glass.tryon.glassify.view.fragments;

import androidx.fragment.app.Fragment;

public class LiveModeFragment extends Fragment {
    public LiveModeFragment() {
    }
}
