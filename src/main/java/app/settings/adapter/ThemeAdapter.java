/*
 * Shows a fixed grid of sixteen theme backgrounds, sized to fit three per row, and marks the one
 * at selectedIndex. Each tile gets a ThemeClickListener that holds this adapter and the tile's
 * position. That listener either changes selectedIndex and refreshes the grid, or, for the last
 * tile, uses host to ask for storage access.
 */
package app.settings.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.rest.phone.R;

import app.util.DeviceUtils;

public class ThemeAdapter extends RecyclerView.Adapter {

    public Context context;
    public int selectedIndex = 0;
    public int itemWidth, itemHeight;
    /**
     * Set from outside; ThemeClickListener needs it for the gallery tile and casts it to
     * ThemeListActivity.ThemeListHost.
     */
    public ThemeHost host;

    public ThemeAdapter(Context context, int selectedIndex) {
        this.context = context;
        this.selectedIndex = selectedIndex;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Three columns with four 7 dp gaps, and tiles 1.5 times as tall as they are wide. On a
        // 1080 px screen where 7 dp is 21 px, the width is (1080 - 84) / 3 = 332 and the height is
        // 498.
        itemWidth = (dm.widthPixels - DeviceUtils.dpToPx(context, 7f) * 4) / 3;
        itemHeight = (int) (itemWidth * 1.5f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_theme, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ThemeViewHolder viewHolder = (ThemeViewHolder) holder;
        if (position == 0) {
            viewHolder.imageView.setImageResource(R.drawable.bg_s_rose);
        } else {
            // Every other position loads the drawable named bg_s_ plus its number; a name with no
            // drawable resolves to id 0.
            String name = "bg_s_" + position;
            int resId = context.getResources().getIdentifier(
                    name, "drawable", context.getPackageName());
            viewHolder.imageView.setImageResource(resId);
        }
        if (selectedIndex == position) {
            viewHolder.checkMark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkMark.setVisibility(View.GONE);
        }
        // This cast requires the image's parent in item_theme to be a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
        lp.width = itemWidth;
        lp.height = itemHeight;
        viewHolder.imageView.setLayoutParams(lp);
        viewHolder.itemView.setOnClickListener(new ThemeClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        // Fixed count, covering positions 0 to 15; position 15 is the gallery entry that
        // ThemeClickListener handles.
        return 16;
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public CheckBox checkMark;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_theme);
            checkMark = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }

    public interface ThemeHost {
    }
}
