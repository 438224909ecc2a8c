package com.talsazo.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.talsazo.utility.dao.SysParamDao;
import com.talsazo.utility.dialog.SingleEditDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static SettingFragment settingsTab(MainActivity main) {
        main.findViewById(R.id.tab_setting).performClick();
        TestApp.idle();
        return (SettingFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void editingAppIdSavesItAndTheTabShowsIt() throws Exception {
        MainActivity main = TestApp.start();
        SettingFragment tab = settingsTab(main);
        View root = tab.getView();
        assertEquals(TestApp.SSID, text(root, R.id.tv_about_wifi));
        assertEquals(TestApp.PHONE_IP, text(root, R.id.tv_about_ip));
        assertEquals("English", text(root, R.id.tv_language));

        root.findViewById(R.id.ll_btn_sysparam_appid).performClick();
        TestApp.idle();
        SingleEditDialog dialog = (SingleEditDialog) tab.getParentFragmentManager().findFragmentByTag("myDialog2");
        assertEquals(text(root, R.id.tv_appid), dialog.inputField.getText().toString());
        dialog.inputField.setText(" app-42 ");
        dialog.getDialog().findViewById(R.id.btn_dialog_single_save).performClick();
        TestApp.idle();
        assertEquals("app-42", SysParamDao.getSysParamValue("appid"));
        assertEquals("app-42", text(root, R.id.tv_appid));

        int[] rows = {R.id.ll_btn_sysparam_image, R.id.ll_btn_sysparam_video, R.id.ll_btn_sysparam_style,
                R.id.ll_btn_sysparam_template, R.id.ll_btn_sysparam_languages};
        Class<?>[] screens = {MediasActivity.class, MediasActivity.class, StylesActivity.class,
                TemplatesActivity.class, LanguageActivity.class};
        for (int i = 0; i < rows.length; i++) {
            View row = root.findViewById(rows[i]);
            assertTrue(screens[i].getName(), row.isShown());
            row.performClick();
            assertEquals(screens[i].getName(),
                    org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
