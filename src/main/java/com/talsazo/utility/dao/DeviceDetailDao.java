/*
 * Two LitePal queries return DeviceDetail rows for a given link_id, filtered by a fixed type
 * literal, 'video' or 'good', inside the where clause.
 */
package com.talsazo.utility.dao;

import com.talsazo.utility.bean.DeviceDetail;

import java.util.List;

import org.litepal.LitePal;

public class DeviceDetailDao {

	public static List findVideoDetails(long linkid) {
		return LitePal.where("type = 'video' AND link_id = ?",
				String.valueOf(linkid)).find(DeviceDetail.class);
	}


	public static List findGoodDetails(long linkid) {
		return LitePal.where("type = 'good' AND link_id = ? ",String.valueOf(linkid)).find(DeviceDetail.class);
	}

}
