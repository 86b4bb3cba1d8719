/*
 * Stand-in for ViewDataBinding (androidx.databinding:databinding-runtime): that runtime is not
 * served to this build. The app only tests a binding for this type and hands it its lifecycle
 * owner; like the real one it is a ViewBinding.
 */
package androidx.databinding;

import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

public abstract class ViewDataBinding implements ViewBinding {

    private LifecycleOwner lifecycleOwner;

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /**
     * Only stores the owner here, unlike the real binding, which also observes the owner's
     * lifecycle and rebinds its LiveData to it.
     */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }
}
