/*
 * Shows a keyword search screen and, when the user submits a non-empty keyword through the
 * keyboard's search action, opens an ArticleFragment with the same filter arguments this fragment
 * received plus that keyword. onAttach stores the hosting MainActivity. onCreateView then uses it
 * to set the toolbar title, wire the back button and hide the search button, so the fragment must
 * be attached to a MainActivity before its view is created. The filter fields start with defaults,
 * are overwritten from the arguments bundle, and are copied unchanged into the result bundle.
 */
package com.cysavik.android.Article;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cysavik.android.MainActivity;
import com.cysavik.android.MainFragment;
import com.cysavik.android.R;

public class SearchFragment extends Fragment {

    @BindView(R.id.tvKeyword)
    EditText tvKeyword;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvDesc)
    TextView tvDesc;
    private MainActivity mainActivity;
    private Unbinder unbinder;

    /**
     * Filter values passed through to ArticleFragment; each keeps its default when there is no
     * arguments bundle or the bundle lacks that key.
     */
    private String type = "news";
    private String selectedCategory = "0";
    private String currentCategory = "";
    private String saved = "0";
    private String liked = "0";
    private String recommend = "0";
    private String keyword = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so its filter fields, across configuration changes instead of
        // recreating it.
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Clears status-bar translucency and lets the window draw the system bar background, so
        // the status bar can be painted in the theme color.
        Window window = getActivity().getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.themeColor));
        Bundle bundle = getArguments();
        if(bundle != null){
            type = bundle.getString("type", "news");
            selectedCategory = bundle.getString("selectedCategory", "0");
            currentCategory = bundle.getString("currentCategory", "");
            saved = bundle.getString("saved", "0");
            liked = bundle.getString("liked", "0");
            recommend = bundle.getString("recommend", "0");
        }
        // Title precedence: the liked flag wins over type, so liked "1" with type "mission" still
        // gets the liked title. Only the last branch uses the category name. With no category it
        // falls back to the hot-menu string and passes false instead of true.
        if(liked.equals("1")){
            mainActivity.updateToolbar("Bài yêu thích", true);
        } else if(type.equals("mission")){
            mainActivity.updateToolbar("Khoá học", true);
        } else if(type.equals("promotion")){
            mainActivity.updateToolbar("Ưu đãi", true);
        } else{
            if(!currentCategory.equals("")){
                mainActivity.updateToolbar(currentCategory, true);
            } else {
                mainActivity.updateToolbar(getResources().getString(R.string.main_menu_hot), false);
            }
        }

        // Back pops the previous back-stack entry, or opens MainFragment when no fragment manager
        // is available.
        mainActivity.btBack.setOnClickListener(v -> {
            if(getFragmentManager() != null){
                getFragmentManager().popBackStack();
            } else {
                mainActivity.openFragment(new MainFragment());
            }
        });
        mainActivity.btBack.setVisibility(View.VISIBLE);
        mainActivity.btSearch.setVisibility(View.GONE);
        tvKeyword.setOnEditorActionListener((v, actionId, event) -> {
            // The keyboard is hidden for every editor action, before the action type is checked.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(tvKeyword.getWindowToken(), 0);
            if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyword = tvKeyword.getText().toString();
                // An empty keyword still consumes the search action but opens nothing, so the user
                // stays on this screen.
                if(!keyword.equals("")){
                    ArticleFragment articleFragment = new ArticleFragment();
                    Bundle articleBundle = new Bundle();
                    articleBundle.putString("type", type);
                    articleBundle.putString("selectedCategory", selectedCategory);
                    articleBundle.putString("currentCategory", currentCategory);
                    articleBundle.putString("saved", saved);
                    articleBundle.putString("liked", liked);
                    articleBundle.putString("recommend", recommend);
                    articleBundle.putString("keyword", keyword);
                    articleFragment.setArguments(articleBundle);
                    mainActivity.openFragment(articleFragment);
                }
                return true;
            } else {
                // Returning false leaves any other editor action to its default handling.
                return false;
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof MainActivity){
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Releases the view references bound in onCreateView so they are not held after the view
        // is gone.
        unbinder.unbind();
    }

}
