/*
 * Shows a dialog that loads a web page given as a URL into a WebView, with a progress bar until
 * the page finishes. newInstance stores the URL in the fragment arguments, and onCreateDialog
 * reads it from there when it builds the dialog. The dialog closes when the Close button is
 * pressed or when the WebView reports a load error of the page itself.
 */
package com.dorlavex.core.f._base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorlavex.core.R;

public class WhatsNewDialogFragment extends DialogFragment {

    /**
     * Set in onCreate, which the framework runs before onCreateDialog, so it is ready when the
     * dialog view is inflated.
     */
    private LayoutInflater inflater;

    public WhatsNewDialogFragment() {
    }

    public static DialogFragment newInstance(String url) {
        DialogFragment frag = new WhatsNewDialogFragment();
        Bundle args = new Bundle();
        // Kept in the arguments rather than a field, so a fragment that the framework recreates
        // after a configuration change still has its URL.
        args.putString("url", url);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        inflater = LayoutInflater.from(getActivity());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        ViewGroup nullParent = null;
        // The layout is inflated without a parent and not attached, because the AlertDialog places
        // the view in its own container through setView.
        View view = inflater.inflate(R.layout.fragment_whats_new, nullParent, false);
        builder.setView(view);

        final String url = getArguments().getString("url");
        WebView webView = view.findViewById(R.id.webView1);
        webView.loadUrl(url);

        final ProgressBar progress = view.findViewById(R.id.progress);
        // Shown as soon as loading starts and hidden only in onPageFinished, so it stays visible
        // while the page is loading.
        progress.setVisibility(View.VISIBLE);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // A load error of the page itself closes the whole dialog rather than showing an
                // error page, while a failed image or script leaves it open; the state-loss variant
                // lets this happen even after the activity has saved its state.
                if (request.isForMainFrame()) {
                    WhatsNewDialogFragment.this.dismissAllowingStateLoss();
                }
            }
        });

        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                // Uses the same state-loss dismissal as the error path, so the dialog can also be
                // closed after the activity has saved its state.
                WhatsNewDialogFragment.this.dismissAllowingStateLoss();
            }
        });

        return builder.create();
    }
}
