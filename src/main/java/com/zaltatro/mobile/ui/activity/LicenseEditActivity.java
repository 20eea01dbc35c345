/*
 * Shows, and optionally edits, a driver licence and a vehicle licence as two pages of
 * LicenseItemView fields; tapping either photo switches between the pages. The data comes either
 * from the launching Intent's extras or, when REQUEST_NEED is set, from the licence-info API. Both
 * paths end in applyLicenseData, which applies read-only mode, fills the fields and loads the
 * photos with Glide. On submit, the field values are written onto copies of the loaded licences,
 * serialized to JSON and uploaded. A successful upload sets both licence statuses to 2 in
 * UserCache and moves on to LicenseStateActivity.
 */
package com.zaltatro.mobile.ui.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.network.utils.JsonUtils;
import com.mitador.ui.BaseActivity;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.DelayUtils;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.Analytics;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.model.BaseData;
import com.zaltatro.mobile.model.UploadLicenseData;
import com.zaltatro.mobile.model.UserLicenseData;
import com.zaltatro.mobile.model.UserStatusData;
import com.zaltatro.mobile.ui.view.LicenseItemView;
import com.zaltatro.mobile.ui.view.roundimage.RoundedImageView;
import com.zaltatro.mobile.utils.ImageUtils;
import com.zaltatro.mobile.utils.ThreadUtils;
import com.zaltatro.mobile.utils.UserCache;

import java.io.File;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LicenseEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys. READ_ONLY locks the fields and hides the submit button and hint.
     * REQUEST_NEED makes the activity fetch both licences from the server instead of reading
     * DRIVER_LICENSE and VEHICLE_LICENSE.
     */
    public static final String READ_ONLY = "readOnly";
    public static final String DRIVER_LICENSE = "driverLicense";
    public static final String VEHICLE_LICENSE = "vehicleLicense";
    public static final String REQUEST_NEED = "requestNeed";
    @From(R.id.name_view)
    private LicenseItemView nameView;
    @From(R.id.gender_view)
    private LicenseItemView genderView;
    @From(R.id.country_view)
    private LicenseItemView countryView;
    @From(R.id.birth_view)
    private LicenseItemView birthView;
    @From(R.id.address_view)
    private LicenseItemView driverAddressView;
    @From(R.id.title_bar)
    private TitleBar titleBar;
    @From(R.id.first_check_date)
    private LicenseItemView firstCheckDateView;
    @From(R.id.id_view)
    private LicenseItemView idView;
    @From(R.id.license_class)
    private LicenseItemView licenseClassView;
    @From(R.id.valid_period_from)
    private LicenseItemView validFromView;
    @From(R.id.valid_period_to)
    private LicenseItemView validToView;

    @From(R.id.btn_submit)
    private Button submitButton;

    @From(R.id.car_type)
    private LicenseItemView carTypeView;
    @From(R.id.car_number)
    private LicenseItemView carNumberView;

    @From(R.id.owner)
    private LicenseItemView ownerView;
    @From(R.id.home_address)
    private LicenseItemView vehicleAddressView;
    @From(R.id.usage_type)
    private LicenseItemView usageTypeView;
    @From(R.id.brand)
    private LicenseItemView brandView;
    @From(R.id.car_verify_id)
    private LicenseItemView verifyIdView;
    @From(R.id.engine_number)
    private LicenseItemView engineView;
    @From(R.id.register_date)
    private LicenseItemView registerDateView;
    @From(R.id.issue_date)
    private LicenseItemView issueDateView;

    @From(R.id.iv_jiashi)
    private RoundedImageView driverPhoto;
    @From(R.id.iv_xingshi)
    private RoundedImageView vehiclePhoto;
    @From(R.id.scrollView)
    private ScrollView scrollView;
    @From(R.id.ll_jiashi_info)
    private LinearLayout driverInfoLayout;
    @From(R.id.ll_xingshi_info)
    private LinearLayout vehicleInfoLayout;
    @From(R.id.tv_jiashi_title)
    private TextView driverTitle;
    @From(R.id.tv_xingshi_title)
    private TextView vehicleTitle;
    @From(R.id.txt_hint)
    TextView hintText;

    /**
     * Holds the Intent's READ_ONLY value only after applyLicenseData has run; before that it is
     * false.
     */
    private boolean readOnly;
    /**
     * Loaded licences, either of which may be null. They are displayed as they are and used as the
     * base for the objects that get uploaded.
     */
    private UploadLicenseData.DriverLicense driverLicense;
    private UploadLicenseData.VehicleLicense vehicleLicense;

    /**
     * -1 means no page is selected yet. applyLicenseData sets it to 1 directly instead of calling
     * switchTab, so a later tap on the driver photo returns early.
     */
    private int currentTab = -1;

    /**
     * Opens in edit mode with the given licences.
     */
    public static void launch(Context context, UploadLicenseData.DriverLicense data, UploadLicenseData.VehicleLicense vehicleData) {
        launchWithReadOnly(context, data, vehicleData, false);
    }

    /**
     * Sets no REQUEST_NEED, so loadLicenses reads the licence extras instead of calling the
     * server.
     */
    public static void launchWithReadOnly(Context context, UploadLicenseData.DriverLicense driverLicense,
                                          UploadLicenseData.VehicleLicense vehicleData, boolean readOnly) {
        Intent intent = new Intent();
        intent.putExtra(DRIVER_LICENSE, driverLicense);
        intent.putExtra(VEHICLE_LICENSE, vehicleData);
        intent.putExtra(READ_ONLY, readOnly);
        intent.setClass(context, LicenseEditActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes no licence extras; the activity fetches both licences itself through requestLicenses.
     */
    public static void launchForRequest(Context context, boolean readOnly) {
        Intent intent = new Intent();
        intent.putExtra(READ_ONLY, readOnly);
        intent.putExtra(REQUEST_NEED, true);
        intent.setClass(context, LicenseEditActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.license_edit_layout);

        // On the Intent path, applyLicenseData runs synchronously before initListeners. On the
        // request path, it runs later, when the response arrives.
        loadLicenses();
        initListeners();
    }

    private void applyLicenseData() {
        readOnly = getIntent().getBooleanExtra(READ_ONLY, false);
        if (readOnly) {
            titleBar.setTitle("车主信息");
            titleBar.setLeftImageVisible(true);
            // The back arrow is shown and wired only in read-only mode; in edit mode it is hidden.
            titleBar.getLeftImage().setOnClickListener(this);
        } else {
            titleBar.setTitle("核对驾驶证信息");
            titleBar.setLeftImageVisible(false);
        }
        hintText.setVisibility(readOnly ? View.GONE : View.VISIBLE);
        submitButton.setVisibility(readOnly ? View.GONE : View.VISIBLE);

        nameView.setReadOnly(readOnly);
        idView.setReadOnly(readOnly);
        genderView.setReadOnly(readOnly);
        countryView.setReadOnly(readOnly);
        driverAddressView.setReadOnly(readOnly);
        idView.setReadOnly(readOnly);
        firstCheckDateView.setReadOnly(readOnly);
        licenseClassView.setReadOnly(readOnly);
        validFromView.setReadOnly(readOnly);
        validToView.setReadOnly(readOnly);

        carNumberView.setReadOnly(readOnly);
        carTypeView.setReadOnly(readOnly);
        ownerView.setReadOnly(readOnly);
        vehicleAddressView.setReadOnly(readOnly);
        usageTypeView.setReadOnly(readOnly);
        brandView.setReadOnly(readOnly);
        verifyIdView.setReadOnly(readOnly);
        engineView.setReadOnly(readOnly);
        registerDateView.setReadOnly(readOnly);
        issueDateView.setReadOnly(readOnly);
        birthView.setReadOnly(readOnly);

        // Every call resets the screen to the driver page, whichever page was showing before.
        currentTab = 1;
        driverTitle.setTextColor(getResources().getColor(R.color.white));
        driverInfoLayout.setVisibility(View.VISIBLE);
        vehicleTitle.setTextColor(Color.parseColor("#838383"));
        vehicleInfoLayout.setVisibility(View.GONE);

        if (driverLicense != null) {
            nameView.setData(driverLicense.name);
            idView.setData(driverLicense.licenseNum);
            // A gender of 1 is shown as "男" and any other value as "女". buildDriverLicense maps
            // the text back as "男" to 1 and anything else to 2, so a stored 0 would be uploaded as
            // 2.
            genderView.setData(driverLicense.gender == 1 ? "男" : "女");
            countryView.setData(driverLicense.nationality);
            driverAddressView.setData(driverLicense.address);
            birthView.setData(driverLicense.birthDate);
            firstCheckDateView.setData(driverLicense.firstIssueDate);
            licenseClassView.setData(driverLicense.licenseClass);
            validFromView.setData(driverLicense.validDateFrom);
            validToView.setData(driverLicense.validDateTo);

            // Both photos come from the licences' imgUrl; a licence that is null leaves its fields
            // and photo empty.
            Glide.with(LicenseEditActivity.this).load(driverLicense.imgUrl).into(driverPhoto);
        }

        if (vehicleLicense != null) {
            carNumberView.setData(vehicleLicense.carNum);
            carTypeView.setData(vehicleLicense.licenseType);
            ownerView.setData(vehicleLicense.licenseOwner);
            vehicleAddressView.setData(vehicleLicense.address);
            usageTypeView.setData(vehicleLicense.useCharacter);
            brandView.setData(vehicleLicense.carBrand);
            verifyIdView.setData(vehicleLicense.licenseVin);
            engineView.setData(vehicleLicense.engineNo);
            registerDateView.setData(vehicleLicense.registerDate);
            issueDateView.setData(vehicleLicense.issueDate);

            Glide.with(LicenseEditActivity.this).load(vehicleLicense.imgUrl).into(vehiclePhoto);
        }
    }

    // 1 shows the driver licence page, 2 the vehicle licence page
    private void switchTab(int value) {
        // Tapping the photo of the page already shown does nothing.
        if (currentTab == value) {
            return;
        }
        currentTab = value;
        if (currentTab == 1) {
            vehicleTitle.setTextColor(Color.parseColor("#838383"));
            vehiclePhoto.setBorderWidth(0.0F);
            vehiclePhoto.postInvalidate();
            driverTitle.setTextColor(getResources().getColor(R.color.white));
            // A 2 dp border marks the selected photo, and the other photo's border is set to 0.
            // postInvalidate makes both redraw.
            driverPhoto.setBorderWidth(new Float(ImageUtils.dp2px(getApplicationContext(), 2.0F)));
            driverPhoto.postInvalidate();
            driverInfoLayout.setVisibility(View.VISIBLE);
            vehicleInfoLayout.setVisibility(View.GONE);

            // Read-only mode keeps one title on both pages; edit mode names the licence being
            // checked.
            if (readOnly) {
                titleBar.setTitle("车主信息");
            } else {
                titleBar.setTitle("核对驾驶证信息");
            }
        } else if (currentTab == 2) {
            driverTitle.setTextColor(Color.parseColor("#838383"));
            driverPhoto.setBorderWidth(0.0F);
            driverPhoto.postInvalidate();
            vehicleTitle.setTextColor(getResources().getColor(R.color.white));
            vehiclePhoto.setBorderWidth(new Float(ImageUtils.dp2px(getApplicationContext(), 2.0F)));
            vehiclePhoto.postInvalidate();
            vehicleInfoLayout.setVisibility(View.VISIBLE);
            driverInfoLayout.setVisibility(View.GONE);

            if (readOnly) {
                titleBar.setTitle("车主信息");
            } else {
                titleBar.setTitle("核对行驶证信息");
            }
        }
    }

    private void initListeners() {
        if (readOnly) {
            // In read-only mode the submit button and hint are gone, so the scroll view's bottom
            // margin is set to 0.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            layoutParams.bottomMargin = 0;
            scrollView.setLayoutParams(layoutParams);
        }

        driverPhoto.setOnClickListener(this);
        vehiclePhoto.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    private void loadLicenses() {
        // When REQUEST_NEED is set, the fields stay empty until the server responds.
        if (getIntent().getBooleanExtra(REQUEST_NEED, false)) {
            // need request
            requestLicenses();
        } else {
            driverLicense = (UploadLicenseData.DriverLicense) mBundle.get(DRIVER_LICENSE);
            vehicleLicense = (UploadLicenseData.VehicleLicense) mBundle.get(VEHICLE_LICENSE);
            applyLicenseData();
        }
    }

    private void requestLicenses() {
        // The request sends only the parameters the builder adds by default.
        Map<String, Object> params = new ApiParams.RequestParamsBuilder(getContext()).build();
        ApiService.getInstance().getLicenseInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<UserLicenseData>(LicenseEditActivity.this, "正在获取车主信息...") {
                    @Override
                    protected void onFailure(int status, String content) {
                        super.onFailure(status, content);
                        // The server's message is shown when it is non-empty; otherwise a fixed
                        // retry message is shown.
                        ToastHelper.showError(LicenseEditActivity.this.getContext(),
                                TextUtils.isEmpty(content) ? "获取认证信息失败,请重试" : content);
                    }

                    @Override
                    protected void onSuccess(UserLicenseData data) {
                        super.onSuccess(data);
                        // A success response without a result is treated like a failure: an error
                        // toast, a warning log, and the fields stay empty.
                        if (data.result != null) {
                            driverLicense = data.result.drivingLicenseInfo;
                            vehicleLicense = data.result.vehicleLicenseInfo;
                            applyLicenseData();
                        } else {
                            ToastHelper.showError(LicenseEditActivity.this.getContext(), "获取认证信息失败,请重试");
                            SimpleLog.warn("request success but no result return back.");
                        }
                    }
                });
    }

    /**
     * Decodes the file on a worker thread through ThreadUtils and hands the bitmap to showPhoto.
     * An empty path does nothing.
     */
    private void loadPhotoFromPath(final String path, final int photoType) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap original = BitmapFactory.decodeFile(path);
                showPhoto(original, photoType);
            }
        });
    }

    /**
     * Each openInputStream call yields its own stream: one is used to compute the decode options
     * and the other to decode. The bitmap is then rotated by the degree ImageUtils reads from the
     * file path, compressed at quality 100 and decoded again. The two intermediate bitmaps are
     * recycled, and only the result is shown. Any exception is printed and no photo is set.
     */
    private void loadPhotoFromUri(final Uri uri, final int photoType) {
        if (uri == null) {
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentResolver res = getContext().getContentResolver();
                    Bitmap original = BitmapFactory.decodeStream(res.openInputStream(uri), null,
                            ImageUtils.getDecodeOptions(res.openInputStream(uri), false));
                    Bitmap rotated = ImageUtils.rotateBitmap(
                            ImageUtils.getRotateDegree(new File(ImageUtils.getPath(getContext(), uri))), original);
                    Bitmap thumb = ImageUtils.decodeBitmap(ImageUtils.compress(rotated, 100));
                    recycleBitmap(original);
                    recycleBitmap(rotated);
                    showPhoto(thumb, photoType);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Skips null and already-recycled bitmaps, so it can be called on either intermediate bitmap
     * without a check.
     */
    private void recycleBitmap(final Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * photoType 1 sets the driver photo and 2 the vehicle photo; any other value is ignored. The
     * ImageView is updated inside the Runnable given to DelayUtils.post, not on the decoding
     * thread.
     */
    private void showPhoto(final Bitmap bitmap, final int photoType) {
        DelayUtils.post(new Runnable() {
            @Override
            public void run() {
                if (photoType == 1) {
                    driverPhoto.setImageBitmap(bitmap);
                } else if (photoType == 2) {
                    vehiclePhoto.setImageBitmap(bitmap);
                }
            }
        });
    }

    private void saveLicenses(UploadLicenseData.DriverLicense license, UploadLicenseData.VehicleLicense vehicleLicense) {
        // Both licences are sent as JSON strings under two separate keys in a single request.
        Map<String, Object> params = new ApiParams.RequestParamsBuilder(this)
                .put("drivingLicenseInfo", JsonUtils.toJson(license))
                .put("vehicleLicenseInfo", JsonUtils.toJson(vehicleLicense)).build();
        ApiService.getInstance().uploadLicenseInfo(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseData>(LicenseEditActivity.this, "正在保存，请稍候...") {
                    @Override
                    protected void onSuccess(BaseData data) {
                        super.onSuccess(data);
                        onSubmitSuccess();
                    }

                    @Override
                    protected void onFailure(int status, String content) {
                        super.onFailure(status, content);
                        // Status -1000 is replaced with a fixed resubmit message; any other
                        // failure shows the server's content.
                        showMessage(status == -1000 ?
                                "提交信息失败，请您重新提交！" : content);
                    }
                });
    }

    private void showMessage(String msg) {
        showToast(msg);
    }

    private void onSubmitSuccess() {
        // If no status is cached, a fresh UserStatusResult is stored under "userState" before both
        // status fields are set to 2.
        if (UserCache.getUserStatus() == null) {
            UserCache.put("userState", new UserStatusData.UserStatusResult());
        }
        UserCache.getUserStatus().vehicleLicnseStatus = 2;
        UserCache.getUserStatus().driverLicnseStatus = 2;

        openActivity(LicenseStateActivity.class);
        // Finishing here removes the edit form, so going back from the state screen doesn't return
        // to it.
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(driverPhoto)) {
            switchTab(1);
        } else if (v.equals(vehiclePhoto)) {
            switchTab(2);
        } else if (v.equals(submitButton)) {
            // The uploaded objects are built from what the fields currently show, not from the
            // loaded licences.
            final UploadLicenseData.DriverLicense license = buildDriverLicense();
            final UploadLicenseData.VehicleLicense vehicleLicense = buildVehicleLicense();
            saveLicenses(license, vehicleLicense);
        } else if (v == titleBar.getLeftImage()) {
            onBackPressed();
        }
    }

    /**
     * Starts from a clone of the loaded licence, or a new one if it is null or cloning throws, and
     * overwrites the ten fields that have views. The copy is edited, not this.vehicleLicense.
     */
    private UploadLicenseData.VehicleLicense buildVehicleLicense() {
        UploadLicenseData.VehicleLicense vehicleLicense;
        try {
            vehicleLicense = this.vehicleLicense != null
                    ? this.vehicleLicense.clone() : new UploadLicenseData.VehicleLicense();
        } catch (CloneNotSupportedException e) {
            vehicleLicense = new UploadLicenseData.VehicleLicense();
        }
        vehicleLicense.carNum = carNumberView.getData();
        vehicleLicense.licenseType = carTypeView.getData();
        vehicleLicense.licenseOwner = ownerView.getData();
        vehicleLicense.address = vehicleAddressView.getData();
        vehicleLicense.useCharacter = usageTypeView.getData();
        vehicleLicense.carBrand = brandView.getData();
        vehicleLicense.licenseVin = verifyIdView.getData();
        vehicleLicense.engineNo = engineView.getData();
        vehicleLicense.registerDate = registerDateView.getData();
        vehicleLicense.issueDate = issueDateView.getData();
        return vehicleLicense;
    }

    /**
     * Built the same way as buildVehicleLicense, on a clone of the loaded driver licence or a new
     * one.
     */
    private UploadLicenseData.DriverLicense buildDriverLicense() {
        UploadLicenseData.DriverLicense license;
        try {
            license = this.driverLicense != null
                    ? this.driverLicense.clone() : new UploadLicenseData.DriverLicense();
        } catch (CloneNotSupportedException ex) {
            license = new UploadLicenseData.DriverLicense();
        }
        license.name = nameView.getData();
        license.licenseNum = idView.getData();
        // Only the exact text "男" becomes 1; any other text, including empty, becomes 2.
        license.gender = "男".equals(genderView.getData()) ? 1 : 2;
        license.nationality = countryView.getData();
        license.address = driverAddressView.getData();
        license.birthDate = birthView.getData();
        license.firstIssueDate = firstCheckDateView.getData();
        license.licenseClass = licenseClassView.getData();
        license.validDateFrom = validFromView.getData();
        license.validDateTo = validToView.getData();
        return license;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page is tracked on every resume, not only on first creation.
        Analytics.trackPage("40000043");
    }
}
