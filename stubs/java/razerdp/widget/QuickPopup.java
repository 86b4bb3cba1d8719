/*
 * Part of the BasePopup 2.x stand-in (razerdp): the 2.x library is not served from any registry
 * this build can reach, and the served 3.x has another API. A PopupWindow showing the config's
 * layout beside an anchor view, with the config's click listeners on its views; a tap outside or
 * the back key closes it.
 */
package razerdp.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import java.util.Map;

import razerdp.basepopup.QuickPopupConfig;

public class QuickPopup {

    private final QuickPopupConfig config;
    private final View contentView;
    private final PopupWindow popupWindow;

    public QuickPopup(Context context, int width, int height, QuickPopupConfig config) {
        this.config = config;
        contentView = LayoutInflater.from(context).inflate(config.getContentViewLayoutid(), null, false);
        for (Map.Entry<Integer, View.OnClickListener> entry : config.getListenersHolderMap().entrySet()) {
            View view = contentView.findViewById(entry.getKey());
            if (view != null) {
                view.setOnClickListener(entry.getValue());
            }
        }
        popupWindow = new PopupWindow(contentView, width, height, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(config.getBackground() != null
                ? config.getBackground() : new ColorDrawable(0));
    }

    /**
     * Centred on the anchor horizontally; above it for Gravity.TOP, below it otherwise.
     */
    public void showPopupWindow(View anchorView) {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int xOffset = (anchorView.getWidth() - contentView.getMeasuredWidth()) / 2;
        int yOffset = 0;
        if ((config.getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            yOffset = -(anchorView.getHeight() + contentView.getMeasuredHeight());
        }
        popupWindow.showAsDropDown(anchorView, xOffset, yOffset);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
