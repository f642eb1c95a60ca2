/*
 * Builds the home screen: it inflates the layout, binds views through ButterKnife, colours the
 * status bar, shows the user's name and avatar from BaseActivity.appConfig, and sets up a
 * three-column category grid and a horizontally snapping promotion strip. loadData then posts two
 * Volley requests. Their JSON answers fill the categories and promotions lists and the matching
 * adapters in the same order, so a tapped position indexes both alike. Taps on categories,
 * promotions and the three shortcut buttons build an article fragment with arguments and hand it
 * to MainActivity.openFragment. The Volley queue and the bindings last only as long as the view
 * and are torn down in onDestroyView.
 */
package com.cysavik.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.cysavik.android.Article.ArticleDetailFragment;
import com.cysavik.android.Article.ArticleFragment;
import com.cysavik.android.Extension.GridSpacingItemDecoration;
import com.cysavik.android.Extension.RecyclerViewIndicator;
import com.cysavik.android.Login.WelcomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment
        implements CategoryAdapter.OnItemListener, PromotionAdapter.OnItemListener {

    /**
     * Set in onAttach only when the host is a MainActivity. onCreateView, loadData and the
     * handlers that open fragments all call through it, and onAttach runs before onCreateView, so
     * it is in place by then.
     */
    private MainActivity mainActivity;
    /**
     * Parsed JSON items, kept in the order the server sent them. Each list is handed to its
     * adapter in that same order, so the click handlers can index these lists directly with the
     * adapter position.
     */
    private ArrayList<JSONObject> categories = new ArrayList<>(), promotions = new ArrayList<>();

    private Unbinder unbinder;
    /**
     * Created fresh in each onCreateView and stopped in onDestroyView, so one queue serves exactly
     * one view's lifetime.
     */
    private RequestQueue requestQueue;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.tbFullname)
    Button tbFullname;
    @BindView(R.id.rvCategory)
    RecyclerView rvCategory;
    private CategoryAdapter categoryAdapter;
    @BindView(R.id.rvPromotion)
    RecyclerView rvPromotion;
    private PromotionAdapter promotionAdapter;
    @BindView(R.id.indicatorPromotion)
    RecyclerViewIndicator indicatorPromotion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        unbinder = ButterKnife.bind(this, view);
        requestQueue = Volley.newRequestQueue(getActivity());

        //#Set status bar color
        Window window = getActivity().getWindow();
        // setStatusBarColor only takes effect once the translucent flag is cleared and the window
        // is asked to draw the system bar background, so both steps must come first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.statusBarColor));
        mainActivity.updateToolbar("", false);

        // The span count of 3 must match the one given to GridSpacingItemDecoration.
        GridLayoutManager categoryLayoutManager = new GridLayoutManager(getContext(), 3);
        categoryLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvCategory.setLayoutManager(categoryLayoutManager);
        rvCategory.addItemDecoration(new GridSpacingItemDecoration(3, 25, false));
        rvCategory.setItemAnimator(new DefaultItemAnimator());
        // Each adapter starts on its own empty list, and the responses in loadData fill it later
        // through clear and addItems. Both adapters must therefore exist before loadData runs at
        // the end of this method.
        categoryAdapter = new CategoryAdapter(new ArrayList<JSONObject>(), this);
        rvCategory.setAdapter(categoryAdapter);
        rvCategory.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // With nested scrolling off, the grid does not scroll on its own and moves with the
        // enclosing ScrollView instead. Its height is set from the category response.
        ViewCompat.setNestedScrollingEnabled(rvCategory, false);

        RecyclerView.LayoutManager promotionLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvPromotion.setLayoutManager(promotionLayoutManager);
        promotionAdapter = new PromotionAdapter(new ArrayList<JSONObject>(), this);
        rvPromotion.setAdapter(promotionAdapter);
        // Makes the horizontal strip settle on a single promotion after each fling instead of
        // stopping between items.
        PagerSnapHelper promotionSnapHelper = new PagerSnapHelper();
        promotionSnapHelper.attachToRecyclerView(rvPromotion);

        //#Set username
        String fullname = BaseActivity.appConfig.getString("userFullname");
        // When no full name is stored, the button shows a fixed label instead. onFullnameClick
        // decides what a tap does.
        tbFullname.setText(fullname.equals("") ? "\u0110\u0103ng nh\u1eadp" : fullname);
        String userIcon = BaseActivity.appConfig.getString("userIcon");
        // With no stored icon URL the app logo stands in; otherwise Glide loads the URL into the
        // avatar.
        if (userIcon.equals(""))
            ivAvatar.setImageResource(R.drawable.app_logo);
        else
            Glide.with(this).load(userIcon).into(ivAvatar);

        //#Load data for fragment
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
    public void onStart() {
        super.onStart();
        // Looks up the fragment in the fragmentMain container through the framework fragment
        // manager. If one is there, it is marked to be retained across configuration changes.
        if (getActivity().getFragmentManager().findFragmentById(R.id.fragmentMain) != null)
            getActivity().getFragmentManager().findFragmentById(R.id.fragmentMain).setRetainInstance(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.fragmentMain) != null)
            getActivity().getSupportFragmentManager().findFragmentById(R.id.fragmentMain).getRetainInstance();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Answers still on their way would reach views that are gone: the home's requests end
        // with its view.
        requestQueue.cancelAll(request -> true);
        // After the cancel, stop() halts the queue's dispatch threads. The next onCreateView
        // builds a new queue.
        requestQueue.stop();
        // Unbinding nulls every bound view field, so nothing may touch those fields after this
        // point.
        unbinder.unbind();
    }

    @Override
    public void onCategoryItemClick(int position) {
        try {
            ArticleFragment articleFragment = new ArticleFragment();
            Bundle bundle = new Bundle();
            // The position comes from the category adapter and indexes categories directly. The
            // item's id and name go to ArticleFragment as selectedCategory and currentCategory. If
            // either key is missing, the JSONException is printed and nothing opens.
            bundle.putString("selectedCategory", categories.get(position).getString("id"));
            bundle.putString("currentCategory", categories.get(position).getString("name"));
            articleFragment.setArguments(bundle);
            mainActivity.openFragment(articleFragment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPromotionItemClick(int position) {
        try {
            ArticleDetailFragment articleDetailFragment = new ArticleDetailFragment();
            Bundle bundle = new Bundle();
            // The promotion's id goes to the detail fragment along with a fixed type of promotion.
            // A missing id key prints the error and opens nothing.
            bundle.putString("id", promotions.get(position).getString("id"));
            bundle.putString("type", "promotion");
            articleDetailFragment.setArguments(bundle);
            mainActivity.openFragment(articleDetailFragment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.tbFullname)
    void onFullnameClick() {
        // Acts only for a user who is not logged in: it starts WelcomeActivity and finishes the
        // host activity, so Back does not return here. For a logged-in user the tap does nothing.
        if (!BaseActivity.appConfig.getBoolean("userLogged")) {
            startActivity(new Intent(getActivity(), WelcomeActivity.class));
            getActivity().finish();
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.btProduct)
    void onProductClick() {
        // The three shortcut buttons differ only in the argument they pass to ArticleFragment:
        // type mission, type promotion, or liked set to 1.
        ArticleFragment articleFragment = new ArticleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "mission");
        articleFragment.setArguments(bundle);
        mainActivity.openFragment(articleFragment);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.btPromotion)
    void onPromotionClick() {
        ArticleFragment articleFragment = new ArticleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "promotion");
        articleFragment.setArguments(bundle);
        mainActivity.openFragment(articleFragment);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.btSaved)
    void onSavedClick() {
        ArticleFragment articleFragment = new ArticleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("liked", "1");
        articleFragment.setArguments(bundle);
        mainActivity.openFragment(articleFragment);
    }

    private void loadData() {
        // Without a network connection nothing is requested, and both lists stay as they are,
        // which is empty on a first load.
        if (!mainActivity.isConnectedToNetwork())
            return;

        //#Categories
        StringRequest categoryRequest = new StringRequest(Request.Method.POST, BaseActivity.API_URL + "/api/news/category" + BaseActivity.appConfig.urlParams(),
                (String response) -> {
                    try {
                        JSONObject jObject = new JSONObject(response);
                        // The categories are replaced only when success is true and data holds at
                        // least one item. A false success, an empty array or unparseable JSON
                        // leaves the current grid unchanged, and network errors go to the empty
                        // error listener.
                        if (jObject.getBoolean("success")) {
                            JSONArray jArray = jObject.getJSONArray("data");
                            if (jArray.length() > 0) {
                                // Both this list and the adapter's own list are emptied before
                                // refilling, so a repeated load does not append duplicates.
                                categories.clear();
                                categoryAdapter.clear();
                                for (int i = 0; i < jArray.length(); i++)
                                    categories.add(jArray.getJSONObject(i));
                                categoryAdapter.addItems(categories);
                                // Next, the grid height is set straight from the response's
                                // recyclerHeight value, in pixels, rather than measured. If that
                                // key is missing, the items are already shown but the height stays
                                // unchanged.
                                categoryAdapter.notifyDataSetChanged();

                                //#Adjust recyclerview height
                                rvCategory.getLayoutParams().height = jObject.getInt("recyclerHeight");
                            }
                        }
                    } catch (JSONException ignored) {
                    }
                },
                (VolleyError error) -> {
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as form fields in the POST body. Here the request asks for
                // limit -1 and page 1; the promotion request below asks for limit 5.
                Map<String, String> params = new HashMap<>();
                params.put("limit", "-1");
                params.put("page", "1");

                return params;
            }
        };
        // Both requests share one queue and may answer in either order, so each handler touches
        // only its own list and adapter.
        requestQueue.add(categoryRequest);

        //#Promotions
        StringRequest promotionRequest = new StringRequest(Request.Method.POST, BaseActivity.API_URL + "/api/promotion/list" + BaseActivity.appConfig.urlParams(),
                (String response) -> {

                    try {
                        JSONObject jObject = new JSONObject(response);
                        // The same rule applies as for categories: only a successful, non-empty
                        // answer replaces the promotions. For example, five returned items clear
                        // the old ones, and the strip then holds exactly those five.
                        if (jObject.getBoolean("success")) {
                            JSONArray jArray = jObject.getJSONArray("data");
                            if (jArray.length() > 0) {
                                promotions.clear();
                                promotionAdapter.clear();
                                for (int i = 0; i < jArray.length(); i++)
                                    promotions.add(jArray.getJSONObject(i));
                                promotionAdapter.addItems(promotions);
                                promotionAdapter.notifyDataSetChanged();

                                // The indicator is attached to the strip only once the strip holds
                                // items, and attached again after each successful reload.
                                indicatorPromotion.setRecyclerView(rvPromotion);
                            }
                        }
                    } catch (JSONException ignored) {
                    }
                },
                (VolleyError error) -> {
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("limit", "5");

                return params;
            }
        };
        requestQueue.add(promotionRequest);
    }

}
