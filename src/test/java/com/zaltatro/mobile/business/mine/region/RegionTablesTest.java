/*
 * Seeds the province and city tables from the cities.json asset in two passes. It then loads
 * provinces with their cities through the asynchronous DAO call. It checks the province count, one
 * province's name and city count, and a city's link back to its province code.
 */
package com.zaltatro.mobile.business.mine.region;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalnedor.utilslib.JsonUtils;
import com.mitador.network.utils.GsonUtil;
import com.zaltatro.mobile.map.model.CityInfo;
import com.zaltatro.mobile.map.model.ProvinceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegionTablesTest {

    @Test
    public void citiesAssetSeedsTheTablesAndProvincesLoadWithTheirCities() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The seeding MainActivity.loadCityData does on start, run twice: the second pass must not
        // duplicate rows.
        for (int pass = 0; pass < 2; pass++) {
            List<ProvinceInfo> data = GsonUtil.fromJsonList(JsonUtils.readAsset(app, "cities.json"), ProvinceInfo.class);
            // Both tables are emptied at the start of each pass, which is what keeps the second
            // pass from doubling the rows.
            ProvinceTableDao.fromContext(app).deleteAll();
            CityTableDao.fromContext(app).deleteAll();
            for (ProvinceInfo p : data) {
                ProvinceTableDao.fromContext(app).insert(p);
                for (CityInfo c : p.getCities()) {
                    // Each city is given its province's ad code before it is inserted; that is the
                    // key the final query by 330000 filters on.
                    c.setProvinceAdCode(p.getAdCode());
                    CityTableDao.fromContext(app).insert(c);
                }
            }
        }
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<List<ProvinceInfo>> loaded = new AtomicReference<>();
        // The callback may run on another thread, so the list is passed through an
        // AtomicReference. The latch waits up to 5 seconds and the test fails if the callback
        // never fires.
        ProvinceTableDao.fromContext(app).loadProvincesWithCities(list -> {
            loaded.set(list);
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(4, loaded.get().size());
        ProvinceInfo zhejiang = null;
        for (ProvinceInfo p : loaded.get()) {
            if ("330000".equals(p.getAdCode())) zhejiang = p;
        }
        assertEquals("浙江省", zhejiang.getProvince());
        assertEquals(2, zhejiang.getCities().size());
        assertEquals("330000", CityTableDao.fromContext(app).query("330000").get(0).getProvinceAdCode());
    }
}
