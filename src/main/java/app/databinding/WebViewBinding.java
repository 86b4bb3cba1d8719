/*
 * View binding for the web_view layout: inflate builds the view tree without attaching it during
 * inflation, and bind finds the progress bar and web view under the root and wraps them together
 * with the root LinearLayout, throwing if either is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.rest.phone.R;

public final class WebViewBinding implements androidx.viewbinding.ViewBinding {

    public final LinearLayout rootView;

    public final ProgressBar progressBar;

    public final WebView webView;

    public WebViewBinding(LinearLayout rootView, ProgressBar progressBar,
                          WebView webView) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.webView = webView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static WebViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WebViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                         boolean attachToParent) {
        // The layout is always inflated unattached and added afterwards only when requested, so
        // attachToParent true needs a non-null parent or addView throws.
        View root = inflater.inflate(R.layout.web_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WebViewBinding bind(View rootView) {
        int id;
        // The labeled block breaks out at the first view not found, leaving id holding that view's
        // resource id so the error names it by resource name.
        missingId: {
            id = R.id.progress_bar;
            ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.web_view;
            WebView webView = (WebView) rootView.findViewById(id);
            if (webView == null) {
                break missingId;
            }

            // The cast needs the root to be a LinearLayout; any other root type throws
            // ClassCastException.
            return new WebViewBinding((LinearLayout) rootView, progressBar, webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
