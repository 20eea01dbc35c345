/*
 * Runs the device binding flow: a QR code is obtained by tapping the first device-list entry,
 * launching straight into the scanner, or being handed QR text. The code's query parameters become
 * the scanData map, which is validated and shown for confirmation with an editable VIN, then
 * submitted to the server. setState chooses which of the list, confirmation and error layouts is
 * visible. scanData is the state shared by processQrData, fillScanData, onConfirm, bindDevice and
 * saveBindingData. A successful bind stores the values through DeviceUtils and reuses the error
 * layout as a success page whose main button opens ID-card verification.
 */
package com.zaltatro.mobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.ui.BaseActivity;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.ListUtils;
import com.mitador.utils.ResourceUtils;
import com.mitador.utils.UriUtils;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.model.BindingDeviceData;
import com.zaltatro.mobile.ui.adapter.DeviceListAdapter;
import com.zaltatro.mobile.ui.dialog.ConfirmDialog2;
import com.zaltatro.mobile.ui.view.ItemClickListener;
import com.zaltatro.mobile.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BindingDeviceActivity extends BaseActivity
        implements View.OnClickListener, ConfirmDialog2.OnConfirmListener {
    /**
     * These strings are at once the query parameter names read from the QR URI, the keys of
     * scanData, and the keys of the map sent to bindDevice.
     */
    private static final String KEY_SN = "sn";
    private static final String KEY_DEVICE_IMEI = "deviceImei";
    private static final String KEY_ICCID = "iccid";
    private static final String KEY_VIN = "vin";

    /**
     * A boolean extra: when true, initViews opens the scanner immediately instead of waiting for a
     * list tap.
     */
    public static final String EXTRA_QR_SCAN_DIRECTLY = "QR_SCAN_DIRECTLY";

    /**
     * Carries raw QR text that initViews parses at start-up. It is only read when
     * EXTRA_QR_SCAN_DIRECTLY is false.
     */
    public static final String EXTRA_QR_SCAN_DATA = "QR_SCAN_DATA";

    /**
     * These values are consumed only by setState. STATE_IDLE hides the list, confirmation and
     * error areas alike.
     */
    private static final int STATE_DEVICE_LIST = 0;
    private static final int STATE_IDLE = 1;
    private static final int STATE_CONFIRM = 2;
    private static final int STATE_ERROR = 3;

    @From(R.id.title_bar) private TitleBar titleBar;
    //扫描成功后的布局
    @From(R.id.rl_binding_success) private RelativeLayout bindingSuccessLayout;
    @From(R.id.tv_serial_number) private TextView serialNumberText;
    @From(R.id.et_user_name) private EditText userNameInput;
    @From(R.id.tv_user_name_line) View userNameLine;
    @From(R.id.btn_go_to_verify) private Button verifyButton;

    /**
     * This layout is shared by the SIM error page and the success page. setState(STATE_ERROR) and
     * showBindingSuccess each rewrite its icon, texts and button label.
     */
    @From(R.id.bind_device_err_ll)
    LinearLayout errorLayout;
    @From(R.id.bind_device_back_home)
    Button backHomeButton;
    @From(R.id.bind_device_eccid_err_im)
    ImageView iccidErrorIcon;
    @From(R.id.bind_device_sim_err_tv)
    TextView simErrorText;
    @From(R.id.bind_device_err_info_im)
    TextView errorInfoText;
    /**
     * Its visibility also tells onClick which page the shared layout shows: visible means success,
     * gone means error.
     */
    @From(R.id.bind_device_no_authen)
    TextView noAuthenText;
    @From(R.id.zdc_id_bind_device_container)
    View deviceContainer;

    @From(R.id.zdc_id_bind_device)
    RecyclerView deviceList;

    private int state = STATE_DEVICE_LIST;

    private ConfirmDialog2 confirmDialog;

    /**
     * Stays null until a scanned code passes validateScanData. While it is null, the verify button
     * does not open the confirm dialog.
     */
    private Map<String, Object> scanData;

    public static void launchDirectScan(Context context, boolean directQrScan) {
        Intent intent = new Intent(context, BindingDeviceActivity.class);
        intent.putExtra(EXTRA_QR_SCAN_DIRECTLY, directQrScan);
        context.startActivity(intent);
    }

    /**
     * Forces the direct-scan flag to false so that initViews takes the branch that processes
     * qrData.
     */
    public static void launchWithQrData(Context context, String qrData) {
        Intent intent = new Intent(context, BindingDeviceActivity.class);
        intent.putExtra(EXTRA_QR_SCAN_DIRECTLY, false);
        intent.putExtra(EXTRA_QR_SCAN_DATA, qrData);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.binding_device_layout);
        initViews();
    }

    private void initViews() {
        confirmDialog = new ConfirmDialog2(this);
        confirmDialog.setOnConfirmListener(this);
        titleBar.getLeftImage().setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        backHomeButton.setOnClickListener(this);
        userNameInput.addTextChangedListener(textWatcher);
        userNameInput.setOnFocusChangeListener(focusChangeListener);
        noAuthenText.setOnClickListener(this);
        // The list is built first even when scanning directly, so a cancelled or invalid scan
        // still leaves the list underneath. A valid code then switches to the confirmation state.
        setState(STATE_DEVICE_LIST);
        if (getIntent().getBooleanExtra(EXTRA_QR_SCAN_DIRECTLY, false)) {
            // The scanner result is matched on request code 1000 in onActivityResult, which reads
            // its "qrData" extra.
            openActivityForResult(ScanQrActivity.class, null, 1000);
        } else {
            String data = getIntent().getStringExtra(EXTRA_QR_SCAN_DATA);
            if (!TextUtils.isEmpty(data)) {
                SimpleLog.verbose("qrText:" + data);
                processQrData(data);
            }
        }
    }

    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only gaining focus recolours the underline; nothing changes it back when focus is
            // lost.
            if (hasFocus){
                userNameLine.setBackgroundResource(R.color.bind_edit_line);
            }
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Lengths 16 and 17 are accepted as a VIN. A 17-character entry enables verify, while
            // 15 or 18 characters disable it.
            if (s.toString().length() == 16 || s.toString().length() == 17) {
                verifyButton.setEnabled(true);
            } else {
                verifyButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Despite its parameter name, this accepts any of the four STATE_ constants. The device-list
     * branch leaves the title bar untouched, while the other three show it but hide its middle
     * text.
     */
    private void setState(int stateDeviceList) {
        state = stateDeviceList;
        if (state == STATE_DEVICE_LIST) {
            bindingSuccessLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            deviceContainer.setVisibility(View.VISIBLE);
            setupDeviceList();
        } else if (state == STATE_CONFIRM) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.getMiddleTextView().setVisibility(View.GONE);
            bindingSuccessLayout.setVisibility(View.VISIBLE);
            deviceContainer.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            fillScanData();
        } else if (state == STATE_IDLE) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.getMiddleTextView().setVisibility(View.GONE);
            bindingSuccessLayout.setVisibility(View.GONE);
            deviceContainer.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        } else if (state == STATE_ERROR) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.getMiddleTextView().setVisibility(View.GONE);
            bindingSuccessLayout.setVisibility(View.GONE);
            deviceContainer.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            // Here the shared layout shows the SIM/ICCID error. Hiding noAuthenText makes the
            // back-home button simply go back.
            iccidErrorIcon.setBackgroundResource(R.drawable.iccid_err);
            simErrorText.setText(R.string.bind_device_sim_err);
            errorInfoText.setText(R.string.bind_device_sim_errinfo);
            backHomeButton.setText(R.string.bind_device_back_home);
            noAuthenText.setVisibility(View.GONE);
        }
    }

    private void fillScanData() {
        // Missing QR values become the text "null" through String.valueOf. For example, a code
        // without vin fills the input with "null" (4 characters), so verify stays disabled until a
        // real VIN is typed.
        if (this.scanData != null && !this.scanData.isEmpty()) {
            serialNumberText.setText(String.valueOf(this.scanData.get(KEY_SN)));
            userNameInput.setText(String.valueOf(this.scanData.get(KEY_VIN)));
            if (userNameInput.getText().toString().length() == 16 || userNameInput.getText().toString().length() == 17) {
                verifyButton.setEnabled(true);
            }
        }
    }

    private void setupDeviceList() {
        // A fresh adapter is created every time setState enters the list state.
        DeviceListAdapter deviceAdapter = new DeviceListAdapter();

        deviceAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, Object item, int position) {
                // Only the first row reacts. It refuses to scan when DeviceUtils already reports a
                // bound device, and otherwise opens the scanner with request code 1000.
                if (position == 0) {
                    if (!TextUtils.isEmpty(DeviceUtils.getBoundDevice())) {
                        BindingDeviceActivity.this.showToast("已经绑定过该设备");
                    } else {
                        BindingDeviceActivity.this.openActivityForResult(ScanQrActivity.class, null, 1000);
                    }
                }
            }
        });

        deviceList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        deviceList.setAdapter(deviceAdapter);
    }

    @Override
    public void onClick(View v) {
        // Verify only opens the dialog once a valid scan exists; confirming the dialog then calls
        // onConfirm.
        if (v.equals(verifyButton)  && scanData != null) {
            confirmDialog.show();
        } else if (titleBar.getLeftImage() == v || noAuthenText == v) {//返回按钮和稍后点击
            onBackPressed();
        } else if (backHomeButton == v) {
            // Inside the shared layout, a visible noAuthenText means showBindingSuccess ran, so
            // the button leads on to verification instead of going back.
            if (noAuthenText.getVisibility() == View.VISIBLE) {//设备已绑定
                //跳转实名认证界面
                openActivity(IdCardVerifyActivity.class);
            } else {
                onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent closes this screen whatever the request code, even when the
        // device list was showing.
        if (data == null) {
            finish();
            return;
        }
        if (requestCode == 1000) {
            processQrData(data.getStringExtra("qrData"));
        }
    }

    private void processQrData(String qrText) {
        HashMap<String, Object> data = parseQrData(qrText);
        // A rejected code leaves scanData and the current layout unchanged, except when the ICCID
        // is missing, where validateScanData has already switched to the error page.
        if (validateScanData(data)) {
            scanData = data;
            setState(STATE_CONFIRM);
        }
    }

    @Override
    public void onConfirm() {
        // This overwrites the scanned vin in scanData with the typed text, so the request and the
        // saved VIN both use the edited value.
        scanData.put(KEY_VIN, userNameInput.getText().toString());
        bindDevice(scanData);
    }

    private void bindDevice(final Map<String, Object> params) {
        // Without a network, only a toast is shown and no request is made, so the user can confirm
        // again later.
        if (!ListUtils.isNetworkAvailable(this)) {
            showToast(ResourceUtils.getString(this, R.string.net_disconnect));
            return;
        }
        Map<String, Object> bindData = new ApiParams.RequestParamsBuilder(this)
                .addAll(params)
                .build();
        ApiService.getInstance()
                .bindDevice(bindData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BindingDeviceData>(this, "正在绑定设备，请稍候...") {

                    @Override
                    protected void onError(int code, String message) {
                        super.onError(code, message);
                        // Code -1000 is replaced by a generic binding-failed text; any other code
                        // shows the server's message.
                        BindingDeviceActivity.this.showBindError(code == -1000 ? "绑定设备失败" : message,
                                params);
                    }

                    @Override
                    protected void onSuccess(BindingDeviceData bindingDeviceData) {
                        super.onSuccess(bindingDeviceData);
                        // The response body is not used; success is recorded from the local
                        // scanData.
                        BindingDeviceActivity.this.saveBindingData();
                    }
                });
    }

    /**
     * The vin saved is the text in the input field when the binding was confirmed.
     */
    private void saveBindingData() {
        // By this point sn, deviceImei and iccid have passed validation and vin was set in
        // onConfirm, so each stored value comes from scanData.
        if (this.scanData != null && !this.scanData.isEmpty()) {
            DeviceUtils.setVin(String.valueOf(scanData.get(KEY_VIN)));
            DeviceUtils.setDeviceImei(String.valueOf(scanData.get(KEY_DEVICE_IMEI)));
            DeviceUtils.setIccid(String.valueOf(scanData.get(KEY_ICCID)));
            DeviceUtils.setSn(String.valueOf(scanData.get(KEY_SN)));
        }
        showBindingSuccess();
    }

    private void showBindingSuccess() {
        // The title bar is hidden and the error layout is restyled as a success page. Making
        // noAuthenText visible marks this page for onClick.
        titleBar.setVisibility(View.GONE);
        bindingSuccessLayout.setVisibility(View.GONE);
        deviceContainer.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        iccidErrorIcon.setBackgroundResource(R.drawable.success_icon);
        simErrorText.setText(R.string.bind_device_succ);
        errorInfoText.setText(R.string.bind_device_card_info);
        backHomeButton.setText(R.string.bind_device_active_card);
        noAuthenText.setVisibility(View.VISIBLE);
    }

    private void showBindError(String message, final Map<String, Object> params) {
        // Only a toast is shown. The confirmation layout and scanData remain, so verify can be
        // pressed again to retry.
        ToastHelper.showError(this, message);

    }

    /**
     * Returns null for empty text or for a URI without query parameters. Otherwise the map always
     * holds all four keys, and any parameter absent from the code maps to null. For example, a
     * query of sn=A1&deviceImei=B2 yields sn A1, deviceImei B2, and null for iccid and vin.
     */
    public static HashMap<String, Object> parseQrData(String qrText) {
        if (TextUtils.isEmpty(qrText)) {
            return null;
        }
        Uri uri = Uri.parse(qrText);
        Map<String, String> data = UriUtils.getQueryParameters(uri);
        if (ListUtils.isEmpty(data)) {
            return null;
        }
        HashMap<String, Object> scanData = new HashMap<>();
        scanData.put(KEY_SN, data.get(KEY_SN));
        scanData.put(KEY_DEVICE_IMEI, data.get(KEY_DEVICE_IMEI));
        scanData.put(KEY_ICCID, data.get(KEY_ICCID));
        scanData.put(KEY_VIN, data.get(KEY_VIN));
        return scanData;
    }

    /**
     * The literal "null" counts as blank because callers pass String.valueOf of map values, which
     * turns a missing value into "null".
     */
    private boolean isBlank(final String text) {
        return text == null
                || text.trim().length() == 0
                || text.trim().equals("null");
    }

    private boolean validateScanData(Map<String, Object> data) {
        // Rejects what parseQrData could not turn into a map, for example text with no query
        // parameters.
        if (ListUtils.isEmpty(data)) {
            Toast.makeText(this, "无法识别的二维码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (isBlank(String.valueOf(data.get(KEY_SN)))) {
            Toast.makeText(this, "二维码缺少sn", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (isBlank(String.valueOf(data.get(KEY_DEVICE_IMEI)))) {
            Toast.makeText(this, "二维码缺少deviceImei", Toast.LENGTH_SHORT).show();
            return false;
        }
        // A missing ICCID does not produce a toast; it switches to the SIM error page. vin is not
        // checked here because the user can type it on the confirmation layout.
        if (isBlank(String.valueOf(data.get(KEY_ICCID)))) {
            setState(STATE_ERROR);
            return false;
        }
        return true;
    }
}
