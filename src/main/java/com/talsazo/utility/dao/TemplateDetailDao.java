/*
 * Creates, reads and bulk-edits TemplateDetail rows through LitePal, the ORM over the app's SQLite
 * database. The seeding methods build fixed lists of elements of the kinds rectangle, image,
 * barcode, qrcode, text, textMultiLine and numberDecimal, and attach each to a template. Some
 * store the list in one LitePal.saveAll call; buildPresetDetails and buildDefaultDetails return it
 * unsaved. The query methods filter on the template_uuid and no columns. findByTemplateUuid sorts
 * by the order column, and resetDetailOrder fills that column from no, so the two work as a pair.
 * Every label comes from string resources read through the shared static context.
 */
package com.talsazo.utility.dao;

import android.content.ContentValues;
import android.content.Context;

import com.talsazo.utility.InitApplication;
import com.talsazo.utility.R;
import com.talsazo.utility.bean.TemplateDetail;
import com.talsazo.utility.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * Every member is static and the class keeps no per-call state, so callers use it without an
 * instance; the only shared value is context.
 */
public class TemplateDetailDao {

    /**
     * Read once, when the class is first loaded, so whatever InitApplication.getContext() returns
     * at that moment serves every later getString call in this class. Because the field is public
     * and not final, reassigning it changes the labels produced by all methods here.
     */
    public static Context context = InitApplication.getContext();

    /**
     * Stores ten elements for the template with the given uuid, in list order. The template object
     * for each row comes from TemplateDao.findByUuid rather than from an id.
     */
    public static void saveDefaultDetails(String templateUuid) {
        // The image element stores this id as its content text; for example, id 7 becomes "7".
        // Whatever findMediaIdByFilename returns when no media has this name is stored the same way.
        long mediaId = MediaDao.findMediaIdByFilename("bluebackup.png");

        // The list order fixes the order the rows reach saveAll: rectangle first, then image,
        // barcode, qrcode, the two text rows, currency text and three numberDecimal rows.
        List<TemplateDetail> details = new ArrayList<>();
        // In every row of this method, the two leading ints are equal and run from 1 to 10 in list
        // order. This 23-argument form also takes the uuid string and the template object at the
        // end.
        details.add(new TemplateDetail(1, 1, context.getString(R.string.item_title_rectangle), false, "rectangle", "1", 0, 0, 0xFFFF5722, 0, false, 1, false, false, false, 780, 620, 10, 10, false, false, templateUuid, TemplateDao.findByUuid(templateUuid)));
        // TemplateDao.findByUuid runs again for every row, so one call makes ten lookups with the
        // same argument. Each row gets whatever that lookup returns, including when no template
        // has this uuid.
        details.add(new TemplateDetail(2, 2, context.getString(R.string.item_title_picture), false, "image", mediaId + "", 0, 0, 0xFF000000, 0, false, 0, false, false, false, 1920, 1080, 0, 0, true, false, templateUuid, TemplateDao.findByUuid(templateUuid)));
        details.add(new TemplateDetail(3, 3, context.getString(R.string.item_title_barcode), false, "barcode", "1234567890", 13, 0, 0xFF000000, 0, false, 0, false, false, false, 260, 30, 450, 560, false, false, templateUuid, TemplateDao.findByUuid(templateUuid)));
        details.add(new TemplateDetail(4, 4, context.getString(R.string.item_title_qrcode), false, "qrcode", "hello world!", 200, 150, 0xFF000000, 0, false, 0, false, false, false, 150, 150, 60, 60, false, false, templateUuid, TemplateDao.findByUuid(templateUuid)));
        // The same resource string, data_template_detail_name, serves both as this row's label and
        // as its content text.
        details.add(new TemplateDetail(5, 5, context.getString(R.string.data_template_detail_name), false, "text", context.getString(R.string.data_template_detail_name), 100, 120, 0xFFFFFFFF, 1, true, 1, false, false, false, 1920, 140, 0, 400, true, true, templateUuid, TemplateDao.findByUuid(templateUuid)));
        details.add(new TemplateDetail(6, 6, context.getString(R.string.data_template_detail_desc), false, "textMultiLine", "111\n222\n333\n444\n555", 200, 20, 0xFF000000, 0, false, 0, false, false, false, 350, 200, 60, 440, false, false, templateUuid, TemplateDao.findByUuid(templateUuid)));
        details.add(new TemplateDetail(7, 7, context.getString(R.string.data_template_detail_currency), false, "text", context.getString(R.string.data_template_detail_currency_symbols), 5, 40, 0xFF000000, 0, true, 1, false, false, false, 200, 50, 240, 55, false, false, templateUuid, TemplateDao.findByUuid(templateUuid)));
        // Of the ten rows, only this one passes true in the third of the four booleans that follow
        // the int after the color-like value.
        details.add(new TemplateDetail(8, 8, context.getString(R.string.data_template_detail_current_price), false, "numberDecimal", "999.99", 6, 130, 0xFFFF0000, 0, true, 1, false, false, true, 500, 150, 280, 70, false, true, templateUuid, TemplateDao.findByUuid(templateUuid)));
        // Rows 9 and 10 pass true as the boolean after the label, and rows 1 to 8 pass false.
        details.add(new TemplateDetail(9, 9, context.getString(R.string.data_template_detail_original_price), true, "numberDecimal", "999.99", 6, 40, 0xFF000000, 0, false, 0, true, false, false, 500, 60, 280, 215, false, true, templateUuid, TemplateDao.findByUuid(templateUuid)));
        details.add(new TemplateDetail(10, 10, context.getString(R.string.data_template_detail_vip_price), true, "numberDecimal", "999.99", 6, 40, 0xFF000000, 0, false, 0, false, false, false, 500, 60, 280, 275, false, true, templateUuid, TemplateDao.findByUuid(templateUuid)));
        // Writes all ten rows in one call. Nothing here looks for rows that already belong to this
        // uuid, so calling twice for the same uuid stores a second set of ten.
        LitePal.saveAll(details);
    }

    /**
     * Stores the same ten elements as saveDefaultDetails, with the same single saveAll at the end.
     * Only two rows differ, and only in their trailing size numbers.
     */
    public static void saveAlternateDetails(String templateUuid) {
        // This is the same media lookup that saveDefaultDetails makes. Its result becomes the
        // image row's content text through string concatenation.
        long mediaId = MediaDao.findMediaIdByFilename("bluebackup.png");

        List<TemplateDetail> details = new ArrayList<>();
        details.add(new TemplateDetail(1, 1, context.getString(R.string.item_title_rectangle), false, "rectangle", "1", 0, 0, 0xFFFF5722, 0, false, 1, false, false, false, 780, 620, 10, 10, false, false, templateUuid, TemplateDao.findByUuid(templateUuid)));
        // This row differs from saveDefaultDetails only here: 1280, 800 stands in place of 1920,
        // 1080. The other rows, the rectangle included, match that method value for value.
        details.add(new TemplateDetail(2, 2, context.getString(R.string.item_title_picture), false, "image", mediaId + "", 0, 0, 0xFF000000, 0, false, 0, false, false, false, 1280, 800, 0, 0, true, false, templateUuid, TemplateDao.findByUuid(templateUuid)));
        details.add(new TemplateDetail(3, 3, context.getString(R.string.item_title_barcode), false, "barcode", "1234567890", 13, 0, 0xFF000000, 0, false, 0, false, false, false, 260, 30, 450, 560, false, false, templateUuid, TemplateDao.findByUuid(templateUuid)));
        details.add(new TemplateDetail(4, 4, context.getString(R.string.item_title_qrcode), false, "qrcode", "hello world!", 200, 150, 0xFF000000, 0, false, 0, false, false, false, 150, 150, 60, 60, false, false, templateUuid, TemplateDao.findByUuid(templateUuid)));
        // The second row that differs: 1280, 140, 0, 330 stands in place of 1920, 140, 0, 400. The
        // labels and content are unchanged.
        details.add(new TemplateDetail(5, 5, context.getString(R.string.data_template_detail_name), false, "text", context.getString(R.string.data_template_detail_name), 100, 120, 0xFFFFFFFF, 1, true, 1, false, false, false, 1280, 140, 0, 330, true, true, templateUuid, TemplateDao.findByUuid(templateUuid)));
        details.add(new TemplateDetail(6, 6, context.getString(R.string.data_template_detail_desc), false, "textMultiLine", "111\n222\n333\n444\n555", 200, 20, 0xFF000000, 0, false, 0, false, false, false, 350, 200, 60, 440, false, false, templateUuid, TemplateDao.findByUuid(templateUuid)));
        details.add(new TemplateDetail(7, 7, context.getString(R.string.data_template_detail_currency), false, "text", context.getString(R.string.data_template_detail_currency_symbols), 5, 40, 0xFF000000, 0, true, 1, false, false, false, 200, 50, 240, 55, false, false, templateUuid, TemplateDao.findByUuid(templateUuid)));
        details.add(new TemplateDetail(8, 8, context.getString(R.string.data_template_detail_current_price), false, "numberDecimal", "999.99", 6, 130, 0xFFFF0000, 0, true, 1, false, false, true, 500, 150, 280, 70, false, true, templateUuid, TemplateDao.findByUuid(templateUuid)));
        details.add(new TemplateDetail(9, 9, context.getString(R.string.data_template_detail_original_price), true, "numberDecimal", "999.99", 6, 40, 0xFF000000, 0, false, 0, true, false, false, 500, 60, 280, 215, false, true, templateUuid, TemplateDao.findByUuid(templateUuid)));
        details.add(new TemplateDetail(10, 10, context.getString(R.string.data_template_detail_vip_price), true, "numberDecimal", "999.99", 6, 40, 0xFF000000, 0, false, 0, false, false, false, 500, 60, 280, 275, false, true, templateUuid, TemplateDao.findByUuid(templateUuid)));
        // Like saveDefaultDetails, this adds ten more rows on every call and never replaces
        // existing ones.
        LitePal.saveAll(details);
    }

    /**
     * Returns the total number of detail rows across every template, not the rows of a single
     * template.
     */
    public static int countDetails() {
        int size = LitePal.count(TemplateDetail.class);
        // Writes the count under the tag "db1" before returning it. For example, 36 rows log as
        // the text "36".
        LogUtils.log("db1", size + "");
        return size;
    }

    /**
     * Loads every detail row in the table, for all templates, with no sort order applied.
     */
    public static List<TemplateDetail> findAllDetails() {
        return LitePal.findAll(TemplateDetail.class);
    }

    /**
     * Builds nine elements without saving them, so nothing reaches the database unless the caller
     * saves the list. It has no rectangle row; the list starts with the image.
     */
    public static List<TemplateDetail> buildPresetDetails(String templateUuid) {
        List<TemplateDetail> details = new ArrayList<>();
        // Rows 1 to 6 use the short constructor form with a single leading int. Each row takes its
        // template object from TemplateDao.findById(0L), not from the uuid.
        details.add(new TemplateDetail(1, context.getString(R.string.item_title_picture), false, "image", "1", 0, 0, 0xFF000000, 0, false, 250, 250, 450, 300, true, false, templateUuid, TemplateDao.findById(0L)));
        details.add(new TemplateDetail(2, context.getString(R.string.item_title_barcode), false, "barcode", "1234567890", 13, 0, 0xFF000000, 0, false, 260, 30, 450, 560, true, false, templateUuid, TemplateDao.findById(0L)));
        details.add(new TemplateDetail(3, context.getString(R.string.item_title_qrcode), false, "qrcode", "hello world!", 200, 150, 0xFF000000, 0, false, 150, 150, 60, 60, true, false, templateUuid, TemplateDao.findById(0L)));
        details.add(new TemplateDetail(4, context.getString(R.string.data_template_detail_name), false, "text", context.getString(R.string.data_template_detail_name), 20, 33, 0xFF000000, 0, true, 350, 40, 60, 350, true, false, templateUuid, TemplateDao.findById(0L)));
        details.add(new TemplateDetail(5, context.getString(R.string.data_template_detail_desc), false, "textMultiLine", "111\n222\n333\n444\n555", 200, 20, 0xFF000000, 0, false, 350, 200, 60, 440, true, false, templateUuid, TemplateDao.findById(0L)));
        details.add(new TemplateDetail(6, context.getString(R.string.data_template_detail_currency), false, "text", context.getString(R.string.data_template_detail_currency_symbols), 5, 40, 0xFF000000, 0, true, 200, 50, 240, 55, true, false, templateUuid, TemplateDao.findById(0L)));
        // Rows 7 to 9 use a longer form that inserts an int and three booleans after the first
        // boolean. For example, this row adds 1, false, false, true before 500, 150, 280, 70.
        details.add(new TemplateDetail(7, context.getString(R.string.data_template_detail_current_price), false, "numberDecimal", "999.99", 6, 130, 0xFFFF0000, 0, true, 1, false, false, true, 500, 150, 280, 70, true, true, templateUuid, TemplateDao.findById(0L)));
        details.add(new TemplateDetail(8, context.getString(R.string.data_template_detail_original_price), true, "numberDecimal", "999.99", 6, 40, 0xFF000000, 0, false, 0, true, false, false, 500, 60, 280, 215, false, true, templateUuid, TemplateDao.findById(0L)));
        details.add(new TemplateDetail(9, context.getString(R.string.data_template_detail_vip_price), true, "numberDecimal", "999.99", 6, 40, 0xFF000000, 0, false, 0, false, false, false, 500, 60, 280, 275, false, true, templateUuid, TemplateDao.findById(0L)));
        // The caller receives a new list on each call, so changing it leaves later calls
        // unaffected.
        return details;
    }

    /**
     * Returns ten unsaved elements in the same kind order as saveDefaultDetails. Its rows carry
     * their own size and position numbers and take their template from TemplateDao.findById(0L)
     * instead of the uuid lookup.
     */
    public static List<TemplateDetail> buildDefaultDetails(String templateUuid) {
        List<TemplateDetail> details = new ArrayList<>();
        details.add(new TemplateDetail(1, 1, context.getString(R.string.item_title_rectangle), false, "rectangle", "1", 0, 0, 0xFFFF5722, 0, false, 1, false, false, false, 780, 620, 10, 10, false, false, templateUuid, TemplateDao.findById(0L)));
        // This image row's content is the literal "1". It does not come from MediaDao as it does
        // in saveDefaultDetails.
        details.add(new TemplateDetail(2, 2, context.getString(R.string.item_title_picture), false, "image", "1", 0, 0, 0xFF000000, 0, false, 0, false, false, false, 250, 250, 450, 300, true, false, templateUuid, TemplateDao.findById(0L)));
        details.add(new TemplateDetail(3, 3, context.getString(R.string.item_title_barcode), false, "barcode", "1234567890", 13, 0, 0xFF000000, 0, false, 0, false, false, false, 260, 30, 450, 560, true, false, templateUuid, TemplateDao.findById(0L)));
        details.add(new TemplateDetail(4, 4, context.getString(R.string.item_title_qrcode), false, "qrcode", "hello world!", 200, 150, 0xFF000000, 0, false, 0, false, false, false, 150, 150, 60, 60, true, false, templateUuid, TemplateDao.findById(0L)));
        details.add(new TemplateDetail(5, 5, context.getString(R.string.data_template_detail_name), false, "text", context.getString(R.string.data_template_detail_name), 20, 33, 0xFF000000, 0, true, 1, false, false, false, 350, 40, 60, 350, true, false, templateUuid, TemplateDao.findById(0L)));
        details.add(new TemplateDetail(6, 6, context.getString(R.string.data_template_detail_desc), false, "textMultiLine", "111\n222\n333\n444\n555", 200, 20, 0xFF000000, 0, false, 0, false, false, false, 350, 200, 60, 440, true, false, templateUuid, TemplateDao.findById(0L)));
        details.add(new TemplateDetail(7, 7, context.getString(R.string.data_template_detail_currency), false, "text", context.getString(R.string.data_template_detail_currency_symbols), 5, 40, 0xFF000000, 0, true, 1, false, false, false, 200, 50, 240, 55, true, false, templateUuid, TemplateDao.findById(0L)));
        details.add(new TemplateDetail(8, 8, context.getString(R.string.data_template_detail_current_price), false, "numberDecimal", "999.99", 6, 130, 0xFFFF0000, 0, true, 1, false, false, true, 500, 150, 280, 70, true, true, templateUuid, TemplateDao.findById(0L)));
        details.add(new TemplateDetail(9, 9, context.getString(R.string.data_template_detail_original_price), true, "numberDecimal", "999.99", 6, 40, 0xFF000000, 0, false, 0, true, false, false, 500, 60, 280, 215, false, true, templateUuid, TemplateDao.findById(0L)));
        details.add(new TemplateDetail(10, 10, context.getString(R.string.data_template_detail_vip_price), true, "numberDecimal", "999.99", 6, 40, 0xFF000000, 0, false, 0, false, false, false, 500, 60, 280, 275, false, true, templateUuid, TemplateDao.findById(0L)));
        // As in buildPresetDetails, nothing is stored here; persisting the list is left to the
        // caller.
        return details;
    }

    /**
     * Returns the rows whose template_uuid equals the argument, sorted by the order column. Rows
     * that share an order value come back in no fixed relative order.
     */
    public static List<TemplateDetail> findByTemplateUuid(String templateUuid) {
        // String.valueOf turns a null uuid into the text "null", so a null argument matches only
        // rows whose template_uuid is literally that text. It never matches rows where the column
        // is SQL NULL.
        return LitePal.where("template_uuid = ?", String.valueOf(templateUuid)).order("order").find(TemplateDetail.class);
    }

    /**
     * Looks up one element by the pair of template uuid and element number, and returns null when
     * no row has both.
     */
    public static TemplateDetail findDetailByNo(String templateUuid, int no) {
        // Both values are bound as strings. For example, no 3 becomes "3", and a null uuid becomes
        // "null", just as in findByTemplateUuid.
        List<TemplateDetail> details = LitePal.where("template_uuid = ? and no = ?", templateUuid + "", no + "").find(TemplateDetail.class);
        // If several rows share this uuid and number, the first one in the result is returned.
        // With no order clause, which row comes first is not fixed.
        return details.size() > 0 ? details.get(0) : null;
    }

    /**
     * Builds 36 sample rows, nine for each of templates 1 to 4, resets the detail table's
     * autoincrement entry, and then saves them. Existing detail rows are not deleted here.
     */
    public static void resetDetailSamples() {
        List<TemplateDetail> details = new ArrayList<>();
        // All 36 rows pass the same literal uuid argument. They are told apart only by the
        // TemplateDao.findById argument, from 1L to 4L, with nine consecutive rows for each id.
        details.add(new TemplateDetail(1, context.getString(R.string.item_title_picture), false, "image", "1", 0, 0, 0xFF000000, 0, false, 0, false, false, false, 250, 250, 450, 300, true, false, "", TemplateDao.findById(1L)));
        details.add(new TemplateDetail(2, context.getString(R.string.item_title_barcode), false, "barcode", "1234567890", 13, 0, 0xFF000000, 0, false, 0, false, false, false, 260, 30, 450, 560, true, false, "", TemplateDao.findById(1L)));
        details.add(new TemplateDetail(3, context.getString(R.string.item_title_qrcode), false, "qrcode", "hello world!", 200, 150, 0xFF000000, 0, false, 0, false, false, false, 150, 150, 60, 60, true, false, "", TemplateDao.findById(1L)));
        details.add(new TemplateDetail(4, context.getString(R.string.data_template_detail_name), false, "text", context.getString(R.string.data_template_detail_name), 20, 33, 0xFF000000, 0, true, 1, false, false, false, 350, 40, 60, 350, true, false, "", TemplateDao.findById(1L)));
        details.add(new TemplateDetail(5, context.getString(R.string.data_template_detail_desc), false, "textMultiLine", "111\n222\n333\n444\n555", 200, 20, 0xFF000000, 0, false, 0, false, false, false, 350, 200, 60, 440, true, false, "", TemplateDao.findById(1L)));
        details.add(new TemplateDetail(6, context.getString(R.string.data_template_detail_currency), false, "text", context.getString(R.string.data_template_detail_currency_symbols), 5, 40, 0xFF000000, 0, true, 1, false, false, false, 200, 50, 240, 55, true, false, "", TemplateDao.findById(1L)));
        details.add(new TemplateDetail(7, context.getString(R.string.data_template_detail_current_price), false, "numberDecimal", "999.99", 6, 130, 0xFFFF0000, 0, true, 1, false, false, true, 500, 150, 280, 70, true, true, "", TemplateDao.findById(1L)));
        details.add(new TemplateDetail(8, context.getString(R.string.data_template_detail_original_price), true, "numberDecimal", "999.99", 6, 40, 0xFF000000, 0, false, 0, true, false, false, 500, 60, 280, 215, false, true, "", TemplateDao.findById(1L)));
        details.add(new TemplateDetail(9, context.getString(R.string.data_template_detail_vip_price), true, "numberDecimal", "999.99", 6, 40, 0xFF000000, 0, false, 0, false, false, false, 500, 60, 280, 275, false, true, "", TemplateDao.findById(1L)));

        // Template 2 repeats template 1's nine kinds in the same order, with smaller sizes and
        // positions.
        details.add(new TemplateDetail(1, context.getString(R.string.item_title_picture), false, "image", "1", 0, 0, 0xFF000000, 0, false, 0, false, false, false, 150, 150, 190, 350, true, false, "", TemplateDao.findById(2L)));
        details.add(new TemplateDetail(2, context.getString(R.string.item_title_barcode), false, "barcode", "1234567890", 13, 0, 0xFF000000, 0, false, 0, false, false, false, 200, 30, 180, 550, true, false, "", TemplateDao.findById(2L)));
        details.add(new TemplateDetail(3, context.getString(R.string.item_title_qrcode), false, "qrcode", "hello world!", 200, 80, 0xFF000000, 0, false, 0, false, false, false, 80, 80, 25, 350, true, false, "", TemplateDao.findById(2L)));
        details.add(new TemplateDetail(4, context.getString(R.string.data_template_detail_name), false, "text", context.getString(R.string.data_template_detail_name), 20, 35, 0xFF000000, 0, true, 1, false, false, false, 350, 90, 25, 30, true, false, "", TemplateDao.findById(2L)));
        // This row takes its label from data_template_detail_name while its content comes from
        // data_template_detail_desc.
        details.add(new TemplateDetail(5, context.getString(R.string.data_template_detail_name), false, "textMultiLine", context.getString(R.string.data_template_detail_desc), 200, 15, 0xFF000000, 0, false, 0, false, false, false, 150, 150, 25, 450, true, false, "", TemplateDao.findById(2L)));
        details.add(new TemplateDetail(6, context.getString(R.string.data_template_detail_currency), false, "text", context.getString(R.string.data_template_detail_currency_symbols), 5, 30, 0xFF000000, 0, true, 1, false, false, false, 160, 35, 25, 120, true, false, "", TemplateDao.findById(2L)));
        details.add(new TemplateDetail(7, context.getString(R.string.data_template_detail_current_price), false, "numberDecimal", "999.99", 6, 100, 0xFF000000, 0, true, 1, false, false, true, 350, 120, 25, 140, true, true, "", TemplateDao.findById(2L)));
        details.add(new TemplateDetail(8, context.getString(R.string.data_template_detail_original_price), true, "numberDecimal", "999.99", 6, 20, 0xFF000000, 0, false, 0, true, false, false, 350, 25, 25, 280, false, true, "", TemplateDao.findById(2L)));
        details.add(new TemplateDetail(9, context.getString(R.string.data_template_detail_vip_price), true, "numberDecimal", "999.99", 6, 20, 0xFF000000, 0, false, 0, false, false, false, 350, 25, 25, 310, false, true, "", TemplateDao.findById(2L)));

        // Template 3's image row has the literal content "5", while templates 1 and 2 use "1".
        details.add(new TemplateDetail(1, context.getString(R.string.item_title_picture), false, "image", "5", 200, 0, 0xFF000000, 0, false, 0, false, false, false, 800, 1280, 0, 0, true, false, "", TemplateDao.findById(3L)));
        details.add(new TemplateDetail(2, context.getString(R.string.item_title_barcode), false, "barcode", "1234567890", 13, 0, 0xFF000000, 0, false, 0, false, false, false, 200, 30, 25, 1200, false, false, "", TemplateDao.findById(3L)));
        details.add(new TemplateDetail(3, context.getString(R.string.item_title_qrcode), false, "qrcode", "hello world!", 100, 80, 0xFF000000, 0, false, 0, false, false, false, 80, 80, 25, 1130, true, false, "", TemplateDao.findById(3L)));
        // Template 3 labels its text rows with the literal strings "Text 1" to "Text 6". They
        // bypass string resources, so they are not localized like the other labels.
        details.add(new TemplateDetail(4, "Text 1", false, "text", "1234567890", 100, 50, 0xFFFFFFFF, 0, true, 1, false, false, false, 600, 60, 200, 1130, true, false, "", TemplateDao.findById(3L)));
        details.add(new TemplateDetail(5, "Text 2", false, "textMultiLine", "1234567890\n1234567890", 200, 20, 0xFFFFFFFF, 0, true, 1, false, false, false, 600, 50, 200, 1200, true, false, "", TemplateDao.findById(3L)));
        details.add(new TemplateDetail(6, "Text 3", true, "text", "66", 5, 15, 0xFFFFFFFF, 0, false, 0, false, false, false, 140, 30, 25, 515, false, false, "", TemplateDao.findById(3L)));
        details.add(new TemplateDetail(7, "Text 4", true, "numberDecimal", "777.77", 6, 15, 0xFFFFFFFF, 0, false, 0, false, false, false, 140, 30, 25, 540, false, false, "", TemplateDao.findById(3L)));
        details.add(new TemplateDetail(8, "Text 5", true, "numberDecimal", "888.88", 6, 15, 0xFFFFFFFF, 0, false, 0, false, false, false, 140, 30, 25, 565, false, false, "", TemplateDao.findById(3L)));
        details.add(new TemplateDetail(9, "Text 6", true, "numberDecimal", "999.99", 6, 15, 0xFFFFFFFF, 0, false, 0, false, false, false, 140, 30, 25, 590, false, false, "", TemplateDao.findById(3L)));

        // Template 4 has the same nine kinds, but every row ends its size and position numbers
        // with zeros or small values, and several carry empty content.
        details.add(new TemplateDetail(1, context.getString(R.string.item_title_picture), false, "image", "", 200, 0, 0xFF000000, 0, false, 0, false, false, false, 0, 0, 0, 0, false, false, "", TemplateDao.findById(4L)));
        details.add(new TemplateDetail(2, context.getString(R.string.item_title_barcode), false, "barcode", "1234567890", 200, 150, 0xFF000000, 0, false, 0, false, false, false, 280, 30, 0, 0, false, false, "", TemplateDao.findById(4L)));
        details.add(new TemplateDetail(3, context.getString(R.string.item_title_qrcode), false, "qrcode", "hello world!", 200, 80, 0xFF000000, 0, false, 0, false, false, false, 80, 80, 0, 0, false, false, "", TemplateDao.findById(4L)));
        // The label is the item_title_text resource with a digit appended, so the six text rows
        // read as that resource followed by 1 to 6.
        details.add(new TemplateDetail(4, context.getString(R.string.item_title_text) + "1", false, "text", "", 200, 20, 0xFF000000, 0, false, 0, false, false, false, 360, 30, 25, 60, false, false, "", TemplateDao.findById(4L)));
        details.add(new TemplateDetail(5, context.getString(R.string.item_title_text) + "2", false, "text", "", 200, 30, 0xFF000000, 0, true, 1, false, false, false, 360, 40, 25, 90, false, false, "", TemplateDao.findById(4L)));
        details.add(new TemplateDetail(6, context.getString(R.string.item_title_text) + "3", true, "text", "", 200, 15, 0xFF000000, 0, false, 0, false, false, false, 140, 30, 25, 515, false, false, "", TemplateDao.findById(4L)));
        details.add(new TemplateDetail(7, context.getString(R.string.item_title_text) + "4", true, "text", "", 200, 15, 0xFF000000, 0, false, 0, false, false, false, 140, 30, 25, 540, false, false, "", TemplateDao.findById(4L)));
        details.add(new TemplateDetail(8, context.getString(R.string.item_title_text) + "5", true, "text", "", 200, 15, 0xFF000000, 0, false, 0, false, false, false, 140, 30, 25, 565, false, false, "", TemplateDao.findById(4L)));
        details.add(new TemplateDetail(9, context.getString(R.string.item_title_text) + "6", true, "text", "", 200, 15, 0xFF000000, 0, false, 0, false, false, false, 140, 30, 25, 590, false, false, "", TemplateDao.findById(4L)));

        // Reset the autoincrement counter of the detail table before inserting the samples
        LitePal.getDatabase().execSQL("DELETE FROM sqlite_sequence WHERE name = 'templatedetail'");
        // With its sqlite_sequence row gone, SQLite numbers the next AUTOINCREMENT id from the
        // largest id still in the table plus one. On an empty table, inserting in list order gives
        // template 1 ids 1 to 9 and template 2 ids 10 to 18. If old rows remain, numbering
        // continues after the largest of them. The DELETE has to run before this save to take
        // effect.
        LitePal.saveAll(details);
    }

    /**
     * Stores nine elements for template 5, fetched through TemplateDao.findById(5L), in a single
     * saveAll.
     */
    public static void saveSampleDetails() {
        List<TemplateDetail> details = new ArrayList<>();
        // This is the shortest constructor form seen here, with 17 arguments: there is no uuid
        // argument, only the template object at the end.
        details.add(new TemplateDetail(1, context.getString(R.string.item_title_picture), false, "image", "1", 0, 0, 0xFF000000, 0, false, 800, 640, 0, 0, true, false, TemplateDao.findById(5L)));
        details.add(new TemplateDetail(2, context.getString(R.string.item_title_barcode), false, "barcode", "1234567890", 13, 0, 0xFF000000, 0, false, 260, 30, 450, 560, false, false, TemplateDao.findById(5L)));
        details.add(new TemplateDetail(3, context.getString(R.string.item_title_qrcode), false, "qrcode", "hello world!", 200, 150, 0xFF000000, 0, false, 150, 150, 60, 60, false, false, TemplateDao.findById(5L)));
        details.add(new TemplateDetail(4, context.getString(R.string.data_template_detail_name), false, "text", context.getString(R.string.data_template_detail_name), 20, 33, 0xFF000000, 0, true, 350, 40, 60, 350, false, false, TemplateDao.findById(5L)));
        details.add(new TemplateDetail(5, context.getString(R.string.data_template_detail_desc), false, "textMultiLine", "111\n222\n333\n444\n555", 200, 20, 0xFF000000, 0, false, 350, 200, 60, 440, false, false, TemplateDao.findById(5L)));
        details.add(new TemplateDetail(6, context.getString(R.string.data_template_detail_currency), false, "text", context.getString(R.string.data_template_detail_currency_symbols), 5, 40, 0xFF000000, 0, true, 200, 50, 240, 55, false, false, TemplateDao.findById(5L)));
        details.add(new TemplateDetail(7, context.getString(R.string.data_template_detail_current_price), false, "numberDecimal", "999.99", 6, 130, 0xFFFF0000, 0, true, 500, 150, 280, 70, false, true, TemplateDao.findById(5L)));
        details.add(new TemplateDetail(8, context.getString(R.string.data_template_detail_original_price), true, "numberDecimal", "999.99", 6, 40, 0xFF000000, 0, false, 500, 60, 280, 215, false, true, TemplateDao.findById(5L)));
        details.add(new TemplateDetail(9, context.getString(R.string.data_template_detail_vip_price), true, "numberDecimal", "999.99", 6, 40, 0xFF000000, 0, false, 500, 60, 280, 275, false, true, TemplateDao.findById(5L)));
        // Like the other save methods, this appends a set of rows on each call.
        LitePal.saveAll(details);
    }

    /**
     * Sets column w to 500 for numberDecimal rows of template_id 1, and to 350 for those of
     * template_id 2. Rows of every other type or template are left alone.
     */
    public static void updateNumberDecimalWidths() {
        ContentValues values = new ContentValues();
        // 500 and 350 equal the first of the four trailing numbers that resetDetailSamples gives
        // the numberDecimal rows of templates 1 and 2. Running this after that method therefore
        // leaves those rows as they were.
        values.put("w", 500);
        // The template_id is bound as the string "1" and compared by SQLite. The count of updated
        // rows that updateAll returns is ignored.
        LitePal.updateAll(TemplateDetail.class, values, "template_id=? and type=?", "1", "numberDecimal");
        values.clear();
        values.put("w", 350);
        // After clear and put, w = 350 is the only value in this second update.
        LitePal.updateAll(TemplateDetail.class, values, "template_id=? and type=?", "2", "numberDecimal");
    }

    /**
     * Stores nine elements for template 6, fetched through TemplateDao.findById(6L), using the
     * same 17-argument form as saveSampleDetails.
     */
    public static void saveLayoutDetails() {
        List<TemplateDetail> details = new ArrayList<>();
        details.add(new TemplateDetail(1, context.getString(R.string.item_title_picture), false, "image", "1", 0, 0, 0xFF000000, 0, false, 280, 280, 500, 300, true, false, TemplateDao.findById(6L)));
        details.add(new TemplateDetail(2, context.getString(R.string.item_title_barcode), false, "barcode", "1234567890", 13, 0, 0xFF000000, 0, false, 260, 30, 480, 560, true, false, TemplateDao.findById(6L)));
        details.add(new TemplateDetail(3, context.getString(R.string.item_title_qrcode), false, "qrcode", "hello world!", 200, 150, 0xFF000000, 0, false, 150, 150, 60, 70, false, false, TemplateDao.findById(6L)));
        details.add(new TemplateDetail(4, context.getString(R.string.data_template_detail_name), false, "text", context.getString(R.string.data_template_detail_name), 20, 40, 0xFF000000, 0, true, 400, 50, 50, 310, true, false, TemplateDao.findById(6L)));
        details.add(new TemplateDetail(5, context.getString(R.string.data_template_detail_desc), false, "textMultiLine", "111\n222\n333\n444\n555", 200, 30, 0xFF000000, 0, false, 400, 200, 50, 420, true, false, TemplateDao.findById(6L)));
        details.add(new TemplateDetail(6, context.getString(R.string.data_template_detail_currency), false, "text", context.getString(R.string.data_template_detail_currency_symbols), 5, 50, 0xFF000000, 0, true, 200, 50, 50, 40, true, false, TemplateDao.findById(6L)));
        // The current-price row gets larger numbers here, 190 and 650, 250, 120, 30, than in the
        // other sets.
        details.add(new TemplateDetail(7, context.getString(R.string.data_template_detail_current_price), false, "numberDecimal", "999.99", 6, 190, 0xFFFF0000, 0, true, 650, 250, 120, 30, true, true, TemplateDao.findById(6L)));
        details.add(new TemplateDetail(8, context.getString(R.string.data_template_detail_original_price), true, "numberDecimal", "999.99", 6, 40, 0xFF000000, 0, false, 500, 60, 280, 215, false, true, TemplateDao.findById(6L)));
        details.add(new TemplateDetail(9, context.getString(R.string.data_template_detail_vip_price), true, "numberDecimal", "999.99", 6, 40, 0xFF000000, 0, false, 500, 60, 280, 275, false, true, TemplateDao.findById(6L)));
        LitePal.saveAll(details);
    }

    /**
     * Turns every detail row whose bold column is 1 into a row with style 1 and bold 0, for all
     * templates at once.
     */
    public static void resetBoldStyle() {
        ContentValues values = new ContentValues();
        values.clear();
        values.put("style", 1);
        values.put("bold", 0);
        // Only rows with bold = 1 match. After one run none match, so a second call changes
        // nothing.
        LitePal.updateAll(TemplateDetail.class, values, "bold=?", "1");
    }

    /**
     * Copies each row's no into its order, for every row in the table. After this,
     * findByTemplateUuid returns each template's rows sorted by no.
     */
    public static void resetDetailOrder() {
        List<TemplateDetail> details = LitePal.findAll(TemplateDetail.class);
        for (TemplateDetail detail : details) {
            // For example, a row with no 4 and order 9 ends up with order 4. Rows that already
            // match keep their value.
            detail.setOrder(detail.getNo());
        }
        // Writes back every loaded row in one saveAll. The change exists only in memory until this
        // call.
        LitePal.saveAll(details);
    }

}
