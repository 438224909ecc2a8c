/*
 * Describes one positioned element of a Template as a LitePal row: a rectangle given by w, h, x
 * and y, an optional caption, a text value, and font and decoration settings. It links to its
 * template in three ways: template_uuid, template_id and a Template reference.
 * Template.getTemplateDetails selects details by template_uuid in order sequence, while
 * getTemplateDetailsById selects them by template_id. The four constructors add fields step by
 * step, and none of them sets id, template_id or thousands.
 */
package com.talsazo.utility.bean;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

//模板明细
public class TemplateDetail extends LitePalSupport {

    private long id;
    /**
     * Set by every constructor as the first argument; among these classes only getNo reads it.
     */
    private int no;
    /**
     * Only the longest constructor sets this; the others leave it at 0, so details built by them
     * tie when Template sorts by order.
     */
    private int order;//显示顺序号
    private String caption;//内容标头
    private boolean showcaption;//是否显示标头
    private String type;
    /**
     * getMedia treats this as the decimal id of a Media row.
     */
    private String text;//商品对应项的取值
    private int length;//固定字段包含的字符长度
    private int size;//字号
    private int color;//颜色
    private int align;//标签对齐
    private boolean bold;//是否粗体
    private int style;//字体样式
    private boolean strikethrough;//是否删除线
    private boolean underline;//是否下划线
    private boolean superscript_decimal;//小数上标
    /**
     * Starts true and no constructor changes it, so only setThousands can turn it off.
     */
    private boolean thousands=true;//是否千分号，默认开启
    private int w;//区域宽度
    private int h;//区域高度
    private int x;//区域X坐标
    private int y;//区域Y坐标

    private boolean isuse;//是否启用
    private boolean quickedit;//是否快速编辑

    /**
     * Key that Template.getTemplateDetails matches; the second, third and fourth constructors set
     * it, while the first leaves it null.
     */
    private String template_uuid;//所属于的价格牌模板UUID
    /**
     * Key that Template.getTemplateDetailsById matches; no constructor sets it, so it stays 0
     * until setTemplate_id is called.
     */
    private long template_id;//所属于的价格牌模板ID
    /**
     * Set by every constructor and returned as stored by getTemplate, which does not query the
     * database.
     */
    private Template template;//所属于的价格牌模板

    public TemplateDetail() {
    }

    /**
     * Shortest form: order, style, strikethrough, underline, superscript_decimal and template_uuid
     * are not taken and stay at 0, false or null.
     */
    public TemplateDetail(int no, String caption, boolean showcaption, String type, String text, int length, int size, int color, int align, boolean bold, int w, int h, int x, int y, boolean isuse, boolean quickedit, Template template) {
        this.no = no;
        this.caption = caption;
        this.showcaption = showcaption;
        this.type = type;
        this.text = text;
        this.length = length;
        this.size = size;
        this.color = color;
        this.align = align;
        this.bold = bold;
        // Takes w, h, x, y with width before height, the reverse of the height-before-width order
        // in Style's full constructor.
        this.w = w;
        this.h = h;
        this.x = x;
        this.y = y;
        this.isuse = isuse;
        this.quickedit = quickedit;
        this.template = template;
    }

    /**
     * Adds template_uuid, which Template.getTemplateDetails needs in order to find this row once
     * it is saved.
     */
    public TemplateDetail(int no, String caption, boolean showcaption, String type, String text, int length, int size, int color, int align, boolean bold, int w, int h, int x, int y, boolean isuse, boolean quickedit, String template_uuid, Template template) {
        this.no = no;
        this.caption = caption;
        this.showcaption = showcaption;
        this.type = type;
        this.text = text;
        this.length = length;
        this.size = size;
        this.color = color;
        this.align = align;
        this.bold = bold;
        this.w = w;
        this.h = h;
        this.x = x;
        this.y = y;
        this.isuse = isuse;
        this.quickedit = quickedit;
        this.template_uuid = template_uuid;
        this.template = template;
    }

    /**
     * Adds style and the strikethrough, underline and superscript_decimal flags between bold and
     * w; order still stays 0.
     */
    public TemplateDetail(int no, String caption, boolean showcaption, String type, String text, int length, int size, int color, int align, boolean bold, int style, boolean strikethrough, boolean underline, boolean superscript_decimal, int w, int h, int x, int y, boolean isuse, boolean quickedit, String template_uuid, Template template) {
        this.no = no;
        this.caption = caption;
        this.showcaption = showcaption;
        this.type = type;
        this.text = text;
        this.length = length;
        this.size = size;
        this.color = color;
        this.align = align;
        this.bold = bold;
        this.style = style;
        this.strikethrough = strikethrough;
        this.underline = underline;
        this.superscript_decimal = superscript_decimal;
        this.w = w;
        this.h = h;
        this.x = x;
        this.y = y;
        this.isuse = isuse;
        this.quickedit = quickedit;
        this.template_uuid = template_uuid;
        this.template = template;
    }

    /**
     * Same as the previous form, with order inserted right after no; this is the only constructor
     * that sets the sort position used by Template.getTemplateDetails.
     */
    public TemplateDetail(int no, int order, String caption, boolean showcaption, String type, String text, int length, int size, int color, int align, boolean bold, int style, boolean strikethrough, boolean underline, boolean superscript_decimal, int w, int h, int x, int y, boolean isuse, boolean quickedit, String template_uuid, Template template) {
        this.no = no;
        this.order = order;
        this.caption = caption;
        this.showcaption = showcaption;
        this.type = type;
        this.text = text;
        this.length = length;
        this.size = size;
        this.color = color;
        this.align = align;
        this.bold = bold;
        this.style = style;
        this.strikethrough = strikethrough;
        this.underline = underline;
        this.superscript_decimal = superscript_decimal;
        this.w = w;
        this.h = h;
        this.x = x;
        this.y = y;
        this.isuse = isuse;
        this.quickedit = quickedit;
        this.template_uuid = template_uuid;
        this.template = template;
    }

    public int getAlign() {
        return align;
    }

    public String getCaption() {
        return caption;
    }

    public int getColor() {
        return color;
    }

    public int getH() {
        return h;
    }

    public long getId() {
        return id;
    }

    public int getLength() {
        return length;
    }

    public Media getMedia() {
        // Parses text with Integer.valueOf and looks up that Media id, so text "12" loads Media
        // 12. Empty text returns null, null text throws NullPointerException at isEmpty, and
        // non-numeric text such as "abc" throws NumberFormatException.
        if (!this.text.isEmpty() && this.text != "")
            return LitePal.find(Media.class, Integer.valueOf(this.text));
        else return null;
    }

    public int getNo() {
        return no;
    }

    public int getOrder() {
        return order;
    }

    public int getSize() {
        return size;
    }

    public int getStyle() {
        return style;
    }

    public Template getTemplate() {
        return template;
    }

    public long getTemplate_id() {
        return template_id;
    }

    public String getTemplate_uuid() {
        return template_uuid;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public int getW() {
        return w;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isIsuse() {
        return isuse;
    }

    public boolean isQuickedit() {
        return quickedit;
    }

    public boolean isShowcaption() {
        return showcaption;
    }

    public boolean isStrikethrough() {
        return strikethrough;
    }

    public boolean isSuperscript_decimal() {
        return superscript_decimal;
    }

    public boolean isThousands() {
        return thousands;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsuse(boolean isuse) {
        this.isuse = isuse;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setQuickedit(boolean quickedit) {
        this.quickedit = quickedit;
    }

    public void setShowcaption(boolean showcaption) {
        this.showcaption = showcaption;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStrikethrough(boolean strikethrough) {
        this.strikethrough = strikethrough;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setSuperscript_decimal(boolean superscript_decimal) {
        this.superscript_decimal = superscript_decimal;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public void setTemplate_id(long template_id) {
        this.template_id = template_id;
    }

    public void setTemplate_uuid(String template_uuid) {
        this.template_uuid = template_uuid;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setThousands(boolean thousands) {
        this.thousands = thousands;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public void setW(int w) {
        this.w = w;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
