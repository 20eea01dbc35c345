/*
 * Shows a three-page first-run guide in a ViewPager with an indicator that tracks the current
 * page. Each page's view is its SplashPage object. On every selection, each page is told whether
 * it is selected or not, and the indicator moves to match. The last page reports two events. Its
 * finish event fades the indicator out over 500 ms. Its close event clears the first-enter
 * setting, opens LoginAndRegisterActivity and finishes the guide. Moving away from the last page
 * clears the indicator's animation so the indicator shows again.
 */
package com.zaltatro.mobile.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.mitador.ui.BaseActivity;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.ui.view.splash.SplashFeaturePage;
import com.zaltatro.mobile.business.splash.widget.SplashIndicator;
import com.zaltatro.mobile.login.activity.LoginAndRegisterActivity;
import com.zaltatro.mobile.ui.view.splash.SplashLastPage;
import com.zaltatro.mobile.ui.view.splash.SplashPage;
import com.zaltatro.mobile.ui.view.splash.SplashWelcomePage;
import com.zaltatro.mobile.storage.prefs.AppSettings;
import com.zaltatro.mobile.utils.statusbar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动引导界面
 */
public class GuideActivity extends BaseActivity {
    @From(R.id.zd_id_welcome_viewpager)
    private ViewPager viewPager;
    @From(R.id.splash_indicator)
    private SplashIndicator indicator;

    private List<SplashPage> pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar mode is applied again in onResume, so it holds each time the screen
        // comes back to the front.
        StatusBarUtil.setStatusBarDarkMode(this, false);
        setContentView(R.layout.activity_guide2);

        initPages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarUtil.setStatusBarDarkMode(this, false);
    }

    private void navigateAndFinish(Class<? extends Activity> activity) {
        openActivity(activity);
        finish();
    }

    protected void initPages() {
        pages = new ArrayList<>();
        SplashWelcomePage welcome = new SplashWelcomePage(getContext());
        SplashFeaturePage feature = new SplashFeaturePage(getContext());
        SplashLastPage lastPage = new SplashLastPage(getContext());
        // Closing from the last page sets the first-enter flag to false before leaving. The guide
        // then finishes and LoginAndRegisterActivity takes over.
        lastPage.setOnCloseSplashClickListener(() -> {
            AppSettings.setFirstEnter(false);
            navigateAndFinish(LoginAndRegisterActivity.class);
        });

        // The indicator fades to alpha 0 over 500 ms and stays hidden, because the animation keeps
        // its final state.
        lastPage.setOnSplashFinishListener(() -> fadeOut(indicator, 500));
        pages.add(welcome);
        pages.add(feature);
        pages.add(lastPage);

        viewPager.setAdapter(new GuidePagerAdapter());
        // The first page is marked selected by hand. The page-change listener is added only
        // afterwards, so no selection event reaches it for the initial item.
        pages.get(viewPager.getCurrentItem()).onSelected();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < pages.size(); i++) {
                    SplashPage one = pages.get(i);
                    if (position == i) {
                        one.onSelected();
                    } else {
                        one.onUnselected();
                    }
                    indicator.setSelected(position);
                }

                // Index 2 is the last page. Selecting any other page clears the indicator's
                // animation, which drops a finished fade-out so the indicator is visible again.
                if (2 != position) {
                    indicator.clearAnimation();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void fadeIn(View view, long during) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(during);
        alphaAnimation.setFillAfter(true);
        view.startAnimation(alphaAnimation);
    }

    private void fadeOut(View view, long during) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(during);
        alphaAnimation.setFillAfter(true);
        view.startAnimation(alphaAnimation);
    }

    /**
     * The SplashPage objects are the page views themselves. Each one is cast to View and added to
     * the container, and the same object is returned as the key. That is why isViewFromObject can
     * compare the view and the key by identity.
     */
    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView((View) pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) pages.get(position));
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
