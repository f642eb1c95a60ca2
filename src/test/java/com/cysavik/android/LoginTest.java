/*
 * Drives WelcomeActivity's login form. Each case builds a fresh activity, fills the phone and
 * password fields and clicks the login button. It then checks either the values stored in
 * AppConfig and the started MainActivity, or the refusal toast. Refusals for empty fields and for
 * no network are read at once, while the server's answers are waited for.
 */
package com.cysavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.cysavik.android.Login.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    private WelcomeActivity welcome;

    private void logInWith(String phone, String password) {
        // setup() runs the full lifecycle so the fields exist before their text is set; idle runs
        // what the click posted.
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ((EditText) welcome.findViewById(R.id.tvPhone)).setText(phone);
        ((EditText) welcome.findViewById(R.id.tvPassword)).setText(password);
        welcome.findViewById(R.id.btLogin).performClick();
        idle();
    }

    @Test
    public void loginStoresTheUserAndOpensHome() {
        logInWith("0901234567", "matkhau1");
        // Success shows as the activity finishing once the answer is stored; only then is the
        // started intent read.
        waitFor(welcome::isFinishing);
        Intent started = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        AppConfig config = new AppConfig(app);
        assertTrue(config.getBoolean("userLogged"));
        // urlParams joins the stored user ID and token into this query string.
        assertEquals("?user_id=1&token=token-an", config.urlParams());
        assertEquals("Nguyễn Văn An", config.getString("userFullname"));
        assertTrue(config.getString("userIcon").endsWith("/img/user.png"));
        assertEquals("Nam", config.getString("userGender"));
        assertEquals("Thành viên vàng", config.getString("userLevelName"));
    }

    @Test
    public void emptyFieldsAreRefused() {
        // The toast is read straight after the click without waiting, so the refusal happens
        // before any request.
        logInWith("", "matkhau1");
        assertEquals("Bạn phải nhập số điện thoại", ShadowToast.getTextOfLatestToast());
        logInWith("0901234567", "");
        assertEquals("Bạn phải nhập mật khẩu", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt may store a login.
        assertFalse(new AppConfig(app).getBoolean("userLogged"));
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        logInWith("0901234567", "sai");
        waitForToast("Số điện thoại hoặc mật khẩu không đúng");
        assertFalse(welcome.isFinishing());
        assertFalse(new AppConfig(app).getBoolean("userLogged"));
    }

    @Test
    public void offlineLoginSendsNothing() {
        goOffline();
        logInWith("0901234567", "matkhau1");
        // The offline refusal is read at once, with no wait for an answer.
        assertEquals("Không có kết nối mạng", ShadowToast.getTextOfLatestToast());
    }
}
