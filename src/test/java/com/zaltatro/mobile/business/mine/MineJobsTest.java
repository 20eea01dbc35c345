package com.zaltatro.mobile.business.mine;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.mitador.ui.views.TitleBar;
import com.mitador.web.WebViewModel;
import com.zaltatro.mobile.NewProcess;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiServices;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.business.MainActivity;
import com.zaltatro.mobile.business.carbutler.activity.RescueActivity;
import com.zaltatro.mobile.business.carbutler.widget.PlateConfirmDialog;
import com.zaltatro.mobile.business.mine.activity.SettingActivity;
import com.zaltatro.mobile.carlife.bind.activity.IdCardInfoActivity;
import com.zaltatro.mobile.helper.UserInfoManager;
import com.zaltatro.mobile.model.vipcenter.VipCenterData;
import com.zaltatro.mobile.model.vipcenter.VipStatusData;
import com.zaltatro.mobile.scheme.SchemeLauncher;
import com.zaltatro.mobile.socket.SocketMessageDispatcher;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.widget.NamedView;
import com.zaltatro.mobile.webview.WebViewClientActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import standin.server.StandIn;

/**
 * The personal centre's, VIP and car-butler jobs from the app's start: a new process of the app
 * with the privacy policy agreed, a signed-in user and the main screen up; each page is reached by
 * a tap on the personal tab, or by the zhidaoauto:// route the app's links use.
 */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    /** One sign-in per user: a new sign-in would end the sessions the earlier tests left open. */
    private static final Map<String, String> TOKENS = new HashMap<>();

    private final Application app = RuntimeEnvironment.getApplication();
    private final NewProcess process = new NewProcess();
    private StandIn server;
    private MainActivity main;

    /** Starts the app of a user of this phone who signed in before, as far as the main screen. */
    private void startAs(String phone) throws Exception {
        server = ServerCalls.start();
        process.start(app);
        UserSettings.acceptPrivacyPolicy();
        app.onCreate();
        UserSettings.setUserToken(TOKENS.computeIfAbsent(phone, server::signIn));
        boolean[] loaded = new boolean[1];
        new UserInfoManager().fetchUserInfo(new UserInfoManager.UserInfoCallback() {
            @Override
            public void onSuccess() {
                loaded[0] = true;
            }

            @Override
            public void onFailure() {
            }
        });
        until(() -> loaded[0]);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The long connection closes, as on logout, so a later sign-in does not reach it as "logged in elsewhere". */
    @After
    public void endProcess() throws Exception {
        SocketMessageDispatcher.getInstance().stop();
        process.end();
    }

    /** Builds the activity the app started last (the system's part). */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T next() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = nextIntent();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        T page = (T) Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private Intent nextIntent() {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && MainActivity.class.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** Follows a link of the app's own scheme, as a web page, push or the app's data hands it on. */
    private <T extends Activity> T route(String page) throws Exception {
        SchemeLauncher.launch(app, "zhidaoauto://phoenix/" + page);
        return next();
    }

    /** The personal tab, shown. */
    private View mine() {
        ((BottomNavigationView) main.findViewById(R.id.bnv_bar)).setSelectedItemId(R.id.nav_item_personal);
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.rv_function_list).getRootView();
    }

    /** Taps a view of the personal tab (it ignores a tap within 500 ms of the last one). */
    private void tap(View view) throws InterruptedException {
        Thread.sleep(600);
        view.performClick();
    }

    /** Taps row `index` of the personal tab's list. */
    private void tapRow(int index) throws InterruptedException {
        RecyclerView rows = mine().findViewById(R.id.rv_function_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 4000);
        tap(rows.findViewHolderForAdapterPosition(index).itemView);
    }

    /** The address of the web page the app opened last. */
    private String webPage() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = nextIntent();
        assertEquals(WebViewClientActivity.class.getName(), intent.getComponent().getClassName());
        return ((WebViewModel) intent.getSerializableExtra("web_view_model")).url;
    }

    private static int items(Activity page, int id) {
        RecyclerView list = page.findViewById(id);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void personalTabShowsTheUserFromTheServer() throws Exception {
        startAs("13800000005");
        TextView name = mine().findViewById(R.id.tv_user_name);
        until(() -> "会员车友".contentEquals(name.getText()));
        assertEquals("会员车友", name.getText().toString());
    }

    /** The head card opens the profile; the nickname page refuses a long name and hands back a short one. */
    @Test
    public void profileNicknameIsSavedOnTheServer() throws Exception {
        startAs("13800000006");
        tap(mine().findViewById(R.id.sl_shadow_head));
        Activity page = next();
        NamedView nickname = page.findViewById(R.id.zdc_id_nickname);
        assertEquals("车主小张", nickname.getValue());
        nickname.performClick();
        Activity modify = next();
        EditText box = modify.findViewById(R.id.zdc_id_text_box);
        TextView save = ((TitleBar) modify.findViewById(R.id.title_bar)).getRightTextView();
        box.setText("一个太长太长的新昵称呀");
        save.performClick();
        assertFalse(modify.isFinishing());
        box.setText("小张开车");
        save.performClick();
        assertTrue(modify.isFinishing());
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent,
                shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        until(() -> "小张开车".equals(nickname.getValue()));
        assertEquals("小张开车", server.user("10006").get("displayName").getAsString());
        assertEquals("小张开车", UserSettings.getUserInfo().getDisplayName());
    }

    @Test
    public void myCarListsTheServiceMenu() throws Exception {
        startAs("13800000006");
        assertEquals(3, items(route("mycar"), R.id.zd_id_car_life_custom_rv));
    }

    /** The real-name row of a user whose name is verified opens the ID card page, name and number masked. */
    @Test
    public void realNameRowShowsTheVerifiedIdCardMasked() throws Exception {
        startAs("13800000006");
        until(() -> UserSettings.getUserCarStatus() != 0); // the main screen has the user's car unit
        tapRow(8);
        Intent[] page = new Intent[1];
        until(() -> (page[0] = nextIntent()) != null);
        assertEquals(IdCardInfoActivity.class.getName(), page[0].getComponent().getClassName());
        Activity card = Robolectric.buildActivity(IdCardInfoActivity.class, page[0]).setup().get();
        TextView name = card.findViewById(R.id.tv_name_value);
        until(() -> name.length() > 0);
        assertEquals("张*", name.getText().toString());
        assertEquals("110***********002X", ((TextView) card.findViewById(R.id.tv_idcard_number_value)).getText().toString());
    }

    /** The coupon row lists coupons by state in three tabs; the order row lists orders, and paying opens the payment page. */
    @Test
    public void couponsAndOrdersAreListedFromTheirRows() throws Exception {
        startAs("13800000006");
        tapRow(2);
        Activity coupons = next();
        assertEquals(2, items(coupons, R.id.swipe_target));
        assertEquals(3, ((ViewPager) coupons.findViewById(R.id.zd_id_coupon_viewpager)).getAdapter().getCount());

        tapRow(3);
        Activity orders = next();
        RecyclerView list = orders.findViewById(R.id.swipe_target);
        assertEquals(2, items(orders, R.id.swipe_target));
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.zd_id_order_pay).performClick();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(webPage().endsWith("/app/pay/cashier?orderId=D20260001"));
    }

    /** Daily sign-in from its row: the day is signed once on the server and the reward dialog shows. */
    @Test
    public void dailySignInIsKeptAndShowsTheReward() throws Exception {
        startAs("13800000006");
        int coins = server.user("10006").get("coins").getAsInt();
        tapRow(6);
        until(() -> main.getSupportFragmentManager().findFragmentByTag("SignedDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SignedDialogFragment");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, ((RecyclerView) dialog.getView().findViewById(R.id.signed_recycler_view)).getAdapter().getItemCount());
        assertEquals(coins + 5, server.user("10006").get("coins").getAsInt());
        assertTrue(server.user("10006").has("lastSignIn"));
    }

    /** The feedback row: an empty text is not sent, a text is, and the page closes once the server takes it. */
    @Test
    public void feedbackIsSentFromItsRow() throws Exception {
        startAs("13800000006");
        tapRow(11);
        Activity page = next();
        page.findViewById(R.id.zdc_id_feedback_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        ((EditText) page.findViewById(R.id.zdc_id_feedback_et)).setText("导航声音太小");
        page.findViewById(R.id.zdc_id_feedback_commit).performClick();
        until(page::isFinishing);
        assertTrue(page.isFinishing());
    }

    /**
     * The settings button starts the settings page. The page itself does not open: its onCreate
     * reads the photo cache folders (TakePhotoUtils.getCachePaths), whose key goes through
     * CacheSizeCalculator.CacheStore.computeDigest, and that asks for a MessageDigest named by an
     * empty string (blanked in the first commit), so every step on it (settings, log out) waits.
     */
    @Test
    public void settingsButtonStartsTheSettingsPage() throws Exception {
        startAs("13800000006");
        tap(mine().findViewById(R.id.ll_title_bar_setting));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SettingActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void vipCentreSellsTheCardAndOpensItsServices() throws Exception {
        startAs("13800000006");
        Activity centre = route("vip_center");
        TextView buy = centre.findViewById(R.id.mushroom_vip_id_buy_small_button);
        until(() -> buy.getText().length() > 0);
        assertTrue(buy.getText().toString().contains("开通黄金会员年卡"));
        centre.findViewById(R.id.mushroom_vip_id_buy_button).performClick();
        assertTrue(webPage().endsWith("ConfirmOrder?spuId=401&skuId=4011&priceId=4111"));
    }

    /** The VIP cards read from the server can be handed on whole, as an extra or a saved state takes them. */
    @Test
    public void vipCardsFromTheServerCanBeSerialized() throws Exception {
        startAs("13800000006");
        VipCenterData data = ServerCalls.call(ApiServices.getAccountService()
                .getVipInfoList(new CommonParams.ParamsBuilder(app).build())).data;
        assertFalse(data.result.vipInfoList.isEmpty());
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(data.result);
    }

    /** The VIP notice, as the server sends it with its content, can be handed on whole too. */
    @Test
    public void vipNoticeWithItsContentCanBeSerialized() throws Exception {
        process.start(app);
        VipStatusData data = new Gson().fromJson("{\"errno\":0,\"result\":{\"vipFlag\":1,"
                + "\"vipNotifyMsgContentVO\":{\"mainContent\":\"黄金会员\",\"jumpUrl\":\"zhidaoauto://phoenix/vip\"}}}",
                VipStatusData.class);
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(data.result);
    }

    @Test
    public void vipServicesSendANonMemberToTheOrderPage() throws Exception {
        startAs("13800000006");
        Activity page = route("vip_services_detail?page=洗车&vipType=gold&skuId=4011");
        TextView action = page.findViewById(R.id.mushroom_vip_id_service_introduce_action_button);
        until(() -> action.getText().length() > 0);
        action.performClick();
        assertTrue(webPage().endsWith("ConfirmOrder?spuId=401&skuId=4011&priceId=4111"));
    }

    @Test
    public void memberRightCouponsAreShownToMembersOnly() throws Exception {
        startAs("13800000005");
        Activity page = route("member_right_ticket?vipType=gold");
        ViewPager pager = page.findViewById(R.id.zd_member_benefits_vp);
        until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void rescueIsBoughtWithThePlateOnTheOrderPage() throws Exception {
        startAs("13800000006");
        RescueActivity page = route("rescue_info_page?adCode=110100");
        TextView price = page.findViewById(R.id.rescue_to_buy);
        until(() -> price.getText().toString().endsWith("99"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rescue_to_buy_container).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rescue_save_have_buy_state_container).getVisibility());
        page.showPlateConfirm("京A12345");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(webPage().endsWith("?spuId=501&skuId=5011&priceId=5111&remark={\"carLicense\":\"京A12345\"}"));
    }

    /** The plate dialog is open when the phone turns: the page comes back without a dialog whose confirm does nothing. */
    @Test
    public void plateDialogDoesNotComeBackDeadAfterARotation() throws Exception {
        startAs("13800000006");
        SchemeLauncher.launch(app, "zhidaoauto://phoenix/rescue_info_page?adCode=110100");
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<RescueActivity> page = Robolectric.buildActivity(RescueActivity.class, nextIntent()).setup();
        TextView price = page.get().findViewById(R.id.rescue_to_buy);
        until(() -> price.getText().toString().endsWith("99"));
        price.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.get().getSupportFragmentManager().findFragmentByTag("dialog") instanceof PlateConfirmDialog);
        page.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.get().getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void diagnosisListsTheFindingsOfTheCar() throws Exception {
        startAs("13800000006");
        assertEquals(2, items(route("diagnostic_analysis"), R.id.mushroom_diagmostic_analysis_recycler));
    }

    /** Another user's fuel page shows the week and scrolls its content (which then stops at a blank colour: README). */
    @Test
    public void anotherUsersFuelConsumptionIsShown() throws Exception {
        startAs("13800000005");
        Activity page = route("oil_consumption?userId=10006&sn=ZT20230006");
        TextView week = page.findViewById(R.id.mushroom_carbutler_oil_consumption_tv);
        until(() -> week.getText().length() > 0);
        assertEquals("1.2", week.getText().toString());
        assertEquals(page.getString(R.string.mushroom_carbutler_ta_oil_consumption),
                ((TextView) page.findViewById(R.id.tv_title_bar_text)).getText().toString());
        View scroll = page.findViewById(R.id.mushroom_nested_scroll);
        // A screen shorter than the page's cards, so that there is something to scroll.
        scroll.getRootView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        scroll.getRootView().layout(0, 0, 480, 500);
        assertTrue(scroll.canScrollVertically(1));
    }

    /** Another user's fuel page counts that user's praises (one, from this user), not the viewer's own. */
    @Test
    public void anotherUsersFuelPageShowsTheirPraiseCount() throws Exception {
        startAs("13800000005");
        Activity page = route("oil_consumption?userId=10006&sn=ZT20230006");
        TextView praised = page.findViewById(R.id.mushroom_carbutler_praise_ta_tv);
        until(() -> praised.getText().length() > 0);
        assertEquals(page.getString(R.string.mushroom_carbutler_ta_praise, "1"), praised.getText().toString());
    }

    /**
     * With ten praises the fuel page offers all of them: its praise list names each one who praised,
     * and a pull-up that finds no more keeps the list shown.
     */
    @Test
    public void praiseListOfTheFuelPageNamesWhoPraised() throws Exception {
        startAs("13800000005");
        for (int i = 1; i <= 9; i++) {
            server.signUp("1390000040" + i);
            UserSettings.setUserToken(TOKENS.computeIfAbsent("1390000040" + i, server::signIn));
            ServerCalls.call(com.zaltatro.mobile.api.ApiServices.getAccountService().likePoint(
                    new com.zaltatro.mobile.api.CommonParams.ParamsBuilder(app).put("pointSn", "ZT20230006").build()));
        }
        UserSettings.setUserToken(TOKENS.get("13800000005"));
        Activity page = route("oil_consumption?userId=10006&sn=ZT20230006");
        View more = page.findViewById(R.id.mushroom_more_layout);
        until(() -> more.getVisibility() == View.VISIBLE);
        more.performClick();
        Activity praises = next();
        assertEquals(10, items(praises, R.id.mushroom_praise_recycler));
        View root = praises.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        View list = praises.findViewById(R.id.refresh_layout);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {900, 700, 300, 300};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(0, i * 16L, actions[i], 240, ys[i], 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
        ServerCalls.settle();
        assertEquals(View.VISIBLE, praises.findViewById(R.id.washcar_refresh_container).getVisibility());
        assertEquals(10, items(praises, R.id.mushroom_praise_recycler));
    }

    /** The profile's tag row: a tag picked on the tag page is kept by the server and shown on the row. */
    @Test
    public void profileTagsArePickedAndKept() throws Exception {
        startAs("13800000006");
        tap(mine().findViewById(R.id.sl_shadow_head));
        Activity profile = next();
        profile.findViewById(R.id.zdc_id_tag).performClick();
        Activity tags = next();
        until(() -> tapText(tags.getWindow().getDecorView(), "摄影"));
        ((TitleBar) tags.findViewById(R.id.title_bar)).getRightTextView().performClick();
        until(tags::isFinishing);
        assertTrue(server.user("10006").getAsJsonArray("tags").toString().contains("\"tagId\":\"13\""));
        Map<String, Object> unknown = new com.zaltatro.mobile.api.CommonParams.ParamsBuilder(app).put("userTag", "[{\"tagId\":\"99\"}]").build();
        assertEquals(100400, ServerCalls.call(com.zaltatro.mobile.api.ApiServices.getPrimaryService().modifyUserTag(unknown)).errno);
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
                shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertTrue(((NamedView) profile.findViewById(R.id.zdc_id_tag)).getValue().contains("摄影"));
    }

    /** The profile's cover row: a gallery photo is cropped and kept by the server as the user's cover. */
    @Test
    public void profileCoverIsCroppedAndUploaded() throws Exception {
        startAs("13800000010");
        tap(mine().findViewById(R.id.sl_shadow_head));
        Activity profile = next();
        profile.findViewById(R.id.zdc_id_setting_photo).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        java.io.File photo = new java.io.File(profile.getCacheDir(), "cover.jpg");
        try (java.io.FileOutputStream os = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(370, 278, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, os);
        }
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        Activity crop = next();
        com.drarono.cropper.CropImageView cropper = crop.findViewById(R.id.zd_id_crop_image);
        until(() -> cropper.getCroppedBitmap(false) != null);
        crop.findViewById(R.id.zd_id_crop_sure).performClick();
        until(() -> server.user("10010").has("coverPhoto"));
        assertTrue(server.user("10010").get("coverPhoto").getAsString().startsWith("data:image/jpg;base64,"));
    }

    /** Lays the window out and taps the control that shows this text; false while none shows it. */
    private static boolean tapText(View root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        View found = find(root, text);
        while (found != null && !found.isClickable()) {
            found = found.getParent() instanceof View ? (View) found.getParent() : null;
        }
        return found != null && found.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** While driving, the social map shows the share the server keeps; a tap ends it, and the next tap shares the car's position again. */
    @Test
    public void carPositionIsSharedFromTheSocialMap() throws Exception {
        startAs("13800000010");
        until(() -> UserSettings.getUserCarStatus() != 0); // the main screen has the user's car unit
        okhttp3.RequestBody unit = new com.zaltatro.mobile.api.CommonParams.ParamsBuilder(app).put("sn", UserSettings.getSn()).toJsonBody();
        ServerCalls.call(com.zaltatro.mobile.api.ApiServices.getPrimaryService().addPositionShare(unit)); // shared earlier
        Activity map = route("map_interaction");
        android.widget.ImageView share = map.findViewById(R.id.car_bulter_share_address);
        android.graphics.drawable.Drawable.ConstantState open =
                map.getDrawable(R.drawable.mushroom_motocade_share_address_open).getConstantState();
        until(() -> share.isShown() && share.getDrawable().getConstantState() == open); // the page reads the state
        share.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        until(() -> share.getDrawable().getConstantState() != open);
        assertEquals(0, server.user("10010").getAsJsonObject("positionShare").get("open_status").getAsInt());
        share.performClick();
        until(() -> share.getDrawable().getConstantState() == open); // the button shows sharing
        assertEquals(1, server.user("10010").getAsJsonObject("positionShare").get("open_status").getAsInt());
    }
}
