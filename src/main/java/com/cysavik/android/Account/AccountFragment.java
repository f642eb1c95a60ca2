/*
 * Shows the signed-in user's profile as the server returns it, and lets the user change fields,
 * the avatar, gender and referral code. onCreateView sends guests to WelcomeActivity; otherwise it
 * wires logout and calls loadData, which posts to the profile endpoint and copies each field into
 * BaseActivity.appConfig and into the bound views. Text fields are edited in ProfileFragment
 * dialogs targeted back here with request code 3, and their result makes onActivityResult call
 * loadData again. Avatar and gender changes go straight through saveProfile, which posts one
 * field/value pair and reloads on success. The avatar path first passes requestStoragePermission,
 * then a camera or gallery activity whose picture is scaled and Base64-encoded before upload.
 */
package com.cysavik.android.Account;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.cysavik.android.BaseActivity;
import com.cysavik.android.Login.WelcomeActivity;
import com.cysavik.android.MainActivity;
import com.cysavik.android.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects to be hosted by MainActivity: mainActivity is set in onAttach only when the host is one,
 * and nearly every handler and network callback calls it.
 */
public class AccountFragment extends Fragment {

    /**
     * ButterKnife fills these bound views in onCreateView, and they stay usable until
     * unbinder.unbind() in onDestroyView.
     */
    @BindView(R.id.tvLevel)
    TextView tvLevel;
    @BindView(R.id.tvAddress)
    TextView tvAddress;
    @BindView(R.id.tvIntro)
    TextView tvIntro;
    @BindView(R.id.tvReferer)
    TextView tvReferer;
    @BindView(R.id.btFullname)
    Button btFullname;
    @BindView(R.id.btPhone)
    Button btPhone;
    @BindView(R.id.btGender)
    Button btGender;
    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.btEmail)
    Button btEmail;
    @BindView(R.id.btBirthday)
    Button btBirthday;
    @BindView(R.id.loader)
    AVLoadingIndicatorView loader;
    @BindView(R.id.tvRefererCode)
    TextView tvRefererCode;
    @BindView(R.id.btReferer)
    Button btReferer;

    /**
     * Holds the host activity cast in onAttach; used for toasts, messages, the content resolver,
     * the network check and the toolbar.
     */
    private MainActivity mainActivity;
    /**
     * Request codes told apart in onActivityResult; the ProfileFragment dialogs use the literal 3
     * and the settings screen uses 101.
     */
    private static final int REQUEST_GALLERY_PHOTO = 2;
    private static final int REQUEST_TAKE_PHOTO = 1;
    private Unbinder unbinder;
    private RequestQueue requestQueue;
    /**
     * Target file handed to the camera app as EXTRA_OUTPUT; set when the camera is launched and
     * read back when REQUEST_TAKE_PHOTO returns.
     */
    private File file;
    /**
     * Stays empty until loadData succeeds, so sharing before the first answer sends empty text.
     */
    private String app_sharelink = "";
    /**
     * Copied from the profile answer and forwarded to the referral dialog in onRefererClick.
     */
    private String referer_type = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);

        // Binding has to come before any bound view is touched; the returned Unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        // A new queue is made for each view, so requests from this screen can be cancelled and
        // stopped together in onDestroyView.
        requestQueue = Volley.newRequestQueue(getActivity());

        Window window = getActivity().getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.themeColor));

        // Guests leave before loadData runs: the host activity finishes and no view is returned,
        // so no profile request is queued.
        if (!BaseActivity.appConfig.getBoolean("userLogged")) {
            startActivity(new Intent(getActivity(), WelcomeActivity.class));
            getActivity().finish();
            return null;
        }

        mainActivity.updateToolbar(getResources().getString(R.string.main_menu_account), false);

        // The logout button belongs to the host activity; this fragment attaches its listener each
        // time its view is created.
        mainActivity.btLogout.setOnClickListener(v -> new AlertDialog.Builder(getContext())
                .setMessage("Bạn có chắc sẽ đăng xuất tài khoản?")
                .setPositiveButton("Ok", (dialogInterface, i) -> {

                    // Logout resets every user key to its signed-out default (IDs to "0",
                    // userLogged to false, the rest to empty), and then finishes the host so Back
                    // cannot return to this screen.
                    BaseActivity.appConfig.setString("userGuest", "0");
                    BaseActivity.appConfig.setBoolean("userLogged", false);
                    BaseActivity.appConfig.setString("userID", "0");
                    BaseActivity.appConfig.setString("userToken", "");
                    BaseActivity.appConfig.setString("userFullname", "");
                    BaseActivity.appConfig.setString("userPhone", "");
                    BaseActivity.appConfig.setString("userIcon", "");
                    BaseActivity.appConfig.setString("userEmail", "");
                    BaseActivity.appConfig.setString("userBirthday", "");
                    BaseActivity.appConfig.setString("userGender", "");
                    BaseActivity.appConfig.setString("userAddress", "");
                    BaseActivity.appConfig.setString("userFacebook", "");
                    BaseActivity.appConfig.setString("userIntroduce", "");
                    BaseActivity.appConfig.setString("userLevelName", "");
                    BaseActivity.appConfig.setString("userLevelIcon", "");

                    startActivity(new Intent(getActivity(), WelcomeActivity.class));
                    getActivity().finish();
                })
                .setNegativeButton("Đóng", null)
                .show());

        // Called only after the guest check, so every profile request is made for a logged-in
        // user.
        loadData();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Any other host leaves mainActivity null.
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled camera, gallery or dialog results end here, so none of them reloads or uploads
        // anything.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_TAKE_PHOTO) {
            // The camera app wrote the full picture into file; it is scaled so its longer side is
            // 840, e.g. 3000x4000 gives ratio min(0.28, 0.21) = 0.21 and a 630x840 bitmap.
            Bitmap myBitmap = resizeImage(BitmapFactory.decodeFile(file.getAbsolutePath()), 840, true);

            saveProfile("icon", getStringImage(myBitmap));
        }

        if (requestCode == REQUEST_GALLERY_PHOTO) {
            Uri selectedImage = data.getData();
            // Asks the content resolver for the picked image's DATA column so that it can be
            // decoded from a file path.
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor cursor = mainActivity.getContentResolver().query(selectedImage, filePath, null, null, null);
            // The query result is taken to have one row; only the first is read.
            cursor.moveToFirst();
            String picturePath = cursor.getString(cursor.getColumnIndex(filePath[0]));
            cursor.close();

            // decodeFile returns null when the path is null or the file cannot be decoded, and the
            // Uri stream below is tried next.
            Bitmap picture = BitmapFactory.decodeFile(picturePath);
            // A provider may give no usable file path: the picture is then read through its Uri.
            if (picture == null) {
                try (InputStream stream = mainActivity.getContentResolver().openInputStream(selectedImage)) {
                    picture = BitmapFactory.decodeStream(stream);
                } catch (IOException ignored) {
                }
            }
            // If neither the path nor the stream yields a bitmap, a toast is shown and nothing is
            // uploaded.
            if (picture == null) {
                mainActivity.showToast("Không đọc được ảnh");
                return;
            }
            Bitmap myBitmap = resizeImage(picture, 840, true);

            saveProfile("icon", getStringImage(myBitmap));
        }

        // Code 3 comes back from the ProfileFragment dialogs; reloading refreshes both the views
        // and the cached appConfig values after an edit.
        if (requestCode == 3) loadData();
    }

    /**
     * Returns a new Intent with no action, data or extras on each call.
     */
    public static Intent onUpdated() {
        return new Intent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An answer still on its way would reach views that are gone: the screen's requests end
        // with its view.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
        // Unbinding comes last, after the queue can no longer deliver answers.
        unbinder.unbind();
    }

    @OnClick(R.id.ivAvatar)
    void onAvatarClick() {
        // Camera and gallery both go through the permission check first; the boolean tells
        // requestStoragePermission which activity to start.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Sửa ảnh đại diện");
        builder.setPositiveButton("Camera", (dialogInterface, i) -> requestStoragePermission(true));
        builder.setNegativeButton("Thư viện ảnh", (dialogInterface, i) -> requestStoragePermission(false));

        // The delete choice is offered only when a stored icon URL exists; it shows the app logo
        // at once and saves an empty icon.
        if (!BaseActivity.appConfig.getString("userIcon").equals("")) {
            builder.setNeutralButton("Xoá ảnh", (dialogInterface, i) -> {
                ivAvatar.setImageResource(R.drawable.app_logo);
                saveProfile("icon", "");
            });
        }
        builder.create().show();
    }

    @OnClick(R.id.btFullname)
    void onFullnameClick() {
        // Each ProfileFragment dialog gets the field key, a label and the current text as
        // arguments; target code 3 sends its result to onActivityResult, and setCancelable(false)
        // keeps it open until it closes itself.
        ProfileFragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("field", "fullname");
        bundle.putString("label", "Họ tên");
        bundle.putString("value", btFullname.getText().toString());
        fragment.setArguments(bundle);
        fragment.setTargetFragment(this, 3);
        fragment.setCancelable(false);
        fragment.show(getFragmentManager(), fragment.getTag());
    }

    @OnClick(R.id.btPhone)
    void onPhoneClick() {
        // Same dialog pattern as the full name, with the phone field and the phone button's
        // current text.
        ProfileFragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("field", "phone");
        bundle.putString("label", "Điện thoại");
        bundle.putString("value", btPhone.getText().toString());
        fragment.setArguments(bundle);
        fragment.setTargetFragment(this, 3);
        fragment.setCancelable(false);
        fragment.show(getFragmentManager(), fragment.getTag());
    }

    @OnClick(R.id.btGender)
    void onGenderClick() {
        View dialogView = View.inflate(getActivity(), R.layout.gender_picker, null);
        dialogView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A plain AlertDialog whose content is the inflated gender_picker layout, set just before
        // it is shown.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();

        Button btOther = dialogView.findViewById(R.id.btOther);
        Button btMale = dialogView.findViewById(R.id.btMale);
        Button btFemale = dialogView.findViewById(R.id.btFemale);

        // The choice matching the current button text gets a check mark; labels are compared as
        // they are shown, so "Khác" marks the first button.
        String currentValue = btGender.getText().toString();
        btOther.setText(currentValue.equals("Khác") ? "☑ Chưa chọn" : "Chưa chọn");
        btMale.setText(currentValue.equals("Nam") ? "☑ Nam" : "Nam");
        btFemale.setText(currentValue.equals("Nữ") ? "☑ Nữ" : "Nữ");

        // The three choices send "0", "1" and "2" as the gender value. The button label changes
        // before the server answers, and a successful save then reloads and replaces it with the
        // server's gioitinh string.
        btOther.setOnClickListener(v -> {
            btGender.setText("Khác");
            saveProfile("gender", "0");
            dialog.dismiss();
        });
        btMale.setOnClickListener(v -> {
            btGender.setText("Nam");
            saveProfile("gender", "1");
            dialog.dismiss();
        });
        btFemale.setOnClickListener(v -> {
            btGender.setText("Nữ");
            saveProfile("gender", "2");
            dialog.dismiss();
        });

        dialogView.findViewById(R.id.btClose).setOnClickListener(v -> dialog.dismiss());

        dialog.setView(dialogView);
        dialog.show();
    }

    @OnClick(R.id.btBirthday)
    void onBirthdayClick() {
        ProfileFragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        // The field key is sent exactly as written here; the value is whatever the birthday button
        // shows.
        bundle.putString("field", "brithday");
        bundle.putString("label", "Ngày sinh");
        bundle.putString("value", btBirthday.getText().toString());
        fragment.setArguments(bundle);
        fragment.setTargetFragment(this, 3);
        fragment.setCancelable(false);
        fragment.show(getFragmentManager(), fragment.getTag());
    }

    @OnClick(R.id.btAddress)
    void onAddressClick() {
        ProfileFragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        // Address and introduction read their current values from text views rather than buttons.
        bundle.putString("field", "address");
        bundle.putString("label", "Địa chỉ");
        bundle.putString("value", tvAddress.getText().toString());
        fragment.setArguments(bundle);
        fragment.setTargetFragment(this, 3);
        fragment.setCancelable(false);
        fragment.show(getFragmentManager(), fragment.getTag());
    }

    @OnClick(R.id.btIntro)
    void onIntroClick() {
        ProfileFragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("field", "introduce");
        bundle.putString("label", "Giới thiệu");
        bundle.putString("value", tvIntro.getText().toString());
        fragment.setArguments(bundle);
        fragment.setTargetFragment(this, 3);
        fragment.setCancelable(false);
        fragment.show(getFragmentManager(), fragment.getTag());
    }

    @OnClick(R.id.btPassword)
    void onPasswordClick() {
        ProfileFragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("field", "password");
        bundle.putString("label", "Mật khẩu");
        // The password dialog opens with an empty value, so the current password is never put into
        // the dialog.
        bundle.putString("value", "");
        fragment.setArguments(bundle);
        fragment.setTargetFragment(this, 3);
        fragment.setCancelable(false);
        fragment.show(getFragmentManager(), fragment.getTag());
    }

    @OnClick(R.id.btContact)
    void onContactClick() {
        // The contact dialog gets no arguments and no target, so closing it never triggers a
        // reload.
        ContactFragment fragment = new ContactFragment();
        fragment.setCancelable(false);
        fragment.show(getFragmentManager(), fragment.getTag());
    }

    @OnClick(R.id.btShare)
    void onShareClick() {
        // Offers app_sharelink as plain text through the system chooser.
        ShareCompat.IntentBuilder.from(getActivity())
                .setType("text/plain")
                .setChooserTitle("Chia sẻ")
                .setText(app_sharelink)
                .startChooser();
    }

    @OnClick(R.id.btReferer)
    void onRefererClick() {
        ProfileFragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("field", "referer");
        bundle.putString("label", "Nhập mã giới thiệu");
        bundle.putString("value", tvReferer.getText().toString());
        // Besides the usual arguments the referral dialog receives referer_type, taken from the
        // last profile answer.
        bundle.putString("referer_type", referer_type);
        fragment.setArguments(bundle);
        fragment.setTargetFragment(this, 3);
        fragment.setCancelable(false);
        fragment.show(getFragmentManager(), fragment.getTag());
    }

    private void loadData() {
        // Offline, loadData returns without a message and the views keep their previous contents.
        if (!mainActivity.isConnectedToNetwork()) {
            return;
        }

        // The POST carries its parameters in the URL built by appConfig.urlParams(); the body
        // params are empty.
        StringRequest request = new StringRequest(Request.Method.POST, BaseActivity.API_URL + "/api/account/profile" + BaseActivity.appConfig.urlParams(),
                response -> {
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        boolean success = jsonResponse.getBoolean("success");

                        if (success) {
                            // Every key is read with getString, so a missing key throws
                            // JSONException and jumps to the generic error; cache entries and
                            // views written before that key stay updated.
                            JSONObject user = jsonResponse.getJSONObject("data");

                            BaseActivity.appConfig.setString("userFullname", user.getString("fullname"));
                            BaseActivity.appConfig.setString("userPhone", user.getString("phone"));
                            BaseActivity.appConfig.setString("userIcon", user.getString("icon"));
                            BaseActivity.appConfig.setString("userEmail", user.getString("email"));
                            BaseActivity.appConfig.setString("userBirthday", user.getString("date_sinh"));
                            BaseActivity.appConfig.setString("userGender", user.getString("gioitinh"));
                            BaseActivity.appConfig.setString("userAddress", user.getString("diachi"));
                            BaseActivity.appConfig.setString("userFacebook", user.getString("facebook"));
                            BaseActivity.appConfig.setString("userIntroduce", user.getString("introduce"));
                            BaseActivity.appConfig.setString("userLevelName", user.getString("level_name"));
                            BaseActivity.appConfig.setString("userLevelIcon", user.getString("level_icon"));

                            tvLevel.setText(user.getString("level_name"));
                            btFullname.setText(user.getString("fullname"));
                            btEmail.setText(user.getString("email"));
                            btPhone.setText(user.getString("phone"));
                            btBirthday.setText(user.getString("date_sinh"));
                            btGender.setText(user.getString("gioitinh"));
                            tvAddress.setText(user.getString("diachi"));
                            tvIntro.setText(user.getString("introduce"));

                            // referer_type and app_sharelink are kept in fields for later clicks
                            // rather than shown.
                            referer_type = user.getString("referer_type");
                            tvRefererCode.setText("Mã giới thiệu của bạn: " + user.getString("referer_code"));
                            String referer = user.getString("referer");
                            tvReferer.setText(referer);
                            // An empty referer means no code has been entered yet, so the button
                            // invites entry.
                            btReferer.setText(referer.equals("") ? "Nhập mã giới thiệu" : "Mã giới thiệu đã nhập");

                            app_sharelink = user.getString("app_sharelink");

                            String icon = user.getString("icon");
                            // An empty icon shows the bundled logo; otherwise Glide loads the URL
                            // into the avatar view.
                            if (icon.equals("")) {
                                ivAvatar.setImageResource(R.drawable.app_logo);
                            } else {
                                Glide.with(this).load(icon).into(ivAvatar);
                            }
                        } else {
                            // A failed answer shows the server's error_code and message.
                            mainActivity.showMessages(jsonResponse.getString("error_code"), jsonResponse.getString("message"), false);
                        }
                    } catch (JSONException e) {
                        mainActivity.showMessages(null, "Lỗi dữ liệu máy chủ", false);
                    }

                },
                error -> mainActivity.showMessages(null, "Lỗi kết nối dữ liệu", false)) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };

        requestQueue.add(request);
    }

    /*
        Cập nhật thông tin
     */
    private void saveProfile(final String field, final String value) {

        // Shows the loader until the answer arrives, posts one field/value pair, and reloads the
        // profile on success so views and cache match the server.
        loader.setVisibility(View.VISIBLE);

        requestQueue.add(new StringRequest(Request.Method.POST, BaseActivity.API_URL + "/api/account/update" + BaseActivity.appConfig.urlParams(),
                response -> {
                    loader.setVisibility(View.INVISIBLE);

                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        boolean success = jsonResponse.getBoolean("success");

                        // The server message is shown for both outcomes, with the success flag
                        // passed along.
                        mainActivity.showMessages(jsonResponse.getString("error_code"), jsonResponse.getString("message"), success);

                        if (success) loadData();

                    } catch (JSONException e) {
                        mainActivity.showMessages(null, "Lỗi dữ liệu máy chủ", false);
                    }

                },
                error -> {
                    // The loader is also hidden on network errors, so it never stays visible after
                    // a reply or failure.
                    loader.setVisibility(View.INVISIBLE);
                    mainActivity.showMessages(null, "Lỗi kết nối dữ liệu", false);
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The value can be a long Base64 image string, an empty string to remove the
                // avatar, or a gender code.
                params.put("value", value);
                params.put("field", field);

                return params;
            }
        });
    }

    private void requestStoragePermission(final boolean isCamera) {
        // All three permissions are requested whether the camera or the gallery was chosen, and
        // neither activity starts unless every one is granted.
        Dexter.withActivity(mainActivity)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        if (report.areAllPermissionsGranted()) {

                            if (isCamera) {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                // The camera is launched only if some app can handle the capture
                                // intent; otherwise nothing happens.
                                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                    // The photo goes to a file named avatar in external storage,
                                    // exposed through FileProvider so the camera app can write to
                                    // it; FLAG_GRANT_READ_URI_PERMISSION is added to the capture
                                    // intent.
                                    file = new File(Environment.getExternalStorageDirectory(), "avatar");
                                    Uri photoURI = FileProvider.getUriForFile(getContext(), "com.example.app.provider", file);

                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                    startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                                }
                            } else {
                                // The gallery pick is limited to JPEG and PNG through
                                // EXTRA_MIME_TYPES.
                                Intent intent = new Intent(Intent.ACTION_PICK);
                                intent.setType("image/*");
                                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
                                startActivityForResult(intent, REQUEST_GALLERY_PHOTO);
                            }
                        }

                        // Checked separately from the grant branch: if any permission is
                        // permanently denied, a dialog offers the app's system settings page.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setTitle("Cần quyền");
                            builder.setMessage("Ứng dụng cần sự cho quyền để sử dụng tính năng này. Bạn có thể cấp quyền trong thiết lập điện thoại.");
                            builder.setPositiveButton("Mở thiết lập", (dialog, which) -> {
                                dialog.cancel();
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                intent.setData(uri);
                                // The settings screen returns with code 101, for which
                                // onActivityResult does nothing.
                                startActivityForResult(intent, 101);
                            });
                            builder.setNegativeButton("Đóng", (dialog, which) -> dialog.cancel());
                            builder.show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // No rationale is shown; the request simply goes on to the system prompt.
                        token.continuePermissionRequest();
                    }
                }).
                withErrorListener(error -> mainActivity.showToast("Error occurred! ")).
                onSameThread().
                check();
    }

    /**
     * Encodes at JPEG quality 100 and returns Base64 in DEFAULT mode, which inserts line breaks
     * into the string.
     */
    private String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);

        byte[] imageBytes = bos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * Scales so both sides fit within maxImageSize while keeping the aspect ratio; smaller
     * pictures are enlarged too, e.g. 420x300 with 840 gives ratio min(2.0, 2.8) = 2.0 and
     * 840x600.
     */
    public static Bitmap resizeImage(Bitmap bitmap, float maxImageSize, boolean filter) {
        float ratio = Math.min(maxImageSize / bitmap.getWidth(), maxImageSize / bitmap.getHeight());
        int width = Math.round(ratio * bitmap.getWidth());
        int height = Math.round(ratio * bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }

}
