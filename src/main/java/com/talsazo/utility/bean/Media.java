/*
 * LitePal model of one picture or video: the row names a file kept in images/ or videos/ and
 * stores its size, pixel dimensions and a PNG thumbnail.
 */
package com.talsazo.utility.bean;

import org.litepal.crud.LitePalSupport;

//图片和视频
public class Media extends LitePalSupport {

    /**
     * Assigned by LitePal when the row is saved; 0 before that.
     */
    private long id;
    private String name;//名称
    private String desc;//描述
    /**
     * With "s" appended this gives the folder name, which is how FileUtils.copyAssetToStorage
     * picks images/ or videos/.
     */
    private String type;//"image" 或 "video"
    private String filename;//images/ 或 videos/ 目录下的文件名
    private long size;//文件大小(byte)
    private int width;//宽
    private int height;//高
    /**
     * Null until set; the picture is kept in the row itself, not as a file.
     */
    private byte[] thumbnail;//缩略图(PNG, 300 px 高)

    public Media() {
    }

    /**
     * Size, width, height and thumbnail stay unset; seedMedia fills the first three from the file.
     */
    public Media(String name, String desc, String type, String filename) {
        this.name = name;
        this.desc = desc;
        this.type = type;
        this.filename = filename;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public byte[] getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }
}
