/*
 * LitePal record for a saved device: its identity, network and display settings, storage size,
 * template link, model, size and thumbnail. Related rows are not held in memory. getDeviceDetails
 * queries the DeviceDetail table on each call, filtering on device_id and type. The two template
 * getters pass template_id or template_uuid to TemplateDao. Saving, loading and deleting are
 * inherited from LitePalSupport.
 */
package com.talsazo.utility.bean;

import com.talsazo.utility.Api;
import com.talsazo.utility.dao.TemplateDao;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class Device extends LitePalSupport {
    /**
     * Row id that LitePal assigns on save; getDeviceDetails matches DeviceDetail rows against it,
     * so the record must be saved first.
     */
    private long id;
    private String name;
    private String desc;
    private String clientid;
    private String blename;
    private String blemac;
    private String firmware;
    /**
     * Starts at 0 for a new object.
     */
    private int online=0;
    private String wifissid;
    /**
     * Starts at Api.maxBufferSize for a new object until setStorage changes it.
     */
    private long storage= Api.maxBufferSize;
    private String wifipwd;
    private boolean dhcp;
    private String ipaddr;
    private String netmask;
    private String gateway;
    private int volume;
    private int brightness;
    private long template_id;
    private String template_uuid;
    private boolean show_BottomStatusBar;
    private boolean show_DeviceQR;
    private boolean show_SystemStatusPanel;
    private boolean show_TopMessageBar;
    private long last_time;
    /**
     * In-memory list only; getDeviceDetails ignores it and queries the table instead.
     */
    private List<DeviceDetail> deviceDetails=new ArrayList<DeviceDetail>();
    private byte[] thumbnail;
    private String model;
    private int width;
    private int height;

    public Device(){

    }

    /**
     * Sets identity, network and display values. online, storage, dhcp (false), template_uuid, the
     * show flags, model and size keep their defaults, and id stays 0 until saved.
     */
    public Device(String name,String desc,String clientid,String blename,String blemac,String firmware,String wifissid,String wifipwd,String ipaddr,String netmask,String gateway,int volume,int brightness,long template_id){
        this.name=name;
        this.desc=desc;
        this.clientid=clientid;
        this.blename=blename;
        this.blemac=blemac;
        this.firmware=firmware;
        this.wifissid=wifissid;
        this.wifipwd=wifipwd;
        this.ipaddr=ipaddr;
        this.netmask=netmask;
        this.gateway=gateway;
        this.volume=volume;
        this.brightness=brightness;
        this.template_id=template_id;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getClientid() {
        return clientid;
    }

    public String getBlename() {
        return blename;
    }

    public String getBlemac() {
        return blemac;
    }

    public String getFirmware() {
        return firmware;
    }

    public int getOnline() {
        return online;
    }

    public String getWifissid() {
        return wifissid;
    }

    public long getStorage() {
        return storage;
    }

    public String getWifipwd() {
        return wifipwd;
    }

    public boolean isDhcp() {
        return dhcp;
    }

    public String getIpaddr() {
        return ipaddr;
    }

    public String getNetmask() {
        return netmask;
    }

    public String getGateway() {
        return gateway;
    }

    public int getVolume() {
        return volume;
    }

    public long getTemplate_id() {
        return template_id;
    }

    public String getTemplate_uuid() {
        return template_uuid;
    }
    public boolean isShow_BottomStatusBar() {
        return show_BottomStatusBar;
    }

    public boolean isShow_DeviceQR() {
        return show_DeviceQR;
    }

    public boolean isShow_SystemStatusPanel() {
        return show_SystemStatusPanel;
    }

    public boolean isShow_TopMessageBar() {
        return show_TopMessageBar;
    }

    public long getLast_time() {
        return last_time;
    }

    /**
     * Builds the query from id and the given type. Example: id 7 and type v query where device_id
     * is "7" and type is v. With an unsaved record (id 0), it matches rows whose device_id is 0.
     */
    public List<DeviceDetail> getDeviceDetails(String _type) {
        return LitePal.where("device_id = ? AND type = ?", String.valueOf(this.id), _type).find(DeviceDetail.class);
    }

    public byte[] getThumbnail() {
        return thumbnail;
    }

    public String getModel() {
        return model;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * template_id and template_uuid are separate fields, and each getter reads only its own.
     */
    public Template getTemplateById() {
        return TemplateDao.findTemplateById(this.template_id);
    }

    public Template getTemplateByUuid() {
        return TemplateDao.findTemplateByUuid(this.template_uuid);
    }

    public int getBrightness() {
        return brightness;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public void setBlename(String blename) {
        this.blename = blename;
    }

    public void setBlemac(String blemac) {
        this.blemac = blemac;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public void setWifissid(String wifissid) {
        this.wifissid = wifissid;
    }

    public void setStorage(long storage) {
        this.storage = storage;
    }

    public void setWifipwd(String wifipwd) {
        this.wifipwd = wifipwd;
    }

    public void setDhcp(boolean dhcp) {
        this.dhcp = dhcp;
    }

    public void setIpaddr(String ipaddr) {
        this.ipaddr = ipaddr;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setTemplate_id(long template_id) {
        this.template_id = template_id;
    }

    public void setTemplate_uuid(String template_uuid) {
        this.template_uuid = template_uuid;
    }

    public void setShow_BottomStatusBar(boolean show_BottomStatusBar) {
        this.show_BottomStatusBar = show_BottomStatusBar;
    }

    public void setShow_DeviceQR(boolean show_DeviceQR) {
        this.show_DeviceQR = show_DeviceQR;
    }

    public void setShow_SystemStatusPanel(boolean show_SystemStatusPanel) {
        this.show_SystemStatusPanel = show_SystemStatusPanel;
    }

    public void setShow_TopMessageBar(boolean show_TopMessageBar) {
        this.show_TopMessageBar = show_TopMessageBar;
    }

    /**
     * Int form of the flag: 0 maps to true and any other value, such as 1, maps to false.
     */
    public void setShow_BottomStatusBar(int show_BottomStatusBar) {
        if (show_BottomStatusBar == 0)
            this.show_BottomStatusBar = true;
        else
            this.show_BottomStatusBar = false;
    }

    /**
     * Same mapping: 0 gives true, anything else gives false.
     */
    public void setShow_DeviceQR(int show_DeviceQR) {
        if (show_DeviceQR == 0)
            this.show_DeviceQR = true;
        else
            this.show_DeviceQR = false;

    }

    /**
     * 0 gives true; any other value gives false.
     */
    public void setShow_SystemStatusPanel(int show_SystemStatusPanel) {
        if (show_SystemStatusPanel == 0)
            this.show_SystemStatusPanel = true;
        else
            this.show_SystemStatusPanel = false;

    }

    /**
     * 0 gives true; any other value gives false.
     */
    public void setShow_TopMessageBar(int show_TopMessageBar) {
        if (show_TopMessageBar == 0)
            this.show_TopMessageBar = true;
        else
            this.show_TopMessageBar = false;
    }

    public void setLast_time(long last_time) {
        this.last_time = last_time;
    }

    /**
     * Replaces only the in-memory list; getDeviceDetails still reads the table.
     */
    public void setDeviceDetails(List<DeviceDetail> deviceDetails) {
        this.deviceDetails = deviceDetails;
    }

    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
