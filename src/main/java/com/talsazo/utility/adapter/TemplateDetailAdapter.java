/*
 * Fills each row of list_template_detail from one TemplateDetail element. A switch on the
 * element's type string picks the icon, the type label and the default-value text, and decides
 * which edit groups are visible. After that, the fields shared by every type are written: enabled,
 * quick edit, caption, size, length, color, strikethrough, underline, superscript, thousands,
 * alignment, style, w, h, x and y. Finally, listeners forward user actions to optional callbacks.
 * Toggles go to isUseListener, the color panel goes to colorPanelListener, and taps on edit groups
 * go to editClickListener with the element type and the row position. bindItem reads the element
 * but never writes user changes back into it; that is left to the callbacks.
 */
package com.talsazo.utility.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CompoundButton;

import com.jrummyapps.android.colorpicker.ColorPanelView;
import com.talsazo.utility.R;
import com.talsazo.utility.bean.Media;
import com.talsazo.utility.bean.TemplateDetail;

import java.util.List;

/**
 * 模板详情列表适配器
 */
public class TemplateDetailAdapter extends RecyclerAdapter<TemplateDetail> {

    /**
     * Receives every compound-button change in a row: the enable switch and the quick edit,
     * caption, strikethrough, underline, superscript and thousands checkboxes. The callback must
     * tell them apart through buttonView. While null, these changes are dropped.
     */
    public OnCompoundBtnCheckedChangeListener isUseListener;   //开关监听回调接口
    /**
     * Receives taps on the align, style, caption, text, size, length, w, h, x and y groups,
     * together with the element's type string. One callback can therefore pick both the field
     * (from the view) and a type-specific editor.
     */
    public OnEditClickListener editClickListener;  //编辑点击事件回调接口
    /**
     * Receives taps on the color swatch, passed as the ColorPanelView itself so the callback can
     * read or set its color.
     */
    public OnColorPanelViewClickListener colorPanelListener;   //color编辑点击事件回调接口
    public OnSpinnerItemSelectedListener spinnerItemSelectedListener;   //下拉框选择事件回调接口

    /**
     * The listeners built in bindItem read these fields only when an event fires, so a setter
     * called after rows are bound still takes effect for those rows.
     */
    public void setIsUseOnCheckedChangeListener(OnCompoundBtnCheckedChangeListener listener) {
        this.isUseListener = listener;
    }

    public void setOnColorPanelClickListener(OnColorPanelViewClickListener colorPanelListener) {
        this.colorPanelListener = colorPanelListener;
    }

    public void setOnEditClickListener(OnEditClickListener l) {
        this.editClickListener = l;
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener l) {
        this.spinnerItemSelectedListener = l;
    }

    public TemplateDetailAdapter(Context ctx, List<TemplateDetail> datas) {
        // Rows are inflated from list_template_detail; all callbacks start null and are optional.
        super(ctx, R.layout.list_template_detail, datas);
    }

    /**
     * Holders are recycled, so each type branch must set every visibility group it relies on. A
     * group that a branch leaves alone keeps whatever the element previously bound to that holder
     * set. Listeners are replaced on every bind and capture this element and holder.
     */
    @Override
    public void bindItem(final RecyclerViewHolder holder, final TemplateDetail templateDetail) {
        // The type is matched as a String with case-sensitive equality. A type not listed reaches
        // default, which sets no icon, label or visibility, so the row keeps the previous
        // binding's layout; the shared fields below are still written. A null type would make this
        // switch throw NullPointerException.
        switch (templateDetail.getType()) {
            // Plain text: the element's own caption serves as the type label, and all
            // text-formatting groups are shown. The number-only groups (decimal digits, thousands,
            // superscript) are hidden.
            case "text":
                //设置头标题
                holder.setImageResource(R.id.iv_template_detail_caption, R.drawable.ic_dot_text);
                //类型
                holder.setText(R.id.tv_template_detail_type, templateDetail.getCaption());
                // The same default-text label is used by every type except image, which gets the
                // default-picture label.
                holder.setText(R.id.tv_template_detail_text_cap
                        , context.getString(R.string.item_title_default_text));

                //设置默认值
                holder.setText(R.id.tv_template_detail_text, templateDetail.getText());

                //显示快速编辑，编辑布局显示
                holder.setVisible(R.id.ll_template_detail_quickedit_showcaption, true);
                // The caption toggle is shown here and for number and multi-line types; barcode
                // and qrcode hide it, and image and rectangle leave it as the holder had it.
                holder.setVisible(R.id.ll_template_detail_showcaption, true);
                holder.setVisible(R.id.ll_template_detail_caption_0, true);
                holder.setVisible(R.id.ll_template_detail_text_0, true);
                holder.setVisible(R.id.ll_template_detail_color, true);
                holder.setVisible(R.id.ll_template_detail_len_size, true);
                holder.setVisible(R.id.ll_template_detail_align_style, true);
                holder.setVisible(R.id.ll_template_detail_align, true);
                holder.setVisible(R.id.ll_template_detail_strikethru_underline, true);

                //隐藏小数位数，千分位，上下标
                holder.setVisible(R.id.ll_template_detail_color_thousands, false);
                holder.setVisible(R.id.ll_template_detail_superscript, false);
                holder.setVisible(R.id.ll_template_detail_thousands, false);

                break;
            // Barcode: a fixed type label replaces the caption. Only the default text and quick
            // edit stay editable, and the caption row and all color, size, alignment and
            // decoration groups are hidden.
            case "barcode"://条形码
                holder.setImageResource(R.id.iv_template_detail_caption, R.drawable.ic_dot_barcode);
                //类型
                holder.setText(R.id.tv_template_detail_type
                        , context.getString(R.string.item_title_barcode));
                holder.setText(R.id.tv_template_detail_text_cap
                        , context.getString(R.string.item_title_default_text));
                holder.setText(R.id.tv_template_detail_text, templateDetail.getText());

                //显示快速编辑
                holder.setVisible(R.id.ll_template_detail_quickedit_showcaption, true);
                // Here the caption toggle is hidden and the quick-edit toggle shown. Text, number
                // and multi-line rows show the caption toggle again.
                holder.setVisible(R.id.ll_template_detail_showcaption, false);
                // ll_template_detail_quickedit is set visible only in the barcode and qrcode
                // branches; no branch hides it.
                holder.setVisible(R.id.ll_template_detail_quickedit, true);
                holder.setVisible(R.id.ll_template_detail_caption_0, false);
                holder.setVisible(R.id.ll_template_detail_text_0, true);

                //隐藏颜色，尺寸，字体组布局
                holder.setVisible(R.id.ll_template_detail_color, false);

                // Superscript is also set false again a few lines below, which changes nothing.
                holder.setVisible(R.id.ll_template_detail_superscript, false);
                holder.setVisible(R.id.ll_template_detail_len_size, false);
                holder.setVisible(R.id.ll_template_detail_align_style, false);
                holder.setVisible(R.id.ll_template_detail_strikethru_underline, false);

                holder.setVisible(R.id.ll_template_detail_color_thousands, false);
                holder.setVisible(R.id.ll_template_detail_superscript, false);
                holder.setVisible(R.id.ll_template_detail_thousands, false);
                break;
            // Number: same layout as plain text, with the three number-only groups for decimal
            // digits, thousands and superscript also shown.
            case "numberDecimal"://数字
                holder.setImageResource(R.id.iv_template_detail_caption, R.drawable.ic_dot_text);
                holder.setText(R.id.tv_template_detail_type, templateDetail.getCaption());

                holder.setText(R.id.tv_template_detail_text_cap
                        , context.getString(R.string.item_title_default_text));
                holder.setText(R.id.tv_template_detail_text, templateDetail.getText());

                //显示快速编辑，尺寸，字体组，
                holder.setVisible(R.id.ll_template_detail_quickedit_showcaption, true);
                holder.setVisible(R.id.ll_template_detail_showcaption, true);
                holder.setVisible(R.id.ll_template_detail_caption_0, true);
                holder.setVisible(R.id.ll_template_detail_text_0, true);
                holder.setVisible(R.id.ll_template_detail_color, true);

                holder.setVisible(R.id.ll_template_detail_len_size, true);
                holder.setVisible(R.id.ll_template_detail_align_style, true);
                holder.setVisible(R.id.ll_template_detail_align, true);
                holder.setVisible(R.id.ll_template_detail_strikethru_underline, true);

                // These three groups are shown only for numberDecimal. Every other listed type
                // sets them false, so on a reused holder they never stay visible from an earlier
                // number row.
                holder.setVisible(R.id.ll_template_detail_color_thousands, true);
                holder.setVisible(R.id.ll_template_detail_superscript, true);
                holder.setVisible(R.id.ll_template_detail_thousands, true);

                break;
            // Image: the default-value slot shows the attached media's name instead of text, and
            // quick edit, caption, color, size and formatting groups are hidden.
            case "image"://图片
                holder.setImageResource(R.id.iv_template_detail_caption, R.drawable.ic_dot_image);
                //类型
                holder.setText(R.id.tv_template_detail_type
                        , context.getString(R.string.item_title_picture));
                holder.setText(R.id.tv_template_detail_text_cap
                        , context.getString(R.string.item_title_default_picture));

                //设置默认值
                Media bean = templateDetail.getMedia();
                // With no media the text is set to "" rather than skipped, so a recycled row does
                // not keep the previous element's value.
                if (bean != null)
                    holder.setText(R.id.tv_template_detail_text, bean.getName());
                else
                    holder.setText(R.id.tv_template_detail_text, "");

                //隐藏快速编辑，显示默认值布局
                holder.setVisible(R.id.ll_template_detail_quickedit_showcaption, false);
                holder.setVisible(R.id.ll_template_detail_caption_0, false);
                holder.setVisible(R.id.ll_template_detail_text_0, true);
                holder.setVisible(R.id.ll_template_detail_color, false);
                holder.setVisible(R.id.ll_template_detail_superscript, false);

                //尺寸，字体组布局隐藏
                holder.setVisible(R.id.ll_template_detail_len_size, false);
                holder.setVisible(R.id.ll_template_detail_align_style, false);
                holder.setVisible(R.id.ll_template_detail_strikethru_underline, false);

                holder.setVisible(R.id.ll_template_detail_color_thousands, false);
                holder.setVisible(R.id.ll_template_detail_superscript, false);
                holder.setVisible(R.id.ll_template_detail_thousands, false);
                break;
            // QR code: like barcode (caption row hidden, quick edit shown), except that the color
            // group stays visible.
            case "qrcode"://二维码
                holder.setImageResource(R.id.iv_template_detail_caption, R.drawable.ic_dot_qrcode);
                //类型
                holder.setText(R.id.tv_template_detail_type
                        , context.getString(R.string.item_title_qrcode));
                holder.setText(R.id.tv_template_detail_text_cap
                        , context.getString(R.string.item_title_default_text));
                //设置默认值
                holder.setText(R.id.tv_template_detail_text, templateDetail.getText());

                //编辑布局，快速编辑显示
                holder.setVisible(R.id.ll_template_detail_quickedit_showcaption, true);
                holder.setVisible(R.id.ll_template_detail_showcaption, false);
                holder.setVisible(R.id.ll_template_detail_quickedit, true);
                holder.setVisible(R.id.ll_template_detail_caption_0, false);
                holder.setVisible(R.id.ll_template_detail_text_0, true);
                holder.setVisible(R.id.ll_template_detail_color, true);
                holder.setVisible(R.id.ll_template_detail_superscript, false);

                //尺寸，字体组布局隐藏
                holder.setVisible(R.id.ll_template_detail_len_size, false);
                holder.setVisible(R.id.ll_template_detail_align_style, false);
                holder.setVisible(R.id.ll_template_detail_strikethru_underline, false);

                holder.setVisible(R.id.ll_template_detail_color_thousands, false);
                holder.setVisible(R.id.ll_template_detail_superscript, false);
                holder.setVisible(R.id.ll_template_detail_thousands, false);
                break;
            // Multi-line text: same visibility and values as the "text" branch.
            case "textMultiLine":
                //设置头标题
                holder.setImageResource(R.id.iv_template_detail_caption, R.drawable.ic_dot_text);
                //类型
                holder.setText(R.id.tv_template_detail_type, templateDetail.getCaption());
                holder.setText(R.id.tv_template_detail_text_cap
                        , context.getString(R.string.item_title_default_text));

                //设置默认值
                holder.setText(R.id.tv_template_detail_text, templateDetail.getText());

                //显示快速编辑，编辑布局显示
                holder.setVisible(R.id.ll_template_detail_quickedit_showcaption, true);
                holder.setVisible(R.id.ll_template_detail_showcaption, true);
                holder.setVisible(R.id.ll_template_detail_caption_0, true);
                holder.setVisible(R.id.ll_template_detail_text_0, true);
                holder.setVisible(R.id.ll_template_detail_color, true);
                holder.setVisible(R.id.ll_template_detail_len_size, true);
                holder.setVisible(R.id.ll_template_detail_align_style, true);
                holder.setVisible(R.id.ll_template_detail_align, true);
                holder.setVisible(R.id.ll_template_detail_strikethru_underline, true);

                //隐藏小数位数，千分位，上下标
                holder.setVisible(R.id.ll_template_detail_color_thousands, false);
                holder.setVisible(R.id.ll_template_detail_superscript, false);
                holder.setVisible(R.id.ll_template_detail_thousands, false);
                break;
            // Rectangle: no default value, so the text row is hidden along with quick edit and
            // caption. Only color and style remain editable.
            case "rectangle"://矩形
                holder.setImageResource(R.id.iv_template_detail_caption, R.drawable.ic_dot_rectangle);
                holder.setText(R.id.tv_template_detail_type
                        , context.getString(R.string.item_title_rectangle));
                holder.setText(R.id.tv_template_detail_text_cap
                        , context.getString(R.string.item_title_default_text));
                holder.setText(R.id.tv_template_detail_text, templateDetail.getText());

                //隐藏快速编辑，只显示编辑
                holder.setVisible(R.id.ll_template_detail_quickedit_showcaption, false);
                holder.setVisible(R.id.ll_template_detail_caption_0, false);
                holder.setVisible(R.id.ll_template_detail_text_0, false);
                holder.setVisible(R.id.ll_template_detail_color, true);
                holder.setVisible(R.id.ll_template_detail_superscript, false);

                //隐藏尺寸和对齐，只显示风格
                holder.setVisible(R.id.ll_template_detail_len_size, false);
                holder.setVisible(R.id.ll_template_detail_align_style, true);
                // Rectangle hides the alignment sub-row; text, number and multi-line rows show it
                // again. Other types switch the whole ll_template_detail_align_style group.
                holder.setVisible(R.id.ll_template_detail_align, false);
                // ll_template_detail_style is set visible only in this branch; no other branch
                // sets it.
                holder.setVisible(R.id.ll_template_detail_style, true);

                holder.setVisible(R.id.ll_template_detail_strikethru_underline, false);

                holder.setVisible(R.id.ll_template_detail_color_thousands, false);
                holder.setVisible(R.id.ll_template_detail_superscript, false);
                holder.setVisible(R.id.ll_template_detail_thousands, false);
                break;
            default:
                break;
        }
        //是否启用
        holder.setChecked(R.id.sw_temlate_detail_isuse, templateDetail.isIsuse());
        //快速编辑
        holder.setChecked(R.id.cb_template_quickedit, templateDetail.isQuickedit());
        //标题
        holder.setText(R.id.tv_template_detail_caption, templateDetail.getCaption());
        //标签头
        holder.setChecked(R.id.cb_template_caption_isshow, templateDetail.isShowcaption());
        //字号
        holder.setText(R.id.tv_template_detail_size, "" + templateDetail.getSize());
        //字符长度
        holder.setText(R.id.tv_template_detail_length, "" + templateDetail.getLength());

        //字体颜色
        holder.setColor(R.id.cpv_template_detail_color, templateDetail.getColor());
        //删除线
        holder.setChecked(R.id.cb_template_detail_strikethrough, templateDetail.isStrikethrough());
        //下划线
        holder.setChecked(R.id.cb_template_detail_underline, templateDetail.isUnderline());
        //上下标
        holder.setChecked(R.id.cb_template_detail_superscript
                , templateDetail.isSuperscript_decimal());
        //千分位
        holder.setChecked(R.id.cb_template_detail_thousands
                , templateDetail.isThousands());
        //对齐方式：资源不足时固定 “Left”，“Center”，“Right”
        Resources res = context.getResources();
        // Alignment label: R.array.align is used when it has more than two entries and the index
        // is non-negative. Otherwise the switch maps 0, 1 and 2 to fixed English names, and any
        // other value keeps "Left".
        String[] tempStrings = res.getStringArray(R.array.align);
        String align = "Left";
        // Example: align 1 with a three-entry array gives tempStrings[1]. With a two-entry array
        // it gives "Center". Align -1 with any array gives "Left".
        if (tempStrings.length > 2 && templateDetail.getAlign() > -1) {
            align = tempStrings[templateDetail.getAlign()];
        } else {
            switch (templateDetail.getAlign()) {
                case 0:
                    align = "Left";
                    break;
                case 1:
                    align = "Center";
                    break;
                case 2:
                    align = "Right";
                    break;
            }
        }
        holder.setText(R.id.tv_template_detail_align, align);

        //字体风格
        String style = "RoundRect";
        // The style label comes from a different array per type family. Text-like types and
        // rectangles have their own arrays, and other types show an empty label.
        switch (templateDetail.getType()) {//数字，文本
            case "numberDecimal":
            case "text":
            case "textMultiLine":
                tempStrings = res.getStringArray(R.array.style_text);
                // Text-like styles: array entries are used when there are more than three and the
                // index is non-negative. Example: style 3 with four entries gives tempStrings[3];
                // with fewer entries it gives "Bold Italic"; style -1 gives "Normal".
                if (tempStrings.length > 3 && templateDetail.getStyle() > -1) {
                    style = tempStrings[templateDetail.getStyle()];
                } else {
                    switch (templateDetail.getStyle()) {
                        case 0:
                            style = "Normal";
                            break;
                        case 1:
                            style = "Bold";
                            break;
                        case 2:
                            style = "Italic";
                            break;
                        case 3:
                            style = "Bold Italic";
                            break;
                        default:
                            style = "Normal";
                            break;
                    }
                }
                break;
            case "rectangle"://矩形
                // Rectangle styles: the array is used when it has more than one entry. In the
                // fallback, style 0 gives "Rect" and any other value keeps the initial
                // "RoundRect".
                tempStrings = res.getStringArray(R.array.style_rectangle);
                if (tempStrings.length > 1 && templateDetail.getStyle() > -1) {
                    style = tempStrings[templateDetail.getStyle()];
                } else {
                    switch (templateDetail.getStyle()) {
                        case 0:
                            style = "Rect";
                            break;
                    }
                }
                break;
            default:
                // Barcode, image, qrcode and unlisted types get an empty style label.
                style = "";
                break;
        }
        // Written for every type, including those whose style group is hidden, so a reused row
        // never shows the previous element's style.
        holder.setText(R.id.tv_template_detail_style, style);
        //宽
        holder.setText(R.id.tv_template_detail_w, "" + templateDetail.getW());
        //高
        holder.setText(R.id.tv_template_detail_h, "" + templateDetail.getH());
        //x
        holder.setText(R.id.tv_template_detail_x, "" + templateDetail.getX());
        //y
        holder.setText(R.id.tv_template_detail_y, "" + templateDetail.getY());

        //是否启用
        holder.getCompoundButton(R.id.sw_temlate_detail_isuse)
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Each toggle is re-registered on every bind so it reports for the element
                        // now in this holder. The position is read when the event fires, so it
                        // follows inserts and removals made after binding; RecyclerView reports
                        // NO_POSITION (-1) when the holder's position is not known.
                        if (isUseListener != null) {
                            int position = holder.getAdapterPosition();
                            isUseListener.onCheckedChanged(buttonView, isChecked, position);
                        }
                    }
                });
        //快速编辑
        holder.getCompoundButton(R.id.cb_template_quickedit)
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Quick edit reports through isUseListener as well; only buttonView
                        // distinguishes it from the enable switch.
                        if (isUseListener != null) {
                            int position = holder.getAdapterPosition();
                            isUseListener.onCheckedChanged(buttonView, isChecked, position);
                        }
                    }
                });
        //标签头
        holder.getCompoundButton(R.id.cb_template_caption_isshow)
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Caption visibility also goes through isUseListener.
                        if (isUseListener != null) {
                            int position = holder.getAdapterPosition();
                            isUseListener.onCheckedChanged(buttonView, isChecked, position);
                        }
                    }
                });
        //删除线
        holder.getCompoundButton(R.id.cb_template_detail_strikethrough)
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Strikethrough goes through the same callback; buttonView identifies it.
                        if (isUseListener != null) {
                            int position = holder.getAdapterPosition();
                            isUseListener.onCheckedChanged(buttonView, isChecked, position);
                        }
                    }
                });
        //下划线
        holder.getCompoundButton(R.id.cb_template_detail_underline)
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Underline goes through the same callback.
                        if (isUseListener != null) {
                            int position = holder.getAdapterPosition();
                            isUseListener.onCheckedChanged(buttonView, isChecked, position);
                        }
                    }
                });
        //上下标
        holder.getCompoundButton(R.id.cb_template_detail_superscript)
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Superscript goes through the same callback, even though only number rows
                        // show this checkbox.
                        if (isUseListener != null) {
                            int position = holder.getAdapterPosition();
                            isUseListener.onCheckedChanged(buttonView, isChecked, position);
                        }
                    }
                });
        //千分位
        holder.getCompoundButton(R.id.cb_template_detail_thousands)
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Thousands goes through the same callback; it is visible only for number
                        // rows.
                        if (isUseListener != null) {
                            int position = holder.getAdapterPosition();
                            isUseListener.onCheckedChanged(buttonView, isChecked, position);
                        }
                    }
                });
        //文字颜色
        holder.getColorPanelView(R.id.cpv_template_detail_color)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (colorPanelListener != null) {
                            // Unlike the other listeners, the position here comes from
                            // RecyclerAdapter's getHolderPosition. The cast holds because the
                            // listener sits on the view returned by getColorPanelView for
                            // cpv_template_detail_color.
                            int position = getHolderPosition(holder);
                            colorPanelListener.onColorPanelViewClick((ColorPanelView) v, position);
                        }
                    }
                });


        // All ten edit-group listeners share one callback. The tapped view v identifies the field,
        // and the type comes from the element captured at this bind, which matches the row because
        // the listener is replaced on each bind.
        holder.getView(R.id.ll_template_detail_align)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editClickListener != null) {
                            int position = holder.getAdapterPosition();
                            editClickListener.onEditClick(v, templateDetail.getType(), position);
                        }
                    }
                });
        // The style group is handled like alignment; the callback can use the type to choose
        // between the text and rectangle style lists.
        holder.getView(R.id.ll_template_detail_style)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editClickListener != null) {
                            int position = holder.getAdapterPosition();
                            editClickListener.onEditClick(v, templateDetail.getType(), position);
                        }
                    }
                });
        // Caption edit. For barcode and qrcode its row is hidden, so taps come from the other
        // types.
        holder.getView(R.id.ll_template_detail_caption)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editClickListener != null) {
                            int position = holder.getAdapterPosition();
                            editClickListener.onEditClick(v, templateDetail.getType(), position);
                        }
                    }
                });
        // Default-value edit. For image rows this slot holds the media name, so the type tells the
        // callback to pick media rather than text.
        holder.getView(R.id.ll_template_detail_text)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editClickListener != null) {
                            int position = holder.getAdapterPosition();
                            editClickListener.onEditClick(v, templateDetail.getType(), position);
                        }
                    }
                });
        // Font size edit, shown for text-like types only.
        holder.getView(R.id.ll_template_detail_size)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editClickListener != null) {
                            int position = holder.getAdapterPosition();
                            editClickListener.onEditClick(v, templateDetail.getType(), position);
                        }
                    }
                });
        // Character length edit, part of the same size group.
        holder.getView(R.id.ll_template_detail_length)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editClickListener != null) {
                            int position = holder.getAdapterPosition();
                            editClickListener.onEditClick(v, templateDetail.getType(), position);
                        }
                    }
                });

        // Width edit. The geometry groups w, h, x and y are set by no branch of the type switch,
        // so their visibility comes from the layout alone.
        holder.getView(R.id.ll_template_detail_w)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editClickListener != null) {
                            int position = holder.getAdapterPosition();
                            editClickListener.onEditClick(v, templateDetail.getType(), position);
                        }
                    }
                });
        // Height edit, same callback.
        holder.getView(R.id.ll_template_detail_h)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editClickListener != null) {
                            int position = holder.getAdapterPosition();
                            editClickListener.onEditClick(v, templateDetail.getType(), position);
                        }
                    }
                });
        // X position edit, same callback.
        holder.getView(R.id.ll_template_detail_x)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editClickListener != null) {
                            int position = holder.getAdapterPosition();
                            editClickListener.onEditClick(v, templateDetail.getType(), position);
                        }
                    }
                });
        // Y position edit, the last of the ten groups forwarded to editClickListener.
        holder.getView(R.id.ll_template_detail_y)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editClickListener != null) {
                            int position = holder.getAdapterPosition();
                            editClickListener.onEditClick(v, templateDetail.getType(), position);
                        }
                    }
                });

    }


}
