/*
 * Checks that a ProgressSubscriber shows the loading dialog while its request is pending and
 * passes each value to onNext, and that values stop arriving once the caller activity has
 * finished. The collect helper builds a subscriber whose onNext appends to a shared list, so the
 * test judges delivery by the list's size alone.
 */
package com.mitador.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProgressSubscriberTest {

    /**
     * Each call makes a new subscriber bound to the given target, with the message "loading";
     * every value it receives is appended to into.
     */
    private static ProgressSubscriber<Integer> collect(Object target, final List<Integer> into) {
        return new ProgressSubscriber<Integer>(RequestOptions2.create(target).setMessage("loading")) {
            @Override
            public void onNext(Integer value) {
                into.add(value);
            }
        };
    }

    @Test
    public void showsLoadingWhileRunningAndDropsResultsForAFinishedCaller() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        List<Integer> got = new ArrayList<>();

        PublishSubject<Integer> pending = PublishSubject.create();
        pending.subscribe(collect(activity, got));
        // The dialog fragment is added through the fragment manager after a post, so the main
        // looper must run before the lookup can find it.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("loading_dialog_tag"));
        pending.onNext(1);
        pending.onCompleted();
        // Exactly one value has been delivered, so the list holds only the 1.
        assertEquals(1, got.size());

        activity.finish();
        // After finish() the 2 is dropped rather than passed to onNext, so the size stays at 1
        // instead of becoming 2.
        Observable.just(2).subscribe(collect(activity, got));
        assertEquals(1, got.size());
    }
}
