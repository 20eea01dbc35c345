package com.zaltatro.mobile;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.business.MainActivity;
import com.zaltatro.mobile.login.activity.LoginAndRegisterActivity;
import com.zaltatro.mobile.login.session.LoginSession;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandIn;

/**
 * The app on a phone of 360 x 740 dp, walked by touch from the launcher: the consent, the three
 * tabs, sign-in from the last tab and the first post of the community list. Each control shown on
 * the way has a size and lies on the screen (or in a list or page that scrolls), and each touch
 * lands on the control it aims at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreenWalkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NewProcess process = new NewProcess();
    /**
     * Every activity that next built, so that endProcess can tear each one down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private StandIn server;

    @Before
    public void newProcess() throws Exception {
        server = ServerCalls.start();
        process.start(app);
    }

    @After
    public void endProcess() throws Exception {
        // The sign-in made by the test is undone first, and the activities are destroyed before
        // process.end puts the earlier test's values back, so the restore comes last.
        LoginSession.logout(app);
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        process.end();
    }

    @Test
    public void eachScreenFromTheStartFitsAPhoneAndAnswersTouches() throws Exception {
        next(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Dialog consent = ShadowDialog.getLatestDialog();
        // The consent button is found by its text and touched, which makes the splash start the
        // main screen that is built next.
        touch(withText(consent.getWindow().getDecorView(), "同意"));
        Activity main = next(shadowOf(app).getNextStartedActivity());
        assertEquals(MainActivity.class, main.getClass());
        // Any dialog still showing over the main screen is checked for fit and then closed with
        // back before the tab touches.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                fits(dialog.getWindow().getDecorView());
                dialog.onBackPressed();
            }
        }

        BottomNavigationView bar = main.findViewById(R.id.bnv_bar);
        // The tabs are visited in this order so that the walk ends on the main tab, whose
        // community list holds the post touched below.
        for (int tab : new int[] { R.id.nav_item_car_manager, R.id.nav_item_personal, R.id.nav_item_main }) {
            touch(main.findViewById(tab));
            assertEquals(tab, bar.getSelectedItemId());
            fits(main.getWindow().getDecorView());
        }

        View post = main.findViewById(R.id.community_dynamic_container);
        // The finger goes to the time text inside the post, a spot clear of the post's other
        // controls, but it is the post container that must end up pressed.
        touch(post, post.findViewById(R.id.item_community_dynamic_item_time));
        next(shadowOf(app).getNextStartedActivity());

        // The personal tab's title-bar message icon opens the login screen, since no user is
        // logged in; the assertion below checks this.
        touch(main.findViewById(R.id.nav_item_personal));
        touch(main.findViewById(R.id.ll_title_bar_message));
        Activity login = next(shadowOf(app).getNextStartedActivity());
        assertEquals(LoginAndRegisterActivity.class, login.getClass());
        String phone = "13900000031";
        server.signUp(phone);
        ((TextView) login.findViewById(R.id.et_phone_num)).setText(phone);
        touch(login.findViewById(R.id.btn_verify_code));
        until(() -> server.lastSmsCode(phone) != null);
        ((TextView) login.findViewById(R.id.et_verify_code)).setText(server.lastSmsCode(phone));
        touch(login.findViewById(R.id.btn_login));
        // Blocks until the login reaches the stored settings; only then is the login screen
        // checked for fit.
        until(UserSettings::isLoggedIn);
        fits(login.getWindow().getDecorView());
    }

    /** Starts the screen an intent names, lets it load, and checks that it fits. */
    private Activity next(Intent intent) throws Exception {
        // asSubclass throws ClassCastException if the intent names a class that is not an
        // Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible, so the decor view
        // has been laid out before fits runs.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        idle();
        fits(controller.get().getWindow().getDecorView());
        // Only dialogs owned by this activity are checked; dialogs from earlier screens are left
        // alone.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getOwnerActivity() == controller.get()) {
                fits(dialog.getWindow().getDecorView());
            }
        }
        return controller.get();
    }

    private void idle() {
        // Runs every task posted on the main looper that falls due within 3 s of simulated time,
        // so delayed work such as screen changes takes place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Touches the middle of a view, as a finger would: the touch must land on that view. */
    private void touch(View view) throws InterruptedException {
        touch(view, view);
    }

    /** Touches the middle of a spot inside a view (clear of the view's other controls). */
    private void touch(View view, View spot) throws InterruptedException {
        Thread.sleep(550); // taps closer than 500 ms apart are dropped
        int[] at = new int[2];
        spot.getLocationInWindow(at);
        // The window position plus half the size gives the middle: a spot at (40, 100) that is 200
        // x 48 px is touched at (140, 124).
        float x = at[0] + spot.getWidth() / 2f;
        float y = at[1] + spot.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View root = view.getRootView();
        // The event enters at the root, so ordinary hit-testing picks the receiver; if another
        // view covers the spot, the aimed-at view is not pressed and the assertion fails.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Inside a scrolling container Android sets the pressed state only after the tap timeout,
        // so the looper is idled before the pressed check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue("the touch at " + x + "," + y + " does not reach " + name(view), view.isPressed());
        // The up event comes 250 ms after the down, at the same point, so it completes a click;
        // idle then lets any screen the click starts get under way.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 250, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Fails on a shown control (tappable, or a text) that is 0 px or not on the screen. */
    private void fits(View root) {
        List<String> faults = new ArrayList<>();
        // The screen is the root's own bounds from (0, 0), the same window coordinates that
        // getLocationInWindow gives.
        fits(root, new Rect(0, 0, root.getWidth(), root.getHeight()), false, faults);
        assertTrue(faults.toString(), faults.isEmpty());
    }

    private void fits(View view, Rect screen, boolean scrolls, List<String> faults) {
        if (!view.isShown()) {
            return;
        }
        // A control here is any view with a click listener, or a TextView with non-empty text.
        boolean control = view.hasOnClickListeners()
                || view instanceof TextView && ((TextView) view).getText().length() > 0;
        // The zero-size check applies even inside scrolling containers, but the on-screen check
        // does not, since a list row or page may lie outside the viewport until it is scrolled to.
        if (control && (view.getWidth() == 0 || view.getHeight() == 0)) {
            faults.add(name(view) + " is 0 px");
        } else if (control && !scrolls) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            Rect shown = new Rect();
            // Both tests must pass: getGlobalVisibleRect is false when the view is clipped away
            // entirely, and contains needs the whole bounds inside; a 120 px view at x 1000 in a
            // 1080 px root reaches 1120 and counts as off the screen.
            if (!view.getGlobalVisibleRect(shown)
                    || !screen.contains(new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()))) {
                faults.add(name(view) + " is off the screen");
            }
        }
        if (view instanceof ViewGroup) {
            // Once any ancestor scrolls, the flag is passed to every descendant, so their
            // positions are no longer checked.
            boolean scrolling = scrolls || view instanceof AbsListView || view instanceof ScrollView
                    || view instanceof NestedScrollView || view instanceof HorizontalScrollView
                    || view instanceof RecyclerView || view instanceof ViewPager;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fits(((ViewGroup) view).getChildAt(i), screen, scrolling, faults);
            }
        }
    }

    private static String name(View view) {
        // Builds the label used in failure messages: class name, the id's entry name, and the text
        // of a TextView.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + id + text;
    }

    private static View withText(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text also matches; the search
        // is depth-first in child order and returns the first match, or null when none is found.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
