/*
 * Hosts every screen. It inflates the toolbar and bottom navigation, swaps screens into the
 * fragment container, and lets fragments drive the toolbar through updateToolbar and the public
 * back, search and logout buttons. A fragment lifecycle callback shows the logout button only when
 * the view created in the container belongs to an AccountFragment. Each tab opens a new fragment
 * through openFragment, which also adds a back-stack entry.
 */
package com.cysavik.android;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cysavik.android.Account.AccountFragment;
import com.cysavik.android.Article.ArticleFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Hosts the screens: a toolbar whose title and buttons the fragments set, a fragment container,
 * and the bottom tabs Home, Hot and Account.
 */
public class MainActivity extends BaseActivity {

    public Button btBack, btSearch, btLogout;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tvTitle = findViewById(R.id.tvTitle);
        btBack = findViewById(R.id.btBack);
        btSearch = findViewById(R.id.btSearch);
        btLogout = findViewById(R.id.btLogout);

        // The logout button belongs to the account screen alone.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle savedInstanceState) {
                // Fragments outside the container, such as sheets, leave the button as it is; the
                // false flag limits the callback to this manager's own fragments, not their
                // children.
                if (f.getId() == R.id.fragmentContainer)
                    btLogout.setVisibility(f instanceof AccountFragment ? View.VISIBLE : View.GONE);
            }
        }, false);

        BottomNavigationView bottomNavigation = findViewById(R.id.bottomNavigation);
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            if (item.getItemId() == R.id.navHot)
                openFragment(new ArticleFragment());
            else if (item.getItemId() == R.id.navAccount)
                openFragment(new AccountFragment());
            else
                openFragment(new MainFragment());
            // Returning true marks the tapped tab as selected.
            return true;
        });

        // On recreation the manager restores the shown fragment itself, so adding one here would
        // put a second screen on top.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new MainFragment()).commit();
    }

    public void updateToolbar(String title, boolean showBack) {
        tvTitle.setText(title);
        btBack.setVisibility(showBack ? View.VISIBLE : View.GONE);
        // Search is hidden on every call, so a screen that wants the button must show it after
        // calling this.
        btSearch.setVisibility(View.GONE);
    }

    /**
     * Each call adds one back-stack entry, so Back and popBackStack return to the previous screen.
     */
    public void openFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .addToBackStack(null)
                .commit();
    }
}
