/*
 * Runs the goods screens end to end under Robolectric on the data that TestApp.start seeds, with
 * six goods to begin with and Strawberry as good 1. Small helpers carry the steps the tests share:
 * opening the goods tab, filling the edit dialog, and running a picker whose result is handed back
 * by hand. picker only peeks at the started request, and done then takes that same request, so
 * each picker call must be followed by one done before another activity is started for a result.
 * Results are checked in the LitePal database and in the dialogs the screens show last.
 */
package com.talsazo.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.talsazo.utility.TestApp.clickRow;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.talsazo.utility.bean.Device;
import com.talsazo.utility.bean.DeviceDetail;
import com.talsazo.utility.bean.Good;
import com.talsazo.utility.bean.GoodDetail;
import com.talsazo.utility.bean.Media;
import com.talsazo.utility.bean.Template;
import com.talsazo.utility.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

    /**
     * The click starts a fragment transaction, and idling lets it commit before the fragment in
     * R.id.content is read.
     */
    static GoodsFragment goodsTab(MainActivity main) {
        main.findViewById(R.id.tab_goods).performClick();
        TestApp.idle();
        return (GoodsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Types into the SingleEditDialog that the last click opened and saves it. */
    static void edit(GoodDetailActivity detail, String text) {
        // Idling first lets the dialog the last click opened be attached, so editDialog is set
        // before its field is typed into; idling after lets the save run.
        TestApp.idle();
        detail.editDialog.inputField.setText(text);
        detail.editDialog.getView().findViewById(R.id.btn_dialog_single_save).performClick();
        TestApp.idle();
    }

    /** The picker that the caller started for a result, created and resumed. */
    static <T extends Activity> T picker(Activity caller, Class<T> type) {
        // Peeking leaves the request queued for done, and the picker is built from the caller's
        // own intent, so it sees the same extras the caller put in.
        return Robolectric.buildActivity(type, shadowOf(caller).peekNextStartedActivityForResult().intent).setup().get();
    }

    /** Taps the picker's done button and hands its result back to the caller. */
    static void done(Activity caller, Activity picker, View doneButton) {
        // The request is taken before the click so its intent can be paired with the picker's
        // result; receiveResult uses that intent to find the request and feed the caller's result
        // handler.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        doneButton.performClick();
        // A done button that did not finish the picker would leave no result to hand back, so the
        // test stops here.
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TestApp.idle();
    }

    /** Taps the item of the open popup menu that shows this text. */
    static void tapMenu(String text) {
        assertTrue(text, tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        TestApp.idle();
    }

    /**
     * Depth-first search that clicks the parent of the first TextView showing the text; it stops
     * at the first match and returns false if none is found.
     */
    static boolean tap(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return ((View) view.getParent()).performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The message of the SweetAlertDialog shown last. */
    static String alert() {
        // Looks up the library's content_text id in the dialog shown last, so an earlier dialog
        // that is still open is not read.
        TextView content = ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text);
        return content.getText().toString();
    }

    static String text(Good good, int no) {
        // Returns null both when no detail has that number and when the detail's text is null.
        for (GoodDetail d : good.getGoodDetails()) if (d.getNo() == no) return d.getText();
        return null;
    }

    @Test
    public void addAGoodWithASeededTemplateTwoFieldsAndAPicture() throws Exception {
        MainActivity main = TestApp.start();
        GoodsFragment goods = goodsTab(main);
        // Six seeded goods; after saving, the reload at the end expects seven.
        assertEquals(6, goods.adapter.getItemCount());
        goods.addImage.performClick();
        GoodDetailActivity detail = TestApp.next(main, GoodDetailActivity.class);
        detail.nameLayout.performClick();
        edit(detail, "Pear");

        detail.templateLayout.performClick();
        TemplatesActivity templates = picker(detail, TemplatesActivity.class);
        assertEquals(7, templates.adapter.getItemCount()); // the templates with goods: not "Video only"
        clickRow(templates.recyclerView, 0);
        done(detail, templates, templates.doneButton);
        assertEquals("One good", detail.templateText.getText().toString());

        clickRow(detail.recyclerView, 3); // no 4, text
        edit(detail, "Pear");
        clickRow(detail.recyclerView, 6); // no 7, decimal
        // The decimal field formats as it is typed, so 1234 reads back as 1,234, and edit then
        // saves that formatted text.
        detail.editDialog.inputField.setText("1234");
        assertEquals("1,234", detail.editDialog.inputField.getText().toString());
        edit(detail, "1,234");
        clickRow(detail.recyclerView, 0); // no 1, picture: the template's picture 1 is the current one
        MediasActivity medias = picker(detail, MediasActivity.class);
        // Before anything is tapped the picker marks media 1, the template's picture, as selected.
        assertEquals(1, medias.adapter.getSelectedId());
        clickRow(medias.recyclerView, 1);
        done(detail, medias, medias.doneButton);

        detail.saveText.performClick();
        TestApp.idle();
        assertEquals(detail.getString(R.string.msg_save_successful), alert());
        Good pear = LitePal.where("name = ?", "Pear").find(Good.class).get(0);
        assertEquals(LitePal.find(Template.class, 1).getTemplate_uuid(), pear.getTemplate_uuid());
        // All nine details are stored, not only the three edited, and the picture field holds 2
        // after row 1 was picked.
        assertEquals(9, pear.getGoodDetails().size());
        assertEquals("Pear", text(pear, 4));
        assertEquals("1,234", text(pear, 7));
        assertEquals("2", text(pear, 1));
        // the thumbnail is the preview drawn from the template (300 px high)
        assertEquals(300, BitmapFactory.decodeByteArray(pear.getThumbnail(), 0, pear.getThumbnail().length).getHeight());

        detail.backButton.performClick();
        assertTrue(detail.isFinishing());
        // the tab is paused under the detail screen and resumed when it closes
        main.getSupportFragmentManager().beginTransaction().setMaxLifecycle(goods, Lifecycle.State.STARTED).commitNow();
        main.getSupportFragmentManager().beginTransaction().setMaxLifecycle(goods, Lifecycle.State.RESUMED).commitNow();
        assertEquals(7, goods.adapter.getItemCount());
        assertEquals("Pear", ((Good) goods.goods.get(6)).getName());
    }

    @Test
    public void aGoodWithAFieldWithoutTextAndAnUnreadablePictureOpensWithItsPreview() throws Exception {
        MainActivity main = TestApp.start();
        // Clears the text of field 4 of good 1 directly in the table, bypassing the bean layer.
        LitePal.getDatabase().execSQL("UPDATE gooddetail SET text = NULL WHERE good_id = ? AND no = ?", new Object[]{1, 4});
        File picture = new File(FileUtils.getExistingFilePath("images", LitePal.find(Media.class, 1).getFilename()));
        // Overwrites the file of media 1 with bytes that cannot be decoded as an image.
        Files.write(picture.toPath(), "not a picture".getBytes());
        clickRow(goodsTab(main).recyclerView, 0);
        GoodDetailActivity detail = TestApp.next(main, GoodDetailActivity.class);
        assertEquals("Strawberry", detail.nameText.getText().toString());
        assertEquals(300, BitmapFactory.decodeByteArray(detail.good.getThumbnail(), 0, detail.good.getThumbnail().length).getHeight());
    }

    @Test
    public void aGoodUsedByADeviceCannotBeDeleted() throws Exception {
        MainActivity main = TestApp.start();
        Device device = new Device();
        device.setName("Shelf");
        device.save();
        // A device detail of type good with link_id 1 marks good 1 as in use, which blocks its
        // deletion.
        DeviceDetail uses = new DeviceDetail();
        uses.setDevice(device);
        uses.setType("good");
        uses.setLink_id(1);
        uses.save();
        GoodsFragment goods = goodsTab(main);

        clickRow(goods.recyclerView, 0);
        GoodDetailActivity detail = TestApp.next(main, GoodDetailActivity.class);
        assertEquals("Strawberry", detail.nameText.getText().toString());
        detail.moreButton.performClick();
        tapMenu(detail.getString(R.string.menu_delete_good));
        // The warning is the warning_not_delete format filled with the goods tab name, and good 1
        // stays stored.
        assertEquals(String.format(detail.getString(R.string.warning_not_delete), detail.getString(R.string.tabs_goods)), alert());
        assertNotNull(LitePal.find(Good.class, 1));

        // a good no device uses goes, with its details, once confirmed
        clickRow(goods.recyclerView, 1);
        detail = TestApp.next(main, GoodDetailActivity.class);
        detail.moreButton.performClick();
        tapMenu(detail.getString(R.string.menu_delete_good));
        // The confirm button carries out the delete; the good and its details are gone and the
        // screen closes.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        TestApp.idle();
        assertTrue(detail.isFinishing());
        assertNull(LitePal.find(Good.class, 2));
        assertEquals(0, LitePal.where("good_id = ?", "2").find(GoodDetail.class).size());
    }

    @Test
    public void savingWithoutATemplateIsRefused() throws Exception {
        MainActivity main = TestApp.start();
        goodsTab(main).addImage.performClick();
        GoodDetailActivity detail = TestApp.next(main, GoodDetailActivity.class);
        detail.nameLayout.performClick();
        edit(detail, "Pear");
        detail.saveText.performClick();
        TestApp.idle();
        // Without a template the save stops at a warning, and the seeded six goods stay the only
        // ones.
        assertEquals(detail.getString(R.string.warning_no_template_selected), alert());
        assertEquals(6, LitePal.count(Good.class));
    }

    @Test
    public void backWithUnsavedChangesAsksAndExitKeepsTheStoredGood() throws Exception {
        MainActivity main = TestApp.start();
        clickRow(goodsTab(main).recyclerView, 0);
        GoodDetailActivity detail = TestApp.next(main, GoodDetailActivity.class);
        detail.nameLayout.performClick();
        edit(detail, "Fig");
        // The back key with an unsaved name change asks first instead of closing.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestApp.idle();
        assertFalse(detail.isFinishing());
        assertEquals(detail.getString(R.string.msg_data_has_modified), alert());
        // The cancel button of this prompt leaves the screen without saving, so the stored name
        // stays Strawberry.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick(); // exit
        TestApp.idle();
        assertTrue(detail.isFinishing());
        assertEquals("Strawberry", LitePal.find(Good.class, 1).getName());
    }

    @Test
    public void aDevicePicksOneGoodOfItsTemplate() throws Exception {
        TestApp.start();
        Device device = new Device();
        device.setName("Shelf");
        device.setTemplate_uuid(LitePal.find(Template.class, 2).getTemplate_uuid());
        device.save();
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class,
                new Intent(TestApp.context(), DeviceDetailActivity.class).putExtra("deviceId", device.getId())).setup().get();
        TestApp.idle();
        detail.findViewById(R.id.iv_device_detail_good_add).performClick();
        GoodsActivity goods = picker(detail, GoodsActivity.class);
        // Only two goods belong to template 2.
        assertEquals(2, goods.adapter.getItemCount()); // Apple and Lemon
        clickRow(goods.recyclerView, 1);
        clickRow(goods.recyclerView, 0);
        done(detail, goods, goods.doneImage);
        // Two taps still give a single device detail, and it links to good 2.
        assertEquals(1, detail.goodDetails.size());
        assertEquals(2, ((DeviceDetail) detail.goodDetails.get(0)).getLink_id());
    }

    @Test
    public void theScrollToTopButtonOfThePickerBringsBackTheFirstGood() throws Exception {
        TestApp.start();
        String uuid = LitePal.find(Template.class, 2).getTemplate_uuid();
        // Adds 20 goods to template 2, giving 22 rows; position 21 is the last one.
        for (int i = 0; i < 20; i++) {
            Good good = new Good();
            good.setName("Good " + i);
            good.setTemplate_uuid(uuid);
            good.save();
        }
        GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class,
                new Intent(TestApp.context(), GoodsActivity.class).putExtra("flag", 2).putExtra("templateUuid", uuid)).setup().get();
        goods.recyclerView.smoothScrollToPosition(21);
        // Idling the main looper for 5 seconds lets the smooth scroll finish, after which row 0 is
        // no longer laid out and the scroll-to-top button is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(goods.recyclerView.getLayoutManager().findViewByPosition(0));
        assertEquals(View.VISIBLE, goods.scrollTopButton.getVisibility());
        goods.scrollTopButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotNull(goods.recyclerView.getLayoutManager().findViewByPosition(0));
    }
}
