package com.zaltatro.mobile.business.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.common.toast.ToastUtils;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.mobile.AppEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModifyPersonInformationActivityTest {

    @Test
    public void editedNicknameIsHandedBackAndALongOneIsRefused() {
        AppEnvironment.setAppContext(RuntimeEnvironment.getApplication());
        LocationManager2.getInstance(RuntimeEnvironment.getApplication());
        ToastUtils.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyPersonInformationActivity.class)
                .putExtra(ModifyPersonInformationActivity.EXTRA_TYPE, 2)
                .putExtra(ModifyPersonInformationActivity.EXTRA_OLD_VALUE, "车友老王的超长昵称呀");
        ModifyPersonInformationActivity activity = Robolectric.buildActivity(ModifyPersonInformationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("车友老王的超长昵", activity.textBox.getText().toString());

        activity.textBox.setText("一个太长太长的新昵称呀");
        activity.titleBar.getRightTextView().performClick();
        assertFalse(activity.isFinishing());

        activity.textBox.setText("新昵称");
        assertTrue(activity.titleBar.getRightTextView().isEnabled());
        activity.titleBar.getRightTextView().performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("新昵称", shadow.getResultIntent().getStringExtra("displayName"));
    }
}
