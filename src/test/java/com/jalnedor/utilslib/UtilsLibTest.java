package com.jalnedor.utilslib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.common.toast.ToastUtils;
import com.jalnedor.storage.preference.UserFlowRecorder;
import com.jalnedor.utilslib.imgcompress.CompressListener;
import com.jalnedor.utilslib.imgcompress.ImageCompressor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Map;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsLibTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void uriParamParserKeepsEmptyKeysAndDecodes() {
        Map<String, String> p = UriParamParser.parse(Uri.parse("https://deploy.example/b?deviceImei=86%2012&iccid=&=SN1&flag"));
        assertEquals("86 12", p.get("deviceImei"));
        assertEquals("", p.get("iccid"));
        assertEquals("SN1", p.get(""));
        assertEquals("", p.get("flag"));
        assertTrue(UriParamParser.parse(Uri.parse("zhidaoauto://phoenix/setting")).isEmpty());
    }

    @Test
    public void rsaCipherEncryptsInBlocksWithGivenOrAppKey() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();
        String text = new String(new char[300]).replace('\0', 'x');
        String cipherText = RsaCipher.encryptWithPublicKey(text,
                Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
        byte[] bytes = Base64.decode(cipherText, Base64.NO_WRAP);
        assertEquals(3 * 128, bytes.length);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        StringBuilder plain = new StringBuilder();
        for (int i = 0; i < bytes.length; i += 128) plain.append(new String(cipher.doFinal(bytes, i, 128), "UTF-8"));
        assertEquals(text, plain.toString());
        // An empty key means the app's own key; the login password goes through it too.
        assertEquals(128, Base64.decode(RsaCipher.encryptWithPublicKey("pwd", ""), Base64.NO_WRAP).length);
        assertNotNull(EncryptUtil.encrypt("pwd"));
    }

    @Test
    public void privacyMaskerFormatsAndMasks() {
        assertEquals("0.45", PrivacyMasker.format(45 / 100.00));
        assertEquals("2", PrivacyMasker.format(2));
        assertEquals("UNKNOWN", PrivacyMasker.valueOrDefault(null, "UNKNOWN"));
        assertEquals("", PrivacyMasker.valueOrDefault("", "UNKNOWN"));
        assertEquals("未填写", PrivacyMasker.defaultIfEmpty("", "未填写"));
        assertEquals("张**", PrivacyMasker.maskName("张三丰"));
        assertEquals("110***********1234", PrivacyMasker.maskIdNum("110101199001011234"));
    }

    @Test
    public void lifecycleManagerForwardsEventsAndTracksForeground() {
        ActivityLifecycleManager manager = ActivityLifecycleManager.getInstance();
        manager.init(app);
        final Activity[] resumed = new Activity[1];
        ActivityLifecycleManager.ActivityLifecycleCallback callback = new ActivityLifecycleManager.ActivityLifecycleCallback() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumed[0] = activity;
                ActivityStack.add(activity);
            }
        };
        manager.registerCallback(callback);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertSame(second.get(), resumed[0]);
        assertTrue(manager.isForeground());
        assertSame(second.get(), ActivityStack.getTopActivity());
        assertTrue(ActivityStack.hasActivity(Activity.class));

        ActivityStack.finishCurrentActivity();
        assertTrue(second.get().isFinishing());
        assertFalse(first.get().isFinishing());
        first.pause().stop();
        second.pause().stop();
        assertFalse(manager.isForeground());
        manager.unregisterCallback(callback);
        ActivityStack.remove(first.get());
        ActivityStack.remove(second.get());
    }

    @Test
    public void toastUtilsShowsTextAndResourcesAfterInit() {
        ToastUtils.show("hello");
        assertNull(ShadowToast.getTextOfLatestToast());
        ToastUtils.init(app);
        ToastUtils.show("hello");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        ToastUtils.showRes(android.R.string.ok);
        assertEquals(app.getString(android.R.string.ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userFlowRecorderStoresAndFallsBackOnWrongType() {
        UserFlowRecorder recorder = UserFlowRecorder.getInstance(app);
        recorder.putString("user_token", "t1");
        recorder.putInt("count", 3);
        assertEquals("t1", recorder.getString("user_token"));
        assertEquals(-1L, recorder.getLong("count", -1L));
        recorder.remove("user_token");
        assertEquals("", recorder.getString("user_token"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageCompressorScalesDownInTheBackground() throws Exception {
        File src = new File(app.getCacheDir(), "big.png");
        Bitmap big = Bitmap.createBitmap(4000, 100, Bitmap.Config.ARGB_8888);
        try (FileOutputStream os = new FileOutputStream(src)) {
            big.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        final File[] out = new File[1];
        final Throwable[] error = new Throwable[1];
        ImageCompressor.with(app).setQuality(80).setFocusAlpha(false).load(src).setCompressListener(new CompressListener() {
            public void onStart() {
            }

            public void onSuccess(File file) {
                out[0] = file;
            }

            public void onError(Throwable e) {
                error[0] = e;
            }
        }).launch();
        for (int i = 0; i < 100 && out[0] == null && error[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(error[0]);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out[0].getPath(), o);
        assertArrayEquals(new int[]{1000, 25}, new int[]{o.outWidth, o.outHeight});
        assertTrue(out[0].getName().endsWith(".jpg"));
    }
}
