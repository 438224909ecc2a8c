/*
 * Static LitePal queries and updates for Device rows: fetch by id, list all with the largest
 * last_time first, match on blename or clientid, and test whether a blename exists. The two update
 * methods first query for a row with the given clientid and do nothing when none is found, so they
 * never insert. Both pass LitePal.updateAll a single conditions array whose first element is the
 * where clause and whose remaining elements are its arguments.
 */
package com.talsazo.utility.dao;

import android.content.ContentValues;
import android.content.Context;

import com.talsazo.utility.InitApplication;
import com.talsazo.utility.bean.Device;
import com.talsazo.utility.utils.LogUtils;

import java.util.List;

import org.litepal.LitePal;

public class DeviceDao {

	/**
	 * Read once, when the class is first initialized; later calls do not read InitApplication
	 * again.
	 */
	public static Context appContext = InitApplication.getContext();

	public static Device findDeviceById(long id) {
		return LitePal.find(Device.class, id);
	}
	
	public static List listDevices() {
		return LitePal.order("last_time desc").find(Device.class);
	}
	
	public static Device findDeviceByNameOrClientId(String deviceName, String clientId){
		LogUtils.i(deviceName);
		try {
			// If deviceName matches one row and clientId matches another, both come back and only
			// the first is returned; the query sets no order, so which one that is depends on the
			// database.
			List<Device> devices = LitePal.where(
					"blename = ? or clientid = ?",deviceName,clientId)
					.find(Device.class);
			if (devices.size() > 0) {
				return devices.get(0);
			}
		}catch (Exception e){
			// A failed query is logged at debug level and falls through to return null, so the
			// caller sees the same result as when there is no match.
			LogUtils.d(e.getMessage());
		}
		return null;
	}

	public static boolean existsByBleName(String deviceName) {
		LogUtils.i(deviceName);
		try {
			List<Device> devices = LitePal.where(
					"blename = ?",
					deviceName)
					.find(Device.class);
			if (devices.size() > 0) {
				return true;
			}
		}catch (Exception e){
			// A failed query is logged and falls through to false, the same answer as when the
			// name is absent.
			LogUtils.d(e.getMessage());
		}
		return false;
	}

	public static void updateDevice(String clientid,Device device) {
		List<Device> devices = LitePal.where("clientid = ?", String.valueOf(clientid)).find(Device.class);
		if (devices.size() > 0) {
			ContentValues values = new ContentValues();
			values.put("ipaddr", device.getIpaddr());
			values.put("last_time", device.getLast_time());
			values.put("online", device.getOnline());
			values.put("width", device.getWidth());
			values.put("height", device.getHeight());
			values.put("storage", device.getStorage());
			values.put("firmware", device.getFirmware());
			String whereClause = "clientid=?";
			// Index 0 holds the where clause and index 1 its single argument, so "clientid=?" is
			// bound to clientid.
			String[] conditions = { whereClause, clientid };
			LitePal.updateAll(Device.class,values,conditions);
		}

	}
	/**
	 * Writes only the online column, and only on rows whose clientid matches.
	 */
	public static void updateDeviceOnline(String clientid,String bleName,long last_time,int online) {
		List<Device> devices = LitePal.where("clientid = ?", String.valueOf(clientid)).find(Device.class);
		if (devices.size() > 0) {
			ContentValues values = new ContentValues();
			values.put("online", online);
			String whereClause = "clientid=?";
			String[] conditions = { whereClause, clientid };
			LitePal.updateAll(Device.class,values,conditions);
		}
	}

}
