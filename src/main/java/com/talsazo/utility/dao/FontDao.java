/*
 * Lists every Font row and keeps two static tables that describe eight layout styles: localized
 * name and description pairs read from string resources, and integer dimension rows. Row i of one
 * table pairs with row i of the other. Both tables are filled during class initialization in
 * declaration order, so appContext already has its value when styleNameAndDesc calls getString on
 * it. Both tables have the same contents as the ones in StyleDao.
 */
package com.talsazo.utility.dao;

import android.content.Context;

import com.talsazo.utility.InitApplication;
import com.talsazo.utility.R;
import com.talsazo.utility.bean.Font;

import java.util.List;

import org.litepal.LitePal;

public class FontDao {

    /**
     * Must stay declared above styleNameAndDesc. Static initializers run top to bottom, and that
     * table reads this field.
     */
    public static Context appContext = InitApplication.getContext();

    public static List listFonts() {
        return LitePal.findAll(Font.class);
    }

    /**
     * Row i pairs with styleDimensions row i, whose leading value is i + 1. In every row of that
     * table, width is 800 and height is 1280.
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
