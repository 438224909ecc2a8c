/*
 * Creates, seeds, queries and updates Template rows through LitePal's static API; every method is
 * static and works directly on the database. Seeding methods build templates from string resources
 * and fixed geometry. newTemplateFromStyle copies geometry from style 1 into an unsaved template,
 * and createTemplate pairs that template with saved default details under the same uuid. Lookups
 * return the first matching row or null, and two update passes rewrite grid sizes and stamp uuids
 * onto existing rows.
 */
package com.talsazo.utility.dao;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;

import com.talsazo.utility.InitApplication;
import com.talsazo.utility.R;
import com.talsazo.utility.bean.Device;
import com.talsazo.utility.bean.Good;
import com.talsazo.utility.bean.Style;
import com.talsazo.utility.bean.Template;
import com.talsazo.utility.bean.TemplateDetail;
import com.talsazo.utility.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.litepal.LitePal;

public class TemplateDao {

    /**
     * Captured once, when the class is first loaded, and used for every string resource lookup
     * below.
     */
    public static Context appContext = InitApplication.getContext();

    /**
     * Builds the four sample templates from parallel arrays indexed by i. The length of
     * templateNames drives the loop, so every other array needs at least as many entries. Only the
     * first four entries of styleIds are read.
     */
    public static void insertSampleTemplates() {
        // Names and descriptions are resolved here and stored as plain text, so seeded rows keep
        // the language that was active at seeding time.
        String[] templateNames = new String[]{appContext.getString(R.string.data_template_name_1),
                appContext.getString(R.string.data_template_name_2),
                appContext.getString(R.string.data_template_name_3),
                appContext.getString(R.string.data_template_name_4)};

        String[] templateDescs = new String[]{appContext.getString(R.string.data_template_desc_1),
                appContext.getString(R.string.data_template_desc_2),
                appContext.getString(R.string.data_template_desc_3),
                appContext.getString(R.string.data_template_desc_4)};

        // Index i describes one template across these arrays. Template 2 holds 2 goods in 1 row by
        // 2 columns, while template 4 holds 0 goods in a 0 by 0 grid.
        int[] templateGoodsNums = new int[]{1, 2, 1, 0};
        int[] templateRows = new int[]{1, 1, 1, 0};
        int[] templateColumns = new int[]{1, 2, 1, 0};
        int[] backgroundImageIds = new int[]{0, 0, 0, 0};
        int[] backgroundColor = new int[]{Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE};
        int[] styleIds = new int[]{1, 1, 8, 7, 1, 1};

        List<Template> templates = new ArrayList<Template>();
        // The constructor arguments are name, desc, background image id, background colour,
        // goods count, rows, columns and style id, in that order.
        for (int i = 0, length = templateNames.length; i < length; i++) {
            templates.add(new Template(templateNames[i], templateDescs[i], backgroundImageIds[i], backgroundColor[i], templateGoodsNums[i], templateRows[i], templateColumns[i], styleIds[i]));
        }

        // Reset the autoincrement counter of the template table before inserting
        LitePal.getDatabase().execSQL("DELETE FROM sqlite_sequence WHERE name = 'template'");

        LitePal.saveAll(templates);

    }

    /**
     * Saves the template immediately, using the uuid the caller passes in. Its tag area covers the
     * whole 1280 by 800 screen from 0,0, and its video area has zero size. If the uuid is already
     * in use, findTemplateByUuid returns only the first of the matching rows.
     */
    public static void createTemplate1280x800(String template_uuid) {
        Template t = new Template();
        t.setTemplate_uuid(template_uuid);
        t.setName(appContext.getString(R.string.data_template_name_9));
        t.setDesc(appContext.getString(R.string.data_template_desc_9));
        t.setScreen_w(1280);
        t.setScreen_h(800);
        t.setTag_w(1280);
        t.setTag_h(800);
        t.setTag_x(0);
        t.setTag_y(0);
        t.setVedio_w(0);
        t.setVedio_h(0);
        t.setVedio_x(0);
        t.setVedio_y(0);
        t.setBackground_color(Color.WHITE);
        t.setGoodsnum(1);
        t.setRows(1);
        t.setColumns(1);
        t.save();
    }

    /**
     * Same shape as createTemplate1280x800 at 1920 by 1080, again with a full-screen tag area and
     * no video area.
     */
    public static void createFullHdTemplate(String template_uuid) {
        Template t = new Template();
        t.setTemplate_uuid(template_uuid);
        t.setName(appContext.getString(R.string.data_template_name_10));
        t.setDesc(appContext.getString(R.string.data_template_desc_10));
        t.setScreen_w(1920);
        t.setScreen_h(1080);
        t.setTag_w(1920);
        t.setTag_h(1080);
        t.setTag_x(0);
        t.setTag_y(0);
        t.setVedio_w(0);
        t.setVedio_h(0);
        t.setVedio_x(0);
        t.setVedio_y(0);
        t.setBackground_color(Color.WHITE);
        t.setGoodsnum(1);
        t.setRows(1);
        t.setColumns(1);
        t.save();
    }

    /**
     * Reuses the parallel-array loop of insertSampleTemplates with single-entry arrays. It does
     * not touch sqlite_sequence, so the new row takes the next id after the existing rows.
     */
    public static void insertSampleTemplate5() {
        String[] mTemplateNames = new String[]{appContext.getString(R.string.data_template_name_5)};
        String[] mTemplateDescs = new String[]{appContext.getString(R.string.data_template_desc_5)};
        int[] mTemplateGoodsNums = new int[]{1};
        int[] mTemplateRows = new int[]{1};
        int[] mTemplateColumns = new int[]{1};
        int[] backgroundImageIds = new int[]{0};
        int[] mBackgroundColor = new int[]{Color.WHITE};
        int[] styleIds = new int[]{1};

        List<Template> templates = new ArrayList<Template>();
        for (int i = 0, length = mTemplateNames.length; i < length; i++) {
            templates.add(new Template(mTemplateNames[i], mTemplateDescs[i], backgroundImageIds[i], mBackgroundColor[i], mTemplateGoodsNums[i], mTemplateRows[i], mTemplateColumns[i], styleIds[i]));
        }

        LitePal.saveAll(templates);
    }

    /**
     * Same as insertSampleTemplate5 with the sixth name and description: 1 good in a 1 by 1 grid,
     * style 1.
     */
    public static void insertSampleTemplate6() {
        String[] mTemplateNames = new String[]{appContext.getString(R.string.data_template_name_6)};
        String[] mTemplateDescs = new String[]{appContext.getString(R.string.data_template_desc_6)};
        int[] mTemplateGoodsNums = new int[]{1};
        int[] mTemplateRows = new int[]{1};
        int[] mTemplateColumns = new int[]{1};
        int[] backgroundImageIds = new int[]{0};
        int[] mBackgroundColor = new int[]{Color.WHITE};
        int[] styleIds = new int[]{1};
        List<Template> templates = new ArrayList<Template>();
        for (int i = 0, length = mTemplateNames.length; i < length; i++) {
            templates.add(new Template(mTemplateNames[i], mTemplateDescs[i], backgroundImageIds[i], mBackgroundColor[i], mTemplateGoodsNums[i], mTemplateRows[i], mTemplateColumns[i], styleIds[i]));
        }

        LitePal.saveAll(templates);
    }

    /**
     * Counts all template rows and logs the count under the tag db1 before returning it.
     */
    public static int countTemplates() {
        int templateNum = LitePal.count(Template.class);
        LogUtils.log("db1", "" + templateNum);
        return templateNum;
    }

    public static List<Template> findAllTemplates() {
        return LitePal.findAll(Template.class);
    }

    /**
     * Keeps only templates whose goods count is above zero, so seeded template 4, with 0 goods, is
     * left out.
     */
    public static List<Template> findTemplatesWithGoods() {
        return LitePal.where("goodsnum > 0")
                .find(Template.class);
    }

    /**
     * The long is written directly into the condition text and compared against the style_id
     * column.
     */
    public static List<Template> findTemplatesByStyle(long styleId) {
        return LitePal.where("style_id = " + styleId)
                .find(Template.class);
    }

    /**
     * Binds the id as a string argument and returns the first match, or null when no row has it.
     */
    public static Template findTemplateById(long id) {
        List<Template> list = LitePal.where("id = ?", String.valueOf(id))
                .find(Template.class);
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Delegates to findTemplateById, so both return the same row or null.
     */
    public static Template findById(long id) {
        return findTemplateById(id);
    }

    public static Template findByUuid(String uuid) {
        return findTemplateByUuid(uuid);
    }

    /**
     * A new template from the default style, with a fresh uuid, not saved. Its default elements
     * are saved under that uuid, since add mode reloads them by uuid.
     */
    public static Template createTemplate() {
        // The details are saved under the template's uuid while the template itself is not. If the
        // caller never saves the template, those details point at a uuid no template row holds.
        Template t = newTemplateFromStyle();
        LitePal.saveAll(TemplateDetailDao.buildDefaultDetails(t.getTemplate_uuid()));
        return t;
    }

    public static Template findTemplateByUuid(String uuid) {
        // String.valueOf turns a null uuid into the text "null", so a null argument matches only a
        // row whose uuid is that literal text.
        List<Template> list = LitePal.where("template_uuid = ?", String.valueOf(uuid))
                .find(Template.class);
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Sets the grid from the goods count: 1 becomes 1 by 1, 2 becomes 1 by 2, 4 becomes 2 by 2 and
     * 8 becomes 4 by 2, so each grid has as many cells as goods. Templates with any other count
     * keep their grid.
     */
    public static void updateGridLayouts() {
        ContentValues values = new ContentValues();
        // Clearing before each pass means every update writes only the rows and columns keys set
        // just after it.
        values.clear();
        values.put("rows", 1);
        values.put("columns", 1);
        LitePal.updateAll(Template.class, values, "goodsnum=?", "1");

        values.clear();
        values.put("rows", 1);
        values.put("columns", 2);
        LitePal.updateAll(Template.class, values, "goodsnum=?", "2");

        values.clear();
        values.put("rows", 2);
        values.put("columns", 2);
        LitePal.updateAll(Template.class, values, "goodsnum=?", "4");

        values.clear();
        values.put("rows", 4);
        values.put("columns", 2);
        LitePal.updateAll(Template.class, values, "goodsnum=?", "8");
    }

    /**
     * Uuids are handed out in findAllTemplates order, one per template. Each template's geometry
     * is copied from its linked style, and the same uuid is written to the devices, goods and
     * details that reference it.
     */
    public static void assignUuidsToTemplates() {
        // 为现有的模板分配uuid
        String[] uuid = new String[]{"e18475d5adcbd3d57128f0dbd31fba90",
                "cea9ff07e6eb767dca6c899a8303727a",
                "ece5a64af04c0efc973c89d81463cabc",
                "d3cccebcee67f843add870ae23addce1",
                "51d11a8e7d9b13e38d18063004e9fee3",
                "212b8cd2435b3e91a80ce929f8be1674",
                "bfe54f47aa004900a6148e3c84159df2"};
        // The count is capped at the smaller of the two sizes. With 4 templates, uuids 5 to 7 go
        // unused; with 9 templates, the last 2 are left unchanged.
        List<Template> templates = findAllTemplates();
        int count = uuid.length;
        if (templates.size() < count) {
            count = templates.size();
        }
        for (int i = 0; i < count; i++) {
            // Every template handled here needs a linked style, because all of its geometry is
            // read from that style.
            Style style = templates.get(i).getStyle();
            Template template = templates.get(i);
            template.setTemplate_uuid(uuid[i]);
            template.setScreen_w(style.getScreen_w());
            template.setScreen_h(style.getScreen_h());
            template.setTag_w(style.getTag_w());
            template.setTag_h(style.getTag_h());
            template.setTag_x(style.getTag_x());
            template.setTag_y(style.getTag_y());
            template.setVedio_w(style.getVedio_w());
            template.setVedio_h(style.getVedio_h());
            template.setVedio_x(style.getVedio_x());
            template.setVedio_y(style.getVedio_y());
            // The update is keyed by the template's own id, so the new uuid and geometry are
            // written to this exact row.
            template.update(template.getId());

            // Child rows are matched by template_id, so they take the new uuid whatever uuid value
            // they held before.
            ContentValues contentValues = new ContentValues();
            contentValues.put("template_uuid", uuid[i]);
            LitePal.updateAll(Device.class, contentValues, "template_id=?", String.valueOf(template.getId()));
            LitePal.updateAll(Good.class, contentValues, "template_id=?", String.valueOf(template.getId()));
            LitePal.updateAll(TemplateDetail.class, contentValues, "template_id=?", String.valueOf(template.getId()));
        }
    }

    /**
     * 从默认样式产生一个模板，不包含层、不包含商品，不保存，由调用者保存
     */
    public static Template newTemplateFromStyle() {
        // UUID.toString gives a random uuid in the standard hyphenated form.
        String template_uuid = UUID.randomUUID().toString();
        // Style id 1 must exist, because every geometry value below is copied from it.
        Style style = StyleDao.findStyleById(1L);
        Template t = new Template();
        t.setTemplate_uuid(template_uuid);
        t.setScreen_w(style.getScreen_w());
        t.setScreen_h(style.getScreen_h());
        t.setTag_w(style.getTag_w());
        t.setTag_h(style.getTag_h());
        t.setTag_x(style.getTag_x());
        t.setTag_y(style.getTag_y());
        t.setVedio_w(style.getVedio_w());
        t.setVedio_h(style.getVedio_h());
        t.setVedio_x(style.getVedio_x());
        t.setVedio_y(style.getVedio_y());
        // Name and description stay unset. The white background and the 1 good in a 1 by 1 grid
        // match the defaults of createTemplate1280x800.
        t.setBackground_color(Color.WHITE);
        t.setGoodsnum(1);
        t.setRows(1);
        t.setColumns(1);
        return t;
    }
}
