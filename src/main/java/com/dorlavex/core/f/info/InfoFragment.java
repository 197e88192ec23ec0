/*
 * Builds the agency's alerts page each time the view is created. With no connection it shows a
 * notice at once. Otherwise a background task reads every route tag from the routes content
 * provider, asks the messages feed for them and turns the answer into an HTML list grouped by
 * route. The result, or an error notice when any step throws, is loaded into the WebView on the
 * main thread, unless a null binding shows the view was destroyed in the meantime.
 */
package com.dorlavex.core.f.info;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlavex.core.R;
import com.dorlavex.core.databinding.InfoFragmentLayoutBinding;
import com.dorlavex.core.f._base.ActionBarCallback;
import com.dorlavex.core.f._base.BaseFragment;
import com.dorlavex.core.models.Route;
import com.dorlavex.core.nextbus.data.MessagesResponse;
import com.dorlavex.core.nextbus.webservice.NBRemoteApi;
import com.dorlavex.core.utils.L;
import com.dorlavex.core.utils.helpers.ConnectivityHelper;
import com.dorlavex.core.utils.helpers.ContentUriHelper;
import com.dorlavex.core.utils.helpers.MyContentHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the agency's alerts and info: the feed's messages for the agency's routes, as a simple
 * page in the WebView.
 */
public class InfoFragment extends BaseFragment {

    /**
     * Set in onCreateView and cleared in onDestroyView; the background task's callback checks it
     * for null before touching views.
     */
    private InfoFragmentLayoutBinding binding;

    //no-args empty constructor
    public InfoFragment() {
        //required for the android framework
    }

    public static InfoFragment newInstance() {
        InfoFragment fragment = new InfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = InfoFragmentLayoutBinding.inflate(inflater, container, false);
        // Called after binding is set, because the offline path uses the views at once; a
        // recreated view fetches the feed again.
        loadMessages();
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        //set the title of the fragment
        Activity a = getActivity();
        if (a instanceof ActionBarCallback) {
            ((ActionBarCallback) a).setActionBarTitle(getString(R.string.drawer_info));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    private void showPage(String body) {
        binding.progress.setVisibility(View.GONE);
        // Text put into body is HTML-escaped by the callers; with a null base URL the page is
        // loaded as about:blank.
        binding.webView.loadDataWithBaseURL(null, "<html><body>" + body + "</body></html>", "text/html", "UTF-8", null);
    }

    private void loadMessages() {
        if (!ConnectivityHelper.hasConnection(getActivity())) {
            showPage("<p>" + TextUtils.htmlEncode(getString(R.string.no_internet_connection)) + "</p>");
            return;
        }

        binding.progress.setVisibility(View.VISIBLE);
        // Taken now, on the main thread, because getActivity() may return null once the fragment
        // is detached while the task runs.
        final Context context = getActivity().getApplicationContext();

        // The feed call blocks, so it runs off the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    MessagesResponse response = new NBRemoteApi(context)
                            .getCommandMessages(MyContentHelper.getAgencyString(context), getRouteTags(context));
                    return buildHtml(context, response);
                } catch (Exception e) {
                    L.printStackTrace(e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String html) {
                // The view may be gone by the time the feed answers.
                if (binding == null) {
                    return;
                }
                if (html == null) {
                    html = "<p>" + TextUtils.htmlEncode(context.getString(R.string.error_reading_data)) + "</p>";
                }
                showPage(html);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static List<String> getRouteTags(Context context) {
        List<String> tags = new ArrayList<>();
        // Tags come in _id order; if the query returns a null cursor, the list stays empty.
        Cursor cursor = context.getContentResolver().query(ContentUriHelper.getRouteUri(context),
                new String[]{"tag"}, null, null, "_id ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                tags.add(cursor.getString(0));
            }
            cursor.close();
        }
        return tags;
    }

    /**
     * One heading per route that has messages, with its messages listed below it.
     */
    private static String buildHtml(Context context, MessagesResponse response) {
        StringBuilder html = new StringBuilder();
        for (MessagesResponse.Route route : response.getRoutes()) {
            // Routes with no messages get no heading, so a route appears only if it has at least
            // one alert.
            if (route.getMessages().isEmpty()) {
                continue;
            }
            // Messages for the whole agency come under a tag that is no route of the database
            // ("all"), which gives a Route without a title; they are headed by the agency's name.
            Route routeObj = MyContentHelper.newInstance(context).getRouteObjectForTag(route.getTag());
            String title = routeObj.title != null ? routeObj.title
                    : context.getString(R.string.settings_default_agency_value_readable);
            html.append("<h3>").append(TextUtils.htmlEncode(title)).append("</h3><ul>");
            for (MessagesResponse.Route.Message message : route.getMessages()) {
                String text = message.getText().getValue();
                // A missing text value yields an empty bullet rather than the word null.
                html.append("<li>").append(TextUtils.htmlEncode(text == null ? "" : text)).append("</li>");
            }
            html.append("</ul>");
        }
        // Nothing was appended when the feed had no routes or when all of them had no messages.
        if (html.length() == 0) {
            html.append("<p>No alerts at this time.</p>");
        }
        return html.toString();
    }
}
