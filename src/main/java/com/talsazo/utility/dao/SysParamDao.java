/*
 * Stores string key/value settings in SysParam rows looked up by key_name. saveSysParam inserts a
 * row when the key is absent; otherwise it rewrites key_value on every row with that key.
 * getSysParamValue returns the first match, or null. seedSysParams inserts three starting rows,
 * taking two of their values from Api.
 */
package com.talsazo.utility.dao;

import android.content.ContentValues;

import com.talsazo.utility.Api;
import com.talsazo.utility.bean.SysParam;
import com.talsazo.utility.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class SysParamDao {

	public static void saveSysParam(String key_name, String key_value) {
		List<SysParam> sysParams = LitePal.where("key_name = ?",
				String.valueOf(key_name)).find(SysParam.class);
		// Insert only when no row has this key; otherwise the else branch updates in place, so a
		// single call never adds a duplicate.
		if (sysParams.size() == 0) {
			SysParam sysParam = new SysParam();
			sysParam.key_name = key_name;
			sysParam.Key_value = key_value;
			sysParam.save();
		} else {
			ContentValues values = new ContentValues();
			values.put("key_value", key_value);
			String whereClause = "key_name=?";
			// Index 0 is the where clause and index 1 binds key_name to its placeholder.
			String[] conditions = { whereClause, key_name };
			LitePal.updateAll(SysParam.class,values,conditions);
		}

	}

	public static String getSysParamValue(String key_name) {
		List<SysParam> sysParams = LitePal.where("key_name = ?", key_name).find(SysParam.class);
		if (sysParams.size() > 0) {
			// If duplicate keys exist, the value of the first row returned wins.
			return sysParams.get(0).Key_value;
		}
		return null;
	}

	public static void seedSysParams() {
		String pairingKey1 = Api.pairingKey1;
		String pairingKey2 = Api.pairingKey2;
		List<SysParam> sysParams = new ArrayList<SysParam>();
		sysParams.add(new SysParam("appid", pairingKey1));
		sysParams.add(new SysParam("appsecret", pairingKey2));
		// db_version starts as the string "0".
		sysParams.add(new SysParam("db_version", "0"));

		// Keys are not checked first, so seeding twice stores each key twice. saveSysParam would
		// then update both copies.
		LitePal.saveAll(sysParams);
	}

	public static int countSysParams(){
		int count = LitePal.count(SysParam.class);
		LogUtils.log("db1", ""+count);
		return count;
	}

}
