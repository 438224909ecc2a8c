/*
 * Shows one style's editable fields and a drawn preview, and lets the user change, save or delete
 * it. onCreate reads the style id and the add flag from the intent, binds views and listeners,
 * then initData loads the style or makes a new one, and showStyle fills every row. Tapping a row
 * opens a single-field dialog. Its save handler writes the value into the in-memory style and
 * redraws with the modified flag set, which swaps the more button for the save text. Nothing
 * reaches the database until saveStyle runs, and leaving with unsaved edits asks for confirmation
 * first.
 */
package com.talsazo.utility;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.talsazo.utility.base.BaseActivity;
import com.talsazo.utility.bean.Style;
import com.talsazo.utility.dao.StyleDao;
import com.talsazo.utility.dao.TemplateDao;
import com.talsazo.utility.dialog.SingleEditDialog;
import com.talsazo.utility.utils.BitmapUtils;
import com.talsazo.utility.utils.ToastUtils;

import org.litepal.LitePal;

public class StyleDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Application context, set in onCreate. It is used for string lookups, thumbnail drawing and
     * Glide loads, so none of those calls may run before onCreate.
     */
    public static Context appContext;
    /**
     * Reference to this screen, used as the host for the toast dialogs and the popup menu.
     */
    public StyleDetailActivity activity;
    public ScrollView scrollView;
    public LinearLayout nameRow;
    public LinearLayout descRow;
    public LinearLayout screenWRow;
    public LinearLayout screenHRow;
    public LinearLayout tagWRow;
    public LinearLayout tagHRow;
    public LinearLayout tagXRow;
    public LinearLayout tagYRow;
    public LinearLayout videoWRow;
    public LinearLayout videoHRow;
    public LinearLayout videoXRow;
    public LinearLayout videoYRow;
    public TextView titleText;
    public TextView nameText;
    public TextView descText;
    public TextView screenWText;
    public TextView screenHText;
    public TextView tagWText;
    public TextView tagHText;
    public TextView tagXText;
    public TextView tagYText;
    public TextView videoWText;
    public TextView videoHText;
    public TextView videoXText;
    public TextView videoYText;
    public FloatingActionButton scrollTopButton;
    public ImageView backButton;
    public ImageView moreButton;
    public TextView saveText;
    public ImageView styleImage;

    public SingleEditDialog editDialog;

    /**
     * The style being shown and edited. Dialog edits change it in memory only, and initData
     * replaces it with a fresh instance or the stored copy. If it is null, showStyle returns
     * without touching the views.
     */
    public Style style;
    /**
     * Id taken from the intent. Any value below 1, the -1 default included, means a new, unsaved
     * style. saveStyle overwrites it with the id the record gets on save.
     */
    public Long styleId;
    /**
     * True after any dialog edit until the next reload. It drives the swap between the save text
     * and the more button, whether a save click does anything, and whether leaving asks for
     * confirmation.
     */
    public boolean modified;
    /**
     * Set from the isAdd extra and never changed in this class. The add-mode title and the hidden
     * more button therefore stay in place even after the first successful save.
     */
    public boolean adding;

    /**
     * Handles both buttons of the edit dialog. The dialog's type is the id of the row that opened
     * it, so a switch on the same row ids picks which field of the style to set.
     */
    public View.OnClickListener dialogClickListener = v -> {
        switch (v.getId()) {
            case R.id.btn_dialog_single_save:
                int type = editDialog.getType();
                String text = editDialog.inputField.getText().toString().trim();
                // An empty or all-space entry is ignored and the dialog stays open, so a field
                // cannot be blanked from here.
                if (text.isEmpty()) {
                    return;
                }
                // Number rows parse the trimmed text with Integer.valueOf, so " 1080 " becomes
                // 1080. Text rows store the trimmed string.
                switch (type) {
                    case R.id.ll_style_name:
                        style.setName(text);
                        break;
                    case R.id.ll_style_desc:
                        style.setDesc(text);
                        break;
                    case R.id.ll_style_detail_screen_w:
                        style.setScreen_w(Integer.valueOf(text));
                        break;
                    case R.id.ll_style_detail_screen_h:
                        style.setScreen_h(Integer.valueOf(text));
                        break;
                    case R.id.ll_style_detail_tag_w:
                        style.setTag_w(Integer.valueOf(text));
                        break;
                    case R.id.ll_style_detail_tag_h:
                        style.setTag_h(Integer.valueOf(text));
                        break;
                    case R.id.ll_style_detail_tag_x:
                        style.setTag_x(Integer.valueOf(text));
                        break;
                    case R.id.ll_style_detail_tag_y:
                        style.setTag_y(Integer.valueOf(text));
                        break;
                    case R.id.ll_style_detail_video_w:
                        style.setVedio_w(Integer.valueOf(text));
                        break;
                    case R.id.ll_style_detail_video_h:
                        style.setVedio_h(Integer.valueOf(text));
                        break;
                    case R.id.ll_style_detail_video_x:
                        style.setVedio_x(Integer.valueOf(text));
                        break;
                    case R.id.ll_style_detail_video_y:
                        style.setVedio_y(Integer.valueOf(text));
                        break;
                    default:
                        break;
                }
                // Redrawing with true marks the style as modified, which shows the save text and
                // arms the exit confirmation. The value is still only in memory.
                editDialog.dismiss();
                showStyle(true);
                break;
            case R.id.btn_dialog_single_cancel:
                editDialog.dismiss();
                break;
            default:
                break;
        }
    };
    /**
     * Toggles the scroll-to-top button while the finger drags. With content 2000 px high and a
     * viewport of 800, scrollY 600 gives offset 1400 > 820, so the button shows. At scrollY 1200,
     * offset 800 <= 820 and the button hides. At 50 px or less from the top it hides as well.
     */
    public View.OnTouchListener scrollTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                int scrollY = scrollView.getScrollY();
                int height = scrollView.getHeight();
                if (scrollY > 50) {
                    scrollTopButton.setVisibility(View.VISIBLE);
                } else {
                    scrollTopButton.setVisibility(View.INVISIBLE);
                }
                // Distance from the top of the viewport to the end of the content; the scroll
                // view's single child holds all the rows.
                int offset = scrollView.getChildAt(0).getMeasuredHeight() - scrollY;
                if (offset <= height + 20) {
                    scrollTopButton.setVisibility(View.INVISIBLE);
                }
            }
            // Returning false leaves the event unconsumed, so the ScrollView still scrolls. Only
            // ACTION_MOVE is checked, so motion that continues after the finger lifts does not
            // update the button.
            return false;
        }
    };

    /**
     * A name is required before saving; a refused save keeps the edits. LitePal's save() writes
     * the record to the database, which is then reloaded by its id (a new style has one only now)
     * with the modified flag cleared.
     */
    private void saveStyle() {
        if (TextUtils.isEmpty(style.getName())) {
            ToastUtils.showErrorDialog(activity, "", appContext.getString(R.string.warning_no_name_set));
            return;
        }
        style.save();
        // Keeping the new id stops initData from building a blank Style, so the record just
        // written is what gets shown.
        styleId = style.getId();
        initData();
        ToastUtils.showSuccessDialog(activity, "", appContext.getString(R.string.msg_save_successful));
    }

    /**
     * Copies every field of the style into its row and redraws the preview; isModified becomes the
     * modified flag. It is called with false after loading and with true after each dialog edit.
     */
    private void showStyle(boolean isModified) {
        if (style == null) {
            return;
        }
        modified = isModified;
        if (isModified) {
            saveText.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
        } else {
            saveText.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
        }
        // In add mode the title keeps the add caption set in initView. The more menu, whose only
        // entry is delete, stays hidden.
        if (!adding) {
            titleText.setText(style.getName());
        } else {
            moreButton.setVisibility(View.GONE);
        }
        nameText.setText(style.getName());
        descText.setText(style.getDesc());

        screenWText.setText(String.valueOf(style.getScreen_w()));
        screenHText.setText(String.valueOf(style.getScreen_h()));
        tagWText.setText(String.valueOf(style.getTag_w()));
        tagHText.setText(String.valueOf(style.getTag_h()));
        tagXText.setText(String.valueOf(style.getTag_x()));
        tagYText.setText(String.valueOf(style.getTag_y()));
        videoWText.setText(String.valueOf(style.getVedio_w()));
        videoHText.setText(String.valueOf(style.getVedio_h()));
        videoXText.setText(String.valueOf(style.getVedio_x()));
        videoYText.setText(String.valueOf(style.getVedio_y()));

        // The preview is drawn from the in-memory values, so unsaved edits show in it.
        // thumbnail(0.1f) has Glide show a one-tenth size version while the full image loads.
        Bitmap bitmap = BitmapUtils.drawStyleThumbnail(appContext, style);
        Glide.with(appContext).load(bitmap).thumbnail(0.1f).into(styleImage);
    }

    /**
     * Picks a blank Style for ids below 1 and the stored record otherwise, then shows it as
     * unmodified. An id of 0 or -1 gives a new Style, and 5 loads record 5. Any in-memory edits
     * are dropped.
     */
    private void initData() {
        if (styleId < 1)
            style = new Style();
        else
            style = StyleDao.findStyleById(styleId);
        showStyle(false);
    }

    /**
     * Looks up every view of the layout. adding and appContext must already be set, because the
     * title is chosen from them.
     */
    private void initView() {
        scrollView = findViewById(R.id.sv_style_detail);
        nameRow = findViewById(R.id.ll_style_name);
        descRow = findViewById(R.id.ll_style_desc);
        screenWRow = findViewById(R.id.ll_style_detail_screen_w);
        screenHRow = findViewById(R.id.ll_style_detail_screen_h);
        tagWRow = findViewById(R.id.ll_style_detail_tag_w);
        tagHRow = findViewById(R.id.ll_style_detail_tag_h);
        tagXRow = findViewById(R.id.ll_style_detail_tag_x);
        tagYRow = findViewById(R.id.ll_style_detail_tag_y);
        videoWRow = findViewById(R.id.ll_style_detail_video_w);
        videoHRow = findViewById(R.id.ll_style_detail_video_h);
        videoXRow = findViewById(R.id.ll_style_detail_video_x);
        videoYRow = findViewById(R.id.ll_style_detail_video_y);
        titleText = findViewById(R.id.tv_style_titel);
        nameText = findViewById(R.id.tv_style_name);
        descText = findViewById(R.id.tv_style_desc);
        screenWText = findViewById(R.id.tv_style_detail_screen_w);
        screenHText = findViewById(R.id.tv_style_detail_screen_h);
        tagWText = findViewById(R.id.tv_style_detail_tag_w);
        tagHText = findViewById(R.id.tv_style_detail_tag_h);
        tagXText = findViewById(R.id.tv_style_detail_tag_x);
        tagYText = findViewById(R.id.tv_style_detail_tag_y);
        videoWText = findViewById(R.id.tv_style_detail_video_w);
        videoHText = findViewById(R.id.tv_style_detail_video_h);
        videoXText = findViewById(R.id.tv_style_detail_video_x);
        videoYText = findViewById(R.id.tv_style_detail_video_y);
        scrollTopButton = findViewById(R.id.fb_scroll_top);
        // The button starts GONE; after that the touch listener switches it only between VISIBLE
        // and INVISIBLE.
        scrollTopButton.setVisibility(View.GONE);
        backButton = findViewById(R.id.iv_style_detail_back);
        moreButton = findViewById(R.id.iv_style_detail_more);
        saveText = findViewById(R.id.tv_style_detail_save);
        styleImage = findViewById(R.id.iv_style_view);

        if (adding) {
            titleText.setText(appContext.getString(R.string.title_add_style));
        } else {
            titleText.setText(appContext.getString(R.string.title_style_detail));
        }
    }

    /**
     * Asks before deleting. On confirm, the style row is removed by its id and the screen closes;
     * on cancel, only the dialog closes. It is reached only through deleteStyle, after the
     * template check.
     */
    private void confirmDelete() {
        SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        sd.setTitleText(appContext.getString(R.string.msg_ask_delete))
                .setContentText("")
                .setConfirmText(appContext.getString(R.string.caption_btn_confirm))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog mSweetAlertDialog) {
                        mSweetAlertDialog.dismissWithAnimation();
                        LitePal.delete(Style.class, style.getId());
                        finish();
                    }
                })
                .setCancelButton(appContext.getString(R.string.caption_btn_cancel), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog mSweetAlertDialog) {
                        mSweetAlertDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    /**
     * Routes the header buttons, the scroll button and all twelve field rows to onClick. The
     * scroll view gets the touch listener instead.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        saveText.setOnClickListener(this);
        scrollTopButton.setOnClickListener(this);
        scrollView.setOnTouchListener(scrollTouchListener);
        nameRow.setOnClickListener(this);
        descRow.setOnClickListener(this);
        screenWRow.setOnClickListener(this);
        screenHRow.setOnClickListener(this);
        tagWRow.setOnClickListener(this);
        tagHRow.setOnClickListener(this);
        tagXRow.setOnClickListener(this);
        tagYRow.setOnClickListener(this);
        videoWRow.setOnClickListener(this);
        videoHRow.setOnClickListener(this);
        videoXRow.setOnClickListener(this);
        videoYRow.setOnClickListener(this);
    }

    /**
     * Opens a one-entry popup anchored to the tapped view; position 0, the only entry, starts the
     * delete check.
     */
    public void showMoreMenu(View v) {
        new XPopup.Builder(activity)
                .atView(v)
                .asAttachList(
                new String[]{appContext.getString(R.string.menu_delete_style)},
                new int[]{R.drawable.ic_menu_del},
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                if (position == 0) {
                                    deleteStyle();
                                }
                            }
                        }
                )
                .setContentGravity(Gravity.LEFT)
                .show();
    }

    /**
     * inputType is InputType.TYPE_CLASS_TEXT or InputType.TYPE_CLASS_NUMBER. The dialog keeps the
     * row id, which dialogClickListener reads back.
     */
    public void showEditDialog(int id, int inputType, String title, String content) {
        // A new dialog is built on every tap and stored in editDialog, the reference
        // dialogClickListener uses for the type, the input and dismissal. Number rows pass 10 and
        // text rows pass 20 as the dialog's fourth argument.
        editDialog = new SingleEditDialog(dialogClickListener, id, inputType, inputType == InputType.TYPE_CLASS_NUMBER ? 10 : 20, title, content);
        editDialog.show(getSupportFragmentManager(), "myDialog2");
    }

    /**
     * Dispatches by view id to a header action, scroll to top, or an edit dialog prefilled with
     * the field's current value, with numbers shown as decimal strings.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_style_detail_back:
                exitWithConfirm();
                break;
            case R.id.iv_style_detail_more:
                showMoreMenu(view);
                break;
            case R.id.tv_style_detail_save:
                // Saving only happens after an edit.
                if (modified) {
                    saveStyle();
                }
                break;
            case R.id.fb_scroll_top:
                // fullScroll(FOCUS_UP) jumps to the top. The button is hidden here because the
                // touch listener reacts only to drags.
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                scrollTopButton.setVisibility(View.GONE);
                break;
            case R.id.ll_style_name:
                showEditDialog(view.getId(), InputType.TYPE_CLASS_TEXT, appContext.getString(R.string.item_title_name), style.getName());
                break;
            case R.id.ll_style_desc:
                showEditDialog(view.getId(), InputType.TYPE_CLASS_TEXT, appContext.getString(R.string.item_title_desc), style.getDesc());
                break;
            case R.id.ll_style_detail_screen_w:
                showEditDialog(view.getId(), InputType.TYPE_CLASS_NUMBER, appContext.getString(R.string.item_title_screen_width), String.valueOf(style.getScreen_w()));
                break;
            case R.id.ll_style_detail_screen_h:
                showEditDialog(view.getId(), InputType.TYPE_CLASS_NUMBER, appContext.getString(R.string.item_title_screen_height), String.valueOf(style.getScreen_h()));
                break;
            case R.id.ll_style_detail_tag_w:
                showEditDialog(view.getId(), InputType.TYPE_CLASS_NUMBER, appContext.getString(R.string.item_title_tag_width), String.valueOf(style.getTag_w()));
                break;
            case R.id.ll_style_detail_tag_h:
                showEditDialog(view.getId(), InputType.TYPE_CLASS_NUMBER, appContext.getString(R.string.item_title_tag_height), String.valueOf(style.getTag_h()));
                break;
            case R.id.ll_style_detail_tag_x:
                showEditDialog(view.getId(), InputType.TYPE_CLASS_NUMBER, appContext.getString(R.string.item_title_tag_abscissa), String.valueOf(style.getTag_x()));
                break;
            case R.id.ll_style_detail_tag_y:
                showEditDialog(view.getId(), InputType.TYPE_CLASS_NUMBER, appContext.getString(R.string.item_title_tag_ordinate), String.valueOf(style.getTag_y()));
                break;
            case R.id.ll_style_detail_video_w:
                showEditDialog(view.getId(), InputType.TYPE_CLASS_NUMBER, appContext.getString(R.string.item_title_video_width), String.valueOf(style.getVedio_w()));
                break;
            case R.id.ll_style_detail_video_h:
                showEditDialog(view.getId(), InputType.TYPE_CLASS_NUMBER, appContext.getString(R.string.item_title_video_height), String.valueOf(style.getVedio_h()));
                break;
            case R.id.ll_style_detail_video_x:
                showEditDialog(view.getId(), InputType.TYPE_CLASS_NUMBER, appContext.getString(R.string.item_title_video_abscissa), String.valueOf(style.getVedio_x()));
                break;
            case R.id.ll_style_detail_video_y:
                showEditDialog(view.getId(), InputType.TYPE_CLASS_NUMBER, appContext.getString(R.string.item_title_video_ordinate), String.valueOf(style.getVedio_y()));
                break;
            default:
                break;
        }
    }

    /**
     * The order of steps matters. The context and extras are read before initView, which picks the
     * title from adding. Views and listeners are set up before initData, because showStyle writes
     * into the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style_detail);

        appContext = InitApplication.getAppContext();
        activity = this;

        Intent intent = getIntent();
        // A missing extra gives -1, which initData treats as a new style.
        styleId = intent.getLongExtra("styleId", -1);
        adding = intent.getBooleanExtra("isAdd", false);

        initView();
        bindListeners();

        initData();
    }

    /**
     * Only the first back press goes through exitWithConfirm; repeats from a held key are ignored.
     * super is never called, and every key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitWithConfirm();
        }

        return false;
    }

    /**
     * Refuses to delete while any template refers to this style's id, and shows an error naming
     * the style type. Otherwise it asks for confirmation.
     */
    public void deleteStyle() {
        if (TemplateDao.findTemplatesByStyle(style.getId()).size() > 0) {
            ToastUtils.showErrorDialog(activity, "", String.format(appContext.getString(R.string.warning_not_delete), appContext.getString(R.string.item_title_style)));
        } else {
            confirmDelete();
        }
    }

    /**
     * Without edits the screen simply closes. With edits a warning appears: its confirm button,
     * captioned cancel, only closes the dialog and keeps the user here. Its cancel button,
     * captioned exit, closes the screen and drops the edits.
     */
    public void exitWithConfirm() {
        if (modified) {
            SweetAlertDialog sd = new SweetAlertDialog(StyleDetailActivity.this, SweetAlertDialog.WARNING_TYPE);
            sd.setTitleText(appContext.getString(R.string.msg_data_has_modified))
                    .setContentText("")
                    .setConfirmText(appContext.getString(R.string.caption_btn_cancel))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog mSweetAlertDialog) {
                            mSweetAlertDialog.dismissWithAnimation();
                        }
                    })
                    .setCancelButton(appContext.getString(R.string.caption_btn_exit), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog mSweetAlertDialog) {
                            mSweetAlertDialog.dismissWithAnimation();
                            finish();
                        }
                    })
                    .show();

        } else {
            finish();
        }
    }

}
