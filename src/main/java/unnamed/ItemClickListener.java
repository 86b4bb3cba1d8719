package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rest.phone.R;
import com.rest.phone.entity.TimingTask;

import app.timing.ui.TimingTaskToggleListener;
import app.timing.ui.TimingTaskEditListener;
import app.timing.ui.NoOpTaskCallbackA;
import app.timing.ui.TimingTaskConfirmCallback;
import app.timing.ui.NoOpTaskCallbackB;
import app.timing.ui.TaskDisableAction;
import app.timing.ui.TimingTaskListFragment;

import java.lang.ref.WeakReference;

import n.p.c.j_2;

import o.a.z0.r_2;

import r.a.x;

/**
 * One click listener class serves both whole items (type 0) and child views (type 1). The
 * registered listeners must be a TimingTaskListFragment, or the casts throw ClassCastException.
 */
public final class ItemClickListener implements View.OnClickListener {
    // 0: item click, 1: child view click
    public final int type;
    public final Object adapter;
    public final Object holder;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                int adapterPosition = ((BaseViewHolder) this.holder).getAdapterPosition();
                if (adapterPosition != -1) {
                    // position within the data, skipping the header row if there is one
                    int position = adapterPosition - (((j.f.a.a.a.a) this.adapter).t() ? 1 : 0);
                    j.f.a.a.a.a baseAdapter = (j.f.a.a.a.a) this.adapter;
                    j_2.b(view, "v");
                    if (baseAdapter == null) {
                        throw null;
                    }
                    j_2.f(view, "v");
                    if (baseAdapter.i != null) {
                        j.f.a.a.a.c.d itemClickListener = baseAdapter.i;
                        TimingTaskListFragment timingTaskListFragment = (TimingTaskListFragment) itemClickListener;
                        // The adjusted position is used as the index into the fragment's
                        // taskAdapter.c_3, so it must fall inside that collection.
                        TimingTask timingTask = timingTaskListFragment.taskAdapter.c_3.get(position);
                        // An enabled task gets a dialog wired to TaskDisableAction. A disabled one
                        // gets TimingTaskConfirmCallback instead. Both use a no-op callback for
                        // the other button.
                        if (timingTask.enabled) {
                            j.p.a.a.a.a_2 dialog = new j.p.a.a.a.a_2(timingTaskListFragment.getActivity());
                            dialog.a = "\u5173\u95ed\u8be5\u5b9a\u65f6";
                            dialog.b = "\u8be5\u5b9a\u65f6\u5f53\u524d\u72b6\u6001\u4e3a\u5f00\u542f\uff0c\u662f\u5426\u5173\u95ed\uff1f";
                            dialog.d = "\u53d6\u6d88";
                            // This color is given as #RRGGBB, while the other one below carries an
                            // alpha byte as #AARRGGBB.
                            dialog.e = "#3461a8";
                            dialog.c = "\u5173\u95ed";
                            dialog.f = "#FFA9A7A8";
                            dialog.k = R.drawable.button_ripple_white;
                            dialog.j = true;
                            dialog.h = new TaskDisableAction(timingTaskListFragment, timingTask);
                            dialog.i = new NoOpTaskCallbackB(timingTaskListFragment);
                            dialog.a();
                            return;
                        }
                        j.p.a.a.a.a_2 dialog2 = new j.p.a.a.a.a_2(timingTaskListFragment.getActivity());
                        dialog2.a = "\u5f00\u542f\u8be5\u5b9a\u65f6";
                        dialog2.b = "\u8be5\u5b9a\u65f6\u5f53\u524d\u72b6\u6001\u4e3a\u5173\u95ed\uff0c\u662f\u5426\u5f00\u542f\uff1f";
                        dialog2.d = "\u53d6\u6d88";
                        dialog2.e = "#3461a8";
                        dialog2.c = "\u5f00\u542f";
                        dialog2.f = "#FFA9A7A8";
                        dialog2.k = R.drawable.button_ripple_white;
                        dialog2.j = true;
                        dialog2.h = new TimingTaskConfirmCallback(timingTaskListFragment, timingTask);
                        dialog2.i = new NoOpTaskCallbackA(timingTaskListFragment);
                        dialog2.a();
                        return;
                    } else {
                        return;
                    }
                } else {
                    // -1 means no current adapter position, so the click is ignored.
                    return;
                }
            case 1:
                int adapterPosition2 = ((BaseViewHolder) this.holder).getAdapterPosition();
                if (adapterPosition2 != -1) {
                    int position2 = adapterPosition2 - (((j.f.a.a.a.a) this.adapter).t() ? 1 : 0);
                    j.f.a.a.a.a baseAdapter2 = (j.f.a.a.a.a) this.adapter;
                    j_2.b(view, "v");
                    if (baseAdapter2 == null) {
                        throw null;
                    }
                    j_2.f(view, "v");
                    if (baseAdapter2.k != null) {
                        j.f.a.a.a.c.b childClickListener = baseAdapter2.k;
                        TimingTaskListFragment timingTaskListFragment2 = (TimingTaskListFragment) childClickListener;
                        // Only clicks on ll_manager open the popup. Child clicks with any other id
                        // do nothing.
                        if (view.getId() == R.id.ll_manager) {
                            WeakReference weakReference = new WeakReference(timingTaskListFragment2.getActivity());
                            x baseConfig = new x();
                            baseConfig.b = r_2.g(true);
                            baseConfig.c = r_2.g(false);
                            boolean isApi23 = true;
                            if (Build.VERSION.SDK_INT != 23) {
                                isApi23 = false;
                            }
                            if (isApi23) {
                                // -65 is every bit except 64, so API 23 clears that one flag bit
                                // and every other level sets it.
                                baseConfig.d &= -65;
                            } else {
                                baseConfig.d |= 64;
                            }
                            baseConfig.a = R.layout.circle_popup_top;
                            x config = new x();
                            // Color 0 is fully transparent.
                            config.g = new ColorDrawable(0);
                            config.e = 80;
                            // Both popup buttons capture the position computed for this click, not
                            // the one current when they are pressed.
                            config.a(R.id.tv_cancel, new TimingTaskEditListener(timingTaskListFragment2, position2));
                            config.a(R.id.tv_delete, new TimingTaskToggleListener(timingTaskListFragment2, position2));
                            if (config != baseConfig) {
                                config.a = baseConfig.a;
                            }
                            r.d.c popup = new r.d.c((Context) weakReference.get(), config, null, -2, -2);
                            r.a.b popupHelper = popup.e_2;
                            if (popupHelper != null) {
                                popupHelper.F(256, true);
                                popup.p(view, false, false);
                                // The popup is stored on the fragment only after it has been
                                // shown.
                                timingTaskListFragment2.popup = popup;
                                return;
                            }
                            // A null helper throws NullPointerException, so the popup is neither
                            // shown nor stored.
                            throw null;
                        }
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            default:
                // Any type other than 0 or 1 throws NullPointerException.
                throw null;
        }
    }

    public ItemClickListener(int type, Object adapter, Object holder) {
        this.type = type;
        this.adapter = adapter;
        this.holder = holder;
    }
}
