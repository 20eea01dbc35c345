/*
 * Drives four paging and sliding widgets inside one Robolectric activity. It checks the sliding-up
 * panel settling at its anchored and hidden positions, the looping banner that plays on its own,
 * the full-screen image watcher, and the header view pager that scrolls its header away before the
 * content scrolls. show() lays a widget out and idles the main looper, and drag() fakes a finger
 * gesture. Together they let each test assert on real positions and on the listener calls that
 * arrive.
 */
package com.jalnedor.widgetslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.jalnedor.widgetslib.banner.Banner;
import com.jalnedor.widgetslib.banner.BannerAnimation;
import com.jalnedor.widgetslib.banner.loader.ImageLoader;
import com.jalnedor.widgetslib.imagewatcher.ImageWatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PagingWidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private void show(View view) {
        // Setting the content view and then idling the main looper lets layout and any posted work
        // finish before the assertions read sizes.
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void slidingPanelSettlesInTheRequestedState() {
        SlidingUpPanelLayout layout = new SlidingUpPanelLayout(activity);
        View panel = new View(activity);
        layout.addView(new View(activity));
        // The panel is 268 px tall, and 68 px of it show when collapsed, which leaves 200 px of
        // travel.
        layout.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 268));
        final List<SlidingUpPanelLayout.PanelState> states = new ArrayList<>();
        layout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            public void onPanelSlide(View p, float offset) {
            }

            public void onPanelStateChanged(View p, SlidingUpPanelLayout.PanelState from, SlidingUpPanelLayout.PanelState to) {
                states.add(to);
            }
        });
        layout.setPanelHeight(68);
        layout.setAnchorPoint(0.5f);
        // The state is requested before the layout is shown, so the first layout puts the panel
        // straight at the anchor.
        layout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        show(layout);
        int height = layout.getHeight();
        // Collapsed shows 68 px; anchored lifts it by half of the remaining 200 px.
        assertEquals(height - 68 - 100, panel.getTop());

        layout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        // Moving to HIDDEN is animated. Each round moves the clock on by 50 ms and calls
        // computeScroll by hand so the animation steps, for up to 50 rounds, until the state
        // leaves DRAGGING.
        for (int i = 0; i < 50 && layout.getPanelState() == SlidingUpPanelLayout.PanelState.DRAGGING; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            layout.computeScroll();
        }
        // When hidden, the top of the panel sits at the bottom edge of the layout, so none of the
        // panel shows.
        assertEquals(height, panel.getTop());
        // The listener saw the anchored state, then the drag, then hidden, each exactly once.
        assertEquals(Arrays.asList(SlidingUpPanelLayout.PanelState.ANCHORED, SlidingUpPanelLayout.PanelState.DRAGGING,
                SlidingUpPanelLayout.PanelState.HIDDEN), states);
    }

    @Test
    public void bannerLoopsAutoPlaysAndReportsRealPositions() {
        final List<Object> shown = new ArrayList<>();
        final int[] clicked = {-1};
        final List<Integer> selected = new ArrayList<>();
        Banner banner = new Banner(activity);
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                shown.add(path);
            }
        });
        banner.setBannerAnimation(BannerAnimation.DEFAULT);
        // The three images advance on their own every 3000 ms, and a click reports the page
        // position.
        banner.setImages(Arrays.asList("a", "b", "c")).setDelayTime(3000).setOnBannerListener(p -> clicked[0] = p);
        banner.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        banner.start();
        // start is called before the banner is attached; once the banner is shown, the first page
        // has loaded image a.
        show(banner);
        assertTrue(shown.contains("a"));
        // The first child of the banner is its ViewPager, and clicking the first child of the
        // pager reports position 0.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        pager.getChildAt(0).performClick();
        assertEquals(0, clicked[0]);

        // One delay period moves the banner on by one page, so the listener has seen the start
        // page 0 and then 1. These are real indexes, not positions in the looped adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(Arrays.asList(0, 1), selected);
        // After releaseBanner, two more periods pass with no further page change, which shows the
        // banner no longer advances on its own.
        banner.releaseBanner();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(2, selected.size());
    }

    @Test
    public void imageWatcherShowsTheChosenImageAndExitsOnTap() {
        ImageWatcher watcher = new ImageWatcher(activity);
        final List<Integer> states = new ArrayList<>();
        watcher.setOnStateChangedListener(new ImageWatcher.OnStateChangedListener() {
            public void onStateChanged(ImageWatcher w, int position, Uri uri, int state) {
                states.add(state);
            }

            public void onStateUpdate(ImageWatcher w, ImageView image, int position, Uri uri, float offset, int state) {
            }
        });
        Uri second = Uri.parse("file:///b.jpg");
        show(watcher);
        // Opening at index 1 displays the second Uri.
        watcher.show(Arrays.asList(Uri.parse("file:///a.jpg"), second), 1);
        assertEquals(second, watcher.getDisplayingUri());
        // Idling lets the pending enter work finish before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) watcher.getChildAt(0)).getChildAt(0).performClick();
        // The tap on the shown image reports entering and then exiting, and the watcher ends up
        // GONE.
        assertEquals(Arrays.asList(ImageWatcher.STATE_ENTER_DISPLAYING, ImageWatcher.STATE_EXIT_HIDING), states);
        assertEquals(View.GONE, watcher.getVisibility());
    }

    /**
     * Sends a down, then five evenly spaced moves 100 ms apart, then an up 600 ms after the down,
     * all at the same x. For example, a drag from 300 to 120 passes through 264, 228, 192, 156 and
     * 120.
     */
    private static void drag(View view, float x, float fromY, float toY) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            float y = fromY + (toY - fromY) * i / 5;
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 100, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 600, android.view.MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void headerScrollsAwayBeforeTheContentAndBackWhenContentIsAtTop() {
        HeaderViewPager pager = new HeaderViewPager(activity);
        // The header is 100 px tall, and that height caps the scroll of the pager.
        pager.addView(new View(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        final boolean[] contentScrolled = {false};
        // The fake list can scroll up only while contentScrolled is true, and it never scrolls
        // down, so it acts as a list that is either scrolled or at its top.
        final View list = new View(activity) {
            @Override
            public boolean canScrollVertically(int direction) {
                return direction < 0 && contentScrolled[0];
            }
        };
        list.setClickable(true);
        pager.addView(list);
        // The pager asks this container whether its content can still scroll, and uses the answer
        // to decide who gets a drag.
        pager.setCurrentScrollableContainer(() -> list);
        show(pager);
        // Dragging up 180 px scrolls the header only its own 100 px, after which the pager is
        // stickied.
        drag(pager, 50, 300, 120);
        assertEquals(100, pager.getScrollY());
        assertTrue(pager.isStickied());
        // Now the content reports that it can scroll up, so a downward drag goes to the content
        // and the header stays hidden at 100.
        contentScrolled[0] = true;
        drag(pager, 50, 120, 200);
        assertEquals(100, pager.getScrollY());
        // With the content back at its top, the same 80 px drag pulls the header partly back.
        contentScrolled[0] = false;
        drag(pager, 50, 120, 200);
        // The header follows the finger once the drag passes the touch slop.
        assertTrue(pager.getScrollY() > 20 && pager.getScrollY() < 100);
    }
}
