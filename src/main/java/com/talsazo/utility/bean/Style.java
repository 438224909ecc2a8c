/*
 * Holds one screen layout as a LitePal-persisted row: an overall screen size, the size and
 * position of a tag region and a vedio region, a name, a description and thumbnail bytes. Template
 * points at a Style through its style_id, and getStyle there loads the row by this class's id.
 */
package com.talsazo.utility.bean;

import org.litepal.crud.LitePalSupport;

public class Style extends LitePalSupport {
    /**
     * Key that Template.getStyle passes to LitePal.find; setId only changes the in-memory value.
     */
    private long id;
    private String name;
    private String desc;
    /**
     * Kept as a raw byte array, and getThumbnail and setThumbnail hand over the same array object,
     * so a caller's later changes show up here.
     */
    private byte[] thumbnail;
    private int screen_w, screen_h,tag_h,tag_w,tag_x,tag_y,vedio_h,vedio_w,vedio_x,vedio_y;



    /**
     * Defaults split an 800 by 1280 screen into two bands at full width: the vedio region covers 0
     * to 640 and the tag region covers 640 to 1280, since tag_y 640 plus tag_h 640 equals
     * screen_h. Name, desc and thumbnail stay null.
     */
    public Style() {
        this.screen_w=800;
        this.screen_h=1280;
        this.tag_h=640;
        this.tag_w=800;
        this.tag_x=0;
        this.tag_y=640;
        this.vedio_h=640;
        this.vedio_w=800;
        this.vedio_x=0;
        this.vedio_y=0;
    }

    public String getDesc() {
        return desc;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getScreen_h() {
        return screen_h;
    }

    public int getScreen_w() {
        return screen_w;
    }

    public int getTag_h() {
        return tag_h;
    }

    public int getTag_w() {
        return tag_w;
    }

    public int getTag_x() {
        return tag_x;
    }

    public int getTag_y() {
        return tag_y;
    }

    public byte[] getThumbnail() {
        return thumbnail;
    }

    public int getVedio_h() {
        return vedio_h;
    }

    public int getVedio_w() {
        return vedio_w;
    }

    public int getVedio_x() {
        return vedio_x;
    }

    public int getVedio_y() {
        return vedio_y;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScreen_h(int screen_h) {
        this.screen_h = screen_h;
    }

    public void setScreen_w(int screen_w) {
        this.screen_w = screen_w;
    }

    public void setTag_h(int tag_h) {
        this.tag_h = tag_h;
    }

    public void setTag_w(int tag_w) {
        this.tag_w = tag_w;
    }

    public void setTag_x(int tag_x) {
        this.tag_x = tag_x;
    }

    public void setTag_y(int tag_y) {
        this.tag_y = tag_y;
    }

    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setVedio_h(int vedio_h) {
        this.vedio_h = vedio_h;
    }

    public void setVedio_w(int vedio_w) {
        this.vedio_w = vedio_w;
    }

    public void setVedio_x(int vedio_x) {
        this.vedio_x = vedio_x;
    }

    public void setVedio_y(int vedio_y) {
        this.vedio_y = vedio_y;
    }

    /**
     * Takes heights before widths for the tag and vedio regions, the reverse of screen_w before
     * screen_h, so argument order matters; id and thumbnail are left unset.
     */
    public Style(String name, String desc, int screen_w, int screen_h, int tag_h, int tag_w, int tag_x, int tag_y, int vedio_h, int vedio_w, int vedio_x, int vedio_y) {
        this.name = name;
        this.desc = desc;
        this.screen_w = screen_w;
        this.screen_h = screen_h;
        this.tag_h = tag_h;
        this.tag_w = tag_w;
        this.tag_x = tag_x;
        this.tag_y = tag_y;
        this.vedio_h = vedio_h;
        this.vedio_w = vedio_w;
        this.vedio_x = vedio_x;
        this.vedio_y = vedio_y;
    }
}
