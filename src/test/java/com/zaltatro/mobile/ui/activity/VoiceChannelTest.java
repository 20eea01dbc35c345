/*
 * Walks the voice-channel screens end to end. Each test starts the app process with the privacy
 * policy accepted and a server from ServerCalls.start(), signs a user in, then moves from
 * ChannelActivity or MyCarListActivity into whatever activity the shadow recorded as started next.
 * Joining is checked through RtcEngine.current(): its channel name shows which channel was joined,
 * and its local mute flag shows whether the microphone is open. Helpers lay out RecyclerViews so
 * rows can be clicked, build the activity the previous one started, and read a private field by
 * reflection.
 */
package com.zaltatro.mobile.ui.activity;

import static com.zaltatro.mobile.api.ServerCalls.call;
import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.ui.views.TitleBar;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.NewProcess;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.login.net.LoginApiProvider;
import com.zaltatro.mobile.model.ChatInfo;
import com.zaltatro.mobile.ui.view.ChannelManager;
import com.zaltatro.mobile.helper.UserInfoManager;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import io.agora.rtc.RtcEngine;
import standin.server.StandIn;

/** Voice channels and car teams (ui.activity.Channel*, MyCarList, CreateCar, ChatDetail) on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VoiceChannelTest {

    /**
     * One app process per test, started in startApp and ended in endApp, so nothing from one
     * test's process is left running in the next.
     */
    private final NewProcess process = new NewProcess();
    private StandIn server;

    /** The app as started after the privacy policy was accepted (its database callbacks registered). */
    @Before
    public void startApp() throws Exception {
        // The policy flag is set before process.start, so the process starts already past the
        // privacy step.
        UserSettings.acceptPrivacyPolicy();
        process.start(RuntimeEnvironment.getApplication());
        // The server handle is kept for direct sign-ins and for reading back the SMS code it
        // issued.
        server = ServerCalls.start();
    }

    @After
    public void endApp() throws Exception {
        process.end();
    }

    /** A user of its own: the first SMS login of the phone makes it. */
    private void signInNew(String phone) {
        // Asks for a login code, reads the code the server recorded for that phone, logs in with
        // it and saves the returned login data through UserInfoManager. Later calls in the test
        // then run as this user. Tests pass distinct phones so each gets its own user.
        CommonParams.ParamsBuilder p = new CommonParams.ParamsBuilder(AppEnvironment.getAppContext());
        call(LoginApiProvider.getApi().getLoginCode(p.put("phone", phone).build()));
        new UserInfoManager().saveLoginData(call(LoginApiProvider.getApi().loginWithCode(
                new CommonParams.ParamsBuilder(AppEnvironment.getAppContext()).put("phone", phone)
                        .put("code", server.lastSmsCode(phone)).build())).data);
    }

    private static View row(RecyclerView list, int position) {
        // Laying the list out on a 1080 by 1920 area binds the rows. Without it
        // findViewHolderForAdapterPosition returns null and the itemView access throws.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        // Takes the next intent the given activity started and asserts that it targets cls. It
        // then builds cls from that exact intent through setup, so the test carries on in the
        // screen the app itself opened.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static Object get(Field field, Object target) {
        try {
            // An access failure becomes an AssertionError, so the lambda passed to until needs no
            // checked exception.
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void myFleetListsTheCarTeamsAndATeamOpensItsVoiceChat() {
        // Signs in through the server directly and stores the token and user id, skipping the SMS
        // flow.
        UserSettings.setUserToken(server.signIn("13800000001"));
        UserSettings.setUserId("10001");
        ChannelActivity channels = Robolectric.setupActivity(ChannelActivity.class);
        // Row 0 of the channel list opens the car-team list.
        row(channels.findViewById(R.id.zdc_id_channels), 0).performClick();
        MyCarListActivity teams = next(channels, MyCarListActivity.class).get();
        RecyclerView list = teams.findViewById(R.id.rv_my_car_list);
        // The team list loads from the server asynchronously, so the test waits for at least one
        // row before reading row 0.
        until(() -> list.getAdapter().getItemCount() > 0);
        View team = row(list, 0);
        assertEquals("城东车友", ((TextView) team.findViewById(R.id.txt_car_name)).getText().toString());
        team.performClick();
        ActivityController<ChatDetailActivity> chat = next(teams, ChatDetailActivity.class);
        RecyclerView messages = chat.get().findViewById(R.id.id_messages);
        // The chat is ready once the messages adapter is set and the RTC engine is in the team's
        // channel. The channel is checked by its name.
        until(() -> messages.getAdapter() != null && RtcEngine.current() != null
                && "11122211".equals(RtcEngine.current().getChannel()));
        // Entering from a team leaves the microphone open, unlike the nearby channel in the next
        // test, which joins muted.
        assertFalse(RtcEngine.current().isLocalAudioMuted());
        assertEquals("城东车友", ((TextView) chat.get().findViewById(R.id.tv_title)).getText().toString());
        // Walks the chat through the end of its lifecycle. The next test shows that destroy leaves
        // no current RtcEngine.
        chat.pause().stop().destroy();
    }

    @Test
    public void theNearbyChannelJoinsTheCityTeamAndTheTalkSwitchOpensTheMicrophone() {
        signInNew("13900000151");
        ActivityController<ChannelActivity> channels = Robolectric.buildActivity(ChannelActivity.class).setup();
        // Row 1 opens the nearby channel.
        row(channels.get().findViewById(R.id.zdc_id_channels), 1).performClick();
        ActivityController<ChannelChatActivity> chat = next(channels.get(), ChannelChatActivity.class);
        RecyclerView messages = chat.get().findViewById(R.id.zdc_id_messages);
        // Each pass moves the main looper clock forward 5 s so the team poll runs. The wait ends
        // once the list adapter is set and the engine has joined with the microphone muted.
        until(() -> {
            // the team is polled every 5 s once joined
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return messages.getAdapter() != null && RtcEngine.current().isLocalAudioMuted();
        });
        // The new user is placed in the city team's channel, not the car team joined in the
        // previous test.
        assertEquals("11122233", RtcEngine.current().getChannel());
        // Row 0 of the message list is a bare TextView announcing that the user's phone entered
        // the channel.
        assertEquals("13900000151进入了频道", ((TextView) row(messages, 0)).getText().toString());
        ((CheckBox) chat.get().findViewById(R.id.zcd_id_talk)).setChecked(false);
        // Unchecking the talk box unmutes local audio at once, with no looper pass in between.
        assertFalse(RtcEngine.current().isLocalAudioMuted());
        chat.pause().stop().destroy();
        // Destroying the chat activity clears the current engine, so leaving the screen leaves the
        // channel.
        assertTrue(RtcEngine.current() == null);
    }

    @Test
    public void anotherChannelIsRefusedWhileOneIsMadeSmall() {
        ChannelActivity channels = Robolectric.setupActivity(ChannelActivity.class);
        // The small channel window is shown directly through ChannelManager, using a ChatInfo that
        // holds only a channel id.
        ChannelManager.getInstance().show(channels, new ChatInfo("11122233", null, null));
        // Row 2 is tapped while that window is up. No activity starts, and a toast asks the user
        // to close the current channel first.
        row(channels.findViewById(R.id.zdc_id_channels), 2).performClick();
        assertNull(shadowOf(channels).getNextStartedActivity());
        assertEquals("请先关闭当前聊天频道在进入", ShadowToast.getTextOfLatestToast());
        // Hides the window so the ChannelManager singleton does not keep it into the next test.
        ChannelManager.getInstance().dismiss();
    }

    @Test
    public void aNewCarTeamGetsTheUploadedPhotoAndShowsInTheList() throws Exception {
        signInNew("13900000152");
        MyCarListActivity teams = Robolectric.setupActivity(MyCarListActivity.class);
        ((TitleBar) teams.findViewById(R.id.title_bar)).getRightTextView().performClick();
        // The title bar's right text opens CreateCarActivity for a result. The intent is kept so
        // the result can later be handed back to the list.
        Intent intent = shadowOf(teams).getNextStartedActivityForResult().intent;
        CreateCarActivity create = Robolectric.buildActivity(CreateCarActivity.class, intent).setup().get();
        // An 8 by 8 JPEG in the cache dir is the picked photo. The same path is set as both the
        // original and the compressed path.
        File photo = new File(create.getCacheDir(), "team.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        TImage image = TImage.of(photo.getPath(), TImage.FromType.OTHER);
        image.setCompressPath(photo.getPath());
        create.takeSuccess(TResult.of(image));
        // Handling the photo deletes the compressed file, so it is already gone when takeSuccess
        // returns.
        assertFalse(photo.exists());
        ((EditText) create.findViewById(R.id.et_car_name)).setText("西郊夜骑");
        ((EditText) create.findViewById(R.id.et_pwd)).setText("9153");
        // headImageUrl is private, so it is read by reflection. The create button is pressed only
        // after the field holds the uploaded photo's URL.
        Field uploaded = CreateCarActivity.class.getDeclaredField("headImageUrl");
        uploaded.setAccessible(true);
        until(() -> get(uploaded, create) != null);
        create.findViewById(R.id.btn_create_car).performClick();
        // Creating the team is asynchronous. The activity finishes with RESULT_OK once the team
        // exists.
        until(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // Robolectric does not pass results between activities by itself, so the result is
        // delivered to the list by hand. The list then reloads and shows the one new team.
        shadowOf(teams).receiveResult(intent, Activity.RESULT_OK, null);
        RecyclerView list = teams.findViewById(R.id.rv_my_car_list);
        until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("西郊夜骑", ((TextView) row(list, 0).findViewById(R.id.txt_car_name)).getText().toString());
    }
}
