/*
 * Shows a full-height bottom sheet where the user named by userFullname in the app config writes a
 * message with a title and body, then posts it to the account contact endpoint. The Volley queue
 * that sends it belongs to the sheet. onCreateView binds the views, creates that queue and fills
 * in the name. onSaveClick validates both fields, checks the network, sends the form and reports
 * the server's answer through the host MainActivity. onDestroyView cancels and stops the queue
 * before unbinding, so no callback reaches released views.
 */
package com.cysavik.android.Account;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import butterknife.OnClick;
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

public class ContactFragment extends BottomSheetDialogFragment {
  private Unbinder unbinder;
  /**
   * Set in onAttach only when the host is a MainActivity; the save path uses it for toasts,
   * messages and the network check.
   */
  private MainActivity mainActivity;
  /**
   * Created anew on each onCreateView and stopped in onDestroyView.
   */
  private RequestQueue requestQueue;

  @BindView(R.id.tvFullname)
  TextView tvFullname;

  @BindView(R.id.btClose)
  Button btClose;

  @BindView(R.id.tvTitle)
  EditText tvTitle;

  @BindView(R.id.tvContent)
  EditText tvContent;

  @BindView(R.id.btSave)
  Button btSave;

  @BindView(R.id.loader)
  AVLoadingIndicatorView loader;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
    // Sizing runs on show, once the sheet container exists: its height is forced to fill the
    // parent and the sheet opens fully expanded.
    dialog.setOnShowListener(dialogInterface -> {
      BottomSheetDialog sheetDialog = (BottomSheetDialog) dialogInterface;
      FrameLayout bottomSheet = sheetDialog.findViewById(R.id.design_bottom_sheet);

      bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

      final View view = getView();
      // Posted so it runs after layout, when getMeasuredHeight holds the content's real size; the
      // immediate setPeekHeight below uses the sheet height as known at show time.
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
    View rootView = inflater.inflate(R.layout.fragment_contact, container, false);
    unbinder = ButterKnife.bind(this, rootView);
    requestQueue = Volley.newRequestQueue(getContext());

    tvFullname.setText(BaseActivity.appConfig.getString("userFullname"));

    // Xử lý sự kiện
    btClose.setOnClickListener(v -> dismiss());

    // Loại bỏ dấu xuống dòng cuối cùng trong nội dung
    tvContent.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
      @Override
      public void afterTextChanged(Editable s) {
        // Each pass deletes only the rightmost newline, but that edit fires afterTextChanged
        // again, so deletion repeats until none remain. Pasting "a\nb\nc" gives "a\nbc", then
        // "abc". The body therefore never holds a line break.
        for (int i = s.length() - 1; i >= 0; i--) {
          if (s.charAt(i) == '\n') {
            s.delete(i, i+1);
            break;
          }
        }
      }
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
    // stop ends the queue's worker threads; the next onCreateView builds a fresh queue.
    requestQueue.stop();
    unbinder.unbind();
  }

  @OnClick(R.id.btSave)
  void onSaveClick() {
    String title = tvTitle.getText().toString();
    String content = tvContent.getText().toString();
    // Title is checked first, so with both fields empty only the title message shows and the title
    // gets focus.
    if (TextUtils.isEmpty(title)) {
      mainActivity.showToast("Bạn phải nhập tiêu đề");
      tvTitle.requestFocus();
      return;
    }
    if (TextUtils.isEmpty(content)) {
      mainActivity.showToast("Bạn phải nhập nội dung");
      tvContent.requestFocus();
      return;
    }

    // hide soft keyboard
    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    // The keyboard is closed from whichever field holds focus; if neither does, nothing is hidden.
    if (tvTitle.isFocused()) {
      imm.hideSoftInputFromWindow(tvTitle.getWindowToken(), 0);
    }
    if (tvContent.isFocused()) {
      imm.hideSoftInputFromWindow(tvContent.getWindowToken(), 0);
    }

    // Checked after validation, so an offline user still sees field errors first; no request is
    // queued while offline.
    if(!mainActivity.isConnectedToNetwork()){
      mainActivity.showToast("Không có kết nối mạng");
      return;
    }

    // The loader stays visible and the button disabled until either callback runs, which blocks a
    // second submit of the same message.
    loader.setVisibility(View.VISIBLE);
    btSave.setEnabled(false);

    // Chuẩn bị tham số gửi lên api
    StringRequest stringRequest = new StringRequest(Request.Method.POST, BaseActivity.API_URL + "/api/account/contact" + BaseActivity.appConfig.urlParams(),
        response -> {
          loader.setVisibility(View.INVISIBLE);
          btSave.setEnabled(true);

          try {
            JSONObject result = new JSONObject(response);
            boolean success = result.getBoolean("success");
            // The server decides the outcome. success, error_code and message are all required
            // keys, and a missing key or a non-JSON body lands in the JSONException branch.
            mainActivity.showMessages(result.getString("error_code"), result.getString("message"), success);
            if(success){
              // Closing waits 1000 ms so the message is seen with the sheet still open; the
              // Handler binds to the thread delivering the response.
              new Handler().postDelayed(() -> dismiss(), 1000);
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

        params.put("title", title);
        params.put("content", content);
        params.put("os", "android");
        // The Bluetooth name where it can be read: a device without an adapter, or without the
        // Bluetooth connect permission on newer Android, has none, and the model names it.
        String name = null;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
          if (bluetoothAdapter != null) name = bluetoothAdapter.getName();
        } catch (SecurityException ignored) {
        }
        params.put("name", name != null ? name : Build.MODEL);
        params.put("model", Build.MODEL);
        params.put("version", Build.VERSION.RELEASE);

        return params;
      }
    };

    // Adding the request starts it; Volley's default delivery then runs the callbacks above on the
    // main thread.
    requestQueue.add(stringRequest);
  }
}
