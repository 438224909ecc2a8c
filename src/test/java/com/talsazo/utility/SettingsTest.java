/*
 * Runs the settings tab and the screens it opens under Robolectric, with the data TestApp.start
 * seeds. Helpers open the tab, click a view by its shown text, and rebuild the main screen while
 * an UpdateServer counts the update checks the new screen sends. Language changes, app id and
 * secret edits, the update prompt and the data backup are checked in the system parameters, on the
 * tab, in the dialogs shown last and in the files written under external storage.
 * InitApplication.hasUpdate is set back after every test so one test's update flag does not reach
 * the next.
 */
package com.talsazo.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.talsazo.utility.TestApp.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talsazo.utility.bean.Template;
import com.talsazo.utility.dao.SysParamDao;
import com.talsazo.utility.dialog.SingleEditDialog;
import com.talsazo.utility.utils.LanguageUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.update.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Idling lets the tab switch commit before the fragment in R.id.content is read.
     */
    static SettingFragment settingsTab(MainActivity main) {
        main.findViewById(R.id.tab_setting).performClick();
        TestApp.idle();
        return (SettingFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Clicks the view under root that shows the text (an item's row, a button). */
    static void click(View root, String text) {
        // Every matching view in the tree is clicked, not only the first, and each recursive call
        // idles after it.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) click(((ViewGroup) root).getChildAt(i), text);
        }
        TestApp.idle();
    }

    /** A main screen opened anew, once the update checks it starts have been answered. */
    static MainActivity mainAfterChecks(UpdateServer server) throws Exception {
        // The new main screen sends two update checks, so the wait is for the count before plus 2;
        // for example 3 requests before means waiting for 5.
        int asked = server.requests.size();
        // The old main screen is torn down first, so only one MainActivity is running and its
        // checks are not counted.
        TestApp.mainScreen.pause().stop().destroy(); // a new start: the old main screen is gone
        TestApp.mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = TestApp.mainScreen.get();
        // Waits, up to the 20_000 limit, until both checks have been answered and OkHttp's
        // dispatcher has no call still running, so the update result is in place before the test
        // goes on.
        TestApp.waitFor(() -> server.requests.size() == asked + 2
                && OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0, 20_000);
        return main;
    }

    @After
    public void processEnds() {
        // hasUpdate is a static flag on InitApplication and outlives the test unless it is cleared
        // here.
        InitApplication.hasUpdate = false;
    }

    @Test
    public void choosingAnotherLanguageReopensTheMainScreenInIt() throws Exception {
        MainActivity main = TestApp.start();
        settingsTab(main).getView().findViewById(R.id.ll_btn_sysparam_languages).performClick();
        LanguageActivity languages = TestApp.next(main, LanguageActivity.class);
        View screen = languages.getWindow().getDecorView();
        // Row 0 of the language list is English and is checked, as the language in use at the
        // start.
        CheckedTextView english = (CheckedTextView) ((RecyclerView) languages.findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals("English", english.getText().toString());
        assertTrue(english.isChecked());
        click(screen, "简体中文");
        click(screen, languages.getString(R.string.caption_btn_save));

        // CLEAR_TOP: Android finishes the old main screen (and the language screen) before the new one
        TestApp.mainScreen.pause().stop().destroy();
        MainActivity again = TestApp.next(languages, MainActivity.class);
        View settings = settingsTab(again).getView();
        // The new main screen shows both the setting and the tab label (child 1 of the tab) in the
        // chosen language.
        assertEquals("简体中文", text(settings, R.id.tv_language));
        assertEquals("设置", ((TextView) ((ViewGroup) again.findViewById(R.id.tab_setting)).getChildAt(1)).getText().toString());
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
        // The edit dialog is found by its tag in the tab's parent fragment manager.
        SingleEditDialog dialog = (SingleEditDialog) tab.getParentFragmentManager().findFragmentByTag("myDialog2");
        assertEquals(text(root, R.id.tv_appid), dialog.inputField.getText().toString());
        // The spaces around the typed value are trimmed before it is stored and shown.
        dialog.inputField.setText(" app-42 ");
        dialog.getDialog().findViewById(R.id.btn_dialog_single_save).performClick();
        TestApp.idle();
        assertEquals("app-42", SysParamDao.getSysParamValue("appid"));
        assertEquals("app-42", text(root, R.id.tv_appid));
        String secret = text(root, R.id.tv_appsecret);
        root.findViewById(R.id.ll_btn_sysparam_appsecret).performClick();
        TestApp.idle();
        dialog = (SingleEditDialog) tab.getParentFragmentManager().findFragmentByTag("myDialog2");
        dialog.inputField.setText("dropped");
        // Cancel drops the typed value, so both the stored secret and the tab's label keep the old
        // one.
        dialog.getDialog().findViewById(R.id.btn_dialog_single_cancel).performClick();
        TestApp.idle();
        assertEquals(secret, SysParamDao.getSysParamValue("appsecret"));
        assertEquals(secret, text(root, R.id.tv_appsecret));

        // Parallel arrays: each row must be visible and must start the activity at the same index.
        int[] rows = {R.id.ll_btn_sysparam_image, R.id.ll_btn_sysparam_video, R.id.ll_btn_sysparam_style,
                R.id.ll_btn_sysparam_template, R.id.ll_btn_sysparam_languages};
        Class<?>[] screens = {MediasActivity.class, MediasActivity.class, StylesActivity.class,
                TemplatesActivity.class, LanguageActivity.class};
        for (int i = 0; i < rows.length; i++) {
            View row = root.findViewById(rows[i]);
            assertTrue(screens[i].getName(), row.isShown());
            row.performClick();
            // getNextStartedActivity takes the intent off the queue, so each turn of the loop sees
            // only the activity its own click started.
            assertEquals(screens[i].getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void savingTheLanguageInUseOnlyClosesTheScreen() throws Exception {
        TestApp.loopbackWifi();
        // The language screen is built on its own, without a main screen, so any activity it
        // starts would show up as the next started one.
        LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        TestApp.idle();
        click(languages.getWindow().getDecorView(), "English");
        click(languages.getWindow().getDecorView(), languages.getString(R.string.caption_btn_save));
        // Saving the language already in use only finishes the screen: nothing is started and the
        // language stays en.
        assertTrue(languages.isFinishing());
        assertNull(shadowOf(languages).getNextStartedActivity());
        assertEquals("en", LanguageUtil.getCurrentLanguage());
    }

    @Test
    public void onlyANewerAppVersionIsPromptedAndAboutThenChecksAgain() throws Exception {
        TestApp.start();
        UpdateServer server = TestApp.updateServer();
        // With the server's default versions the checks end without an alert, and About opens the
        // version history page.
        MainActivity main = mainAfterChecks(server);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        settingsTab(main).getView().findViewById(R.id.ll_btn_sysparam_about_version).performClick();
        VersionHistoryActivity history = TestApp.next(main, VersionHistoryActivity.class);
        assertEquals(VersionHistoryActivity.HISTORY_URL, shadowOf(history.webView).getLastLoadedUrl());

        // Raising the app version code to 2 makes the next main screen prompt for version 2.0.
        server.appVersionCode = 2;
        server.appVersionName = "2.0";
        server.firmwareVersionName = "1.3";
        main = mainAfterChecks(server);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals("New version 2.0", shadowOf(prompt).getTitle().toString());
        // The update entity holds the firmware version 1.3, not the app's 2.0.
        assertEquals("1.3", InitApplication.updateEntity.getVersionName());
        prompt.dismiss();

        View tab = settingsTab(main).getView();
        assertTrue(tab.findViewById(R.id.iv_new_version).isShown());
        tab.findViewById(R.id.ll_btn_sysparam_about_version).performClick();
        // With a newer version known, About checks again instead of opening the history: the wait
        // ends once a new alert is shown, the last request is for the app update, and no activity
        // is started.
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != prompt, 20_000);
        assertTrue(server.requests.get(server.requests.size() - 1).contains("/update/app/"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void backupWritesTheSeededTemplates() throws Exception {
        MainActivity main = TestApp.start();
        settingsTab(main).getView().findViewById(R.id.ll_btn_sysparam_data_backup).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        TestApp.idle();

        // One backup run writes one folder under PriceTag/backups.
        File[] runs = new File(Environment.getExternalStorageDirectory(), "PriceTag/backups").listFiles();
        assertEquals(1, runs.length);
        File file = new File(runs[0], "templates.txt");
        // The backup is read as UTF-8 JSON with name template, version 0 and one data entry per
        // stored template.
        JSONObject backup = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals("template", backup.getString("name"));
        assertEquals(0, backup.getInt("version"));
        JSONArray data = backup.getJSONArray("data");
        assertEquals(LitePal.count(Template.class), data.length());
        // The first entry is template 1, carried with its details.
        assertEquals(LitePal.find(Template.class, 1).getTemplate_uuid(), data.getJSONObject(0).getString("template_uuid"));
        assertTrue(data.getJSONObject(0).getJSONArray("templateDetails").length() > 0);
        Dialog shown = ShadowDialog.getLatestDialog();
        // The final dialog shows the path of the templates file that was written.
        assertEquals(file.getPath(), ((TextView) shown.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());

        // the task gives the folder it wrote
        String folder = settingsTab(main).backupTask.execute("backupDatabase");
        assertTrue(new File(folder, "templates.txt").isFile());
    }
}
