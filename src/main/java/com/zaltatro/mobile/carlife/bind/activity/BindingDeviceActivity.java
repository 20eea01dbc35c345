/*
 * Binds an in-car device to the user in three steps: parse a QR scan, let the user confirm a
 * 17-character VIN, then send the bind request. The scan arrives in one of three ways: the scanner
 * is opened at once, a scan string is passed in, or the single list row opens the scanner. The
 * parsed parameter map scanData links the steps. handleScanResult fills it, submitVin adds the
 * VIN, bindDevice sends it, and onBindSuccess saves its fields to UserSettings and closes the
 * screen with RESULT_OK. currentState records which layout updateState last showed and decides
 * what the back-home button does.
 */
package com.zaltatro.mobile.carlife.bind.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.toast.ToastUtils;
import com.mitador.network.RequestOptions2;
import com.mitador.ui.helper.SimpleToast;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.utilslib.KeyboardUtil;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.mobile.activity.ScanQrActivity;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiErrorCode;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.bind.adapter.BindingDeviceAdapter;
import com.zaltatro.mobile.carlife.bind.widget.MaskTransformation;
import com.zaltatro.mobile.carlife.binding.CarLifeApiProvider;
import com.zaltatro.mobile.carlife.dialog.BindDeviceDialog;
import com.zaltatro.mobile.carlife.dialog.BindDeviceInfoDialog;
import com.zaltatro.mobile.linkage.LinkageManager;
import com.zaltatro.mobile.model.BindingDeviceData;
import com.zaltatro.mobile.qrcode.DeviceBindQrFilter;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BindingDeviceActivity extends ZDBaseActivity implements TextWatcher, View.OnClickListener, BindDeviceDialog.ConfirmListener {

    /**
     * Layout states applied by updateState; currentState keeps the last one.
     */
    private static final int STATE_INPUT = 0;
    private static final int STATE_PENDING = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_SIM_ERROR = 3;

    /**
     * Request code for ScanQrActivity, matched in onActivityResult.
     */
    private static final int REQUEST_SCAN_QR = 1000;

    public static final String EXTRA_SCAN_DIRECTLY = "QR_SCAN_DIRECTLY";
    public static final String EXTRA_SCAN_DATA = "QR_SCAN_DATA";

    /**
     * Keys shared by scanData, showScanInfo and onBindSuccess; showScanInfo reads the same "sn"
     * and "vin" keys as literals.
     */
    public static final String EXTRA_VIN = "vin";
    public static final String EXTRA_SN = "sn";
    public static final String EXTRA_DEVICE_IMEI = "deviceImei";
    public static final String EXTRA_ICCID = "iccid";

    /**
     * Parsed QR parameters; stays null until a scan passes hasRequiredParams, and submitVin
     * refuses to go on while it is null.
     */
    private Map<String, Object> scanData;

    private int currentState;
    private String vinText;

    TitleBar titleBar;
    RelativeLayout successLayout;
    TextView serialNumberText;
    EditText vinEdit;
    View verifyButton;

    View containerView;
    RecyclerView deviceList;

    View userNameLine;

    LinearLayout errorLayout;
    TextView backHomeButton;
    ImageView errorIcon;
    TextView simErrorText;
    TextView errorInfoText;
    TextView noAuthenText;
    TextView infoText;
    ProgressBar progressBar;
    CheckBox checkBox;

    /**
     * Confirmation dialog; its confirm callback is onConfirm, which is the only path into
     * bindDevice.
     */
    private BindDeviceDialog bindDialog;
    private BindDeviceInfoDialog loadingDialog;

    /**
     * Only highlights the underline on gaining focus; losing focus leaves the colour as it was.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                userNameLine.setBackgroundResource(R.color.theme_color_blue);
            }
        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK is added when the caller is not an Activity, because Android requires
     * a new task when starting an activity from another context.
     */
    public static void startDirectly(Context context, boolean scanDirectly) {
        Intent intent = new Intent(context, BindingDeviceActivity.class);
        intent.putExtra(EXTRA_SCAN_DIRECTLY, scanDirectly);
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Passes an already-read QR string; initViews hands it to handleScanResult instead of opening
     * the scanner.
     */
    public static void startWithData(Context context, String scanData) {
        Intent intent = new Intent(context, BindingDeviceActivity.class);
        intent.putExtra(EXTRA_SCAN_DIRECTLY, false);
        intent.putExtra(EXTRA_SCAN_DATA, scanData);
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.binding_device_layout);

        initViews();
    }

    /**
     * Looks up and wires the views, resets to the input layout, and then picks the entry path from
     * the intent extras.
     */
    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        successLayout = (RelativeLayout) this.findViewById(R.id.rl_binding_success);
        serialNumberText = (TextView) this.findViewById(R.id.tv_serial_number);
        vinEdit = (EditText) this.findViewById(R.id.et_vin_number);
        verifyButton = this.findViewById(R.id.btn_go_to_verify);
        containerView = this.findViewById(R.id.zdc_id_bind_device_container);
        deviceList = (RecyclerView) this.findViewById(R.id.zdc_id_bind_device);
        userNameLine = this.findViewById(R.id.tv_user_name_line);
        errorLayout = (LinearLayout) this.findViewById(R.id.bind_device_err_ll);
        backHomeButton = (TextView) this.findViewById(R.id.bind_device_back_home);
        errorIcon = (ImageView) this.findViewById(R.id.bind_device_eccid_err_im);
        simErrorText = (TextView) this.findViewById(R.id.bind_device_sim_err_tv);
        errorInfoText = (TextView) this.findViewById(R.id.bind_device_err_info_im);
        noAuthenText = (TextView) this.findViewById(R.id.bind_device_no_authen);
        progressBar = (ProgressBar) this.findViewById(R.id.pbCheckCarIdStatus);
        checkBox = (CheckBox) this.findViewById(R.id.cbCheckCarIdStatus);
        infoText = (TextView) this.findViewById(R.id.tvInfo);
        loadingDialog = new BindDeviceInfoDialog(this);
        bindDialog = new BindDeviceDialog(this);
        bindDialog.setConfirmListener(this);
        titleBar.getLeftImage().setOnClickListener(this);
        titleBar.setTitle("车机绑定");
        verifyButton.setOnClickListener(this);
        backHomeButton.setOnClickListener(this);
        vinEdit.setOnFocusChangeListener(focusListener);
        vinEdit.setTransformationMethod(new MaskTransformation(true));
        // Registering this activity as the TextWatcher means typing drives the automatic submit in
        // onTextChanged.
        vinEdit.addTextChangedListener(this);
        noAuthenText.setOnClickListener(this);
        infoText.setOnClickListener(this);
        // Applied before the intent is read, so a valid scan handled just below can replace it
        // with STATE_SUCCESS.
        updateState(STATE_INPUT);

        boolean scanDirectly = getIntent().getBooleanExtra(EXTRA_SCAN_DIRECTLY, false);
        if (scanDirectly) {
            // The scanner's result comes back through onActivityResult.
            openActivityForResult(ScanQrActivity.class, null, REQUEST_SCAN_QR);
        } else {
            String scanData = getIntent().getStringExtra(EXTRA_SCAN_DATA);
            // Missing or empty data leaves the screen in the input state with no scanData.
            if(!TextUtils.isEmpty(scanData)) {
                handleScanResult(scanData);
            }
            vinEdit.requestFocus();
            showKeyboard(vinEdit.getContext());
        }

    }

    /**
     * Asks the input method service to show the keyboard for the VIN field.
     */
    private void showKeyboard(final Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Stores the state and switches between three layouts. STATE_INPUT does not touch the title
     * bar's visibility, while every other state makes it visible.
     */
    private void updateState(final int nextState) {
        currentState = nextState;

        if (nextState == STATE_INPUT) {
            successLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            containerView.setVisibility(View.VISIBLE);
            // The device-list adapter is rebuilt every time the input state is entered.
            initDeviceList();

        } else if (nextState == STATE_SUCCESS) {
            titleBar.setVisibility(View.VISIBLE);
            successLayout.setVisibility(View.VISIBLE);
            containerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            showScanInfo();

        } else if (nextState == STATE_PENDING) {
            titleBar.setVisibility(View.VISIBLE);
            successLayout.setVisibility(View.GONE);
            containerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);

        } else if (nextState == STATE_SIM_ERROR) {
            titleBar.setVisibility(View.VISIBLE);
            successLayout.setVisibility(View.GONE);
            containerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            // The SIM error reuses the shared error layout with its own icon and texts, and hides
            // the no-authentication link.
            errorIcon.setBackgroundResource(R.drawable.iccid_err);
            simErrorText.setText(R.string.bind_device_sim_err);
            errorInfoText.setText(R.string.bind_device_sim_errinfo);
            backHomeButton.setText(R.string.bind_device_back_home);
            noAuthenText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns quietly on a null or empty map, and fills each field only when its key is present;
     * String.valueOf turns non-string values into text.
     */
    private void showScanInfo() {
        if (scanData == null || scanData.isEmpty()) {
            return;
        }

        if (scanData.get("sn") != null) {
            serialNumberText.setText(String.valueOf(scanData.get("sn")));
        }

        if (scanData.get("vin") != null) {
            // Setting the text fires onTextChanged. If the VIN is 17 or more characters and this
            // is the first change to reach that length, the one-time skip is used up here and
            // nothing is submitted.
            vinEdit.setText(String.valueOf(scanData.get("vin")));
        }
    }

    private void initDeviceList() {
        BindingDeviceAdapter adapter = new BindingDeviceAdapter();
        adapter.setItemClickListener((holder, item, position) -> onDeviceItemClicked(holder, item, position));
        deviceList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        deviceList.setAdapter(adapter);
    }

    /**
     * Only the first row reacts to clicks. A stored non-empty SN is taken to mean a device is
     * already bound, so a toast appears; otherwise the scanner opens.
     */
    private void onDeviceItemClicked(RecyclerView.ViewHolder holder, Object item, int position) {
        if (position == 0) {
            String sn = UserSettings.getSn();
            boolean isStarted = !TextUtils.isEmpty(sn);
            if (isStarted) {
                showToast("已经绑定过该设备");
            } else {
                openActivityForResult(ScanQrActivity.class, null, REQUEST_SCAN_QR);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == verifyButton) {
            submitVin();
        } else if (titleBar.getLeftImage() == v || noAuthenText == v) {
            onBackPressed();
        } else if (backHomeButton == v) {
            // In the SIM error state the button means "go back"; in any other state it opens ID
            // card verification.
            if (currentState == STATE_SIM_ERROR) {
                onBackPressed();
            } else {
                openActivity(IdCardVerifyActivity.class);
            }
        } else if (infoText == v){
            // Shows the info dialog only if it is not already on screen, so repeated taps do not
            // stack it.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * Checks in order: scan data present, VIN not empty after trimming, VIN exactly 17 characters.
     * For example, "  ABC  " trims to 3 characters and gets the length toast.
     */
    private void submitVin() {
        if (scanData == null) {
            ToastUtils.show("数据异常");
            return;
        }
        vinText = vinEdit.getText().toString().trim();
        if (TextUtils.isEmpty(vinText)) {
            ToastUtils.show("请输入车架号");
            return;
        }
        if (vinText.length() != 17) {
            ToastUtils.show("请输入17位车架号");
            return;
        }
        // The typed VIN overwrites any VIN from the QR code, so the bind request sends what the
        // user confirmed.
        scanData.put("vin", vinText);
        bindDialog.setDialogContent(getResources().getString(R.string.bind_device_dialog_title),
                getResources().getString(R.string.bind_device_dialog_content),
                getResources().getString(R.string.bind_device_id_temp, vinText));
        // Nothing is sent yet; the request starts only when the dialog is confirmed.
        bindDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent closes this screen whatever the request code, so leaving the
        // scanner without a result also leaves binding.
        if (data == null) {
            finish();
            return;
        }
        if (requestCode == REQUEST_SCAN_QR) {
            // The scanner is expected to return its text in the "qrData" extra.
            String scanData = data.getStringExtra("qrData");
            handleScanResult(scanData);
        }
    }

    /**
     * Only a map with the required parameters replaces scanData and switches to the success
     * layout; anything else leaves both the state and any earlier scanData unchanged.
     */
    private void handleScanResult(String scanData) {
        HashMap<String, Object> scanMap = DeviceBindQrFilter.parseParams(scanData);
        if (DeviceBindQrFilter.hasRequiredParams(scanMap)) {
            this.scanData = scanMap;
            updateState(STATE_SUCCESS);
        }
    }

    /**
     * Shows the spinner in place of the status checkbox, then sends the common parameters plus
     * every scan entry and a fixed "caller" value. The request runs on the IO scheduler, and its
     * callbacks run on the main thread so they can touch views.
     */
    private void bindDevice(Map<String, Object> scanData) {
        progressBar.setVisibility(View.VISIBLE);
        checkBox.setVisibility(View.GONE);

        Map<String, Object> params = new CommonParams.ParamsBuilder(this)
                .putAll(scanData)
                .put("caller", "oper")
                .build();

        CarLifeApiProvider.getAuthApi()
                .bindCar(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BindingDeviceData>(RequestOptions2.create(this)) {

                    @Override
                    protected void onSuccess(BindingDeviceData bindingDeviceData) {
                        super.onSuccess(bindingDeviceData);
                        // onBindSuccess calls finish(), but the checkbox lines below still run
                        // because finish does not stop the current method.
                        onBindSuccess();
                        checkBox.setVisibility(View.VISIBLE);
                        checkBox.setChecked(true);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    protected void onFailure(int errCode, String errMessage) {
                        super.onFailure(errCode, errMessage);
                        // These two codes show the server message, or a fixed fallback when it is
                        // empty. A network error shows a fixed message through showBindError, and
                        // any other code toasts the server message. Every failure ends with an
                        // unchecked checkbox and a hidden spinner.
                        if (errCode == 271089) {
                            String message = TextUtils.isEmpty(errMessage) ? "SN未完工录入，请联系售后" : errMessage;
                            SimpleToast.show(BindingDeviceActivity.this, message);
                        } else if (errCode == 271090) {
                            String message = TextUtils.isEmpty(errMessage) ? "SN信息错误，请联系售后" : errMessage;
                            SimpleToast.show(BindingDeviceActivity.this, message);
                        } else if (errCode == ApiErrorCode.ERROR_NETWORK) {
                            showBindError(errCode == ApiErrorCode.ERROR_NETWORK ? "绑定设备失败" : errMessage, scanData);
                        } else {
                            BindingDeviceActivity.this.showToast(errMessage);
                        }
                        checkBox.setVisibility(View.VISIBLE);
                        checkBox.setChecked(false);
                        progressBar.setVisibility(View.GONE);
                    }

                });
    }

    /**
     * Saves the four scan values, reports the bind, refreshes linkage data and returns RESULT_OK
     * to the caller.
     */
    private void onBindSuccess() {
        if (scanData != null && !scanData.isEmpty()) {
            UserSettings.setVin(String.valueOf(scanData.get(EXTRA_VIN)));
            UserSettings.setCarDeviceImei(String.valueOf(scanData.get(EXTRA_DEVICE_IMEI)));
            UserSettings.setIccid(String.valueOf(scanData.get(EXTRA_ICCID)));
            UserSettings.setSn(String.valueOf(scanData.get(EXTRA_SN)));
        }

        // Any exception from event reporting is swallowed so that the refresh and finish still
        // happen.
        try {
            reportBindEvent();
        } catch (Exception ignored) {
        }


        refreshCarInfo();

        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Reads the SN back from UserSettings, so it must run after the setSn call in onBindSuccess;
     * coordinates come from LocationManager2 as text.
     */
    private void reportBindEvent() {
        EventTracker.trackPairs("82000004",
                "sn", UserSettings.getSn(),
                "lat", String.valueOf(LocationManager2.getInstance().getLatitude()),
                "lng", String.valueOf(LocationManager2.getInstance().getLongitude())
        );
    }

    /**
     * Reuses the error layout as a success panel with a card-activation button and hides the title
     * bar. currentState is left unchanged, so the back-home button opens ID card verification
     * unless the state is STATE_SIM_ERROR.
     */
    private void showCardState() {
        titleBar.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        containerView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorIcon.setBackgroundResource(R.drawable.success_icon);
        simErrorText.setText(R.string.bind_device_succ);
        errorInfoText.setText(R.string.bind_device_card_info);
        backHomeButton.setText(R.string.bind_device_active_card);
        noAuthenText.setVisibility(View.VISIBLE);
    }

    /**
     * Only toasts the title; the map argument is not read.
     */
    private void showBindError(String title, Map<String, Object> scanData) {
        ToastUtils.show(title);
    }

    private void refreshCarInfo() {
        LinkageManager.getInstance().getLinkageHandler().refresh();
    }

    @Override
    public void onConfirm() {
        // scanData already holds the VIN set by submitVin before the dialog was shown.
        bindDevice(scanData);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    // Skips the automatic submit on the first change that reaches 17 characters.
    private boolean ignoreNextChange = true;

    /**
     * At 17 or more characters the verify button is enabled. The first change to reach that length
     * is skipped, and every later change at that length calls submitVin; at 18 characters
     * submitVin rejects the VIN with the 17-character toast. Dropping below 17 disables the
     * button, hides the status indicators and clears the skip flag. For example, after typing 17
     * characters, deleting one and typing it again submits at once.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() >= 17) {
            verifyButton.setEnabled(true);
            if (ignoreNextChange) {
                ignoreNextChange = false;
                return;
            }
            submitVin();
        } else {
            verifyButton.setEnabled(false);
            checkBox.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            ignoreNextChange = false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * On ACTION_DOWN it hides the keyboard when the touch falls outside the input, then dispatches
     * normally. Other actions follow the platform's usual route: the window first, then
     * onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtil.hideKeyboardOnOutsideTouch(this, event);
            return super.dispatchTouchEvent(event);
        }
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }
}
