/*
 * Runs one flow in a fixed order against the server. CarTypeActivity loads the server's brands. A
 * click on a brand loads its models, and a click on a model puts the chosen CarModelInfo in the
 * picker's result intent. LicenseEditActivity is given a full LicenseResult and then the picker's
 * result, and its submit stores the licence on the server. fetchLicenseInfo then reads it back,
 * and the status turns to 1 and LicenseEditActivity is started. The picker result must exist
 * before onActivityResult passes it on.
 */
package com.zaltatro.mobile.license.activity;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.license.api.LicenseService;
import com.zaltatro.mobile.license.model.CarModelData;
import com.zaltatro.mobile.license.model.LicenseResult;
import com.zaltatro.mobile.license.model.UploadLicenseData;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandIn;

/**
 * Car licences against the server stand-in: the model picker lists the server's brands and a
 * brand's models; the checked licences with the picked model are kept, and the licence flow then
 * reads them back (under review) and opens them read-only.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseServerTest {

    @Test
    public void pickedModelAndLicencesAreKeptAndReadBack() {
        // The token for this phone is the server user later read back as "10001".
        StandIn server = ServerCalls.start();
        UserSettings.setUserToken(server.signIn("13800000001"));
        CarTypeActivity picker = Robolectric.buildActivity(CarTypeActivity.class).setup().get();
        ExpandableListView brands = picker.findViewById(R.id.zd_id_car_type_elv);
        // The adapter is set only after the server's brand answer arrives, so the test polls
        // instead of asserting at once.
        until(() -> brands.getExpandableListAdapter() != null);
        assertEquals(2, brands.getExpandableListAdapter().getGroupCount());
        // A click on flat position 1 picks the second brand; its models then load into the second
        // list.
        brands.performItemClick(null, 1, 0);
        ExpandableListView models = picker.findViewById(R.id.zd_id_car_type_model);
        until(() -> models.getExpandableListAdapter() != null);
        // The picked brand's single group holds the server's two models.
        assertEquals(2, models.getExpandableListAdapter().getChildrenCount(0));
        // A click on the second model finishes the pick: the picker stores it under
        // EXTRA_CAR_MODEL_INFO in its result intent.
        models.performItemClick(null, 1, 0);
        CarModelData.CarModelInfo model = (CarModelData.CarModelInfo) shadowOf(picker).getResultIntent()
                .getSerializableExtra(CarTypeActivity.EXTRA_CAR_MODEL_INFO);
        assertEquals("奥迪 A4L", model.getDisplayName());

        // Driver and vehicle data are filled field by field and handed to the edit page as the
        // already-checked result through EXTRA_LICENSE_RESULT.
        UploadLicenseData.DriverLicense driver = new UploadLicenseData.DriverLicense();
        driver.name = "张三";
        driver.licenseNum = "110101199001011234";
        driver.nationality = "中国";
        driver.address = "北京市东城区某街道1号";
        driver.birthDate = "1990-01-01";
        driver.firstIssueDate = "2012-05-01";
        driver.licenseClass = "C1";
        driver.validDateFrom = "2018-05-01";
        driver.validDateTo = "2028-05-01";
        UploadLicenseData.VehicleLicense vehicle = new UploadLicenseData.VehicleLicense();
        vehicle.carNum = "京A12345";
        vehicle.licenseType = "小型轿车";
        vehicle.licenseOwner = "张三";
        vehicle.address = driver.address;
        vehicle.useCharacter = "非营运";
        vehicle.carBrand = "某品牌";
        vehicle.licenseVin = "LSVAB2180E2123456";
        vehicle.engineNo = "E123456";
        vehicle.registerDate = "2014-06-01";
        vehicle.issueDate = "2014-06-01";
        LicenseResult result = new LicenseResult();
        result.drivingLicenseInfo = driver;
        result.vehicleLicenseInfo = vehicle;
        LicenseEditActivity edit = Robolectric.buildActivity(LicenseEditActivity.class,
                new Intent().putExtra(LicenseEditActivity.EXTRA_LICENSE_RESULT, result)).setup().get();
        // Request code 2001 with -1 (Activity.RESULT_OK) delivers the picker's result as if the
        // picker had returned to this page, which attaches the chosen model to the form.
        edit.onActivityResult(2001, -1, shadowOf(picker).getResultIntent());
        edit.submitButton.performClick();
        // Submitting is asynchronous; the test waits until user 10001's record on the server has a
        // licence.
        until(() -> server.user("10001").has("license"));
        // "101" is the id the server holds for the picked model, so the model chosen in the picker
        // travelled with the licences.
        assertEquals("101", server.user("10001").getAsJsonObject("license").get("carModelId").getAsString());

        // Reading the stored licences back sets the car licence status to 1, and the flow opens
        // LicenseEditActivity on them.
        LicenseService.fetchLicenseInfo();
        until(() -> UserSettings.getCarLicenseStatus() == 1);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LicenseEditActivity.class.getName(), next.getComponent().getClassName());
    }
}
