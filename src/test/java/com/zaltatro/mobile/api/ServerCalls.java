/*
 * Brings up the StandIn server together with the app-wide singletons its requests need, and turns
 * the app's asynchronous ResultSubscriber answers into blocking waits for tests. subscriber wraps
 * a ResultSubscriber so that handleResult and onError record into an Outcome and set done. await
 * and until then run the main looper in 10 ms steps, for up to 500 turns, until done or some other
 * condition holds. call joins both for a bare Observable, composing ResultSubscriber.transformer
 * first.
 */
package com.zaltatro.mobile.api;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.common.toast.ToastUtils;
import com.mitador.network.NetworkConfig;
import com.mitador.network.RequestOptions2;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.model.BaseData;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import rx.Observable;
import standin.server.StandIn;

/**
 * Test support: starts the server stand-ins, points UrlConfig at them, and runs a request through
 * a ResultSubscriber until it answers on the main thread.
 */
public final class ServerCalls {

    /** What the ResultSubscriber reported: the success, or the failure's errno and message. */
    public static final class Outcome<T> {
        public T data;
        public int errno;
        public String errmsg;
        /**
         * volatile, so a write from whichever thread delivers the answer is seen by the polling
         * loop. errno and errmsg are written before done, so a reader that sees done also sees
         * them.
         */
        public volatile boolean done;
    }

    public static StandIn start() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnvironment.setAppContext(app);
        NetworkConfig.getInstance().setContext(app);
        LocationManager2.getInstance(app);
        ToastUtils.init(app);
        StandIn server = StandIn.start();
        // UrlConfig is reset only after StandIn.start, so its base is worked out once the server
        // is up; the context, network config, location manager and toasts are set up before the
        // server starts.
        UrlConfig.reset();
        return server;
    }

    public static <T extends BaseData> Outcome<T> call(Observable<T> request) {
        Outcome<T> outcome = new Outcome<>();
        // The app's transformer is composed in before subscribing; call then blocks in await until
        // the answer is recorded.
        request.compose(ResultSubscriber.transformer()).subscribe(subscriber(outcome));
        return await(outcome);
    }

    public static <T extends BaseData> ResultSubscriber<T> subscriber(Outcome<T> outcome) {
        return new ResultSubscriber<T>(RequestOptions2.create(RuntimeEnvironment.getApplication())) {
            @Override
            public void handleResult(T o) {
                // The app's own result handling runs before done is set, so it has finished by the
                // time await returns. A null result is recorded as errno -1 with no message.
                super.handleResult(o);
                outcome.errno = o == null ? -1 : o.errno;
                outcome.errmsg = o == null ? null : o.errmsg;
                outcome.done = true;
            }

            @Override
            protected void onSuccess(T result) {
                outcome.data = result;
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // -1000 marks an Rx error, kept apart from any errno carried in a response and
                // from the -1 used for a null response.
                outcome.errno = -1000;
                outcome.done = true;
            }
        };
    }

    public static <T> Outcome<T> await(Outcome<T> outcome) {
        until(() -> outcome.done);
        return outcome;
    }

    /** Lets the main thread run until the condition holds; fails the test when it does not within 5 s. */
    public static void until(BooleanSupplier condition) {
        if (!run(condition)) {
            throw new AssertionError("the awaited condition did not hold within 5 s");
        }
    }

    /** Lets the main thread run for 5 s, so that the requests under way answer. */
    public static void settle() {
        // The condition never holds, so this always spends all 500 turns: about 5 s of sleeps plus
        // the looper work.
        run(() -> false);
    }

    /** Whether the condition came to hold; it is asked once a turn, as it may take what it reads. */
    private static boolean run(BooleanSupplier condition) {
        // 500 turns of a 10 ms sleep make the 5 s limit. A condition that already holds returns
        // before the looper is run at all, and an interrupt ends the wait early with false.
        for (int i = 0; i < 500; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
            // Runs every task queued on the main looper, which is where answers posted to the main
            // thread get handled.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return false;
    }
}
