package com.cysavik.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The app's start here: runs MainActivity under Robolectric, its host, against the backend
 * stand-in, waits for the home screen's categories and promotions, and prints the texts that the
 * screen shows.
 */
public class Start {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Screen.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    public static class Screen extends AppTestBase {

        @Test
        public void show() {
            start();
            System.out.println("Promotions: " + ((RecyclerView) view(R.id.rvPromotion)).getAdapter().getItemCount());
            print(activity.getWindow().getDecorView());
        }

        private void print(View view) {
            if (view.getVisibility() != View.VISIBLE)
                return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0)
                System.out.println(((TextView) view).getText());
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                    print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
