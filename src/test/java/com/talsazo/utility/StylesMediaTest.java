/*
 * Drives the settings screens for styles, pictures and videos through Robolectric, checking both
 * the on-screen state and the LitePal rows and files they leave behind. Helpers open a settings
 * row from MainActivity, fill and save SingleEditDialog inputs, tap XPopup menu rows by their text
 * and read the type of the latest SweetAlertDialog. Video tests run ffmpeg through JAVE to make
 * real clips and register their first frame with ShadowMediaMetadataRetriever, because the shadow
 * returns only frames it was given for a path. Every test starts from TestApp.start(), so the
 * seeded counts hold: 8 styles and 11 media. New rows are therefore numbered 9 and 12.
 */
package com.talsazo.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.talsazo.utility.TestApp.clickRow;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.talsazo.utility.bean.Media;
import com.talsazo.utility.bean.Style;
import com.talsazo.utility.bean.Template;
import com.talsazo.utility.dialog.SingleEditDialog;
import com.talsazo.utility.utils.FileUtils;
import com.talsazo.utility.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import ws.schild.jave.MultimediaObject;
import ws.schild.jave.info.MultimediaInfo;
import ws.schild.jave.process.ProcessWrapper;
import ws.schild.jave.process.ffmpeg.DefaultFFMPEGLocator;

@RunWith(RobolectricTestRunner.class)
public class StylesMediaTest {

    /**
     * Switches to the settings tab and idles so that its rows exist for findViewById, then taps
     * the given row and returns the activity of the requested type started from it.
     */
    private static <T extends Activity> T openSetting(MainActivity main, int row, Class<T> type) {
        main.findViewById(R.id.tab_setting).performClick();
        TestApp.idle();
        main.findViewById(row).performClick();
        return TestApp.next(main, type);
    }

    // taps the row, types the text into the edit dialog it opens and saves it
    private static void type(View row, Supplier<SingleEditDialog> dialog, String text) {
        row.performClick();
        TestApp.idle();
        // The dialog is read through the supplier after the click, not captured before it, so the
        // field is looked up once the row has opened its dialog.
        dialog.get().inputField.setText(text);
        dialog.get().getView().findViewById(R.id.btn_dialog_single_save).performClick();
        TestApp.idle();
    }

    // the row of the latest popup (an XPopup attach list) whose text is given
    private static void pick(String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches case-insensitively on text that contains the string. Only
        // the first match is used, and its parent row is clicked rather than the text view itself.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        TestApp.idle();
    }

    private static int latestAlertType() {
        // The cast throws ClassCastException if the dialog shown last is not a SweetAlertDialog,
        // for example when an edit dialog is still the latest.
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlertType();
    }

    /**
     * Runs the ffmpeg binary that JAVE's DefaultFFMPEGLocator supplies with the given arguments,
     * and fails the test on any non-zero exit code. try-with-resources closes the process wrapper.
     */
    private static void ffmpeg(String... args) throws Exception {
        try (ProcessWrapper ffmpeg = new DefaultFFMPEGLocator().createExecutor()) {
            for (String arg : args) {
                ffmpeg.addArgument(arg);
            }
            ffmpeg.execute();
            // Stderr is read to its end before the exit code is asked for, so the process is never
            // left waiting on a full pipe while the test waits on it.
            ffmpeg.getErrorStream().readAllBytes();
            assertEquals(0, ffmpeg.getProcessExitCode());
        }
    }

    // Robolectric's MediaMetadataRetriever knows only the frames it is given: give it the video's
    // first frame, as ffmpeg decodes it
    private static void retrieverReads(File video) throws Exception {
        // The frame is written beside the video as <video path>.png, and -y lets a rerun overwrite
        // it without a prompt.
        File png = new File(video.getPath() + ".png");
        ffmpeg("-y", "-i", video.getPath(), "-frames:v", "1", png.getPath());
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), -1, BitmapFactory.decodeFile(png.getPath()));
    }

    private static MediaDetailActivity addMedia(MainActivity main, int row, File file, String mimeType) {
        MediasActivity medias = openSetting(main, row, MediasActivity.class);
        medias.addButton.performClick();
        MediaDetailActivity detail = TestApp.next(medias, MediaDetailActivity.class);
        detail.chooseButton.performClick();
        Intent picker = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(mimeType, picker.getType());
        shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return detail;
    }

    /**
     * Opens the picture list and the detail of the row at position. In the tests below, position 0
     * is media 1 and position 3 is media 4.
     */
    private static MediaDetailActivity openPicture(MainActivity main, int position) {
        MediasActivity medias = openSetting(main, R.id.ll_btn_sysparam_image, MediasActivity.class);
        clickRow(medias.recyclerView, position);
        return TestApp.next(medias, MediaDetailActivity.class);
    }

    @Test
    public void editingASeededStyleNameSavesItAndLeavingWithoutSavingKeepsIt() throws Exception {
        MainActivity main = TestApp.start();
        StylesActivity styles = openSetting(main, R.id.ll_btn_sysparam_style, StylesActivity.class);
        assertEquals(8, styles.recyclerView.getAdapter().getItemCount());
        clickRow(styles.recyclerView, 0);
        StyleDetailActivity detail = TestApp.next(styles, StyleDetailActivity.class);
        // The name is typed into the seeded style at list position 0, which is style id 1.
        type(detail.nameRow, () -> detail.editDialog, "Shelf 1");
        detail.saveText.performClick();
        TestApp.idle();
        // Saving writes the typed name to style row 1 at once.
        assertEquals("Shelf 1", LitePal.find(Style.class, 1).getName());
        String desc = LitePal.find(Style.class, 1).getDesc();
        type(detail.descRow, () -> detail.editDialog, "not saved");
        // Back with an unsaved description shows a SweetAlert. Its cancel button leaves the
        // screen, and the stored description must still equal the value read before the edit.
        detail.backButton.performClick();
        TestApp.idle();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick(); // exit
        TestApp.idle();
        assertTrue(detail.isFinishing());
        assertEquals(desc, LitePal.find(Style.class, 1).getDesc());
    }

    @Test
    public void deletingTheLastStyleFromItsDetailEmptiesTheList() throws Exception {
        MainActivity main = TestApp.start();
        // one style left, which no template uses
        LitePal.getDatabase().execSQL("update template set style_id = 0");
        // Templates are unlinked first so the one remaining style (id 1) is used by none of them,
        // and the delete below can go ahead.
        LitePal.getDatabase().delete("style", "id > 1", null);
        main.findViewById(R.id.tab_setting).performClick();
        TestApp.idle();
        main.findViewById(R.id.ll_btn_sysparam_style).performClick();
        // Built through an ActivityController from the started intent so the test can pause and
        // resume the list later to make it reload after the detail closes.
        ActivityController<StylesActivity> styles = Robolectric.buildActivity(StylesActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        TestApp.idle();
        clickRow(styles.get().recyclerView, 0);
        StyleDetailActivity detail = TestApp.next(styles.get(), StyleDetailActivity.class);
        // The more button is visible on an existing style's detail, and its menu holds the delete
        // item.
        assertEquals(View.VISIBLE, detail.moreButton.getVisibility());
        detail.moreButton.performClick();
        TestApp.idle();
        pick(main.getString(R.string.menu_delete_style));
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        TestApp.idle();
        assertTrue(detail.isFinishing());
        styles.pause().resume(); // back on the list
        TestApp.idle();
        // getChildCount counts laid-out rows, so zero means the reloaded list bound nothing.
        assertEquals(0, styles.get().recyclerView.getChildCount());
    }

    // opened as the styles list's add button opens it (an int styleId)
    @Test
    public void aNewStyleKeepsItsFormWhenTheSaveIsRefusedAndWhenItIsSaved() throws Exception {
        TestApp.start();
        // styleId 0 together with isAdd true opens an empty form for a new style.
        StyleDetailActivity detail = Robolectric.buildActivity(StyleDetailActivity.class,
                new Intent().putExtra("styleId", 0).putExtra("isAdd", true)).setup().get();
        type(detail.descRow, () -> detail.editDialog, "wide");
        // With a description but no name, saving is refused with an error alert. The typed
        // description and the modified flag must both survive the refusal.
        detail.saveText.performClick();
        TestApp.idle();
        assertEquals(SweetAlertDialog.ERROR_TYPE, latestAlertType());
        assertEquals("wide", detail.descText.getText().toString());
        assertTrue(detail.modified);
        type(detail.nameRow, () -> detail.editDialog, "Wide");
        detail.saveText.performClick();
        TestApp.idle();
        // The new row takes id 9, after the eight seeded styles.
        assertEquals("Wide", LitePal.find(Style.class, 9).getName());
        assertEquals("Wide", detail.nameText.getText().toString());
        // modified goes back to false after a successful save.
        assertFalse(detail.modified);
    }

    @Test
    public void aReusedStyleRowDropsThePictureOfTheStyleItShowedBefore() throws Exception {
        MainActivity main = TestApp.start();
        Style saved = LitePal.find(Style.class, 1); // saved once from its detail: it has a picture, style 2 none
        saved.setThumbnail(LitePal.find(Template.class, 1).getThumbnail());
        saved.save();
        StylesActivity styles = openSetting(main, R.id.ll_btn_sysparam_style, StylesActivity.class);
        // Through TestApp, checks that when a row holder for position 0 (style 1, now with a
        // picture) is reused for position 1 (style 2, without one), iv_style_view shows
        // ic_page_style and not the earlier picture.
        TestApp.assertReusedRowShowsPlaceholder(styles.recyclerView, 0, 1, R.id.iv_style_view, R.drawable.ic_page_style);
    }

    @Test
    public void addingAPictureStoresItsSizeThumbnailAndFile() throws Exception {
        MainActivity main = TestApp.start();
        File png = new File(TestApp.context().getCacheDir(), "Pear.png");
        // A 640x480 bitmap of one colour is written as PNG. Its size and file length are compared
        // with the stored row below.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff33aa55);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaDetailActivity detail = addMedia(main, R.id.ll_btn_sysparam_image, png, "image/*");
        type(detail.descLayout, () -> detail.editDialog, "green");
        detail.saveButton.performClick();
        TestApp.idle();

        // There are 11 seeded media, so the new picture is id 12.
        assertEquals(12, LitePal.count(Media.class));
        Media media = LitePal.find(Media.class, 12);
        // The name is the file name without its extension: Pear.png gives Pear.
        assertEquals("Pear", media.getName());
        assertEquals("green", media.getDesc());
        assertEquals("image", media.getType());
        assertEquals(640, media.getWidth());
        assertEquals(480, media.getHeight());
        assertEquals(png.length(), media.getSize());
        // The stored thumbnail decodes to a height of 300 px, down from the source's 480.
        assertEquals(300, BitmapFactory.decodeByteArray(media.getThumbnail(), 0, media.getThumbnail().length).getHeight());
        // The stored name starts with the detail's tempFileBase. The copy under files/images has
        // the same byte length as the source.
        assertTrue(media.getFilename().startsWith(detail.tempFileBase));
        assertEquals(png.length(), new File(TestApp.context().getFilesDir(), "images/" + media.getFilename()).length());

        // Tapping the picture shows an XPopup ImageViewerPopupView inside a dialog's content view.
        detail.mediaView.performClick();
        TestApp.idle();
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof ImageViewerPopupView);
    }

    @Test
    public void aPictureWhoseFileIsGoneAtSaveIsNotReportedSaved() throws Exception {
        MainActivity main = TestApp.start();
        File png = new File(TestApp.context().getCacheDir(), "Plum.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaDetailActivity detail = addMedia(main, R.id.ll_btn_sysparam_image, png, "image/*");
        // The source is deleted between choosing and saving. Saving must then show an error alert,
        // add no row (the count stays 11) and leave the save button visible.
        assertTrue(png.delete());
        detail.saveButton.performClick();
        TestApp.idle();
        assertEquals(SweetAlertDialog.ERROR_TYPE, latestAlertType());
        assertEquals(11, LitePal.count(Media.class));
        assertEquals(View.VISIBLE, detail.saveButton.getVisibility());
    }

    @Test
    public void addingAVideoTranscodesAndStoresIt() throws Exception {
        MainActivity main = TestApp.start();
        File clip = new File(TestApp.context().getCacheDir(), "Tall.mp4");
        // ffmpeg's lavfi testsrc makes a one-second 120x160 portrait clip at 10 fps in yuv420p,
        // with no audio track.
        ffmpeg("-y", "-f", "lavfi", "-i", "testsrc=size=120x160:rate=10", "-t", "1", "-pix_fmt", "yuv420p", clip.getPath());
        // The source's frame is registered before the clip is chosen, so a retriever call on its
        // path finds a frame.
        retrieverReads(clip);
        MediaDetailActivity detail = addMedia(main, R.id.ll_btn_sysparam_video, clip, "video/*");
        // the transcode reports on the main looper: hold it until the result is there
        long end = System.currentTimeMillis() + 60_000;
        // Loops until a message with what 0 is queued on messageHandler, without idling the
        // looper, so that message stays held. The loop fails at once if a message with what 3 is
        // queued, or after 60 s.
        while (!detail.messageHandler.hasMessages(0)) {
            assertFalse(detail.messageHandler.hasMessages(3));
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // The transcoded file files/temp/<tempFileBase>.mp4 gets its frame registered before
        // idle() delivers the held message.
        retrieverReads(new File(TestApp.context().getFilesDir(), "temp/" + detail.tempFileBase + ".mp4"));
        TestApp.idle();
        detail.saveButton.performClick();
        TestApp.idle();

        Media media = LitePal.find(Media.class, 12);
        assertEquals("video", media.getType());
        // The 120x160 source is stored as 720x960: both sides are scaled by 6, so the 3:4 shape is
        // kept.
        assertEquals(720, media.getWidth());
        assertEquals(960, media.getHeight());
        assertNotNull(media.getThumbnail());
        File stored = new File(TestApp.context().getFilesDir(), "videos/" + media.getFilename());
        assertEquals(stored.length(), media.getSize());
        MultimediaInfo info = new MultimediaObject(stored).getInfo();
        // JAVE reads the stored file back: its video stream decodes as h264 and is 960 high, which
        // shows the file itself was transcoded and not only the row's numbers.
        assertTrue(info.getVideo().getDecoder().startsWith("h264"));
        assertEquals(960, (int) info.getVideo().getSize().getHeight());

        detail.mediaView.performClick();
        // Tapping a video opens VieoPlayerActivity, whose current ExoPlayer item must point at the
        // stored file under files/videos.
        VieoPlayerActivity player = TestApp.next(detail, VieoPlayerActivity.class);
        assertEquals(stored.getPath(), player.player.getCurrentMediaItem().localConfiguration.uri.getPath());
        player.onBackPressed();
    }

    // the player's screen goes without Back (a rotation, the system finishing it)
    @Test
    public void thePlayerIsReleasedWhenItsScreenIsDestroyed() throws Exception {
        MainActivity main = TestApp.start();
        // The first row of the video list is a seeded video, so no transcode is needed here.
        MediasActivity medias = openSetting(main, R.id.ll_btn_sysparam_video, MediasActivity.class);
        clickRow(medias.recyclerView, 0);
        MediaDetailActivity detail = TestApp.next(medias, MediaDetailActivity.class);
        detail.mediaView.performClick();
        // Built through a controller so the lifecycle can be driven to destroy without pressing
        // Back.
        ActivityController<VieoPlayerActivity> screen = Robolectric.buildActivity(VieoPlayerActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        ExoPlayer player = screen.get().player;
        assertNotEquals(Player.STATE_IDLE, player.getPlaybackState());
        screen.pause().stop().destroy();
        // STATE_IDLE after destroy shows that the player was stopped during teardown, not only on
        // Back.
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void aFileFfmpegCannotReadFailsTheTranscodeAndShowsTheError() throws Exception {
        MainActivity main = TestApp.start();
        File notVideo = new File(TestApp.context().getCacheDir(), "notes.mp4");
        Files.write(notVideo.toPath(), "not a video".getBytes());
        MediaDetailActivity detail = addMedia(main, R.id.ll_btn_sysparam_video, notVideo, "video/*");
        // Waits up to 60 s for convertState to become 3. Then an error alert is showing,
        // ToastUtils.currentDialog is null, and no partial output remains in files/temp.
        TestApp.waitFor(() -> detail.convertState == 3, 60_000);
        assertEquals(SweetAlertDialog.ERROR_TYPE, latestAlertType());
        assertNull(ToastUtils.currentDialog);
        assertFalse(new File(TestApp.context().getFilesDir(), "temp/" + detail.tempFileBase + ".mp4").exists());
    }

    @Test
    public void aPictureUsedByAGoodCannotBeDeleted() throws Exception {
        MainActivity main = TestApp.start();
        MediaDetailActivity detail = openPicture(main, 0);
        // Position 0 is media 1, which a seeded good uses. Delete is refused with an error alert,
        // the row stays and the screen stays open.
        assertEquals(1, detail.media.getId());
        detail.moreButton.performClick();
        TestApp.idle();
        pick(main.getString(R.string.menu_delete));
        assertEquals(SweetAlertDialog.ERROR_TYPE, latestAlertType());
        assertNotNull(LitePal.find(Media.class, 1));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void anUnusedPictureIsDeletedWithItsFileOnceConfirmed() throws Exception {
        MainActivity main = TestApp.start();
        MediaDetailActivity detail = openPicture(main, 3);
        // The file path is resolved before deleting, while the row holding its name still exists.
        File file = new File(FileUtils.getExistingFilePath("images", detail.media.getFilename()));
        detail.moreButton.performClick();
        TestApp.idle();
        pick(main.getString(R.string.menu_delete));
        // An unused picture asks for confirmation with a warning rather than an error. Confirming
        // removes row 4 and its file, then closes the detail.
        assertEquals(SweetAlertDialog.WARNING_TYPE, latestAlertType());
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        TestApp.idle();
        assertNull(LitePal.find(Media.class, 4));
        assertFalse(file.exists());
        assertTrue(detail.isFinishing());
    }

    // a good's picture slot opens the pictures with its picture checked; a style list in pick mode
    // (flag 2, as a template would open it) returns the tapped style
    @Test
    public void pickModesReturnTheChosenId() throws Exception {
        MainActivity main = TestApp.start();
        main.findViewById(R.id.tab_goods).performClick();
        TestApp.idle();
        GoodsFragment goods = (GoodsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
        clickRow(goods.recyclerView, 0);
        GoodDetailActivity good = TestApp.next(main, GoodDetailActivity.class);
        clickRow(good.recyclerView, 0);
        // peek leaves the request queued so TestApp.next can still start MediasActivity from it.
        // The intent is kept so the result can be handed back below.
        Intent request = shadowOf(good).peekNextStartedActivityForResult().intent;
        MediasActivity medias = TestApp.next(good, MediasActivity.class);
        View check = medias.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_media_list_check);
        // The check mark on row 0 shows which picture the slot already holds.
        assertEquals(View.VISIBLE, check.getVisibility());
        // Tapping row 2 and then Done picks that picture; the slot's text then reads "3".
        clickRow(medias.recyclerView, 2);
        medias.doneButton.performClick();
        // Robolectric does not pass results between activities by itself, so the list's result
        // code and intent are delivered to the good screen by hand.
        shadowOf(good).receiveResult(request, shadowOf(medias).getResultCode(), shadowOf(medias).getResultIntent());
        assertEquals("3", good.goodDetails.get(0).getText());

        // flag 2 opens the style list in pick mode. Tapping row 1 and then Done returns RESULT_OK
        // with stylesResult 2 as a long extra.
        StylesActivity styles = Robolectric.buildActivity(StylesActivity.class, new Intent().putExtra("flag", 2)).setup().get();
        TestApp.idle();
        clickRow(styles.recyclerView, 1);
        styles.doneButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(styles).getResultCode());
        assertEquals(2, shadowOf(styles).getResultIntent().getLongExtra("stylesResult", 0));
    }
}
