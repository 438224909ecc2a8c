/*
 * Exercises the templates screens: adding and editing templates, the preview thumbnail, export and
 * import through the Downloads folder, saving a template as a QR picture that ScanActivity reads
 * back, pick mode from a good, and the rules for deleting. Before each test, start() installs
 * DownloadsProvider and launches the app; helpers then reach the list through the settings tab.
 * Popup menus and dialog buttons are found by their visible text. shape() turns templates into
 * JSON without ids, so sets of templates stored at different times can be compared as strings.
 */
package com.talsazo.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.talsazo.utility.bean.Template;
import com.talsazo.utility.bean.TemplateDetail;
import com.talsazo.utility.dao.GoodsDao;
import com.talsazo.utility.dao.TemplateDao;
import com.talsazo.utility.dao.TemplateDetailDao;
import com.talsazo.utility.utils.MyLitepalGson;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {
    /**
     * Folder under external storage where both the export and the QR save write their files.
     */
    private static final String DOWNLOADS = Environment.DIRECTORY_DOWNLOADS + "/PriceTag";
    private MainActivity main;

    @Before
    public void start() throws Exception {
        // Installed before the app starts, so it is in place for every test in the class.
        DownloadsProvider.install();
        main = TestApp.start();
    }

    @Test
    public void addingATemplateWithANameStoresItWithItsElements() {
        TemplatesActivity list = templates();
        // Counted before adding, so the assert below shows exactly one new template.
        int before = LitePal.count(Template.class);
        menu(list, R.id.iv_templates_more, R.string.menu_add);
        TemplateDetailActivity detail = TestApp.next(list, TemplateDetailActivity.class);
        // Only a name is entered. The asserts pin the defaults a new template gets: ten elements
        // and screen_w 800.
        edit(detail, R.id.ll_template_name, "Shelf A");
        detail.findViewById(R.id.tv_template_detail_save).performClick();
        TestApp.idle();

        assertEquals(before + 1, LitePal.count(Template.class));
        Template saved = TemplateDao.findTemplateByUuid(detail.template.getTemplate_uuid());
        assertEquals("Shelf A", saved.getName());
        assertEquals(10, saved.getTemplateDetails().size());
        assertEquals(800, saved.getScreen_w());
    }

    @Test
    public void editsAreCheckedRedrawThePreviewAndAreStoredOnlyOnSave() {
        TemplatesActivity list = templates();
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        TemplateDetailActivity detail = TestApp.next(list, TemplateDetailActivity.class);
        byte[] preview = detail.template.getThumbnail();

        // Refused values leave the dialog open and the template unchanged: a screen width of 0,
        // and a tag width of 900 against a screen width of 800.
        edit(detail, R.id.ll_template_screen_w, "0");
        assertTrue(detail.editDialog.isVisible());
        assertEquals(800, detail.template.getScreen_w());
        detail.editDialog.dismiss();
        edit(detail, R.id.ll_template_tag_w, "900");
        assertTrue(detail.editDialog.isVisible());
        assertEquals(800, detail.template.getTag_w());
        detail.editDialog.dismiss();

        // Accepted edits change the template in memory and redraw its preview at once. The
        // database keeps the old tag_h of 640 and element width of 350 until Save is pressed.
        edit(detail, R.id.ll_template_tag_h, "300");
        // The width row inside the element at list position 3, which is element index 3 of the
        // template.
        edit(detail, detail.recyclerView.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ll_template_detail_w), "123");
        assertFalse(Arrays.equals(preview, detail.template.getThumbnail()));
        long id = detail.template.getId();
        assertEquals(640, TemplateDao.findTemplateById(id).getTag_h());
        assertEquals(350, TemplateDao.findTemplateById(id).getTemplateDetails().get(3).getW());

        detail.findViewById(R.id.tv_template_detail_save).performClick();
        TestApp.idle();
        assertEquals(300, TemplateDao.findTemplateById(id).getTag_h());
        assertEquals(123, TemplateDao.findTemplateById(id).getTemplateDetails().get(3).getW());
    }

    @Test
    public void aReusedElementRowShowsTheAlignmentAndCaptionRowsOfATextElement() {
        TemplatesActivity list = templates();
        menu(list, R.id.iv_templates_more, R.string.menu_add); // a new template has every kind of element
        TemplateDetailActivity detail = TestApp.next(list, TemplateDetailActivity.class);
        List<String> types = new ArrayList<>();
        for (Object element : detail.details) types.add(((TemplateDetail) element).getType());
        // a scrolled list reuses the rows of the rectangle and the barcode for other elements
        for (String reused : new String[] {"rectangle", "barcode"}) {
            // Scrolling first makes sure a holder exists for that position before it is fetched.
            detail.recyclerView.scrollToPosition(types.indexOf(reused));
            TestApp.idle();
            RecyclerView.ViewHolder row = detail.recyclerView.findViewHolderForAdapterPosition(types.indexOf(reused));
            // The rectangle's or barcode's holder is rebound to the text element. The align and
            // caption rows must be visible afterwards, whatever the earlier binding set.
            detail.recyclerView.getAdapter().bindViewHolder(row, types.indexOf("text"));
            assertEquals(reused, View.VISIBLE, row.itemView.findViewById(R.id.ll_template_detail_align).getVisibility());
            assertEquals(reused, View.VISIBLE, row.itemView.findViewById(R.id.ll_template_detail_showcaption).getVisibility());
        }
    }

    @Test
    public void anElementWithoutTextIsLeftOutOfThePreview() {
        Template first = LitePal.find(Template.class, 1);
        // Element no 4 of the first template loses its text in the database, so the preview drawn
        // on opening differs from the stored thumbnail.
        LitePal.getDatabase().execSQL("UPDATE templatedetail SET text = NULL WHERE template_uuid = ? AND no = ?", new Object[]{first.getTemplate_uuid(), 4});
        TemplatesActivity list = templates();
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        TemplateDetailActivity detail = TestApp.next(list, TemplateDetailActivity.class);
        assertFalse(Arrays.equals(first.getThumbnail(), detail.template.getThumbnail()));
    }

    @Test
    public void exportThenImportIntoAnEmptyDatabaseGivesTheSameTemplates() {
        TemplatesActivity list = templates();
        String before = shape(TemplateDao.findAllTemplates());
        menu(list, R.id.iv_templates_more, R.string.menu_export);
        // The export writes exactly one file named templates_ followed by 14 digits and .txt.
        File[] files = new File(Environment.getExternalStorageDirectory(), DOWNLOADS).listFiles((d, n) -> n.matches("templates_\\d{14}\\.txt"));
        assertEquals(1, files.length);

        // Both tables are emptied, so the template rows present afterwards can only have come from
        // the import.
        LitePal.getDatabase().delete("templatedetail", null, null);
        LitePal.getDatabase().delete("template", null, null);
        menu(list, R.id.iv_templates_more, R.string.menu_import);
        ShadowActivity.IntentForResult picker = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(list).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(files[0])));
        TestApp.idle();

        assertEquals(before, shape(TemplateDao.findAllTemplates()));
        // The list's adapter is refreshed to the number of imported templates.
        assertEquals(LitePal.count(Template.class), list.adapter.getItemCount());
    }

    // a provider's stream (a pipe, say) has less than the whole file available at first
    @Test
    public void importReadsAProviderStreamToItsEnd() throws Exception {
        TemplatesActivity list = templates();
        String before = shape(TemplateDao.findAllTemplates());
        menu(list, R.id.iv_templates_more, R.string.menu_export);
        byte[] file = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), DOWNLOADS).listFiles()[0].toPath());
        Uri uri = Uri.parse("content://com.android.providers.downloads.documents/document/7");
        // A SequenceInputStream returns at most the first 1000 bytes on any single read, and the
        // rest only on later reads. An import that read once, or trusted available(), would get a
        // cut-off file.
        shadowOf(list.getContentResolver()).registerInputStream(uri, new SequenceInputStream(
                new ByteArrayInputStream(file, 0, 1000), new ByteArrayInputStream(file, 1000, file.length - 1000)));
        LitePal.getDatabase().delete("templatedetail", null, null);
        LitePal.getDatabase().delete("template", null, null);
        // importFromUri is called directly, skipping the picker.
        list.importFromUri(uri);
        TestApp.idle();
        assertEquals(before, shape(TemplateDao.findAllTemplates()));
    }

    @Test
    public void aTemplateSavedAsAQrPictureComesBackFromAScan() {
        TemplatesActivity list = templates();
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        TemplateDetailActivity detail = TestApp.next(list, TemplateDetailActivity.class);
        String uuid = detail.template.getTemplate_uuid();
        String expected = shape(List.of(TemplateDao.findTemplateByUuid(uuid)));
        menu(detail, R.id.iv_template_detail_more, R.string.menu_save_qrcode_template);
        // The QR save writes template_<uuid>.png into the Downloads folder.
        File png = DownloadsProvider.file(DOWNLOADS, "template_" + uuid + ".png");
        assertNotNull(png);

        // a uuid that is stored already: asks, and "add" keeps both under two uuids
        int count = LitePal.count(Template.class);
        scan(list, png);
        // Choosing add stores a copy under a new uuid. With that uuid swapped back, the copy's
        // JSON matches the original's exactly.
        choose(list.getString(R.string.btn_text_add));
        assertEquals(count + 1, LitePal.count(Template.class));
        List<Template> all = TemplateDao.findAllTemplates();
        Template copy = all.get(all.size() - 1);
        assertNotEquals(uuid, copy.getTemplate_uuid());
        assertEquals(expected, shape(List.of(copy)).replace(copy.getTemplate_uuid(), uuid));

        // a uuid that is not stored: saved as it is
        LitePal.delete(Template.class, detail.template.getId());
        // With the original deleted, the scan stores it again under its own uuid. The list holds
        // count + 1: the copy stays, and the original is back.
        scan(list, png);
        assertEquals(expected, shape(List.of(TemplateDao.findTemplateByUuid(uuid))));
        assertEquals(count + 1, list.adapter.getItemCount());
    }

    @Test
    public void pickModeReturnsTheChosenTemplate() {
        main.findViewById(R.id.tab_goods).performClick();
        TestApp.idle();
        GoodsFragment goods = (GoodsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
        goods.binding.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        GoodDetailActivity good = TestApp.next(main, GoodDetailActivity.class);
        // The good's template row opens the template list for a result. Its intent is used below
        // to build that list directly.
        good.findViewById(R.id.ll_btn_good_detail_template).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(good).getNextStartedActivityForResult();
        TemplatesActivity list = Robolectric.buildActivity(TemplatesActivity.class, pick.intent).setup().get();
        TestApp.idle();

        // In pick mode the list holds exactly as many rows as findTemplatesWithGoods returns.
        assertEquals(TemplateDao.findTemplatesWithGoods().size(), list.adapter.getItemCount());
        View row = list.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(((Template) list.templates.get(1)).getName(), ((TextView) row.findViewById(R.id.tv_template_name)).getText().toString());
        row.performClick();
        list.findViewById(R.id.iv_templates_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // templateResult carries the id of the tapped row's template as a long extra.
        assertEquals(((Template) list.templates.get(1)).getId(), shadowOf(list).getResultIntent().getLongExtra("templateResult", 0));
    }

    @Test
    public void deleteIsRefusedWhileAGoodUsesTheTemplateAndTakesItsElementsAlong() {
        TemplatesActivity list = templates();
        Template used = (Template) list.templates.get(0);
        // The first template is used by a good, so deleting from its menu must leave it stored and
        // the screen open.
        assertFalse(GoodsDao.findGoodsByTemplate(used.getTemplate_uuid()).isEmpty());
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        TemplateDetailActivity detail = TestApp.next(list, TemplateDetailActivity.class);
        menu(detail, R.id.iv_template_detail_more, R.string.menu_delete_template);
        assertNotNull(TemplateDao.findTemplateById(used.getId()));
        assertFalse(detail.isFinishing());

        // one made on the screen, opened again from the list: no good uses it
        later();
        menu(list, R.id.iv_templates_more, R.string.menu_add);
        TemplateDetailActivity made = TestApp.next(list, TemplateDetailActivity.class);
        edit(made, R.id.ll_template_name, "Shelf B");
        made.findViewById(R.id.tv_template_detail_save).performClick();
        String uuid = made.template.getTemplate_uuid();
        later();
        // A new list is opened so that it loads the saved template, and it is scrolled to the last
        // row, where the test expects the new one.
        list = templates();
        list.recyclerView.scrollToPosition(list.adapter.getItemCount() - 1);
        later();
        list.recyclerView.findViewHolderForAdapterPosition(list.adapter.getItemCount() - 1).itemView.performClick();
        detail = TestApp.next(list, TemplateDetailActivity.class);
        assertEquals(uuid, detail.template.getTemplate_uuid());
        menu(detail, R.id.iv_template_detail_more, R.string.menu_delete_template);
        // Confirming deletes the template and closes the screen. Its elements must go with it,
        // found by template uuid.
        choose(list.getString(R.string.caption_btn_confirm));
        assertTrue(detail.isFinishing());
        assertNull(TemplateDao.findTemplateByUuid(uuid));
        assertEquals(0, TemplateDetailDao.findByTemplateUuid(uuid).size());
    }

    /** Lets a second pass: BaseActivity drops a second start of the same screen within 500 ms. */
    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Through ScanActivity, which decodes the picture picked there, back to the list as its result. */
    private static void scan(TemplatesActivity list, File png) {
        // The scan menu item starts ScanActivity for a result, and that request is reused to build
        // the scan screen.
        menu(list, R.id.iv_templates_more, R.string.menu_scan_ip);
        ShadowActivity.IntentForResult toScan = shadowOf(list).getNextStartedActivityForResult();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, toScan.intent).setup().get();
        scan.findViewById(R.id.img_btn).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(scan).getNextStartedActivityForResult();
        // ScanActivity's own picker is answered with the PNG. Once decoded, the scan screen must
        // be finishing, and its result is handed to the list by hand.
        shadowOf(scan).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(scan.isFinishing());
        shadowOf(list).receiveResult(toScan.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        TestApp.idle();
    }

    private TemplatesActivity templates() {
        // The settings tab is idled first so its template row exists for findViewById.
        main.findViewById(R.id.tab_setting).performClick();
        TestApp.idle();
        main.findViewById(R.id.ll_btn_sysparam_template).performClick();
        return TestApp.next(main, TemplatesActivity.class);
    }

    /** Opens the popup menu at a view and picks the item with that text. */
    private static void menu(Activity activity, int viewId, int textId) {
        activity.findViewById(viewId).performClick();
        TestApp.idle();
        choose(activity.getString(textId));
    }

    /** Clicks the item with this text in the dialog shown last. */
    private static void choose(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Exact text match, because findViewsWithText also returns views whose text only contains
        // the string. get() throws if no view matches exactly.
        View v = found.stream().filter(f -> ((TextView) f).getText().toString().equals(text)).findFirst().get();
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        TestApp.idle();
    }

    private static void edit(TemplateDetailActivity detail, int rowId, String value) {
        edit(detail, detail.findViewById(rowId), value);
    }

    /** Opens the edit dialog of a row, types the value and saves. */
    private static void edit(TemplateDetailActivity detail, View row, String value) {
        row.performClick();
        TestApp.idle();
        detail.editDialog.inputField.setText(value);
        // The save button is looked up in the dialog's window rather than through the activity.
        detail.editDialog.getDialog().findViewById(R.id.btn_dialog_single_save).performClick();
        TestApp.idle();
    }

    /** The templates with their elements as JSON, without ids and thumbnails. */
    private static String shape(List<Template> templates) {
        // Stores each template's details back into the field, so the JSON below carries the
        // templateDetails array that the loop reads.
        for (Template t : templates) t.setTemplateDetails(t.getTemplateDetails());
        JsonArray all = JsonParser.parseString(new MyLitepalGson().toJson(templates)).getAsJsonArray();
        for (JsonElement t : all) {
            // Ids and template_id differ after an import or a copy, so they are removed. The uuid
            // and all other fields stay in the comparison.
            t.getAsJsonObject().remove("id");
            for (JsonElement d : t.getAsJsonObject().getAsJsonArray("templateDetails")) {
                d.getAsJsonObject().remove("id");
                d.getAsJsonObject().remove("template_id");
            }
        }
        return all.toString();
    }
}
