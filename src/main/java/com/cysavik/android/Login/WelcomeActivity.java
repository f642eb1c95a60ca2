/*
 * Sign-in screen. login checks that phone and password are not empty and that a network is up,
 * then posts both to the account login endpoint. A successful answer marks the user as logged in,
 * copies each field of the returned user that USER_KEYS names into the stored settings, starts
 * MainActivity and finishes this screen. A failure reply, an unreadable body or a network error is
 * reported through showMessages. The request queue lives exactly as long as the activity.
 */
package com.cysavik.android.Login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cysavik.android.BaseActivity;
import com.cysavik.android.MainActivity;
import com.cysavik.android.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen: phone and password are checked by the server, and the user it answers with is
 * stored before the home screen opens.
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Stored user keys and the keys of the server's user data that fill them.
     */
    private static final String[][] USER_KEYS = {
            {"userID", "id"}, {"userToken", "token"}, {"userFullname", "fullname"}, {"userIcon", "icon"},
            {"userPhone", "phone"}, {"userEmail", "email"}, {"userBirthday", "date_sinh"},
            {"userGender", "gioitinh"}, {"userAddress", "diachi"}, {"userFacebook", "facebook"},
            {"userIntroduce", "introduce"}, {"userLevelName", "level_name"}, {"userLevelIcon", "level_icon"}};

    private EditText tvPhone, tvPassword;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Created after super.onCreate, which also sets API_URL and appConfig before login can
        // read them.
        requestQueue = Volley.newRequestQueue(this);

        tvPhone = findViewById(R.id.tvPhone);
        tvPassword = findViewById(R.id.tvPassword);
        findViewById(R.id.btLogin).setOnClickListener(v -> login());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The screen's one request queue ends with it.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }

    private void login() {
        String phone = tvPhone.getText().toString();
        String password = tvPassword.getText().toString();
        // Empty fields are refused before the network check, phone first, with focus moved to the
        // field that needs input.
        if (TextUtils.isEmpty(phone)) {
            showToast("Bạn phải nhập số điện thoại");
            tvPhone.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("Bạn phải nhập mật khẩu");
            tvPassword.requestFocus();
            return;
        }

        if (!isConnectedToNetwork()) {
            showToast("Không có kết nối mạng");
            return;
        }

        // Phone and password go in the form-encoded POST body from getParams, not in the URL.
        requestQueue.add(new StringRequest(Request.Method.POST, API_URL + "/api/account/login",
                response -> {
                    try {
                        JSONObject result = new JSONObject(response);
                        if (result.getBoolean("success")) {
                            JSONObject user = result.getJSONObject("data");
                            appConfig.setBoolean("userLogged", true);
                            for (String[] key : USER_KEYS) {
                                // Fields missing from the reply are skipped, so a value stored by
                                // an earlier login stays in place.
                                if (user.has(key[1]))
                                    appConfig.setString(key[0], user.getString(key[1]));
                            }

                            // finish takes the login screen off the task, so Back from the home
                            // screen does not return to it.
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                        } else {
                            // If the failure reply lacks error_code or message, the JSONException
                            // branch shows the generic message instead.
                            showMessages(result.getString("error_code"), result.getString("message"), false);
                        }
                    } catch (JSONException e) {
                        showMessages(null, "Lỗi dữ liệu máy chủ", false);
                    }
                },
                error -> showMessages(null, "Lỗi kết nối dữ liệu", false)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("phone", phone);
                params.put("password", password);

                return params;
            }
        });
    }
}
