/*
 * Shows a list of Category values as square tiles, each with an icon and a name, and reports taps
 * to one registered listener. The tile side is computed once in the constructor and applied to
 * each new view. onBindViewHolder stores the position as the item view's tag, and onClick reads
 * that tag back to look up the Category. Taps made before a listener is set are ignored.
 */
package com.xl.apps.virtual.glass.tryon.glassify.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xl.apps.virtual.glass.tryon.glassify.AppManager;
import com.xl.apps.virtual.glass.tryon.glassify.R;
import com.xl.apps.virtual.glass.tryon.glassify.model.enums.Category;
import com.xl.apps.virtual.glass.tryon.glassify.model.enums.FaceShape;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>
        implements View.OnClickListener {
    /**
     * Pixel side length used for both the width and the height of every tile.
     */
    public int mItemWidth;
    public ArrayList<Category> mData;
    public Context mContext;

    public final FaceShape mFaceShape;

    private OnItemSelectionListener mListener;

    public CategoryAdapter(Context context, ArrayList<Category> mDataList, FaceShape faceShape) {
        this.mContext = context;
        this.mData = mDataList;
        // Computed once here; onCreateViewHolder applies this value to every tile it creates.
        mItemWidth = AppManager.getItemSize(context, 0.0F, true);
        mFaceShape = faceShape;
    }

    @Override
    public int getItemCount() {
        return mData.size();

    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        Category item = mData.get(position);
        holder.imageView.setImageResource(item.getResourceIdIcon());
        holder.textView.setText(item.getCategoryName());
        // onClick casts this tag back to int, so the tag must hold only the bound position.
        holder.itemView.setTag(position);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        CategoryViewHolder vh = new CategoryViewHolder(v);
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // Giving both dimensions the same value makes each tile square. The params object is
        // changed in place before the view is attached, so no setLayoutParams call is needed.
        layoutParams.height = layoutParams.width = mItemWidth;
        return vh;
    }

    @Override
    public void onClick(View view) {
        if (mListener != null) {
            // The tag holds the position from the last bind, so mData must stay in step with the
            // bound views for this lookup to find the tapped item.
            final int position = (int) view.getTag();
            Category item = mData.get(position);
            mListener.onItemSelected(item, position);
        }
    }

    public void setOnItemSelectionListener(OnItemSelectionListener listener) {
        mListener = listener;
    }

    public interface OnItemSelectionListener {
        void onItemSelected(Category category, int position);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private ImageView imageView;
        private TextView textView;

        public CategoryViewHolder(View v) {
            super(v);
            view = v;
            imageView = (ImageView) view.findViewById(R.id.category_image);
            textView = (TextView) view.findViewById(R.id.category_title);
            // The adapter itself handles clicks for every tile, so onBindViewHolder does not need
            // to create a listener each time.
            view.setOnClickListener(CategoryAdapter.this);
        }
    }
}
