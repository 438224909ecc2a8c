/*
 * Edits one good: its name, its description, its template, and the per-field values that template
 * defines, with a drawn preview image. onCreate reads "goodId" and "isAdd", builds the views, the
 * detail list and the listeners, then initData loads or creates the Good and fills goodDetails
 * from its template. Each edit goes through SingleEditDialog or a picker started for a result, and
 * then updateViews(true) marks the screen modified and redraws it. saveGood writes the good and
 * its listed details and clears the flag. Leaving with unsaved changes asks first, and deleting is
 * refused while DeviceDetailDao.findGoodDetails returns rows for the good.
 */
package com.talsazo.utility;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.talsazo.utility.adapter.GoodDetailAdapter;
import com.talsazo.utility.adapter.RecyclerAdapter;
import com.talsazo.utility.base.BaseActivity;
import com.talsazo.utility.bean.Good;
import com.talsazo.utility.bean.GoodDetail;
import com.talsazo.utility.bean.Media;
import com.talsazo.utility.bean.Template;
import com.talsazo.utility.bean.TemplateDetail;
import com.talsazo.utility.dao.DeviceDetailDao;
import com.talsazo.utility.dao.GoodsDao;
import com.talsazo.utility.dao.MediaDao;
import com.talsazo.utility.dao.TemplateDao;
import com.talsazo.utility.dialog.SingleEditDialog;
import com.talsazo.utility.utils.BitmapUtils;
import com.talsazo.utility.utils.FileUtils;
import com.talsazo.utility.utils.ToastUtils;
import com.xuexiang.xutil.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class GoodDetailActivity extends BaseActivity implements View.OnClickListener {
    // 是否修改、是否新增
    public boolean modified, isAdd;
    // 剩存Dialog实例
    public SingleEditDialog editDialog;
    /**
     * Holds the activity so that code inside anonymous listeners, where this is the listener, can
     * still pass it to ToastUtils and XPopup.
     */
    public GoodDetailActivity self;
    // 传递参数
    public long goodId, mediaId;
    // 剩存选择框格式下的Index
    public int selectedIndex;
    // 控件
    public ScrollView scrollView;
    public RecyclerView recyclerView;

    public LinearLayout contentLayout;
    public LinearLayout infoTitleLayout, infoDetailLayout, contentTitleLayout, contentDetailLayout, nameLayout, descLayout, templateLayout;
    public TextView titleText, nameText, descText, templateText, saveText;

    public ImageView backButton;
    public ImageView moreButton;
    public ImageView bitmapView;
    public ImageView infoCtrlIcon;

    public FloatingActionButton scrollTopButton;
    // 适配器
    public GoodDetailAdapter adapter;
    // 数据
    public boolean infoExpanded;
    /**
     * Null until initData runs. It stays null if GoodsDao finds no match, and in that case
     * updateViews and loadGoodDetails return early.
     */
    public Good good;
    /**
     * Empty when the adapter is built. It is later taken from the good's template in updateViews,
     * or from the template picker in onActivityResult.
     */
    public String templateUuid;
    /**
     * Shared with the adapter and cleared and refilled in place, never replaced. saveGood also
     * attaches this same list to the good.
     */
    public List<GoodDetail> goodDetails;

    // RecyclerView点击事件
    public RecyclerAdapter.OnItemClickListener itemClickListener = new RecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(ViewGroup parent, View view, Object item, int position) {
            // Remembers the row so that the dialog's save, tagged with type 10999, writes back to
            // the same goodDetails entry.
            selectedIndex = position;
            // The row is matched to its template field by No, and the switch reads it directly.
            // Every listed row must therefore have a template detail; loadGoodDetails keeps only
            // such rows for existing goods.
            TemplateDetail templateDetail = good.getTemplateDetailByNo(goodDetails.get(position).getNo());
            boolean isThousands = false;
            // Unknown field types fall through to plain text. isThousands is only read for
            // numberDecimal fields.
            int iType = InputType.TYPE_CLASS_TEXT;
            switch (templateDetail.getType()){
                case "text":
                    iType = InputType.TYPE_CLASS_TEXT;
                    break;
                case "textMultiLine":
                    iType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
                    break;
                case "numberDecimal":
                    iType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                    isThousands = templateDetail.isThousands();
                    break;
                // Image fields open the media picker in mode 2 instead of a text dialog,
                // preselecting the current media. The result returns under request code 12289.
                case "image":
                    Intent intent = new Intent(InitApplication.getContext(), MediasActivity.class);
                    intent.putExtra("flag", 2);
                    // 文本中保存的是媒体id
                    long currentMediaId;
                    // The field text holds the media id as a decimal string: "42" gives 42, while
                    // "" or any non-numeric text gives 0.
                    try {
                        currentMediaId = Long.parseLong(goodDetails.get(position).getText());
                    } catch (NumberFormatException e) {
                        currentMediaId = 0L;
                    }
                    intent.putExtra("media_id", currentMediaId);
                    GoodDetailActivity.this.startActivityForResult(intent, 12289);
                   // Returning here skips the text dialog below.
                   return;
                default: break;
            }
            // The template detail supplies the caption and length, and the row's current text is
            // the preset.
            showEditDialog(10999, iType, templateDetail.getLength(), templateDetail.getCaption(), goodDetails.get(position).getText(), isThousands);
        }
    };

    /**
     * Cancel closes the dialog without changes. Save routes the trimmed input by the dialog's type
     * to the name, the description, or the selected template row, then marks the screen modified.
     */
    public View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_dialog_single_cancel:
                    editDialog.dismiss();
                    break;
                case R.id.btn_dialog_single_save: {
                    // 保存
                    String temp = editDialog.inputField.getText().toString().trim();
                    // Empty or whitespace-only input is ignored and the dialog stays open, so a
                    // value cannot be cleared to empty here.
                    if (temp.isEmpty()) {
                        return;
                    }
                    // The type given to showEditDialog picks the target: the name or description
                    // row id, or 10999 for a template row.
                    switch (editDialog.getType()) {
                        case R.id.ll_btn_good_detail_name: // 名称
                            good.setName(temp);
                            break;

                        case R.id.ll_btn_good_detail_desc: // 描述
                            good.setDesc(temp);
                            break;

                        case 10999: // 模板布局GoodDetail
                            goodDetails.get(selectedIndex).setText(temp);
                            break;

                        default:
                            break;
                    }
                    // Marking the screen modified also redraws the preview, so the new value shows
                    // in the thumbnail at once.
                    editDialog.dismiss();
                    updateViews(true);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Runs only on drag moves. Returning false lets the ScrollView still handle the touch and
     * scroll.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_MOVE) {
                // 处理滚动按钮可视操作
                int scrollHeight = scrollView.getScrollY();
                int screenHeight = scrollView.getHeight();
                // The button shows past 50 px of scroll and hides again near the bottom. For
                // example, content 2000 tall, view 800 and scrollY 1190 give 2000 - 1190 = 810 <=
                // 820, so it is hidden.
                if (scrollHeight > 50) {
                    scrollTopButton.setVisibility(View.VISIBLE);
                } else {
                    scrollTopButton.setVisibility(View.INVISIBLE);
                }
                // 判断是否在底部
                if (scrollView.getChildAt(0).getMeasuredHeight() - scrollHeight <= screenHeight + 20) {
                    // 已经在底部
                    scrollTopButton.setVisibility(View.INVISIBLE);
                }
            }
            return false;
        }
    };

    private void initView() {
        scrollView = findViewById(R.id.sv_good_detail);
        recyclerView = findViewById(R.id.rv_good_detail);
        contentLayout = findViewById(R.id.ll_good_detail_conent);
        infoTitleLayout = findViewById(R.id.ll_btn_good_detail_info_title);
        infoDetailLayout = findViewById(R.id.ll_btn_good_detail_info_detail);
        contentTitleLayout = findViewById(R.id.ll_btn_good_detail_content_title);
        contentDetailLayout = findViewById(R.id.ll_btn_good_detail_content_detail);
        nameLayout = findViewById(R.id.ll_btn_good_detail_name);
        descLayout = findViewById(R.id.ll_btn_good_detail_desc);
        templateLayout = findViewById(R.id.ll_btn_good_detail_template);
        titleText = findViewById(R.id.tv_good_name);
        nameText = findViewById(R.id.tv_good_detail_name);
        descText = findViewById(R.id.tv_good_detail_desc);
        templateText = findViewById(R.id.tv_good_detail_template);
        backButton = findViewById(R.id.iv_good_detail_back);
        moreButton = findViewById(R.id.iv_good_detail_more);
        saveText = findViewById(R.id.tv_good_detail_save);
        bitmapView = findViewById(R.id.iv_good_view);
        infoCtrlIcon = findViewById(R.id.iv_good_detail_info_ctrl);
        scrollTopButton = findViewById(R.id.fb_scroll_top);
        // Starts GONE. The touch listener then moves it between VISIBLE and INVISIBLE.
        scrollTopButton.setVisibility(View.GONE);
        // The info section starts expanded; infoExpanded must match this so the title toggle in
        // onClick flips the right way.
        infoDetailLayout.setVisibility(View.VISIBLE);
        infoExpanded = true;
        if (isAdd) {
            titleText.setText(InitApplication.getContext().getString(R.string.title_add_good));
        } else {
            titleText.setText(InitApplication.getContext().getString(R.string.title_good_details));
        }
    }

    private void setupRecycler() {
        goodDetails = new ArrayList<>();
        // templateUuid is still unset at this point. updateViews passes the real one once the
        // good's template is known.
        adapter = new GoodDetailAdapter(InitApplication.getContext(), goodDetails, templateUuid);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(InitApplication.getContext(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(InitApplication.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.getItemAnimator().setAddDuration(300L);
        recyclerView.getItemAnimator().setRemoveDuration(300L);
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        infoTitleLayout.setOnClickListener(this);
        infoDetailLayout.setOnClickListener(this);
        contentTitleLayout.setOnClickListener(this);
        contentDetailLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        descLayout.setOnClickListener(this);
        templateLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        saveText.setOnClickListener(this);
        scrollView.setOnTouchListener(touchListener);
        scrollTopButton.setOnClickListener(this);
    }

    /**
     * Nothing is written if the name is null or empty or the good has no template; modified then
     * stays true. Only the rows currently in goodDetails are saved, so saved rows filtered out by
     * loadGoodDetails are left untouched.
     */
    private void saveGood() {
        if ((good.getName() == null) || good.getName().isEmpty()) {
            ToastUtils.showErrorDialog(self, "", InitApplication.getContext().getString(R.string.warning_no_name_set));
            return;
        }
        if (good.getTemplateByUuid() == null) {
            ToastUtils.showErrorDialog(self, "", InitApplication.getContext().getString(R.string.warning_no_template_selected));
            return;
        }
        // The good is written first, then each detail row in list order.
        good.setGoodDetails(goodDetails);
        good.save();// 保存Goods表
        // 保存GoodDetails表
        for (int i = 0; i < goodDetails.size(); i++) {
            goodDetails.get(i).save();
        }
        ToastUtils.showSuccessDialog(self, "", InitApplication.getContext().getString(R.string.msg_save_successful));
        // Clears modified, hides the save text and shows the menu button again, except in add
        // mode.
        updateViews(false);// 保存后将modified变为false
    }

    /**
     * A new dialog is built on every call and stored in editDialog so dialogClickListener can read
     * its input and dismiss it. type is the routing key used on save.
     */
    private void showEditDialog(int type, int iType, int length, String caption, String preset, boolean isThousands) {
        editDialog = new SingleEditDialog(dialogClickListener, type, iType, length, caption, preset, isThousands);
        editDialog.show(getSupportFragmentManager(), "myDialog2");
    }

    /**
     * Sets modified and swaps the save text with the menu button, then refreshes the texts. Only
     * when a template exists does it push the uuid to the adapter, refresh the rows and redraw the
     * preview at the template's tag_w by tag_h size.
     */
    private void updateViews(boolean modify) {
        if (good == null) return;
        modified = modify;
        if (modified) {
            saveText.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
        } else {
            saveText.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
        }
        // isAdd is set only in onCreate, so after a save in add mode the menu stays hidden and the
        // title keeps the add caption.
        if (isAdd) {
            moreButton.setVisibility(View.GONE);
        } else {
            titleText.setText(good.getName());
        }
        nameText.setText(good.getName());
        descText.setText(good.getDesc());
        Template template = good.getTemplateByUuid();
        if(template != null){
            templateText.setText(template.getName());
            templateUuid = template.getTemplate_uuid();
            adapter.setTemplateId(templateUuid);
            adapter.notifyDataSetChanged();
            // 设置图片
            Bitmap bitmap = BitmapUtils.drawGoodThumbnail(good, goodDetails, template.getTag_w(), template.getTag_h(), false);
            Glide.with(InitApplication.getContext()).load(bitmap).into(bitmapView);
        }
    }

    private void initData() {
        if (isAdd) {
            good = new Good();
        } else {
            // goodId is -1 when the extra is missing.
            good = GoodsDao.findGoodById(goodId);
        }
        // 加载模板GoodDetail列表
        loadGoodDetails();

        updateViews(false);
    }

    /**
     * Rebuilds goodDetails from the good's template. A new good gets fresh rows holding the
     * template's default texts. An existing good gets its saved rows that still match a template
     * detail.
     */
    public final void loadGoodDetails() {
        if (good == null) return;
        Template template = good.getTemplateByUuid();
        // Without a good or a template it returns before clearing, so the rows already shown stay
        // in place.
        if (template == null) {
            return;
        }
        goodDetails.clear();
        if (isAdd) {
            List<TemplateDetail> templateDetails = template.getTemplateDetails();
            // 根据商品的模板加载默认数据信息
            for(int j=0; j<templateDetails.size(); j++){
                TemplateDetail templateDetail = templateDetails.get(j);
                // 创建的是新的GoodDetail实例而非引用
                GoodDetail goodDetail = new GoodDetail();
                goodDetail.setGood(good);
                goodDetail.setNo(templateDetail.getNo());
                goodDetail.setText(templateDetail.getText());
                goodDetails.add(goodDetail);
            }
        } else {
            // 根据模板读取商品数据
            List<GoodDetail> temp = good.getGoodDetails();
            // Keeps a saved row only if its template detail exists and isIsuse is true. For
            // example, three saved rows where one field is not in use leave two rows. After a
            // template change on an existing good, rows still come from the saved details matched
            // by No.
            for(int i=0; i<temp.size(); i++){
                TemplateDetail templateDetail = good.getTemplateDetailByNo(temp.get(i).getNo());
                if(templateDetail != null && templateDetail.isIsuse()){
                    goodDetails.add(temp.get(i));
                }
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_detail);
        self = this;
        // isAdd defaults to false, so without extras the screen tries to load the good with id -1.
        goodId = this.getIntent().getLongExtra("goodId", -1L);
        isAdd = this.getIntent().getBooleanExtra("isAdd", false);

        // Order matters: the views must exist before the recycler and listeners are set up, and
        // setupRecycler creates goodDetails and the adapter that initData fills.
        initView();
        setupRecycler();
        bindListeners();
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        long id;
        // Cancelled results or a missing intent change nothing and leave modified as it was.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // 选择模板
                case 4097: {
                    // The id is 0 when the extra is missing. The template found for it is used
                    // directly, so the picker must return an existing template id.
                    id = data.getLongExtra("templateResult", 0L);
                    Template template = TemplateDao.findTemplateById(id);
                    templateUuid = template.getTemplate_uuid();
                    adapter.setTemplateId(templateUuid);
                    // The good's template id and uuid are updated and the rows reloaded only when
                    // the uuid is non-empty; the updateViews(true) below then redraws.
                    if (!StringUtils.isEmpty(templateUuid)) {
                        this.good.setTemplate_id(id);
                        this.good.setTemplate_uuid(template.getTemplate_uuid());
                        // 重新加载模板
                        loadGoodDetails();
                    }
                    break;
                }
                // 选择图片
                case 12289: {
                    // Kept in a field because saveThumbnail reads mediaId rather than taking a
                    // parameter.
                    mediaId = data.getLongExtra("mediaResult", 0L);
                    // 将所有图片类型的GoodDetail替换为所选图片
                    for (int j = 0; j < goodDetails.size(); j++) {
                        // 是否为图片类型
                        TemplateDetail templateDetail = good.getTemplateDetailByNo(goodDetails.get(j).getNo());
                        // Every image field gets the same pick: mediaId 42 stores "42", and 0
                        // stores "". The thumbnail is rebuilt once for each image field found.
                        if (templateDetail.getType().equals("image")) {
                            if (mediaId > 0){
                                goodDetails.get(j).setText(String.valueOf(mediaId));
                            } else {
                                goodDetails.get(j).setText("");
                            }
                            // 保存预览图
                            saveThumbnail();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            // Any accepted result marks the screen modified and redraws.
            updateViews(true);
        }
    }

    /**
     * Looks up the chosen media and, when its file exists under "images", decodes it, scales it to
     * PNG bytes with 50, and stores them on the good. They are persisted only by a later saveGood.
     * With no media record or no file, the thumbnail stays as it was.
     */
    public final void saveThumbnail() {
        Media media = MediaDao.findMediaById(mediaId);
        if (media != null) {
            String filename = media.getFilename();
            String existingFilePath = FileUtils.getExistingFilePath("images", filename);
            if(!TextUtils.isEmpty(existingFilePath)){
                Bitmap bitmap = BitmapFactory.decodeFile(existingFilePath);
                byte[] bytes = BitmapUtils.scaleToPngBytes(bitmap,50);
                good.setThumbnail(bytes);
            }
        }
    }

    public final void confirmDelete() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setContentText(InitApplication.getContext().getString(R.string.msg_ask_delete))
                .setTitleText("")
                .setConfirmText(InitApplication.getContext().getString(R.string.caption_btn_confirm))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        // Deletes the Good row by id through LitePal and closes the screen without
                        // setting a result.
                        LitePal.delete(Good.class, good.getId());
                        GoodDetailActivity.this.finish();
                    }
                })
                .setCancelButton(InitApplication.getContext().getString(R.string.caption_btn_cancel),
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        })
                .show();
    }

    /**
     * The error message is built by formatting warning_not_delete with the goods tab name.
     */
    public void checkAndDelete() {
        if (DeviceDetailDao.findGoodDetails(good.getId()).size() > 0) {
            ToastUtils.showErrorDialog(self, "",
                    String.format(InitApplication.getContext().getString(R.string.warning_not_delete), InitApplication.getContext().getString(R.string.tabs_goods)));
        } else {
            confirmDelete();
        }
    }

    /**
     * Unsaved changes are never written here. Both ways out set RESULT_OK with an empty intent.
     */
    public void confirmExit() {
        if (modified) {
            // Button labels are swapped: the confirm button, labelled cancel, keeps the user on
            // the screen, while the cancel button, labelled exit, leaves.
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setContentText(InitApplication.getContext().getString(R.string.msg_data_has_modified))
                    .setTitleText("")
                    .setConfirmText(InitApplication.getContext().getString(R.string.caption_btn_cancel))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    })
                    .setCancelButton(InitApplication.getContext().getString(R.string.caption_btn_exit),
                            new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    Intent intent = new Intent();
                                    GoodDetailActivity.this.setResult(Activity.RESULT_OK, intent);
                                    GoodDetailActivity.this.finish();
                                }
                            })
                    .show();
        } else {
            Intent intent = new Intent();
            GoodDetailActivity.this.setResult(Activity.RESULT_OK, intent);
            GoodDetailActivity.this.finish();
        }
    }

    // 菜单
    public void showMenu(View view) {
        // A one-item popup anchored at the menu button; position 0 is delete.
        new XPopup.Builder(self).atView(view)
                .asAttachList(new String[]{InitApplication.getContext().getString(R.string.menu_delete_good)},
                        new int[]{R.drawable.ic_menu_del},
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                if (position == 0) {
                                    // 删除商品
                                    GoodDetailActivity.this.checkAndDelete();
                                }
                            }
                        })
                .setContentGravity(Gravity.LEFT).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_good_detail_back: {
                confirmExit();
                break;
            }
            case R.id.iv_good_detail_more: {
                showMenu(view);
                break;
            }
            case R.id.ll_btn_good_detail_info_title: {
                // Flips from the current state. For example, when expanded, the section becomes
                // GONE, the icon turns to the down arrow, and infoExpanded becomes false.
                int visible = infoExpanded ? View.GONE : View.VISIBLE;
                int iconSrc = infoExpanded ? R.drawable.ic_ll_down : R.drawable.ic_ll_up;
                infoDetailLayout.setVisibility(visible);
                infoCtrlIcon.setImageResource(iconSrc);
                infoExpanded = !infoExpanded;
                break;
            }
            case R.id.ll_btn_good_detail_template:// 选择模板
                // Opens the template picker in mode 2 with novideo set to 1; the choice returns
                // under request code 4097.
                Intent intent = new Intent(InitApplication.getContext(), TemplatesActivity.class);
                intent.putExtra("flag", 2);
                // 不显示带视频的模板
                intent.putExtra("novideo", 1);
                startActivityForResult(intent, 4097);
                break;
            case R.id.ll_btn_good_detail_name:// 名称
                // The name is edited as plain text with length 100; the description below uses
                // 200.
                showEditDialog(view.getId(), InputType.TYPE_CLASS_TEXT, 100, InitApplication.getContext().getString(R.string.item_title_name), good.getName(), false);
                break;
            case R.id.ll_btn_good_detail_desc:// 描述
                showEditDialog(view.getId(), InputType.TYPE_CLASS_TEXT, 200, InitApplication.getContext().getString(R.string.item_title_desc), good.getDesc(), false);
                break;
            case R.id.tv_good_detail_save:
                // Tapping save without changes does nothing.
                if (modified) {
                    saveGood();
                }
                break;
            case R.id.fb_scroll_top:
                // Jumps straight to the top and hides the button until the next drag moves it past
                // 50 px.
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                scrollTopButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled, so holding the key down cannot stack exit prompts.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            confirmExit();
        }
        return false;
    }
}
