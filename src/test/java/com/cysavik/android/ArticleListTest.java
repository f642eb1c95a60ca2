/*
 * Drives ArticleFragment, the paged article list, either through the bottom navigation's hot tab
 * or by opening it directly with filter arguments. It checks the switch from shimmer to list,
 * paging by scroll, pull to refresh, the empty row, error toasts, row taps and search. Each test
 * waits on the RecyclerView's visibility, adapter count and laid-out children, because rows arrive
 * over HTTP while the main looper runs in short steps. Some tests change the backend's live state,
 * the network or the static BaseActivity.API_URL partway through, so that later requests behave
 * differently.
 */
package com.cysavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import backend.Backend;

import com.cysavik.android.Article.ArticleDetailFragment;
import com.cysavik.android.Article.ArticleFragment;
import com.cysavik.android.Article.SearchFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ArticleListTest extends AppTestBase {

    private RecyclerView list() {
        return view(R.id.recyclerView);
    }

    /**
     * Opens the article list with the given filters, as MainFragment and SearchFragment do.
     */
    private void openList(String... filters) {
        start();
        ArticleFragment fragment = new ArticleFragment();
        Bundle bundle = new Bundle();
        // Filters are read as key and value pairs: ("selectedCategory", "2", "currentCategory",
        // "Sức khoẻ") puts two strings in the bundle; an odd count would read past the end of the
        // array on the last key.
        for (int i = 0; i < filters.length; i += 2)
            bundle.putString(filters[i], filters[i + 1]);
        fragment.setArguments(bundle);
        activity.openFragment(fragment);
        // idle only runs the posted transaction; nothing waits for the list here, so each caller
        // waits for its own rows.
        idle();
    }

    private void waitForRows(int count) {
        // The list must be visible, hold exactly count items and have at least one child laid out,
        // so later getChildAt, scroll and clickRow calls find real views.
        waitFor(() -> list().getVisibility() == View.VISIBLE && list().getAdapter().getItemCount() == count
                && list().getChildCount() > 0);
    }

    private void openHot() {
        // Selecting navHot goes through the same listener a tab tap uses;
        // executePendingTransactions commits the fragment at once, so the shimmer can be checked
        // before any answer arrives.
        start();
        ((BottomNavigationView) view(R.id.bottomNavigation)).setSelectedItemId(R.id.navHot);
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void listShowsShimmerThenPagesUntilTotal() throws Exception {
        openHot();
        // Until the first page arrives, the shimmer shows and the list is INVISIBLE rather than
        // GONE.
        assertEquals(View.VISIBLE, view(R.id.shimmerFrameLayout).getVisibility());
        assertEquals(View.INVISIBLE, list().getVisibility());
        waitForRows(10);
        assertEquals(View.GONE, view(R.id.shimmerFrameLayout).getVisibility());
        // The first row carries a 30-pixel bottom decoration from the list's item decoration.
        assertEquals(30, list().getLayoutManager().getBottomDecorationHeight(list().getChildAt(0)));

        // Scrolling to the last of the 10 rows asks for the next page, and the count grows from 10
        // to 12.
        list().scrollToPosition(9);
        waitForRows(12);

        // All 12 rows are in: a 13th item on the server is not asked for.
        JSONObject extra = new JSONObject(Backend.state().getJSONObject("items").getJSONArray("news").getJSONObject(0).toString());
        Backend.state().getJSONObject("items").getJSONArray("news").put(extra.put("id", "13"));
        list().scrollToPosition(11);
        // There is nothing to wait for here, so a fixed sleep gives any request that was sent time
        // to answer before the count is read.
        Thread.sleep(300);
        idle();
        assertEquals(12, list().getAdapter().getItemCount());
    }

    @Test
    public void failedLoadMoreLetsALaterScrollLoad() {
        openHot();
        waitForRows(10);
        // The active NetworkInfo is kept before goOffline clears it, so the same network can be
        // restored later.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        goOffline();
        // This scroll reaches the end while offline, so the load-more sends nothing.
        list().scrollToPosition(9);
        idle();

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Scrolling back to the top and down again gives the list a fresh reach of its end;
        // getting 12 rows shows the failed attempt did not block later loads.
        list().scrollToPosition(0);
        idle();
        list().scrollToPosition(9);
        waitForRows(12);
    }

    private void refresh() throws Exception {
        // Reflection reads SwipeRefreshLayout's private mListener field and calls onRefresh
        // directly, the same call a pull gesture ends in.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view(R.id.swipeRefreshLayout))).onRefresh();
    }

    @Test
    public void pullToRefreshStartsAgainFromPageOne() throws Exception {
        openHot();
        waitForRows(10);
        list().scrollToPosition(9);
        waitForRows(12);

        // The baseline is taken after paging, so the refreshes are compared against the queue
        // already in use.
        long threads = volleyThreads();
        refresh();
        // After a refresh the list drops back to the 10 rows of page one; refreshing twice checks
        // that a second refresh behaves the same.
        waitForRows(10);
        refresh();
        waitForRows(10);
        // The list's one request queue serves every refresh.
        assertTrue(volleyThreads() <= threads);
    }

    @Test
    public void listLeftBeforeItsAnswerKeepsRunning() {
        openHot();
        // popBackStackImmediate leaves the list before its first page answers; waitForHome and
        // settle then let that answer arrive with the list's view gone. The test passes only if
        // the home is still shown.
        activity.getSupportFragmentManager().popBackStackImmediate();
        waitForHome();
        settle();
        assertTrue(shown() instanceof MainFragment);
    }

    @Test
    public void emptyListShowsTheEmptyRow() {
        // The keyword "không có" matches no article, so the adapter holds one row: a plain
        // TextView with the empty message instead of an article layout.
        openList("keyword", "không có");
        waitForRows(1);
        assertEquals("Không có bài viết nào", ((TextView) list().getChildAt(0)).getText().toString());
    }

    @Test
    public void failedAnswerShowsTheServerMessage() {
        // Type "video" makes the list ask /api/video/list, which the server answers with an error
        // message that appears as a toast; the list stays visible.
        openList("type", "video");
        waitForToast("Không có địa chỉ /api/video/list");
        assertEquals(View.VISIBLE, list().getVisibility());
    }

    @Test
    public void unreachableServerShowsConnectionError() {
        start();
        // API_URL is static, so setting it after start() affects only later requests, which go to
        // port 1 on the local host and fail to connect.
        BaseActivity.API_URL = "http://127.0.0.1:1";
        activity.openFragment(new ArticleFragment());
        waitForToast("Lỗi kết nối dữ liệu");
    }

    @Test
    public void offlineListSendsNothingAndShowsTheEmptyRow() {
        // Offline, the list skips the shimmer and shows one row, the empty row, with no toast.
        goOffline();
        openList();
        assertEquals(View.GONE, view(R.id.shimmerFrameLayout).getVisibility());
        assertEquals(View.VISIBLE, list().getVisibility());
        assertEquals(1, list().getAdapter().getItemCount());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void articleTapOpensItsDetail() {
        openHot();
        waitForRows(10);
        // Row 0 of the hot list opens ArticleDetailFragment, and its title comes from the detail's
        // own answer.
        clickRow(list(), 0);
        assertTrue(shown() instanceof ArticleDetailFragment);
        waitFor(() -> title().equals("Điện thoại mới ra mắt"));
    }

    @Test
    public void backPopsAndSearchKeepsTheFilters() {
        // currentCategory becomes the toolbar title, and selectedCategory is passed on into
        // SearchFragment's arguments.
        openList("selectedCategory", "2", "currentCategory", "Sức khoẻ");
        waitForRows(3);
        assertEquals(View.VISIBLE, view(R.id.btSearch).getVisibility());
        click(R.id.btSearch);
        assertTrue(shown() instanceof SearchFragment);
        assertEquals("Sức khoẻ", title());
        assertEquals("2", shown().getArguments().getString("selectedCategory"));

        // Each back press pops one fragment: search returns to the list, which shows its 3 rows
        // again, and the list returns to the home.
        click(R.id.btBack);
        assertTrue(shown() instanceof ArticleFragment);
        waitForRows(3);
        click(R.id.btBack);
        assertTrue(shown() instanceof MainFragment);
    }

    @Test
    public void searchOpensTheListWithTheKeyword() {
        openList("selectedCategory", "2", "currentCategory", "Sức khoẻ");
        waitForRows(3);
        click(R.id.btSearch);
        EditText keyword = view(R.id.tvKeyword);
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key; with the field
        // still empty, it must leave SearchFragment shown.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertTrue("an empty keyword opens nothing", shown() instanceof SearchFragment);

        keyword.setText("ngủ");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // The keyword reaches the new ArticleFragment's arguments, and the search returns one
        // matching row.
        assertEquals("ngủ", shown().getArguments().getString("keyword"));
        waitForRows(1);
        assertEquals("Ngủ đủ giấc mỗi ngày", ((TextView) list().getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
    }
}
