/*
 * Shows a paged, pull-to-refresh list of articles fetched with Volley, and opens a detail screen
 * when a row is tapped. The fragment arguments give the filters, such as type, category and
 * keyword, which set both the toolbar title and the POST parameters. refreshData resets paging and
 * empties both lists before asking for page 1. Scrolling to the last loaded row asks for the next
 * page while fewer than total rows are held. Each answer appends its rows to rows and to the
 * adapter's list together, so the two stay index-aligned for onItemClick.
 */
package com.cysavik.android.Article;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.cysavik.android.BaseActivity;
import com.cysavik.android.Extension.VerticalSpacingItemDecorator;
import com.cysavik.android.MainActivity;
import com.cysavik.android.MainFragment;
import com.cysavik.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleFragment extends Fragment implements ArticleAdapter.OnItemListener {
    private Unbinder unbinder;

    private MainActivity mainActivity;

    /**
     * Created each time the view is built and cancelled and stopped in onDestroyView.
     */
    private RequestQueue requestQueue;

    @BindView(R.id.shimmerFrameLayout)
    ShimmerFrameLayout shimmerFrameLayout;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private ArticleAdapter listAdapter;

    /**
     * Filter values with their defaults for when no arguments are given; they are sent as request
     * parameters and copied into the bundles for the search and detail screens.
     */
    private String type = "news", selectedCategory = "0", currentCategory = "", saved = "0", liked = "0", recommend = "0",
            keyword = "";

    /**
     * page is the next page to request, starting at 1. total is the server's count of all matching
     * rows; it stays 0 until the first answer, which keeps paging off.
     */
    private int page = 1, total = 0;

    /**
     * Set while a next-page request is out, and cleared by every answer, error or offline return,
     * so scrolling cannot queue the same page twice.
     */
    private boolean isLoading = false;

    /**
     * Every loaded row, in order, mirrored into the adapter's own list; its size drives paging and
     * its index finds the tapped row's id.
     */
    private ArrayList<JSONObject> rows = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance is kept across configuration changes, so fields such as rows and
        // page survive while the view is rebuilt.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article, container, false);
        unbinder = ButterKnife.bind(this, view);
        requestQueue = Volley.newRequestQueue(getActivity());

        // Status bar in theme color
        Window window = getActivity().getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.themeColor));

        Bundle arguments = getArguments();

        // Missing keys fall back to the same defaults as the field initialisers.
        if (arguments != null) {
            type = arguments.getString("type", "news");
            selectedCategory = arguments.getString("selectedCategory", "0");
            currentCategory = arguments.getString("currentCategory", "");
            saved = arguments.getString("saved", "0");
            liked = arguments.getString("liked", "0");
            recommend = arguments.getString("recommend", "0");
            keyword = arguments.getString("keyword", "");
        }

        // The title checks run in this order, so liked wins over type, and a category name shows
        // only for other types; the fallback passes false where every other case passes true.
        if (liked.equals("1")) {
            mainActivity.updateToolbar("Bài yêu thích", true);
        } else if (type.equals("mission")) {
            mainActivity.updateToolbar("Khoá học", true);
        } else if (type.equals("promotion")) {
            mainActivity.updateToolbar("Ưu đãi", true);
        } else if (!currentCategory.equals("")) {
            mainActivity.updateToolbar(currentCategory, true);
        } else {
            mainActivity.updateToolbar(getResources().getString(R.string.main_menu_hot), false);
        }

        // Back pops the fragment stack when a manager is present; otherwise it opens a fresh main
        // screen.
        mainActivity.btBack.setOnClickListener(v -> {
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            } else {
                mainActivity.openFragment(new MainFragment());
            }
        });

        mainActivity.btSearch.setOnClickListener(v -> {
            // The search screen receives every current filter except keyword.
            SearchFragment searchFragment = new SearchFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            bundle.putString("selectedCategory", selectedCategory);
            bundle.putString("currentCategory", currentCategory);
            bundle.putString("saved", saved);
            bundle.putString("liked", liked);
            bundle.putString("recommend", recommend);
            searchFragment.setArguments(bundle);

            mainActivity.openFragment(searchFragment);
        });

        // The search button is made visible only for a list without a keyword; with a keyword its
        // visibility is left as it was.
        if (keyword.equals("")) {
            mainActivity.btSearch.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RecyclerView.ItemDecoration itemDecoration = new VerticalSpacingItemDecorator(30);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Loads the next page once the last row is fully visible and fewer than total rows
                // are loaded. For example, with total 25 and 20 loaded, this triggers when index
                // 19 shows. isLoading blocks repeat triggers until the page is answered.
                if (!isLoading && layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == rows.size() - 1 && rows.size() < total) {
                    isLoading = true;
                    loadData(true);
                }
            }
        });

        // The adapter gets its own empty list, not rows, so each page has to be added to both.
        listAdapter = new ArticleAdapter(new ArrayList<>(), this);
        recyclerView.setAdapter(listAdapter);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.themeColor));
        swipeRefreshLayout.setOnRefreshListener(this::refreshData);

        // Until the first answer the shimmer placeholder shows and the list stays hidden but laid
        // out; every answer path then hides the shimmer and shows the list.
        shimmerFrameLayout.startShimmer();
        recyclerView.setVisibility(View.INVISIBLE);

        // The first load runs on every view creation, including when the retained fragment has its
        // view rebuilt.
        refreshData();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // MainActivity must be the host. mainActivity stays null under any other host, and
        // onCreateView uses it without a check.
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Marks whatever fragment sits in the fragmentArticle container as retained, through the
        // platform fragment manager.
        if (getActivity().getFragmentManager().findFragmentById(R.id.fragmentArticle) != null) {
            getActivity().getFragmentManager().findFragmentById(R.id.fragmentArticle).setRetainInstance(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.fragmentArticle) != null) {
            getActivity().getSupportFragmentManager().findFragmentById(R.id.fragmentArticle).getRetainInstance();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An answer still on its way would reach views that are gone: the list's requests end
        // with its view.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
        unbinder.unbind();
    }

    @Override
    public void onItemClick(int position) {
        try {
            Fragment articleDetailFragment = new ArticleDetailFragment();
            Bundle bundle = new Bundle();
            // position indexes rows directly, which holds because rows and the adapter list are
            // appended together. The placeholder row sets no click listener, so an empty list
            // cannot reach here.
            bundle.putString("id", rows.get(position).getString("id"));
            bundle.putString("type", type);
            bundle.putString("selectedCategory", selectedCategory);
            bundle.putString("currentCategory", currentCategory);
            bundle.putString("saved", saved);
            bundle.putString("liked", liked);
            bundle.putString("recommend", recommend);
            bundle.putString("keyword", keyword);
            articleDetailFragment.setArguments(bundle);
            mainActivity.openFragment(articleDetailFragment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets paging before the request so page 1 is sent and both lists start empty. A page still
     * on its way belongs to the old list and is cancelled.
     */
    private void refreshData() {
        requestQueue.cancelAll(request -> true);
        isLoading = false;
        page = 1;
        rows.clear();
        listAdapter.clear();
        loadData(false);
    }

    private void loadData(Boolean loadMore) {
        // Offline, this does the same UI reset as an answer but makes no request; page and rows
        // are untouched, so a later scroll or refresh tries again.
        if (!mainActivity.isConnectedToNetwork()) {
            isLoading = false;
            if (shimmerFrameLayout.isActivated()) {
                shimmerFrameLayout.stopShimmer();
            }
            shimmerFrameLayout.setVisibility(View.GONE);

            recyclerView.setVisibility(View.VISIBLE);

            // Only a refresh turns off the swipe spinner; a next-page load leaves it alone.
            if (loadMore.equals(false)) {
                swipeRefreshLayout.setRefreshing(false);
            }

            return;
        }

        // The endpoint path is built from type: with type news it is /api/news/list, followed by
        // the app's URL parameters.
        requestQueue.add(
                new StringRequest(Request.Method.POST, BaseActivity.API_URL + "/api/" + type + "/list" + BaseActivity.appConfig.urlParams(),
                        response -> {
                            isLoading = false;
                            if (shimmerFrameLayout.isActivated()) {
                                shimmerFrameLayout.stopShimmer();
                            }
                            shimmerFrameLayout.setVisibility(View.GONE);

                            recyclerView.setVisibility(View.VISIBLE);

                            if (loadMore.equals(false)) {
                                swipeRefreshLayout.setRefreshing(false);
                            }

                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                if (jsonObject.getBoolean("success")) {
                                    total = jsonObject.getInt("total_data");

                                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                                    // An empty data array leaves page unchanged.
                                    if (jsonArray.length() > 0) {
                                        ArrayList<JSONObject> newRows = new ArrayList<>();

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            // Each object goes into rows and into newRows; newRows
                                            // is handed to the adapter, which appends it to its
                                            // own list.
                                            rows.add(jsonArray.getJSONObject(i));
                                            newRows.add(jsonArray.getJSONObject(i));
                                        }

                                        // Advances only when rows came back: after page 2 returns
                                        // items, page becomes 3 for the next scroll.
                                        page++;

                                        listAdapter.addItems(newRows);
                                        listAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // A failed answer shows the server's error code and message
                                    // and leaves rows and page as they were.
                                    mainActivity.showMessages(jsonObject.getString("error_code"), jsonObject.getString("message"), false);
                                }
                            } catch (JSONException e) {
                                // A body that is not the expected JSON shape ends here, with a
                                // fixed message.
                                mainActivity.showMessages(null, "Lỗi dữ liệu máy chủ", false);
                            }
                        },
                        error -> {
                            isLoading = false;
                            if (shimmerFrameLayout.isActivated()) {
                                shimmerFrameLayout.stopShimmer();
                            }
                            shimmerFrameLayout.setVisibility(View.GONE);

                            recyclerView.setVisibility(View.VISIBLE);

                            if (loadMore.equals(false)) {
                                swipeRefreshLayout.setRefreshing(false);
                            }

                            // A network or HTTP error resets the loading UI the same way and shows
                            // a fixed connection message.
                            mainActivity.showMessages(null, "Lỗi kết nối dữ liệu", false);
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        // Volley reads these parameters when it sends the request, so page has its
                        // value at send time, not at the time the request was queued.
                        params.put("page", "" + page);
                        params.put("category", selectedCategory);
                        params.put("saved", saved);
                        params.put("liked", liked);
                        params.put("recommend", recommend);
                        // keyword is sent as q, and is empty when the list is not a search.
                        params.put("q", keyword);

                        Log.d("params", params.toString());

                        return params;
                    }
                }
        );
    }
}
