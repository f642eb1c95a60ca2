/*
 * Tests the article detail screen by building ArticleDetailFragment with "type" and "id" arguments
 * and opening it on a started MainActivity. It then checks the loader, the toolbar title, the HTML
 * given to the WebView and the toasts. The three cases are a known item, an item the server does
 * not have, and no active network.
 */
package com.cysavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.cysavik.android.Article.ArticleDetailFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ArticleDetailTest extends AppTestBase {

    /**
     * start() waits for the home first, so the detail opens on top of a home that has finished
     * loading. executePendingTransactions creates the detail's views before the first assertions
     * read them.
     */
    private void openDetail(String type, String id) {
        start();
        ArticleDetailFragment fragment = new ArticleDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        activity.openFragment(fragment);
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    private WebView webView() {
        return view(R.id.webView);
    }

    @Test
    public void detailShowsTheContentInTheWebView() {
        openDetail("mission", "2");
        // The loader is read right after opening, before waitFor runs the looper, so it shows the
        // state while the request is still out.
        assertEquals(View.VISIBLE, view(R.id.loader).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btBack).getVisibility());
        waitFor(() -> title().equals("Khoá học tiếng Anh giao tiếp"));
        assertEquals(View.INVISIBLE, view(R.id.loader).getVisibility());
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call; its data is the
        // HTML the fragment built from the answer.
        String html = shadowOf(webView()).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Chi tiết: khoá học tiếng anh giao tiếp."));
    }

    @Test
    public void unknownItemShowsTheServerMessage() {
        openDetail("news", "99");
        waitForToast("Không tìm thấy bài viết");
        assertEquals(View.INVISIBLE, view(R.id.loader).getVisibility());
        // A null record means the fragment never called loadDataWithBaseURL after the failed
        // answer.
        assertNull(shadowOf(webView()).getLastLoadDataWithBaseURL());
    }

    @Test
    public void offlineDetailSendsNothing() {
        // goOffline runs before openDetail, so start() skips waitForHome and the detail opens with
        // no active network.
        goOffline();
        openDetail("news", "1");
        assertEquals(View.INVISIBLE, view(R.id.loader).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
