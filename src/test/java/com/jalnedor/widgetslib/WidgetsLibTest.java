/*
 * Robolectric tests of the widget library, run in an Activity that is built for each test. They
 * check that PagerSlidingTabStrip uses tabs supplied by the adapter and follows the pager. They
 * check that CropImageView keeps a fixed 1:1 ratio while a corner is dragged, and that the topic
 * span behavior selects a topic on the first backspace and deletes it on the second. They also
 * cover CCEditText turning spaces into non-breaking spaces, AutoPageTabStrip moving on a timer
 * after normal and cancelled gestures, and SlidingUpPanelLayout telling a fade click from a drag.
 */
package com.jalnedor.widgetslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drarono.cropper.CropImageView;
import com.jalnedor.cc.CCEditText;
import com.jalnedor.cc.behavior.BehaviorFactory;
import com.jalnedor.cc.behavior.EditTextBehavior;
import com.jalnedor.cc.model.SpanContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetsLibTest {

    /**
     * JUnit builds a new test-class instance for each test method, so every test gets its own
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Keeps the last selection state that the strip pushed, so the test can read it.
     */
    static class Tab extends View implements PagerSlidingTabStrip.SelectableTab {
        boolean selected;

        Tab(Context context) {
            super(context);
        }

        @Override
        public void setSelectedState(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Three plain pages. Because the adapter is also a TabViewProvider, the strip is expected to
     * use the Tab views it returns.
     */
    static class Pages extends PagerAdapter implements PagerSlidingTabStrip.TabViewProvider {
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = new View(container.getContext());
            container.addView(v);
            return v;
        }

        @Override
        public View getTabView(Context context, int position) {
            return new Tab(context);
        }
    }

    @Test
    public void tabStripUsesProvidedTabsAndFollowsThePager() {
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new Pages());
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(activity);
        strip.setViewPager(pager);
        // The test treats the strip's first child as the container of tab views, one per page.
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertTrue(((Tab) tabs.getChildAt(0)).selected);
        // A tab click is expected to move the pager, and the selection to move from tab 0 to tab
        // 2.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(((Tab) tabs.getChildAt(2)).selected);
        assertFalse(((Tab) tabs.getChildAt(0)).selected);
    }

    @Test
    public void cropWindowKeepsTheFixedRatioWhileACornerIsDragged() {
        CropImageView view = new CropImageView(activity);
        // The 200 × 100 bitmap fills a 200 × 100 view. With a 1:1 ratio the largest square is 100
        // × 100, which the first crop checks.
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        view.setFixedAspectRatio(true);
        view.setAspectRatio(1, 1);
        activity.setContentView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        Bitmap first = view.getCroppedBitmap(false);
        assertEquals(100, first.getWidth());
        assertEquals(100, first.getHeight());

        long t = SystemClock.uptimeMillis();
        // The expected crop runs from x 50 to 150 and y 0 to 100, so (50, 0) is its top-left
        // corner. Dragging it by (20, 20) should leave 70 to 150 and 20 to 100, an 80 × 80 square.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 70, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 70, 20, 0));
        Bitmap dragged = view.getCroppedBitmap(false);
        assertEquals(80, dragged.getWidth());
        assertEquals(80, dragged.getHeight());
    }

    /**
     * A topic whose text is "#topic#". isDirty returning false means the behavior never treats it
     * as altered.
     */
    static class Topic implements SpanContent {
        @Override
        public CharSequence handleContent() {
            return "#topic#";
        }

        @Override
        public Spannable handleSpannable() {
            return new SpannableString("#topic#");
        }

        @Override
        public boolean isDirty(Spannable spannable) {
            return false;
        }
    }

    @Test
    public void topicIsSelectedOnFirstBackspaceAndDeletedOnSecond() {
        EditText edit = new EditText(activity);
        EditTextBehavior behavior = BehaviorFactory.createDefault();
        behavior.setup(edit);
        edit.append("hi ");
        // "hi " takes indexes 0 to 2, so the topic spans 3 to 10.
        edit.append(behavior.toSpannable(new Topic()));
        edit.setSelection(edit.length());
        // A cursor placed inside the topic snaps to one of its ends.
        edit.setSelection(5);
        // Index 5 lies inside the topic, and the cursor is expected to snap to its start at 3.
        assertEquals(3, Selection.getSelectionStart(edit.getText()));

        edit.setSelection(edit.length());
        KeyEvent del = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        // The first delete removes nothing and selects the whole topic, 3 to 10. The second delete
        // removes it.
        edit.dispatchKeyEvent(del);
        assertEquals("hi #topic#", edit.getText().toString());
        assertEquals(3, edit.getSelectionStart());
        assertEquals(10, edit.getSelectionEnd());
        edit.dispatchKeyEvent(del);
        assertEquals("hi ", edit.getText().toString());
    }

    @Test
    public void ccEditTextTurnsATypedSpaceIntoANonBreakingSpace() {
        CCEditText edit = new CCEditText(activity);
        edit.append("hi there");
        // The space typed between the words is expected to be replaced with U+00A0.
        assertEquals("hi\u00A0there", edit.getText().toString());
    }

    /**
     * Keeps the last status the strip pushed to this dot.
     */
    static class Dot extends View implements AutoPageTabStrip.TabItem {
        boolean on;

        Dot(Context context) {
            super(context);
        }

        @Override
        public void setStatus(boolean isSelected) {
            on = isSelected;
        }

        @Override
        public View getView() {
            return this;
        }
    }

    /**
     * Maps adapter positions onto three real pages modulo 3 (position 4 gives page 1) and supplies
     * one Dot for each real page.
     */
    static class Cards extends Pages implements AutoPageTabStrip.RealPageMapper, AutoPageTabStrip.TabViewFactory {
        @Override
        public int toRealPosition(int position) {
            return position % 3;
        }

        @Override
        public int getRealCount() {
            return 3;
        }

        @Override
        public AutoPageTabStrip.TabItem createTabView(Context context, int position) {
            return new Dot(context);
        }
    }

    @Test
    public void autoPageTabStripPlaysTheNextPageAndMarksItsTab() {
        CustomViewPager pager = new CustomViewPager(activity);
        pager.setAdapter(new Cards());
        AutoPageTabStrip strip = new AutoPageTabStrip(activity);
        strip.setAutoPlay(true);
        strip.setViewPager(pager);
        ViewGroup dots = (ViewGroup) strip.findViewById(R.id.container);
        assertTrue(((Dot) dots.getChildAt(0)).on);
        // The main looper idles for 3000 ms, which is expected to cover one autoplay step, from
        // page 0 to page 1 with its dot.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3000));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((Dot) dots.getChildAt(1)).on);
        assertFalse(((Dot) dots.getChildAt(0)).on);
        // Stops the timer so that no further page change is posted after the test.
        strip.stopAutoPlay();
    }

    @Test
    public void autoPageTabStripPlaysOnAfterTheGestureIsCancelled() {
        CustomViewPager pager = new CustomViewPager(activity);
        pager.setAdapter(new Cards());
        AutoPageTabStrip strip = new AutoPageTabStrip(activity);
        strip.setAutoPlay(true);
        strip.setViewPager(pager);
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A parent that takes the gesture over sends the pager a cancel, not an up.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 10, 40, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3000));
        // Autoplay must still move on after the gesture ends in a cancel.
        assertEquals(1, pager.getCurrentItem());
        strip.stopAutoPlay();
    }

    /** A tap above the expanded panel is a fade click; a drag across the content there is not. */
    @Test
    public void slidingPanelFadeClickIsATapAboveThePanel() {
        SlidingUpPanelLayout layout = new SlidingUpPanelLayout(activity);
        View content = new View(activity);
        layout.addView(content);
        // A 600 px panel in a 1000 px layout has its expanded top at 1000 - 600 = 400.
        layout.addView(new View(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
        // Set before any layout, so the state is recorded directly and layout puts the panel at
        // 400.
        layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        layout.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 500, 1000);
        int[] clicks = new int[1];
        layout.setFadeOnClickListener(v -> clicks[0]++);
        long t = SystemClock.uptimeMillis();
        // content that takes no touches: the tap reaches the layout itself
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        // The down at y 100 is above the panel top at 400, and the up stays within the slop.
        assertEquals(1, clicks[0]);
        // content that takes touches (a map): a drag ending above the panel is no click
        content.setOnTouchListener((v, e) -> true);
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // This move of 200 px is far beyond the slop, so the up at y 300 is not a click even
        // though the gesture started above the panel.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_MOVE, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 300, 0));
        assertEquals(1, clicks[0]);
    }
}
