/*
 * Seeds and reads Style rows from two static tables. styleNameAndDesc gives each style's localized
 * name and description, and styleDimensions gives a leading style number followed by ten layout
 * values. seedStyles joins the tables by index into eight Style objects, clears the style
 * autoincrement counter and saves them, so on an empty table the ids follow row order. The tables
 * are built at class initialization, after appContext, which they read.
 */
package com.talsazo.utility.dao;

import android.content.Context;

import com.talsazo.utility.InitApplication;
import com.talsazo.utility.R;
import com.talsazo.utility.bean.Style;
import com.talsazo.utility.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class StyleDao {

	/**
	 * Must stay declared above styleNameAndDesc. Static initializers run top to bottom, and that
	 * table calls getString on this field.
	 */
	public static Context appContext = InitApplication.getContext();

	public static List listStyles() {
		return LitePal.findAll(Style.class);
	}

	public static Style findStyleById(long id) {
		// Returns the first row with that id, or null when no row matches.
		List<Style> styles = LitePal.where("id = ?", String.valueOf(id)).find(Style.class);

		if (styles.size() > 0) {
			return styles.get(0);
		}
		return null;
	}

	public static int countStyles(){
		int count = LitePal.count(Style.class);
		LogUtils.log("db1", ""+count);
		return count;
	}
	public static void seedStyles() {
		List<Style> styles = new ArrayList<Style>();
		// The bound comes from styleDimensions, so styleNameAndDesc needs at least as many rows or
		// the loop throws.
		for (int i = 0; i <= styleDimensions.length - 1; i ++) {
			// Column 0 is skipped and columns 1 to 10 are passed in order. Row 1,
			// {2,800,1280,426,800,0,854,854,800,0,0}, gives 800, 1280, 426, 800, 0, 854, 854, 800,
			// 0, 0. On an empty table the saved id of row i is i + 1, which equals the leading
			// value.
			styles.add(new Style(styleNameAndDesc[i][0], styleNameAndDesc[i][1],
					styleDimensions[i][1],styleDimensions[i][2],styleDimensions[i][3],
					styleDimensions[i][4],styleDimensions[i][5],styleDimensions[i][6],
					styleDimensions[i][7],styleDimensions[i][8],styleDimensions[i][9],styleDimensions[i][10]));

		}
		LitePal.getDatabase().execSQL("DELETE FROM sqlite_sequence WHERE name = 'style'");
		LitePal.saveAll(styles);
	}

	/**
	 * Row i gives the name and description for styleDimensions row i. Both tables hold eight rows.
	 */
	public static String[][] styleNameAndDesc = {
			{appContext.getString(R.string.data_style_name_1),appContext.getString(R.string.data_style_desc_1)}
			,{appContext.getString(R.string.data_style_name_2),appContext.getString(R.string.data_style_desc_2)}
			,{appContext.getString(R.string.data_style_name_3),appContext.getString(R.string.data_style_desc_3)}
			,{appContext.getString(R.string.data_style_name_4),appContext.getString(R.string.data_style_desc_4)}
			,{appContext.getString(R.string.data_style_name_5),appContext.getString(R.string.data_style_desc_5)}
			,{appContext.getString(R.string.data_style_name_6),appContext.getString(R.string.data_style_desc_6)}
			,{appContext.getString(R.string.data_style_name_7),appContext.getString(R.string.data_style_desc_7)}
			,{appContext.getString(R.string.data_style_name_8),appContext.getString(R.string.data_style_desc_8)}
	};
/* [style_id
    ,width
    ,height
    ,b_width
    ,b_height
    ,b_bottom
    ,p_left
    ,p_left_width
    ,p_width
    ,p_height
    ,p_top] */
	public static int[][] styleDimensions =  {
			{1,800,1280,640,800,0,640,640,800,0,0}
			,{2,800,1280,426,800,0,854,854,800,0,0}
			,{3,800,1280,854,800,0,426,426,800,0,0}
			,{4,800,1280,640,800,0,0,640,800,0,640}
			,{5,800,1280,426,800,0,0,854,800,0,426}
			,{6,800,1280,854,800,0,0,426,800,0,854}
			,{7,800,1280,0,0,0,0,1280,800,0,0}
			,{8,800,1280,1280,800,0,0,0,0,0,0}
	};

}
