/*
 * Shows a grid of image paths in which position 0 is always a camera tile and every later position
 * loads its path with Glide into the item's image view. The caller supplies the list, whose first
 * entry is never loaded and only marks the camera slot. The caller may also register an
 * ItemClickListener that receives the clicked position. The adapter keeps the caller's list
 * reference rather than a copy, so its count follows that list.
 */
package com.sytatec.commemorationday.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.sytatec.commemorationday.R;

import java.util.List;

public class AddImageAdapter extends RecyclerView.Adapter<AddImageAdapter.ViewHolder>{

    /**
     * Optional; while it is null, onBindViewHolder attaches no click handler to items.
     */
    private ItemClickListener itemClickListener;
    private List<String> images;
    private Context context;

    public interface ItemClickListener {
        void onItemClick(int pos);
    }


    public AddImageAdapter(Context context, List<String> imgs) {
        this.context = context;
        this.images = imgs;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // 给ViewHolder设置布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_image, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AddImageAdapter.ViewHolder viewHolder, final int i) {
        if (i == 0) {
            //显示照相机
            viewHolder.cameraLayout.setVisibility(View.VISIBLE);

        } else {
            //影藏照相机
            viewHolder.cameraLayout.setVisibility(View.GONE);
            // The same loading icon is shown while Glide fetches the file and stays in place if
            // the path cannot be loaded.
            Glide.with(context).
                    load(images.get(i)).
                    placeholder(R.drawable.loadpicture_icon).
                    error(R.drawable.loadpicture_icon).
                    into(viewHolder.image);
        }

        // 如果设置了回调，则设置点击事件
        if (itemClickListener != null) {
            // The listener gets the bound position i, which is also the index into the caller's
            // list, so position 0 means the camera tile.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(i);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the camera slot at index 0.
        return images.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final LinearLayout cameraLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            cameraLayout = itemView.findViewById(R.id.camera);
        }
    }
}
