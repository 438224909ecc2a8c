/*
 * Builds GoodDetail rows, each made of an int counting up from 1, a string and the owning Good,
 * and saves them in batches through LitePal. seedAllGoodDetails writes nine rows for each of goods
 * 1 to 4, so GoodsDao.seedGoods must have created those ids first. seedGoodDetailsA and
 * seedGoodDetailsB write ten rows for one given good and put the id of the bluebackup.png media
 * row in the second row. That row only gets a real id if MediaDao.seedBackgroundMedia has already
 * run. countGoodDetails logs the row count and returns it.
 */
package com.talsazo.utility.dao;

import android.content.Context;

import com.talsazo.utility.InitApplication;
import com.talsazo.utility.R;
import com.talsazo.utility.bean.GoodDetail;
import com.talsazo.utility.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class GoodsDetailDao {

	public static Context appContext = InitApplication.getContext();

	/**
	 * Compares the text column with the decimal form of the number; 42 is matched as "42".
	 */
	public static List findGoodDetailsByText(long text) {
		return LitePal.where("text = ?", String.valueOf(text)).find(GoodDetail.class);
	}

	public static void seedAllGoodDetails() {		
		List<GoodDetail> goodDetails = new ArrayList<GoodDetail>();
		
		// Each findGoodById call runs its own query. If good 1 is missing, LitePal.find returns
		// null and the detail is built with a null Good.
		goodDetails.add(new GoodDetail(1, "1", GoodsDao.findGoodById(1)));
		goodDetails.add(new GoodDetail(2, "1234567890", GoodsDao.findGoodById(1)));
		goodDetails.add(new GoodDetail(3, "hello world!", GoodsDao.findGoodById(1)));
		goodDetails.add(new GoodDetail(4, appContext.getString(R.string.data_good_detail_name1), GoodsDao.findGoodById(1)));
		goodDetails.add(new GoodDetail(5, appContext.getString(R.string.data_good_detail_desc1), GoodsDao.findGoodById(1)));
		goodDetails.add(new GoodDetail(6, appContext.getString(R.string.data_template_detail_currency_symbols), GoodsDao.findGoodById(1)));
		goodDetails.add(new GoodDetail(7, "18.99", GoodsDao.findGoodById(1)));
		goodDetails.add(new GoodDetail(8, "20.00", GoodsDao.findGoodById(1)));
		goodDetails.add(new GoodDetail(9, "18.99", GoodsDao.findGoodById(1)));

		// The first string for goods 1 to 4 ("1", "2", "3", "5") matches the suffix of the image
		// name string that GoodsDao.seedGoods gave that good. Its fourth good used
		// data_image_name_5.
		goodDetails.add(new GoodDetail(1, "2", GoodsDao.findGoodById(2)));
		goodDetails.add(new GoodDetail(2, "1234567890", GoodsDao.findGoodById(2)));
		goodDetails.add(new GoodDetail(3, "hello world!", GoodsDao.findGoodById(2)));
		goodDetails.add(new GoodDetail(4, appContext.getString(R.string.data_good_detail_name2), GoodsDao.findGoodById(2)));
		goodDetails.add(new GoodDetail(5, appContext.getString(R.string.data_good_detail_desc2), GoodsDao.findGoodById(2)));
		goodDetails.add(new GoodDetail(6, appContext.getString(R.string.data_template_detail_currency_symbols), GoodsDao.findGoodById(2)));
		goodDetails.add(new GoodDetail(7, "8.99", GoodsDao.findGoodById(2)));
		goodDetails.add(new GoodDetail(8, "10.00", GoodsDao.findGoodById(2)));
		goodDetails.add(new GoodDetail(9, "8.99", GoodsDao.findGoodById(2)));
		
		goodDetails.add(new GoodDetail(1, "3", GoodsDao.findGoodById(3)));
		goodDetails.add(new GoodDetail(2, "1234567890", GoodsDao.findGoodById(3)));
		goodDetails.add(new GoodDetail(3, "hello world!", GoodsDao.findGoodById(3)));
		goodDetails.add(new GoodDetail(4, appContext.getString(R.string.data_good_detail_name3), GoodsDao.findGoodById(3)));
		goodDetails.add(new GoodDetail(5, appContext.getString(R.string.data_good_detail_desc3), GoodsDao.findGoodById(3)));
		goodDetails.add(new GoodDetail(6, appContext.getString(R.string.data_template_detail_currency_symbols), GoodsDao.findGoodById(3)));
		goodDetails.add(new GoodDetail(7, "5.99", GoodsDao.findGoodById(3)));
		goodDetails.add(new GoodDetail(8, "7.00", GoodsDao.findGoodById(3)));
		goodDetails.add(new GoodDetail(9, "5.99", GoodsDao.findGoodById(3)));

		goodDetails.add(new GoodDetail(1, "5", GoodsDao.findGoodById(4)));
		// Good 4 leaves rows 2 and 6 to 9 as empty strings, not absent rows, so it still gets nine
		// rows like the others.
		goodDetails.add(new GoodDetail(2, "", GoodsDao.findGoodById(4)));
		goodDetails.add(new GoodDetail(3, "hello world!", GoodsDao.findGoodById(4)));
		goodDetails.add(new GoodDetail(4, "Happy new year!", GoodsDao.findGoodById(4)));
		goodDetails.add(new GoodDetail(5, "Tel:1234567890\nhttp://www.abc.com", GoodsDao.findGoodById(4)));
		goodDetails.add(new GoodDetail(6, "", GoodsDao.findGoodById(4)));
		goodDetails.add(new GoodDetail(7, "", GoodsDao.findGoodById(4)));
		goodDetails.add(new GoodDetail(8, "", GoodsDao.findGoodById(4)));
		goodDetails.add(new GoodDetail(9, "", GoodsDao.findGoodById(4)));
		
		// Clears the gooddetail counter so that ids start at 1 when the table is empty, the same
		// as the other seed methods.
		LitePal.getDatabase().execSQL("DELETE FROM sqlite_sequence WHERE name = 'gooddetail'");
		LitePal.saveAll(goodDetails);
	}
	public static int countGoodDetails(){
		int count = LitePal.count(GoodDetail.class);
		LogUtils.log("db1", ""+count);
		return count;
	}
	/**
	 * Builds the same ten rows as seedGoodDetailsA for the given good.
	 */
	public static void seedGoodDetailsB(long goodid) {
		List<GoodDetail> goodDetails = new ArrayList<GoodDetail>();
		// Returns 0 when bluebackup.png has no media row, so the second row then stores "0".
		long mediaId = MediaDao.findMediaIdByFilename("bluebackup.png");
		
		goodDetails.add(new GoodDetail(1, "1", GoodsDao.findGoodById(goodid)));
		goodDetails.add(new GoodDetail(2, mediaId+"", GoodsDao.findGoodById(goodid)));
		goodDetails.add(new GoodDetail(3, "1234567890", GoodsDao.findGoodById(goodid)));
		goodDetails.add(new GoodDetail(4, "hello world!", GoodsDao.findGoodById(goodid)));
		goodDetails.add(new GoodDetail(5, appContext.getString(R.string.data_good_detail_name9), GoodsDao.findGoodById(goodid)));
		goodDetails.add(new GoodDetail(6, appContext.getString(R.string.data_good_detail_desc9), GoodsDao.findGoodById(goodid)));
		goodDetails.add(new GoodDetail(7, appContext.getString(R.string.data_template_detail_currency_symbols), GoodsDao.findGoodById(goodid)));
		goodDetails.add(new GoodDetail(8, "9.99", GoodsDao.findGoodById(goodid)));
		goodDetails.add(new GoodDetail(9, "9.99", GoodsDao.findGoodById(goodid)));
		goodDetails.add(new GoodDetail(10, "9.99", GoodsDao.findGoodById(goodid)));

		// Nothing is deleted and no counter is cleared first, so calling this twice for one goodid
		// saves twenty rows, with ids after the current maximum.
		LitePal.saveAll(goodDetails);
	}
	public static void seedGoodDetailsA(long goodid) {
		List<GoodDetail> goodDetails = new ArrayList<GoodDetail>();
		long mediaId = MediaDao.findMediaIdByFilename("bluebackup.png");
		goodDetails.add(new GoodDetail(1, "1", GoodsDao.findGoodById(goodid)));
		goodDetails.add(new GoodDetail(2, mediaId+"", GoodsDao.findGoodById(goodid)));
		goodDetails.add(new GoodDetail(3, "1234567890", GoodsDao.findGoodById(goodid)));
		goodDetails.add(new GoodDetail(4, "hello world!", GoodsDao.findGoodById(goodid)));
		goodDetails.add(new GoodDetail(5, appContext.getString(R.string.data_good_detail_name9), GoodsDao.findGoodById(goodid)));
		goodDetails.add(new GoodDetail(6, appContext.getString(R.string.data_good_detail_desc9), GoodsDao.findGoodById(goodid)));
		goodDetails.add(new GoodDetail(7, appContext.getString(R.string.data_template_detail_currency_symbols), GoodsDao.findGoodById(goodid)));
		goodDetails.add(new GoodDetail(8, "9.99", GoodsDao.findGoodById(goodid)));
		goodDetails.add(new GoodDetail(9, "9.99", GoodsDao.findGoodById(goodid)));
		goodDetails.add(new GoodDetail(10, "9.99", GoodsDao.findGoodById(goodid)));

		LitePal.saveAll(goodDetails);
	}

}
