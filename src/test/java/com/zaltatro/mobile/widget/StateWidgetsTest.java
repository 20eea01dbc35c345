/*
 * Robolectric tests for three shared widgets, each built fresh with nothing shared between tests.
 * StateLayoutView is checked as it moves between its loading, error and empty children and calls
 * its reload listener. ExceptionView is checked for hiding the parts a show call does not supply.
 * ConfirmDialog is checked for keeping a cancel button hidden when it is hidden before show().
 */
package com.zaltatro.mobile.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.mobile.base.dialog.ConfirmDialog;
import com.zaltatro.mobile.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class StateWidgetsTest {

    @Test
    public void stateLayoutShowsOneStateAndReloads() {
        // Children are taken by index as loading (0), error (1) and empty (2), so reordering
        // StateLayoutView's children breaks these lookups; the container itself stays GONE until a
        // show method runs.
        StateLayoutView state = new StateLayoutView(RuntimeEnvironment.getApplication());
        assertEquals(View.GONE, state.getVisibility());
        View loading = state.getChildAt(0), error = state.getChildAt(1), empty = state.getChildAt(2);

        state.showNetworkErrorMessage("服务器开小差");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
        TextView message = error.findViewById(R.id.mushroom_error_message_tv);
        assertEquals("服务器开小差", message.getText().toString());
        // A null message falls back to the common network-not-available string rather than
        // clearing the text.
        state.showNetworkErrorMessage(null);
        assertEquals(state.getContext().getString(R.string.common_msg_network_not_available), message.getText().toString());

        // The counter records each reload callback. It reads 1 after the error button and 2 after
        // the empty-view tap, so each path fires exactly once.
        AtomicInteger reloads = new AtomicInteger();
        state.setOnReloadListener(reloads::incrementAndGet);
        // The reload button calls back without switching to loading; the empty view switches first.
        error.findViewById(R.id.error_reload_button).performClick();
        assertEquals(1, reloads.get());
        assertEquals(View.VISIBLE, error.getVisibility());
        state.showEmptyView();
        empty.performClick();
        assertEquals(2, reloads.get());
        // The empty-view tap both fires the listener and swaps to the loading child, hiding the
        // empty one.
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());

        // hideAll hides the container itself, not only its children.
        state.hideAll();
        assertEquals(View.GONE, state.getVisibility());
    }

    @Test
    public void exceptionViewHidesWhatIsNotGiven() {
        ExceptionView view = new ExceptionView(RuntimeEnvironment.getApplication(), null);
        AtomicInteger taps = new AtomicInteger();
        view.setOnRefreshClickListener(v -> taps.incrementAndGet());

        // An empty text and a zero icon give different results: the text goes GONE, but the icon
        // goes INVISIBLE and so keeps its space. Only the retry label is actually supplied.
        view.showMessageWithIcon("", 0, "刷新");
        TextView retry = view.findViewById(R.id.zdc_id_retry);
        assertEquals(View.GONE, view.findViewById(R.id.tv_exception_text).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.iv_exception_icon).getVisibility());
        assertEquals("刷新", retry.getText().toString());
        retry.performClick();
        assertEquals(1, taps.get());

        // showMessageOnly hides the retry button. The view is never attached, so it has no parent,
        // yet its own visibility stays VISIBLE.
        view.showMessageOnly("没有数据");
        assertEquals(View.GONE, retry.getVisibility());
        assertTrue(((ViewGroup) view.getParent() == null) && view.getVisibility() == View.VISIBLE);
    }

    @Test
    public void confirmDialogCancelHiddenBeforeShowStaysHidden() {
        ConfirmDialog dialog = new ConfirmDialog(Robolectric.setupActivity(android.app.Activity.class));
        dialog.setOkButton("确定", null);
        dialog.setCancelButton("取消", null);
        // The order matters: cancel is configured, then hidden, all before show(), and it must
        // still be GONE once the dialog's views exist.
        dialog.hideCancelButton();
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.txt_cancel).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txt_ok).getVisibility());
    }
}
