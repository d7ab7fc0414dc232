/*
 * Shows GridVo entries as grid cells with the item's rendered image, category name, favorite check
 * box and share button, and forwards taps to a GridAdapterListener. onBindViewHolder tags the
 * three clickable views with the bound position. onClick, shared by all of them through every
 * holder, reads that tag, looks up the item and branches on the view id. This adapter loads no
 * images: it shows only what getRenderedImage already holds.
 */
package com.xl.apps.virtual.glass.tryon.glassify.view.adapters;

import android.content.Context;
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

import java.util.ArrayList;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.Holder> implements View.OnClickListener {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<GridVo> mData;
    private GridAdapterListener mListener;

    public GridAdapter(Context context, ArrayList<GridVo> data) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mData = data;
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
                // Only the check box carries this id. Its checked state already includes the
                // toggle made by this click.
                final CheckBox checkBox = (CheckBox) v;
                final boolean isOn = checkBox.isChecked();
                // The starred flag is stored before the listener is called, so the handler and
                // later binds see the new value.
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

    public void setListener(GridAdapterListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GridVo item = mData.get(position);


        // A null render clears the view, so a recycled cell never shows the previous item's image.
        holder.userImage.setImageBitmap(item.getRenderedImage());


        Category category = item.getCategory();
        // Both branches set the text, so a recycled cell never keeps a stale category name.
        if (category != null)
            holder.category.setText(category.getCategoryName());
        else
            holder.category.setText("");


        // setChecked runs no click listener, so binding never calls onBookmarkHandler.
        holder.favorite.setChecked(item.isStared());
        holder.favorite.setTag(position);
        holder.share.setTag(position);
        holder.userImage.setTag(position);

        // A disabled check box receives no clicks, so this item's starred flag cannot change from
        // the grid.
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

        public Holder(View itemView) {
            super(itemView);
            this.view = itemView;
            userImage = (ImageView) view.findViewById(R.id.grid_user_image);
            userImage.setOnClickListener(GridAdapter.this);
            favorite = (CheckBox) view.findViewById(R.id.favorite);
            favorite.setOnClickListener(GridAdapter.this);
            share = (ImageButton) view.findViewById(R.id.btn_share);
            share.setOnClickListener(GridAdapter.this);
            category = (TextView) view.findViewById(R.id.grid_category_name);
        }
    }

    /**
     * Callbacks used by both GridAdapter and FavoriteAdapter. Each position is the one tagged at
     * the last bind.
     */
    public interface GridAdapterListener {
        public void onGridItemClick(GridVo item, int position);
        /**
         * value is the check box's new checked state, already stored on the item with setStared.
         */
        public void onBookmarkHandler(GridVo item, int position, boolean value);
        public void onShareHandler(GridVo item);
    }
}
