package com.zaltatro.mobile.business.mine;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalnedor.utilslib.ActivityLifecycleManager;
import com.jalnedor.utilslib.ActivityStack;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mitador.web.WebViewModel;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.business.MainActivity;
import com.zaltatro.mobile.business.carbutler.activity.RescueActivity;
import com.zaltatro.mobile.business.mine.activity.ModifyPersonInformationActivity;
import com.zaltatro.mobile.helper.UserInfoManager;
import com.zaltatro.mobile.scheme.base.SchemeHandler;
import com.zaltatro.mobile.scheme.carbutler.DiagnosticSchemeHandler;
import com.zaltatro.mobile.scheme.carbutler.MyOilConsumptionSchemeHandler;
import com.zaltatro.mobile.scheme.carbutler.RescueSchemeHandler;
import com.zaltatro.mobile.scheme.mine.CouponScheme;
import com.zaltatro.mobile.scheme.mine.MyCarScheme;
import com.zaltatro.mobile.scheme.mine.PersonInfoScheme;
import com.zaltatro.mobile.scheme.vip.VipBenefitsScheme;
import com.zaltatro.mobile.scheme.vip.VipCenterScheme;
import com.zaltatro.mobile.scheme.vip.VipServicesScheme;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.widget.NamedView;
import com.zaltatro.mobile.webview.WebViewClientActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandIn;

/**
 * The personal centre's, VIP and car-butler jobs, from the app's start: the user agrees to the
 * privacy policy (the splash then runs BaseApp.initAll), signs in, the main screen is up, and each
 * page is opened by the scheme handler its route key names, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    /** One sign-in per user: a new sign-in would end the sessions the earlier tests left open. */
    private static final Map<String, String> TOKENS = new HashMap<>();

    private StandIn server;
    private Application app;
    /** the app the lifecycle hub was bound to before, and the activities this test started */
    private Object hubBefore;
    private final List<Activity> started = new ArrayList<>();

    /** Starts the app of a user of this phone who signed in before, as far as the main screen. */
    private void startAs(String phone) throws Exception {
        server = ServerCalls.start();
        app = RuntimeEnvironment.getApplication();
        // The lifecycle hub is a process-wide singleton, bound to the first app of the test JVM;
        // each test's app is a new process, so it is bound to this one (as BaseApp's start does).
        hubBefore = hub().get(ActivityLifecycleManager.getInstance());
        hub().set(ActivityLifecycleManager.getInstance(), null);
        ActivityLifecycleManager.getInstance().init(app);
        UserSettings.setUserToken(TOKENS.computeIfAbsent(phone, server::signIn));
        UserSettings.acceptPrivacyPolicy();
        BaseApp.initAll();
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
        started.add(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    private static Field hub() throws Exception {
        Field bound = ActivityLifecycleManager.class.getDeclaredField("application");
        bound.setAccessible(true);
        return bound;
    }

    /** Leaves the process-wide activity stack and hub as this test found them. */
    @After
    public void leaveTheProcessAsFound() throws Exception {
        for (Activity activity : started) {
            ActivityStack.remove(activity);
        }
        if (app != null) {
            hub().set(ActivityLifecycleManager.getInstance(), hubBefore);
        }
    }

    /** Routes through the scheme handler (query "a=1&b=2") and starts the activity it asks for. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(SchemeHandler handler, String query) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.isEmpty() ? new String[0] : query.split("&")) {
            params.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        handler.handle(app, "zhidaoauto://phoenix/page?" + query, params);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = next();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        T page = (T) Robolectric.buildActivity(cls, intent).setup().get();
        started.add(page);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private Intent next() {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && MainActivity.class.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** The address of the web page the app opened last. */
    private String webPage() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = next();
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
        MainActivity main = (MainActivity) started.get(0);
        ((BottomNavigationView) main.findViewById(R.id.bnv_bar)).setSelectedItemId(R.id.nav_item_personal);
        until(() -> main.findViewById(R.id.tv_user_name) != null
                && "会员车友".contentEquals(((TextView) main.findViewById(R.id.tv_user_name)).getText()));
        assertEquals("会员车友", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void profileNicknameIsSavedOnTheServer() throws Exception {
        startAs("13800000006");
        Activity page = open(new PersonInfoScheme(), "");
        NamedView nickname = page.findViewById(R.id.zdc_id_nickname);
        assertEquals("车主小张", nickname.getValue());
        nickname.performClick();
        Intent modify = next();
        assertEquals(ModifyPersonInformationActivity.class.getName(), modify.getComponent().getClassName());
        shadowOf(page).receiveResult(modify, Activity.RESULT_OK, new Intent().putExtra("displayName", "小张开车"));
        until(() -> "小张开车".equals(nickname.getValue()));
        assertEquals("小张开车", server.user("10006").get("displayName").getAsString());
        assertEquals("小张开车", UserSettings.getUserInfo().getDisplayName());
    }

    @Test
    public void myCarListsTheServiceMenu() throws Exception {
        startAs("13800000006");
        assertEquals(3, items(open(new MyCarScheme(), ""), R.id.zd_id_car_life_custom_rv));
    }

    @Test
    public void couponsAreListedByStateInThreeTabs() throws Exception {
        startAs("13800000006");
        Activity page = open(new CouponScheme(), "");
        assertEquals(2, items(page, R.id.swipe_target));
        ViewPager pager = page.findViewById(R.id.zd_id_coupon_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void vipCentreSellsTheCardAndOpensItsServices() throws Exception {
        startAs("13800000006");
        Activity centre = open(new VipCenterScheme(), "");
        TextView buy = centre.findViewById(R.id.mushroom_vip_id_buy_small_button);
        until(() -> buy.getText().length() > 0);
        assertTrue(buy.getText().toString().contains("开通黄金会员年卡"));
        centre.findViewById(R.id.mushroom_vip_id_buy_button).performClick();
        assertTrue(webPage().endsWith("ConfirmOrder?spuId=401&skuId=4011&priceId=4111"));
    }

    @Test
    public void vipServicesSendANonMemberToTheOrderPage() throws Exception {
        startAs("13800000006");
        Activity page = open(new VipServicesScheme(), "page=洗车&vipType=gold&skuId=4011");
        TextView action = page.findViewById(R.id.mushroom_vip_id_service_introduce_action_button);
        until(() -> action.getText().length() > 0);
        action.performClick();
        assertTrue(webPage().endsWith("ConfirmOrder?spuId=401&skuId=4011&priceId=4111"));
    }

    @Test
    public void memberRightCouponsAreShownToMembersOnly() throws Exception {
        startAs("13800000005");
        Activity page = open(new VipBenefitsScheme(), "vipType=gold");
        ViewPager pager = page.findViewById(R.id.zd_member_benefits_vp);
        until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void rescueIsBoughtWithThePlateOnTheOrderPage() throws Exception {
        startAs("13800000006");
        RescueActivity page = open(new RescueSchemeHandler(), "adCode=110100");
        TextView price = page.findViewById(R.id.rescue_to_buy);
        until(() -> price.getText().toString().endsWith("99"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rescue_to_buy_container).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rescue_save_have_buy_state_container).getVisibility());
        page.showPlateConfirm("京A12345");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(webPage().endsWith("?spuId=501&skuId=5011&priceId=5111&remark={\"carLicense\":\"京A12345\"}"));
    }

    @Test
    public void diagnosisListsTheFindingsOfTheCar() throws Exception {
        startAs("13800000006");
        assertEquals(2, items(open(new DiagnosticSchemeHandler(), ""), R.id.mushroom_diagmostic_analysis_recycler));
    }

    @Test
    public void anotherUsersFuelConsumptionIsShown() throws Exception {
        startAs("13800000005");
        Activity page = open(new MyOilConsumptionSchemeHandler(), "userId=10006&sn=ZT20230006");
        TextView week = page.findViewById(R.id.mushroom_carbutler_oil_consumption_tv);
        until(() -> week.getText().length() > 0);
        assertEquals("1.2", week.getText().toString());
        assertEquals(page.getString(R.string.mushroom_carbutler_ta_oil_consumption),
                ((TextView) page.findViewById(R.id.tv_title_bar_text)).getText().toString());
    }
}
