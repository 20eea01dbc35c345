/*
 * Hosts three bottom-bar tabs as fragments and shows one at a time: onCreate inflates the mask
 * overlay, builds or restores the fragments, and selects a tab from the intent's pageId. selectTab
 * is the path for every tab change: it swaps fragments through switchTab, updates the guide mask
 * and push banner, and notifies registered TabChangeListeners. currentIndex is shared state read
 * by the ad loader, the push event handler and onResume, and it is saved across recreation.
 * Startup work runs in the background: it loads ads, uploads the push client id, fetches user info
 * and reloads the province and city tables. Each resume refreshes the user status into
 * UserSettings.
 */
package com.zaltatro.mobile.business;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.collection.ArraySet;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mitador.injector.annotations.From;
import com.mitador.network.RequestOptions2;
import com.mitador.network.utils.GsonUtil;
import com.jalnedor.base.glide.GlideHelper;
import com.jalnedor.utilslib.JsonUtils;
import com.jalnedor.utilslib.StatusBarUtil;
import com.jalnedor.utilslib.ThreadUtils;
import com.jalnedor.utilslib.UiThreadUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiRepository;
import com.zaltatro.mobile.api.ResultCallback;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.business.mine.region.CityTableDao;
import com.zaltatro.mobile.business.mine.region.ProvinceTableDao;
import com.zaltatro.mobile.helper.UpdateChecker;
import com.zaltatro.mobile.helper.UserInfoManager;
import com.zaltatro.mobile.helper.UserStatusLoader;
import com.zaltatro.mobile.map.model.CityInfo;
import com.zaltatro.mobile.map.model.ProvinceInfo;
import com.zaltatro.mobile.model.NotificationData;
import com.zaltatro.mobile.model.UserStatusData;
import com.zaltatro.mobile.model.common.ADItemData;
import com.zaltatro.mobile.model.common.ADResultData;
import com.zaltatro.mobile.scheme.SchemeLauncher;
import com.zaltatro.mobile.scheme.base.SchemeRouter;
import com.zaltatro.mobile.storage.prefs.AppSettings;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.third_ads.AdManager;
import com.zaltatro.mobile.utils.AdTracker;
import com.zaltatro.mobile.utils.image.ImageTransformation;
import com.zaltatro.mobile.widget.PushMessageShowView;
import com.zaltatro.mobile.widget.dialog.AdDialog;
import com.zaltatro.pushsdk.PushManager2;
import com.zaltatro.share.ShareFacade;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页fragment管理器类
 */
public class MainActivity extends ZDBaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
	public static final String TAG = "MainActivity";
	@From(R.id.mushroom_push_view) PushMessageShowView mPushMessageShowView;
	@From(R.id.viewStub) ViewStub viewStub;
	/**
	 * Filled in initViews after the view stub is inflated, so both fields are null before that.
	 */
	TextView maskTextView;
	FrameLayout maskLayout;

	/**
	 * Opens the community tab by default.
	 */
	public static void start(Context context) {
		start(context, "community_service");
	}

	public static void start(Context context, String pageId) {
		Intent intent = new Intent(context, MainActivity.class);
		// Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// Read back in handleIntent, which maps the id to a tab through selectPage.
		intent.putExtra("pageId", pageId);
		context.startActivity(intent);
	}

	/**
	 * Counts back presses within the two-second window used by handleBackPress.
	 */
	private int backPressCount = 0;

	private Fragment communityFragment;
	private Fragment carManagerFragment;
	private Fragment personCenterFragment;

	/**
	 * Indexed by tab: 0 community, 1 car manager, 2 personal center, matching FRAGMENT_TAGS.
	 */
	private Fragment[] fragments;

	/**
	 * Each fragment gets its tag when it is added, so onResume and setupFragments can find it
	 * again with findFragmentByTag.
	 */
	private final String[] FRAGMENT_TAGS = { "community", "carmanager", "me" };

	/**
	 * -1 means no tab has been shown yet, and in that case switchTab hides nothing.
	 */
	private int currentIndex = -1;

	// 记录需要开启的页面
	private String pendingUrl;

	/**
	 * ArraySet ignores a listener that is added twice; each listener is called on every selectTab.
	 */
	private final Set<TabChangeListener> tabListeners = new ArraySet<>();

	@From(R.id.bnv_bar) BottomNavigationView bnvBar;

	/**
	 * Created on the first ad bitmap that arrives and reused after that.
	 */
	private AdDialog adDialog;

	/**
	 * tab变化监听
	 */
	public interface TabChangeListener {
		void onTabSelected(int tabIndex);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before view setup so updateMotorcade can receive push events; onDestroy
		// unregisters it.
		EventBus.getDefault().register(this);
		setContentView(R.layout.main_page_layout);
		// initViews must run before handleIntent, because selectPage uses bnvBar and the fragments
		// built here.
		initViews(savedInstanceState);
		handleIntent(getIntent());
		initAsync();

		ShareFacade.registerPlatforms(this, "share.json");

		PushManager2.getInstance().login(this, UserSettings.getUserPhone(), UserSettings.getUserId());
	}

	/** 异步初始化.*/
	private void initAsync() {
		// ThreadUtils.runInBackground runs initServices, so the asset parsing and table writes in
		// loadCityData stay off the main thread.
		ThreadUtils.runInBackground(this::initServices);

	}

	/**
	 * None of these steps is wrapped here, so an exception thrown by one skips the steps after it;
	 * loadCityData catches its own errors.
	 */
	private void initServices() {

		// 初始化其他的东西
		// 1. 加载广告数据
		loadAdData();

		// 2. 升级
		UpdateChecker.getInstance().update(this, false);

		// 3. 把clientId上传到服务器
		ApiRepository.INSTANCE.uploadClientId(AppSettings.getPushClientId());

		// 4. 拉取并保存用户信息
		new UserInfoManager().fetchUserInfo(null);

		// 5. 加载城市缓存数据
		loadCityData();

		AdManager.getInstance().init(getApplication(), "YOUR_AD_APP_ID");
	}

	@Override protected void onResume() {
		super.onResume();
		SchemeRouter.flushPending();
		if (currentIndex != -1) {
			// Forwards the resume directly to the current tab's fragment, found by its tag; the
			// personal tab also receives onHiddenChanged(false).
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAGS[currentIndex]);
			if (fragment != null) {
				fragment.onResume();
			}
			if (currentIndex == 2 && fragment != null) {
				fragment.onHiddenChanged(false);
			}
		}

		// Runs on every resume, so the user status in UserSettings is fetched again each time the
		// activity returns.
		refreshUserStatus();
	}

	private void initViews(Bundle savedInstanceState) {
		// Inflating the stub puts the mask layout in its place; the mask stays until
		// updateMaskVisibility or a click hides it.
		maskLayout = (FrameLayout) viewStub.inflate();
		maskTextView = (TextView) maskLayout.findViewById(R.id.tv_mask1);
		MaskClickListener tvMaks = new MaskClickListener();
		maskLayout.setOnClickListener(tvMaks);
		// A null tint list keeps the icons' own colors.
		bnvBar.setItemIconTintList(null);
		bnvBar.setOnNavigationItemSelectedListener(this);
		setupFragments(savedInstanceState);
		// Top padding equal to the status bar height keeps the mask content below the status bar.
		int top = StatusBarUtil.getStatusBarHeightSafe(BaseApp.getAppContext());
		maskLayout.setPadding(0, top, 0, 0);
		mPushMessageShowView.setControlListener(new PushMessageShowView.ControlListener() {
			@Override public void onCloseClick() {
				mPushMessageShowView.setVisibility(View.GONE);
				clearPushState();
			}

			// The stored push state is cleared before launching; the pendingUrl field itself is
			// kept, so the launch still has the URL.
			@Override public void onContentClick() {
				clearPushState();
				SchemeLauncher.launch(MainActivity.this, pendingUrl);
			}
		});
	}

	private void setupFragments(Bundle state) {
		// On recreation the fragment manager has already restored the fragments, so they are
		// looked up by tag rather than created again, and the saved tab index is restored.
		if (state != null) {
			communityFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAGS[0]);
			carManagerFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAGS[1]);
			personCenterFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAGS[2]);
			currentIndex = state.getInt(CURRENT_INDEX_KEY);
		}

		// 创建fragment
		createFragments();
		// 默认选中第一个tab
		int activeIndex = 0;
		// On restore currentIndex already equals activeIndex, so switchTab commits no transaction
		// and the restored hidden and shown state stays as it is.
		if (currentIndex != -1) {
			activeIndex = currentIndex;
		}
		selectTab(activeIndex);
	}

	/**
	 * Builds only the fragments that are still null, so restored ones are kept; each comes from
	 * ARouter by path and is cast to Fragment.
	 */
	private void createFragments() {
		// 使用ARouter获取fragment
		if (communityFragment == null) {
			communityFragment = (Fragment) ARouter.getInstance().build("/community/main").navigation();
		}

		if (carManagerFragment == null) {
			carManagerFragment = (Fragment) ARouter.getInstance().build("/carmanager/main").navigation();
		}

		if (personCenterFragment == null) {
			personCenterFragment = (Fragment) ARouter.getInstance().build("/personcenter/main").navigation();
		}

		// The array order defines the tab indices used everywhere else.
		fragments = new Fragment[] { communityFragment, carManagerFragment, personCenterFragment };
	}

	public static final String CURRENT_INDEX_KEY = "MCURRENTINDEX";

	@Override protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// setupFragments reads this back when the activity is recreated.
		outState.putInt(CURRENT_INDEX_KEY, currentIndex);
	}

	private void switchTab(final int tabIndex) {
		// 防止重复切换fragment。
		if (currentIndex != tabIndex) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// 隐藏当前Fragment
			if (currentIndex >= 0) {
				ft.hide(fragments[currentIndex]);
			}

			// 添加Fragment到container中
			if (!fragments[tabIndex].isAdded()) {
				// Each fragment is added once, with its tag; later switches only hide and show it.
				ft.add(R.id.fragment_container, fragments[tabIndex], FRAGMENT_TAGS[tabIndex]);
			}
			// 显示所选Fragment
			ft.show(fragments[tabIndex]).commit();

			currentIndex = tabIndex;
		}
		// afterTabSwitch goes through UiThreadUtils.post even when the tab didn't change, so the
		// status bar style is applied again.
		UiThreadUtils.post(() -> afterTabSwitch(tabIndex));
	}

	/** TAB选项卡切换之后，设置状态栏样式.*/
	private void afterTabSwitch(int tabIndex) {
		showTabGuide(tabIndex);
	}

	/** 加载省市地区，并且缓存到数据库.*/
	private void loadCityData() {
		// Reads the bundled cities.json asset; initServices calls this off the main thread.
		String json = JsonUtils.readAsset(getApplicationContext(), "cities.json");
		try {
			List<ProvinceInfo> data = GsonUtil.fromJsonList(json, ProvinceInfo.class);
			if (data != null && !data.isEmpty()) {
				// 第一: 清除原有表中数据
				ProvinceTableDao.fromContext(getApplicationContext()).deleteAll();
				CityTableDao.fromContext(getApplicationContext()).deleteAll();
				// 第二：逐个存储省市数据
				for (ProvinceInfo i : data) {
					// 1. 存储省份信息
					ProvinceTableDao.fromContext(getApplicationContext()).insert(i);
					// 2. 存储城市信息
					List<CityInfo> cities = i.getCities();
					if (cities != null && !cities.isEmpty()) {
						for (CityInfo j : cities) {
							// Links each city to its province through the province's ad code
							// before the insert.
							j.setProvinceAdCode(i.getAdCode());
							CityTableDao.fromContext(getApplicationContext()).insert(j);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			handleIntent(intent);
		}
	}

	private void handleIntent(Intent intent) {
		// An intent without extras keeps the current tab; a missing pageId falls back to
		// community_service.
		if (intent.getExtras() != null) {
			String pageId = intent.getExtras().getString("pageId", "community_service");
			selectPage(pageId);
		}
	}

	private void selectPage(String pageId) {
		// selectTab doesn't touch bnvBar, so each case also checks the matching menu item; an
		// unknown pageId changes nothing.
		switch (pageId) {
			case "community_service":

				bnvBar.getMenu().findItem(R.id.nav_item_main).setChecked(true);
				selectTab(0);
				break;

			case "car_manager":{
				bnvBar.getMenu().findItem(R.id.nav_item_car_manager).setChecked(true);
				selectTab(1);
			}
				break;
			case "personal_center":{
				bnvBar.getMenu().findItem(R.id.nav_item_personal).setChecked(true);
				selectTab(2);
			}
				break;
		}
	}

	public void addTabListener(TabChangeListener l) {
		tabListeners.add(l);
	}

	public void removeTabListener(TabChangeListener l) {
		tabListeners.remove(l);
	}

	private void showTabGuide(int index) {
		// Tabs 0 and 2 get a translucent status bar layout; tab 1 leaves the current style
		// unchanged.
		switch (index) {
			case 0: {
				com.zaltatro.mobile.utils.statusbar.StatusBarUtil.setTranslucentLayout(this, true, true);
				break;
			}
			case 1: {
				break;
			}
			case 2: {
				// 个人中心page沉浸式通知栏
				com.zaltatro.mobile.utils.statusbar.StatusBarUtil.setTranslucentLayout(this, true, true);
				break;
			}
		}
	}

	private void updateMaskVisibility(int activeIndex) {
		// Only the community tab can show the mask. Once the car-manager tip flag is set the mask
		// is hidden; otherwise, if the community flag is set, only its text is made visible. Every
		// other tab hides the mask.
		if (activeIndex == 0) {
			if (AppSettings.isFirstFloatTipCarManager()) {
				maskLayout.setVisibility(View.GONE);
			} else if (AppSettings.isFirstFloatTipCommunity()) {
				maskTextView.setVisibility(View.VISIBLE);
			}
		} else {
			maskLayout.setVisibility(View.GONE);
		}
	}

	private void trackTab(int activeIndex) {
		// Only the personal tab sends an event; cases 0, 1, 3 and 4 do nothing.
		switch (activeIndex) {
			case 0:

				break;
			case 1:

				break;
			case 2:
				EventTracker.track("400526");
				break;

			case 3:

				break;
			case 4:

				break;
		}
	}

	/**
	 * 选中指定tab，更新推送提示并通知回调。
	 */
	private void selectTab(int activeIndex) {
		// switchTab sets currentIndex only when the tab changes; setting it again here keeps it in
		// step for the banner check below.
		switchTab(activeIndex);

		trackTab(activeIndex);

		updateMaskVisibility(activeIndex);

		this.currentIndex = activeIndex;

		// The stored push message is read again on every selection, so a banner saved by
		// updateMotorcade reappears on returning to tab 0 while notifications stay disabled.
		String pushMessage = UserSettings.getPushMessage();
		pendingUrl = UserSettings.getPushJumpUrl();
		// On tab 0 with a message and notifications enabled, the banner's visibility is left as it
		// was.
		if (currentIndex == 0 && !TextUtils.isEmpty(pushMessage)) {
			// 判断是否开启了通知权限
			NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
			boolean isEnabled = notificationManagerCompat.areNotificationsEnabled();
			if (!isEnabled) {
				mPushMessageShowView.setVisibility(View.VISIBLE);
				showPushBanner(pushMessage);
			}
		} else {
			mPushMessageShowView.setVisibility(View.GONE);
		}
		// Listeners are called last, after the fragment swap and the banner update.
		for (TabChangeListener l : tabListeners) {
			l.onTabSelected(activeIndex);
		}
	}

	@Override public boolean onNavigationItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.nav_item_main) {
			selectTab(0);
		} else if (item.getItemId() == R.id.nav_item_car_manager) {
			selectTab(1);

		} else if (item.getItemId() == R.id.nav_item_personal) {
			selectTab(2);
		}

		// Returning true lets the bar show the tapped item as selected.
		return true;

	}

	@Override public void onBackPressed() {
		handleBackPress();
	}

	private void handleBackPress() {
		// The first press shows the quit toast and schedules a reset after 2000 ms; a second press
		// before that reset sends the app to the home screen. For example, presses 1.5 s apart
		// exit, while presses 2.5 s apart only show the toast again.
		backPressCount = backPressCount + 1;
		if (backPressCount == 1) {
			showToast(
					getString(
							R.string.mushroom_mine_quit_app_toast,
							getString(R.string.app_name)));
			UiThreadUtils.postDelayed(new Runnable() {

				@Override public void run() {
					backPressCount = 0;
				}
			}, 2000L);
		} else if (backPressCount >= 2) {
			exitToHome();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 退出当前app到桌面
	 */
	private void exitToHome() {
		backPressCount = 0;
		// Sends the user to the launcher instead of finishing, so the activity stays alive; finish
		// is only the fallback when the launch throws.
		try {
			Intent onLineOutIntent = new Intent("android.intent.action.MAIN");
			onLineOutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			onLineOutIntent.addCategory("android.intent.category.HOME");
			startActivity(onLineOutIntent);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override protected boolean isKillRestartApp() {
		return false;
	}


	/**
	 * Dismissing the mask sets both tip flags, so updateMaskVisibility keeps it hidden from then
	 * on.
	 */
	private class MaskClickListener implements View.OnClickListener {

		@Override public void onClick(View v) {
			maskLayout.setVisibility(View.GONE);
			AppSettings.setFirstFloatTipCommunity(true);
			AppSettings.setFirstFloatTipCarManager(true);

		}
	}

	private void loadAdData() {
		// 加载类型为501的广告数据
		ApiRepository.INSTANCE.loadTypedAd(new ResultSubscriber<ADResultData>(RequestOptions2.create(this)) {
			@Override public void onError(Throwable e) {
				super.onError(e);
			}

			@Override protected void onSuccess(ADResultData t) {
				super.onSuccess(t);
				if (t != null && t.getResult() != null && t.errno == 0) {
					try {
						// 仅在第一个tab时才会显示
						if (currentIndex == 0) {
							showAdDialog(t);
						}
					} catch (Exception ex) {
						// 忽略展示异常
					}
				}
			}
		}, 501);
	}

	/** 展示广告.*/
	private void showAdDialog(ADResultData t) {
		if (t == null || t.getResult() == null || t.getResult().size() <= 0) {
			return;
		}
		// Each item of model type 501 loads its image through Glide with a 0.1 thumbnail and
		// ImageTransformation. The first bitmap to arrive creates the dialog, and later ones are
		// skipped while it is showing.
		for (ADItemData i : t.getResult()) {
			if (i.getModelType() == 501) {
				GlideHelper.with(BaseApp.getAppContext()).asBitmap().load(i.getFilePath()).thumbnail(0.1F)
						.transform(new ImageTransformation(getContext()))
						.into(new SimpleTarget() {
							@Override public void onResourceReady(Object resource, Transition transition) {
								showAdBitmap((Bitmap) resource, transition);
							}

							public void showAdBitmap(Bitmap resource, Transition<? super Bitmap> transition) {
								// A bitmap that arrives after the activity is destroyed is
								// dropped, since no dialog can be shown then.
								if (mIsDestroyed) {
									return;
								}
								if (adDialog == null) {
									// The dialog keeps the item it was created with, while
									// setAdContent below fills it from the current item.
									adDialog = new AdDialog(MainActivity.this, i);
									adDialog.setOnDismissListener(dialog -> onAdDismissed(dialog));
								}
								// 广告未显示的时候才会显示
								if (!adDialog.isShowing()) {
									adDialog.setAdContent(resource, i.getPageSite(), i.getAward(), i.getUnit());
									adDialog.show();
									// The show is reported only after the dialog is shown;
									// reporting errors are logged and don't affect the dialog.
									try {
										// 广告展示上报
										AdTracker.reportShow(i.getEventId(), i.getAdId(), i.getAdsInfo(), i.getId(),
											i.getModelType(),
											i.getAdType(), i.getBizName(), i.getName());
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}

							private void onAdDismissed(DialogInterface dialog) {
							}
						});
			}
		}
	}

	/**
	 * 刷新用户状态
	 */
	public void refreshUserStatus() {
		// Fetch failures are ignored, which leaves the previously saved values in UserSettings.
		UserStatusLoader.getInstance().fetchStatus(this, false, new ResultCallback<UserStatusData>() {
			@Override public void onSuccess(UserStatusData data) {

				saveUserStatus(data);
			}

			@Override public void onFailed(int code, String message) {

			}

			/** 更新用户信息.*/
			private void saveUserStatus(UserStatusData data) {
				if (data != null && data.result != null) {
					UserSettings.setIccid(data.result.iccid);
					UserSettings.setSn(data.result.sn);
					UserSettings.setVin(data.result.vin);
					UserSettings.setSimStatus(data.result.simStatus);
					UserSettings.setUserCarStatus(data.result.status);
					Log.d("gbs", "onSuccess: " + data.result.machineType);
					// Machine type is reduced to 0 or 1: 0 stays 0, and any other value, such as
					// 3, is stored as 1.
					UserSettings.setMachineType(data.result.machineType == 0 ? 0 : 1);
				}
			}
		});
	}

	/**
	 * 监听推送消息
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updateMotorcade(NotificationData text) {
		// 判断是否开启了通知权限
		NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
		// Runs on the main thread through EventBus. The in-app banner is used only while system
		// notifications are disabled, so with them enabled the event is ignored.
		boolean isEnabled = notificationManagerCompat.areNotificationsEnabled();
		if (isEnabled) {
			return;
		}

		if (text == null) {
			return;
		}
		// The message is persisted and shown only on tab 0, so selectTab can show it again later;
		// on other tabs it is dropped and the banner is hidden.
		if (currentIndex == 0 && !TextUtils.isEmpty(text.getTitle())) {
			UserSettings.setPushMessage(text.getTitle());
			UserSettings.setPushJumpUrl(text.getUrl());
			pendingUrl = text.getUrl();
			mPushMessageShowView.setVisibility(View.VISIBLE);
			showPushBanner(text.getTitle());
		} else {
			mPushMessageShowView.setVisibility(View.GONE);
		}
	}

	private void showPushBanner(String text) {
		// The appended suffix is eight characters including its leading space; the span colors the
		// last seven, which are the label and arrows but not the space.
		String hopeText = text + " 查看详情 >>";
		SpannableString mSpannableString = new SpannableString(hopeText);
		mSpannableString.setSpan(new ForegroundColorSpan(
				getResources().getColor(R.color.mushroom_carbutler_shallow_bule)), mSpannableString.length() - 7, mSpannableString.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mPushMessageShowView.getContentTextView().setText(mSpannableString);
	}

	/**
	 * 本地清空推送消息状态.
	 */
	private void clearPushState() {
		// Removes only the persisted message and URL; the banner's visibility and pendingUrl are
		// left to the callers.
		UserSettings.clearPushMessage();
		UserSettings.clearPushJumpUrl();

	}
}
