/*
 * Part of the BasePopup 2.x stand-in (razerdp): the 2.x library is not served from any registry
 * this build can reach, and the served 3.x has another API. Builds a QuickPopup from a layout and
 * a QuickPopupConfig and shows it at an anchor view.
 */
package razerdp.basepopup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import razerdp.widget.QuickPopup;

public class QuickPopupBuilder {

    private final WeakReference<Context> contextReference;
    private QuickPopupConfig config = new QuickPopupConfig();

    private QuickPopupBuilder(Context context) {
        this.contextReference = new WeakReference<>(context);
    }

    public static QuickPopupBuilder with(Context context) {
        return new QuickPopupBuilder(context);
    }

    public QuickPopupBuilder contentView(int layoutId) {
        config.contentViewLayoutid(layoutId);
        return this;
    }

    /**
     * Replaces the config; the layout given to contentView is kept.
     */
    public QuickPopupBuilder config(QuickPopupConfig quickPopupConfig) {
        if (quickPopupConfig != config) {
            quickPopupConfig.contentViewLayoutid(config.getContentViewLayoutid());
            config = quickPopupConfig;
        }
        return this;
    }

    public QuickPopup show(View anchorView) {
        QuickPopup quickPopup = new QuickPopup(contextReference.get(),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, config);
        quickPopup.showPopupWindow(anchorView);
        return quickPopup;
    }
}
