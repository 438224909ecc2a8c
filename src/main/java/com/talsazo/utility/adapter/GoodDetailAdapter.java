/*
 * Shows a good's field values. For each row it looks up the template field definition by
 * templateId and the row's number. A row is hidden when its field is disabled or of type
 * "rectangle". Its caption comes from the definition. Text-like types show the stored text, and
 * "image" shows the linked media's name or an empty string.
 */
package com.talsazo.utility.adapter;

import android.content.Context;

import com.talsazo.utility.R;
import com.talsazo.utility.bean.GoodDetail;
import com.talsazo.utility.bean.Media;
import com.talsazo.utility.bean.TemplateDetail;
import com.talsazo.utility.dao.TemplateDetailDao;

import java.util.List;

public class GoodDetailAdapter extends RecyclerAdapter<GoodDetail> {

    /**
     * The template id is used on every bind, so the lookups depend on it being set before rows
     * bind.
     */
    public String templateId;

    public GoodDetailAdapter(Context context, List<GoodDetail> dataList, String templateId) {
        super(context, R.layout.list_good_detail, dataList);
        this.templateId = templateId;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final GoodDetail detail) {
        // The lookup runs once per bind for each row, so scrolling repeats it for rows that come
        // back into view.
        TemplateDetail tempDetail = TemplateDetailDao.findDetailByNo(templateId, detail.getNo());
        if(tempDetail == null) {
            // A row with no matching definition returns here, and none of its views are touched.
            return;
        }
        // 是否启用
        if(!tempDetail.isIsuse()) {
            // Both disabled fields and "rectangle" fields are hidden. Every other field is made
            // visible, so recycled rows are reset.
            holder.setVisible(R.id.ll_goods_detail_list,false );
        }else if(tempDetail.getType().equals("rectangle")){
            holder.setVisible(R.id.ll_goods_detail_list,false );
        }else{
            holder.setVisible(R.id.ll_goods_detail_list,true );
        }

        holder.setText(R.id.tv_good_caption, tempDetail.getCaption());

        // A type not listed here, such as "rectangle", leaves the value text as it was.
        switch(tempDetail.getType()){
            case "text":
            case "numberDecimal":
            case "textMultiLine":
            case "barcode":
            case "qrcode":
                holder.setText(R.id.edt_good_text, detail.getText());
                break;
            case "image":
                Media media = detail.getMedia();
                if(media != null) {
                    holder.setText(R.id.edt_good_text, media.getName());
                }else{
                    holder.setText(R.id.edt_good_text, "");
                }
                break;
        }

    }

    /**
     * Rows already on screen keep the old template until they rebind, because the id is only read
     * during bindItem.
     */
    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
