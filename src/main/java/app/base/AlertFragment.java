/*
 * Fragment base whose showMessage shows a Toasty toast, and does nothing while getActivity()
 * returns null.
 */
package app.base;

import androidx.fragment.app.Fragment;

import es.dmoral.toasty.Toasty;

public class AlertFragment extends Fragment {
    public void showMessage(String message) {
        if(getActivity() == null)return;
        Toasty.normal(getActivity(), message).show();
    }
}
