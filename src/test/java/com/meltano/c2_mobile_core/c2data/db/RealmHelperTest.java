package com.meltano.c2_mobile_core.c2data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.meltano.c2_mobile_core.c2runtime.bean.AppBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RealmHelperTest {

    @Test
    public void transactionChangesToAQueriedBeanAreKeptAcrossRestarts() throws Exception {
        AppBean bean = new AppBean();
        bean.setAppId("mine");
        bean.setCode("mine-code");
        RealmHelper.getInstance().addOrUpdate(bean);

        AppBean stored = RealmHelper.getInstance().queryByFieldFirst(AppBean.class, "code", "mine-code");
        RealmHelper.getInstance().beginTransaction();
        stored.setLocalPath("/apps/mine2");
        stored.setVersionCode(2);
        RealmHelper.getInstance().commitTransaction();

        RealmHelper restarted = new RealmHelper(RuntimeEnvironment.getApplication());
        AppBean reloaded = restarted.queryByFieldFirst(AppBean.class, "appId", "mine");
        assertEquals("/apps/mine2", reloaded.getLocalPath());
        assertEquals(2, reloaded.getVersionCode());
        assertNull(restarted.queryByFieldFirst(AppBean.class, "appId", "login"));
    }

    @Test
    public void unknownFieldThrowsNoSuchFieldException() {
        try {
            RealmHelper.getInstance().queryByFieldFirst(AppBean.class, "name", "mine");
            fail();
        } catch (NoSuchFieldException expected) {
        }
    }
}
