/*
 * Robolectric tests of the account tab and its sheets. Most tests call logIn, start MainActivity
 * and select the Account tab, then check what the screen shows, what AppConfig stores and what
 * Backend.state() records for the first user and for sent contacts. Helpers open a ProfileFragment
 * sheet and save a value in it, find a fragment of a given class among the activity's fragments,
 * open the avatar dialog with storage and camera permissions granted, and answer the picker that
 * dialog launched. Toasts are read through ShadowToast and dialogs through ShadowAlertDialog.
 */
package com.cysavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import backend.Backend;

import com.cysavik.android.Account.AccountFragment;
import com.cysavik.android.Account.ContactFragment;
import com.cysavik.android.Account.ProfileFragment;
import com.cysavik.android.Login.WelcomeActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

    /**
     * The keys that logout must leave empty; userID is left out because logout stores "0" in it.
     */
    private static final String[] USER_KEYS = {"userToken", "userFullname", "userPhone", "userIcon", "userEmail",
            "userBirthday", "userGender", "userAddress", "userFacebook", "userIntroduce", "userLevelName", "userLevelIcon"};

    /**
     * The account counts as ready only once the full-name button shows the logged-in user's name.
     */
    private void openAccount() {
        logIn();
        start();
        ((BottomNavigationView) view(R.id.bottomNavigation)).setSelectedItemId(R.id.navAccount);
        idle();
        waitFor(() -> text(R.id.btFullname).equals("Nguyễn Văn An"));
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private JSONObject user() {
        // Reads the first entry of the backend's users array on each call, so later checks see
        // values that saves have changed.
        return Backend.state().optJSONArray("users").optJSONObject(0);
    }

    private <T extends Fragment> T sheet(Class<T> type) {
        // Returns the first match or null; tests use the null to check that a sheet has closed.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment))
                return type.cast(fragment);
        }
        return null;
    }

    /**
     * Opens the profile sheet with the button, and saves the value in it.
     */
    private ProfileFragment save(int button, String value) {
        // The button must open a ProfileFragment, otherwise sheet is null and the next line
        // throws.
        click(button);
        ProfileFragment sheet = sheet(ProfileFragment.class);
        ((EditText) sheet.getView().findViewById(R.id.tvField)).setText(value);
        click(sheet.getView().findViewById(R.id.btSave));
        return sheet;
    }

    private AlertDialog avatarDialog() {
        // Storage and camera permissions are granted before the avatar is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(R.id.ivAvatar);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Answers the picker that the avatar dialog started with the given result.
     */
    private void answer(String action, Intent data) {
        // The picker may start after a delay, so the test waits for it before taking the intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(action, picker.getAction());
        // Returns RESULT_OK with the given data to the screen, and the saved-avatar toast confirms
        // that the upload finished.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, data);
        waitForToast("Đã lưu ảnh đại diện");
    }

    private File photo(File file) throws Exception {
        // Copies the stub image to the given file; Files.copy throws if that file already exists.
        Files.copy(Paths.get("stubs/backend/img/promotion.png"), file.toPath());
        return file;
    }

    @Test
    public void loggedOutAccountOpensLogin() {
        // Without logIn, the Account tab starts WelcomeActivity and finishes the host activity.
        start();
        ((BottomNavigationView) view(R.id.bottomNavigation)).setSelectedItemId(R.id.navAccount);
        idle();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void profileIsShownAndStored() {
        openAccount();
        assertEquals("Nam", text(R.id.btGender));
        assertEquals("01/02/1990", text(R.id.btBirthday));
        assertEquals("Hà Nội", text(R.id.tvAddress));
        assertEquals("Thành viên vàng", text(R.id.tvLevel));
        assertEquals("Mã giới thiệu của bạn: AN2026", text(R.id.tvRefererCode));
        assertEquals("Nhập mã giới thiệu", text(R.id.btReferer));
        assertEquals("0901234567", BaseActivity.appConfig.getString("userPhone"));
    }

    @Test
    public void unknownTokenShowsTheServerMessage() {
        logIn();
        // Stores a token the backend does not know, so the server's invalid-session message is
        // expected as a toast.
        new AppConfig(app).setString("userToken", "cu");
        start();
        ((BottomNavigationView) view(R.id.bottomNavigation)).setSelectedItemId(R.id.navAccount);
        waitForToast("Phiên đăng nhập không hợp lệ");
    }

    @Test
    public void editedFieldIsSavedAndTheProfileReloaded() throws Exception {
        openAccount();
        // An empty full name is refused with a toast before anything is sent.
        ProfileFragment sheet = save(R.id.btFullname, "");
        assertEquals("Bạn phải nhập họ tên", ShadowToast.getTextOfLatestToast());

        click(sheet.getView().findViewById(R.id.btClose));
        save(R.id.btAddress, "Huế");
        waitForToast("Đã lưu địa chỉ");
        waitFor(() -> text(R.id.tvAddress).equals("Huế"));
        assertEquals("Huế", user().optString("diachi"));
        // Moves the main looper on by one second, after which the sheet is expected to have closed
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(sheet(ProfileFragment.class));
    }

    @Test
    public void birthdayAndPasswordSavesReachTheAccount() throws Exception {
        openAccount();
        save(R.id.btBirthday, "20/10/1991");
        waitForToast("Đã lưu ngày sinh");
        waitFor(() -> text(R.id.btBirthday).equals("20/10/1991"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        save(R.id.btPassword, "matkhau-moi");
        waitForToast("Đã lưu mật khẩu");
        assertEquals("matkhau-moi", user().optString("password"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(sheet(ProfileFragment.class));
    }

    @Test
    public void genderPickerSavesTheCodes() throws Exception {
        openAccount();
        // Buttons and labels are indexed by the gender code that is sent: btOther 0, btMale 1,
        // btFemale 2, so tapping btMale must store "1".
        int[] buttons = {R.id.btOther, R.id.btMale, R.id.btFemale};
        String[] labels = {"Khác", "Nam", "Nữ"};
        for (int code = 0; code < 3; code++) {
            click(R.id.btGender);
            AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            if (code == 0)
                assertEquals("☑ Nam", ((TextView) picker.findViewById(R.id.btMale)).getText().toString());
            click(picker.findViewById(buttons[code]));
            assertFalse(picker.isShowing());
            String label = labels[code], sent = String.valueOf(code);
            waitForToast("Đã lưu giới tính");
            waitFor(() -> user().optString("gender").equals(sent) && text(R.id.btGender).equals(label));
            // Clears the recorded toasts before the next round.
            ShadowToast.reset();
        }
    }

    @Test
    public void resizeImageScalesTheLongerSide() {
        // For a 4000 × 3000 bitmap, the width is the longer side and becomes 840, and the height
        // becomes 3000 × 840 / 4000 = 630.
        Bitmap large = AccountFragment.resizeImage(Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888), 840, true);
        assertEquals(840, large.getWidth());
        assertEquals(630, large.getHeight());
        // For a 300 × 420 bitmap, the height is the longer side and is enlarged to 840, and the
        // width becomes 300 × 840 / 420 = 600, so smaller images are scaled up too.
        Bitmap small = AccountFragment.resizeImage(Bitmap.createBitmap(300, 420, Bitmap.Config.ARGB_8888), 840, true);
        assertEquals(600, small.getWidth());
        assertEquals(840, small.getHeight());
    }

    @Test
    public void galleryPhotoIsSentAsAvatar() throws Exception {
        openAccount();
        File picture = photo(new File(app.getCacheDir(), "picked.png"));
        Uri uri = Uri.parse("content://photos/7");
        // Resolving the picked uri gives a cursor whose DATA column, at index 0, holds the copied
        // file's path.
        shadowOf(app.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return column.equals(MediaStore.Images.Media.DATA) ? 0 : -1;
            }

            @Override
            public String getString(int column) {
                return picture.getAbsolutePath();
            }

            @Override
            public void close() {
            }
        });

        // In these tests the negative button picks from the gallery, the positive one uses the
        // camera, and the neutral one deletes the avatar.
        avatarDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        answer(Intent.ACTION_PICK, new Intent().setData(uri));
        // userIcon becomes the server's URL of the saved JPEG, which the next line downloads to
        // check its size.
        waitFor(() -> BaseActivity.appConfig.getString("userIcon").endsWith(".jpg"));
        // The 160 x 80 picture arrives resized to 840 pixels wide.
        BufferedImage sent = ImageIO.read(new URL(BaseActivity.appConfig.getString("userIcon")));
        assertEquals(840, sent.getWidth());
        assertEquals(420, sent.getHeight());
    }

    @Test
    public void cameraPhotoIsSentAsAvatarAndCanBeDeleted() throws Exception {
        openAccount();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        avatarDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The capture result is read from the file "avatar" in external storage, written here
        // before the result is delivered.
        photo(new File(Environment.getExternalStorageDirectory(), "avatar"));
        answer(MediaStore.ACTION_IMAGE_CAPTURE, null);
        assertTrue(user().optString("icon").endsWith(".jpg"));
        waitFor(() -> BaseActivity.appConfig.getString("userIcon").endsWith(".jpg"));

        // Deleting empties the stored icon and the server's icon, and the avatar falls back to the
        // app logo.
        avatarDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> BaseActivity.appConfig.getString("userIcon").isEmpty());
        assertEquals("", user().optString("icon"));
        assertEquals(R.drawable.app_logo, shadowOf(((ImageView) view(R.id.ivAvatar)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void contactIsSentAndEmptyFieldsRefused() throws Exception {
        openAccount();
        // The Bluetooth adapter's name is expected as the device name sent with the contact.
        BluetoothAdapter.getDefaultAdapter().setName("Điện thoại của An");
        click(R.id.btContact);
        View sheet = sheet(ContactFragment.class).getView();
        EditText title = sheet.findViewById(R.id.tvTitle), content = sheet.findViewById(R.id.tvContent);
        assertEquals("Nguyễn Văn An", ((TextView) sheet.findViewById(R.id.tvFullname)).getText().toString());

        click(sheet.findViewById(R.id.btSave));
        assertEquals("Bạn phải nhập tiêu đề", ShadowToast.getTextOfLatestToast());
        title.setText("Góp ý");
        click(sheet.findViewById(R.id.btSave));
        assertEquals("Bạn phải nhập nội dung", ShadowToast.getTextOfLatestToast());

        content.setText("Ứng dụng\nrất hay");
        click(sheet.findViewById(R.id.btSave));
        waitForToast("Đã nhận liên hệ: Góp ý");
        JSONObject sent = Backend.state().getJSONArray("contacts").getJSONObject(0);
        // The newline in the typed content is expected to be removed before sending.
        assertEquals("Ứng dụngrất hay", sent.getString("content"));
        assertEquals("android", sent.getString("os"));
        assertEquals("Điện thoại của An", sent.getString("name"));

        // Without a Bluetooth adapter the model names the device.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        title.setText("Hỏi đáp");
        click(sheet.findViewById(R.id.btSave));
        waitForToast("Đã nhận liên hệ: Hỏi đáp");
        // The second contact is the entry at index 1 of the same contacts array.
        assertEquals(Build.MODEL, Backend.state().getJSONArray("contacts").getJSONObject(1).getString("name"));
    }

    @Test
    public void accountLeftBeforeItsAnswersKeepsRunning() {
        logIn();
        start();
        BottomNavigationView tabs = view(R.id.bottomNavigation);
        tabs.setSelectedItemId(R.id.navAccount);
        // Runs the tab switch at once, so Home replaces the account screen before its requests
        // have answered.
        activity.getSupportFragmentManager().executePendingTransactions();
        tabs.setSelectedItemId(R.id.navHome);
        activity.getSupportFragmentManager().executePendingTransactions();
        waitForHome();
        settle();

        // A gender saved just before the account is left.
        tabs.setSelectedItemId(R.id.navAccount);
        idle();
        waitFor(() -> text(R.id.btFullname).equals("Nguyễn Văn An"));
        click(R.id.btGender);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).findViewById(R.id.btMale).performClick();
        // The account is left right after the gender tap, and the check below expects Home to
        // still be shown once the late answer has arrived.
        tabs.setSelectedItemId(R.id.navHome);
        activity.getSupportFragmentManager().executePendingTransactions();
        waitForHome();
        settle();
        assertTrue(shown() instanceof MainFragment);
    }

    @Test
    public void sheetsClosedBeforeTheirAnswersKeepRunning() {
        openAccount();
        click(R.id.btAddress);
        View profile = sheet(ProfileFragment.class).getView();
        ((EditText) profile.findViewById(R.id.tvField)).setText("Huế");
        // performClick followed by an immediate close makes the save answer arrive after the sheet
        // is gone.
        profile.findViewById(R.id.btSave).performClick();
        profile.findViewById(R.id.btClose).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        settle();
        assertNull(sheet(ProfileFragment.class));

        click(R.id.btContact);
        View contact = sheet(ContactFragment.class).getView();
        ((EditText) contact.findViewById(R.id.tvTitle)).setText("Góp ý");
        ((EditText) contact.findViewById(R.id.tvContent)).setText("Ứng dụng rất hay");
        contact.findViewById(R.id.btSave).performClick();
        contact.findViewById(R.id.btClose).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        settle();
        assertNull(sheet(ContactFragment.class));
    }

    @Test
    public void shareSendsTheAppLink() {
        openAccount();
        click(R.id.btShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must be the app's fixed download link.
        assertEquals("https://example.com/tai-ung-dung", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void logoutResetsEveryUserKey() {
        openAccount();
        click(R.id.btLogout);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // A new AppConfig reads the same preferences file as the app.
        AppConfig config = new AppConfig(app);
        assertFalse(config.getBoolean("userLogged"));
        // Logout writes "0" to userID and userGuest and empties every other user key.
        assertEquals("0", config.getString("userID"));
        assertEquals("0", config.getString("userGuest"));
        // Each key is passed as the assertion message, so a failure names the key that was left
        // set.
        for (String key : USER_KEYS)
            assertEquals(key, "", config.getString(key));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
