/*
 * Describes one display template as a LitePal row: a grid of rows by columns, a screen size, tag
 * and vedio regions, a background colour, a background Media id, a bound Style id and the
 * TemplateDetail items laid out on it. getMedia and getStyle look up the referenced rows by id on
 * every call. The detail list is either loaded from the database, by uuid or by id, or returned as
 * cached, so a loading getter has to run before getTemplateDetails_local if the cached list should
 * match the stored rows.
 */
package com.talsazo.utility.bean;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

//价格牌显示模板
public class Template extends LitePalSupport {

    private long id;

    private String name;//模板名称
    private String desc;//模板描述
    /**
     * Holds the id of a Media row rather than image data; getMedia resolves it.
     */
    private long background_image;//模板背景图
    private int background_color;//模板背景颜色
    private int goodsnum;//模板可管理商品数目
    private int rows;//商品显示行数
    private int columns;//商品显示列数
    /**
     * Id of the Style row returned by getStyle; the screen, tag and vedio fields below are
     * separate values and are never read from that Style here.
     */
    private long style_id;//绑定的样式
    private int screen_w, screen_h;//宽*高
    private int tag_h, tag_w, tag_x, tag_y;//标签区大小位置
    private int vedio_h, vedio_w, vedio_x, vedio_y;//视频区大小位置
    private String template_uuid;//模板UUID
    private byte[] thumbnail;//展示时的缩略图
    private boolean checked;//是否选中
    private int tag_direction; //电子标签摆放的方向
    /**
     * Starts as an empty list, so getTemplateDetails_local returns an empty list rather than null
     * until a loader or setTemplateDetails replaces it.
     */
    private List<TemplateDetail> templateDetails =new ArrayList<TemplateDetail>();


    public Template() {

    }

    //构造方法
    public Template(String name, String desc, long background_image, int background_color, int goodsnum, int rows, int columns, long style_id) {
        // This constructor leaves the screen size, the tag and vedio geometry, template_uuid and
        // tag_direction at zero or null, unlike Style, whose constructor defaults to 800 by 1280.
        this.name = name;
        this.desc = desc;
        this.background_image = background_image;
        this.background_color = background_color;
        this.goodsnum = goodsnum;
        this.rows = rows;
        this.columns = columns;
        this.style_id = style_id;
    }

    //getter和setter
    public int getBackground_color() {
        return background_color;
    }

    public long getBackground_image() {
        return background_image;
    }

    public int getColumns() {
        return columns;
    }

    public String getDesc() {
        return desc;
    }

    public int getGoodsnum() {
        // Computed as rows times columns, ignoring the stored goodsnum, so with rows 2 and columns
        // 3 this returns 6 even after setGoodsnum(10).
        return this.rows * this.columns;
    }

    public long getId() {
        return id;
    }

    public Media getMedia() {
        // Queries the database on each call, using background_image as the Media id.
        return LitePal.find(Media.class, this.background_image);
    }

    public String getName() {
        return name;
    }

    public int getRows() {
        return rows;
    }

    public int getScreen_h() {
        return screen_h;
    }

    public int getScreen_w() {
        return screen_w;
    }

    public Style getStyle() {
        return LitePal.find(Style.class, this.style_id);
    }

    public long getStyle_id() {
        return style_id;
    }

    public int getTag_direction() {return tag_direction;    }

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

    public List<TemplateDetail> getTemplateDetails() {
        // Reloads details by template_uuid, sorted on the order column, and overwrites the cached
        // list; String.valueOf turns a null uuid into the text "null", which is then what the
        // query matches.
        this.templateDetails =LitePal.where("template_uuid = ?" ,String.valueOf(this.template_uuid)).order("order").find(TemplateDetail.class);

        return this.templateDetails;

    }

    public List<TemplateDetail> getTemplateDetailsById() {
        // Reloads by template_id instead of uuid and applies no sort, so the list comes back in
        // database order; it also overwrites the cached list.
        this.templateDetails =LitePal.where("template_id = ?" ,String.valueOf(this.id)).find(TemplateDetail.class);

        return this.templateDetails;

    }

    public List<TemplateDetail> getTemplateDetails_local() {
        // Returns the cached list without touching the database; its content depends on which
        // loader or setter ran last.
        return this.templateDetails;
    }

    public String getTemplate_uuid() {
        return template_uuid;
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

    public boolean isChecked() {
        return checked;
    }

    public void setBackground_color(int background_color) {
        this.background_color = background_color;
    }

    public void setBackground_image(long background_image) {
        this.background_image = background_image;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGoodsnum(int goodsnum) {
        this.goodsnum = goodsnum;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setScreen_h(int screen_h) {
        this.screen_h = screen_h;
    }

    public void setScreen_w(int screen_w) {
        this.screen_w = screen_w;
    }

    public void setStyle_id(long style_id) {
        this.style_id = style_id;
    }

    public void setTag_direction(int direction) {
        this.tag_direction = direction;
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

    public void setTemplateDetails(List<TemplateDetail> templateDetails) {
        this.templateDetails = templateDetails;
    }

    public void setTemplate_uuid(String template_uuid) {
        this.template_uuid = template_uuid;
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
}
