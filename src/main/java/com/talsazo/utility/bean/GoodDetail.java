/*
 * LitePal row for one numbered entry of a Good; getMedia reads its text as a Media row id. The
 * lookups use good_id from the row, not the good reference given to the constructor.
 * getTemplateDetail combines the owning good's template_uuid with no to find the matching
 * TemplateDetail.
 */
package com.talsazo.utility.bean;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class GoodDetail extends LitePalSupport {
    private long id;
    private int no;
    private String text;
    private long good_id;
    private Good good;
    public GoodDetail(){

    }
    /**
     * good_id stays 0 here, and the lookups below read good_id, not the good reference.
     */
    public GoodDetail(int _no,String _text,Good _good){
        this.no=_no;
        this.text=_text;
        this.good=_good;
    }

    public long getId() {
        return id;
    }

    public Good getGood() {
        // 尋找 id 為 good_id 的資料
        return LitePal.find(Good.class, good_id);
    }

    public int getNo() {
        return no;
    }

    public String getText() {
        return text;
    }

    public Media getMedia() {
        Media media=null;
        // text must be non-null. An empty text returns null. Any other text must be a decimal
        // integer, or Integer.valueOf throws NumberFormatException.
        if(!this.text.isEmpty() && this.text!=""){
            // text 存的是 Media 的 id
            media = LitePal.find(Media.class, Integer.valueOf(this.text));
        }
        return media;
    }

    public TemplateDetail getTemplateDetail() {
        // Runs two queries: first the owning Good, then the TemplateDetail with that good's
        // template_uuid and this no. It returns the first match, so at least one match must exist.
        Good _good = LitePal.find(Good.class, good_id);
        List<TemplateDetail> templateDetails = LitePal.where("template_uuid = ? AND no = ?", String.valueOf(_good.getTemplate_uuid()), String.valueOf(this.no)).find(TemplateDetail.class);
        return templateDetails.get(0);
    }

    public long getGood_id() {
        return good_id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setGood(Good good) {
        this.good = good;
    }

    public void setGood_id(long good_id) {
        this.good_id = good_id;
    }
}
