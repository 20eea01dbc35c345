/*
 * Prepares and runs shared element transitions between activities. On the launching side,
 * makeOptions uses applyTransitionName to write each valid element's name onto its view, then
 * packs the view-name pairs into the launch Bundle. On the receiving side, waitForSharedElements
 * holds back the enter transition until the next pre-draw pass, runs the caller's setup, then
 * releases the transition.
 */
package com.jalnedor.shareelement.compat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;

import com.jalnedor.shareelement.SharedElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享元素转场：设置转场名、生成启动参数、等待目标页布局后再开始转场
 */
public class SharedElementCompat {

    /**
     * A null element or view is skipped. A null name is not filtered here, unlike in makeOptions.
     */
    public static void applyTransitionName(SharedElement element) {
        if (element != null && element.view != null) {
            ViewCompat.setTransitionName(element.view, element.name);
        }
    }

    /** startActivity 的 options；没有可用元素时为 null */
    @SuppressWarnings("unchecked")
    public static Bundle makeOptions(Activity activity, SharedElement[] elements) {
        List<Pair<View, String>> pairs = new ArrayList<>();
        if (elements != null) {
            for (SharedElement element : elements) {
                // Elements without a view or a name are dropped. If every element is dropped, the
                // caller gets null instead of scene options.
                if (element == null || element.view == null || element.name == null) continue;
                // The view's transition name must equal the name in its pair, so it is set before
                // pairing.
                applyTransitionName(element);
                pairs.add(Pair.create(element.view, element.name));
            }
        }
        if (pairs.isEmpty()) {
            return null;
        }
        return ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                pairs.toArray(new Pair[0])).toBundle();
    }

    /**
     * postponed 为 true 时推迟进入转场，等窗口下一次绘制前（共享元素已布局）执行 onReady，
     * 再开始转场；否则立即执行 onReady。
     */
    public static void waitForSharedElements(final Activity activity, boolean postponed, final Runnable onReady) {
        if (!postponed) {
            onReady.run();
            return;
        }
        activity.postponeEnterTransition();
        final View decor = activity.getWindow().getDecorView();
        decor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so that onReady and the start run only once, even though pre-draw
                // fires on every frame.
                decor.getViewTreeObserver().removeOnPreDrawListener(this);
                onReady.run();
                // Started after onReady, so whatever onReady sets on the views is in effect when
                // the transition begins.
                activity.startPostponedEnterTransition();
                // Returning true lets this frame draw.
                return true;
            }
        });
    }
}
