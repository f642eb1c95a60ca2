package com.cysavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class HomeTest extends AppTestBase {

    @Test
    public void homeLoadsCategoriesAndPromotions() {
        start();
        assertTrue(shown() instanceof MainFragment);
        assertEquals("Đăng nhập", ((Button) view(R.id.tbFullname)).getText().toString());
        assertEquals(R.drawable.app_logo, shadowOf(((ImageView) view(R.id.ivAvatar)).getDrawable()).getCreatedFromResId());

        RecyclerView categories = view(R.id.rvCategory), promotions = view(R.id.rvPromotion);
        waitFor(() -> categories.getAdapter().getItemCount() == 4 && promotions.getAdapter().getItemCount() == 3);
        assertEquals(640, categories.getLayoutParams().height);
    }
}
