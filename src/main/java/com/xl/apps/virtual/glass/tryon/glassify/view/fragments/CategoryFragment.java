/*
 * Each tab is built from the glass type in its arguments. It reads its categories from GlassDAO
 * for the gender in AppManager at the moment its view is made. Choosing a category writes the
 * try-on state into AppManager and into shared preferences, with glass index 0 and no saved
 * placement, then starts PreviewActivity.
 */
package com.xl.apps.virtual.glass.tryon.glassify.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xl.apps.virtual.glass.tryon.glassify.AppManager;
import com.xl.apps.virtual.glass.tryon.glassify.PreviewActivity;
import com.xl.apps.virtual.glass.tryon.glassify.R;
import com.xl.apps.virtual.glass.tryon.glassify.model.db.GlassDAO;
import com.xl.apps.virtual.glass.tryon.glassify.model.enums.Category;
import com.xl.apps.virtual.glass.tryon.glassify.model.enums.GlassTypes;
import com.xl.apps.virtual.glass.tryon.glassify.utils.GALog;
import com.xl.apps.virtual.glass.tryon.glassify.utils.GlassUtils;
import com.xl.apps.virtual.glass.tryon.glassify.view.adapters.CategoryAdapter;
import com.xl.libs.crosspromo.common.util.BaseSharedPreference;

import java.util.ArrayList;

/**
 * One tab of the frame list: the categories of its glass type for the chosen gender. Choosing one
 * opens the try-on on it.
 */
public class CategoryFragment extends Fragment implements CategoryAdapter.OnItemSelectionListener {

    private static final String ARG_GLASS_TYPE = "glass_type";

    public GlassTypes mGlassType;
    public ArrayList<Category> mCategories;

    public static CategoryFragment newInstance(GlassTypes glassType) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        // The type travels as its enum name and is read back with valueOf, so it survives the
        // fragment being re-created from its arguments.
        args.putString(ARG_GLASS_TYPE, glassType.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_grid_view, container, false);
        mGlassType = GlassTypes.valueOf(getArguments().getString(ARG_GLASS_TYPE));
        // The gender is read only here, so a change of gender shows only once the view is made
        // again.
        mCategories = GlassDAO.getInstance(getActivity()).getUniqueCategory(mGlassType, AppManager.isFemaleSelected);

        RecyclerView recyclerView = root.findViewById(R.id.grid_recycler_view);
        // Three columns, as getSpan(true) gives for the category list.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), AppManager.getSpan(true)));
        // Passes null where FaceShapeNewActivity passes a face shape.
        CategoryAdapter adapter = new CategoryAdapter(getActivity(), mCategories, null);
        adapter.setOnItemSelectionListener(this);
        recyclerView.setAdapter(adapter);
        return root;
    }

    /**
     * Starts the try-on on the category with the first glass and no saved placement, and saves
     * the choice the way SplashScreenActivity reads it back.
     */
    @Override
    public void onItemSelected(Category category, int position) {
        // The whole list and the position in it are kept, so the chosen category can be found by
        // index in the list it came from.
        AppManager.mGlassType = mGlassType;
        AppManager.mFilterCategoryByGlassType = mCategories;
        AppManager.mSelectedCategory = category;
        AppManager.mCategoryCurrentIndex = position;
        // A new category always starts at its first glass and drops any placement from the last
        // one, both in memory and in the saved preferences.
        AppManager.mGlassIndex = 0;
        AppManager.mGlassPropertyVo = null;

        Context context = getActivity();
        // Stored as a boolean, so any type but EYEGLASSES is saved as false.
        BaseSharedPreference.putBoolean(context, "IS_EYE_GLASS_SELECTED", mGlassType == GlassTypes.EYEGLASSES);
        BaseSharedPreference.putString(context, "CATEGORY_NAME", category.getCategoryName());
        BaseSharedPreference.putInt(context, "CATEGORY_INDEX", position);
        BaseSharedPreference.putInt(context, "GLASS_INDEX", 0);
        BaseSharedPreference.putString(context, "GLASS_PROPERTY", null);
        GlassUtils.trackEvent(GALog.CATEGORY);

        startActivity(new Intent(context, PreviewActivity.class));
    }
}
