/*
 * Draws each category name as a row of item_sort and keeps one index marked. The constructor picks
 * the starting mark from a name, binding gives the marked row swapped colours, and a tap moves the
 * mark, redraws every row and hands the new index to the listener set by setSortSelectListener.
 */
package com.sytatec.commemorationday.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytatec.commemorationday.R;
import com.sytatec.commemorationday.bean.SortEntity;

import java.util.List;

/** The category bar: one label a category, the current one marked, a tap marks and reports it. */
public class MainBottomAdapter extends RecyclerView.Adapter<MainBottomAdapter.ViewHolder> {

    private SortSelectListener sortSelectListener;
    private List<SortEntity> sorts;
    private Context context;
    /**
     * Index of the marked row; it stays 0 when no name matches, so on an empty list it refers to
     * no row.
     */
    private int selected = 0;

    public interface SortSelectListener {
        void onSortSelect(int position);
    }

    /**
     * current names the category to mark; when it is null or not found, the first is marked. Every
     * caller passes false for isMain: the plain bar.
     */
    public MainBottomAdapter(Context context, List<SortEntity> sorts, String current, boolean isMain) {
        this.context = context;
        this.sorts = sorts;
        // Every row is compared, so when two categories share the name the later one is marked.
        for (int i = 0; i < sorts.size(); i++) {
            if (sorts.get(i).getName().equals(current)) {
                selected = i;
            }
        }
    }

    public void setSortSelectListener(SortSelectListener listener) {
        this.sortSelectListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sort, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {
        // The marked row gets white text on the accent fill, the others the reverse.
        boolean current = i == selected;
        viewHolder.name.setText(sorts.get(i).getName());
        viewHolder.name.setSelected(current);
        viewHolder.name.setTextColor(context.getResources().getColor(current ? R.color.white : R.color.color_60C8E0));
        viewHolder.name.setBackgroundColor(context.getResources().getColor(current ? R.color.color_60C8E0 : R.color.white));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than taken from the bound i, and
                // notifyDataSetChanged rebinds all rows so both the old and the new mark are
                // redrawn before the listener runs.
                selected = viewHolder.getAdapterPosition();
                notifyDataSetChanged();
                if (sortSelectListener != null) {
                    sortSelectListener.onSortSelect(selected);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return sorts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.sort_name);
        }
    }
}
