/*
 * Hosts the app's four main tabs in a non-scrolling pager driven by a bottom nav bar, and sends
 * the user to the home screen on a double back press. Startup builds or restores the tab
 * fragments, then selects a tab by clicking its nav item, so onNavItemClick both switches the
 * pager and logs a tracking event. It then reads tab and sub-page indices from the launching
 * intent; later intents take the same path through onNewIntent. The visible tab index is saved and
 * restored across recreation, and the second fragment doubles as the smart-guide page, which is
 * refreshed on a matching activity result and notified when another tab is chosen.
 */
package com.zaltatro.mobile.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.mitador.ui.BaseActivity;
import com.mitador.ui.views.NoScrollViewPager;
import com.mitador.utils.HandlerUtils;
import com.mitador.utils.inject.From;
import com.zaltatro.share.ShareFacade;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.manager.MainPageManager;
import com.zaltatro.mobile.manager.StartupManager;
import com.zaltatro.mobile.api.ApiRepository;
import com.zaltatro.mobile.push.PushConfig;
import com.zaltatro.mobile.scheme.base.SchemeHandler;
import com.zaltatro.mobile.ui.adapter.MainPagerAdapter;
import com.zaltatro.mobile.ui.fragment.CarHomeFragment;
import com.zaltatro.mobile.ui.fragment.CarPageFragment;
import com.zaltatro.mobile.ui.fragment.PersonalFragment;
import com.zaltatro.mobile.ui.fragment.ServicesFragment;
import com.zaltatro.mobile.ui.fragment.SmartGuideFragment;
import com.zaltatro.mobile.ui.page.SmartGuidePage;
import com.zaltatro.mobile.ui.page.SmartGuideStateProvider;
import com.zaltatro.mobile.ui.view.NavBar;
import com.zaltatro.mobile.ui.view.NavItem;
import com.zaltatro.mobile.utils.ActivityHelper;
import com.zaltatro.mobile.utils.LaunchHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Main page activity.
 */
public class MainActivity extends BaseActivity implements SmartGuideStateProvider, NavBar.OnNavItemClickCallback {
    /**
     * Bundle key for the pager's current index, written in onSaveInstanceState and read in
     * initFragments.
     */
    private static final String CURRENT_PAGE_KEY = "currentPage";
    /**
     * Number of tabs; it must match the fragments added in initFragments, the size a restored
     * fragment list must have, the pager's offscreen limit and the nav item count.
     */
    private static final int PAGE_COUNT = 4;

    /**
     * Presses counted by exitOnDoubleBack: 0 when idle, 1 after a first press inside the
     * two-second window, and set back to 0 by the delayed task or by goHome.
     */
    private int backPressCount = 0;

    @From(R.id.layout_parent)
    FrameLayout layoutParent;
    @From(R.id.vp_pagers) private NoScrollViewPager viewPager;
    @From(R.id.nav_bar) private NavBar navBar;

    private MainPagerAdapter pagerAdapter;

    /**
     * Holds the fragment at pager position 1, cast to SmartGuidePage.
     */
    private SmartGuidePage smartGuideFragment;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.prepare(this);
        setContentView(R.layout.main_page_layout);
        initFragments(savedInstanceState);
        StartupManager.getInstance().start(this, false, null);
        LaunchHelper.getInstance().run(this, null);
        MainPageManager.getInstance().attach(this);
        // The push client id is uploaded only when one is already set.
        if (!TextUtils.isEmpty(PushConfig.clientId)) {
            ApiRepository.INSTANCE.uploadClientId(PushConfig.clientId);
        }

        // Intent handling comes after initFragments because selectNavItem returns early while the
        // pager has no adapter.
        handleIntent(getIntent());
        ShareFacade.registerPlatforms(this, "share.json");
    }

    @Override
    protected void onResume() {
        super.onResume();
        SchemeHandler.handlePending();
    }

    private void initFragments(Bundle savedInstanceState) {
        // Tab shown when nothing is restored from saved state.
        int currentPage = NavItem.CAR.getIndex();
        List<Fragment> fragmentList = new ArrayList<>();
        List<Fragment> savedFragments = getSupportFragmentManager().getFragments();
        // Fragments from the fragment manager are reused only when recreating from saved state and
        // it holds exactly PAGE_COUNT of them; a partial set falls back to a full rebuild. The
        // order of adding fixes each tab's pager position.
        if (savedInstanceState == null
                || savedFragments == null
                || savedFragments.size() != PAGE_COUNT) {
            fragmentList.add(CarHomeFragment.newInstance());
            fragmentList.add(SmartGuideFragment.newInstance());
            fragmentList.add(ServicesFragment.newInstance());
            fragmentList.add(PersonalFragment.newInstance());
        } else {
            currentPage = savedInstanceState.getInt(CURRENT_PAGE_KEY, NavItem.CAR.getIndex());
            fragmentList = savedFragments;
        }

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragmentList);
        // Position 1 is the second fragment added, so this cast needs that fragment, or its
        // restored counterpart, to implement SmartGuidePage.
        smartGuideFragment = (SmartGuidePage) fragmentList.get(1);
        // A limit equal to the tab count keeps every tab's fragment alive instead of destroying
        // off-screen ones.
        viewPager.setOffscreenPageLimit(PAGE_COUNT);
        viewPager.setAdapter(pagerAdapter);
        navBar.setOnNavItemClickCallback(this);
        navBar.setNavItemCount(PAGE_COUNT);

        // Clicking the view rather than setting the pager directly routes through onNavItemClick,
        // so the first tab shown is also tracked; a null view leaves the pager on its first item.
        View navItemView = navBar.getNavItemView(NavItem.fromIndex(currentPage));
        if (navItemView != null) {
            navItemView.performClick();
        }
    }

    public SmartGuidePage getSmartGuideFragment() {
        return smartGuideFragment;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before calling super so the value is in the bundle the framework stores.
        outState.putInt(CURRENT_PAGE_KEY, viewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            handleIntent(intent);
        }
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Missing extras default to -1; when -1 matches no NavItem index, no branch in
        // selectNavItem selects anything.
        selectNavItem(intent.getIntExtra("LEVEL_1_INDEX", -1), intent.getIntExtra("LEVEL_2_INDEX", -1));
    }


    private void selectNavItem(int level1Index, int level2Index) {
        if (navBar == null || viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int currentPage = viewPager.getCurrentItem();
        // A request for the tab already shown is ignored, except for the car tab, which still goes
        // on so a new sub-page index reaches its fragment. Example: already on the car tab, an
        // intent with the car index and level 2 = 2 still calls showSubPage(2).
        if (currentPage == level1Index && currentPage != NavItem.CAR.getIndex()) {
            return;
        }
        if (NavItem.SMART_GUIDE.getIndex() == level1Index) {
            navBar.selectItem(NavItem.SMART_GUIDE);
        } else if (NavItem.CAR.getIndex() == level1Index) {
            navBar.selectItem(NavItem.CAR);
            // The sub-page index is forwarded only when the car tab's fragment is a
            // CarPageFragment.
            Fragment fragment = pagerAdapter.getItem(level1Index);
            if (fragment instanceof CarPageFragment) {
                CarPageFragment carFragment = (CarPageFragment) fragment;
                carFragment.showSubPage(level2Index);
            }
        } else if (NavItem.SERVICES.getIndex() == level1Index) {
            navBar.selectItem(NavItem.SERVICES);
        } else if (NavItem.PERSONAL.getIndex() == level1Index) {
            navBar.selectItem(NavItem.PERSONAL);
        }
    }

    @Override
    public void onNavItemClick(View oldView, View newView) {
        // Views without a NavItem tag under nav_item_type are ignored.
        if (newView != null && newView.getTag(R.id.nav_item_type) instanceof NavItem) {
            final NavItem navItem = (NavItem) newView.getTag(R.id.nav_item_type);
            // Passing false switches pages without the scroll animation.
            viewPager.setCurrentItem(navItem.getIndex(), false);
            // Sent on every switch to a tab other than smart guide, whether or not smart guide was
            // the previous tab.
            if (navItem.getIndex() != NavItem.SMART_GUIDE.getIndex()) {
                getSmartGuideFragment().onPageLeft();
            }
            trackPage(navItem.getIndex());
        }
    }

    private void trackPage(int page) {
        // Each tab index from 0 to 3 logs its own event id; any other index logs nothing.
        switch (page) {
            case 0:
                EventTracker.track("20000031");
                break;
            case 1:
                EventTracker.track("30000047");
                break;
            case 2:
                EventTracker.track("60000001");
                break;
            case 3:
                EventTracker.track("40000065");
                break;
        }
    }

    @Override
    public boolean isSmartGuideSelected() {
        // Returns false until the pager has been injected.
        return viewPager != null && viewPager.getCurrentItem() == NavItem.SMART_GUIDE.getIndex();
    }

    @Override
    public void onBackPressed() {
        exitOnDoubleBack();
    }

    /**
     * Example: a press at 0 s shows the quit toast and sets the count to 1; a press at 1.5 s makes
     * it 2 and goes home; after a lone press, the task posted for 2 s sets the count back to 0, so
     * the next press shows the toast again.
     */
    private void exitOnDoubleBack() {
        backPressCount++;
        if (backPressCount == 1) {
            String mainToast = getString(R.string.quit_app_toast,
                    getString(R.string.app_name));
            showToast(mainToast);
            // Forget the first press if the second one does not follow within two seconds.
            HandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressCount = 0;
                }
            }, 2000);
            return;
        }
        if (backPressCount >= 2) {
            goHome();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clears the press count, then starts the home screen in a new task rather than finishing this
     * activity.
     */
    private void goHome() {
        backPressCount = 0;
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes the smart-guide page only for request code 10000 and only while its tab is
        // showing.
        if (requestCode == 10000 && smartGuideFragment != null && isSmartGuideSelected()) {
            smartGuideFragment.refresh();
        }
    }
}
