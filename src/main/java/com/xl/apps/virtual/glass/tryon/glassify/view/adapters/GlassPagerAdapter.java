/*
 * Builds one ViewPager page per Category value, each showing that category's image and name.
 * Positions map directly onto Category.values(). Each page is keyed by its own root view:
 * instantiateItem adds and returns it, isViewFromObject compares by identity, and destroyItem
 * removes it.
 */
package com.xl.apps.virtual.glass.tryon.glassify.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.xl.apps.virtual.glass.tryon.glassify.R;
import com.xl.apps.virtual.glass.tryon.glassify.model.enums.Category;

public class GlassPagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflator;

    public GlassPagerAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflator = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return Category.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot set to false, so the page is attached only once, by the
        // addView call below.
        ViewGroup viewGroup = (ViewGroup) mLayoutInflator.inflate(R.layout.item_pager_category, container, false);
        ImageView imageView = viewGroup.findViewById(R.id.pager_category_glass);
        TextView textViewName = viewGroup.findViewById(R.id.pager_category_name);
        TextView textViewDes = viewGroup.findViewById(R.id.pager_category_description);
        Category category = Category.values()[position];
        // Uses getResourceId, while CategoryAdapter shows getResourceIdIcon.
        imageView.setImageResource(category.getResourceId());
        textViewName.setText(category.getCategoryName());
        container.addView(viewGroup);
        return viewGroup;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
