/*
 * Lists GlassesVo thumbnails and highlights the row whose position equals mSelectedIndex. Taps
 * reach an AdapterView.OnItemClickListener with a null parent and id 0, carrying only the clicked
 * view and its position. The selected index is static, so every instance shares it. Whoever
 * changes it must rebind the affected rows for the highlight to move.
 */
package com.xl.apps.virtual.glass.tryon.glassify.view.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.xl.apps.virtual.glass.tryon.glassify.R;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.GlassesVo;

import java.util.ArrayList;

public class GlassesAdapter extends RecyclerView.Adapter<GlassesAdapter.GlassViewHolder> {
    private Context mContext;
    private ArrayList<GlassesVo> mGlassList;

    /**
     * -1 matches no position, so no row is highlighted.
     */
    public static int mSelectedIndex = -1;

    private AdapterView.OnItemClickListener listener;

    public GlassesAdapter(Context context, ArrayList<GlassesVo> glassList) {
        this.mContext = context;
        this.mGlassList = glassList;
    }

    public GlassesVo getItem(int position) {
        return mGlassList.get(position);
    }

    @Override
    public GlassesAdapter.GlassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_glass_list, parent, false);
        return new GlassViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return mGlassList.size();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(GlassesAdapter.GlassViewHolder holder, final int position) {
        GlassesVo glassesVo = mGlassList.get(position);

        holder.imgGlass.setImageBitmap(glassesVo.getThumbnail(mContext));

        // Both branches set a background, so a recycled row never keeps the highlight from an
        // earlier position.
        if (position == mSelectedIndex)
            holder.view.setBackgroundResource(R.drawable.item_glass_selected_bg);
        else
            holder.view.setBackgroundColor(Color.TRANSPARENT);

        // A new listener on every bind captures this bind's position. The listener field is read
        // at click time, so setting it later still takes effect.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onItemClick(null, view, position, 0);
            }
        });
    }


    public class GlassViewHolder extends RecyclerView.ViewHolder {

        public ImageView imgGlass;
        public LinearLayout bgContainer;

        private View view;

        public GlassViewHolder(View v) {
            super(v);
            this.imgGlass = (ImageView) v.findViewById(R.id.img_glass);
            bgContainer = (LinearLayout) v.findViewById(R.id.glass_container);
            this.view = v;
        }

        public void setOnClickListener(View.OnClickListener listener) {
            this.view.setOnClickListener(listener);
        }
    }
}
