package com.zaltatro.mobile.carlife;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.base.presenter.ContextProvider;
import com.zaltatro.mobile.carlife.model.IsVipResultData;
import com.zaltatro.mobile.carlife.model.UserCarInfoResultData;
import com.zaltatro.mobile.carlife.model.UserFlowResultData;
import com.zaltatro.mobile.carlife.presenter.CarCenterTabPresenter;
import com.zaltatro.mobile.carlife.view.CarCenterView;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandIn;

/** The car centre's summary, car, VIP state and data-plan tip, loaded from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CarCentreServerTest {

    private final List<String> shown = new ArrayList<>();
    private UserCarInfoResultData car;
    private IsVipResultData vip;

    private final class Screen implements CarCenterView, ContextProvider {
        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public void showLoading() { }
        @Override public void hideLoading() { }
        @Override public void showVipStatus(IsVipResultData data) { vip = data; }
        @Override public void showCarInfo(UserCarInfoResultData data) { car = data; }
        @Override public void showFlow(UserFlowResultData.UserFlowResult result) { shown.add(result.getText()); }
        @Override public void showCarCenter(String dayLimit, String fuel, String battery, String days, boolean odb) {
            shown.add(dayLimit + "/" + fuel + "/" + battery + "/" + odb);
        }
    }

    @Test
    public void summaryCarVipAndPlanTipComeFromTheUsersUnit() {
        StandIn server = ServerCalls.start();
        UserSettings.setUserToken(server.signIn("13800000001"));
        UserSettings.setUserId("10001");
        UserSettings.setSn("ZT20230001");
        CarCenterTabPresenter presenter = new CarCenterTabPresenter(new Screen());
        presenter.unsubscribeAll();
        presenter.loadUserFlow();
        presenter.loadUserCarInfo();
        presenter.loadVipStatus();
        until(() -> shown.contains("420.5/31.0/12.6/true") && car != null && vip != null && shown.size() > 2);
        assertNull(vip.result.vipUserInfoMapDto);
        assertEquals(true, shown.contains("车机流量剩余80MB，请及时充值"));
    }
}
