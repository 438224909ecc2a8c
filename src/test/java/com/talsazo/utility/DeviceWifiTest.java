package com.talsazo.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talsazo.utility.Service.DeviceScannerService;
import com.talsazo.utility.adapter.RecyclerViewHolder;
import com.talsazo.utility.bean.Device;
import com.talsazo.utility.bean.DeviceDetail;
import com.talsazo.utility.bean.Good;
import com.talsazo.utility.bean.GoodDetail;
import com.talsazo.utility.bean.Media;
import com.talsazo.utility.bean.Template;
import com.talsazo.utility.bean.TemplateDetail;
import com.talsazo.utility.dao.TemplateDetailDao;
import com.talsazo.utility.popup.QuickEditPopup;
import com.talsazo.utility.utils.FileUtils;
import com.talsazo.utility.utils.NetworkUtilsNew;

import java.io.RandomAccessFile;
import java.nio.file.Files;

import okhttp3.ConnectionPool;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import standin.device.HttpTagDevice;

/** The device over Wi-Fi: status scanner, sync from the device detail, quick price edit. */
@RunWith(RobolectricTestRunner.class)
public class DeviceWifiTest {

    /** The app's device at the stand-in, showing good 1 with that good's template (a tag and a video area). */
    static Device store(HttpTagDevice tag) {
        // Good 1 comes from the database the app starts with; its template_uuid becomes the
        // device's template, so a sync renders that good's layout.
        Good good = LitePal.find(Good.class, 1);
        Device device = new Device();
        device.setName("Shelf " + tag.clientId);
        device.setClientid(tag.clientId);
        // The address carries the server's own port, since each HttpTagDevice listens on its own
        // port on the loopback address.
        device.setIpaddr("127.0.0.1:" + tag.getPort());
        device.setWifissid(TestApp.SSID);
        device.setTemplate_uuid(good.getTemplate_uuid());
        device.save();
        // Links good 1 to the device as a "good" row; the cast narrows the good's long id to the
        // int the DeviceDetail constructor takes.
        new DeviceDetail((int) good.getId(), "good", device).save();
        return device;
    }

    /** The Devices tab, reloaded. */
    static RecyclerView deviceList(MainActivity main) {
        // The refresh button reloads the list from the database; devices stored after MainActivity
        // started are not shown until it is pressed.
        main.findViewById(R.id.iv_add_refresh).performClick();
        TestApp.idle();
        return main.findViewById(R.id.recyclerView);
    }

    /** The detail of the device listed first on the Devices tab. */
    static DeviceDetailActivity firstDetail(MainActivity main) {
        deviceList(main).getChildAt(0).performClick();
        // TestApp.next returns the activity that the click started from main.
        return TestApp.next(main, DeviceDetailActivity.class);
    }

    /** The quick-edit popup of the first device's first good, opened from the Devices tab. */
    static QuickEditPopup quickEdit(MainActivity main) {
        RecyclerView goods = deviceList(main).getChildAt(0).findViewById(R.id.rv_good_list);
        goods.getChildAt(0).findViewById(R.id.btn_quick_edit).performClick();
        TestApp.idle();
        // Reaches into the fragment shown in R.id.content to get the popup it opened.
        return ((DevicesFragment) main.getSupportFragmentManager().findFragmentById(R.id.content)).quickEditPopup;
    }

    static SweetAlertDialog dialog() {
        // Returns null when no dialog was shown yet or the latest is another kind, so wait
        // conditions can call it before any SweetAlertDialog exists.
        return ShadowDialog.getLatestDialog() instanceof SweetAlertDialog ? (SweetAlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    /** Confirms the dialog shown; returns the next one that is neither progress nor a question. */
    static SweetAlertDialog confirm() throws Exception {
        SweetAlertDialog asked = dialog();
        asked.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Waiting for a dialog other than the one just confirmed skips both the question itself
        // and any progress dialog shown while the work runs. It gives up after 30 seconds.
        TestApp.waitFor(() -> dialog() != asked && dialog().getAlertType() != SweetAlertDialog.PROGRESS_TYPE, 30_000);
        return dialog();
    }

    /** Sync from the detail screen, confirmed; returns the dialog that ends it. */
    static SweetAlertDialog sync(DeviceDetailActivity detail) throws Exception {
        detail.findViewById(R.id.tv_device_detail_sync).performClick();
        // The sync button first asks for confirmation, which confirm presses.
        return confirm();
    }

    @Test
    public void scannerMarksTheDeviceAtTheStandInOnlineAndADownOneOffline() throws Exception {
        MainActivity main = TestApp.start();
        HttpTagDevice tag = TestApp.device();
        tag.width = 1080;
        tag.height = 1920;
        // 32L << 20 is 33,554,432 bytes, which the scanner must copy into the Device row.
        tag.storage = 32L << 20;
        Device up = store(tag);
        HttpTagDevice gone = TestApp.device();
        // A second server under its own client id, stopped before scanning so its stored address
        // refuses connections.
        gone.clientId = "A4C1380D0009";
        Device down = store(gone);
        gone.stop();

        RecyclerView list = deviceList(main);
        list.getChildAt(0).performClick(); // the device stored first
        DeviceDetailActivity detail = TestApp.next(main, DeviceDetailActivity.class);
        // Replays the service intent that MainActivity started into a controller, because
        // Robolectric records started services without running them. startCommand performs one
        // start with flags 0 and start id 1.
        ServiceController<DeviceScannerService> service = Robolectric.buildService(DeviceScannerService.class,
                shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        // Online 1 is the state the reachable device must reach and 2 the state the stopped one
        // must reach, matching the on and off status views in the list.
        TestApp.waitFor(() -> LitePal.find(Device.class, down.getId()).getOnline() == 2
                && LitePal.find(Device.class, up.getId()).getOnline() == 1, 20_000);
        service.destroy();
        // each reachability check gave its connection back
        ConnectionPool pool = NetworkUtilsNew.client.connectionPool();
        // When every pooled connection is idle, every response body was closed after the scan.
        TestApp.waitFor(() -> pool.idleConnectionCount() == pool.connectionCount(), 5_000);

        Device found = LitePal.find(Device.class, up.getId());
        assertEquals(1080, found.getWidth());
        assertEquals(1920, found.getHeight());
        assertEquals(tag.storage, found.getStorage());
        // The firmware comes from the server's reply, since store never sets it.
        assertEquals("V1.2", found.getFirmware());
        // the scanner's broadcasts reach the detail and reload the Devices tab (the device just seen first)
        TestApp.waitFor(() -> detail.findViewById(R.id.tv_device_detail_status_on).getVisibility() == View.VISIBLE
                && list.getChildAt(0).findViewById(R.id.tv_device_status_on).getVisibility() == View.VISIBLE, 5_000);
    }

    @Test
    public void syncClearsAFullDeviceThenUploadsPictureVideoAndTaskAndReplaysIt() throws Exception {
        MainActivity main = TestApp.start();
        HttpTagDevice tag = TestApp.device();
        // 4 << 20 is 4,194,304 bytes, and the old file takes all but 4,096 of them. The app must
        // therefore have the device clear space before uploading.
        tag.storage = 4 << 20;
        tag.file("files").mkdirs();
        try (RandomAccessFile old = new RandomAccessFile(tag.file("files/old.mp4"), "rw")) {
            old.setLength(tag.storage - 4096);
        }
        Device device = store(tag);
        // Media 6 is linked as the device's video, so the task gets both a picture entry and a
        // video entry.
        new DeviceDetail(6, "video", device).save();
        DeviceDetailActivity detail = firstDetail(main);

        SweetAlertDialog done = sync(detail);
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, done.getAlertType());
        assertTrue(done.getContentText().contains(device.getName()));
        assertTrue(tag.requests.contains("/control {action=clearspace}"));
        assertFalse(tag.file("files/old.mp4").exists());
        String cid = tag.clientId;
        // The task file is named after the client id under files/test on the device, and its JSON
        // must point at files whose MD5 values the server recomputes.
        JSONObject task = new JSONObject(new String(Files.readAllBytes(tag.file("files/test/" + cid + ".js").toPath())));
        JSONObject picture = task.getJSONObject("LabelPicture");
        assertEquals("files/test/" + cid + ".jpg", picture.getString("PicturePath"));
        assertEquals(HttpTagDevice.md5(tag.file("files/test/" + cid + ".jpg")), picture.getString("PictureMD5"));
        JSONObject video = task.getJSONObject("LabelVideo").getJSONArray("VideoList").getJSONObject(0);
        assertEquals(HttpTagDevice.md5(tag.file(video.getString("VideoPath"))), video.getString("VideoMD5"));
        // The uploaded task matches, by MD5, the copy kept locally in the tasks folder.
        assertEquals(FileUtils.getFileMd5(FileUtils.getExistingFilePath("tasks", cid + ".js")),
                HttpTagDevice.md5(tag.file("files/test/" + cid + ".js")));

        // again: the files the device holds with the same MD5 are not sent again
        tag.requests.clear();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, sync(detail).getAlertType());
        // One check each for the picture, the video and the task; because the MD5 values match, no
        // upload follows.
        assertEquals(3, tag.requests.stream().filter(r -> r.startsWith("/check")).count());
        assertFalse(tag.requests.stream().anyMatch(r -> r.startsWith("/upload")));
    }

    @Test
    public void aDeviceWithGigabytesFreeIsSyncedWithoutClearing() throws Exception {
        MainActivity main = TestApp.start();
        HttpTagDevice tag = TestApp.device();
        // 3L << 30 bytes is three gibibytes of free space, so no clearspace request is sent.
        tag.storage = 3L << 30;
        store(tag);
        DeviceDetailActivity detail = firstDetail(main);

        assertEquals(SweetAlertDialog.SUCCESS_TYPE, sync(detail).getAlertType());
        assertFalse(tag.requests.contains("/control {action=clearspace}"));
    }

    @Test
    public void aFileCheckedWithoutAnMd5IsUploadedAgain() throws Exception {
        MainActivity main = TestApp.start();
        HttpTagDevice tag = TestApp.device();
        // The server's check replies then carry no MD5 key, so the app cannot tell that the
        // existing file matches.
        tag.md5Key = false;
        store(tag);
        String picture = "files/test/" + tag.clientId + ".jpg";
        tag.file(picture).getParentFile().mkdirs();
        // A one-byte file already sits at the picture path and must still be replaced.
        Files.write(tag.file(picture).toPath(), new byte[]{1});
        DeviceDetailActivity detail = firstDetail(main);

        assertEquals(SweetAlertDialog.SUCCESS_TYPE, sync(detail).getAlertType());
        assertTrue(tag.requests.contains("/upload {file_path=" + picture + "}"));
    }

    @Test
    public void anInfoReplyWithoutFreeSpaceEndsTheSyncWithoutClearing() throws Exception {
        MainActivity main = TestApp.start();
        HttpTagDevice tag = TestApp.device();
        // The server's info reply then lacks the free-space key; the sync stops with a check error
        // instead of clearing.
        tag.freeSpaceKey = false;
        store(tag);
        DeviceDetailActivity detail = firstDetail(main);

        SweetAlertDialog done = sync(detail);
        assertEquals(SweetAlertDialog.ERROR_TYPE, done.getAlertType());
        assertEquals(detail.getString(R.string.error_check_error), done.getTitleText());
        assertFalse(tag.requests.contains("/control {action=clearspace}"));
    }

    @Test
    public void aDeviceWithoutGoodsGetsATaskWithAnEmptyLabelPicture() throws Exception {
        MainActivity main = TestApp.start();
        HttpTagDevice tag = TestApp.device();
        Device device = store(tag);
        // Template 4 comes from the starting data. The good rows are then removed with raw SQL,
        // leaving only video 6 linked.
        device.setTemplate_uuid(LitePal.find(Template.class, 4).getTemplate_uuid()); // "Video only"
        device.save();
        LitePal.getDatabase().delete("devicedetail", null, null);
        new DeviceDetail(6, "video", device).save();
        DeviceDetailActivity detail = firstDetail(main);

        assertEquals(SweetAlertDialog.SUCCESS_TYPE, sync(detail).getAlertType());
        JSONObject task = new JSONObject(new String(Files.readAllBytes(tag.file("files/test/" + tag.clientId + ".js").toPath())));
        // With no goods, the task's LabelPicture has an empty path and zero width rather than
        // being left out.
        assertEquals("", task.getJSONObject("LabelPicture").getString("PicturePath"));
        assertEquals(0, task.getJSONObject("LabelPicture").getInt("Width"));
    }

    @Test
    public void anUploadRefusedForSpaceAsksTheUserToClearThenSyncsAgain() throws Exception {
        MainActivity main = TestApp.start();
        HttpTagDevice tag = TestApp.device();
        // 8 << 10 is 8,192 bytes.
        tag.storage = 8 << 10; // cleared, it still holds less than the tag picture
        store(tag);
        DeviceDetailActivity detail = firstDetail(main);

        // The first sync ends with the clear-space question rather than a success.
        SweetAlertDialog ask = sync(detail);
        assertEquals(detail.getString(R.string.ask_clear_space), ask.getTitleText());
        tag.requests.clear();
        // Confirming the question clears space and retries: clearspace is the first request logged
        // and /Iotags the second. The retry then hits the same limit and asks again.
        assertEquals(detail.getString(R.string.ask_clear_space), confirm().getTitleText());
        assertEquals("/control {action=clearspace}", tag.requests.get(0));
        assertEquals("/Iotags", tag.requests.get(1));
    }

    @Test
    public void syncReportsTheErrorWhenTheDeviceIsDown() throws Exception {
        MainActivity main = TestApp.start();
        HttpTagDevice gone = TestApp.device();
        store(gone);
        // The server is stopped after store, so the stored address points at a closed port.
        gone.stop();
        DeviceDetailActivity detail = firstDetail(main);

        SweetAlertDialog done = sync(detail);
        assertEquals(SweetAlertDialog.ERROR_TYPE, done.getAlertType());
        assertEquals(detail.getString(R.string.error_check_error), done.getTitleText());
    }

    @Test
    public void quickEditSavesThePriceAndPushesTheDevice() throws Exception {
        MainActivity main = TestApp.start();
        HttpTagDevice tag = TestApp.device();
        store(tag);
        QuickEditPopup popup = quickEdit(main);
        RecyclerView rows = popup.findViewById(R.id.rv_good_detail);
        ((EditText) rows.getChildAt(0).findViewById(R.id.edt_good_text)).setText("24.50");
        popup.findViewById(R.id.tv_quick_save_sync).performClick();
        // Waits up to 30 seconds for the success dialog that ends the save and push.
        TestApp.waitFor(() -> dialog() != null && dialog().getAlertType() == SweetAlertDialog.SUCCESS_TYPE, 30_000);

        // The detail row is re-read from the database to show the price was saved, not only typed
        // into the popup.
        GoodDetail price = LitePal.find(GoodDetail.class, popup.goodDetails.get(0).getId());
        assertEquals("24.50", price.getText());
        // The push re-uploads the rendered tag picture and replays the task on the device.
        assertTrue(tag.requests.contains("/upload {file_path=files/test/" + tag.clientId + ".jpg}"));
        assertTrue(tag.requests.contains("/replay {task=files/test/" + tag.clientId + ".js}"));
    }

    @Test
    public void quickEditStoresThePicturePickedForTheImageField() throws Exception {
        MainActivity main = TestApp.start();
        HttpTagDevice tag = TestApp.device();
        store(tag);
        for (TemplateDetail field : TemplateDetailDao.findByTemplateUuid(LitePal.find(Good.class, 1).getTemplate_uuid())) {
            if (field.getType().equals("image")) {
                // Marks image fields quick-editable and writes each back before the popup loads
                // them.
                field.setQuickedit(true);
                field.update(field.getId());
            }
        }
        QuickEditPopup popup = quickEdit(main);
        int row = 0;
        // Walks the popup's rows until one whose template field, found by the row's no, is of
        // image type.
        while (!popup.good.getTemplateDetailByNo(popup.goodDetails.get(row).getNo()).getType().equals("image")) {
            row++;
        }
        TestApp.clickRow(popup.recyclerView, row);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediasActivity.class.getName(), picker.getComponent().getClassName());
        // Answers the picker as MediasActivity would, with media id 4 under mediaResult.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("mediaResult", 4L));
        TestApp.idle();
        assertEquals(LitePal.find(Media.class, 4).getName(),
                TestApp.text(popup.recyclerView.findViewHolderForAdapterPosition(row).itemView, R.id.edt_good_text));
        popup.findViewById(R.id.tv_quick_save_sync).performClick();
        TestApp.waitFor(() -> dialog() != null && dialog().getAlertType() == SweetAlertDialog.SUCCESS_TYPE, 30_000);
        // The row stores the media id, 4, while it shows the media's name.
        assertEquals("4", LitePal.find(GoodDetail.class, popup.goodDetails.get(row).getId()).getText());
    }

    @Test
    public void aReusedQuickEditRowShowsItsOwnTextAndATapWhileTheListReloadsIsIgnored() throws Exception {
        MainActivity main = TestApp.start();
        store(TestApp.device());
        for (TemplateDetail field : TemplateDetailDao.findByTemplateUuid(LitePal.find(Good.class, 1).getTemplate_uuid())) {
            // Sets thousands on price fields and quickedit on text fields, then writes each field
            // back so the popup also lists a name row.
            if (field.getType().equals("numberDecimal")) field.setThousands(true);
            if (field.getType().equals("text")) field.setQuickedit(true);
            field.update(field.getId());
        }
        QuickEditPopup popup = quickEdit(main);
        int price = -1, name = -1;
        for (int row = 0; row < popup.goodDetails.size(); row++) {
            String type = popup.good.getTemplateDetailByNo(popup.goodDetails.get(row).getNo()).getType();
            // Only the first row of each type is kept.
            if (type.equals("numberDecimal") && price < 0) price = row;
            if (type.equals("text") && name < 0) name = row; // the good's name, before the currency sign
        }
        String text = popup.goodDetails.get(name).getText();
        RecyclerViewHolder priceRow = (RecyclerViewHolder) popup.recyclerView.findViewHolderForAdapterPosition(price);
        // Rebinding the price row's holder at the name's position reproduces how scrolling
        // recycles rows. The row must then show the name, and the name's stored text must not pick
        // up the price that the old binding held.
        popup.adapter.bindViewHolder(priceRow, name); // a scrolled list reuses the price row for the name
        assertEquals(text, TestApp.text(priceRow.itemView, R.id.edt_good_text));
        assertEquals(text, popup.goodDetails.get(name).getText());

        // After notifyDataSetChanged the holders report no adapter position until the next layout.
        popup.adapter.notifyDataSetChanged(); // the rows have no position until the list is laid out again
        // No click would set -2, so the value staying unchanged shows the tap was dropped.
        popup.selectedIndex = -2;
        priceRow.itemView.performClick();
        assertEquals(-2, popup.selectedIndex);
    }
}
