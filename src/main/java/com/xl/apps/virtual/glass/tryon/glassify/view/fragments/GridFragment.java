/*
 * Shows one grid cell per glasses item, each drawn over the user's photo, and forwards taps,
 * shares and bookmarks from the cells. setGlassesData must run before the view is created, because
 * onCreateView passes the stored list and photo into updateDataAndView. updateDataAndView first
 * fills mData with placeholder cells that show the plain photo. An AsyncTask then renders each
 * glass onto the photo off the main thread and swaps the finished cells in. The working fields
 * mGridVo, mGlassesVo and mGlassPropertyVo are written by both the main thread and the background
 * task.
 */
package com.xl.apps.virtual.glass.tryon.glassify.view.fragments;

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

import com.google.android.material.snackbar.Snackbar;
import com.xl.apps.virtual.glass.tryon.glassify.AppManager;
import com.xl.apps.virtual.glass.tryon.glassify.R;
import com.xl.apps.virtual.glass.tryon.glassify.model.proxy.FavoriteProxy;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.FavoriteVo;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.GlassPropertyVo;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.GlassesVo;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.GridVo;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.ImageDataVo;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.PhotoVo;
import com.xl.apps.virtual.glass.tryon.glassify.utils.GlassUtils;
import com.xl.apps.virtual.glass.tryon.glassify.view.adapters.GridAdapter;
import com.xl.libs.ads.AdManager;

import java.util.ArrayList;

public class GridFragment extends Fragment implements GridAdapter.GridAdapterListener {
    /**
     * Backing list shared with mGridAdapter. It is cleared and refilled in place, never replaced,
     * so the adapter keeps seeing the same list.
     */
    public ArrayList<GridVo> mData = new ArrayList<>();
    public GridAdapter mGridAdapter;
    public FavoriteProxy mFavoriteProxy;
    public PhotoVo mPhotoVo;
    public GridVo mGridVo;
    private GridListener mListener;
    public GlassesVo mGlassesVo;
    private ArrayList<GlassesVo> mGlassesList;
    /**
     * Usable screen size in pixels, with the height excluding the status bar. It is measured once
     * in onCreateView and passed to every render.
     */
    private int mAppWidth, mAppHeight;
    public GlassPropertyVo mGlassPropertyVo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_grid_view, container, false);
        mFavoriteProxy = FavoriteProxy.getInstance(getActivity());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The metrics are read from the activity's default display, so they give the whole screen
        // size rather than the fragment's size.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mAppWidth = displayMetrics.widthPixels;

        mAppHeight = displayMetrics.heightPixels - GlassUtils.getStatusBarHeight(getActivity());

        RecyclerView recyclerView = root.findViewById(R.id.grid_recycler_view);
        // The adapter must exist before updateDataAndView runs, because the task's onPostExecute
        // calls notifyDataSetChanged on it.
        mGridAdapter = new GridAdapter(getActivity(), mData);
        mGridAdapter.setListener(this);
        recyclerView.setAdapter(mGridAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), AppManager.getSpan(false), RecyclerView.VERTICAL, false));


        // Uses the list, photo and properties stored by setGlassesData. If no list was given, the
        // grid starts empty.
        updateDataAndView(mGlassesList, mGlassPropertyVo);
        // Any failure while showing the banner, including AdManager not having been initialised,
        // is only logged, so the grid still appears.
        try {
            ViewGroup adContainer = root.findViewById(R.id.ad_container);
            AdManager.showBannerAd(getActivity(), adContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;
    }

    @Override
    public void onGridItemClick(GridVo gridVo, int position) {
        // A null mGlassesList with a listener set throws inside the loop and is caught here. With
        // no listener, the loop does not run at all.
        try {
            // A glass that failed to render has no cell, so the cell's position in mData can be
            // behind the glass's; the glass is found by its file name.
            for (int i = 0; mListener != null && i < mGlassesList.size(); i++) {
                if (mGlassesList.get(i).getName().equals(gridVo.getGlassFileName())) {
                    mListener.onGridItemClick(mGlassesList.get(i), i);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShareHandler(GridVo gridVo) {
        if (mListener != null) {
            mListener.onSocialShare(gridVo);
        }
    }

    @Override
    public void onBookmarkHandler(GridVo gridVo, int position, boolean isBookmarked) {
        if (isBookmarked) {
            FavoriteVo favoriteVo = new FavoriteVo();
            favoriteVo.setCategory(gridVo.getCategory().getCategoryName());
            favoriteVo.setGlassType(AppManager.mGlassType.name().toLowerCase());
            // Gender is stored as 0 when female is selected and 1 otherwise.
            favoriteVo.setGender((AppManager.isFemaleSelected) ? 0 : 1);
            favoriteVo.setFileName(gridVo.getPhotoFileName());
            favoriteVo.setFilePath(gridVo.getPhotoFilePath());
            favoriteVo.setGlassFileName(gridVo.getGlassName());

            favoriteVo.setLeftEye(mPhotoVo.getLeftEye());
            favoriteVo.setRightEye(mPhotoVo.getRightEye());
            favoriteVo.setScale(mPhotoVo.getScale());
            favoriteVo.setOffsetX(mPhotoVo.getOffsetX());
            favoriteVo.setOffsetY(mPhotoVo.getOffsetY());

            favoriteVo.setGlassPropertyVo(mGlassPropertyVo);

            favoriteVo.setThumbnail(gridVo.getRenderedImage());
            long id = mFavoriteProxy.insertFavoriteData(favoriteVo);


            // Only an id above zero counts as a successful insert. The id is kept on the cell so a
            // later un-bookmark can pass it to deleteFavoriteData, and the cell is redrawn.
            if (id > 0) {
                Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.bookmarked, Snackbar.LENGTH_SHORT).show();
                gridVo.setFavoriteId(id);
                mGridAdapter.notifyItemChanged(position);
            }

        } else {
            mFavoriteProxy.deleteFavoriteData(gridVo.getFavoriteId(), gridVo.getGlassName(), gridVo.getPhotoFileName(), gridVo.getPhotoFilePath());
        }
    }

    /**
     * Only stores the values. Nothing is rendered until updateDataAndView runs, either from
     * onCreateView or from a direct call.
     */
    public void setGlassesData(ArrayList<GlassesVo> list, PhotoVo photoVo, GlassPropertyVo glassPropertyVo) {
        mGlassesList = list;
        mPhotoVo = photoVo;
        mGlassPropertyVo = glassPropertyVo;
    }

    public void setGridList(GridListener listener) {
        mListener = listener;
    }

    /**
     * Call only after onCreateView, since the background result is handed to mGridAdapter. If list
     * is non-null, mPhotoVo must be set, because every placeholder and every render reads it.
     */
    public void updateDataAndView(ArrayList<GlassesVo> list, final GlassPropertyVo glassPropertyVo) {
        // Clears the shared list in place so the adapter's reference stays valid.
        mData.removeAll(mData);

        mGlassesList = list;
        mGlassPropertyVo = glassPropertyVo;

        // Show the plain photo for every glass until the rendered previews are ready
        if (mGlassesList != null) {
            for (int i = 0; i < mGlassesList.size(); i++) {
                mGlassesVo = mGlassesList.get(i);
                mGridVo = new GridVo();

                mGridVo.setRenderedImage(mPhotoVo.getBitmap());
                mGridVo.setGlassFileName(mGlassesVo.getName());
                mGridVo.setCategory(mGlassesVo.getCategory());
                // Placeholders can't be bookmarked, since they have no rendered image or photo
                // file names yet.
                mGridVo.setEnableFavorite(false);
                mGridVo.setGlassPropertyVo(mGlassPropertyVo);

                mData.add(mGridVo);

            }

        }

        // Each call starts a new task. The task reads the fields, not the parameters, so a later
        // call that changes them also changes what an earlier task still running goes on to
        // render.
        AsyncTask<Void, Void, ArrayList<GridVo>> mAsyncTask = new AsyncTask<Void, Void, ArrayList<GridVo>>() {
            @Override
            protected ArrayList<GridVo> doInBackground(Void... params) {

                ArrayList<GridVo> data = null;

                // With no glasses list the task returns null, and onPostExecute then leaves the
                // grid empty.
                if (mGlassesList != null) {
                    data = new ArrayList<>();

                    try {

                        for (int i = 0; i < mGlassesList.size(); i++) {
                            mGridVo = new GridVo();
                            mGlassesVo = mGlassesList.get(i);
                            Bitmap glassBitmap = mGlassesVo.getBitmap(getActivity());
                            // The same property object is reused for every glass, and only its
                            // glass bitmap is replaced before each render. Every cell therefore
                            // refers to that one shared object.
                            mGlassPropertyVo.setGlassBitmap(glassBitmap);

                            // Renders at screen size and scales the result to the grid item width.
                            // A null result means this glass could not be drawn.
                            ImageDataVo imageDataVo = GlassUtils.getUserBitmapWithGlass(mPhotoVo, mGlassPropertyVo, mAppWidth, mAppHeight, AppManager.ITEM_GRID_WIDTH);
                            // A glass that fails to render is skipped, so the rendered list can be
                            // shorter than mGlassesList and cell positions then shift;
                            // onGridItemClick finds the glass by name.
                            if (imageDataVo != null) {
                                mGridVo.setRenderedImage(imageDataVo.getBitmapResized());
                                mGridVo.setGlassName(mGlassesVo.getName());
                                mGridVo.setGlassFileName(mGlassesVo.getName());
                                mGridVo.setPhotoFileName(mPhotoVo.getFileName());
                                mGridVo.setPhotoFilePath(mPhotoVo.getFilePath());
                                mGridVo.setCategory(mGlassesVo.getCategory());
                                mGridVo.setGlassAbsolutePath(mGlassesVo.getGlassAbsolutPath());
                                mGridVo.setPhotoAbsolutePath(mPhotoVo.getFilePath());
                                mGridVo.setGlassPropertyVo(mGlassPropertyVo);

                                mGridVo.setScale(mPhotoVo.getScale());
                                mGridVo.setOffsetX(mPhotoVo.getOffsetX());
                                mGridVo.setOffsetY(mPhotoVo.getOffsetY());

                                // Looks up the bookmark state and favorite id for this photo and
                                // glass, so stars and deletions match stored favorites.
                                boolean isFav = mFavoriteProxy.getFavoriteData(mGridVo.getPhotoFilePath(), mGridVo.getPhotoFileName(), mGlassesVo.getName());
                                long id = mFavoriteProxy.getFavoriteId(mGridVo.getCategory().getCategoryName(), mGridVo.getPhotoFilePath(), mGridVo.getPhotoFileName(), mGlassesVo.getName());
                                mGridVo.setFavoriteId(id);
                                mGridVo.setStared(isFav);
                                mGridVo.setEnableFavorite(true);
                                data.add(mGridVo);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return data;
            }

            @Override
            protected void onPostExecute(ArrayList<GridVo> data) {
                super.onPostExecute(data);
                // Replaces all placeholders at once with the rendered cells.
                mData.removeAll(mData);
                if (data != null) {
                    mData.addAll(data);
                }
                mGridAdapter.notifyDataSetChanged();
            }
        };

        mAsyncTask.execute();
    }

    /**
     * Implemented by the host to receive glass selection and share requests from the grid.
     */
    public interface GridListener {
        public void onGridItemClick(GlassesVo glassesVo, int position);

        public void onSocialShare(GridVo gridVo);

        public void onSocialShare(Bitmap bitmap);
    }
}
