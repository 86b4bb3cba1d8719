/*
 * Shows a checkable list of apps in a RecyclerView, with one row per ListItem holding an icon, a
 * name and a checkbox. The owner assigns items and registers listeners through the two setters.
 * onBindViewHolder reads each item and wires its row: a tap toggles the checkbox, and a checkbox
 * change reports the row position and new state to the check listener. A long press reports the
 * position to the long-click listener.
 */
package app.settings.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rest.phone.R;
import com.rest.phone.entity.AppInfo;

import app.common.util.AppUtils;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * May stay null; getItemCount then reports zero rows, so nothing is ever bound from it.
     */
    public List<ListItem> items;
    public OnItemCheckListener checkListener;
    public OnItemLongClickListener longClickListener;

    public AppListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_app_list, null);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder viewHolder = (ItemViewHolder) holder;
        final ListItem item = items.get(position);
        // A null icon still clears the image, so a recycled holder never keeps the previous app's
        // icon.
        Drawable icon = AppUtils.getIcon(context, item.info.activityName);
        if (icon != null) {
            viewHolder.iconView.setImageDrawable(icon);
        } else {
            viewHolder.iconView.setImageDrawable(null);
        }
        viewHolder.nameView.setText(item.info.appName);
        // A tap anywhere on the row flips the checkbox, which in turn fires the check listener
        // wired below.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());
            }
        });
        viewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(position);
                }
                // Returning false leaves the long press unconsumed, so lifting the finger also
                // runs the row tap and flips the checkbox.
                return false;
            }
        });

        // The old listener is detached first. Otherwise, restoring this item's state on a recycled
        // holder would report a change for the row the holder showed before.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(item.checked);
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkListener != null) {
                    // This adapter never writes item.checked, so the new state reaches only the
                    // listener, together with the position captured at bind time.
                    checkListener.onItemChecked(position, isChecked);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they identify list slots rather than particular apps.
        return position;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public CheckBox checkBox;
        public ImageView iconView;
        public TextView nameView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.text_app_name);
            iconView = (ImageView) itemView.findViewById(R.id.image_icon);
            checkBox = (CheckBox) itemView.findViewById(R.id.app_checkbox);
        }
    }

    /**
     * Row model: the app to show plus its checkbox state, which starts unchecked.
     */
    public static class ListItem {
        public AppInfo info;
        public boolean checked = false;
    }

    public interface OnItemCheckListener {
        void onItemChecked(int pos, boolean checked);
    }

    public void setmListener(OnItemCheckListener listener) {
        this.checkListener = listener;
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int pos);
    }

    public void setOnLongListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }
}
