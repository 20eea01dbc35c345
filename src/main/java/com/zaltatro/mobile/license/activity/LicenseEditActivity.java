/*
 * Shows the driving-licence and vehicle-licence details carried by a LicenseResult, lets the user
 * correct them, and submits them together with a chosen car model. onCreate binds the views, then
 * readLicenseResult copies the two licence records into fields, and populateForm writes them into
 * LicenseItemViews on two pages that the licence images toggle through switchPage. On submit,
 * validateForm checks the fields in a fixed order, and the collect methods rebuild both records
 * from the views. saveLicenses then posts them with the car model picked in CarTypeActivity and
 * returned through onActivityResult. The read-only flag and the stored licence status from
 * UserSettings together decide which controls are editable or visible.
 */
package com.zaltatro.mobile.license.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.common.toast.ToastUtils;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.mitador.network.RequestOptions2;
import com.mitador.network.utils.GsonUtil;
import com.mitador.ui.helper.SimpleToast;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.utilslib.DisplayUtils;
import com.jalnedor.utilslib.KeyboardUtil;
import com.jalnedor.widgetslib.roundimage.RoundedImageView;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.base.dialog.ConfirmDialog;
import com.zaltatro.mobile.c.SimpleTextWatcher;
import com.zaltatro.mobile.license.R;
import com.zaltatro.mobile.license.api.LicenseService;
import com.zaltatro.mobile.license.model.CarModelData;
import com.zaltatro.mobile.license.model.LicenseResult;
import com.zaltatro.mobile.license.model.UploadLicenseData;
import com.zaltatro.mobile.linkage.LinkageManager;
import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.widget.LicenseItemView;
import com.zaltatro.mobile.widget.NamedView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 身份认证确认信息
 */
public class LicenseEditActivity extends ZDBaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys, shared by start() when writing and by readLicenseResult/populateForm when
     * reading, so both sides must use these constants.
     */
    public static final String EXTRA_LICENSE_RESULT = "license_result";
    public static final String EXTRA_READ_ONLY = "readOnly";

    private static final String TAG = LicenseEditActivity.class.getSimpleName();

    /**
     * Convenience overload that opens the screen in editable mode (readOnly = false).
     */
    public static void start(Context context, LicenseResult licenseResult) {
        start(context, licenseResult, false);
    }

    /**
     * Builds the launch intent with the licence result and read-only flag. When the caller is not
     * an Activity (for example an application or service context), FLAG_ACTIVITY_NEW_TASK is
     * added, because Android refuses startActivity from a non-Activity context without it.
     */
    public static void start(Context context, LicenseResult licenseResult, boolean readOnly) {
        Intent intent = new Intent();

        intent.putExtra(EXTRA_LICENSE_RESULT, licenseResult);
        intent.putExtra(EXTRA_READ_ONLY, readOnly);

        intent.setClass(context, LicenseEditActivity.class);
        if ( !(context instanceof Activity) ) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mushroom_license_license_edit_layout);

        bindViews();
        readLicenseResult();
        addCarModelWatcher();
    }

    /**
     * Keeps the title bar's right text in step with the car model field: empty text or text that
     * still contains the placeholder prompt disables it, and any real model name enables it.
     */
    private void addCarModelWatcher() {
        carModelView.valueText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String v = carModelView.getValue();
                if (TextUtils.isEmpty(v) || v.contains("请选择车型")) {
                    setSubmitEnabled(false);
                } else {
                    setSubmitEnabled(true);
                }
            }
        });
    }

    // 填充数据
    private void populateForm() {
        // readOnly is read here and not in onCreate, so it is only set when a licence result
        // exists. Otherwise it keeps its default of false.
        readOnly = this.getIntent().getBooleanExtra(EXTRA_READ_ONLY, false);

        // The stored status drives several controls below. For example, readOnly with status 1
        // hides the right "modify" text, readOnly with status 2 hides the submit button, and
        // status 1 in any mode shows the in-progress label on a disabled submit button.
        final int carLicenseStatus = UserSettings.getCarLicenseStatus();
        if (readOnly) {
            titleBar.setTitle("车主信息");
            titleBar.getRightTextView().setVisibility(carLicenseStatus == 1 ? View.GONE : View.VISIBLE);
        } else {
            titleBar.setTitle("核对驾驶证信息");
            titleBar.getRightTextView().setVisibility(View.GONE);
        }

        titleBar.setLeftImageVisible(true);
        titleBar.getLeftImage().setOnClickListener(this);

        titleBar.getRightTextView().setText(getResources().getText(R.string.mushroom_license_modify));
        titleBar.getRightTextView().setTextColor(getResources().getColor(R.color.widgets_title_bar_color));
        titleBar.getRightTextView().setOnClickListener(this);

        // Worked case: readOnly = true and status = 2 gives GONE. readOnly = false with status 2
        // leaves the button visible and enabled with the submit label.
        submitButton.setVisibility(readOnly && carLicenseStatus == 2 ? View.GONE : View.VISIBLE);
        submitButton.setText(carLicenseStatus == 1 ? "认证中" : "提交");
        submitButton.setEnabled(carLicenseStatus != 1);

        // 车型
        if (licenseResult != null && readOnly && !TextUtils.isEmpty(licenseResult.carModelName) && !TextUtils.isEmpty(licenseResult.carModelId)) {
            carModelView.setValue(licenseResult.carModelName);
            carModelView.setSelectable(false);
            carModelView.setEnabled(false);
        } else {
            carModelView.setSelectable(true);
            carModelView.setEnabled(true);
        }

        // Only these eight views take setEnabled, and they are the ones that open pickers in
        // setupClickListeners. The refreshState calls that follow let each view redraw for its new
        // enabled state.
        genderView.setEnabled(!readOnly);
        firstIssueView.setEnabled(!readOnly);
        licenseClassView.setEnabled(!readOnly);
        validFromView.setEnabled(!readOnly);
        validToView.setEnabled(!readOnly);
        registerDateView.setEnabled(!readOnly);
        issueDateView.setEnabled(!readOnly);
        birthView.setEnabled(!readOnly);

        genderView.refreshState();
        firstIssueView.refreshState();
        licenseClassView.refreshState();
        validFromView.refreshState();
        validToView.refreshState();
        registerDateView.refreshState();
        issueDateView.refreshState();
        birthView.refreshState();

        // Every field, free-text or picker-backed, also gets setReadOnly so that its display
        // matches the mode.
        nameView.setReadOnly(readOnly);
        idView.setReadOnly(readOnly);
        genderView.setReadOnly(readOnly);
        countryView.setReadOnly(readOnly);
        addressView.setReadOnly(readOnly);
        idView.setReadOnly(readOnly);
        firstIssueView.setReadOnly(readOnly);
        licenseClassView.setReadOnly(readOnly);
        validFromView.setReadOnly(readOnly);
        validToView.setReadOnly(readOnly);
        carNumberView.setReadOnly(readOnly);
        carTypeView.setReadOnly(readOnly);
        ownerView.setReadOnly(readOnly);
        homeAddressView.setReadOnly(readOnly);
        usageTypeView.setReadOnly(readOnly);
        brandView.setReadOnly(readOnly);
        vinView.setReadOnly(readOnly);
        engineNumberView.setReadOnly(readOnly);
        registerDateView.setReadOnly(readOnly);
        issueDateView.setReadOnly(readOnly);
        birthView.setReadOnly(readOnly);
        // Wires the picker dialogs. This happens only inside populateForm, so if no licence result
        // was passed, no picker listeners are attached.
        setupClickListeners();

        // 1是驾驶证，2是行驶证
        currentPage = 1;
        jiashiTitleView.setTextColor(ContextCompat.getColor(this, R.color.theme_color_blue));
        jiashiInfoLayout.setVisibility(View.VISIBLE);
        xingshiTitleView.setTextColor(ContextCompat.getColor(this, R.color.privacy_sub_title_color));
        xingshiInfoLayout.setVisibility(View.GONE);

        // 驾驶证
        if (driverLicense != null) {
            nameView.setData(driverLicense.name);
            idView.setData(driverLicense.licenseNum);
            // Any gender value other than 1 is shown as the female label. collectDriverLicense
            // maps the label back to 1 or 2, so a stored 0 would be sent back as 2.
            genderView.setData(driverLicense.gender == 1 ? "男" : "女");
            countryView.setData(driverLicense.nationality);
            addressView.setData(driverLicense.address);
            birthView.setData(driverLicense.birthDate);
            firstIssueView.setData(driverLicense.firstIssueDate);
            licenseClassView.setData(driverLicense.licenseClass);
            validFromView.setData(driverLicense.validDateFrom);
            validToView.setData(driverLicense.validDateTo);
            // Glide loads the licence photo asynchronously into the image. The same view also acts
            // as the page-1 tab through onClick.
            Glide.with(LicenseEditActivity.this).load(driverLicense.imgUrl).into(jiashiImage);
        }

        // 行驶证
        if (vehicleLicense != null) {
            carNumberView.setData(vehicleLicense.carNum);
            carTypeView.setData(vehicleLicense.licenseType);
            ownerView.setData(vehicleLicense.licenseOwner);
            homeAddressView.setData(vehicleLicense.address);
            usageTypeView.setData(vehicleLicense.useCharacter);
            brandView.setData(vehicleLicense.carBrand);
            vinView.setData(vehicleLicense.licenseVin);
            engineNumberView.setData(vehicleLicense.engineNo);
            registerDateView.setData(vehicleLicense.registerDate);
            issueDateView.setData(vehicleLicense.issueDate);
            Glide.with(LicenseEditActivity.this).load(vehicleLicense.imgUrl).into(xingshiImage);
        }
    }

    // 切换核对页面（驾驶证/行驶证）
    private void switchPage(int pageIndex) {
        // Does nothing when the page is already showing. Any index other than 1 or 2 still
        // overwrites currentPage but changes nothing on screen.
        if (currentPage == pageIndex) {
            return;
        }
        currentPage = pageIndex;
        // Page 1 styling: the selected tab title turns to the theme blue, the selected image gets
        // a 2dp blue border converted to pixels, the other image's border is set to zero width,
        // and only that page's info layout is visible. postInvalidate asks each image to redraw
        // with its new border.
        if (pageIndex == 1) {
            // 当前页面是驾驶证信息页
            xingshiTitleView.setTextColor(ContextCompat.getColor(getContext(), R.color.privacy_sub_title_color));
            jiashiTitleView.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_color_blue));
            xingshiImage.setBorderWidth(0.0F);
            xingshiImage.setBorderColor(ContextCompat.getColor(getContext(), R.color.white));
            xingshiImage.postInvalidate();
            jiashiImage.setBorderWidth(Float.valueOf(DisplayUtils.dp2px(
                    getApplicationContext(), 2.0F)).floatValue());
            jiashiImage.setBorderColor(ContextCompat.getColor(getContext(),
                    R.color.theme_color_blue));
            jiashiImage.postInvalidate();
            jiashiInfoLayout.setVisibility(View.VISIBLE);
            xingshiInfoLayout.setVisibility(View.GONE);
            // In read-only mode both pages share one title. Otherwise the title names the licence
            // being checked.
            if (readOnly) {
                titleBar.setTitle("车主信息");
            } else {
                titleBar.setTitle("核对驾驶证信息");
            }
        } else if (pageIndex == 2) {
            // 当前页面是行驶证信息页
            jiashiTitleView.setTextColor(ContextCompat.getColor(getContext(), R.color.privacy_sub_title_color));
            xingshiTitleView.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_color_blue));
            jiashiImage.setBorderWidth(0.0F);
            jiashiImage.setBorderColor(ContextCompat.getColor(getContext(), R.color.white));
            jiashiImage.postInvalidate();
            xingshiImage.setBorderWidth(Float.valueOf(DisplayUtils.dp2px(
                    getApplicationContext(), 2.0F)).floatValue());
            xingshiImage.setBorderColor(ContextCompat.getColor(getContext(),
                    R.color.theme_color_blue));
            xingshiImage.postInvalidate();
            xingshiInfoLayout.setVisibility(View.VISIBLE);
            jiashiInfoLayout.setVisibility(View.GONE);
            if (readOnly) {
                titleBar.setTitle("车主信息");
            } else {
                titleBar.setTitle("核对行驶证信息");
            }
        }
    }

    /**
     * Looks up every view by id and casts it to its concrete type. Each id must exist in the
     * inflated layout, or the later calls on these fields fail with a NullPointerException. Only
     * the two images, the submit button and the car model view are routed to this activity's
     * onClick. The field pickers are attached later in setupClickListeners.
     */
    private void bindViews() {
        jiashiTitleView = (TextView) findViewById(R.id.tv_jiashi_title);
        xingshiImage = (RoundedImageView) findViewById(R.id.iv_xingshi);
        xingshiInfoLayout = (LinearLayout) findViewById(R.id.ll_xingshi_info);
        brandView = (LicenseItemView) findViewById(R.id.brand);
        ownerView = (LicenseItemView) findViewById(R.id.owner);
        engineNumberView = (LicenseItemView) findViewById(R.id.engine_number);
        vinView = (LicenseItemView) findViewById(R.id.car_verify_id);
        homeAddressView = (LicenseItemView) findViewById(R.id.home_address);
        issueDateView = (LicenseItemView) findViewById(R.id.issue_date);
        registerDateView = (LicenseItemView) findViewById(R.id.register_date);
        carNumberView = (LicenseItemView) findViewById(R.id.car_number);
        usageTypeView = (LicenseItemView) findViewById(R.id.usage_type);
        carTypeView = (LicenseItemView) findViewById(R.id.car_type);
        validFromView = (LicenseItemView) findViewById(R.id.valid_period_from);
        validToView = (LicenseItemView) findViewById(R.id.valid_period_to);
        xingshiTitleView = (TextView) findViewById(R.id.tv_xingshi_title);
        jiashiImage = (RoundedImageView) findViewById(R.id.iv_jiashi);
        jiashiInfoLayout = (LinearLayout) findViewById(R.id.ll_jiashi_info);
        nameView = (LicenseItemView) findViewById(R.id.name_view);
        addressView = (LicenseItemView) findViewById(R.id.address_view);
        countryView = (LicenseItemView) findViewById(R.id.country_view);
        genderView = (LicenseItemView) findViewById(R.id.gender_view);
        birthView = (LicenseItemView) findViewById(R.id.birth_view);

        firstIssueView = (LicenseItemView) findViewById(R.id.first_check_date);
        idView = (LicenseItemView) findViewById(R.id.id_view);
        licenseClassView = (LicenseItemView) findViewById(R.id.license_class);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        submitButton = (TextView) findViewById(R.id.btn_submit);
        carModelView = (NamedView) findViewById(R.id.zd_id_license_car_type);

        jiashiImage.setOnClickListener(this);
        xingshiImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        carModelView.setOnClickListener(this);
    }

    /**
     * View fields filled by bindViews. They are package-private and have no initialiser, so they
     * are null until bindViews runs.
     */
    TitleBar titleBar;
    RoundedImageView jiashiImage;
    LinearLayout jiashiInfoLayout;
    TextView jiashiTitleView;

    LinearLayout xingshiInfoLayout;
    RoundedImageView xingshiImage;
    TextView xingshiTitleView;

    // 驾驶证信息
    LicenseItemView nameView, genderView, countryView, addressView,
            birthView;
    LicenseItemView idView, firstIssueView, licenseClassView,
            validFromView, validToView;
    // 行驶证其他信息
    LicenseItemView carNumberView, carTypeView, ownerView,
            homeAddressView;
    LicenseItemView usageTypeView, brandView, vinView, engineNumberView;
    LicenseItemView registerDateView, issueDateView;

    // 提交按钮
    TextView submitButton;

    // 是否只读(仅查看，不能编辑)
    private boolean readOnly;

    // -1表示未选择 1是驾驶证，2是行驶证
    private int currentPage = -1;

    // 时间选择器
    private TimePickerView timePicker;
    // 单选选择器
    private OptionsPickerView<String> optionsPicker;

    // 传入的证照信息
    private LicenseResult licenseResult;

    // 车型信息
    NamedView carModelView;
    /**
     * Set only from the CarTypeActivity result in onActivityResult. It stays null until the user
     * picks a model, which blocks saveLicenses and saveCarModel.
     */
    private CarModelData.CarModelInfo carModelInfo;
    /**
     * Request code passed to CarTypeActivity.start and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_CAR_MODEL = 2001;

    // 驾驶证信息结构体
    private UploadLicenseData.DriverLicense driverLicense;
    // 行驶证信息结构体
    private UploadLicenseData.VehicleLicense vehicleLicense;

    // 读取传入的证照信息并填充表单
    private void readLicenseResult() {
        // The licence result is read from mBundle, which is inherited from the base activity and
        // not from getIntent(). When it is null, the two licence records stay null and the form is
        // never populated.
        licenseResult = (LicenseResult) this.mBundle.get(EXTRA_LICENSE_RESULT);
        if (licenseResult != null) {
            driverLicense = licenseResult.drivingLicenseInfo;
            vehicleLicense = licenseResult.vehicleLicenseInfo;
            populateForm();
        }
    }

    // 保存（上传） 个人信息
    private void saveLicenses(UploadLicenseData.DriverLicense driverLicense, UploadLicenseData.VehicleLicense vehicleLicense) {

        // Submission needs a car model with both id and name present. Note that the check uses
        // getModelName while the request sends getDisplayName as carModelName.
        if (carModelInfo == null || TextUtils.isEmpty(carModelInfo.getModelId())
                || TextUtils.isEmpty(carModelInfo.getModelName())) {
            ToastUtils.show("请选择车型");
            return;
        }

        // The two licence records are serialised to JSON strings with Gson and sent as single
        // parameters next to the car model fields.
        Map<String, Object> map = new CommonParams.ParamsBuilder(this)
                .put("carModelId", carModelInfo.getModelId())
                .put("carModelName", carModelInfo.getDisplayName())
                .put("drivingLicenseInfo", GsonUtil.toJson(driverLicense))
                .put("vehicleLicenseInfo", GsonUtil.toJson(vehicleLicense)).build();
        // The request runs on the IO scheduler and its callbacks run on the main thread, so
        // onSuccess and onFailure can touch views. RequestOptions2 carries the waiting message
        // shown while the request is in flight.
        LicenseService.getApi().saveLicense(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(this).setMessage("正在保存，请稍候...")) {
                    @Override
                    protected void onSuccess(BaseData2 data) {
                        super.onSuccess(data);

                        onSubmitSuccess();
                    }

                    @Override
                    protected void onFailure(int status, String message) {
                        super.onFailure(status, message);
                        // Status -1000 is replaced by a fixed "please resubmit" message. Any other
                        // status shows the message returned with the failure.
                        showMessage(status == -1000 ? "提交信息失败，请您重新提交！" : message);
                    }
                });
    }

    private void showMessage(String message) {
        showToast(message);
    }

    /**
     * Records the tracking event first, then shows the confirmation dialog, which owns the
     * navigation away from this screen.
     */
    private void onSubmitSuccess() {
        // 埋点
        EventTracker.track("400537");

        showSubmittedDialog();
    }

    @Override
    public void onClick(View v) {
        // View routing. The two licence images act as page tabs. Submit runs validation (which may
        // switch pages) and sends the data only when it passes. The right title text opens
        // DriverIdVerifyActivity.
        if (v.equals(jiashiImage)) {
            switchPage(1);
        } else if (v.equals(xingshiImage)) {
            switchPage(2);
        } else if (v.equals(submitButton)) {
            // The collect methods run only after validation passes, so the values sent are the
            // ones that were just checked.
            if ( validateForm(true) ) {
                saveLicenses(collectDriverLicense(), collectVehicleLicense());
            }
        } else if (v == titleBar.getLeftImage()) {
            this.onBackPressed();
        } else if (v == carModelView) {
            CarTypeActivity.start(LicenseEditActivity.this, REQUEST_CODE_CAR_MODEL);
        } else if (v == titleBar.getRightTextView()) {
            this.openActivity(DriverIdVerifyActivity.class);
        }
    }

    /**
     * Asks for confirmation before saving only the car model. OK dismisses the dialog and then
     * calls saveCarModel with the current carModelInfo, which re-checks that a model is present.
     */
    private void showCarModelDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContentText(getString(R.string.mushroom_license_car_model_tips));
        dialog.setOkButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                saveCarModel(carModelInfo);
            }
        });
        dialog.setCancelButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The dialog is not cancelable, so back or an outside tap cannot dismiss it. The only way out
     * is the OK button, which also triggers the LinkageManager navigation with no extras.
     */
    private void showSubmittedDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContentText("车主信息已提交，请耐心等候");
        dialog.setCancelable(false);

        dialog.setOkButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LinkageManager.getInstance().getLinkageHandler().navigate((Context) LicenseEditActivity.this, (Bundle) null);
            }
        });
        dialog.show();
    }

    // 收集车辆信息
    private UploadLicenseData.VehicleLicense collectVehicleLicense() {
        // Starts from a clone of the received vehicle record instead of a new object, so fields
        // not shown in the form come from that record. A new empty record is used only if clone
        // throws CloneNotSupportedException. The editable fields are then overwritten with the
        // current view values.
        UploadLicenseData.VehicleLicense vehicle;
        try {
            vehicle = vehicleLicense.clone();
        } catch (CloneNotSupportedException e) {
            vehicle = new UploadLicenseData.VehicleLicense();
        }

        vehicle.carNum = carNumberView.getData();
        vehicle.licenseType = carTypeView.getData();
        vehicle.licenseOwner = ownerView.getData();
        vehicle.address = homeAddressView.getData();
        vehicle.useCharacter = usageTypeView.getData();
        vehicle.carBrand = brandView.getData();
        vehicle.licenseVin = vinView.getData();
        vehicle.engineNo = engineNumberView.getData();
        vehicle.registerDate = registerDateView.getData();
        vehicle.issueDate = issueDateView.getData();

        return vehicle;
    }

    // 收集用户信息
    private UploadLicenseData.DriverLicense collectDriverLicense() {
        // Same approach as collectVehicleLicense: clone the received driver record, fall back to
        // an empty one only on CloneNotSupportedException, then overwrite the fields from the
        // views.
        UploadLicenseData.DriverLicense driver;
        try {
            driver = driverLicense.clone();
        } catch (CloneNotSupportedException e) {
            driver = new UploadLicenseData.DriverLicense();
        }

        driver.name = nameView.getData();
        driver.licenseNum = idView.getData();
        // Only the exact male label gives 1. Anything else, including an empty value, gives 2.
        driver.gender = "男".equals(genderView.getData()) ? 1 : 2;
        driver.nationality = countryView.getData();
        driver.address = addressView.getData();
        driver.birthDate = birthView.getData();
        driver.firstIssueDate = firstIssueView.getData();
        driver.licenseClass = licenseClassView.getData();
        driver.validDateFrom = validFromView.getData();
        driver.validDateTo = validToView.getData();

        return driver;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 埋点
        EventTracker.trackPairs("400536", "id",
                String.valueOf(UserSettings.getCarLicenseStatus() == 2 ?
                        1 :
                        2));
    }

    public void setupClickListeners() {
        // The year is captured once when the listeners are set up. Every date range below is fixed
        // relative to it. For example, with current year Y, birth dates span 1900 to Y-18 and the
        // valid-to date spans Y to Y+20.
        final int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        // Gender choices for the options picker. The male entry must match the label that
        // collectDriverLicense compares against.
        final ArrayList<String> genders = new ArrayList<String>();
        genders.add("男");
        genders.add("女");

        final ArrayList<String> carTypes = buildCarTypeList();

        genderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsPicker(genders, genderView);
            }
        });

        birthView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The last argument is allowFuture. Only the valid-to field passes true, so every
                // other date picker rejects dates after now.
                showDatePicker(birthView.getData(), 1900, currentYear - 18, birthView, false);
            }
        });

        firstIssueView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showDatePicker(firstIssueView.getData(), 1950, currentYear, firstIssueView, false);
            }
        });

        validFromView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker(validFromView.getData(), 1950, currentYear, validFromView, false);
            }
        });

        validToView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker(validToView.getData(), currentYear, currentYear + 20, validToView, true);
            }
        });

        registerDateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker(registerDateView.getData(), 1950, currentYear, registerDateView, false);
            }
        });

        licenseClassView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showOptionsPicker(carTypes, licenseClassView);
            }
        });

        issueDateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker(issueDateView.getData(), 1950, currentYear, issueDateView, false);
            }
        });
    }

    // 显示时间选择器
    private void showDatePicker(String time, int start, int end, final LicenseItemView view, final boolean allowFuture) {
        // Hides the soft keyboard first so it does not cover the picker.
        KeyboardUtil.hideKeyboard(LicenseEditActivity.this, view);
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        if (timePicker == null) {
            timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
            timePicker.setCyclic(false);
        }
        // The listener is replaced on each call because the picker instance is shared between
        // fields. When future dates are not allowed, picking one shows a toast and leaves the
        // field unchanged.
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                Date now = Calendar.getInstance().getTime();
                if (!allowFuture && date != null && (date.getTime() > now.getTime())) {
                    SimpleToast.show(LicenseEditActivity.this, "请选择正确时间");
                    return;
                }
                String text = dateFormat.format(date);
                view.setData(text);
            }
        });

        // The range is in whole years. For example, setRange(1950, Y) allows picks from 1950
        // through year Y, and the future check above then rejects later days within Y.
        timePicker.setRange(start, end);

        // A null, empty or unparseable field value makes parse throw. The catch then starts the
        // picker at today's date.
        try {
            Date date = dateFormat.parse(time);
            timePicker.setTime(date);
        } catch (Exception e) {
            timePicker.setTime(new Date());
        }
        timePicker.show();
    }

    //显示单选选择器
    private void showOptionsPicker(final ArrayList<String> options, final LicenseItemView view) {
        KeyboardUtil.hideKeyboard(LicenseEditActivity.this, view);
        optionsPicker = new OptionsPickerView<String>(this);
        optionsPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                // Only the first wheel index is used. It maps straight into the list passed in, so
                // for licence classes, index 0 is the first code in buildCarTypeList.
                String text = options.get(option1);
                view.setData(text);
            }
        });
        optionsPicker.setPicker(options);
        optionsPicker.setCyclic(false);
        optionsPicker.show();
    }

    // 校验表单
    private boolean validateForm(boolean showError) {
        // Error markers are refreshed for all fields first. The checks then stop at the first
        // failure, show its toast only when showError is true, and switch to the page holding that
        // field whether or not the toast is shown.
        markFieldValidity();
        // The car model is checked before anything else and does not switch pages. The placeholder
        // compared here is the exact required-field prompt, while the watcher in
        // addCarModelWatcher uses a contains check on a shorter prompt.
        if (TextUtils.isEmpty(carModelView.getValue()) || carModelView.getValue().equals("请选择车型(必填)")) {
            if (showError) {
                ToastUtils.show("请选择车型");
            }
            return false;
        } else {
            if (nameView.isEmpty()) {
                if (showError) {
                    ToastUtils.show("请输入姓名");
                }
                switchPage(1);
                return false;
            }
            if (nameView.getData().length() < 2) {
                if (showError) {
                    ToastUtils.show("姓名长度不符，请重新输入");
                }
                switchPage(1);
                return false;
            }
            if (idView.isEmpty()) {
                if (showError) {
                    ToastUtils.show("请输入证号");
                }
                switchPage(1);
                return false;
            }
            // The licence number must be exactly 15 or 18 characters. For example, 16 characters
            // fails and 18 passes.
            if (idView.getData().length() != 15 && idView.getData().length() != 18) {
                if (showError) {
                    ToastUtils.show("证号长度不符，请重新输入");
                }
                switchPage(1);
                return false;
            }
            if (genderView.isEmpty()) {
                if (showError) {
                    ToastUtils.show("请选择性别");
                }
                switchPage(1);
                return false;
            }
            if (countryView.isEmpty()) {
                if (showError) {
                    ToastUtils.show("请输入国籍");
                }
                switchPage(1);
                return false;
            }
            // Nationality must equal one fixed country name after trimming surrounding spaces. Any
            // other text fails.
            if (!countryView.getData().trim().equals("中国")) {
                if (showError) {
                    ToastUtils.show("国籍输入有误");
                }
                switchPage(1);
                return false;
            }
            if (addressView.isEmpty()) {
                if (showError) {
                    ToastUtils.show("请输入地址");
                }
                switchPage(1);
                return false;
            }
            // The address needs at least 5 characters. A 4-character address is rejected here and
            // also marked by markFieldValidity.
            if (addressView.getData().length() < 5) {
                if (showError) {
                    ToastUtils.show("地址长度不符，请重新输入");
                }
                switchPage(1);
                return false;
            }
            if (birthView.isEmpty()) {
                if (showError) {
                    ToastUtils.show("请选择出生日期");
                }
                switchPage(1);
                return false;
            }
            if (firstIssueView.isEmpty()) {
                if (showError) {
                    ToastUtils.show("请选择初次领证日期");
                }
                switchPage(1);
                return false;
            }
            if (licenseClassView.isEmpty()) {
                if (showError) {
                    ToastUtils.show("请选择准驾类型");
                }
                switchPage(1);
                return false;
            }
            if (validFromView.isEmpty()) {
                if (showError) {
                    ToastUtils.show("请选择有效期(开始)");
                }
                switchPage(1);
                return false;
            }
            if (validToView.isEmpty()) {
                if (showError) {
                    ToastUtils.show("请选择有效期(截止)");
                }
                switchPage(1);
                return false;
            }
            // From this check on, failures belong to the vehicle page, so switchPage(2) is used.
            if (carNumberView.isEmpty()) {
                if (showError) {
                    ToastUtils.show("请输入车牌号码");
                }
                switchPage(2);
                return false;
            }
            if (carNumberView.getData().length() < 6) {
                if (showError) {
                    ToastUtils.show("车牌号码长度不符，请重新输入");
                }
                switchPage(2);
                return false;
            }
            if (carTypeView.isEmpty()) {
                if (showError) {
                    ToastUtils.show("请输入车型类型");
                }
                switchPage(2);
                return false;
            }
            if (ownerView.isEmpty()) {
                if (showError) {
                    ToastUtils.show("请输入所有人");
                }
                switchPage(2);
                return false;
            }
            if (homeAddressView.isEmpty()) {
                if (showError) {
                    ToastUtils.show("请输入住址");
                }
                switchPage(2);
                return false;
            }
            if (usageTypeView.isEmpty()) {
                if (showError) {
                    ToastUtils.show("请输入使用性质");
                }
                switchPage(2);
                return false;
            }
            if (brandView.isEmpty()) {
                if (showError) {
                    ToastUtils.show("请输入品牌型号");
                }
                switchPage(2);
                return false;
            }
            if (vinView.isEmpty()) {
                if (showError) {
                    ToastUtils.show("请输入车辆识别代码");
                }
                switchPage(2);
                return false;
            }
            // The vehicle identification code must be exactly 17 characters.
            if (vinView.getData().length() != 17) {
                if (showError) {
                    ToastUtils.show("车辆识别代码长度不符，请重新输入");
                }
                switchPage(2);
                return false;
            }
            if (engineNumberView.isEmpty()) {
                if (showError) {
                    ToastUtils.show("请输入发动机号码");
                }
                switchPage(2);
                return false;
            }
            if (engineNumberView.getData().length() < 6) {
                if (showError) {
                    ToastUtils.show("发动机号码长度不符，请重新输入");
                }
                switchPage(2);
                return false;
            }
            if (registerDateView.isEmpty()) {
                if (showError) {
                    ToastUtils.show("请选择注册日期");
                }
                switchPage(2);
                return false;
            }
            if (issueDateView.isEmpty()) {
                if (showError) {
                    ToastUtils.show("请选择发证日期");
                }
                switchPage(2);
                return false;
            }
        }

        return true;
    }

    // 标记各字段的错误状态
    private void markFieldValidity() {
        if (nameView.isEmpty() || (nameView.getData().length() < 2)) {
            nameView.setError(nameView.getData());
        } else {
            nameView.clearError();
        }

        if (idView.isEmpty() || (idView.getData().length() != 15 && idView.getData().length() != 18)) {
            idView.setError(idView.getData());
        } else {
            idView.clearError();
        }

        if (genderView.isEmpty()) {
            genderView.showEmptyError();
        } else {
            genderView.clearError();
        }

        if (countryView.isEmpty() || (!countryView.getData().trim().equals("中国"))) {
            countryView.setError(countryView.getData());
        } else {
            countryView.clearError();
        }

        if (addressView.isEmpty() || (addressView.getData().length() < 5)) {
            addressView.setError(addressView.getData());
        } else {
            addressView.clearError();
        }

        if (birthView.isEmpty()) {
            birthView.showEmptyError();
        } else {
            birthView.clearError();
        }

        if (firstIssueView.isEmpty()) {
            firstIssueView.showEmptyError();
        } else {
            firstIssueView.clearError();
        }

        if (licenseClassView.isEmpty()) {
            licenseClassView.showEmptyError();
        } else {
            licenseClassView.clearError();
        }

        if (validFromView.isEmpty()) {
            validFromView.showEmptyError();
        } else {
            validFromView.clearError();
        }

        if (validToView.isEmpty()) {
            validToView.showEmptyError();
        } else {
            validToView.clearError();
        }

        if (carNumberView.isEmpty() || (carNumberView.getData().length() < 6)) {
            carNumberView.setError(carNumberView.getData());
        } else {
            carNumberView.clearError();
        }

        if (carTypeView.isEmpty()) {
            carTypeView.showEmptyError();
        } else {
            carTypeView.clearError();
        }

        if (ownerView.isEmpty() || (ownerView.getData().length() < 2)) {
            ownerView.setError(ownerView.getData());
        } else {
            ownerView.clearError();
        }

        if (homeAddressView.isEmpty() || (homeAddressView.getData().length() < 5)) {
            homeAddressView.setError(homeAddressView.getData());
        } else {
            homeAddressView.clearError();
        }

        if (usageTypeView.isEmpty()) {
            usageTypeView.showEmptyError();
        } else {
            usageTypeView.clearError();
        }

        if (brandView.isEmpty()) {
            brandView.showEmptyError();
        } else {
            brandView.clearError();
        }

        if (vinView.isEmpty() || (vinView.getData().length() != 17)) {
            vinView.setError(vinView.getData());
        } else {
            vinView.clearError();
        }

        if (engineNumberView.isEmpty() || engineNumberView.getData().length() < 6) {
            engineNumberView.setError(engineNumberView.getData());
        } else {
            engineNumberView.clearError();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the car model request is handled. Other request codes pass through after the super
        // call.
        switch (requestCode) {
            case REQUEST_CODE_CAR_MODEL:
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getExtras() != null) {
                        // carModelInfo is replaced by whatever the extras hold, even when its
                        // display name is empty. Only the visible value waits for a non-empty
                        // display name.
                        carModelInfo = (CarModelData.CarModelInfo) data.getExtras().getSerializable("car_model_info");
                        if (carModelInfo != null && !TextUtils.isEmpty(carModelInfo.getDisplayName())) {
                            carModelView.setValue(carModelInfo.getDisplayName());
                            carModelView.setEnabled(true);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Saves just the car model, with the same presence checks as saveLicenses. On success it shows
     * a toast and navigates through LinkageManager. On failure it maps status -1000 the same way
     * saveLicenses does.
     */
    private void saveCarModel(CarModelData.CarModelInfo info) {
        if (info == null || TextUtils.isEmpty(info.getModelId()) || TextUtils.isEmpty(info.getModelName())) {
            ToastUtils.show("请选择车型");
            return;
        }

        Map<String, Object> map = new CommonParams.ParamsBuilder(this).put("carModelId", info.getModelId())
                .put("carModelName", info.getDisplayName())
                .build();

        LicenseService.getApi().updateCarModelInfo(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(this).setMessage("正在保存，请稍候...")) {
                    @Override
                    protected void onSuccess(BaseData2 data) {
                        super.onSuccess(data);
                        LicenseEditActivity.this.showToast("保存成功");
                        LinkageManager.getInstance().getLinkageHandler().navigate((Context) LicenseEditActivity.this, (Bundle) null);
                    }

                    @Override
                    protected void onFailure(int status, String message) {
                        super.onFailure(status, message);
                        showMessage(status == -1000 ? "提交信息失败，请您重新提交！" : message);
                    }
                });
    }

    /**
     * Returns the licence class codes in a fixed order: ten base codes followed by D/E/F variants
     * of nine of them, 37 entries in all. The picker index maps directly onto this order.
     */
    private ArrayList<String> buildCarTypeList() {
        final String[] CAR_TYPES = { "A1", "A2", "A3", "B1", "B2", "C1", "C2", "C3", "C4", "M", "A1D", "A1E", "A1F",
                "A2D", "A2E", "A2F", "A3D", "A3E", "A3F", "B1D", "B1E", "B1F", "B2D", "B2E", "B2F", "C1D", "C1E",
                "C1F", "C2D", "C2E", "C2F", "C3D", "C3E", "C3F", "C4D", "C4E", "C4F" };
        // 数据源
        ArrayList<String> carTypes = new ArrayList<>();
        for (int i = 0; i < CAR_TYPES.length; i++) {
            carTypes.add(CAR_TYPES[i]);
        }
        return carTypes;
    }

    /**
     * Enables or greys out the title bar's right text view, not submitButton. The text colour
     * switches between the title-bar colour and the sub-title colour to match.
     */
    private void setSubmitEnabled(boolean bool) {
        titleBar.getRightTextView().setEnabled(bool);
        if (bool) {
            titleBar.getRightTextView().setTextColor(ContextCompat.getColor(this, R.color.widgets_title_bar_color));
        } else {
            titleBar.getRightTextView().setTextColor(ContextCompat.getColor(this, R.color.privacy_sub_title_color));
        }
    }
}
