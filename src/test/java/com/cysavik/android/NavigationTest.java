/*
 * Walks the bottom navigation of a logged-in MainActivity through the hot, account and home tabs.
 * On each it checks which fragment is shown, the toolbar title, and which of the back, search and
 * logout buttons is visible. It then checks that back returns to the account tab.
 */
package com.cysavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.cysavik.android.Account.AccountFragment;
import com.cysavik.android.Article.ArticleFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

public class NavigationTest extends AppTestBase {

    /**
     * setSelectedItemId goes through the same listener as a tap; idle commits the fragment
     * transaction it posts.
     */
    private void tab(int id) {
        ((BottomNavigationView) view(R.id.bottomNavigation)).setSelectedItemId(id);
        idle();
    }

    @Test
    public void tabsToolbarAndBack() {
        // The user is stored before start, so the account tab can load a name into its button.
        logIn();
        start();
        assertEquals(View.GONE, view(R.id.btBack).getVisibility());
        assertEquals(View.GONE, view(R.id.btSearch).getVisibility());
        assertEquals(View.GONE, view(R.id.btLogout).getVisibility());

        tab(R.id.navHot);
        assertTrue(shown() instanceof ArticleFragment);
        assertEquals("Nổi bật", title());
        assertEquals(View.GONE, view(R.id.btBack).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btSearch).getVisibility());
        // Each screen is left only once its answers have arrived.
        waitFor(() -> view(R.id.recyclerView).getVisibility() == View.VISIBLE);

        tab(R.id.navAccount);
        assertTrue(shown() instanceof AccountFragment);
        assertEquals("Tài khoản", title());
        assertEquals(View.VISIBLE, view(R.id.btLogout).getVisibility());
        assertEquals(View.GONE, view(R.id.btSearch).getVisibility());
        waitFor(() -> ((Button) view(R.id.btFullname)).getText().length() > 0);

        tab(R.id.navHome);
        assertTrue(shown() instanceof MainFragment);
        assertEquals(View.GONE, view(R.id.btLogout).getVisibility());

        // Back returns through the tabs opened before.
        waitForHome();
        // From the home, back pops to the account screen, the tab opened before it, and the logout
        // button shows again.
        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof AccountFragment);
        assertEquals(View.VISIBLE, view(R.id.btLogout).getVisibility());
    }
}
