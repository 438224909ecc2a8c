/*
 * Covers the Devices tab and DeviceDetailActivity with devices written straight to the database,
 * no server involved. After a list refresh, the tests drive the detail's pickers, edit dialog,
 * menus and save through their views. Pickers started for a result are built as real activities,
 * and pick hands their result back to the detail, so a test makes the same round trip as a user.
 * Template, good and media ids refer to rows the app starts with, and the assertions read those
 * rows back through LitePal.
 */
package com.talsazo.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.talsazo.utility.TestApp.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talsazo.utility.bean.Device;
import com.talsazo.utility.bean.DeviceDetail;
import com.talsazo.utility.bean.Good;
import com.talsazo.utility.dao.TemplateDao;
import com.talsazo.utility.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

    /** A device as the BLE add stores it: names, client id, address, screen, a template. */
    static Device stored(String name, String clientid, long templateId, int online, long lastTime) {
        // The MAC-like field ends in the online value; for example, online 1 gives
        // 02:00:00:00:00:01. A null name makes the description "desc null" and the BLE name
        // "@null".
        Device d = new Device(name, "desc " + name, clientid, "@" + name, "02:00:00:00:00:0" + online,
                "1.0", TestApp.SSID, "pw", "127.0.0.1", "255.255.255.0", "127.0.0.1", 5, 5, templateId);
        // The template uuid is copied from the template row, so lookups by uuid and by id agree.
        d.setTemplate_uuid(TemplateDao.findTemplateById(templateId).getTemplate_uuid());
        d.setWidth(800);
        d.setHeight(1280);
        d.setOnline(online);
        d.setLast_time(lastTime);
        d.save();
        return d;
    }

    static String dialogText() {
        // Casts the latest dialog, so that dialog must be a SweetAlertDialog.
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText();
    }

    /** Drives the picker that the detail started for a result: taps a row and done, hands the result back. */
    static <T extends Activity> void pick(DeviceDetailActivity detail, Class<T> type, int row, int done) {
        Intent request = shadowOf(detail).getNextStartedActivityForResult().intent;
        // setup takes the picker through create, start and resume with the detail's own request
        // intent, so it reads the same extras.
        T picker = Robolectric.buildActivity(type, request).setup().get();
        TestApp.idle();
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        // Scrolling first ensures the row has a view before it is clicked.
        list.scrollToPosition(row);
        TestApp.idle();
        list.getLayoutManager().findViewByPosition(row).performClick();
        picker.findViewById(done).performClick();
        assertTrue(picker.isFinishing());
        // The picker's result code and intent reach the detail as the result of the original
        // request.
        shadowOf(detail).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TestApp.idle();
    }

    /** Types the text into the detail's edit dialog for the row and saves it. */
    static void edit(DeviceDetailActivity detail, int row, String value) {
        detail.findViewById(row).performClick();
        TestApp.idle();
        // Writes into the dialog's field directly, without key events.
        detail.singleEditDialog.inputField.setText(value);
        detail.singleEditDialog.getView().findViewById(R.id.btn_dialog_single_save).performClick();
        TestApp.idle();
    }

    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        TestApp.idle();
    }

    /** Picks the item at the position in the popup menu shown last. */
    static void menu(int position) {
        // The menu's list is the first child of the first child of the dialog's content view, and
        // its children are the items in order.
        ViewGroup popup = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) popup.getChildAt(0)).getChildAt(position).performClick();
        TestApp.idle();
    }

    /** The Devices tab's card at the position opens the device's detail. */
    static DeviceDetailActivity openCard(MainActivity main, int position) {
        // Refreshing first makes devices stored after MainActivity started appear.
        main.findViewById(R.id.iv_add_refresh).performClick();
        TestApp.idle();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        list.getLayoutManager().findViewByPosition(position).performClick();
        return TestApp.next(main, DeviceDetailActivity.class);
    }

    @Test
    public void devicesTabListsDevicesWithStatusAndGoods() throws Exception {
        MainActivity main = TestApp.start();
        Device a = stored("Shelf", "cid-a", 1, 1, 2);
        new DeviceDetail(1, "good", a).save();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The list is still empty because the tab loaded before this device was stored.
        assertEquals(0, list.getAdapter().getItemCount());

        Device b = stored("Door", "cid-b", 2, 2, 1);
        new DeviceDetail(2, "good", b).save();
        new DeviceDetail(3, "good", b).save();
        main.findViewById(R.id.iv_add_refresh).performClick();
        TestApp.idle();
        // After the refresh both devices show, with Shelf first.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getLayoutManager().findViewByPosition(0);
        View second = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Shelf", text(first, R.id.tv_device_name));
        assertEquals("cid-a", text(first, R.id.tv_clientid));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_device_status_on).getVisibility());
        // Online 1 shows the on status and online 2 the off status.
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_device_status_off).getVisibility());
        RecyclerView goodsB = second.findViewById(R.id.rv_good_list);
        assertEquals(2, goodsB.getAdapter().getItemCount());
        // Device b links goods 2 and 3, so its second row shows good 3, whose text is Lemon.
        assertEquals("Lemon", text(goodsB.getLayoutManager().findViewByPosition(1), R.id.edt_good_text));

        goodsB.getLayoutManager().findViewByPosition(1).findViewById(R.id.edt_good_text).performClick();
        Intent good = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), good.getComponent().getClassName());
        // Tapping a good's text opens its GoodDetailActivity with the good id as a long extra.
        assertEquals(3, good.getLongExtra("goodId", -1));
        second.performClick();
        DeviceDetailActivity detail = TestApp.next(main, DeviceDetailActivity.class);
        assertEquals("Door", text(detail.getWindow().getDecorView(), R.id.tv_device_detail_name));
        assertEquals(2, detail.goodDetails.size());
    }

    @Test
    public void aReusedCardDropsThePictureOfTheDeviceItShowedBefore() throws Exception {
        MainActivity main = TestApp.start();
        Device synced = stored("Shelf", "cid-a", 1, 1, 2);
        synced.setThumbnail(TemplateDao.findTemplateById(1).getThumbnail());
        synced.save();
        stored("Door", "cid-b", 2, 2, 1); // never synced: no picture yet
        main.findViewById(R.id.iv_add_refresh).performClick();
        TestApp.idle();
        // Binds the second card into the row used by the first. The picture view must fall back to
        // the placeholder drawable rather than keep Shelf's thumbnail.
        TestApp.assertReusedRowShowsPlaceholder(main.findViewById(R.id.recyclerView), 0, 1, R.id.iv_device_view, R.drawable.ic_device_view);
    }

    @Test
    public void detailPicksTemplateGoodAndVideoAndSavesThem() throws Exception {
        MainActivity main = TestApp.start();
        Device d = stored("Shelf", "cid-a", 4, 1, 1);
        DeviceDetailActivity detail = openCard(main, 0);

        detail.findViewById(R.id.ll_btn_device_detail_template).performClick();
        pick(detail, TemplatesActivity.class, 0, R.id.iv_templates_done);
        // Picking the first template gives template id 1; the good and video picks make the same
        // round trip.
        assertEquals(1, detail.device.getTemplate_id());
        detail.findViewById(R.id.iv_device_detail_good_add).performClick();
        pick(detail, GoodsActivity.class, 0, R.id.iv_goods_done);
        detail.findViewById(R.id.iv_device_detail_video_add).performClick();
        pick(detail, MediasActivity.class, 0, R.id.iv_media_done);
        detail.findViewById(R.id.tv_device_detail_save).performClick();
        TestApp.idle();
        assertEquals(detail.getString(R.string.msg_save_successful), dialogText());

        Device saved = LitePal.find(Device.class, d.getId());
        assertEquals(TemplateDao.findTemplateById(1).getTemplate_uuid(), saved.getTemplate_uuid());
        assertEquals(1, saved.getDeviceDetails("good").get(0).getLink_id());
        assertEquals(6, saved.getDeviceDetails("video").get(0).getLink_id());
        // Saving renders and stores a thumbnail for the device.
        assertTrue(saved.getThumbnail().length > 0);
        main.findViewById(R.id.iv_add_refresh).performClick();
        TestApp.idle();
        RecyclerView goods = ((RecyclerView) main.findViewById(R.id.recyclerView)).getLayoutManager()
                .findViewByPosition(0).findViewById(R.id.rv_good_list);
        // After the refresh the device card lists the picked good, whose text is Strawberry.
        assertEquals("Strawberry", text(goods.getLayoutManager().findViewByPosition(0), R.id.edt_good_text));
    }

    @Test
    public void aGoodAddedButNotSavedStaysUnsavedAfterItsDetailCloses() throws Exception {
        MainActivity main = TestApp.start();
        stored("Shelf", "cid-a", 1, 1, 1);
        DeviceDetailActivity detail = openCard(main, 0);
        detail.findViewById(R.id.iv_device_detail_good_add).performClick();
        pick(detail, GoodsActivity.class, 0, R.id.iv_goods_done);
        RecyclerView goods = detail.findViewById(R.id.rv_device_goods);
        goods.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_device_text).performClick();
        Intent good = shadowOf(detail).getNextStartedActivityForResult().intent;
        GoodDetailActivity opened = Robolectric.buildActivity(GoodDetailActivity.class, good).setup().get();
        // Leaving the good detail with back still hands the detail a result, and the save button
        // must stay visible so the new good can be saved.
        opened.backButton.performClick();
        shadowOf(detail).receiveResult(good, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        TestApp.idle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_device_detail_save).getVisibility());
    }

    @Test
    public void saveIsRefusedUntilNameGoodAndVideoAreSet() throws Exception {
        MainActivity main = TestApp.start();
        Device d = stored(null, "cid-n", 1, 1, 1);
        DeviceDetailActivity detail = openCard(main, 0);
        edit(detail, R.id.ll_btn_device_detail_desc, "Front");
        detail.findViewById(R.id.tv_device_detail_save).performClick();
        assertEquals(detail.getString(R.string.warning_no_name_set), dialogText());
        // The refused save wrote nothing: the description is still the "desc null" that stored
        // built from the null name.
        assertEquals("desc null", LitePal.find(Device.class, d.getId()).getDesc());

        edit(detail, R.id.ll_btn_device_detail_name, "Shelf");
        detail.findViewById(R.id.tv_device_detail_save).performClick();
        // Save checks the name first, then goods, then video, and shows one warning at a time.
        assertEquals(detail.getString(R.string.warning_no_goods_selected), dialogText());
        detail.findViewById(R.id.iv_device_detail_good_add).performClick();
        pick(detail, GoodsActivity.class, 0, R.id.iv_goods_done);
        detail.findViewById(R.id.tv_device_detail_save).performClick();
        assertEquals(detail.getString(R.string.warning_no_video_selected), dialogText());
        // No DeviceDetail rows and a still-null name show that none of the refused saves reached
        // the database.
        assertEquals(0, LitePal.count(DeviceDetail.class));
        assertEquals(null, LitePal.find(Device.class, d.getId()).getName());
    }

    @Test
    public void templateMustFitTheScreenAndCapsGoodsAndVideos() throws Exception {
        MainActivity main = TestApp.start();
        Device d = stored("Shelf", "cid-a", 1, 1, 1);
        // 3000 bytes of storage.
        d.setStorage(3000);
        d.save();
        new DeviceDetail(1, "good", d).save();
        new DeviceDetail(6, "video", d).save();
        DeviceDetailActivity detail = openCard(main, 0);
        detail.findViewById(R.id.iv_device_detail_good_add).performClick();
        // Template 1 already holds its one good, so the add is refused and no picker starts.
        assertEquals(detail.getString(R.string.warning_out_maxnum_goods), dialogText());
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        detail.findViewById(R.id.iv_device_detail_video_add).performClick();
        pick(detail, MediasActivity.class, 1, R.id.iv_media_done);
        // The message formatted with three zeros is shown, and the video list keeps only its one
        // video.
        assertEquals(detail.getString(R.string.msg_filesize_sum_size_max_size, 0L, 0L, 0L), dialogText());
        assertEquals(1, detail.videoDetails.size());

        detail.findViewById(R.id.ll_btn_device_detail_template).performClick();
        // Changing template first asks for confirmation.
        confirm();
        pick(detail, TemplatesActivity.class, 6, R.id.iv_templates_done);
        // The template in row 6 does not fit the 800 by 1280 screen, so it is rejected and
        // template 1 and both detail rows remain.
        assertEquals(detail.getString(R.string.error_template_not_applicable_w, 1280, 800), dialogText());
        assertEquals(1, detail.device.getTemplate_id());
        assertEquals(2, LitePal.count(DeviceDetail.class));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_device_detail_more).getVisibility());

        detail.findViewById(R.id.ll_btn_device_detail_template).performClick();
        confirm();
        pick(detail, TemplatesActivity.class, 2, R.id.iv_templates_done);
        assertEquals(3, detail.device.getTemplate_id());
        // Row 2 gives template 3, which fits. The details are removed from the database and from
        // both lists, and save is offered.
        assertEquals(0, LitePal.count(DeviceDetail.class));
        assertEquals(0, detail.goodDetails.size() + detail.videoDetails.size());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_device_detail_save).getVisibility());
    }

    @Test
    public void detailDrawsADeviceWhoseTemplateTakesNoGoodsAndWhoseVideoHasNoThumbnail() throws Exception {
        MainActivity main = TestApp.start();
        Device d = stored("Shelf", "cid-a", 1, 1, 1);
        // (1024 + 52) << 10 is 1,101,824 bytes, and 1076 / 1024 rounds to the 1.05MB shown.
        d.setStorage((1024 + 52) << 10);
        d.save();
        new DeviceDetail(1, "good", d).save();
        new DeviceDetail(6, "video", d).save();
        // Raw SQL clears media 6's thumbnail, and the next line sets template 1's rows to zero;
        // the detail must still render a device picture.
        LitePal.getDatabase().execSQL("UPDATE media SET thumbnail = NULL WHERE id = ?", new Object[]{6}); // no frame read
        LitePal.getDatabase().execSQL("UPDATE template SET \"rows\" = ? WHERE id = ?", new Object[]{0, 1}); // no goods row
        DeviceDetailActivity detail = openCard(main, 0);
        assertEquals("1.05MB", text(detail.getWindow().getDecorView(), R.id.tv_device_detail_storage));
        assertTrue(detail.device.getThumbnail().length > 0);
    }

    @Test
    public void aGoodThatCannotBeDrawnLeavesItsCellEmptyAndTheNextGoodIsDrawn() throws Exception {
        MainActivity main = TestApp.start();
        Device d = stored("Shelf", "cid-a", 2, 1, 1); // two goods side by side
        // 1076L << 20 shows as 1.05GB by the same division as the megabyte case.
        d.setStorage(1076L << 20);
        d.save();
        Good empty = new Good(); // no details
        empty.setName("Empty");
        empty.setTemplate_uuid(d.getTemplate_uuid());
        empty.save();
        // The empty good is linked first, so it takes the left cell and good 2 the right.
        new DeviceDetail((int) empty.getId(), "good", d).save();
        new DeviceDetail(2, "good", d).save();
        DeviceDetailActivity detail = openCard(main, 0);
        assertEquals("1.05GB", text(detail.getWindow().getDecorView(), R.id.tv_device_detail_storage));

        Bitmap tag = BitmapFactory.decodeFile(FileUtils.getExistingFilePath("tasks", "cid-a.jpg"));
        int drawn = 0;
        // Counts pixels in the right half whose low byte, the blue channel, is below 128. At least
        // one such dark pixel means good 2 was drawn even though the good before it could not be.
        for (int x = tag.getWidth() / 2; x < tag.getWidth(); x++) {
            for (int y = 0; y < tag.getHeight(); y++) if ((tag.getPixel(x, y) & 0xff) < 128) drawn++;
        }
        assertTrue(drawn > 0);
    }

    @Test
    public void detailDeletesRowsConfiguresAndDeletesTheDevice() throws Exception {
        MainActivity main = TestApp.start();
        Device d = stored("Shelf", "cid-a", 1, 1, 1);
        new DeviceDetail(1, "good", d).save();
        new DeviceDetail(6, "video", d).save();
        new DeviceDetail(7, "video", d).save();
        DeviceDetailActivity detail = openCard(main, 0);
        // The video delete button is pressed first so that the rows' own delete icons can be used.
        detail.findViewById(R.id.iv_device_detail_video_del).performClick();
        TestApp.idle();
        RecyclerView videos = detail.findViewById(R.id.rv_device_videos);
        videos.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_device_list_del).performClick();
        TestApp.idle();
        // The row is removed from the database at once, before save, leaving only video 7.
        assertEquals(7, d.getDeviceDetails("video").get(0).getLink_id());
        assertEquals(1, d.getDeviceDetails("video").size());
        detail.findViewById(R.id.tv_device_detail_save).performClick();
        assertEquals(detail.getString(R.string.msg_save_successful), dialogText());

        detail.findViewById(R.id.iv_device_detail_more).performClick();
        // Menu item 1 opens DeviceInfoActivity with the device id and the BLE name, @Shelf, as
        // stored built it.
        menu(1);
        Intent config = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(DeviceInfoActivity.class.getName(), config.getComponent().getClassName());
        assertEquals(d.getId(), config.getLongExtra("deviceId", -1));
        assertEquals("@Shelf", config.getStringExtra("bleName"));
        detail.findViewById(R.id.iv_device_detail_more).performClick();
        // Item 0 deletes the device after confirmation, removing its detail rows and closing the
        // detail.
        menu(0);
        confirm();
        assertTrue(detail.isFinishing());
        assertEquals(0, LitePal.count(Device.class));
        assertEquals(0, LitePal.count(DeviceDetail.class));
        main.findViewById(R.id.iv_add_refresh).performClick();
        // The refreshed tab then lists nothing.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
