/*
 * Holds the state of a bottom action sheet (context, display, views, dialog and items) for the
 * screen that builds it. Item rows get BottomMenuItemListener and the cancel row gets
 * BottomMenuCancelListener, and both close dialog.
 */
package app.settings.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * Bottom action sheet: a list of named items over a cancel row. The screen that shows it fills the
 * views and the dialog (UserInfoActivity builds it from the view_actionsheet layout); an item row
 * runs its listener with the item's 1-based index and closes the sheet, the cancel row only closes
 * it.
 */
public class BottomMenu {

    public Context context;
    public Display display;
    public ScrollView scrollView;
    public LinearLayout itemLayout;
    public TextView cancelView;
    public Dialog dialog;
    public List<Item> items;
    public boolean showTitle;

    public BottomMenu(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Read once from the context's window manager.
        this.display = windowManager.getDefaultDisplay();
    }

    /**
     * Listener of an item row; app.dialog.ConfirmDialog.Callback is this same contract, so a
     * confirm callback can serve as an item.
     */
    public interface OnItemClickListener {
        void onConfirm(int which);
    }

    public enum ItemColor {
        /**
         * The only colour available.
         */
        Blue("#037BFF");

        private final String name;

        ItemColor(String name) {
            this.name = name;
        }

        /**
         * The item text colour, as "#rrggbb".
         */
        public String getName() {
            return name;
        }
    }

    /**
     * Not static, so an Item is created through a BottomMenu instance.
     */
    public class Item {
        public String name;
        public ItemColor color;
        public OnItemClickListener listener;

        public Item(String name, ItemColor color, OnItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }
}
