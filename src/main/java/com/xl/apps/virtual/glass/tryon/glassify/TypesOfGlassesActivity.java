/*
 * Lets the user page through glass categories and opens the preview for the page on screen when
 * the next button is pressed.
 */
package com.xl.apps.virtual.glass.tryon.glassify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.xl.apps.virtual.glass.tryon.glassify.model.enums.Category;
import com.xl.apps.virtual.glass.tryon.glassify.view.adapters.GlassPagerAdapter;

/**
 * Shows the glass categories in a pager and opens the preview for the chosen one.
 */
public class TypesOfGlassesActivity extends Activity implements View.OnClickListener {

    public ViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glasses_types);

        findViewById(R.id.btn_next).setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(new GlassPagerAdapter(this));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_next) {
            int position = mViewPager.getCurrentItem();
            // The page index doubles as an index into Category.values(), so pages must follow the
            // enum's declaration order; an index past its last value throws.
            AppManager.mSelectedCategory = Category.values()[position];
            Intent intent = new Intent(this, PreviewActivity.class);
            // This activity is not finished, so Back from the preview returns here.
            startActivity(intent);
        }
    }
}
