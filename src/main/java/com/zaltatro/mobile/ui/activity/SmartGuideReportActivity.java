/*
 * A map screen for filing a scene report: the map's center marks the spot, and the user may add a
 * photo, a voice recording with speech text, typed text, a report type and, for one scene, a
 * reward. Each finished camera move bounces the center marker, stores the new center in
 * centerLocation and reverse-geocodes it into the address line. Photo and audio files are uploaded
 * as base64 data URIs, and the returned URLs wait in photoUrl and audioUrl until submitReport
 * packs them with the address, scene, type, coins and text into one ReportInfo. Location
 * permission is asked with request code 100 and microphone permission with 101, while TakePhoto's
 * own permission checks run through invoke and onRequestPermissionsResult.
 */
package com.zaltatro.mobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.network.utils.JsonUtils;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.ThreadUtils;
import com.mitador.utils.inject.From;
import com.mitador.utils.inject.Injector;
import com.jalnedor.utilslib.FileUtils;
import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TVideo;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;
import com.zaltatro.map.TextureAMapView;
import com.zaltatro.map.config.GarronexLocation;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiErrorCode;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.enums.ReportType;
import com.zaltatro.mobile.enums.SceneType;
import com.zaltatro.mobile.map.CoordinateUtils;
import com.zaltatro.mobile.map.GarronexTextureMapFragment;
import com.zaltatro.mobile.map.MapBaseActivity;
import com.zaltatro.mobile.model.ReportData;
import com.zaltatro.mobile.model.ReportInfo;
import com.zaltatro.mobile.model.UploadSceneData;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.ui.dialog.RecordDialog;
import com.zaltatro.mobile.ui.view.ReportPanel;
import com.zaltatro.mobile.ui.view.SceneRecorder;
import com.zaltatro.mobile.utils.AudioPlayer;
import com.zaltatro.mobile.utils.FileHelper;
import com.zaltatro.mobile.utils.FileProviderHelper;
import com.zaltatro.mobile.utils.BitmapUtils;
import com.zaltatro.mobile.utils.SystemUtils;
import com.zaltatro.mobile.api.ParamMaps;
import com.zaltatro.mobile.utils.permissiongen.PermissionFail;
import com.zaltatro.mobile.utils.permissiongen.PermissionSuccess;
import com.zaltatro.mobile.utils.permissiongen.PermissionMessages;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequester;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequest;

import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 智导上报中心
 */
public class SmartGuideReportActivity extends MapBaseActivity
    implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener, ReportPanel.OnReportListener,
    TakePhoto.TakeResultListener, InvokeListener {
    /**
     * Key of the Serializable SceneType extra; start puts it and initView casts it back and
     * dereferences it, so any intent opening this screen must carry it.
     */
    public static final String EXTRA_TYPE = "type";

    /**
     * Filled by Injector.inject in onCreate, so these views are null before that call.
     */
    @From(R.id.title_bar) TitleBar titleBar;
    @From(R.id.zdc_id_address) TextView addressText;
    @From(R.id.zdc_id_report_panel) ReportPanel reportPanel;

    TextureAMapView mapView;
    /**
     * invokeParam holds a TakePhoto call that is waiting on a permission, so
     * onRequestPermissionsResult can resume it.
     */
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;

    private SceneType sceneType;
    /**
     * Null until the first camera move finishes; submitReport refuses to send while it is null or
     * fails CoordinateUtils.isValidLocation.
     */
    private LatLonPoint centerLocation;
    /**
     * Null until the map has loaded; animateScreenMarker only logs and skips while it is null.
     */
    private Marker centerMarker;
    private GeocodeSearch geocodeSearch;
    /**
     * Null or empty means no speech text, so submitReport falls back to typed input; a new builder
     * is made per recording and onDeleteAudio sets it back to null.
     */
    private StringBuilder speechBuilder;
    private AudioPlayer audioPlayer;

    /**
     * Set only when an upload returns a non-empty URL; submitReport sends whatever is here and
     * derives the is_voice and is_photo flags from emptiness.
     */
    private String audioUrl;
    private String photoUrl;

    /**
     * Set as soon as recording finishes, before the audio upload answers; onDeleteAudio resets it
     * to 0.
     */
    private int recordDuration;
    /**
     * Starts at 0 and changes only when RewardActivity returns a coins value in onActivityResult.
     */
    private int rewardCoins = 0;

    private AMap aMap;

    public static void start(Context context, SceneType sceneType) {
        Intent intent = new Intent(context, SmartGuideReportActivity.class);
        intent.putExtra(EXTRA_TYPE, sceneType);
        context.startActivity(intent);
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override protected boolean keepLocationActive() {
        return false;
    }

    /**
     * TakePhoto restores its saved state before super.onCreate runs, and Injector.inject must
     * precede initView, which reads titleBar and reportPanel.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        Injector.inject(this);
        initView();
        setZoom(15);

        // The request is made only when location permission is missing; a grant starts location in
        // onPermissionGranted and a denial leaves the screen in onPermissionDenied.
        if (!SystemUtils.hasPermissions(getApplicationContext(), PermissionMessages.PermissionGroups.LOCATION_PERMISSIONS)) {
            PermissionRequester.request(this, 100, PermissionMessages.PermissionGroups.LOCATION_PERMISSIONS);
        }
    }

    /**
     * Runs on every getMapView call, each time making a new GeocodeSearch and setting the map
     * listeners again.
     */
    private void initMap() {
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        aMap = mapView.getMap().getAMap();
        // The camera first jumps to the last known location, and the address line shows that
        // location's stored address until a reverse geocode replaces it.
        LatLng latLng
            = new LatLng(LocationManager2.getLastKnowLocation().getLatitude(),
            LocationManager2.getLastKnowLocation().getLongitude());

        aMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        addressText.setText(LocationManager2.getLastKnowLocation().getAddress());

        // The center marker is added only after the map has loaded, since it is placed from the
        // map's projection of the camera target.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override public void onMapLoaded() {
                addCenterMarker();
            }
        });                                                                          //添加marker;

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override public void onCameraChange(CameraPosition cameraPosition) {

            }

            // Order matters here: the marker bounces, the new camera target becomes
            // centerLocation, and reverseGeocode then reads that fresh value.
            @Override public void onCameraChangeFinish(CameraPosition cameraPosition) {
                animateScreenMarker();
                centerLocation = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
                reverseGeocode();
            }
        });
    }

    /**
     * Makes the marker hop: it translates toward a point 200 screen pixels above itself, and the
     * custom interpolator takes it there only halfway and back down.
     */
    private void animateScreenMarker() {
        if (centerMarker == null) {
            Log.e("ama", "screenMarker is null");
        } else {
            LatLng latLng = centerMarker.getPosition();
            Point point = aMap.getProjection().toScreenLocation(latLng);
            // Screen y grows downward, so subtracting 200 gives the point above the marker.
            point.y -= 200;
            LatLng target = aMap.getProjection().fromScreenLocation(point);
            Animation animation = new TranslateAnimation(target);
            // Worked values: input 0 gives 0, 0.25 gives 0.375, 0.5 gives 0.5 (100 px up), 0.75
            // gives about 0.067 and 1 gives 0, so the marker ends where it started.
            animation.setInterpolator(new Interpolator() {
                @Override public float getInterpolation(float input) {
                    if (input <= 0.5) {
                        return (float) (0.5 - 2 * (0.5 - input) * (0.5 - input));
                    } else {
                        return (float) (0.5 - Math.sqrt((input - 0.5f) * (1.5f - input)));
                    }
                }
            });
            // Duration is in milliseconds.
            animation.setDuration(600);

            centerMarker.setAnimation(animation);
            centerMarker.startAnimation();
        }
    }

    /**
     * 根据地图中心点查询地址
     */
    private void reverseGeocode() {
        // Nothing is queried before the first camera move has set a center.
        if (centerLocation == null) return;
        RegeocodeQuery query = new RegeocodeQuery(centerLocation, 200, GeocodeSearch.AMAP);//第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是gps原生坐标系
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * 响应地理位置的结果
     */
    @Override public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // Failed or empty results are dropped, so the address line keeps its previous text.
        if (i != AMapException.CODE_AMAP_SUCCESS || regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
            return;
        }
        String result = regeocodeResult.getRegeocodeAddress().getFormatAddress();
        addressText.setText(result);
    }

    /**
     * 响应地理编码的结果
     */
    @Override public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }

    /**
     * The marker is pinned to the screen pixel of the camera target with a centered anchor, so it
     * stays at the view center while the map pans under it.
     */
    private void addCenterMarker() {
        LatLng latLng = aMap.getCameraPosition().target;
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);

        centerMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));

        centerMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        // The raised z-index keeps the pin drawn above other markers with a lower z-index.
        centerMarker.setZIndex(1.f);
    }

    private void initView() {
        sceneType = (SceneType) getIntent().getSerializableExtra(EXTRA_TYPE);
        titleBar.setTitle(getString(sceneType.getTextRes()));
        titleBar.getLeftImage().setOnClickListener(this);

        reportPanel.setOnReportListener(this);
        // The reward view stays only for the Succor scene; every other scene hides it.
        if (sceneType != SceneType.Succor) {
            reportPanel.hideRewardView();
        }
        // The report types offered come from the scene passed in the intent.
        reportPanel.setReportTypes(ReportType.getReportTypesByScene(sceneType));
    }

    /**
     * The fragment lookup happens once, but initMap runs on every call.
     */
    @Override protected TextureAMapView getMapView() {
        if (mapView == null) {
            mapView = ((GarronexTextureMapFragment) getSupportFragmentManager().findFragmentById(R.id.zdc_id_location_map)).getMap();
        }
        initMap();
        return mapView;
    }

    @Override public void onLocationChanged(GarronexLocation location) {
        super.onLocationChanged(location);
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Only the camera moves here; centerLocation and the address change through the
        // camera-change listener set in initMap.
        aMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    @Override public void onClick(View v) {
        // Only the title bar's back image is handled, and the click is tracked before leaving.
        if (titleBar.getLeftImage() == v) {
            logReportClick();
            onBackPressed();
        }
    }

    /**
     * The capture result comes back through onActivityResult into TakePhoto, which then calls
     * takeSuccess.
     */
    @Override public void onTakePhoto() {
        FileHelper.configTakePhoto(getTakePhoto());

        Uri imageUri = FileHelper.createImageUri();
        getTakePhoto().onPickFromCapture(imageUri);
    }

    @Override public void takeSuccess(TResult result) {

        // The compressed image path is used: FileHelper.processImage runs on it first, then it is
        // uploaded and previewed in the panel.
        String path = result.getImage().getCompressPath();
        FileHelper.processImage(path);
        uploadPhoto(path);
        reportPanel.setTakePhotoResult(path);
    }

    /**
     * Prefixes the base64 JPEG data with a data URI header, which is what the upload call
     * receives.
     */
    private String toBase64DataUri(Bitmap bitmap) {
        StringBuilder sb = new StringBuilder();
        sb.append("data:image/jpg;base64,");
        sb.append(BitmapUtils.bitmapToBase64(bitmap));
        return sb.toString();
    }

    private void uploadPhoto(String path) {
        // The whole file is decoded into a Bitmap on the calling thread before the request; the
        // network work runs on the io scheduler and callbacks on the main thread.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        String base64 = toBase64DataUri(bitmap);

        Map<String, Object> params
            = new ApiParams.RequestParamsBuilder(this).put("file", base64).build();
        SimpleLog.info(String.valueOf(ParamMaps.getDeviceInfo()));
        ApiService.getInstance()
            .uploadSceneFile(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ApiSubscriber<UploadSceneData>(this, "正在上传图片...") {
                @Override protected void onFailure(int code, String msg) {
                    super.onFailure(code, msg);

                    // On a network error the server message is replaced by null, so
                    // showUploadPhotoError falls back to its generic text.
                    showUploadPhotoError(code == ApiErrorCode.ERROR_NETWORK ? null : msg);
                }

                @Override protected void onSuccess(UploadSceneData response) {
                    super.onSuccess(response);
                    // A successful response without a result or with an empty url still counts as
                    // a failed upload and leaves photoUrl unchanged.
                    if (response.result == null || TextUtils.isEmpty(response.result.url)) {
                        showUploadPhotoError(response.errmsg);
                    } else {
                        setPhotoUrl(response.result.url);
                    }
                }
            });
    }

    private void showUploadPhotoError(String errMsg) {
        ToastHelper.showError(this, TextUtils.isEmpty(errMsg) ? "上传图片失败，请重试！" : errMsg);
    }

    private void setPhotoUrl(String url) {
        photoUrl = url;
    }

    @Override public void takeFail(TResult result, String msg) {
    }

    @Override public void takeCancel() {
    }

    @Override public void takeVideoSuccess(TVideo video) {
    }

    @Override public void browserSuccess(TResult result) {
    }

    /**
     * The photo taking of this screen (TakePhoto's own activity base did this before the screen
     * moved onto map.MapBaseActivity): permission checks go through invoke().
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * WAIT means a permission request is pending, so the call is kept and resumed by
     * PermissionManager.handlePermissionsResult once the user answers.
     */
    @Override public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override public void permissionDenied(String permissionContent) {
        // Denied TakePhoto permissions are routed to takeFail with the permission text.
        takeFail(null, permissionContent);
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto saves its state before the base class does, mirroring the order in onCreate.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override public void onRecordAudio() {
        // The record dialog opens only after this request is granted, through request code 101 in
        // onPermissionGranted.
        PermissionRequester.request(this, 101, PermissionMessages.PermissionGroups.AUDIO_PERMISSIONS);
    }

    private void showRecordDialog() {
        new RecordDialog(this).setCallback(new RecordDialog.RecordCallback() {
            @Override public void onRecordStart() {
                // A fresh builder per recording. Once speech has come back, submitReport uses
                // the speech text instead of the typed input.
                speechBuilder = new StringBuilder();
            }

            @Override public void onRecordStop() {

            }

            // The duration is stored before the upload answers, so it stays set even when the
            // upload fails.
            @Override public void onRecordFinish(int duration, String filePath) {
                recordDuration = duration;
                uploadAudio(filePath, duration);
            }

            @Override public void onRecordFail() {
                ToastHelper.showError(SmartGuideReportActivity.this, "录取失败，请重试");
            }

            @Override public void onSpeechResult(String resultText) {
                // Each segment is appended with a trailing comma: "turn left" then "ahead" give
                // "turn left,ahead,", and submitReport cuts the last comma.
                speechBuilder.append(resultText).append(",");
                SimpleLog.info(resultText);
            }
        }).create().show();
    }

    private void uploadAudio(String filePath, int duration) {
        // The scene type is sent as a string next to the audio data URI, which is empty when the
        // file could not be read.
        Map<String, Object> map
            = new ApiParams.RequestParamsBuilder(this).put("scenarioid", sceneType.getType() + "")
            .put("file", toBase64AudioUri(filePath))
            .build();

        ApiService.getInstance()
            .uploadSceneFile(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ApiSubscriber<UploadSceneData>(this, "正在上传录音...") {
                @Override protected void onSuccess(UploadSceneData response) {
                    super.onSuccess(response);
                    if (response.result == null || TextUtils.isEmpty(response.result.url)) {
                        showUploadAudioError(response.errmsg);
                    } else {
                        // The panel shows the duration with a seconds mark, for example 12 becomes
                        // "12″".
                        reportPanel.showAudio(response.result.url, duration + "″");
                        audioUrl = response.result.url;
                    }
                }

                @Override protected void onFailure(int code, String msg) {
                    super.onFailure(code, msg);
                    // Network errors again fall back to the generic audio message instead of the
                    // server text.
                    showUploadAudioError(code == ApiErrorCode.ERROR_NETWORK ? null : msg);
                }
            });
    }

    private void showUploadAudioError(String errorMsg) {
        ToastHelper.showError(this, TextUtils.isEmpty(errorMsg) ? "上传录音失败，请重试" : errorMsg);
    }

    /**
     * Returns an empty string when FileUtils.readFileBase64 gives null, otherwise a PCM audio data
     * URI.
     */
    private String toBase64AudioUri(String filePath) {

        StringBuilder sb = new StringBuilder();
        String base64 = FileUtils.readFileBase64(new File(filePath));
        if (base64 != null) {
            sb.append("data:audio/pcm;base64,");
            sb.append(base64);
            return sb.toString();
        }
        return "";
    }

    @Override public void onSubmit() {
        submitReport();
    }

    /**
     * 上报
     */
    private void submitReport() {
        // A report is never sent without a usable center point.
        if (centerLocation == null || !CoordinateUtils.isValidLocation(centerLocation.getLatitude(), centerLocation.getLongitude())) {
            ToastHelper.showError(getApplicationContext(), "位置信息不能为空");
            return;
        }
        String intro;
        // Speech text wins over typed input whenever any speech result arrived.
        if (speechBuilder == null || speechBuilder.length() == 0) {
            intro = reportPanel.getInputString();
        } else {
            intro = speechBuilder.toString();
        }
        // Only one trailing comma is removed, which matches the single comma added after each
        // speech segment.
        if (intro.endsWith(",")) {
            intro = intro.substring(0, intro.length() - 1);
        }
        // With no type chosen the report type is sent as an empty string.
        ReportType reportType = reportPanel.getReportType();
        ReportInfo info
            = new ReportInfo(addressText.getText().toString(), sceneType.getType(), reportType != null ? reportType.getType() + "" : "", rewardCoins, photoUrl, audioUrl, recordDuration, intro);
        info.setLat(centerLocation.getLatitude());
        info.setLng(centerLocation.getLongitude());
        int isPhoto = TextUtils.isEmpty(photoUrl) ? 0 : 1;
        int isAudio = TextUtils.isEmpty(audioUrl) ? 0 : 1;
        int isText = TextUtils.isEmpty(intro) ? 0 : 1;
        // Builds the event JSON by hand, with JSONObject.quote escaping the text; a text-only
        // report "road blocked" gives {"reason":"road
        // blocked","is_photo":0,"is_voice":0,"is_words":1}.
        logReportEvent(new StringBuilder("{\"reason\":")
            .append(TextUtils.isEmpty(intro) ? "\"\"" : JSONObject.quote(intro))
            .append(",\"is_photo\":")
            .append(isPhoto)
            .append(",\"is_voice\":")
            .append(isAudio)
            .append(",\"is_words\":")
            .append(isText)
            .append("}")
            .toString());
        Map<String, Object> map
            = new ApiParams.RequestParamsBuilder(this).put("reportInfo", JsonUtils.toJson(info)).build();

        ApiService.getInstance()
            .reportScene(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ApiSubscriber<ReportData>() {
                // On success the screen confirms with a toast and closes.
                @Override protected void onSuccess(ReportData reportData) {
                    super.onSuccess(reportData);

                    Toast.makeText(SmartGuideReportActivity.this, "上报成功", Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override protected void onFailure(int code, String msg) {
                    super.onFailure(code, msg);

                    // Unlike the uploads, network errors here show the server message when one is
                    // present.
                    ToastHelper.showError(SmartGuideReportActivity.this, TextUtils.isEmpty(msg) ? "上报失败，请重试" : msg);
                }
            });
    }

    @Override public void onReward() {
        // The panel's current coins are passed on; the chosen amount returns through
        // onActivityResult.
        RewardActivity.start(this, reportPanel.getOldCoins());
    }

    @Override public void onPlayAudio() {
        // Playback downloads audioUrl again on a background task each time; when the file is read,
        // a new AudioPlayer replaces the previous reference and plays the bytes.
        ThreadUtils.execute(new AudioPlayer.DownloadTask(audioUrl, this, new AudioPlayer.DownloadListener() {
            @Override public void onStart() {
                SimpleLog.info("start download %s", audioUrl);
            }

            @Override public void onError(Exception e) {
                e.printStackTrace();
            }

            @Override public void onProgress(int process) {
                SimpleLog.debug("SmartGuideReportActivity", "download process %d", process);
            }

            @Override public void onComplete(String filePath) {
                SimpleLog.info("downloaded %s", filePath);
                byte[] data = FileProviderHelper.readBytes(filePath);

                if (data != null) {
                    audioPlayer = new AudioPlayer();
                    audioPlayer.play(data);
                }
            }
        }));
    }

    @Override public void onDeleteAudio() {
        // Clearing audioUrl, duration and speech makes submitReport send no audio and use the
        // typed text again; photoUrl is not cleared here.
        audioUrl = "";
        recordDuration = 0;
        speechBuilder = null;
        // The recorder view is reset so both the photo and the audio controls show their take
        // state again.
        reportPanel.sceneRecorder.setPhotoState(SceneRecorder.Photo.Take).setAudioState(SceneRecorder.Audio.Take);
        if (audioPlayer != null && !audioPlayer.isStopped()) {
            audioPlayer.stop();
        }
    }

    @Override protected void onStop() {
        super.onStop();
        // Playback is stopped whenever the screen leaves the foreground.
        if (audioPlayer != null && !audioPlayer.isStopped()) {
            audioPlayer.stop();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto sees every result first; the reward branch then applies only to
        // RewardActivity's request and result codes.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RewardActivity.REQUEST_CODE && resultCode == RewardActivity.RESULT_CODE && data != null) {
            // A missing coins extra gives 0, which is also shown in the panel.
            rewardCoins = data.getIntExtra("coins", 0);
            reportPanel.setRewardCoins(rewardCoins);
        }
    }

    private void logReportClick() {
        // With a report type chosen the click event carries it as source; otherwise it is tracked
        // without pairs.
        if (reportPanel.getReportType() != null) {
            EventTracker.trackPairs(SceneType.getSecondCode(sceneType), "source", String.valueOf(reportPanel.getReportType().getType()));
        } else {
            EventTracker.track(SceneType.getSecondCode(sceneType));
        }
    }

    private void logReportEvent(String source) {
        // The report event uses the scene's third code, with the JSON built in submitReport as its
        // source.
        EventTracker.trackPairs(SceneType.getThirdCode(sceneType), "source", source);
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each result goes to both permission systems: TakePhoto resumes any stored invokeParam,
        // and PermissionRequest dispatches to the annotated methods below.
        PermissionManager.handlePermissionsResult(this, PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults), invokeParam, this);
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess public void onPermissionGranted(int requestCode) {
        // Code 100 starts location and 101 opens the record dialog; any other code is ignored.
        switch (requestCode) {
            case 100:
                startLocation();
                break;
            case 101:
                showRecordDialog();
                break;
        }
    }

    @PermissionFail public void onPermissionDenied(int requestCode, List<String> deniedPermissions) {
        // Only a location denial closes the screen; a denied microphone request just leaves the
        // dialog unopened.
        if (requestCode == 100) onBackPressed();
    }
}
