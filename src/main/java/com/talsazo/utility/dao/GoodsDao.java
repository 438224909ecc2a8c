/*
 * Reads and seeds Good rows through LitePal. seedGoods clears SQLite's autoincrement counter for
 * the good table and saves four goods, so on an empty table they get ids 1 to 4.
 * GoodsDetailDao.seedAllGoodDetails later looks up those fixed ids. The two createSampleGood
 * methods each insert one named good for a template uuid and return the id it was given.
 */
package com.talsazo.utility.dao;

import android.content.Context;

import com.talsazo.utility.InitApplication;
import com.talsazo.utility.R;
import com.talsazo.utility.bean.Good;
import com.talsazo.utility.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class GoodsDao {

	public static Context appContext = InitApplication.getContext();

	public static List findGoodsByTemplate(String templateuuid) {
		return LitePal.where("template_uuid = ?", String.valueOf(templateuuid)).find(Good.class);
	}

	public static Good findGoodById(long id) {
		return LitePal.find(Good.class, id);
	}

	public static List listGoods() {
		return LitePal.findAll(Good.class);
	}

	public static int countGoods(){
		int count = LitePal.count(Good.class);
		LogUtils.log("db1", ""+count);
		return count;
	}
	public static void seedGoods() {
		String[] nameAndDesc = {
				appContext.getString(R.string.data_image_name_1),
				appContext.getString(R.string.data_image_name_2),
				appContext.getString(R.string.data_image_name_3),
				appContext.getString(R.string.data_image_name_5)};
		// template[i] pairs with nameAndDesc[i]. If template is shorter than nameAndDesc, the loop
		// throws ArrayIndexOutOfBoundsException. The same string is passed as both the name and
		// the description.
		int[] template = {1,2,2,3};
		List<Good> goods = new ArrayList<Good>();
		for (int i = 0; i < nameAndDesc.length; i++){
			goods.add(new Good(template[i],nameAndDesc[i],nameAndDesc[i]));
		}
		// Deleting the counter makes numbering restart at 1 only when the table is empty, because
		// SQLite autoincrement always goes past the largest id present.
		LitePal.getDatabase().execSQL("DELETE FROM sqlite_sequence WHERE name = 'good'");
		LitePal.saveAll(goods);
	}

	public static long createSampleGood10(String templateuuid) {
		Good good = new Good();
		good.setTemplate_uuid(templateuuid);
		good.setName(appContext.getString(R.string.data_template_name_10));
		good.setDesc("");
		good.save();
		// Read after save, when LitePal has set the generated id on the object.
		return good.getId();
	}

	public static long createSampleGood9(String templateuuid) {
		Good good = new Good();
		good.setTemplate_uuid(templateuuid);
		good.setName(appContext.getString(R.string.data_template_name_9));
		good.setDesc("");
		good.save();
		return good.getId();
	}

}
