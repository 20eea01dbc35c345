/*
 * Loads the user-center page data from the account service and renders it into MineView2, with a
 * different layout for members and for non-members. It also refreshes device status into
 * UserSettings on every resume, and it reloads the page data when a RefreshMinePageEvent arrives.
 * Every request subscription is collected in one list and cancelled in onDestroy. onDestroy also
 * clears the saved status and unregisters from EventBus, so registration in onCreate and
 * unregistration in onDestroy must stay paired.
 */
package com.zaltatro.mobile.business.mine.presenter;

import androidx.lifecycle.LifecycleOwner;

import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiServices;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultCallback;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.presenter.BasePresenter;
import com.zaltatro.mobile.business.mine.view.MineView2;
import com.zaltatro.mobile.helper.UserStatusLoader;
import com.zaltatro.mobile.model.UserStatusData;
import com.zaltatro.mobile.model.event.RefreshMinePageEvent;
import com.zaltatro.mobile.model.mine.MineDataResult;
import com.zaltatro.mobile.model.mine.MyServiceData;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.mitador.network.RequestOptions2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PersonCenterPresenter extends BasePresenter<MineView2> {

    /**
     * Every subscription from the user-info load and the status load is appended here. Nothing is
     * removed before onDestroy, so the list grows by one with each reload and each resume.
     */
    private List<Subscription> requestSubscriptions = new ArrayList<>();

    /**
     * Stays true until the first callback of the user-info request runs. While it is true, a
     * render with null data shows the default service list. After that, a null render leaves the
     * services already shown.
     */
    private boolean isFirstLoad = true;

    public PersonCenterPresenter(MineView2 view) {
        super(view);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        super.onCreate(owner);
        // Registration lets onRefreshPageEventReceived receive events; it must be matched by the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Triggers the first user-info load when the page is created.
        unsubscribeAll();
    }

    /**
     * Builds the common request params and calls getNewUserInfo on the io scheduler, delivering on
     * the main thread with the loading dialog turned off. Each callback renders first and only
     * then clears isFirstLoad. That order matters: a null render can show the default services
     * only while the flag is still true.
     */
    public void unsubscribeAll() {
        Map<String, Object> map = new CommonParams.ParamsBuilder(BaseApp.getAppContext()).build();

        Subscription subscription = ApiServices.getAccountService().getNewUserInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<MineDataResult>(RequestOptions2.create(getContext()).setShowLoading(false)) {
                    @Override
                    protected void onSuccess(MineDataResult result) {
                        PersonCenterPresenter.this.renderPersonCenter(result.getResult());
                        isFirstLoad = false;
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        // On the first load a failure still shows the default service list,
                        // because isFirstLoad is true during this render.
                        PersonCenterPresenter.this.renderPersonCenter((MineDataResult.MineData)null);
                        isFirstLoad = false;
                    }

                    @Override
                    protected void hideLoading() {
                        // This hook also renders null. Once isFirstLoad is false, that render only
                        // calls view.showLoading3() and changes nothing else.
                        PersonCenterPresenter.this.renderPersonCenter((MineDataResult.MineData)null);
                        isFirstLoad = false;
                    }
                });
        requestSubscriptions.add(subscription);
    }

    /**
     * With null data, the view is changed only on the first load: loading is hidden and the
     * default services are shown. With data, the user block is filled when a user is present.
     * Members get their member info, rights and server-sent services; non-members get the default
     * services and member info with their support flag. The wallet is shown in every non-null
     * case.
     */
    private void renderPersonCenter( MineDataResult.MineData data){
        // Called before any branching, so it runs even for null data and after the first load.
        view.showLoading3();
        if(data == null){
            if(isFirstLoad){
                view.hideLoading();
                view.showMyServices(buildServiceList());
            }
        }else{
            view.showLoading();
            if(data.user!=null){
                view.showUserInfos(data.user);

                if(data.user.isMember()){//会员显示自己的服务列表，否则使用默认的服务列表
                    view.showUserAndMemberInfo(data.user, data.member);
                    view.showVipRights(data.equityVoucherConfigure, data.equityVoucher);
                    view.showMyServices(data.myService);
                } else {
                    view.showMyServices(buildServiceList());
                    view.showMemberInfo(data.member, data.user.isSupport());
                }
            }

            // Runs even when data.user is null, so the wallet can appear without user info.
            view.showWallet(data.wallet);
        }
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        super.onResume(owner);
        // The status is fetched again on each resume, so UserSettings reflects the latest state
        // whenever the page becomes visible.
        loadUserStatus();
    }

    /**
     * Builds the fallback service list used for non-members and for a failed first load. Each
     * entry stores its drawable resource id as a decimal string in the image URL field, a
     * localized label, and a service type number.
     */
    private List<MyServiceData> buildServiceList() {
        List<MyServiceData> data = new ArrayList<>();
        MyServiceData inviteFriend = new MyServiceData();
        inviteFriend.setImageUrl(String.valueOf(R.drawable.mushroom_mine_invite_friend));
        inviteFriend.setDescribe(getContext().getString(R.string.motorcade_addfriend));
        inviteFriend.setServiceType(7);

        MyServiceData orderData = new MyServiceData();
        orderData.setImageUrl(String.valueOf(R.drawable.mushroom_mine_order));
        orderData.setDescribe(getContext().getString(R.string.mushroom_mine_str_my_order));
        orderData.setServiceType(1);

        MyServiceData scanData = new MyServiceData();
        scanData.setImageUrl(String.valueOf(R.drawable.mushroom_mine_scan));
        scanData.setDescribe(getContext().getString(R.string.str_scan));
        scanData.setServiceType(2);

        //车主认证
        MyServiceData carOwnerVerifyData = new MyServiceData();
        carOwnerVerifyData.setImageUrl(String.valueOf(R.drawable.mushroom_mine_car_owner_certification));
        carOwnerVerifyData.setDescribe(getContext().getString(R.string.mushroom_mine_str_certifies));
        carOwnerVerifyData.setServiceType(3);

        MyServiceData settingData = new MyServiceData();
        settingData.setImageUrl(String.valueOf(R.drawable.mushroom_mine_setting));
        settingData.setDescribe(getContext().getString(R.string.mushroom_mine_str_func_settings));
        settingData.setServiceType(4);

        MyServiceData feedbackData = new MyServiceData();
        feedbackData.setImageUrl(String.valueOf(R.drawable.mushroom_mine_feedback));
        feedbackData.setDescribe(getContext().getString(R.string.str_feedback));
        feedbackData.setServiceType(5);

        //车主实名认证
        MyServiceData realVerfiyData = new MyServiceData();
        realVerfiyData.setImageUrl(String.valueOf(R.drawable.mushroom_mine_normal_real_name_verify_icon));
        realVerfiyData.setDescribe(getContext().getString(R.string.mushroom_mine_str_real_name));
        realVerfiyData.setServiceType(8);

        // The add order sets the display order: service types 8, 3, 1, 2, 4, 5, which differs from
        // the order the entries are created in.
        data.add(realVerfiyData);
        data.add(carOwnerVerifyData);
        data.add(orderData);
        data.add(scanData);
        data.add(settingData);
        data.add(feedbackData);

        return data;
    }

    /**
     * 获取userStatus数据信息
     */
    public void loadUserStatus() {
        // The callback casts the result to UserStatusData and copies its fields into UserSettings.
        // The returned subscription is kept so that onDestroy can cancel it.
        Subscription subscription = UserStatusLoader.getInstance().fetchStatus(getContext(), false, new ResultCallback(){
            @Override
            public void onSuccess(Object data) {
                saveUserStatus((UserStatusData)data);
            }

            @Override
            public void onFailed(int statusCode, String failure) {}

            public void saveUserStatus(UserStatusData status) {
                // A missing status or missing result skips both the saving and hideLoading2.
                if(status != null && status.result != null) {
                    UserSettings.setIccid(status.result.iccid);
                    UserSettings.setSn(status.result.sn);
                    UserSettings.setVin(status.result.vin);
                    UserSettings.setSimStatus(status.result.simStatus);
                    UserSettings.setUserCarStatus(status.result.status);
                    // Any nonzero machine type is stored as 1; for example, 0 stays 0 and 3
                    // becomes 1.
                    UserSettings.setMachineType(status.result.machineType == 0?0: 1);
                    view.hideLoading2();
                }
            }
        });
        this.requestSubscriptions.add(subscription);
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onRefreshPageEventReceived(RefreshMinePageEvent event) {
        // Runs on the main thread. Each event starts a new user-info request whose subscription
        // joins the list.
        unsubscribeAll();
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        super.onDestroy(owner);

        // Clears the status that loadUserStatus saved while the page was alive.
        UserSettings.clearStatus();
        EventBus.getDefault().unregister(this);

        // Cancels each subscription that is still active, skipping null entries and finished ones.
        // Clearing the list afterwards leaves the destroyed presenter holding no subscriptions.
        if(requestSubscriptions != null) {
            Iterator iterator = requestSubscriptions.iterator();

            while(iterator.hasNext()) {
                Subscription subscription = (Subscription)iterator.next();
                if(subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
            requestSubscriptions.clear();
        }
    }

}
