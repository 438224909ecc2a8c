/*
 * LitePal row for a good that points to a template by both id and uuid and owns numbered
 * GoodDetail rows. getGoodDetails reloads those rows for this id and caches them in goodDetails.
 * getGoodDetails_local returns that cache without a query. Template and TemplateDetail lookups go
 * through TemplateDao and TemplateDetailDao, using template_uuid.
 */
package com.talsazo.utility.bean;

import com.talsazo.utility.dao.TemplateDao;
import com.talsazo.utility.dao.TemplateDetailDao;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class Good extends LitePalSupport {
    private long id;
    private long template_id;
    private String name;
    private String desc;
    private String template_uuid;
    /**
     * Empty for a new object; filled by getGoodDetails or setGoodDetails.
     */
    private List<GoodDetail> goodDetails=new ArrayList<GoodDetail>();
    private boolean checked;
    private byte[] thumbnail;

    public Good(){
    }
    /**
     * template_uuid stays null here until setTemplate_uuid is called, and the uuid lookups depend
     * on it.
     */
    public Good(long template_id,String name,String desc){
        this.template_id=template_id;
        this.name=name;
        this.desc=desc;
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

    public String getTemplate_uuid() {
        return template_uuid;
    }

    public Template getTemplateByUuid() {
        return TemplateDao.findTemplateByUuid(this.template_uuid);
    }

    /**
     * Looks up the detail numbered no under this good's template_uuid.
     */
    public TemplateDetail getTemplateDetailByNo(int no) {
        return TemplateDetailDao.findDetailByNo(this.template_uuid,no);
    }

    /**
     * Returns whatever was last loaded or set, with no query; call getGoodDetails to see the rows
     * that are saved.
     */
    public List<GoodDetail> getGoodDetails_local() {
        return goodDetails;
    }
    public List<GoodDetail> getGoodDetails() {
        // Overwrites the cache with a fresh query. For an unsaved good (id 0), it finds the rows
        // whose good_id is 0.
        goodDetails = LitePal.where("good_id = ?", String.valueOf(this.id)).find(GoodDetail.class);
        return goodDetails;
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

    public void setTemplate_id(long template_id) {
        this.template_id = template_id;
    }

    public void setTemplate_uuid(String template_uuid) {
        this.template_uuid = template_uuid;
    }

    public void setGoodDetails(List<GoodDetail> goodDetails) {
        this.goodDetails = goodDetails;
    }

    public long getTemplate_id() {
        return template_id;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public byte[] getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }
}
