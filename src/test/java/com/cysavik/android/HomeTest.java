/*
 * Checks the home screen shown by MainFragment: the category grid and promotion carousel loaded
 * from the server, the grid spacing and the promotion indicator. It also covers the header for
 * logged-out and logged-in users, taps that open lists and details, and the redirect to login.
 * loadHome relies on start() waiting until both lists have children, so assertions read laid-out
 * rows. One test leaves the home before its answers arrive and then switches tabs three times,
 * checking that Volley's thread count falls back to its baseline.
 */
package com.cysavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysavik.android.Article.ArticleDetailFragment;
import com.cysavik.android.Article.ArticleFragment;
import com.cysavik.android.Extension.RecyclerViewIndicator;
import com.cysavik.android.Login.WelcomeActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

public class HomeTest extends AppTestBase {

    private RecyclerView loadHome() {
        start();
        return view(R.id.rvCategory);
    }

    /**
     * Waits until the shown list is visible with children and returns its adapter count; it is
     * used after a tap has opened an ArticleFragment.
     */
    private int rows() {
        RecyclerView list = view(R.id.recyclerView);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void homeLoadsCategoriesAndPromotions() {
        RecyclerView categories = loadHome();
        assertTrue(shown() instanceof MainFragment);
        // Logged out, the name button reads "Đăng nhập" and the avatar is the app_logo resource.
        assertEquals("Đăng nhập", ((Button) view(R.id.tbFullname)).getText().toString());
        assertEquals(R.drawable.app_logo, shadowOf(((ImageView) view(R.id.ivAvatar)).getDrawable()).getCreatedFromResId());
        // The category list ends with a fixed height of 640 pixels rather than a wrap or match
        // value.
        assertEquals(640, categories.getLayoutParams().height);
        assertEquals(3, ((RecyclerView) view(R.id.rvPromotion)).getAdapter().getItemCount());
    }

    @Test
    public void homeLeftBeforeItsAnswersAndReopenedKeepsRunning() {
        // Unlike setup(), this leaves out visible(), so the window is not yet attached and
        // start()'s wait for the home is bypassed; the hot tab replaces the home while its
        // requests are still out.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        activity = controller.get();
        BottomNavigationView tabs = view(R.id.bottomNavigation);
        tabs.setSelectedItemId(R.id.navHot);
        activity.getSupportFragmentManager().executePendingTransactions();
        // The home's categories and promotions answer after its view is gone.
        controller.visible();
        settle();
        assertTrue(shown() instanceof ArticleFragment);

        // The baseline is taken while the hot list's queue runs; each loop goes home and back,
        // building new views, and waits for both screens to load.
        long threads = volleyThreads();
        for (int i = 0; i < 3; i++) {
            tabs.setSelectedItemId(R.id.navHome);
            idle();
            waitForHome();
            tabs.setSelectedItemId(R.id.navHot);
            idle();
            rows();
        }
        // Each view that is gone has stopped its request queue.
        waitFor(() -> volleyThreads() <= threads);
    }

    @Test
    public void categoryGridIsEvenlySpaced() {
        RecyclerView categories = loadHome();
        RecyclerView.LayoutManager grid = categories.getLayoutManager();
        // Each entry holds the left, right and top decoration of cells 0 to 3, in pixels. The
        // first three cells share a row with gaps split 0+17, 8+9 and 16+0. Cell 3 starts a new
        // row, again at 0 left and 17 right, with a top gap of 25.
        int[][] insets = {{0, 17, 0}, {8, 9, 0}, {16, 0, 0}, {0, 17, 25}};
        for (int i = 0; i < 4; i++) {
            View cell = grid.findViewByPosition(i);
            assertEquals(insets[i][0], grid.getLeftDecorationWidth(cell));
            assertEquals(insets[i][1], grid.getRightDecorationWidth(cell));
            assertEquals(insets[i][2], grid.getTopDecorationHeight(cell));
        }
    }

    @Test
    public void indicatorMarksThePromotionInView() {
        loadHome();
        RecyclerViewIndicator indicator = view(R.id.indicatorPromotion);
        // The first promotion is active at start; after scrolling to position 2, idle runs the
        // scroll callbacks that move the active dot.
        assertEquals(0, activeDot(indicator));
        ((RecyclerView) view(R.id.rvPromotion)).scrollToPosition(2);
        idle();
        assertEquals(2, activeDot(indicator));
    }

    /**
     * Draws the indicator: one dot per promotion, of which one in the theme colour.
     */
    private int activeDot(RecyclerViewIndicator indicator) {
        // A bitmap-backed Canvas lets ShadowCanvas record each drawCircle call; the indicator must
        // already have a laid-out width and height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888));
        indicator.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        assertEquals(3, drawn.getCirclePaintHistoryCount());
        int active = -1;
        for (int i = 0; i < 3; i++) {
            // At most one circle may carry the theme colour: a second match fails assertEquals(-1,
            // active). If none matches, -1 is returned.
            if (drawn.getDrawnCircle(i).paint.getColor() == app.getColor(R.color.themeColor)) {
                assertEquals(-1, active);
                active = i;
            }
        }
        return active;
    }

    @Test
    public void loggedInHomeShowsTheStoredNameAndIcon() {
        logIn();
        // userIcon is stored after logIn and before start, so it points at the server's image path
        // when the home is created.
        new AppConfig(app).setString("userIcon", app.getString(R.string.api_url) + "/img/user.png");
        start();
        assertEquals("Nguyễn Văn An", ((Button) view(R.id.tbFullname)).getText().toString());
        ImageView avatar = view(R.id.ivAvatar);
        // Loaded from the server's image, not the logo.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
        // getCreatedFromResId is -1 for a drawable not built from a resource, so the avatar is not
        // the logo.
        assertEquals(-1, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        // A logged-in user's tap on the name opens nothing.
        click(R.id.tbFullname);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void categoryTapOpensItsArticles() {
        // Position 1 is the second category; its name becomes the list's title.
        clickRow(loadHome(), 1);
        assertTrue(shown() instanceof ArticleFragment);
        assertEquals("Sức khoẻ", title());
        // News 2, 6 and 10 are in category 2.
        assertEquals(3, rows());
    }

    @Test
    public void promotionTapOpensItsDetail() {
        loadHome();
        clickRow(view(R.id.rvPromotion), 0);
        assertTrue(shown() instanceof ArticleDetailFragment);
        waitFor(() -> title().equals("Giảm 50% học phí"));
        String html = shadowOf((WebView) view(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Chi tiết: giảm 50% học phí."));
    }

    @Test
    public void shortcutsOpenCoursesPromotionsAndLikedArticles() {
        // logIn stores user 1, whose liked articles the third shortcut lists.
        logIn();
        loadHome();
        click(R.id.btProduct);
        assertEquals("Khoá học", title());
        assertEquals(3, rows());

        // Popping returns to the home, and waitForHome waits for its new view to load before the
        // next shortcut is tapped.
        activity.getSupportFragmentManager().popBackStackImmediate();
        waitForHome();
        click(R.id.btPromotion);
        assertEquals("Ưu đãi", title());
        assertEquals(3, rows());

        activity.getSupportFragmentManager().popBackStackImmediate();
        waitForHome();
        click(R.id.btSaved);
        assertEquals("Bài yêu thích", title());
        // User 1 likes news 1, 5 and 9.
        assertEquals(3, rows());
    }

    @Test
    public void nameTapWhenLoggedOutOpensLogin() {
        start();
        click(R.id.tbFullname);
        // Logged out, the name tap starts WelcomeActivity and finishes MainActivity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
