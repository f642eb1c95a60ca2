/*
 * Edits one account field in a full-height bottom sheet. The caller passes the field name, its
 * label and its current value as arguments. onCreateView fills the sheet, picks a hint and
 * keyboard type for that field and installs the save handler. Saving posts the field name and new
 * value to the account update endpoint and shows the server's message through the host
 * MainActivity. On success it reports RESULT_OK to the target fragment before the sheet closes.
 * The sheet's Volley queue is created with the view and cancelled and stopped with it.
 */
package com.cysavik.android.Account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cysavik.android.BaseActivity;
import com.cysavik.android.MainActivity;
import com.cysavik.android.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends BottomSheetDialogFragment {
  private Unbinder unbinder;
  private MainActivity mainActivity;
  private RequestQueue requestQueue;

  @BindView(R.id.tvLabel)
  TextView tvLabel;

  @BindView(R.id.btClose)
  Button btClose;

  @BindView(R.id.tvField)
  EditText tvField;

  @BindView(R.id.btSave)
  Button btSave;

  @BindView(R.id.loader)
  AVLoadingIndicatorView loader;

  /**
   * Empty defaults stand when no arguments are given, so none of the field checks below match and
   * the input keeps the layout's hint and type.
   */
  private String label = "";
  String field = "";
  /**
   * Starts as the value passed in and is overwritten by the typed text on save; getParams reads it
   * when the request is built.
   */
  String value = "";
  /**
   * Read from the arguments only when field is referer; it then selects an email or numeric
   * keyboard for that case.
   */
  private String referer_type = "";

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
    // Same sizing as on show elsewhere: the sheet fills the parent height, opens fully expanded,
    // and its peek height is set again after layout from the measured content.
    dialog.setOnShowListener(dialogInterface -> {
      BottomSheetDialog sheetDialog = (BottomSheetDialog) dialogInterface;
      FrameLayout bottomSheet = sheetDialog.findViewById(R.id.design_bottom_sheet);

      bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

      final View view = getView();
      view.post(() -> {
        View parent = (View) view.getParent();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) params.getBehavior();
        bottomSheetBehavior.setPeekHeight(view.getMeasuredHeight());
      });

      BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
      behavior.setPeekHeight(bottomSheet.getHeight());
      behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    });

    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
    unbinder = ButterKnife.bind(this, rootView);
    requestQueue = Volley.newRequestQueue(getContext());

    // Without arguments every value keeps its empty default; a key absent from the bundle also
    // falls back to an empty string.
    Bundle bundle = getArguments();
    if(bundle != null){
      this.field = bundle.getString("field", "");
      this.label = bundle.getString("label", "");
      this.value = bundle.getString("value", "");

      if(this.field.equals("referer")){
        this.referer_type = bundle.getString("referer_type", "");
      }
    }

    // Hiển thị dữ liệu
    tvLabel.setText(label);
    tvField.setText(value);

    // Kiểm tra loại trường dữ liệu gán thuộc tính cục bộ
    if(field.equals("fullname")){
      tvField.setHint("Nhập họ tên của bạn");
    }
    if(field.equals("email")){
      tvField.setHint("Nhập email của bạn");
      tvField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }
    if(field.equals("phone")){
      tvField.setHint("Nhập số điện thoại của bạn");
    }
    if(field.equals("brithday")){
      tvField.setHint("dd/mm/yyyy");
      tvField.setInputType(InputType.TYPE_CLASS_NUMBER);
    }
    if(field.equals("address")){
      tvField.setHint("Nhập địa chỉ của bạn");
    }
    if(field.equals("password")){
      tvField.setHint("Nhập mật khẩu mới");
    }
    // Referer edits borrow the email or phone keyboard according to referer_type; any other
    // referer_type keeps the layout's default type.
    if(field.equals("email") || (field.equals("referer") && referer_type.equals("email"))){
      tvField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }
    if(field.equals("phone") || (field.equals("referer") && referer_type.equals("phone"))){
      tvField.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    // Xử lý sự kiện
    btClose.setOnClickListener(v -> dismiss());
    btSave.setOnClickListener(v -> {
      // The typed text replaces value before validation. An empty entry stops here with a prompt
      // built from the lowercased label: label "Email" ends the message in "email".
      value = tvField.getText().toString();
      if (TextUtils.isEmpty(value)) {
        mainActivity.showToast("Bạn phải nhập " + label.toLowerCase());
        tvField.requestFocus();
        return;
      }

      // Ẩn bàn phím ảo
      if (tvField.isFocused()) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tvField.getWindowToken(), 0);
      }

      // Checked after validation, so input errors show first; offline, nothing is sent and the
      // button stays enabled.
      if(!mainActivity.isConnectedToNetwork()){
        mainActivity.showToast("Không có kết nối mạng");
        return;
      }

      // The loader stays visible and the button disabled until either callback runs, which
      // prevents a second update from being queued.
      loader.setVisibility(View.VISIBLE);
      btSave.setEnabled(false);

      // Chuẩn bị tham số gửi lên api
      StringRequest stringRequest = new StringRequest(Request.Method.POST, BaseActivity.API_URL + "/api/account/update" + BaseActivity.appConfig.urlParams(),
          response -> {
            loader.setVisibility(View.INVISIBLE);
            btSave.setEnabled(true);

            try {
              JSONObject result = new JSONObject(response);
              boolean success = result.getBoolean("success");
              // success, error_code and message are all required keys; a missing key or a non-JSON
              // body goes to the JSONException branch.
              mainActivity.showMessages(result.getString("error_code"), result.getString("message"), success);

              if(success){
                // Đóng hộp thoại chỉnh sửa
                new Handler().postDelayed(() -> dismiss(), 1000);

                // Chuẩn bị dữ liệu trả về cho fragment Account
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, AccountFragment.onUpdated());
              }
            } catch (JSONException e) {
              mainActivity.showMessages(null, "Lỗi dữ liệu máy chủ", false);
            }
          },
          error -> {
            loader.setVisibility(View.INVISIBLE);
            btSave.setEnabled(true);
            mainActivity.showMessages(null, "Lỗi kết nối dữ liệu", false);
          }
      ) {
        @Override
        protected Map<String, String> getParams() {
          Map<String, String> params = new HashMap<>();

          params.put("value", value);
          params.put("field", field);

          return params;
        }
      };

      requestQueue.add(stringRequest);
    });

    return rootView;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof MainActivity) {
      mainActivity = (MainActivity) context;
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // An answer still on its way would reach views that are gone: the sheet's requests end with it.
    requestQueue.cancelAll(request -> true);
    // stop ends the queue's worker threads; each onCreateView builds a new queue.
    requestQueue.stop();
    unbinder.unbind();
  }
}
