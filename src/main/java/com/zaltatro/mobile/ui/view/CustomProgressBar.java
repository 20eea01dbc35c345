/*
 * A progress bar that shows progress by capping how far a Lottie animation plays, then replaying
 * it. The first call caches the animation's end frame. If that is 0, meaning nothing is loaded
 * yet, it loads "progress_bar.json" and applies the progress once the composition arrives. Only
 * the most recent pending value is kept, because the previous listener is removed. The constructor
 * calls setProcess(0) to start the load.
 */
package com.zaltatro.mobile.ui.view;

import android.content.Context;
import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.mitador.utils.inject.From;
import com.mitador.utils.inject.Injector;
import com.zaltatro.mobile.R;

public class CustomProgressBar extends LinearLayout {

    @From(R.id.zdc_id_progress)
    LottieAnimationView animationView;

    /**
     * The full end frame, cached so that later calls scale against the whole animation and not
     * against a cap set earlier.
     */
    private float maxFrame;
    /**
     * Set after the first read even when that read returns 0; until the listener stores a real end
     * frame, each call takes the loading path again.
     */
    private boolean animationLoaded = false;
    private LottieOnCompositionLoadedListener compositionListener;

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_custom_progress_bar, this, true);
        Injector.inject(this);
        setProcess(0.0f);
    }

    public void setProcess(@FloatRange(from = 0.0f, to = 1.0f) float progress) {
        // Values outside 0..1 are clamped, so 1.3 becomes 1.0 and -0.2 becomes 0.0.
        if (progress > 1.0f)
            progress = 1.0f;
        if (progress < 0.0f)
            progress = 0.0f;
        if (!animationLoaded) {
            maxFrame = animationView.getMaxFrame();
            animationLoaded = true;
        }
        if (maxFrame != 0) {
            // The cast truncates: with 120 frames and progress 0.33, the cap is 39 (from 39.6).
            animationView.setMaxFrame((int) (maxFrame * progress));
            animationView.playAnimation();
        } else {
            animationView.setAnimation("progress_bar.json");
            final float finalProgress = progress;
            // Removing the older listener means a superseded progress value is not applied when
            // loading finishes.
            if (compositionListener != null) {
                animationView.removeLottieOnCompositionLoadedListener(compositionListener);
            }
            compositionListener = new LottieOnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    if (animationView != null) {
                        // The end frame is read here, before this call sets the cap, so the cached
                        // value is the full length.
                        maxFrame = animationView.getMaxFrame();
                        animationView.setMaxFrame((int) (maxFrame * finalProgress));
                        animationView.playAnimation();
                    }
                }
            };
            animationView.addLottieOnCompositionLoadedListener(compositionListener);
        }
    }

}
