/*
 * Calls MainPresenter.getLocation with a stub view whose callbacks do nothing and whose context is
 * the application. It then waits for the asynchronous results: the user's realLocationBean, the
 * "location_city_code" preference and footprint records in the portal store for user 1001. The
 * first test expects exactly one footprint for a new city and none for the same city again. The
 * second test clears the "icity.location" system property to get no fix, then restores it.
 */
package com.caldanor.icity.jmshlj.modules.main.presenter;

import android.content.Context;

import com.caldanor.comp_update.AppVersionBean;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.jmshlj.modules.main.contract.MainContract;
import com.caldanor.icity.test.AppTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import portal.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The main screen's location: footprint upload on a city change, open-city list, the pref. */
public class LocationTest extends AppTest {

    /** The main screen as the presenter sees it. */
    private static class ScreenView implements MainContract.View {
        /**
         * The application context lets the presenter work without an activity.
         */
        @Override
        public Context getViewContext() {
            return BaseApplication.getInstance();
        }

        /**
         * These callbacks stay empty because the tests check only stored state.
         */
        @Override
        public void showUpdateDialog(boolean isUpdate, boolean isForce, AppVersionBean bean) {
        }

        @Override
        public void changeBottomTab(int position) {
        }

        @Override
        public void onShortcutGot(JSONArray jsonArray) {
        }

        @Override
        public void onCheckNoticeStateResult(boolean unread) {
        }
    }

    private static List<Object> footprints() {
        // The store is locked while its footprint list is read, so the read cannot interleave with
        // other holders of the same lock.
        synchronized (portal.store) {
            return Store.list(portal.store.user(1001), "footprints");
        }
    }

    @Test
    public void loggedInUserInNewCityLeavesFootprintAndGetsOpenCityName() throws Exception {
        LoginUtil.getInstance().doLogin(new JSONObject("{\"code\":\"0000\",\"data\":{\"custId\":1001,"
                + "\"access_token\":\"seed-token-1001\",\"phoneNum\":\"13800000001\",\"nickName\":\"小张\"}}"), false, "");
        // The count is taken first because the seeded user may already have footprints.
        int before = footprints().size();

        new MainPresenter(new ScreenView()).getLocation();
        // The open-city list renames the located city ("佳木斯", without 市) with the portal's name.
        waitFor(() -> BaseApplication.getUserInfo().realLocationBean != null
                && "佳木斯市".equals(BaseApplication.getUserInfo().realLocationBean.cityName));
        // Exactly one footprint is added, at index before, carrying the located city code 230800.
        waitFor(() -> footprints().size() == before + 1);
        assertEquals("230800", ((java.util.Map<?, ?>) footprints().get(before)).get("cityCode"));
        // The preference keeps the located name without 市 plus the code, while realLocationBean
        // carries the portal's name "佳木斯市".
        assertEquals("佳木斯,230800", SpHelper.getInstance().readStringPreference("location_city_code"));
        assertEquals("230800", BaseApplication.getUserInfo().getLastRealCityCode());

        // The same city again: no new footprint.
        new MainPresenter(new ScreenView()).getLocation();
        // A full second of settling is given before checking that a repeat location in the same
        // city adds no footprint.
        settle(1000);
        assertEquals(before + 1, footprints().size());
    }

    @Test
    public void noFixClearsTheLocation() {
        // The property is saved so the finally block can restore the fix for the following tests.
        String setting = System.getProperty("icity.location");
        System.clearProperty("icity.location");
        try {
            new MainPresenter(new ScreenView()).getLocation();
            // Without a fix the stored city code becomes "0" and realLocationBean is cleared.
            waitFor(() -> "0".equals(SpHelper.getInstance().readStringPreference("location_city_code")));
            assertNull(BaseApplication.getUserInfo().realLocationBean);
        } finally {
            System.setProperty("icity.location", setting);
        }
    }
}
