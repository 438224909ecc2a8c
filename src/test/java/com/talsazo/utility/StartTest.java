/*
 * Launches the app through TestApp, walks MainActivity's three bottom tabs, and checks the
 * database rows seeded at first start, including the first template's uuid and thumbnail. A second
 * StartActivity is then built on the same database. The test waits for it to finish and checks
 * that the template count and the three system parameters are unchanged, so seeding happens once
 * per database.
 */
package com.talsazo.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talsazo.utility.bean.Good;
import com.talsazo.utility.bean.Media;
import com.talsazo.utility.bean.Style;
import com.talsazo.utility.bean.Template;
import com.talsazo.utility.dao.SysParamDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherSeedsOnceAndOpensTheThreeTabs() throws Exception {
        MainActivity main = TestApp.start();
        // The devices tab is the one showing at launch, before any tab is clicked.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof DevicesFragment);
        assertNotNull(main.findViewById(R.id.tab_goods));
        main.findViewById(R.id.tab_goods).performClick();
        // Idling runs the main looper so that work posted by the click has run before the content
        // container is inspected.
        TestApp.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof GoodsFragment);
        main.findViewById(R.id.tab_setting).performClick();
        TestApp.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof SettingFragment);

        assertEquals("0", SysParamDao.getSysParamValue("db_version"));
        assertEquals(8, LitePal.count(Style.class));
        assertEquals(8, LitePal.count(Template.class));
        assertEquals(6, LitePal.count(Good.class));
        assertEquals(11, LitePal.count(Media.class));
        Template first = LitePal.find(Template.class, 1);
        assertEquals("e18475d5adcbd3d57128f0dbd31fba90", first.getTemplate_uuid());
        assertNotNull(first.getThumbnail());

        StartActivity again = org.robolectric.Robolectric.buildActivity(StartActivity.class).setup().get();
        // Polls for up to 60000 ms until the second start screen closes itself; only then do the
        // counts show whether it seeded again.
        TestApp.waitFor(again::isFinishing, 60_000);
        assertEquals(8, LitePal.count(Template.class));
        assertEquals(3, SysParamDao.countSysParams());
    }
}
