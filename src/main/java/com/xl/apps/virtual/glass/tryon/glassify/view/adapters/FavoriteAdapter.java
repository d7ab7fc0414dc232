/*
 * Shows saved GridVo entries as grid cells with a rendered image, category name, favorite check
 * box and share button, and forwards taps to a GridAdapter.GridAdapterListener. When an item has
 * no image yet, a LoadImage task reads its thumbnail off the main thread and stores the bitmap
 * back into the GridVo, so later binds show it without loading. Each holder remembers its task so
 * that a rebind can cancel it. The bound position travels to onClick through tags on the three
 * clickable views.
 */
package com.xl.apps.virtual.glass.tryon.glassify.view.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xl.apps.virtual.glass.tryon.glassify.AppManager;
import com.xl.apps.virtual.glass.tryon.glassify.R;
import com.xl.apps.virtual.glass.tryon.glassify.model.enums.Category;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.GridVo;
import com.xl.apps.virtual.glass.tryon.glassify.utils.GlassUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.Holder> implements View.OnClickListener {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<GridVo> mData;
    private int mAppWidth;
    private int mAppHeight;
    /**
     * Uses GridAdapter's listener interface, so one handler can serve both adapters.
     */
    private GridAdapter.GridAdapterListener mListener;


    public FavoriteAdapter(Context context, ArrayList<GridVo> data, int appWidth, int appHeight) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mAppWidth = appWidth;
        this.mAppHeight = appHeight;
    }

    @Override
    public void onClick(View v) {
        // Set by onBindViewHolder on the image, the check box and the share button.
        final int position = (int) v.getTag();
        GridVo item;
        // If the tag points past the end of mData, the click ends quietly instead of throwing.
        try {
            item = mData.get(position);
        } catch (Exception e) {
            return;
        }
        switch (v.getId()) {
            case R.id.grid_user_image:
                if (mListener != null)
                    mListener.onGridItemClick(item, position);
                break;
            case R.id.favorite:
                // Only the check box carries this id, so the cast holds. By the time onClick runs,
                // isChecked already reflects the toggle this click made.
                final CheckBox checkBox = (CheckBox) v;
                final boolean isOn = checkBox.isChecked();
                // The item is updated before the listener is called, so the listener and any later
                // rebind both see the new state.
                item.setStared(isOn);
                if (mListener != null) {
                    mListener.onBookmarkHandler(item, position, isOn);
                }
                break;
            case R.id.btn_share:

                if (mListener != null)
                    mListener.onShareHandler(item);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (mData != null)
            return mData.size();
        else
            return 0;
    }

    public void setListener(GridAdapter.GridAdapterListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GridVo item = mData.get(position);

        // A load still running for the item this view showed before must not land in it.
        if (holder.loadImage != null) {
            holder.loadImage.cancel(false);
        }

        // If either path is empty, this bind leaves the image view untouched.
        if (!TextUtils.isEmpty(item.getPhotoAbsolutePath()) && !TextUtils.isEmpty(item.getGlassAbsolutePath())) {
            // A cached render is shown at once. Otherwise a task is started and recorded on the
            // holder so that the next bind of this holder can cancel it.
            if (item.getRenderedImage() == null) {
                LoadImage task = new LoadImage(holder.userImage, item);
                holder.loadImage = task;
                task.execute();
            } else
                holder.userImage.setImageBitmap(item.getRenderedImage());
        }

        Category category = item.getCategory();
        if (category != null)
            holder.category.setText(category.getCategoryName());
        else
            holder.category.setText("");

        holder.favorite.setChecked(item.isStared());
        // All three tags carry the same position for onClick to read back.
        holder.favorite.setTag(position);
        holder.share.setTag(position);
        holder.userImage.setTag(position);

        // A disabled check box receives no clicks, so onBookmarkHandler is never reached for this
        // item.
        holder.favorite.setEnabled(item.isEnableFavorite());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mLayoutInflater.inflate(R.layout.item_grid_list, parent, false);
        Holder holder = new Holder(view);

        ViewGroup.LayoutParams layoutParams = holder.userImage.getLayoutParams();
        // Every cell uses the same fixed width from AppManager.
        layoutParams.width = AppManager.ITEM_GRID_WIDTH;
        // Height follows the image at the fixed grid width.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.userImage.setLayoutParams(layoutParams);
        return holder;
    }

    public class Holder extends RecyclerView.ViewHolder {
        public View view;
        public ImageView userImage;
        public CheckBox favorite;
        public ImageButton share;
        public TextView category;
        /**
         * The task most recently started for this holder, or null if none was started.
         */
        public LoadImage loadImage;

        public Holder(View itemView) {
            super(itemView);
            this.view = itemView;
            userImage = (ImageView) view.findViewById(R.id.grid_user_image);
            userImage.setOnClickListener(FavoriteAdapter.this);
            favorite = (CheckBox) view.findViewById(R.id.favorite);
            favorite.setOnClickListener(FavoriteAdapter.this);
            share = (ImageButton) view.findViewById(R.id.btn_share);
            share.setOnClickListener(FavoriteAdapter.this);
            category = (TextView) view.findViewById(R.id.grid_category_name);
        }
    }


    /**
     * Loads one item's thumbnail in the background and, on the main thread, caches it on the
     * GridVo and draws it into the view.
     */
    public class LoadImage extends AsyncTask<Void, Void, Bitmap> {
        /**
         * onPostExecute reaches the view only through this reference, and skips drawing if the
         * view has been collected.
         */
        public WeakReference<ImageView> imageViewReference;
        public ImageView imageView;
        public GridVo gridVo;

        public LoadImage(ImageView imageView, GridVo gridVo) {
            imageViewReference = new WeakReference<ImageView>(imageView);
            this.imageView = imageView;
            this.gridVo = gridVo;

        }

        @Override
        public Bitmap doInBackground(Void... params) {
            // Reads the thumbnail path, not the photo or glass paths that onBindViewHolder checks.
            return GlassUtils.getBitmap(gridVo.getThumbnailPath());
        }


        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            if (isCancelled()) {
                result = null;
            }

            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                if (imageView != null && result != null) {
                    // Caching on the item lets the next onBindViewHolder call show it without
                    // starting a task.
                    gridVo.setRenderedImage(result);
                    imageView.setImageBitmap(result);
                }
            }
        }
    }

}
