/*
 * LitePal row that ties a device to one linked item through link_id and a type string. getGood and
 * getVideo both look up link_id, one in the Good table and one in the Media table, so the caller
 * chooses which applies. getDevice reads device_id rather than the device reference.
 */
package com.talsazo.utility.bean;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class DeviceDetail extends LitePalSupport {
    private long id;
    private long link_id;
    private long device_id;
    private String type;
    private Device device;

    public DeviceDetail(){

    }

    /**
     * The int link id is widened to long. Only the Device reference is set here; device_id stays
     * 0.
     */
    public DeviceDetail(int _link_id,String _type,Device _device){
        this.link_id=_link_id;
        this.type=_type;
        this.device=_device;
    }

    public long getId() {
        return id;
    }

    public long getLink_id() {
        return link_id;
    }

    public Good getGood() {
        return LitePal.find(Good.class, link_id);
    }

    public Media getVideo() {
        return LitePal.find(Media.class, link_id);
    }

    /**
     * Uses device_id, not the device field set by the constructor or setDevice.
     */
    public Device getDevice() {
        // 尋找 id 為 device_id 的資料
        return LitePal.find(Device.class, device_id);
    }

    public String getType() {
        return type;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLink_id(long link_id) {
        this.link_id = link_id;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setType(String type) {
        this.type = type;
    }
}
