/*
 * Part of the BasePopup 2.x stand-in (razerdp): the 2.x library is not served from any registry
 * this build can reach, and the served 3.x has another API. What a QuickPopup shows: its layout,
 * background, gravity against the anchor and click listeners on its views.
 */
package razerdp.basepopup;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public class QuickPopupConfig {

    private int contentViewLayoutid;
    private Drawable background;
    private int gravity = Gravity.CENTER;
    private final Map<Integer, View.OnClickListener> listenersHolderMap = new LinkedHashMap<>();

    QuickPopupConfig contentViewLayoutid(int layoutId) {
        this.contentViewLayoutid = layoutId;
        return this;
    }

    public QuickPopupConfig background(Drawable background) {
        this.background = background;
        return this;
    }

    public QuickPopupConfig gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * The listener is set on the view with this id in the popup's layout.
     */
    public QuickPopupConfig withClick(int viewId, View.OnClickListener listener) {
        listenersHolderMap.put(viewId, listener);
        return this;
    }

    public int getContentViewLayoutid() {
        return contentViewLayoutid;
    }

    public Drawable getBackground() {
        return background;
    }

    public int getGravity() {
        return gravity;
    }

    public Map<Integer, View.OnClickListener> getListenersHolderMap() {
        return listenersHolderMap;
    }
}
