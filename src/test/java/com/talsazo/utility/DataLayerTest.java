/*
 * Exercises the persistence layer through the app's beans and DAO helpers in one Robolectric test.
 * A template and its ordered details are saved, read back and re-ordered. Then a good with details
 * is created, updated and deleted. Each step reads through a DAO what the step before wrote with
 * save or update, so the assertions depend on the calls running in this order on one database.
 */
package com.talsazo.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talsazo.utility.bean.Good;
import com.talsazo.utility.bean.GoodDetail;
import com.talsazo.utility.bean.Template;
import com.talsazo.utility.bean.TemplateDetail;
import com.talsazo.utility.dao.GoodsDao;
import com.talsazo.utility.dao.TemplateDao;
import com.talsazo.utility.dao.TemplateDetailDao;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

/** The data layer (LitePal stand-in) through the app's own beans and DAOs. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Maps the details to their no values in list order, so an assertion on the result checks the
     * order a query or association returned, not just its contents.
     */
    static List<Integer> nos(List<TemplateDetail> details) {
        List<Integer> nos = new ArrayList<>();
        for (TemplateDetail d : details) nos.add(d.getNo());
        return nos;
    }

    @Test
    public void templatesAndGoodsSaveFindUpdateDelete() {
        // a template ("desc" column) with elements linked to it, stored out of "order"
        Template template = new Template("Shelf", "two rows", 0, 0xFFFFFFFF, 1, 1, 1, 1);
        template.setTemplate_uuid("u1");
        assertTrue(template.save());
        // Indexed by no minus one: no 1 gets order 3, no 2 gets order 1 and no 3 gets order 2.
        // Sorting by order must therefore give nos 2, 3, 1, while insertion order would give 1, 2,
        // 3.
        int[] orders = {3, 1, 2};
        for (int no = 1; no <= 3; no++) {
            TemplateDetail detail = new TemplateDetail();
            detail.setNo(no);
            detail.setOrder(orders[no - 1]);
            detail.setType("text");
            detail.setTemplate_uuid("u1");
            // Both the template_uuid column and the template reference are set, so the uuid lookup
            // and the template's own detail list each have a link to follow.
            detail.setTemplate(template);
            assertTrue(detail.save());
        }
        assertEquals("two rows", TemplateDao.findTemplateByUuid("u1").getDesc());
        // The uuid query and the template association give the same result, which shows that both
        // sort by the order column.
        assertEquals(List.of(2, 3, 1), nos(TemplateDetailDao.findByTemplateUuid("u1")));
        assertEquals(List.of(2, 3, 1), nos(template.getTemplateDetails()));
        // re-saving rows read back (saveAll) keeps their link column and rewrites "order"
        TemplateDetailDao.resetDetailOrder();
        // After the reset each row's order equals its no, so the association now yields 1, 2, 3;
        // for example no 2 carries order 2, as checked two lines down.
        assertEquals(List.of(1, 2, 3), nos(template.getTemplateDetails()));
        // The id-based lookup still finds all three rows, so the re-save kept the link column.
        assertEquals(3, template.getTemplateDetailsById().size());
        assertEquals(2, TemplateDetailDao.findDetailByNo("u1", 2).getOrder());

        // a good and its details, as GoodDetailActivity saves them
        Good good = new Good();
        good.setName("Pear");
        good.setDesc("ripe");
        good.setTemplate_uuid("u1");
        assertTrue(good.save());
        // Detail number and text come first and the owning good last; the second text holds a
        // thousands separator and is stored as plain text.
        assertTrue(new GoodDetail(1, "Pear", good).save());
        assertTrue(new GoodDetail(2, "1,234", good).save());
        List<GoodDetail> details = GoodsDao.findGoodById(good.getId()).getGoodDetails();
        assertEquals(2, details.size());
        // The good_id column is filled from the good passed in, and getGood resolves it back to
        // the stored row.
        assertEquals(good.getId(), details.get(0).getGood_id());
        assertEquals("Pear", details.get(0).getGood().getName());
        assertEquals(1, GoodsDao.findGoodsByTemplate("u1").size());

        // an edit: the good updated in place, a detail read back and saved again
        good.setName("Fig");
        good.setDesc("");
        // update with an id returns the number of rows changed, so 1 means exactly this good was
        // rewritten.
        assertEquals(1, good.update(good.getId()));
        details.get(1).setText("99.5");
        assertTrue(details.get(1).save());
        Good stored = GoodsDao.findGoodById(good.getId());
        assertEquals("Fig", stored.getName());
        // The emptied description is written rather than skipped, so "ripe" does not survive the
        // update.
        assertEquals("", stored.getDesc());
        // A detail fetched through the good and saved again is updated in place: the good still
        // has two details, and the second now holds the new text.
        assertEquals("99.5", stored.getGoodDetails().get(1).getText());
        assertEquals(1, GoodsDao.countGoods());

        // deleting the good takes its details with it, and nothing else
        LitePal.delete(Good.class, good.getId());
        assertNull(GoodsDao.findGoodById(good.getId()));
        // The GoodDetail table is empty after deleting only the good, while the template's three
        // details remain.
        assertEquals(0, LitePal.count(GoodDetail.class));
        assertEquals(3, TemplateDetailDao.findByTemplateUuid("u1").size());
    }
}
