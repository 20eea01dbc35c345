/*
 * Checks what ScanQrActivity does with decoded text without a camera: scan() opens the scanner
 * from the app's own start intent and hands a built zxing Result to dealDecode. It then reports
 * the screen the text started, while the latest toast shows what was rejected. Before each test,
 * bindSingletonsToThisApp rebinds process-wide singletons by reflection so their callbacks reach
 * this test's app, and forgetPreferences drops the preferences wrapper afterwards. The web-login
 * test plays the web page's side itself by calling the passport endpoint with OkHttp, and polls it
 * until the scan's confirmation shows there.
 */
package com.zaltatro.mobile.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jalnedor.storage.preference.UserFlowRecorder;
import com.jalnedor.utilslib.ActivityLifecycleManager;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.activity.ScanQrActivity;
import com.zaltatro.mobile.business.MainActivity;
import com.zaltatro.mobile.license.activity.DriverIdVerifyActivity;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.api.UrlConfig;
import com.zaltatro.mobile.webview.WebViewClientActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.server.StandIn;

/** What a scanned text leads to: ScanQrActivity hands it to QrCodeResultManager's filters. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the scanner as the app does, "decodes" text and returns the screen it opens, if any. */
    private Intent scan(String text) {
        // Started on every scan, so tests that never start the server themselves still have one
        // for the scanner's requests.
        ServerCalls.start();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // startScan only queues the scanner's start on the app; building the activity from that
        // intent gives it the same extras as in use.
        ScanQrActivity.startScan(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ScanQrActivity scanner = Robolectric.buildActivity(ScanQrActivity.class, intent).setup().get();
        // Cleared so that any toast read afterwards comes from this scan only.
        ShadowToast.reset();
        // A null text is passed as a null Result, the case where nothing was decoded.
        scanner.dealDecode(text == null ? null : new Result(text, null, null, BarcodeFormat.QR_CODE), null, 1f);
        shadowOf(Looper.getMainLooper()).idle();
        // The scanner finishes whenever there was text and stays open when there was none.
        assertEquals(text != null, scanner.isFinishing());
        // Null when the text led to no new screen.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Process-wide singletons (the lifecycle manager, the app-link receivers) stay bound to the
     * first test's app: this test's app gets its own.
     */
    @Before
    public void bindSingletonsToThisApp() throws Exception {
        // Cleared first so that init binds this test's app rather than keeping the first test's.
        ReflectionHelpers.setField(ActivityLifecycleManager.getInstance(), "application", null);
        ActivityLifecycleManager.getInstance().init(app);
        for (String type : new String[]{"LocalBroadcastSender", "LocalReceiverRegistry", "ReceiverDelegateManager"}) {
            // Dropping each class's static instance is what lets this test's app get its own
            // receiver objects.
            ReflectionHelpers.setStaticField(Class.forName("com.mitador.scheme." + type), "instance", null);
        }
    }

    @After
    public void forgetPreferences() {
        // Runs after every test so the next test's app does not read this one's preferences file.
        ReflectionHelpers.setStaticField(UserFlowRecorder.class, "instance", null);
    }

    @Test
    public void anAppLinkOpensItsRouteForALoggedInUser() {
        StandIn server = ServerCalls.start();
        UserSettings.acceptPrivacyPolicy();
        BaseApp.initAll(); // what the app starts once the user has agreed to the privacy policy
        Robolectric.buildActivity(MainActivity.class).setup();
        // The main screen's first requests go out before login; their answers (and a logged-out
        // session's expiry notice) arrive before the user logs in.
        ServerCalls.settle();
        shadowOf(app).clearNextStartedActivities();
        // The sign-in comes only after the settle, so the logged-out expiry notice from the first
        // requests cannot end this new session.
        UserSettings.setUserToken(server.signIn("13800000002"));
        UserSettings.setCarLicenseStatus(0);

        // An app-link text is routed like any scheme launch, which here opens the driver ID
        // verification screen.
        Intent route = scan("zhidaoauto://phoenix/license_verify_page");
        assertEquals(DriverIdVerifyActivity.class.getName(), route.getComponent().getClassName());
    }

    @Test
    public void aWebAddressOpensInTheBrowser() {
        // A plain web address opens the in-app web screen with the URL unchanged.
        Intent page = scan("https://h5.example.com/event?id=3");
        assertEquals(WebViewClientActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.example.com/event?id=3", webUrl(page));
    }

    @Test
    public void aFuelStationCodeOpensThePayPageAndOtherTextIsShown() {
        String code = "https://partner.example/miniprogram/urlmatch/huijiayou?station=9&pump=2";
        Intent pay = scan(code);
        // A fuel station code is rewritten into the H5 pay page, with the whole scanned text
        // passed as qrinfo.
        assertTrue(webUrl(pay).startsWith(UrlConfig.getH5BaseUrl() + "tequanjiayou/cheji/#/topay?qrinfo="));
        // The scanned text is URL-encoded: for example "station=9&pump=2" ends as
        // "station%3D9%26pump%3D2".
        assertTrue(webUrl(pay).endsWith("station%3D9%26pump%3D2"));

        // Text matching no filter opens nothing and is shown, unchanged, in the custom toast
        // view's message field.
        assertNull(scan("加油站 9 号枪"));
        TextView shown = ShadowToast.getLatestToast().getView().findViewById(com.mitador.ui.R.id.tv_message);
        assertEquals("加油站 9 号枪", shown.getText().toString());
        // A failed decode also opens nothing, but still shows some non-empty toast.
        assertNull(scan(null));
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
    }

    @Test
    public void scanningAWebLoginCodeConfirmsItOnce() {
        StandIn server = ServerCalls.start();
        String userId = server.signUp("13900000025");
        UserSettings.setUserToken(server.signIn("13900000025"));
        // The empty query asks for a new code; the result carries both the text to scan
        // (qrContent) and the code for polling.
        JsonObject shown = webLogin(""); // the code a web page shows

        // Scanning a login code confirms it with the server and opens no screen.
        assertNull(scan(shown.get("qrContent").getAsString()));
        String code = "?code=" + shown.get("code").getAsString();
        // Status 2 is what the web page waits for; the confirmed result also names the user who
        // scanned.
        ServerCalls.until(() -> webLogin(code).get("status").getAsInt() == 2); // the web page waits
        JsonObject confirmed = webLogin(code);
        assertEquals(2, confirmed.get("status").getAsInt());
        assertEquals(userId, confirmed.get("userId").getAsString());

        // The same code scanned a second time is refused by the server, and the toast joins its
        // message and error code.
        scan(shown.get("qrContent").getAsString());
        ServerCalls.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("二维码已失效 - 100400", ShadowToast.getTextOfLatestToast());
    }

    /** What the web page asks the server: a new login code, or its code's state. */
    private static JsonObject webLogin(String query) {
        Request request = new Request.Builder().url(UrlConfig.getPassportBaseUrl() + "sso/web/qrCode" + query).build();
        // The response is closed by the try block, and an IOException is rethrown unchecked so
        // webLogin can be used inside the until lambdas.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Only the "result" object of the JSON body is returned: qrContent and code for a new
            // code, or status and userId when polled.
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("result");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String webUrl(Intent intent) {
        // The web screen takes its page from the serialized WebViewModel extra, so the URL is read
        // from its url field.
        return ((com.mitador.web.WebViewModel) intent.getSerializableExtra("web_view_model")).url;
    }
}
