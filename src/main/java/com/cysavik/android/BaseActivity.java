package com.cysavik.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities: the stored settings and the server address that every screen
 * reads, and the helpers that the screens call.
 */
public class BaseActivity extends AppCompatActivity {

    public static AppConfig appConfig;
    public static String API_URL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which may already recreate fragments that read them.
        appConfig = new AppConfig(getApplicationContext());
        API_URL = getString(R.string.api_url);
        super.onCreate(savedInstanceState);
    }

    public boolean isConnectedToNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void showMessages(String errorCode, String message, boolean success) {
        showToast(message);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
