/*
 * Loads one news or promotion item from the server, then shows its name as the host's toolbar
 * title and its HTML content in the WebView. onCreateView binds the views, builds a Volley queue
 * that belongs to this view, colours the status bar, reads the "id" and "type" arguments, wires
 * the host's back button and starts loadData. onDestroyView cancels and stops that queue before
 * unbinding, so no answer reaches released views. The host activity is captured in onAttach, which
 * runs before onCreateView, and its toolbar, network check and message helpers are used from then
 * on.
 */
package com.cysavik.android.Article;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cysavik.android.BaseActivity;
import com.cysavik.android.MainActivity;
import com.cysavik.android.MainFragment;
import com.cysavik.android.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail of one article or promotion: the item named by the "id" and "type" arguments, its HTML
 * content shown in a WebView.
 */
public class ArticleDetailFragment extends Fragment {

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.loader)
    AVLoadingIndicatorView loader;
    private MainActivity mainActivity;
    private Unbinder unbinder;
    private RequestQueue requestQueue;

    /**
     * Stays empty unless the arguments carry an id, and is sent as the "id" form field of the
     * request.
     */
    private String id = "";
    /**
     * Used as a path segment of the endpoint, so "news" gives ".../api/news/detail".
     */
    private String type = "news";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        requestQueue = Volley.newRequestQueue(getActivity());
        Window window = getActivity().getWindow();
        // Clearing the translucent flag and asking the window to draw bar backgrounds are both
        // needed for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.themeColor));

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key keeps its default, so a bundle without "type" loads a news item.
            id = bundle.getString("id", "");
            type = bundle.getString("type", "news");
        }

        // The title becomes the item's name once it has loaded.
        mainActivity.updateToolbar("", true);

        // Pops the last back-stack entry, which openFragment adds, and opens a fresh MainFragment
        // only when no manager is reachable.
        mainActivity.btBack.setOnClickListener(v -> {
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            } else {
                mainActivity.openFragment(new MainFragment());
            }
        });

        loadData();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An answer still on its way would reach views that are gone.
        requestQueue.cancelAll(request -> true);
        // The stopped queue is not reused; the next onCreateView builds a new one.
        requestQueue.stop();
        unbinder.unbind();
    }

    private void loadData() {
        // Offline, nothing is requested, the loader stays hidden and the WebView stays blank.
        if (!mainActivity.isConnectedToNetwork()) {
            return;
        }

        loader.setVisibility(View.VISIBLE);

        // The user's id and token travel in the query string from urlParams, while the item id
        // goes in the POST body; for example, a type of "promotion" posts to API_URL +
        // "/api/promotion/detail?user_id=...&token=...".
        StringRequest request = new StringRequest(Request.Method.POST, BaseActivity.API_URL + "/api/" + type + "/detail" + BaseActivity.appConfig.urlParams(),
                response -> {
                    // Hidden before parsing, so the loader also ends on failure replies and bad
                    // JSON.
                    loader.setVisibility(View.INVISIBLE);

                    try {
                        JSONObject jsonResponse = new JSONObject(response);

                        // On a false "success", the server's error_code and message are passed to
                        // showMessages, which shows the message as a toast.
                        if (jsonResponse.getBoolean("success")) {
                            JSONObject item = jsonResponse.getJSONObject("data");
                            mainActivity.updateToolbar(item.getString("name"), true);
                            // With no base URL, relative links or images in the content have no
                            // server address to resolve against.
                            webView.loadDataWithBaseURL(null, item.getString("content"), "text/html", "UTF-8", null);
                        } else {
                            mainActivity.showMessages(jsonResponse.getString("error_code"), jsonResponse.getString("message"), false);
                        }
                    } catch (JSONException e) {
                        // Reached when the body is not JSON or lacks success, data, name, content,
                        // error_code or message.
                        mainActivity.showMessages(null, "Lỗi dữ liệu máy chủ", false);
                    }
                },
                error -> {
                    // Network and HTTP failures land here, not in the response branch.
                    loader.setVisibility(View.INVISIBLE);
                    mainActivity.showMessages(null, "Lỗi kết nối dữ liệu", false);
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this while building the form-encoded POST body.
                Map<String, String> params = new HashMap<>();
                params.put("id", id);

                return params;
            }
        };

        requestQueue.add(request);
    }
}
