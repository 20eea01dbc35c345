/*
 * Opens LicenseEditActivity with a fully valid LicenseResult in its intent, then breaks one field
 * at a time and reads the toast each submit raises. open() sets up what the screen needs and
 * builds it through setup(). submit() clears earlier toasts, clicks submit and runs the main
 * looper. The steps follow the order of the form's checks: each step repairs the field the last
 * toast named, then breaks the next one.
 */
package com.zaltatro.mobile.license.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.common.toast.ToastUtils;
import com.google.gson.Gson;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.license.model.CarModelData;
import com.zaltatro.mobile.license.model.LicenseResult;
import com.zaltatro.mobile.license.model.UploadLicenseData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LicenseEditActivityTest {

    private LicenseEditActivity open() {
        // What BaseApp does at start.
        AppEnvironment.setAppContext(RuntimeEnvironment.getApplication());
        LocationManager2.getInstance(RuntimeEnvironment.getApplication());
        ToastUtils.init(RuntimeEnvironment.getApplication());
        // Every driver field starts valid, so a toast only ever names the field the test broke.
        UploadLicenseData.DriverLicense driver = new UploadLicenseData.DriverLicense();
        driver.name = "张三";
        driver.licenseNum = "110101199001011234";
        driver.gender = 1;
        driver.nationality = "中国";
        driver.address = "北京市东城区某街道1号";
        driver.birthDate = "1990-01-01";
        driver.firstIssueDate = "2012-05-01";
        driver.licenseClass = "C1";
        driver.validDateFrom = "2018-05-01";
        driver.validDateTo = "2028-05-01";
        // Every vehicle field starts valid as well. The VIN has 17 characters.
        UploadLicenseData.VehicleLicense vehicle = new UploadLicenseData.VehicleLicense();
        vehicle.carNum = "京A12345";
        vehicle.licenseType = "小型轿车";
        vehicle.licenseOwner = "张三";
        vehicle.address = "北京市东城区某街道1号";
        vehicle.useCharacter = "非营运";
        vehicle.carBrand = "某品牌";
        vehicle.licenseVin = "LSVAB2180E2123456";
        vehicle.engineNo = "E123456";
        vehicle.registerDate = "2014-06-01";
        vehicle.issueDate = "2014-06-01";
        LicenseResult result = new LicenseResult();
        result.drivingLicenseInfo = driver;
        result.vehicleLicenseInfo = vehicle;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LicenseEditActivity.class)
                .putExtra(LicenseEditActivity.EXTRA_LICENSE_RESULT, result);
        // setup() runs the activity through create, start and resume, so its views are bound
        // before the test touches them.
        return Robolectric.buildActivity(LicenseEditActivity.class, intent).setup().get();
    }

    private String submit(LicenseEditActivity activity) {
        // Reset so a toast from an earlier submit is not read again; with none shown the result is
        // null.
        ShadowToast.reset();
        activity.submitButton.performClick();
        // Running the main looper lets a toast posted from the click be recorded.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void submitStopsAtTheFirstBrokenRule() {
        LicenseEditActivity activity = open();
        // With every text field valid, the first rule broken is the missing car model.
        assertEquals("请选择车型", submit(activity));

        CarModelData.CarModelInfo model = new Gson().fromJson(
                "{\"modelId\":\"9\",\"modelName\":\"某车型\",\"displayName\":\"某品牌 某车型\"}", CarModelData.CarModelInfo.class);
        // Plays back the car-model picker's result: request code 2001 with a CarModelInfo under
        // "car_model_info". The field then shows its displayName.
        activity.onActivityResult(2001, Activity.RESULT_OK, new Intent().putExtra("car_model_info", model));
        assertEquals("某品牌 某车型", activity.carModelView.getValue());

        // A one-character name breaks the name-length rule.
        activity.nameView.setData("张");
        assertEquals("姓名长度不符，请重新输入", submit(activity));
        activity.nameView.setData("张三");
        // A 10-digit number breaks the length rule. The 15-digit value set next passes, as the
        // 18-digit one from open() did.
        activity.idView.setData("1101011990");
        assertEquals("证号长度不符，请重新输入", submit(activity));
        activity.idView.setData("110101900101123");
        activity.countryView.setData("美国");
        assertEquals("国籍输入有误", submit(activity));
        activity.countryView.setData("中国");
        // A two-character address breaks the address-length rule.
        activity.addressView.setData("北京");
        assertEquals("地址长度不符，请重新输入", submit(activity));
        activity.addressView.setData("北京市东城区某街道1号");

        // A vehicle-licence field that breaks a rule switches the form to the vehicle page.
        activity.vinView.setData("LSVAB2180E212345");
        assertEquals("车辆识别代码长度不符，请重新输入", submit(activity));
        assertEquals(View.VISIBLE, activity.xingshiInfoLayout.getVisibility());
        assertEquals(View.GONE, activity.jiashiInfoLayout.getVisibility());
    }
}
