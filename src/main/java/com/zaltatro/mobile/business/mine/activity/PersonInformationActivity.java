/*
 * Shows the signed-in user's profile and lets the user edit it: avatar, nickname, birthday, sex,
 * city and tags, with links to the address, QR-code and photo screens. Every field edit ends in
 * submitUserInfo, which sends only the field chosen by an UPDATE_* code to the user API. When that
 * call succeeds, updateLocalUserInfo writes the same field into the stored UserInfo and into its
 * row on screen. An avatar goes from the album or the camera to a crop screen, returns as an
 * EventBus PassBitmap event, and is compressed off the main thread. ImageHandler then hands it to
 * uploadAvatar as a base64 data URI. Province and city names are loaded in onCreate and feed the
 * city picker.
 */
package com.zaltatro.mobile.business.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.common.toast.ToastUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.mitador.injector.annotations.From;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.network.RequestOptions2;
import com.mitador.network.dialog.ProgressDialogManager;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.utilslib.PrivacyMasker;
import com.jalnedor.utilslib.ThreadUtils;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.activity.CropActivity;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiHelper;
import com.zaltatro.mobile.api.ApiServices;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDTakePhotoBaseActivity;
import com.zaltatro.mobile.business.mine.region.ProvinceTableDao;
import com.zaltatro.mobile.callback.ActionSheet;
import com.zaltatro.mobile.callback.ImageSelectorDialog;
import com.zaltatro.mobile.commonservice.ImService;
import com.zaltatro.mobile.commonservice.callback.ImCallback;
import com.zaltatro.mobile.c.ResultCallback;
import com.zaltatro.mobile.constants.SexType;
import com.zaltatro.mobile.helper.UserStatusLoader;
import com.zaltatro.mobile.map.model.CityInfo;
import com.zaltatro.mobile.map.model.ProvinceInfo;
import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.model.PassBitmap;
import com.zaltatro.mobile.model.UploadHeadData;
import com.zaltatro.mobile.model.UserInfo;
import com.zaltatro.mobile.scheme.SchemeLauncher;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.utils.BitmapUtils;
import com.zaltatro.mobile.utils.FileUtils;
import com.zaltatro.mobile.utils.TakePhotoUtils;
import com.zaltatro.mobile.utils.permissiongen.PermissionFail;
import com.zaltatro.mobile.utils.permissiongen.PermissionMessages;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequest;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequester;
import com.zaltatro.mobile.utils.permissiongen.PermissionSuccess;
import com.zaltatro.mobile.widget.NamedView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.model.TResult;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PersonInformationActivity extends ZDTakePhotoBaseActivity implements View.OnClickListener {
    private static final String TAG = "PersonInformationActivity";

    /** 头像 */
    public static final int UPDATE_AVATAR = 1;
    /** 昵称 */
    public static final int UPDATE_NICKNAME = 2;
    /** 生日 */
    public static final int UPDATE_BIRTHDAY = 3;
    /** 性别 */
    public static final int UPDATE_SEX = 4;
    /** 城市 */
    public static final int UPDATE_CITY = 5;

    /**
     * The two permission codes go to PermissionRequester and come back in onPermissionSuccess,
     * which uses them to choose between album and camera. REQUEST_TAG marks the tag-manager result
     * and must not collide with the codes checked in onActivityResult: 3000, 3002, 3003 and
     * UPDATE_NICKNAME.
     */
    public static final int REQUEST_ALBUM_PERMISSION = 3004;
    public static final int REQUEST_CAMERA_PERMISSION = 3005;
    private static final int REQUEST_TAG = 10000;

    /**
     * PersonInformationActivity$$ViewInjector assigns these fields directly by name, which is why
     * they are package-visible rather than private.
     */
    @From(R.id.title_bar)
    TitleBar titleBar;
    @From(R.id.zdc_id_avatar)
    NamedView avatar;
    @From(R.id.zdc_id_nickname)
    NamedView nickname;
    @From(R.id.zdc_id_birthday)
    NamedView birthday;
    @From(R.id.zdc_id_phone)
    NamedView phone;
    @From(R.id.zdc_id_common_address)
    NamedView commonAddress;
    @From(R.id.zdc_id_setting_photo)
    NamedView settingPhoto;
    @From(R.id.zdc_id_scan_code)
    NamedView scanCode;
    @From(R.id.zdc_id_sex)
    NamedView sexView;
    @From(R.id.zdc_id_city)
    NamedView cityView;
    @From(R.id.zdc_id_tag)
    NamedView tagView;

    /**
     * Created on first use and reused afterwards, so its select listener is attached only once.
     */
    private TimePickerView birthdayPicker;
    private ImageHandler handler;
    private ProgressDialogManager loader;
    /**
     * Absolute path of the file the camera app was asked to write. onActivityResult reads it back
     * for request 3003.
     */
    private String cameraImagePath;
    /**
     * Last bitmap received from the crop screen; it is recycled in onDestroy.
     */
    private Bitmap avatarBitmap;
    /**
     * The IM callback registered after the last profile edit; removed before the next one is
     * added and in onDestroy, so the service does not keep this activity.
     */
    private ImCallback imCallback;
    /**
     * Built on the first showCityPicker call that finds data ready. Its lists and its initial
     * selection are fixed at that moment.
     */
    OptionsPickerView<String> cityPicker;
    /**
     * Indexes match the ActionSheet choices: showSexPicker maps 0 to SexType.MALE and 1 to
     * SexType.FEMALE.
     */
    private String[] sexNames = {"男", "女"};
    /**
     * Parallel lists filled by loadAddressData: cityNames.get(i) holds the city names of
     * provinces.get(i). This lets picker indexes be mapped back to a CityInfo.
     */
    private ArrayList<String> provinceNames = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
    private List<ProvinceInfo> provinces = new ArrayList<>();

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when context is not an Activity, such as an application context,
     * because starting an activity from a non-activity context without that flag throws.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PersonInformationActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mushroom_mine_activity_person_information);
        initViews();
        // Starts the province load; its listener fills the picker lists when ProvinceTableDao
        // calls back.
        loadAddressData();
        // Registers for PassBitmap events from the crop screen; the registration is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        loader = new ProgressDialogManager();
        // ImageHandler keeps only weak references to the loader and to this activity, so queued
        // messages do not keep the activity alive.
        handler = new ImageHandler(loader, this);
        titleBar.getLeftImage().setOnClickListener(this);
        scanCode.setRightIconVisible(true);

        // The photo-setting row appears only when UserStatusLoader reports isDriveReady.
        if (UserStatusLoader.getInstance().isDriveReady()) {
            settingPhoto.setVisibility(View.VISIBLE);
        } else {
            settingPhoto.setVisibility(View.GONE);
        }

        avatar.setOnClickListener(this);
        nickname.setOnClickListener(this);
        birthday.setOnClickListener(this);
        phone.setOnClickListener(this);
        settingPhoto.setOnClickListener(this);
        phone.setMoreIconVisible(false);
        commonAddress.setOnClickListener(this);
        scanCode.setOnClickListener(this);
        sexView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        tagView.setOnClickListener(this);

        // Shows the cached tags at once; a later result from MyTagManagerActivity replaces them.
        refreshTags(UserSettings.getUserTag());
    }

    private void loadAddressData() {
        ProvinceTableDao.fromContext(getApplicationContext()).loadProvincesWithCities(new ProvinceTableDao.ProvinceListener() {
            @Override public void onLoaded(List<ProvinceInfo> data) {
                SimpleLog.error(TAG, data.toString());
                try {
                    // provinces is replaced, while provinceNames and cityNames are appended to. A
                    // province without cities still gets an empty name list, which keeps the two
                    // name lists aligned by index. Any exception is only printed.
                    provinces = data;
                    if (!data.isEmpty()) {
                        List<CityInfo> cities;
                        for (ProvinceInfo provinceInfo : data) {
                            provinceNames.add(provinceInfo.getProvince());
                            cities = provinceInfo.getCities();
                            ArrayList<String> tempNames = new ArrayList<>();
                            if (!cities.isEmpty()) {
                                for (CityInfo cityInfo : cities) {
                                    tempNames.add(cityInfo.getCityName());
                                }
                            }
                            cityNames.add(tempNames);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override protected void onResume() {
        super.onResume();
        EventTracker.track("400511");
        // Reloads from UserSettings on every resume, so edits made on other screens, such as the
        // nickname editor, show up on return.
        refreshUserInfo();
    }

    /**
     * Fills each row from the stored UserInfo. An empty nickname, birthday or city, or a sex code
     * with no SexType, shows the placeholder text instead. When no user is stored, only the
     * default avatar is set.
     */
    private void refreshUserInfo() {
        UserInfo userInfo = UserSettings.getUserInfo();
        if (userInfo != null) {
            phone.setValue(userInfo.getPhone());
            nickname.setValue(TextUtils.isEmpty(userInfo.getDisplayName()) ? "未填写" : userInfo.getDisplayName());
            birthday.setValue(TextUtils.isEmpty(userInfo.getBirthday()) ? "未填写" : userInfo.getBirthday());
            avatar.setImageSrc(userInfo.getHeadImgurl());
            SexType sexType = SexType.fromType(userInfo.getSex());
            sexView.setValue(sexType != null ? sexType.getDesc() : "未填写");
            cityView.setValue(PrivacyMasker.defaultIfEmpty(userInfo.getCityName(), "未填写"));
        } else {
            avatar.setImageSrc(R.drawable.mushroom_common_default_avatar);
        }
    }

    /**
     * Dispatches by comparing the clicked view with each row by identity. Every branch except the
     * scan-code row and the back arrow logs an analytics event first.
     */
    @Override public void onClick(View v) {
        if (avatar == v) {
            EventTracker.track("40000050");
            showAvatarDialog();
        } else if (nickname == v) {
            EventTracker.track("40000054");
            UserInfo userInfo = UserSettings.getUserInfo();
            // Passes the current nickname to the editor, or null when no user is stored.
            ModifyPersonInformationActivity.start(this, UPDATE_NICKNAME, userInfo != null ? userInfo.getDisplayName() : null);
        } else if (birthday == v) {
            EventTracker.track("40000057");
            showBirthdayPicker();
        } else if (settingPhoto == v) {
            EventTracker.track("40000067");
            // Request code 3000 returns an album pick that onActivityResult sends to cropping as a
            // cover image. The avatar album path uses 3002 instead.
            openAlbum(3000);
        } else if (titleBar.getLeftImage() == v) {
            onBackPressed();
        } else if (commonAddress == v) {
            EventTracker.track("40000060");
            CommonAddressActivity.start(this);
        } else if (scanCode == v) {
            SchemeLauncher.launch(getContext(), "zhidaoauto://phoenix/my_qrcode");
        } else if (sexView == v) {
            EventTracker.track("400532");
            showSexPicker();
        } else if (cityView == v) {
            EventTracker.track("400533");
            showCityPicker();
        } else if (tagView == v) {
            EventTracker.track("400531");
            // 用户标签
            openActivityForResult(MyTagManagerActivity.class, null, REQUEST_TAG);
        }
    }

    /**
     * Album picks (3000 and 3002) pass the picked URI string to CropActivity; a camera result
     * (3003) passes cameraImagePath. The type tag given to the crop screen is what onEvent matches
     * later, and only avatar_album and avatar_camera lead to an upload.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3000 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // 裁剪传Uri
                CropActivity.startCrop(this, data.getDataString(), "cover_album");
            }
        } else if (requestCode == 3002 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // 裁剪传Uri
                CropActivity.startCrop(this, data.getDataString(), "avatar_album");
            }
        } else if (requestCode == 3003 && resultCode == Activity.RESULT_OK) {
            if (cameraImagePath != null) {
                CropActivity.startCrop(this, cameraImagePath, "avatar_camera");
            }
        } else if (requestCode == UPDATE_NICKNAME && resultCode == Activity.RESULT_OK) {
            // The new name goes into a fresh UserInfo with no other fields, because submitUserInfo
            // sends only the field for the given type.
            String info = data.getStringExtra("displayName");
            UserInfo userInfo = new UserInfo();
            userInfo.setDisplayName(info);
            submitUserInfo(userInfo, UPDATE_NICKNAME);
        } else if (requestCode == REQUEST_TAG && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                refreshTags(data.getStringExtra("tag_info"));
            }
        }
    }

    /**
     * Parses a JSON array of objects and joins their tagName values, each followed by a full-width
     * comma, then drops the last comma. For [{"tagName":"A"},{"tagName":"B"}] the buffer is "A，B，"
     * and the row shows "A，B". A blank result, or one of a single character, shows the empty hint.
     * A single tag with no name gives a lone comma, which counts as one character. Empty input
     * leaves the row unchanged, and malformed JSON is only printed.
     */
    public void refreshTags(String tagJson) {
        if (TextUtils.isEmpty(tagJson)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(tagJson);
            JSONObject obj;
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < array.length(); i++) {
                obj = array.optJSONObject(i);
                buffer.append(obj.optString("tagName") + "，");
            }
            if (TextUtils.isEmpty(buffer.toString().trim())
                    || buffer.toString().trim().length() <= 1) {
                tagView.setValue(getString(R.string.mushroom_mine_str_tag_empty_hint));
            } else {
                tagView.setValue(buffer.toString().trim().substring(0, buffer.toString().trim().length() - 1));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showBirthdayPicker() {
        // The same format both formats the picked date and parses the stored one, so birthdays are
        // written and read back as yyyy-MM-dd.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        if (null == birthdayPicker) {
            birthdayPicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
            birthdayPicker.setCyclic(false);
            birthdayPicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override public void onTimeSelect(Date date) {
                    EventTracker.track("40000059");
                    Date now = Calendar.getInstance().getTime();
                    // A date later than now is rejected with a toast, and nothing is sent.
                    if (date != null && date.getTime() > now.getTime()) {
                        ToastUtils.show("请选择正确时间");
                        return;
                    }
                    String dateString = format.format(date);
                    updateBirthday(dateString);
                }
            });
        }
        // The year range runs from 100 years back to the current year: for current year Y it is
        // Y-100 to Y.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -100);
        int min = calendar.get(Calendar.YEAR);
        int max = Calendar.getInstance().get(Calendar.YEAR);
        birthdayPicker.setRange(min, max);

        UserInfo userInfo = UserSettings.getUserInfo();
        if (userInfo != null) {
            String birthday = userInfo.getBirthday();
            // If the stored birthday does not parse, the picker starts at today. With no stored
            // user, the picker keeps whatever time it had before.
            try {
                Date date = format.parse(birthday);
                birthdayPicker.setTime(date);
            } catch (Exception e) {
                birthdayPicker.setTime(new Date());
            }
        }
        birthdayPicker.show();
        birthdayPicker.setOnDismissListener(new OnDismissListener() {
            @Override public void onDismiss(Object o) {
                EventTracker.track("40000058");
            }
        });
    }

    /**
     * Sends nothing when no user is stored or when the picked date equals the stored one.
     */
    private void updateBirthday(String dateString) {
        UserInfo userInfo = UserSettings.getUserInfo();
        if (userInfo != null) {
            String user = userInfo.getBirthday();
            if (TextUtils.equals(user, dateString)) {
                return;
            }
            UserInfo userParam = new UserInfo();
            userParam.setBirthday(dateString);
            submitUserInfo(userParam, UPDATE_BIRTHDAY);
        }
    }

    /**
     * The album and camera choices request the same camera-and-storage permission group; only the
     * request code differs. onPermissionSuccess uses that code to open the album with 3002 or to
     * open the camera.
     */
    private void showAvatarDialog() {
        new ImageSelectorDialog(this).setListener(new ImageSelectorDialog.OnActionListener() {
            @Override public void onAction(int action) {
                if (action == ImageSelectorDialog.ACTION_ALBUM) {
                    PermissionRequester.request(PersonInformationActivity.this,
                            REQUEST_ALBUM_PERMISSION,
                            PermissionMessages.PermissionGroups.CAMERA_STORAGE_PERMISSIONS);
                    EventTracker.track("40000052");
                } else if (action == ImageSelectorDialog.ACTION_TAKE_PHOTO) {
                    PermissionRequester.request(PersonInformationActivity.this,
                            REQUEST_CAMERA_PERMISSION,
                            PermissionMessages.PermissionGroups.CAMERA_STORAGE_PERMISSIONS);
                    EventTracker.track("40000051");
                } else if (action == ImageSelectorDialog.ACTION_CANCEL) {
                    EventTracker.track("40000053");
                }
            }
        }).show();
    }

    /**
     * The chosen label is shown before the request is sent. A failed update therefore leaves it on
     * screen until refreshUserInfo runs again. Any index other than 0 or 1 keeps SexType.UNKNOWN.
     */
    private void showSexPicker() {
        ActionSheet.builder(this).setTitle("取消")
                .setItems(sexNames)
                .setListener(new ActionSheet.OnSelectListener() {
                    @Override
                    public void onSelect(int which) {
                        sexView.setValue(sexNames[which]);
                        int sexType = SexType.UNKNOWN.getType();
                        switch (which) {
                            case 0:
                                sexType = SexType.MALE.getType();
                                break;
                            case 1:
                                sexType = SexType.FEMALE.getType();
                                break;
                        }
                        SimpleLog.info(TAG, "select sex :" + sexType);
                        UserInfo info = new UserInfo();
                        info.setSex(sexType);
                        submitUserInfo(info, UPDATE_SEX);
                    }
                }).show();

    }

    /**
     * If the province lists are not ready, this starts another load and asks the user to retry
     * instead of opening an empty picker.
     */
    private void showCityPicker() {
        if (provinces == null || provinces.isEmpty() ||
                provinceNames == null || provinceNames.isEmpty() ||
                cityNames == null || cityNames.isEmpty()) {
            loadAddressData();
            ToastUtils.show("城市信息初始化失败，请重试");
            return;
        }

        // Built once; later opens reuse it, so the preselected city comes from the stored adCode
        // at first open only.
        if (cityPicker == null) {
            cityPicker = new OptionsPickerView<>(this);

            cityPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // The picker holds only names, so the two wheel indexes are mapped back
                    // through provinces to reach the CityInfo with its adCode. An index error is
                    // caught and reported with a toast.
                    if (provinces != null && !provinces.isEmpty()) {
                        try {
                            String adCode = provinces.get(options1).getCities().get(option2).getAdCode();
                            String cityName = provinces.get(options1).getCities().get(option2).getCityName();

                            UserInfo info = new UserInfo();
                            info.setCityName(cityName);
                            info.setAdCode(adCode);
                            submitUserInfo(info, UPDATE_CITY);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show("设置城市失败，请重试");
                        }
                    }
                }
            });
            cityPicker.setPicker(provinceNames, cityNames, true);
            cityPicker.setCyclic(false);
            // Preselects the city whose adCode equals the stored one. The break leaves only the
            // inner loop. Any exception, such as no stored user, just skips preselection.
            try {
                for (int i = 0; i < provinces.size(); i++) {
                    List<CityInfo> cities = provinces.get(i).getCities();
                    for (int j = 0; j < cities.size(); j++) {
                        if (cities.get(j).getAdCode() != null &&
                                cities.get(j).getAdCode().equals(UserSettings.getUserInfo().getAdCode())) {
                            cityPicker.setSelectOptions(i, j);
                            break;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        cityPicker.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to PermissionRequest; the annotated methods below then act on the
        // request code.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess
    public void onPermissionSuccess(int requestCode) {
        if (requestCode == REQUEST_ALBUM_PERMISSION) {
            openAlbum(3002);
        } else if (requestCode == REQUEST_CAMERA_PERMISSION) {
            openCamera();
        }
    }

    @PermissionFail
    public void onPermissionFail(int requestCode, List<String> list) {
        ToastUtils.show("权限获取失败");
    }

    /**
     * Proceeds only when some app can handle the capture intent. The photo goes to a timestamped
     * .jpg under an images folder on external storage, created if missing, and is passed as a URI
     * from FileUtils. The path is kept for the 3003 result.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/images/" + System.currentTimeMillis() + ".jpg");
            if (!photoFile.getParentFile().exists()) {
                photoFile.getParentFile().mkdirs();
            }
            cameraImagePath = photoFile.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(getApplicationContext(), photoFile));
            startActivityForResult(intent, 3003);
        }
    }

    /**
     * Prefixes the base64 text with a data URI header, so an encoding X becomes
     * data:image/jpg;base64,X.
     */
    private String toBase64DataUri(byte[] buffer) {
        String base64 = BitmapUtils.encodeBase64(buffer);
        return "data:image/jpg;base64," + base64;
    }

    /**
     * Called by ImageHandler with the compressed bytes. The request runs on the io scheduler and
     * its result arrives on the main thread. A null response or a null result is ignored;
     * otherwise the returned URLs are saved as an avatar update.
     */
    public void uploadAvatar(byte[] buffer) {
        String base64 = toBase64DataUri(buffer);
        Map<String, Object> params = new CommonParams.ParamsBuilder(this)
                .put("file", base64)
                .build();

        ApiServices.getPrimaryService().uploadHeadImage(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<UploadHeadData>(RequestOptions2.create(this).setMessage("正在上传图片...")) {
                    @Override
                    protected void onFailure(int ret, String msg) {
                        super.onFailure(ret, msg);
                        showUploadError(msg);
                    }

                    @Override
                    protected void onSuccess(UploadHeadData result) {
                        super.onSuccess(result);
                        if (result == null || result.getResult() == null) {
                            return;
                        }
                        saveAvatarResult(result);
                    }
                });
    }

    private void showUploadError(String msg) {
        if (loader != null) {
            loader.dismiss();
        }
        // Falls back to the app's image-upload error string when the server message is empty.
        ToastUtils.show(TextUtils.isEmpty(msg) ? getString(R.string.mushroom_mine_str_errors_image_upload) : msg);
    }

    /**
     * The upload only returns URLs. They are then sent as a profile update, and the avatar row
     * changes only after that call succeeds.
     */
    private void saveAvatarResult(UploadHeadData data) {
        if (loader != null) {
            loader.dismiss();
        }
        UserInfo info = new UserInfo();
        info.setHeadImgurl(data.getResult().getHeadUrl());
        info.setClearHeadImgUrl(data.getResult().getClearHeadImgUrl());
        submitUserInfo(info, UPDATE_AVATAR);
    }

    /**
     * Builds a JSON object holding only the fields for type and sends it as the userInfo string
     * parameter; an unknown type sends an empty object. On success updateLocalUserInfo applies the
     * same values locally; on failure only a toast appears. A JSONException is only printed, and
     * then nothing is sent.
     */
    private void submitUserInfo(final UserInfo information, final int type) {
        JSONObject userInfo = new JSONObject();
        try {
            switch (type) {
                case UPDATE_AVATAR:
                    userInfo.put("headImgurl", information.getHeadImgurl());
                    userInfo.put("clearHeadImgUrl", information.getClearHeadImgUrl());
                    break;
                case UPDATE_NICKNAME:
                    userInfo.put("displayName", information.getDisplayName());
                    break;
                case UPDATE_BIRTHDAY:
                    userInfo.put("birthday", information.getBirthday());
                    break;
                case UPDATE_SEX:
                    userInfo.put("sex", information.getSex());
                    break;
                case UPDATE_CITY:
                    userInfo.put("adCode", information.getAdCode());
                    userInfo.put("cityName", information.getCityName());
                    break;
            }

            Map<String, Object> params = new CommonParams.ParamsBuilder(this)
                    .put("userInfo", userInfo.toString())
                    .build();
           ApiHelper.getUserApi().updateUserInfo(params)
                   .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(this)) {
                       @Override
                       protected void onFailure(int ret, String msg) {
                           super.onFailure(ret, msg);
                           showModifyError(msg);
                       }
                       @Override
                       protected void onSuccess(BaseData2 result) {
                           super.onSuccess(result);
                           updateLocalUserInfo(information, type);
                       }
                   });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showModifyError(String msg) {
        ToastUtils.show(TextUtils.isEmpty(msg) ? getString(R.string.mushroom_mine_str_error_modify_fail) : msg);
    }

    /**
     * Runs only when a user is stored. It copies the changed fields into that user, updates the
     * row, and saves the user back to UserSettings. It then removes any earlier IM callback before
     * adding a new empty one, so this activity has at most one registered.
     */
    private void updateLocalUserInfo(UserInfo news, int type) {
        UserInfo info = UserSettings.getUserInfo();
        if (info != null) {
            if (type == UPDATE_BIRTHDAY) {
                info.setBirthday(news.getBirthday());
                birthday.setValue(news.getBirthday());
            } else if (type == UPDATE_NICKNAME) {
                info.setDisplayName(news.getDisplayName());
                nickname.setValue(news.getDisplayName());
            } else if (type == UPDATE_AVATAR) {
                info.setHeadImgurl(news.getHeadImgurl());
                avatar.setImageSrc(news.getHeadImgurl());
            } else if (type == UPDATE_SEX) {
                info.setSex(news.getSex());
                SexType sexType = SexType.fromType(news.getSex());
                sexView.setValue(sexType != null ? sexType.getDesc() : "未填写");
            } else if (type == UPDATE_CITY) {
                info.setAdCode(news.getAdCode());
                info.setCityName(news.getCityName());
                cityView.setValue(news.getCityName());
            }
            UserSettings.setUserInfo(info);

            // ARouter may return no ImService; in that case no callback is registered.
            ImService imService = ARouter.getInstance().navigation(ImService.class);
            if (imService != null) {
                if (imCallback != null) {
                    imService.removeCallback(imCallback);
                }
                imCallback = new ImCallback() {
                    @Override
                    public void onResult(int status, String reason) {

                    }

                    @Override
                    public void onConnected() {
                    }
                };
                imService.addCallback(imCallback);
            }
        }

    }

    /**
     * A photo from the base class's take-photo flow uses its compressed path. That path is cached
     * and then cropped as avatar_camera, just like a camera shot.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        String path = result.getImage().getCompressPath();
        TakePhotoUtils.saveCachePath(BaseApp.getAppContext(), path);
        CropActivity.startCrop(this, path, "avatar_camera");
    }

    @Override protected void onDestroy() {
        // Recycles the held bitmap, unregisters from EventBus, and drops queued handler messages
        // so no upload starts after destruction. It also removes the IM callback.
        super.onDestroy();
        if (avatarBitmap != null) {
            avatarBitmap.recycle();
            avatarBitmap = null;
        }
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (imCallback != null) {
            ImService imService = ARouter.getInstance().navigation(ImService.class);
            if (imService != null) {
                imService.removeCallback(imCallback);
            }
        }
    }

    /**
     * Receives the cropped bitmap on the main thread. Only the avatar_album and avatar_camera
     * types are uploaded; other types, such as cover_album, are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PassBitmap bitmap) {
        if (bitmap != null) {
            if (bitmap.getType().equals("avatar_album")) {
                avatarBitmap = bitmap.getBitmap();
                compressAndUpload(avatarBitmap);
            } else if (bitmap.getType().equals("avatar_camera")) {
                avatarBitmap = bitmap.getBitmap();
                compressAndUpload(avatarBitmap);
            }
        }

    }

    /**
     * Compresses off the main thread. The callback posts to ImageHandler: what 0 for failure, 1
     * with the bytes, or 2 with a saved path.
     */
    private void compressAndUpload(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                BitmapUtils.compressBitmap(bitmap, 100, new ResultCallback() {
                    @Override
                    public void onFailed() {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onDataReady(byte[] data) {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = data;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSaved(String path) {
                        Message msg = Message.obtain();
                        msg.what = 2;
                        msg.obj = path;
                        handler.sendMessage(msg);
                    }
                });
            }
        });
    }

    /**
     * Handles compression results on the thread that created it, which is the main thread because
     * initViews runs in onCreate. Each case first dismisses the loader if it still exists. Case 0
     * shows the upload-error toast, 1 passes the bytes to uploadAvatar, and 2 shows the path
     * string as a toast.
     */
    static class ImageHandler extends Handler {
        WeakReference<ProgressDialogManager> loaderRef;
        WeakReference<PersonInformationActivity> activityRef;

        ImageHandler(ProgressDialogManager loader, PersonInformationActivity context) {
            this.loaderRef = new WeakReference<ProgressDialogManager>(loader);
            this.activityRef = new WeakReference<PersonInformationActivity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressDialogManager loader = loaderRef.get();
            PersonInformationActivity activity = activityRef.get();
            switch (msg.what) {
                case 0:
                    if (loader != null) {
                        loader.dismiss();
                    }
                    if (activity != null) {
                        ToastUtils.show(activity.getString(R.string.mushroom_mine_str_errors_image_upload));
                    }
                    break;
                case 1:
                    if (loader != null) {
                        loader.dismiss();
                    }
                    activity.uploadAvatar((byte[]) msg.obj);
                    break;
                case 2:
                    if (loader != null) {
                        loader.dismiss();
                    }
                    ToastUtils.show((String) msg.obj);
                    break;
            }
        }
    }

    /**
     * Lets any app return an image. The request code decides how onActivityResult crops the
     * result: 3000 as a cover, 3002 as an avatar.
     */
    private void openAlbum(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }
}
