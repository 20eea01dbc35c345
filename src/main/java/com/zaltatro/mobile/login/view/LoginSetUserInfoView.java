/*
 * Collects a nickname, gender and uploaded avatar for a newly logged-in account and submits them
 * as the profile-completion step. Typing in the name field, avatar loads and gender taps all feed
 * updateSubmitState, which enables the submit button only while the nickname passes
 * validateNickname. The host supplies the uploaded avatar through setUserImageSrc, and its URLs
 * are later sent with the profile. Submitting posts the data as one JSON string, copies it into
 * the locally stored UserInfo, then moves on with goToPerfectInfo. The back arrow instead clears
 * the session and returns to login.
 */
package com.zaltatro.mobile.login.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.mitador.network.RequestOptions2;
import com.mitador.ui.views.CircleImageView;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.utilslib.CommonUtils;
import com.jalnedor.utilslib.DisplayUtils;
import com.jalnedor.utilslib.ResourcesUtil;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.c.SimpleTextWatcher;
import com.zaltatro.mobile.commonservice.ImService;
import com.zaltatro.mobile.commonservice.callback.ImCallback;
import com.zaltatro.mobile.login.R;
import com.zaltatro.mobile.login.activity.LoginAndRegisterActivity;
import com.zaltatro.mobile.login.model.NickNameLegal;
import com.zaltatro.mobile.login.model.PerfectUserInfo;
import com.zaltatro.mobile.login.net.LoginApiProvider;
import com.zaltatro.mobile.login.session.LoginSession;
import com.zaltatro.mobile.model.UploadHeadData;
import com.zaltatro.mobile.model.UserInfo;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.utils.BitmapUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginSetUserInfoView extends BaseLoginView implements View.OnClickListener {

    private TitleBar titleBar;
    private CircleImageView userImage;
    private EditText userNameEdit;
    private TextView maleDescText;
    private TextView femaleDescText;
    private ImageView maleCheckImage;
    private ImageView femaleCheckImage;
    private TextView submitButton;
    private LinearLayout femaleLayout;
    private LinearLayout maleLayout;

    /**
     * Set while a nickNameLegal request is in flight, and cleared by both its success and failure
     * callbacks.
     */
    private boolean nickNameChecking = false;
    /**
     * Mirrors the name field's focus through its focus listener; gender taps read it to run the
     * server nickname check when focus leaves the name field.
     */
    private boolean nameFocused = false;

    /**
     * Kept in step with the name field by nameWatcher, so this is the value that is validated and
     * submitted.
     */
    private String displayName;
    /**
     * Starts true to match the male option shown as selected, which is also the state resetView
     * restores; it is submitted as sex 1, otherwise as 2.
     */
    private boolean isMale = true;

    /**
     * Both URLs stay null until setUserImageSrc accepts an upload result; JSONObject.put removes a
     * key whose value is null, so until then they are left out of the submitted JSON.
     */
    private String headImgUrl;
    private String clearHeadImgUrl;

    /**
     * Every edit, including the setText("") in resetView, refreshes displayName and re-evaluates
     * the submit button without showing errors.
     */
    private TextWatcher nameWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            super.afterTextChanged(editable);
            displayName = editable.toString();
            updateSubmitState(false);
        }
    };

    public LoginSetUserInfoView(Context context) {
        super(context);
        initView(context);
    }

    public LoginSetUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoginSetUserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this view and routes all taps through onClick; both the gender
     * layouts and their labels are wired, so tapping either one selects that gender.
     */
    private void initView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.mushroom_login_activity_set_userinfo, this, true);
        titleBar = view.findViewById(R.id.title_bar);
        userImage = view.findViewById(R.id.iv_user_image);
        userNameEdit = view.findViewById(R.id.et_user_name);
        maleLayout = view.findViewById(R.id.ll_male_check);
        femaleLayout = view.findViewById(R.id.ll_female_check);
        maleCheckImage = view.findViewById(R.id.iv_bg_male_check);
        femaleCheckImage = view.findViewById(R.id.iv_bg_female_check);
        maleDescText = view.findViewById(R.id.tv_male_desc);
        femaleDescText = view.findViewById(R.id.tv_female_desc);
        submitButton = view.findViewById(R.id.btn_submit);

        userImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
        femaleDescText.setOnClickListener(this);
        maleLayout.setOnClickListener(this);
        maleDescText.setOnClickListener(this);
        titleBar.getLeftImage().setOnClickListener(this);
        userNameEdit.addTextChangedListener(nameWatcher);
        userNameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                nameFocused = hasFocus;
            }
        });
    }

    /**
     * Passing false recomputes the enabled state silently; only an explicit submit tap passes true
     * so that validation messages appear.
     */
    private void updateSubmitState(boolean showError){
        submitButton.setEnabled(checkInput(showError));
    }

    /**
     * Only the nickname is validated here; gender always has a value and the avatar is not
     * required.
     */
    private boolean checkInput(boolean showError){
        if (!validateNickname(displayName, showError)){
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Back arrow: clears the stored session, empties the form, then navigates to the login
        // page.
        if (view.getId() == R.id.iv_title_bar_left){
            LoginSession.clearSession(getContext());
            resetView();
            navigateToLogin();
        } else if (view.getId() == R.id.iv_user_image){
            leaveLoginPage();
        } else if (view.getId() == R.id.btn_submit){
            // Validates again with errors shown, because the button state may lag behind the
            // latest text.
            if (checkInput(true)){
                submitUserInfo();
            }
        } else if (view.getId() == R.id.ll_male_check || view.getId() == R.id.tv_male_desc){
            // If the name field still holds focus, the tap counts as leaving the field, so the
            // nickname is checked with the server before focus moves.
            if (nameFocused){
                checkNickName();
            }
            // An ImageView is not focusable by default; making it focusable lets requestFocus pull
            // focus off the name field, and the focus listener then sets nameFocused to false.
            maleCheckImage.setFocusable(true);
            maleCheckImage.setFocusableInTouchMode(true);
            maleCheckImage.requestFocus();
            updateSubmitState(false);
            // Backgrounds and colours are swapped only when the selection actually changes, so a
            // repeat tap on the chosen gender only moves focus.
            if (!isMale){
                isMale = true;
                maleCheckImage.setBackgroundResource(R.drawable.mushroom_login_ic_user_sex_select);
                maleDescText.setTextColor(getResources().getColor(R.color.mushroom_login_color_353C43));
                femaleCheckImage.setBackgroundResource(R.drawable.mushroom_login_ic_user_sex_unselect);
                femaleDescText.setTextColor(getResources().getColor(R.color.mushroom_login_color_cdd4da));
            }
        } else if (view.getId() == R.id.ll_female_check || view.getId() == R.id.tv_female_desc){
            if (nameFocused){
                checkNickName();
            }
            femaleCheckImage.setFocusable(true);
            femaleCheckImage.setFocusableInTouchMode(true);
            femaleCheckImage.requestFocus();
            updateSubmitState(false);
            // Mirror of the male branch: swaps the styles only when the selection moves from male
            // to female.
            if (isMale){
                isMale = false;
                femaleCheckImage.setBackgroundResource(R.drawable.mushroom_login_ic_user_sex_select);
                femaleDescText.setTextColor(getResources().getColor(R.color.mushroom_login_color_353C43));
                maleCheckImage.setBackgroundResource(R.drawable.mushroom_login_ic_user_sex_unselect);
                maleDescText.setTextColor(getResources().getColor(R.color.mushroom_login_color_cdd4da));
            }
        }
    }

    /**
     * 重置UI
     */
    public void resetView(){
        // Each widget is null-checked, so the reset touches only views that exist; clearing the
        // text also fires nameWatcher, which sets displayName to an empty string.
        if (userImage != null){
            userImage.setImageResource(R.drawable.mushroom_login_set_userinfo_upload_image_bg);
        }
        if (userNameEdit != null){
            userNameEdit.setText("");
        }
        isMale = true;
        if (maleCheckImage != null && maleDescText != null
            && femaleCheckImage != null && femaleDescText != null){
            maleCheckImage.setBackgroundResource(R.drawable.mushroom_login_ic_user_sex_select);
            maleDescText.setTextColor(getResources().getColor(R.color.mushroom_login_color_353C43));
            femaleCheckImage.setBackgroundResource(R.drawable.mushroom_login_ic_user_sex_unselect);
            femaleDescText.setTextColor(getResources().getColor(R.color.mushroom_login_color_cdd4da));
        }
        // Disabling the button explicitly after the text reset leaves it off regardless of what
        // nameWatcher computed.
        if (submitButton != null){
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.btn_corner_selector);
        }
    }

    /**
     * Builds the profile JSON and sends it as the single "userInfo" parameter alongside the common
     * parameters. The request runs on the IO scheduler, its callbacks run on the main thread, and
     * a progress message is shown meanwhile.
     */
    private void submitUserInfo(){
        JSONObject userInfoObj = new JSONObject();
        try {
            userInfoObj.put("displayName", displayName);
            // Gender is encoded as 1 for male and 2 for female; saveUserInfo uses the same
            // mapping.
            userInfoObj.put("sex", isMale ? 1 : 2);
            userInfoObj.put("perfectFlag", 2);//后台需要完善信息的字段
            userInfoObj.put("userId", UserSettings.getUserId());
            userInfoObj.put("headImgurl", headImgUrl);
            userInfoObj.put("clearHeadImgUrl", clearHeadImgUrl);
        } catch (JSONException e){
            e.printStackTrace();
        }
        Map<String, Object> params = new CommonParams.ParamsBuilder(getContext())
            .put("userInfo", userInfoObj.toString())
            .build();
        LoginApiProvider.getApi()
            .perfectUserInfo(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ResultSubscriber<PerfectUserInfo>(
                RequestOptions2.create(getContext()).setMessage("完善用户信息中...")) {
                @Override
                protected void onSuccess(PerfectUserInfo result) {
                    super.onSuccess(result);
                    // Local state is updated before navigating, so the next screen reads the
                    // submitted name, avatar, gender and perfectFlag 2.
                    saveUserInfo();
                    goToPerfectInfo();
                }

                @Override
                protected void onFailure(int code, String msg) {
                    super.onFailure(code, msg);
                    // Shows the server's message when there is one, and falls back to the generic
                    // login-failure string when it is empty.
                    showToast(TextUtils.isEmpty(msg) ?
                        ResourcesUtil.getString(getContext(), R.string.mushroom_login_login_fail)
                        : msg);
                }
            });
    }

    /**
     * Copies the submitted values onto the stored UserInfo and writes it back; nothing is saved
     * when no UserInfo is stored. The ImService is looked up through ARouter and used only if that
     * lookup returns one.
     */
    private void saveUserInfo(){
        UserInfo userInfo = UserSettings.getUserInfo();
        if (userInfo != null){
            userInfo.setHeadImgurl(headImgUrl);
            userInfo.setDisplayName(displayName);
            userInfo.setSex(isMale ? 1 : 2);
            userInfo.setPerfectFlag(2);
            UserSettings.setUserInfo(userInfo);
            ImService imService = ARouter.getInstance().navigation(ImService.class);
            if (imService != null){
                imService.addCallback(new ImCallback() {
                    @Override
                    public void onConnected() {

                    }

                    @Override
                    public void onResult(int owner, String msg) {

                    }
                });
            }
        }
    }

    /**
     * Skips the request only when local validation fails and no check is in flight.
     * validateNickname is called with errors shown, so a bad name is reported locally first. A
     * server rejection clears the flag and shows the server's message, or a default nickname error
     * if that message is empty.
     */
    private void checkNickName(){
        if (!validateNickname(displayName, true) && !nickNameChecking){
            return;
        }
        nickNameChecking = true;
        Map<String, Object> params = new CommonParams.ParamsBuilder(getContext())
            .put("nickName", displayName)
            .build();
        LoginApiProvider.getApi()
            .nickNameLegal(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ResultSubscriber<NickNameLegal>(
                RequestOptions2.create(getContext())) {
                @Override
                protected void onSuccess(NickNameLegal result) {
                    super.onSuccess(result);
                    nickNameChecking = false;
                }

                @Override
                protected void onFailure(int code, String msg) {
                    super.onFailure(code, msg);
                    nickNameChecking = false;
                    showToast(TextUtils.isEmpty(msg) ?
                        ResourcesUtil.getString(getContext(), R.string.mushroom_login_nick_name_error)
                        : msg);
                }
            });
    }

    /**
     * 显示图片
     */
    public void setUserImageSrc(UploadHeadData data){
        // Both the display URL and the clear URL must be present; otherwise the call is ignored
        // and any earlier values are kept.
        if (data == null
            || data.getResult() == null
            || TextUtils.isEmpty(data.getResult().getHeadUrl())
            || TextUtils.isEmpty(data.getResult().getClearHeadImgUrl())){
            return;
        }
        headImgUrl = data.getResult().getHeadUrl();
        clearHeadImgUrl = data.getResult().getClearHeadImgUrl();
        // On a failed load Glide shows the placeholder as the error image, because onLoadFailed
        // returns false and leaves the failure to Glide.
        Glide.with(getContext())
            .setDefaultRequestOptions(new RequestOptions()
                .centerCrop()
                .error(R.drawable.mushroom_login_set_userinfo_upload_image_bg))
            .asBitmap()
            .listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                // Returning true tells Glide the listener has handled the bitmap, so the target is
                // not updated and only the rounded copy is displayed, using a 2 dp radius
                // converted to pixels.
                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    Bitmap bitmap = BitmapUtils.applyCornerRadius(resource,
                        DisplayUtils.dp2px(AppEnvironment.getAppContext(), 2.0F));
                    userImage.setImageBitmap(bitmap);
                    // Re-evaluates the submit button once the avatar appears.
                    updateSubmitState(false);
                    return true;
                }
            }).load(headImgUrl).into(userImage);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On ACTION_DOWN outside the name field, the submit button and the back arrow, the
        // keyboard is hidden through the host activity. The event goes to super in every case, so
        // taps still reach the child views.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            if (!CommonUtils.isTouchInView(event, userNameEdit) &&
                !CommonUtils.isTouchInView(event, submitButton) &&
                !CommonUtils.isTouchInView(event, titleBar.getLeftImage()) &&
                getContext() instanceof LoginAndRegisterActivity){
                ((LoginAndRegisterActivity)getContext()).hideInputMethod(userNameEdit);
            }
            return super.dispatchTouchEvent(event);
        } else {
            return super.dispatchTouchEvent(event);
        }
    }
}
