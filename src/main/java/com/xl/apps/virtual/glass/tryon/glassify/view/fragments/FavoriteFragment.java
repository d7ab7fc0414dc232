/*
 * Reads every row from FavoriteProxy into mFavorites and maps each into a GridVo in mData, the
 * list FavoriteAdapter shows; loadData rebuilds both lists together. Grid rows point back to their
 * records by favourite id. A click hands a GlassesVo built from the record to the GridListener set
 * by setGridList. Sharing renders the picture on a background task and hands the bitmap to the
 * same listener. With no listener set, clicks do nothing, and shares are rendered but not passed
 * on.
 */
package com.xl.apps.virtual.glass.tryon.glassify.view.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xl.apps.virtual.glass.tryon.glassify.AppManager;
import com.xl.apps.virtual.glass.tryon.glassify.R;
import com.xl.apps.virtual.glass.tryon.glassify.model.enums.Category;
import com.xl.apps.virtual.glass.tryon.glassify.model.proxy.FavoriteProxy;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.FavoriteVo;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.GlassPropertyVo;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.GlassesVo;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.GridVo;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.ImageDataVo;
import com.xl.apps.virtual.glass.tryon.glassify.utils.GlassUtils;
import com.xl.apps.virtual.glass.tryon.glassify.view.adapters.FavoriteAdapter;
import com.xl.apps.virtual.glass.tryon.glassify.view.adapters.GridAdapter;

import java.util.ArrayList;

/**
 * The saved try-ons, every photo's, each with its thumbnail. Un-starring deletes one; sharing
 * renders it again from its photo copy, frame and saved placement.
 */
public class FavoriteFragment extends Fragment implements GridAdapter.GridAdapterListener {

    /**
     * The adapter holds this very list, so it is cleared and refilled, never replaced.
     */
    public ArrayList<GridVo> mData = new ArrayList<>();
    /**
     * Kept in step with mData so getFavorite can find a row's full record by id.
     */
    public ArrayList<FavoriteVo> mFavorites = new ArrayList<>();
    public FavoriteAdapter mFavoriteAdapter;
    public FavoriteProxy mFavoriteProxy;
    private GridFragment.GridListener mListener;
    /**
     * The screen size less the status bar, passed both to the adapter and to the share rendering.
     */
    private int mAppWidth, mAppHeight;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_grid_view, container, false);
        mFavoriteProxy = FavoriteProxy.getInstance(getActivity());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mAppWidth = displayMetrics.widthPixels;
        mAppHeight = displayMetrics.heightPixels - GlassUtils.getStatusBarHeight(getActivity());

        RecyclerView recyclerView = root.findViewById(R.id.grid_recycler_view);
        mFavoriteAdapter = new FavoriteAdapter(getActivity(), mData, mAppWidth, mAppHeight);
        mFavoriteAdapter.setListener(this);
        recyclerView.setAdapter(mFavoriteAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), AppManager.getSpan(false), RecyclerView.VERTICAL, false));

        loadData();
        return root;
    }

    /**
     * Fills the list from the favourite table; the adapter holds this same list.
     */
    private void loadData() {
        mFavorites = mFavoriteProxy.getFavoriteData();
        mData.clear();
        for (FavoriteVo favoriteVo : mFavorites) {
            GridVo gridVo = new GridVo();
            gridVo.setFavoriteId(favoriteVo.getId());
            gridVo.setCategory(Category.getCategory(favoriteVo.getCategory()));
            gridVo.setGlassName(favoriteVo.getGlassFileName());
            gridVo.setGlassFileName(favoriteVo.getGlassFileName());
            gridVo.setPhotoFileName(favoriteVo.getFileName());
            gridVo.setPhotoFilePath(favoriteVo.getFilePath());
            // Absolute paths are worked out once here, with the activity as context.
            gridVo.setPhotoAbsolutePath(favoriteVo.getPhotoPath(getActivity()));
            gridVo.setGlassAbsolutePath(favoriteVo.getGlassAbsolutePath(getActivity()));
            gridVo.setGlassPropertyVo(favoriteVo.getGlassPropertyVo());
            // Every row here is a favourite, so each starts starred with its star enabled.
            gridVo.setStared(true);
            gridVo.setEnableFavorite(true);
            mData.add(gridVo);
        }
        mFavoriteAdapter.notifyDataSetChanged();
    }

    private FavoriteVo getFavorite(GridVo gridVo) {
        // A linear search by id; it returns null if the row is no longer in the loaded list.
        for (FavoriteVo favoriteVo : mFavorites) {
            if (favoriteVo.getId() == gridVo.getFavoriteId()) {
                return favoriteVo;
            }
        }
        return null;
    }

    /**
     * Tries the saved frame on the current photo. The frame need not be in the category shown, so
     * it has no position in that list.
     */
    @Override
    public void onGridItemClick(GridVo item, int position) {
        FavoriteVo favoriteVo = getFavorite(item);
        // Clicks that come before setGridList, or for a record not found, are dropped.
        if (mListener == null || favoriteVo == null) {
            return;
        }
        GlassesVo glassesVo = new GlassesVo();
        glassesVo.setName(favoriteVo.getGlassFileName());
        glassesVo.setGlassType(favoriteVo.getGlassType());
        // The category comes from the grid row, as looked up in loadData.
        glassesVo.setCategory(item.getCategory());
        mListener.onGridItemClick(glassesVo, RecyclerView.NO_POSITION);
    }

    @Override
    public void onBookmarkHandler(GridVo item, int position, boolean value) {
        // Only un-starring acts: the record is deleted along with its photo details and the list
        // is reloaded, so the row drops out of the grid.
        if (!value) {
            mFavoriteProxy.deleteFavoriteData(item.getFavoriteId(), item.getGlassName(), item.getPhotoFileName(), item.getPhotoFilePath());
            loadData();
        }
    }

    @Override
    public void onShareHandler(GridVo item) {
        final FavoriteVo favoriteVo = getFavorite(item);
        // The context is taken on the main thread before the task runs, and then used from the
        // background thread.
        final Context context = getActivity();
        if (favoriteVo == null) {
            return;
        }

        AsyncTask<Void, Void, Bitmap> renderTask = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                // Loading the photo and frame bitmaps and rendering all happen in doInBackground,
                // off the main thread.
                favoriteVo.setBitmap(favoriteVo.getUserBitmap(context));
                GlassPropertyVo glassPropertyVo = favoriteVo.getGlassPropertyVo();
                // A favourite saved without a placement has nothing to share.
                if (glassPropertyVo == null) {
                    return null;
                }
                // The frame bitmap is set on the placement before the placement is passed to
                // getUserBitmapWithGlass.
                glassPropertyVo.setGlassBitmap(favoriteVo.getGlassBitmap(context));
                ImageDataVo imageDataVo = GlassUtils.getUserBitmapWithGlass(favoriteVo, glassPropertyVo, mAppWidth, mAppHeight, AppManager.ITEM_GRID_WIDTH);
                // A failed render gives null, and onPostExecute then shares nothing.
                return imageDataVo == null ? null : imageDataVo.getBitmapShare();
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Shares only a rendered bitmap, and only when a listener is set.
                if (bitmap != null && mListener != null) {
                    mListener.onSocialShare(bitmap);
                }
            }
        };
        renderTask.execute();
    }

    public void setGridList(GridFragment.GridListener listener) {
        // Must be set for clicks and shares to reach the host.
        mListener = listener;
    }
}
