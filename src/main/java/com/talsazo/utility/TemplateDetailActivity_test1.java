/*
 * Lets the user create or edit a label template: a form for the template's own fields, a
 * RecyclerView of detail rows, and a tag preview where ten views (a picture, a barcode, a QR code
 * and seven texts) sit at each detail's x/y and can be dragged. onCreate reads the intent extras
 * and then runs initView, initRecyclerView, bindListeners and initData, in that order, because
 * initData fills the list and adapter that initRecyclerView creates. Every edit path (edit
 * dialogs, pickers, switches, drags, activity results) writes into template or details and then
 * calls refreshUi(true). refreshUi marks the data modified, lays out the preview views, renders
 * the preview bitmap and rebinds the rows. saveTemplate stores the template and its details with
 * LitePal, and deletion is offered only when no goods use the template's uuid.
 */
package com.talsazo.utility;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jrummyapps.android.colorpicker.ColorPanelView;
import com.jrummyapps.android.colorpicker.ColorPickerDialog;
import com.jrummyapps.android.colorpicker.ColorPickerDialogListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.talsazo.utility.adapter.RecyclerAdapter;
import com.talsazo.utility.adapter.TemplateDetailAdapter;
import com.talsazo.utility.base.BaseActivity;
import com.talsazo.utility.bean.Media;
import com.talsazo.utility.bean.Template;
import com.talsazo.utility.bean.TemplateDetail;
import com.talsazo.utility.dao.GoodsDao;
import com.talsazo.utility.dao.TemplateDao;
import com.talsazo.utility.dao.TemplateDetailDao;
import com.talsazo.utility.dialog.SingleEditDialog;
import com.talsazo.utility.ui.ZoomView;
import com.talsazo.utility.utils.BitmapUtils;
import com.talsazo.utility.utils.LogUtils;
import com.talsazo.utility.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * 创建模板，编辑模板明细
 */
public class TemplateDetailActivity_test1 extends BaseActivity implements View.OnClickListener {

    public RelativeLayout editLayout;
    /**
     * Tag preview area: layoutDetailViews sizes it from the style, and its position and size, read
     * once after the first layout, bound every drag.
     */
    public RelativeLayout tagView;
    /**
     * Scaled on both axes by the zoom buttons through zoomScale.
     */
    public ZoomView zoomView;
    /**
     * pictureImage, barcodeImage and qrcodeImage are dragged into details indices 0 to 2 and are
     * placed by layoutDetailViews for detail nos 1 to 3.
     */
    public ImageView pictureImage, barcodeImage, qrcodeImage, zoomOutButton, zoomInButton, previewButton;
    /**
     * Dragged into details indices 3 to 9 and placed for detail nos 4 to 10. A drag only reaches
     * the detail that layoutDetailViews reads back when the list is held in no order.
     */
    public TextView text1,text2,text3,text4,text5,text6,text7;

    public ScrollView detailScroll;
    public RecyclerView recyclerView;
    /**
     * Rows of the template info form. Each row opens its own editor through onClick.
     */
    public LinearLayout titleLayout, infoContent, detailContent, nameLayout, descLayout, backgroundColorLayout, backgroundImageLayout, goodNumLayout;
    public ImageView infoCtrl;
    public TextView titleText, nameText, descText, backgroundImageText, goodNumText;
    public FloatingActionButton scrollTopButton;
    public ImageView backButton, moreButton, previewImage;
    public TextView saveButton;
    /**
     * Mirrors template's background color. It is also the starting color of the background picker.
     */
    public ColorPanelView backgroundColorPanel;

    /**
     * Self reference used as the context for popups and toasts raised from the anonymous
     * listeners.
     */
    public TemplateDetailActivity_test1 activity;
    /**
     * Holds the most recent dialog from showEditDialog. dialogClickListener reads its type and
     * input field, so only the latest dialog's save is applied.
     */
    public SingleEditDialog editDialog;
    /**
     * Null until initData runs. loadDetails and refreshUi return early while it is null.
     */
    public Template template;
    /**
     * The same list instance is given to the adapter. loadDetails clears and refills it instead of
     * replacing it, so the adapter keeps seeing current data.
     */
    public List<TemplateDetail> details;
    public TemplateDetailAdapter adapter;
    /**
     * Comes from the "templateId" extra and is -1 when the extra is absent. It is only used in
     * edit mode.
     */
    public Long templateId;
    public boolean infoExpanded; // 标志模板信息的展开状态，true：展开，false:合拢
    public boolean isAdd; // 标志新增或编辑 true:新增，false:编辑
    public boolean isModified = false; // 数据修改标志，true:已经修改，false:没有修改
    /**
     * Set when a row field is tapped. It is read later by dialogClickListener and by the media
     * result, so both act on that row.
     */
    public int  selectedPosition; // 单选中的item位置
    /**
     * Row whose color panel opened the picker. colorPickerListener writes the chosen color there.
     */
    public int colorPosition; // 颜色选中的item位置
    /**
     * Assigned in onCreate from InitApplication.getContext(). It is used for strings, intents and
     * Glide.
     */
    public static Context appContext; // 全局上下文

    /**
     * Starts at 1, matching the scale set in initView, and moves in 0.5 steps per zoom click.
     */
    public float zoomScale=1f;//放大或缩小的值
    /**
     * One listener serves all ten draggable views. The touch listener points it at the current
     * view before each event.
     */
    public SimpleGestureListenerImpl gestureListener = new SimpleGestureListenerImpl();
    /**
     * Receives every touch event of the draggable views. Only onScroll is overridden, so a drag is
     * the only gesture acted on.
     */
    public final GestureDetector gestureDetector = new GestureDetector(appContext, gestureListener);
    /**
     * Offset accumulated over scroll events since the dragged view last moved, added to its
     * position at the next move.
     */
    public float offsetX, offsetY;
    /**
     * Bounds of tagView, captured once by the global layout listener and zero until then. onScroll
     * keeps dragged views inside them.
     */
    public float viewX, viewY, viewWidth, viewHeight;
    /**
     * Counts onScroll calls across drags. It is never reset, so a move happens on each call whose
     * count is a multiple of 5.
     */
    public int scrollCount = 0;

    /**
     * Routes the touched view's events to the gesture detector.
     */
    public View.OnTouchListener imageTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Must come before onTouchEvent, because onScroll moves whatever view is stored here.
            gestureListener.setTouchedView(v);
            gestureDetector.onTouchEvent(event);
            LogUtils.logWithTag("4444", "55555");
            // Consuming every event, including the first down, keeps the whole gesture stream
            // flowing to this view so the detector can see the moves that follow.
            return true;
        }
    };


    /**
     * Returns false, so a long click is left unconsumed.
     */
    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {

            return false;
        }
    };

    /**
     * Limits value to [min, max] by testing min first, then max. Example: clamp(-10, 30, 45)
     * returns 30, and clamp(-10, 30, -20) returns -10.
     */
    public final float clamp(float min, float max, float value) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Inner class, so it updates the activity's offsets, details and preview directly.
     */
    public class SimpleGestureListenerImpl extends GestureDetector.SimpleOnGestureListener {

        public View touchedView;

        /**
         * Private, so instances come only from the activity's own field.
         */
        private SimpleGestureListenerImpl() {
        }

        public void setTouchedView(View v) {
            touchedView = v;
        }

        /**
         * Turns finger movement into a clamped offset that keeps the dragged view inside tagView,
         * and stores the new position in the matching detail.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            LogUtils.logWithTag("4444", "66666");

            // Counted before the offsets so that every event adds to the pending offset, including
            // events that do not move the view.
            scrollCount++;
            // distanceX is the last position minus the current one, so subtracting it adds the
            // finger's movement: a 12 px move to the right gives distanceX = -12 and offsetX +=
            // 12.
            offsetX -= distanceX;
            offsetY -= distanceY;
            // Lower bound: moves the view's left edge onto tagView's left edge. Upper bound: moves
            // its right edge onto tagView's right edge. Example: viewX 0, viewWidth 300, view at x
            // 250 and 40 wide gives [-250, 10], so a 25 px drag to the right is cut to 10 and the
            // view ends at 260.
            offsetX = clamp(viewX - touchedView.getX(), viewX + viewWidth - (touchedView.getX() + touchedView.getWidth()), offsetX);
            offsetY = clamp(viewY - touchedView.getY(), viewY + viewHeight - (touchedView.getY() + touchedView.getHeight()), offsetY);
            // 每滚动5次才移动
            if (scrollCount % 5 == 0) {
                // The pending offset, gathered over the last five calls and clamped each time, is
                // applied in a single step.
                touchedView.setX(touchedView.getX() + offsetX);
                touchedView.setY(touchedView.getY() + offsetY);
                // Maps the view id to a fixed list index and stores the position truncated to int.
                // A view not listed moves, but no detail is updated.
                switch (touchedView.getId()) {
                    case R.id.iv_picture:
                        details.get(0).setX((int)touchedView.getX());
                        details.get(0).setY((int)touchedView.getY());
                        break;
                    case R.id.iv_barcode:
                        details.get(1).setX((int)touchedView.getX());
                        details.get(1).setY((int)touchedView.getY());
                        break;
                    case R.id.iv_qrcode:
                        details.get(2).setX((int)touchedView.getX());
                        details.get(2).setY((int)touchedView.getY());
                        break;
                    case R.id.tv_text_1:
                        details.get(3).setX((int)touchedView.getX());
                        details.get(3).setY((int)touchedView.getY());
                        break;
                    case R.id.tv_text_2:
                        details.get(4).setX((int)touchedView.getX());
                        details.get(4).setY((int)touchedView.getY());
                        break;
                    case R.id.tv_text_3:
                        details.get(5).setX((int)touchedView.getX());
                        details.get(5).setY((int)touchedView.getY());
                        break;
                    case R.id.tv_text_4:
                        details.get(6).setX((int)touchedView.getX());
                        details.get(6).setY((int)touchedView.getY());
                        break;
                    case R.id.tv_text_5:
                        details.get(7).setX((int)touchedView.getX());
                        details.get(7).setY((int)touchedView.getY());
                        break;
                    case R.id.tv_text_6:
                        details.get(8).setX((int)touchedView.getX());
                        details.get(8).setY((int)touchedView.getY());
                        break;
                    case R.id.tv_text_7:
                        details.get(9).setX((int)touchedView.getX());
                        details.get(9).setY((int)touchedView.getY());
                        break;
                }
                // Cleared once applied. Without this, the next move would add the same distance
                // again.
                offsetX = 0;
                offsetY = 0;
                // Marks the data modified and re-lays out from details, which puts the view back
                // at the stored int position.
                refreshUi(true);
            }
            return true;
        }
    }

    /**
     * Stores the row position and opens the editor for the tapped field of that row. The value is
     * written back later by dialogClickListener, or by onActivityResult for images.
     */
    public RecyclerAdapter.OnEditClickListener editClickListener  = new RecyclerAdapter.OnEditClickListener() {
        @Override
        public void onEditClick(View v, Object type, int position) {
            selectedPosition = position;
            // The type is compared only as a string, so it must not be null.
            String tmpType = type.toString();
            switch (v.getId()) {
                case R.id.ll_template_detail_text:
                    // Any type not matched below keeps plain text input.
                    int inputType = InputType.TYPE_CLASS_TEXT;
                    // Image rows pick a media item instead of typing. The 0x3003 result stores the
                    // chosen id as the row's text.
                    if (tmpType.equals("image")) {
                        Intent intent = new Intent(appContext, MediasActivity.class);
                        intent.putExtra("flag", 2);
                        startActivityForResult(intent, 0x3003);
                    }
                    else {
                        switch (tmpType) {
                            case "text":
                                inputType = InputType.TYPE_CLASS_TEXT;
                                break;
                            case "numberDecimal":
                                inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_CLASS_NUMBER;
                                break;
                            case "textMultiLine":
                                inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE|InputType.TYPE_CLASS_TEXT;
                                break;
                        }
                        // The row's length is passed as the dialog's length argument, with the
                        // current text as the starting value.
                        showEditDialog(v.getId(), inputType, details.get(position).getLength(),
                                appContext.getString(R.string.item_title_default_text),
                                details.get(position).getText());
                    }
                    break;
                case R.id.ll_template_detail_length:
                    // Numeric fields also pass the row's length as the length argument. Each shows
                    // the current value as a string under a number keyboard.
                    showEditDialog(v.getId(), InputType.TYPE_CLASS_NUMBER,
                            details.get(position).getLength(),
                            appContext.getString(R.string.item_title_length),
                            String.valueOf(details.get(position).getLength()));
                    break;
                case R.id.ll_template_detail_h:
                    showEditDialog(v.getId(), InputType.TYPE_CLASS_NUMBER,
                            details.get(position).getLength(),
                            appContext.getString(R.string.item_title_height),
                            String.valueOf(details.get(position).getH()));
                    break;
                case R.id.ll_template_detail_size:
                    showEditDialog(v.getId(), InputType.TYPE_CLASS_NUMBER,
                            details.get(position).getLength(),
                            appContext.getString(R.string.item_title_font_size),
                            String.valueOf(details.get(position).getSize()));
                    break;
                case R.id.ll_template_detail_w:
                    showEditDialog(v.getId(), InputType.TYPE_CLASS_NUMBER,
                            details.get(position).getLength(),
                            appContext.getString(R.string.item_title_width),
                            String.valueOf(details.get(position).getW()));
                    break;
                case R.id.ll_template_detail_x:
                    showEditDialog(v.getId(), InputType.TYPE_CLASS_NUMBER,
                            details.get(position).getLength(),
                            appContext.getString(R.string.item_title_abscissa),
                            String.valueOf(details.get(position).getX()));
                    break;
                case R.id.ll_template_detail_y:
                    showEditDialog(v.getId(), InputType.TYPE_CLASS_NUMBER,
                            details.get(position).getLength(),
                            appContext.getString(R.string.item_title_ordinate),
                            String.valueOf(details.get(position).getY()));
                    break;
                case R.id.ll_template_detail_caption:
                    // The caption uses a fixed length argument of 20 instead of the row's length.
                    showEditDialog(v.getId(), InputType.TYPE_CLASS_TEXT, 20,
                            appContext.getString(R.string.item_title_caption),
                            details.get(position).getCaption());
                    break;
                case R.id.ll_template_detail_align:
                    // The chosen index, not the text, is stored as the alignment, so the order of
                    // the align array defines the stored codes.
                    final String[] items = getResources().getStringArray(R.array.align);
                    new XPopup.Builder(activity).asCenterList(appContext.getString(R.string.dialog_title_text_algnment), items, new OnSelectListener() {
                        @Override
                        public void onSelect(int index, String text) {
                            details.get(position).setAlign(index);
                            // Applied at once, since no edit dialog is involved.
                            refreshUi(true);
                        }
                    }).show();
                    break;
            }
        }
    };

    /**
     * Copies a row's switch or checkbox state into the detail at that position.
     */
    public RecyclerAdapter.OnCompoundBtnCheckedChangeListener checkedChangeListener = new RecyclerAdapter.OnCompoundBtnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position) {
            // wasChecked keeps the previous value so refreshUi runs only on a real change. refreshUi
            // calls notifyDataSetChanged, and a rebind that reports the same state then does not
            // start another refresh. For an id not listed, wasChecked stays false, so only a check
            // (true) refreshes.
            boolean wasChecked = false;
            switch (buttonView.getId()) {
                case R.id.sw_temlate_detail_isuse:
                    wasChecked = details.get(position).isIsuse();
                    details.get(position).setIsuse(isChecked);
                    break;
                case R.id.cb_template_detail_bold:
                    wasChecked = details.get(position).isBold();
                    details.get(position).setBold(isChecked);
                    break;
                case R.id.cb_template_caption_isshow:
                    wasChecked = details.get(position).isShowcaption();
                    details.get(position).setShowcaption(isChecked);
                    break;
                case R.id.cb_template_quickedit:
                    wasChecked = details.get(position).isQuickedit();
                    details.get(position).setQuickedit(isChecked);
                    break;
            }
            if (wasChecked != isChecked) {
                refreshUi(true);
            }
        }
    };

    /**
     * Remembers the row and opens a color picker seeded with the panel's color. The dialog id
     * cpv_template_detail_color makes colorPickerListener route the result to that row.
     */
    public RecyclerAdapter.OnColorPanelViewClickListener colorPanelClickListener = new RecyclerAdapter.OnColorPanelViewClickListener() {
        @Override
        public void onColorPanelViewClick(ColorPanelView v, int position) {
            int color = v.getColor();
            colorPosition = position;
            ColorPickerDialog dialog = ColorPickerDialog.newBuilder()
                    .setColor(color).setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                    .setShowAlphaSlider(true)
                    .setDialogId(R.id.cpv_template_detail_color)
                    .setAllowPresets(false)
                    .create();
            dialog.setColorPickerDialogListener(colorPickerListener);
            dialog.show(getFragmentManager(), "color-picker-dialog");
        }
    };

    /**
     * Handles both buttons of the single edit dialog. The value goes to template or to details at
     * selectedPosition, depending on the view id the dialog was created with.
     */
    public View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_dialog_single_cancel:
                    editDialog.dismiss();
                    break;
                case R.id.btn_dialog_single_save:
                    // getType returns the view id that showEditDialog passed in, so it selects
                    // which field is written.
                    int viewId = editDialog.getType();
                    String txt = editDialog.inputField.getText().toString().trim();
                    // Input that is empty after trimming returns with the dialog still open and
                    // nothing changed.
                    if (txt.isEmpty()) {
                        return;
                    }
                    switch (viewId) {
                        case R.id.ll_template_name: // 模板名称
                            template.setName(txt);
                            break;
                        case R.id.ll_template_desc: // 备注信息
                            template.setDesc(txt);
                            break;
                        case R.id.ll_template_detail_caption:// 标题
                            details.get(selectedPosition).setCaption(txt);
                            break;
                        case R.id.ll_template_detail_text:// 初始文本
                            details.get(selectedPosition).setText(txt);
                            break;
                        case R.id.ll_template_detail_h:// 高度
                            // Numeric fields are parsed with Integer.valueOf. The number input
                            // type given in editClickListener limits what can be typed.
                            details.get(selectedPosition).setH(Integer.valueOf(txt));
                            break;
                        case R.id.ll_template_detail_size:// 字体大小
                            details.get(selectedPosition).setSize(Integer.valueOf(txt));
                            break;
                        case R.id.ll_template_detail_w:// 宽度
                            details.get(selectedPosition).setW(Integer.valueOf(txt));
                            break;
                        case R.id.ll_template_detail_x:// X
                            details.get(selectedPosition).setX(Integer.valueOf(txt));
                            break;
                        case R.id.ll_template_detail_y:// Y
                            details.get(selectedPosition).setY(Integer.valueOf(txt));
                            break;
                    }
                    // For a view id with no case, the dialog still closes and the data is still
                    // marked modified.
                    editDialog.dismiss();
                    refreshUi(true);
                    break;
            }
        }
    };

    /**
     * Shared by the background picker and the row pickers. The dialog id set on each builder picks
     * the target.
     */
    public ColorPickerDialogListener colorPickerListener = new ColorPickerDialogListener () {
        @Override
        public void onDialogDismissed(int dialogId) {
        }

        @Override
        public void onColorSelected(int dialogId, int color) {
            switch (dialogId) {
                case R.id.cpv_template_background_color:
                    backgroundColorPanel.setColor(color);
                    // The panel and the template are both updated, so the panel seeds the next
                    // background picker with this color.
                    template.setBackground_color(color);
                    break;
                case R.id.cpv_template_detail_color:
                    details.get(colorPosition).setColor(color);
                    adapter.notifyDataSetChanged();
                    break;
            }
            // Runs for any dialog id, so every color choice marks the data modified.
            refreshUi(true);
        }
    };


    /**
     * Shows the back-to-top button after 50 px of scroll and hides it near the bottom. Example:
     * content 2000 tall, view 800 tall, scrollY 1190 gives 810 ≤ 820, so it is hidden.
     */
    public View.OnTouchListener scrollTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE: // 滚动
                    int y = detailScroll.getScrollY();
                    int visibleHeight = detailScroll.getHeight();
                    if (y > 50) { // 滚动超过50显示回到顶部按钮
                        scrollTopButton.setVisibility(View.VISIBLE);
                    } else {
                        scrollTopButton.setVisibility(View.INVISIBLE);
                    }
                    // 到了底部隐藏按钮
                    int scrollViewMeasuredHeight = detailScroll.getChildAt(0).getMeasuredHeight();
                    if ((scrollViewMeasuredHeight - y) <= (visibleHeight + 20)) {
                        scrollTopButton.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
            // Returning false leaves the event to the ScrollView, so scrolling itself still works.
            return false;
        }
    };

    /**
     * Refills details in place. Add mode queries by template uuid; edit mode takes the template's
     * own detail list.
     */
    private void loadDetails(String uuid) {
        if (template == null) {
            return;
        }
        // Cleared first so a reload never appends to the old rows.
        details.clear();

        if (isAdd) {
            List<TemplateDetail> tmpDetails = TemplateDetailDao.findByTemplateUuid(uuid);
            for (int i = 0; i < tmpDetails.size(); i++) {
                details.add(tmpDetails.get(i));
            }
        }
        else {
            List<TemplateDetail> tmpDetails = template.getTemplateDetails();
            for (int i = 0; i < tmpDetails.size(); i++) {
                details.add(tmpDetails.get(i));
            }
        }
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // Created here, so loadDetails and refreshUi in initData depend on this running first.
        details = new ArrayList<>();
        adapter = new TemplateDetailAdapter(appContext, details);
        adapter.setIsUseOnCheckedChangeListener(checkedChangeListener);
        adapter.setOnColorPanelClickListener(colorPanelClickListener);
        adapter.setOnEditClickListener(editClickListener);
        // 创建默认的线性LayoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        // 设置ItemAnimator
        recyclerView.getItemAnimator().setAddDuration(300);
        recyclerView.getItemAnimator().setRemoveDuration(300);
        // 设置Adapter
        recyclerView.setAdapter(adapter);

    }

    /**
     * 注册事件
     */
    private void bindListeners() {
        // Form rows and title bar buttons go to the activity's onClick, which switches on the view
        // id.
        titleLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        descLayout.setOnClickListener(this);
        backgroundColorLayout.setOnClickListener(this);
        backgroundImageLayout.setOnClickListener(this);
        goodNumLayout.setOnClickListener(this);
        // Toggles the back-to-top button while the form scrolls.
        detailScroll.setOnTouchListener(scrollTouchListener);
        // 回到顶部按钮的事件
        scrollTopButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // All ten preview views share one touch listener and one gesture detector.
        pictureImage.setOnTouchListener(imageTouchListener);
        barcodeImage.setOnTouchListener(imageTouchListener);
        qrcodeImage.setOnTouchListener(imageTouchListener);
        text1.setOnTouchListener(imageTouchListener);
        text2.setOnTouchListener(imageTouchListener);
        text3.setOnTouchListener(imageTouchListener);
        text4.setOnTouchListener(imageTouchListener);
        text5.setOnTouchListener(imageTouchListener);
        text6.setOnTouchListener(imageTouchListener);
        text7.setOnTouchListener(imageTouchListener);

        // Runs after the first layout pass, once tagView has a real position and size. It fills
        // the bounds that onScroll clamps against.
        tagView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Remove the listener to prevent being called multiple times
                tagView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                viewX = tagView.getX(); // Get the x coordinate
                viewY = tagView.getY(); // Get the y coordinate
                viewWidth = tagView.getWidth(); // Get the width
                viewHeight = tagView.getHeight(); // Get the height

                // Caps every text at the tag width, so long text wraps instead of running past the
                // tag.
                text1.setMaxWidth((int)viewWidth);
                text2.setMaxWidth((int)viewWidth);
                text3.setMaxWidth((int)viewWidth);
                text4.setMaxWidth((int)viewWidth);
                text5.setMaxWidth((int)viewWidth);
                text6.setMaxWidth((int)viewWidth);
                text7.setMaxWidth((int)viewWidth);

            }
        });

        // Each click adds 0.5 to the shared scale and applies it to both axes, so 1 becomes 1.5.
        zoomInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zoomScale = zoomScale + 0.5f;
                //设置缩放倍数
                zoomView.setScaleX(zoomScale);
                zoomView.setScaleY(zoomScale);
            }
        });
        zoomOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click subtracts 0.5 from the same scale, so 1.5 goes back to 1.
                zoomScale=zoomScale-0.5f;
                //设置缩放倍数
                zoomView.setScaleX(zoomScale);
                zoomView.setScaleY(zoomScale);
            }
        });

    }


    /**
     * 初始化数据
     */
    private void initData() {
        // A new template starts with a white background and goodsnum 1. Edit mode loads the stored
        // template by templateId.
        if (isAdd) {
            template = new Template();
            template.setBackground_color(Color.WHITE);
            template.setGoodsnum(1);
        }
        else {
            template = TemplateDao.findById(templateId);
        }

        // refreshUi(false) shows freshly loaded data as unmodified: the save button is hidden and
        // exit asks nothing.
        loadDetails(template.getTemplate_uuid());
        refreshUi(false);
    }

    /**
     * 初始化View
     */
    private void initView() {

        editLayout = findViewById(R.id.rl_view_edit);
        tagView = findViewById(R.id.ll_tag_view);
        zoomView = findViewById(R.id.writeText_img_rl);
        // Resets the preview to scale 1, in step with zoomScale's starting value.
        zoomView.setScaleX(1);
        zoomView.setScaleY(1);
        pictureImage = findViewById(R.id.iv_picture);
        barcodeImage = findViewById(R.id.iv_barcode);
        qrcodeImage = findViewById(R.id.iv_qrcode);
        zoomOutButton = findViewById(R.id.iv_zoom_out);
        zoomInButton = findViewById(R.id.iv_zoom_in);
        previewButton = findViewById(R.id.iv_preview);

        text1 = findViewById(R.id.tv_text_1);
        text2 = findViewById(R.id.tv_text_2);
        text3 = findViewById(R.id.tv_text_3);
        text4 = findViewById(R.id.tv_text_4);
        text5 = findViewById(R.id.tv_text_5);
        text6 = findViewById(R.id.tv_text_6);
        text7 = findViewById(R.id.tv_text_7);

        detailScroll = findViewById(R.id.sv_template_detail);
        recyclerView = findViewById(R.id.rv_template_detail);
        titleLayout = findViewById(R.id.ll_template_info_title);
        infoContent = findViewById(R.id.ll_template_info_content);
        infoCtrl = findViewById(R.id.iv_template_info_ctrl);
        detailContent = findViewById(R.id.ll_template_detail_conent);
        nameLayout = findViewById(R.id.ll_template_name);
        descLayout = findViewById(R.id.ll_template_desc);
        backgroundColorLayout = findViewById(R.id.ll_template_background_color);
        backgroundImageLayout = findViewById(R.id.ll_template_background_image);
        goodNumLayout = findViewById(R.id.ll_template_good_num);
        // 模板信息
        titleText = findViewById(R.id.tv_template_titel);
        nameText = findViewById(R.id.tv_template_name);
        descText = findViewById(R.id.tv_template_desc);
        backgroundColorPanel = findViewById(R.id.cpv_template_background_color);
        backgroundImageText = findViewById(R.id.tv_template_background_image);
        goodNumText = findViewById(R.id.tv_template_good_num);
        // 滚动顶部按钮
        scrollTopButton = findViewById(R.id.fb_scroll_top);
        // Starts GONE. The scroll listener later switches it between VISIBLE and INVISIBLE.
        scrollTopButton.setVisibility(View.GONE);
        backButton = findViewById(R.id.iv_template_detail_back);
        moreButton = findViewById(R.id.iv_template_detail_more);
        saveButton = findViewById(R.id.tv_template_detail_save);
        previewImage = findViewById(R.id.iv_template_view);
        // Starts expanded. The first title tap hides the info content and flips the arrow.
        infoExpanded = true;
        backgroundImageLayout.setVisibility(View.GONE); // 隐藏背景图片功能
        // Add mode keeps a fixed title. In edit mode refreshUi replaces it with the template name.
        if (isAdd) {
            titleText.setText(appContext.getString(R.string.title_add_template));
        }
        else {
            titleText.setText(appContext.getString(R.string.title_template_detail));
        }
    }

    /**
     * Saves only when a name and a style are set; otherwise it shows a warning and stores nothing.
     * The template is saved first, then each detail, through LitePal's save.
     */
    private void saveTemplate() {
        if (TextUtils.isEmpty(template.getName())) {
            ToastUtils.showWarning(activity, "", appContext.getString(R.string.warning_no_name_set));
            return;
        }
        if (template.getStyle() == null) {
            ToastUtils.showWarning(activity, "", InitApplication.getContext().getString(R.string.warning_no_style_selected));
            return;
        }

        // The current rows are attached before saving, so the stored template refers to them.
        template.setTemplateDetails(details);
        template.save();
        for (int i = 0; i < details.size(); i++) {
            details.get(i).save();
        }

        ToastUtils.showSuccess(activity, "", appContext.getString(R.string.msg_save_successful));
        // Clears the modified flag, which hides save and lets exit close without asking.
        refreshUi(false);
    }

    /**
     * The single refresh path. It records whether the data counts as modified, swaps the save and
     * more buttons, updates the form, re-lays out the preview, renders the preview image and
     * rebinds the rows.
     */
    private void refreshUi(boolean isModified) {
        if (template == null) {
            return;
        }

        this.isModified = isModified;
        if (isModified) {
            saveButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
        }
        else {
            saveButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
        }
        if (!isAdd) {
            titleText.setText(template.getName());
        }
        else {
            // Add mode hides more (which holds delete) even while unmodified.
            moreButton.setVisibility(View.GONE);
        }

        nameText.setText(template.getName());
        descText.setText(template.getDesc());
        backgroundColorPanel.setColor(template.getBackground_color());

        Media media = template.getMedia();
        if (media != null) {
            backgroundImageText.setText(media.getName());
        }
        else {
            backgroundImageText.setText("");
        }

        layoutDetailViews();
        // A template whose own tag width or height is 0 gets goodsnum 0, so the detail section
        // below is hidden.
        if (template.getTag_w() == 0 || template.getTag_h() == 0) {
            template.setGoodsnum(0);

        }
        // The preview is redrawn from template and details on every refresh. Glide shows a 0.1
        // scale thumbnail first.
        Bitmap bitmap = BitmapUtils.createTemplateBitmap(appContext, template, details, true);
        Glide.with(appContext).load(bitmap).thumbnail(0.1f).into(previewImage);
        goodNumText.setText(String.valueOf(template.getGoodsnum()));
        // Zero goods hides the detail rows; any count of 1 or more shows them.
        if (template.getGoodsnum() < 1) {
            detailContent.setVisibility(View.GONE);
        }
        else {
            detailContent.setVisibility(View.VISIBLE);
        }
        // Rebinds every row, so values edited in dialogs and pickers appear in the list.
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks before deleting. Confirm removes the template record by id and closes the screen;
     * cancel only closes the dialog.
     */
    private void showDeleteConfirm() {
        new SweetAlertDialog(TemplateDetailActivity_test1.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(appContext.getString(R.string.msg_ask_delete))
                .setContentText("")
                .setConfirmText(appContext.getString(R.string.caption_btn_confirm))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        LitePal.delete(Template.class, template.getId());
                        finish();
                    }
                })
                .setCancelButton(appContext.getString(R.string.caption_btn_cancel), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .show();
    }
    /**
     * Blocks deletion while any goods refer to the template's uuid, showing a warning instead.
     */
    public void deleteTemplate() {
        // 检查有没没有标签在引用这个模板
        if (GoodsDao.findGoodsByTemplate(template.getTemplate_uuid()).size() > 0) {
            ToastUtils.showWarning(activity, "",
                    String.format(appContext.getString(R.string.warning_not_delete),
                            appContext.getString(R.string.item_title_template)));
            return;
        }

        showDeleteConfirm();
    }

    /**
     * With unsaved changes, the confirm button, labelled cancel, keeps editing, and the cancel
     * button, labelled exit, closes and drops the changes. Without changes it closes at once.
     */
    public void confirmExit() {
        if (isModified) {
            new SweetAlertDialog(TemplateDetailActivity_test1.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(appContext.getString(R.string.msg_data_has_modified))
                    .setContentText("")
                    .setConfirmText(appContext.getString(R.string.caption_btn_cancel))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    })
                    .setCancelButton(appContext.getString(R.string.caption_btn_exit), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            finish();
                        }
                    })
                    .show();
        }
        else {
            finish();
        }
    }

    /**
     * Attaches a one-item menu to the more button. Index 0 is delete, which runs the goods check
     * first.
     */
    public void showMoreMenu(View view) {
        String item = appContext.getString(R.string.menu_delete_template);
        new XPopup.Builder(activity).atView(view)
                .asAttachList(new String[]{item}, new int[]{R.drawable.ic_menu_del}, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        switch (position) {
                            case 0:
                                deleteTemplate();
                                break;
                            default:
                                break;
                        }

                    }
                }).setContentGravity(Gravity.LEFT).show();
    }

    /**
     * Sizes the tag preview from the style and places each detail's view by its no, 1 to 10. Other
     * numbers are ignored. A template with no style yet (a new one) has no tag size: nothing is
     * laid out.
     */
    public final void layoutDetailViews() {
        if (template.getStyle() == null) {
            return;
        }
        // 计算标签视图的宽高
        int width = template.getStyle().getTag_w();
        if (template.getGoodsnum() >= 2) {
            width = width / 2;
        }
        int height = template.getStyle().getTag_h();
        if (template.getGoodsnum() >= 3) {
            height = height / ((template.getGoodsnum() + 1) / 2);
        }

        // The layout params are changed in place rather than replaced.
        tagView.getLayoutParams().width = width;
        tagView.getLayoutParams().height = height;
        // 设置参数
        String tmpText;
        for (int i = 0; i < details.size(); i++) {
            TemplateDetail detail = details.get(i);

            LogUtils.log("x=" + detail.getX() + " y=" + detail.getY());
            // With showcaption on, the caption is put directly before the text with no separator.
            if (detail.isShowcaption()) {
                tmpText = detail.getCaption() + detail.getText();
            }
            else {
                tmpText = detail.getText();
            }
            switch (detail.getNo()) {
                case 1:
                    // Image details only get a position and a used or unused background. Their
                    // color, size and text are not applied.
                    pictureImage.setX(detail.getX());
                    pictureImage.setY(detail.getY());
                    if (detail.isIsuse()) {
                        pictureImage.setBackground(getDrawable(R.drawable.text_template_used));
                    }
                    else {
                        pictureImage.setBackground(getDrawable(R.drawable.text_template_no_used));
                    }
                    break;
                case 2:
                    barcodeImage.setX(detail.getX());
                    barcodeImage.setY(detail.getY());
                    if (detail.isIsuse()) {
                        barcodeImage.setBackground(getDrawable(R.drawable.text_template_used));
                    }
                    else {
                        barcodeImage.setBackground(getDrawable(R.drawable.text_template_no_used));
                    }
                    break;
                case 3:
                    qrcodeImage.setX(detail.getX());
                    qrcodeImage.setY(detail.getY());
                    if (detail.isIsuse()) {
                        qrcodeImage.setBackground(getDrawable(R.drawable.text_template_used));
                    }
                    else {
                        qrcodeImage.setBackground(getDrawable(R.drawable.text_template_no_used));
                    }
                    break;
                case 4:
                    text1.setTextColor(detail.getColor());
                    // The stored size is taken as pixels, not scaled by the screen density.
                    text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, detail.getSize());
                    text1.setText(tmpText);
                    text1.setMinHeight(text1.getHeight());
                    text1.setWidth(detail.getW());
                    text1.setHeight(detail.getH());
                    text1.setX(detail.getX());
                    text1.setY(detail.getY());
                    // The background marks whether the detail is in use.
                    if (detail.isIsuse()) {
                        text1.setBackground(getDrawable(R.drawable.text_template_used));
                    }
                    else {
                        text1.setBackground(getDrawable(R.drawable.text_template_no_used));
                    }
                    break;
                case 5:
                    text2.setTextColor(detail.getColor());
                    text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, detail.getSize());
                    text2.setMinHeight(text2.getHeight());
                    text2.setWidth(detail.getW());
                    text2.setHeight(detail.getH());
                    text2.setX(detail.getX());
                    text2.setY(detail.getY());
                    text2.setText(tmpText);
                    if (detail.isIsuse()) {
                        text2.setBackground(getDrawable(R.drawable.text_template_used));
                    }
                    else {
                        text2.setBackground(getDrawable(R.drawable.text_template_no_used));
                    }
                    break;
                case 6:
                    text3.setTextColor(detail.getColor());
                    text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, detail.getSize());
                    text3.setWidth(detail.getW());
                    text3.setHeight(detail.getH());
                    text3.setX(detail.getX());
                    text3.setY(detail.getY());
                    text3.setText(tmpText);
                    if (detail.isIsuse()) {
                        text3.setBackground(getDrawable(R.drawable.text_template_used));
                    }
                    else {
                        text3.setBackground(getDrawable(R.drawable.text_template_no_used));
                    }
                    break;
                case 7:
                    text4.setTextColor(detail.getColor());
                    text4.setTextSize(TypedValue.COMPLEX_UNIT_PX, detail.getSize());
                    text4.setWidth(detail.getW());
                    text4.setHeight(detail.getH());
                    text4.setX(detail.getX());
                    text4.setY(detail.getY());
                    text4.setText(tmpText);
                    if (detail.isIsuse()) {
                        text4.setBackground(getDrawable(R.drawable.text_template_used));
                    }
                    else {
                        text4.setBackground(getDrawable(R.drawable.text_template_no_used));
                    }
                    break;
                case 8:
                    text5.setTextColor(detail.getColor());
                    text5.setTextSize(TypedValue.COMPLEX_UNIT_PX, detail.getSize());
                    text5.setWidth(detail.getW());
                    text5.setHeight(detail.getH());
                    text5.setX(detail.getX());
                    text5.setY(detail.getY());
                    text5.setText(tmpText);
                    if (detail.isIsuse()) {
                        text5.setBackground(getDrawable(R.drawable.text_template_used));
                    }
                    else {
                        text5.setBackground(getDrawable(R.drawable.text_template_no_used));
                    }
                    break;
                case 9:
                    text6.setTextColor(detail.getColor());
                    text6.setTextSize(TypedValue.COMPLEX_UNIT_PX, detail.getSize());
                    text6.setWidth(detail.getW());
                    text6.setHeight(detail.getH());
                    text6.setX(detail.getX());
                    text6.setY(detail.getY());
                    text6.setText(tmpText);
                    if (detail.isIsuse()) {
                        text6.setBackground(getDrawable(R.drawable.text_template_used));
                    }
                    else {
                        text6.setBackground(getDrawable(R.drawable.text_template_no_used));
                    }
                    break;
                case 10:
                    text7.setTextColor(detail.getColor());
                    text7.setTextSize(TypedValue.COMPLEX_UNIT_PX, detail.getSize());
                    text7.setWidth(detail.getW());
                    text7.setHeight(detail.getH());
                    text7.setX(detail.getX());
                    text7.setY(detail.getY());
                    text7.setText(tmpText);
                    if (detail.isIsuse()) {
                        text7.setBackground(getDrawable(R.drawable.text_template_used));
                    }
                    else {
                        text7.setBackground(getDrawable(R.drawable.text_template_no_used));
                    }
                    break;
            }
        }
    }


    /**
     * A new dialog is made on each call and kept in editDialog. viewId becomes its type, which
     * dialogClickListener reads on save.
     */
    public void showEditDialog(int viewId, int inputType, int length, String title, String text) {
        editDialog = new SingleEditDialog(dialogClickListener,
                viewId, inputType, length, title, text);
        editDialog.show(getSupportFragmentManager(), "myDialog2");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes: 0x5001 is the style picker, 0x3002 the background image and 0x3003 a row's
        // image.
        super.onActivityResult(requestCode, resultCode, data);
        long result = 0L;
        // Ids of 0 or less leave the data untouched, but any OK result
        // with data still marks it modified.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 0x5001: // 选择模板样式
                    result = data.getLongExtra("stylesResult", 0);
                    if (result > 0) {
                        // Only the style id is set here. layoutDetailViews then reads the size
                        // through getStyle on refresh.
                        template.setStyle_id(result);

                    }
                    break;
                case 0x3002: // 选择模板背景图
                    result = data.getLongExtra("mediaResult", 0);
                    if (result > 0) {
                        template.setBackground_image(result);
                    }
                    break;
                case 0x3003:// 选择模板内容图
                    result = data.getLongExtra("mediaResult", 0);
                    if (result > 0) {
                        // The media id is kept as the row's text, so id 42 is stored as "42".
                        details.get(selectedPosition).setText(String.valueOf(result));
                        LogUtils.logWithTag("TemplateDetailActivity", String.valueOf(result));
                    }
                    break;
            }
            // Runs for any request code, so the preview is rebuilt from the new values.
            refreshUi(true);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_template_detail_back:
                confirmExit();
                break;
            case R.id.iv_template_detail_more:
                showMoreMenu(v);
                break;
            case R.id.tv_template_detail_save:
                // Save acts only on modified data, matching the save button being visible only
                // then.
                if (isModified) {
                    saveTemplate();
                }
                break;
            case R.id.ll_template_info_title:// 信息区显示,隐藏
                // Both the visibility and the arrow are read from the state before the toggle.
                // Example: expanded true hides the content and shows the down arrow.
                int layoutVisibility = infoExpanded ? View.GONE : View.VISIBLE;
                int arrowId = infoExpanded ? R.drawable.ic_ll_down : R.drawable.ic_ll_up;
                infoContent.setVisibility(layoutVisibility);
                infoCtrl.setImageResource(arrowId);
                infoExpanded = !infoExpanded;
                break;
            case R.id.ll_template_name: // 输入模板名
                // The name dialog uses length 50 and single-line text.
                showEditDialog(v.getId(), InputType.TYPE_CLASS_TEXT, 50,
                        appContext.getString(R.string.dialog_title_template_name),
                        template.getName());
                break;
            case R.id.ll_template_desc: // 输入备注信息
                // The description dialog uses length 100 and multi-line text.
                showEditDialog(v.getId(), InputType.TYPE_TEXT_FLAG_MULTI_LINE|InputType.TYPE_CLASS_TEXT, 100,
                        appContext.getString(R.string.dialog_title_template_desc),
                        template.getDesc());
                break;
            case R.id.ll_template_background_color: // 背景颜色
                int color = backgroundColorPanel.getColor();
                // The dialog id cpv_template_background_color makes colorPickerListener write the
                // template's background.
                ColorPickerDialog dialog = ColorPickerDialog.newBuilder()
                        .setColor(color).setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                        .setShowAlphaSlider(true)
                        .setDialogId(R.id.cpv_template_background_color)
                        .setAllowPresets(false)
                        .create();
                dialog.setColorPickerDialogListener(colorPickerListener);
                dialog.show(getFragmentManager(), "color-picker-dialog");
                break;
            case R.id.ll_template_background_image: // 背景图片
                intent = new Intent(appContext, MediasActivity.class);
                intent.putExtra("flag", 2);
                startActivityForResult(intent, 0x3002);
                break;
            case R.id.ll_template_good_num:// 标签个数
                new XPopup.Builder(activity).asCenterList(appContext.getString(R.string.dialog_title_select_goodsnum),
                        new String[]{"0", "1", "2", "4", "8"},
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                // The offered counts are 0, 1, 2, 4 and 8. The text is parsed, and
                                // layoutDetailViews divides the tag by it.
                                template.setGoodsnum(Integer.valueOf(text));
                                refreshUi(true);
                            }
                        }).show();
                break;
            case R.id.fb_scroll_top: // 滚到顶部
                // Hidden with GONE after jumping to the top. The scroll listener shows it again
                // once scrolled past 50.
                detailScroll.fullScroll(ScrollView.FOCUS_UP);
                scrollTopButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Setup order matters: views must exist before listeners are bound, and the list and adapter
     * before data is loaded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_detail_test1);
        appContext = InitApplication.getContext();
        activity = this;
        // Missing extras give templateId -1 and isAdd false, which means edit mode.
        templateId = getIntent().getLongExtra("templateId",-1);
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        initView();
        initRecyclerView();
        bindListeners();
        initData();
    }

    /**
     * Only the first back press, not a repeat from a held key, goes to confirmExit, so holding the
     * key does not stack dialogs. Every key returns false, and super is not called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            confirmExit();
            return false;
        }
        return false;
    }
}
