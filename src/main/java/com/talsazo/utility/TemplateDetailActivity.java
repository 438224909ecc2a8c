/*
 * Edits one template (screen, tag, video, background and goods settings plus a list of detail
 * rows), saves it through LitePal, and can export it as a PNG image. onCreate reads the template
 * id and add flag from the intent, finds the views, builds the RecyclerView over the shared
 * details list, wires the listeners and loads the data, in that order. Each editor (text dialog,
 * list popup, color picker, media picker) writes straight into template or into one row of details
 * and then calls refreshViews(true). refreshViews redraws every field and the preview and records
 * the modified flag. saveTemplate persists the template and its rows and calls
 * refreshViews(false), and the modified flag decides whether the save button shows and whether
 * leaving asks first.
 */
package com.talsazo.utility;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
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
import com.talsazo.utility.utils.BitmapUtils;
import com.talsazo.utility.utils.GZipUtils;
import com.talsazo.utility.utils.LogUtils;
import com.talsazo.utility.utils.MyLitepalGson;
import com.talsazo.utility.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * One onClick(View) handles the header rows, the toolbar buttons and the scroll-top button by view
 * id. The public listener fields below handle row edits, checkboxes, color panels, the edit dialog
 * buttons, color results and scroll touches.
 */
public class TemplateDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Assigned in onCreate before initView runs, because initView already reads strings through
     * it. It is also handed to the adapter, Glide and the bitmap builder.
     */
    public static Context appContext;
    /**
     * Self reference for use inside anonymous listeners, where this means the listener. XPopup
     * builders and toasts are given it as their Activity.
     */
    public TemplateDetailActivity activity;
    /**
     * Comes from the "templateId" extra, or -1 if the extra is absent. It is read only when isAdd
     * is false.
     */
    public Long templateId;
    public Template template;
    /**
     * When true, initData creates a new template instead of loading one. The flag also keeps the
     * more menu hidden for the whole life of the activity, even after a save.
     */
    public boolean isAdd;
    /**
     * Raw list of TemplateDetail that the adapter holds by reference. loadDetails clears and
     * refills this same object, so replacing the field after setupRecyclerView would leave the
     * adapter showing a list that is no longer edited.
     */
    public List details;
    public TemplateDetailAdapter detailAdapter;
    /**
     * Index of the row whose field was last tapped in editClickListener. dialogClickListener and
     * the 12291 result in onActivityResult write into that row later.
     */
    public int selectedPosition;
    public ScrollView scrollView;
    /**
     * True once any edit has been applied and not saved. refreshViews sets it, the save click
     * checks it, and exitActivity asks before leaving while it is true.
     */
    public boolean modified = false;
    /**
     * Row index stored by colorPanelListener so that onColorSelected knows which row gets the
     * picked color.
     */
    public int colorPosition;
    /**
     * The dialog shown most recently. Each show replaces it, and dialogClickListener reads its
     * type and input field.
     */
    public SingleEditDialog editDialog;
    public FloatingActionButton scrollTopButton;
    public float zoomScale = 1;
    public RecyclerView recyclerView;
    /**
     * Tap targets for the template-level fields. Each one's view id is passed to the edit dialog
     * as its type, and dialogClickListener uses that id to pick the field to set.
     */
    public LinearLayout infoTitleLayout,infoContentLayout,nameLayout,descLayout,screenWLayout,screenHLayout,
            tagWLayout,tagHLayout,tagXLayout,tagYLayout,tagDirectionLayout,videoWLayout,videoHeightLayout,
            videoXLayout,videoYLayout,backgroundColorLayout,backgroundImageLayout,goodNumLayout,goodsRowsLayout,
            goodsColumnsLayout,goodsContentLayout;
    /**
     * Display views for the template values. refreshViews rewrites all of them from template on
     * every call.
     */
    public TextView titleText,nameText,descText,screenWText,screenHText,tagWText,tagHText,tagXText,tagYText,
            tagDirectionText,videoWText,videoHText,videoXText,videoYText,backgroundImageText,goodNumText,goodsRowsText,
            goodsColumnsText,saveText;
    public ImageView infoCtrlImage,backImage,moreImage,templateImage;
    /**
     * Tracks whether the info section is open. Each tap on the info title flips it.
     */
    public boolean infoExpanded;
    public ColorPanelView backgroundColorPanel;

    /**
     * Needs recyclerView from initView. It must run before initData, because loadDetails calls
     * clear on details and would fail on a null list. The adapter gets the three row listeners
     * that feed edits back into details.
     */
    private void setupRecyclerView(){
        details = new ArrayList<TemplateDetail>();
        detailAdapter = new TemplateDetailAdapter(appContext, details);
        detailAdapter.setIsUseOnCheckedChangeListener(checkedChangeListener);
        detailAdapter.setOnColorPanelClickListener(colorPanelListener);
        detailAdapter.setOnEditClickListener(editClickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.getItemAnimator().setAddDuration(300);
        recyclerView.getItemAnimator().setRemoveDuration(300);
        recyclerView.setAdapter(detailAdapter);
    }

    /**
     * Sends every tappable view to onClick(View), which tells them apart by id. The scroll view
     * gets a touch listener instead, which shows or hides the scroll-top button.
     */
    private void bindClickListeners(){
        infoTitleLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        descLayout.setOnClickListener(this);
        screenWLayout.setOnClickListener(this);
        screenHLayout.setOnClickListener(this);
        tagWLayout.setOnClickListener(this);
        tagHLayout.setOnClickListener(this);
        tagXLayout.setOnClickListener(this);
        tagYLayout.setOnClickListener(this);
        tagDirectionLayout.setOnClickListener(this);
        videoWLayout.setOnClickListener(this);
        videoHeightLayout.setOnClickListener(this);
        videoXLayout.setOnClickListener(this);
        videoYLayout.setOnClickListener(this);
        backgroundColorLayout.setOnClickListener(this);
        backgroundImageLayout.setOnClickListener(this);
        goodNumLayout.setOnClickListener(this);
        goodsRowsLayout.setOnClickListener(this);
        goodsColumnsLayout.setOnClickListener(this);
        scrollView.setOnTouchListener(scrollTouchListener);
        scrollTopButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        saveText.setOnClickListener(this);
    }
    private void saveTemplate() {
        // TextUtils.isEmpty rejects both null and "". The method then returns after the warning,
        // with nothing saved and modified still true.
        if (TextUtils.isEmpty(template.getName())) {
            ToastUtils.showWarning(activity, "", appContext.getString(R.string.warning_no_name_set));
            return;
        }
        // The template is saved first and the rows after it, with details attached so that the
        // association between them is written too.
        template.setTemplateDetails(details);
        template.save();
        LitePal.saveAll(details);

        ToastUtils.showSuccess(activity,"",appContext.getString(R.string.msg_save_successful));

        // Clears modified, which hides the save button and shows the more button again. In add
        // mode the more button stays hidden.
        refreshViews(false);
    }
    /**
     * Pushes every template value into the views, rebuilds the preview bitmap and rebinds the
     * rows. It also records isModified, which toggles save against more. Every editor calls it
     * with true after writing its change.
     */
    private void refreshViews(boolean isModified){
        // With no template nothing is updated, and modified keeps its previous value.
        if(template==null) return;
        this.modified=isModified;
        if(isModified){
            saveText.setVisibility(View.VISIBLE);
            moreImage.setVisibility(View.GONE);
        }else{
            saveText.setVisibility(View.GONE);
            moreImage.setVisibility(View.VISIBLE);
        }
        // In add mode the title keeps the caption that initView set, and more is hidden even when
        // isModified is false.
        if(!isAdd)
            titleText.setText(template.getName());
        else
            moreImage.setVisibility(View.GONE);

        nameText.setText(template.getName());
        descText.setText(template.getDesc());
        screenWText.setText(String.valueOf(template.getScreen_w()));
        screenHText.setText(String.valueOf(template.getScreen_h()));
        tagWText.setText(String.valueOf(template.getTag_w()));
        tagHText.setText(String.valueOf(template.getTag_h()));
        tagXText.setText(String.valueOf(template.getTag_x()));
        tagYText.setText(String.valueOf(template.getTag_y()));

        // Only 0 and 180 have their own captions. Any other stored direction shows the normal
        // caption, which is the value this line starts from.
        String tagDirection=getString(R.string.tag_direction_normal);
        switch (template.getTag_direction()) {
            case 0:
                tagDirection = getString(R.string.tag_direction_normal);
                break;
            case 180:
                tagDirection = getString(R.string.tag_direction_handstand);
                break;
        }
        tagDirectionText.setText(tagDirection);

        videoWText.setText(String.valueOf(template.getVedio_w()));
        videoHText.setText(String.valueOf(template.getVedio_h()));
        videoXText.setText(String.valueOf(template.getVedio_x()));
        videoYText.setText(String.valueOf(template.getVedio_y()));
        backgroundColorPanel.setColor(template.getBackground_color());
        // The background image line shows the media name, or stays blank when no media is
        // attached.
        Media backgroundMedia=template.getMedia();
        if(backgroundMedia!=null)
            backgroundImageText.setText(backgroundMedia.getName());
        else
            backgroundImageText.setText("");

        // Writes into the template as well as the view. For example, tag_w 0 with goodsnum 4
        // becomes goodsnum 0, which shows as 0, hides the goods section below and is persisted on
        // the next save.
        if(template.getTag_w()==0||template.getTag_h()==0)
            template.setGoodsnum(0);

        // The preview is drawn again from template and the current rows on every refresh. Glide
        // loads the in-memory bitmap with a 0.1 thumbnail request.
        Bitmap thumbnailBitmap=BitmapUtils.createTemplateBitmap(appContext,template,details,true);
        Glide.with(appContext).load(thumbnailBitmap).thumbnail(0.1f).into(templateImage);


        goodNumText.setText(String.valueOf(template.getGoodsnum()));
        goodsRowsText.setText(String.valueOf(template.getRows()));
        goodsColumnsText.setText(String.valueOf(template.getColumns()));

        // A goods count of 0 (the lowest choice offered) hides the rows and columns settings. Any
        // higher count shows them.
        if(template.getGoodsnum()<1)
            goodsContentLayout.setVisibility(View.GONE);
        else
            goodsContentLayout.setVisibility(View.VISIBLE);

        // Rebinds every row, so edits written directly into details objects appear on screen.
        detailAdapter.notifyDataSetChanged();
    }
    /**
     * After the template is created or looked up, its rows are loaded by uuid. The refresh with
     * false makes a freshly opened template start out unmodified.
     */
    private void initData() {
        if (isAdd)
            template = TemplateDao.createTemplate();
        else
            template = TemplateDao.findById(templateId);

        loadDetails(template.getTemplate_uuid());
        refreshViews(false);
    }

    /**
     * Only looks up views and sets the starting state. For an existing template, the title set
     * here is replaced with the template name by the first refreshViews call.
     */
    private void initView() {
        scrollView = findViewById(R.id.sv_template_detail);
        recyclerView = findViewById(R.id.rv_template_detail);
        infoTitleLayout=findViewById(R.id.ll_template_info_title);
        infoContentLayout=findViewById(R.id.ll_template_info_content);
        infoCtrlImage=findViewById(R.id.iv_template_info_ctrl);
        goodsContentLayout=findViewById(R.id.ll_template_detail_conent);
        nameLayout=findViewById(R.id.ll_template_name);
        descLayout=findViewById(R.id.ll_template_desc);
        screenWLayout=findViewById(R.id.ll_template_screen_w);
        screenHLayout=findViewById(R.id.ll_template_screen_h);
        tagWLayout=findViewById(R.id.ll_template_tag_w);
        tagHLayout=findViewById(R.id.ll_template_tag_h);
        tagXLayout=findViewById(R.id.ll_template_tag_x);
        tagYLayout=findViewById(R.id.ll_template_tag_y);
        tagDirectionLayout=findViewById(R.id.ll_template_tag_direction);
        videoWLayout=findViewById(R.id.ll_template_video_w);
        videoHeightLayout=findViewById(R.id.ll_template_video_h);
        videoXLayout=findViewById(R.id.ll_template_video_x);
        videoYLayout=findViewById(R.id.ll_template_video_y);
        backgroundColorLayout=findViewById(R.id.ll_template_background_color);
        backgroundImageLayout=findViewById(R.id.ll_template_background_image );
        goodNumLayout=findViewById(R.id.ll_template_good_num);
        goodsRowsLayout=findViewById(R.id.ll_template_goods_rows);
        goodsColumnsLayout=findViewById(R.id.ll_template_goods_columns);

        titleText=findViewById(R.id.tv_template_titel);
        nameText=findViewById(R.id.tv_template_name);
        descText=findViewById(R.id.tv_template_desc);
        screenWText=findViewById(R.id.tv_template_screen_w);
        screenHText=findViewById(R.id.tv_template_screen_h);
        tagWText=findViewById(R.id.tv_template_tag_w);
        tagHText=findViewById(R.id.tv_template_tag_h);
        tagXText=findViewById(R.id.tv_template_tag_x);
        tagYText=findViewById(R.id.tv_template_tag_y);
        tagDirectionText=findViewById(R.id.tv_template_tag_direction);
        videoWText=findViewById(R.id.tv_template_video_w);
        videoHText=findViewById(R.id.tv_template_video_h);
        videoXText=findViewById(R.id.tv_template_video_x);
        videoYText=findViewById(R.id.tv_template_video_y);
        backgroundColorPanel=findViewById(R.id.cpv_template_background_color);
        backgroundImageText=findViewById(R.id.tv_template_background_image);
        goodNumText=findViewById(R.id.tv_template_good_num);
        goodsRowsText=findViewById(R.id.tv_template_goods_rows);
        goodsColumnsText=findViewById(R.id.tv_template_goods_columns);


        scrollTopButton = findViewById(R.id.fb_scroll_top);
        // Starts hidden. scrollTouchListener shows it once the user has scrolled down.
        scrollTopButton.setVisibility(View.GONE);

        backImage = findViewById(R.id.iv_template_detail_back);
        moreImage = findViewById(R.id.iv_template_detail_more);
        saveText = findViewById(R.id.tv_template_detail_save);

        templateImage= findViewById(R.id.iv_template_view);



        // The info section starts open, so the first tap on its title collapses it.
        infoExpanded = true;

        if(isAdd)
            titleText.setText(appContext.getString(R.string.title_add_template));
        else
            titleText.setText(appContext.getString(R.string.title_template_detail));


    }
    public final void exportImage() {

        saveTemplateImage();
    }
    /**
     * Draws an 800x1200 image that holds a QR code of the template as compressed JSON, with the
     * stored thumbnail below it. The image is written under Downloads/PriceTag through a content
     * Uri. On success it shows the path and asks for a media scan.
     */
    public final void saveTemplateImage() {
        // The name comes from the template uuid, so exporting the same template again produces the
        // same file name each time.
        String fileName = "template_" + template.getTemplate_uuid() + ".png";
        Uri photoUri;
        // This path is used for the file Uri before Android 10 and for the success message on
        // every version.
        String folderToSavePath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + "/PriceTag";
        File folder = new File(folderToSavePath);

        if (!folder.exists()) {//如果文件夹不存在
            try {
                // An exception from mkdirs only produces a log line and a toast. The method still
                // goes on to create the Uri and try the write.
                folder.mkdirs();
            } catch (Exception e) {
                LogUtils.logError(e.getMessage());
                ToastUtils.showError(appContext, appContext.getString(R.string.msg_export_failed),
                        appContext.getString(R.string.msg_mkdir_failed) + ": " + e.getMessage());
            }
        }

        // On Android 10 and later the file is registered through MediaStore Downloads, using
        // RELATIVE_PATH, rather than by a direct file path. Earlier versions build a file Uri
        // inside the folder. Both kinds of Uri are opened with the ContentResolver further down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
            values.put(MediaStore.Downloads.MIME_TYPE, "image/png");
            values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/PriceTag");
            photoUri = getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        } else {
            File photoFile = new File(folder, fileName);

            photoUri = Uri.fromFile(photoFile);
        }

        // Fixed canvas size in pixels. The QR code and the thumbnail below are laid out against
        // these numbers.
        int w,h;
        w=800;
        h=1200;

        // The template is stored as compressed JSON in a QR code, with its thumbnail drawn below
        Bitmap resultBitmap = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        // The canvas is filled with white first so that areas not drawn on are not transparent in
        // the PNG.
        canvas.drawColor(Color.WHITE);

        template.setTemplateDetails(template.getTemplateDetails());
        // Serialized with MyLitepalGson. The two log calls record the string length before and
        // after GZip compression.
        String jsonString=new MyLitepalGson().toJson(template);
        LogUtils.log("111="+jsonString.length(),jsonString);

        String compressed= GZipUtils.compress(jsonString);
        LogUtils.log("222="+compressed.length(),compressed);
        // The QR code encodes the compressed string at 600 pixels square. The result can be null,
        // and then the image holds only the thumbnail.
        Bitmap qr = QRCodeEncoder.syncEncodeQRCode(compressed,600);
        if(qr!=null)
            canvas.drawBitmap(qr,100,100,null);
        byte[] thumb=template.getThumbnail();
        // With no stored thumbnail, the part of the image below the code stays white.
        if(thumb!=null){
            Bitmap thumbBit=BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
            // Centered horizontally and started at y 700, just under the QR code. For example, a
            // 400 pixel wide thumbnail gives x = (800 - 400) / 2 = 200.
            canvas.drawBitmap(thumbBit,(resultBitmap.getWidth()-thumbBit.getWidth())/2,700,null);
        }

        canvas.save();
        canvas.restore();

        // On any stream error the method returns after the error toast, so neither the success
        // toast nor the media scan happens. The stream is closed either way.
        try (OutputStream os = getContentResolver().openOutputStream(photoUri)) {
            // PNG is lossless, so the quality value 90 does not lower the image quality.
            resultBitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
            os.flush();
        } catch (FileNotFoundException e) {
            LogUtils.logError(e.getMessage());
            ToastUtils.showError(activity, appContext.getString(R.string.msg_export_failed),
                    "FileNotFoundException: " + e.getMessage());
            return;
        } catch (IOException e) {
            LogUtils.logError(e.getMessage());
            ToastUtils.showError(activity, appContext.getString(R.string.msg_export_failed),
                    "IOException: " + e.getMessage());
            return;
        }
        // The message shows the folder path and file name even on Android 10 and later, where the
        // write went through MediaStore.
        ToastUtils.showSuccess(activity, appContext.getString(R.string.msg_export_successful), folderToSavePath+ "/" + fileName);

        // Asks the media scanner to index the new file so that it appears in galleries and file
        // lists.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Handles taps on the fields of one detail row and tells them apart by view id. It opens a
     * text dialog, a list popup or the media picker, and remembers the row in selectedPosition so
     * the result lands in that row. modelType's string is the row type, such as text,
     * numberDecimal or image.
     */
    public RecyclerAdapter.OnEditClickListener editClickListener=new RecyclerAdapter.OnEditClickListener() {
        @Override
        public void onEditClick(View v, Object modelType, int position) {
            selectedPosition=position;
            String viewType=modelType.toString();

            // Defaults for the text case. Plain text input with no thousands flag is used unless
            // the row type below changes them.
            int thousandsFlag=0,inputType=InputType.TYPE_CLASS_TEXT;

            switch (v.getId()){
                case R.id.ll_template_detail_caption:
                    // Captions allow up to 50 characters. The numeric fields below allow 8
                    // characters, or 5 for length and size.
                    showEditDialog(v.getId(), InputType.TYPE_CLASS_TEXT, 50, appContext.getString(R.string.item_title_caption),
                            ((TemplateDetail)details.get(position)).getCaption());
                    break;
                case R.id.ll_template_detail_h:
                    inputType = InputType.TYPE_CLASS_NUMBER;
                    showEditDialog(v.getId(), inputType, 8, appContext.getString(R.string.item_title_height),
                            String.valueOf(((TemplateDetail)details.get(position)).getH()));
                    break;
                case R.id.ll_template_detail_length:
                    inputType = InputType.TYPE_CLASS_NUMBER;
                    showEditDialog(v.getId(), inputType, 5, appContext.getString(R.string.item_title_length),
                            String.valueOf(((TemplateDetail)details.get(position)).getLength()));
                    break;
                case R.id.ll_template_detail_size:
                    inputType = InputType.TYPE_CLASS_NUMBER;
                    showEditDialog(v.getId(), inputType, 5, appContext.getString(R.string.item_title_font_size),
                            String.valueOf(((TemplateDetail)details.get(position)).getSize()));
                    break;
                // The style choices depend on the row type. text, textMultiLine and numberDecimal
                // share the style_text list, and rectangle uses style_rectangle. Any other type
                // opens no popup. The index picked is stored as the row's style.
                case R.id.ll_template_detail_style:
                    Resources res = getResources();
                    switch(((TemplateDetail)details.get(position)).getType()){
                        case "text":
                            String[] textItems = res.getStringArray(R.array.style_text);
                            new XPopup.Builder(activity).asCenterList(appContext.getString(R.string.dialog_title_text_style), textItems,
                                    new OnSelectListener() {
                                        @Override
                                        public void onSelect(final int which, String text) {
                                            ((TemplateDetail)details.get(position)).setStyle(which);

                                            refreshViews(true);
                                        }
                                    }).show();
                            break;
                        case "textMultiLine":
                            String[] multiLineItems = res.getStringArray(R.array.style_text);
                            new XPopup.Builder(activity).asCenterList(appContext.getString(R.string.dialog_title_text_style), multiLineItems,
                                    new OnSelectListener() {
                                        @Override
                                        public void onSelect(final int which, String text) {
                                            ((TemplateDetail)details.get(position)).setStyle(which);

                                            refreshViews(true);
                                        }
                                    }).show();
                            break;
                        case "numberDecimal":
                            String[] numberItems = res.getStringArray(R.array.style_text);
                            new XPopup.Builder(activity).asCenterList(appContext.getString(R.string.dialog_title_text_style), numberItems,
                                    new OnSelectListener() {
                                        @Override
                                        public void onSelect(final int which, String text) {
                                            ((TemplateDetail)details.get(position)).setStyle(which);

                                            refreshViews(true);
                                        }
                                    }).show();
                            break;
                        case "rectangle":
                            String[] rectItems = res.getStringArray(R.array.style_rectangle);
                            new XPopup.Builder(activity).asCenterList(appContext.getString(R.string.dialog_title_rectangle_style), rectItems,
                                    new OnSelectListener() {
                                        @Override
                                        public void onSelect(final int which, String text) {
                                            ((TemplateDetail)details.get(position)).setStyle(which);

                                            refreshViews(true);
                                        }
                                    }).show();
                            break;
                    }

                    break;
                case R.id.ll_template_detail_text:
                    // An image row picks a media item instead of typing text. The result for
                    // request 12291 stores the chosen media id as the row's text.
                    if(viewType.equals("image")){
                        Intent intent=new Intent(appContext, MediasActivity.class);

                        intent.putExtra("flag",2);
                        startActivityForResult(intent,12291);
                        return;
                    }

                    // Multi-line rows get the multi-line text flag. Decimal rows get
                    // number-with-decimal input and pass their thousands setting to the dialog.
                    // Every other type keeps plain text input.
                    switch (viewType){
                        case "textMultiLine":
                            inputType = InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
                            break;
                        case "numberDecimal":
                            thousandsFlag=((TemplateDetail)details.get(position)).isThousands()?1:0;
                            inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;

                            break;
                    }
                    // The maximum input length is the row's own length value. For example, a row
                    // with length 5 accepts at most 5 characters of text.
                    showEditDialogWithFlag(v.getId(), inputType, ((TemplateDetail)details.get(position)).getLength(),
                            appContext.getString(R.string.item_title_default_text), ((TemplateDetail)details.get(position)).getText(),thousandsFlag==1);
                    break;
                case R.id.ll_template_detail_w:
                    inputType = InputType.TYPE_CLASS_NUMBER;
                    showEditDialog(v.getId(), inputType, 8, appContext.getString(R.string.item_title_width),
                            String.valueOf(((TemplateDetail)details.get(position)).getW()));
                    break;
                case R.id.ll_template_detail_x:
                    inputType = InputType.TYPE_CLASS_NUMBER;
                    showEditDialog(v.getId(), inputType, 8, appContext.getString(R.string.item_title_abscissa),
                            String.valueOf(((TemplateDetail)details.get(position)).getX()));
                    break;
                case R.id.ll_template_detail_y:
                    inputType = InputType.TYPE_CLASS_NUMBER;
                    showEditDialog(v.getId(), inputType, 8, appContext.getString(R.string.item_title_ordinate),
                            String.valueOf(((TemplateDetail)details.get(position)).getY()));
                    break;
                case R.id.ll_template_detail_align:
                    // The position picked in the align list is stored as the row's alignment
                    // value.
                    String[] alignItems = getResources().getStringArray(R.array.align);
                    new XPopup.Builder(activity).asCenterList(appContext.getString(R.string.dialog_title_text_algnment), alignItems,
                            new OnSelectListener() {
                                @Override
                                public void onSelect(final int which, String text) {
                                    ((TemplateDetail)details.get(position)).setAlign(which);

                                    refreshViews(true);
                                }
                            }).show();
                    break;
            }
        }
    };
    /**
     * Writes the new checkbox or switch state into the matching flag of the row. Each case
     * compares the old value first, so a callback that reports the value the row already holds
     * does not set modified or redraw the views.
     */
    public RecyclerAdapter.OnCompoundBtnCheckedChangeListener checkedChangeListener=new RecyclerAdapter.OnCompoundBtnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position) {
            boolean isChanged=false;
            switch (buttonView.getId()){
                case R.id.sw_temlate_detail_isuse:
                    isChanged= ((TemplateDetail)details.get(position)).isIsuse()!=isChecked;
                    ((TemplateDetail)details.get(position)).setIsuse(isChecked);
                    break;
                case R.id.cb_template_detail_underline:
                    isChanged= ((TemplateDetail)details.get(position)).isUnderline()!=isChecked;
                    ((TemplateDetail)details.get(position)).setUnderline(isChecked);
                    break;
                case R.id.cb_template_detail_strikethrough:
                    isChanged= ((TemplateDetail)details.get(position)).isStrikethrough()!=isChecked;
                    ((TemplateDetail)details.get(position)).setStrikethrough(isChecked);
                    break;
                case R.id.cb_template_detail_superscript:
                    isChanged= ((TemplateDetail)details.get(position)).isSuperscript_decimal()!=isChecked;
                    ((TemplateDetail)details.get(position)).setSuperscript_decimal(isChecked);
                    break;
                case R.id.cb_template_detail_thousands:
                    isChanged= ((TemplateDetail)details.get(position)).isThousands()!=isChecked;
                    ((TemplateDetail)details.get(position)).setThousands(isChecked);
                    break;
                case R.id.cb_template_quickedit:
                    isChanged= ((TemplateDetail)details.get(position)).isQuickedit()!=isChecked;
                    ((TemplateDetail)details.get(position)).setQuickedit(isChecked);
                    break;
                case R.id.cb_template_caption_isshow:
                    isChanged= ((TemplateDetail)details.get(position)).isShowcaption()!=isChecked;
                    ((TemplateDetail)details.get(position)).setShowcaption(isChecked);
                    break;
            }
            if(isChanged){
                refreshViews(true);
            }
        }
    };
    /**
     * Opens a color picker that starts at the panel's current color and has alpha enabled.
     * colorPosition records the row, and the dialog id cpv_template_detail_color tells
     * colorPickerListener that the result belongs to a row, not to the background.
     */
    public RecyclerAdapter.OnColorPanelViewClickListener colorPanelListener=new RecyclerAdapter.OnColorPanelViewClickListener() {
        @Override
        public void onColorPanelViewClick(ColorPanelView view, int position) {
            int selectedColor = view.getColor();
            colorPosition=position;
            ColorPickerDialog dialog = ColorPickerDialog.newBuilder()
                    .setColor(selectedColor).setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                    .setShowAlphaSlider(true)
                    .setDialogId(R.id.cpv_template_detail_color)
                    .setAllowPresets(false).create();
            dialog.setColorPickerDialogListener(colorPickerListener);

            dialog.show(getFragmentManager(), "color-picker-dialog");
        }
    };
    /**
     * Button handler for every SingleEditDialog. On save it reads the dialog type, which is the
     * layout id the dialog was opened for, checks the trimmed input and writes it into the
     * template or into the row at selectedPosition. It then closes the dialog and marks the data
     * modified.
     */
    public View.OnClickListener dialogClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_dialog_single_save:
                    int layoutId=editDialog.getType();
                    String inputText= editDialog.inputField.getText().toString().trim();

                    // Blank input after trimming leaves the whole switch. The dialog stays open
                    // and nothing changes or gets marked modified.
                    if(inputText.isEmpty())
                        break;
                    switch (layoutId){
                        case R.id.ll_template_name:
                            template.setName(inputText);
                            break;
                        case R.id.ll_template_desc:
                            template.setDesc(inputText);
                            break;
                        case R.id.ll_template_screen_w:
                            // A zero screen size is rejected with a toast. The return keeps the
                            // dialog open so another value can be typed.
                            if(Integer.valueOf(inputText)==0) {
                                ToastUtils.showError(editDialog.getContext(), "",
                                        getString(R.string.msg_cannot_be_zero));
                                return;
                            }
                            template.setScreen_w(Integer.valueOf(inputText));
                            break;
                        case R.id.ll_template_screen_h:
                            if(Integer.valueOf(inputText)==0) {
                                ToastUtils.showError(editDialog.getContext(), "",
                                        getString(R.string.msg_cannot_be_zero));
                                return;
                            }
                            template.setScreen_h(Integer.valueOf(inputText));
                            break;
                        case R.id.ll_template_tag_w:
                            // The tag width may equal the screen width but not exceed it. With
                            // screen_w 296, input 300 shows the error ending in [296], while 296
                            // is accepted. The video width and height checks below follow the same
                            // rule.
                            if(Integer.valueOf(inputText)>template.getScreen_w()){
                                ToastUtils.showError(editDialog.getContext(), "",
                                        String.format(getString(R.string.msg_greater_screen_width)+"[%s]",
                                                template.getScreen_w()));
                                return;
                            }
                            template.setTag_w(Integer.valueOf(inputText));

                            break;
                        case R.id.ll_template_tag_h:
                            if(Integer.valueOf(inputText)>template.getScreen_h()){
                                ToastUtils.showError(editDialog.getContext(), "",
                                        String.format(getString(R.string.msg_greater_screen_height)+"[%s]",
                                                template.getScreen_h()));
                                return;
                            }
                            template.setTag_h(Integer.valueOf(inputText));

                            break;
                        case R.id.ll_template_tag_x:
                            // Positions are stored without range checks against the screen size.
                            template.setTag_x(Integer.valueOf(inputText));
                            break;
                        case R.id.ll_template_tag_y:
                            template.setTag_y(Integer.valueOf(inputText));
                            break;
                        case R.id.ll_template_video_w:
                            if(Integer.valueOf(inputText)>template.getScreen_w()){
                                ToastUtils.showError(editDialog.getContext(), "",
                                        String.format(getString(R.string.msg_greater_screen_width)+"[%s]",
                                                template.getScreen_w()));
                                return;
                            }
                            template.setVedio_w(Integer.valueOf(inputText));
                            break;
                        case R.id.ll_template_video_h:
                            if(Integer.valueOf(inputText)>template.getScreen_h()){
                                ToastUtils.showError(editDialog.getContext(), "",
                                        String.format(getString(R.string.msg_greater_screen_height)+"[%s]",
                                                template.getScreen_h()));
                                return;
                            }
                            template.setVedio_h(Integer.valueOf(inputText));
                            break;
                        case R.id.ll_template_video_x:
                            template.setVedio_x(Integer.valueOf(inputText));
                            break;
                        case R.id.ll_template_video_y:
                            template.setVedio_y(Integer.valueOf(inputText));
                            break;


                        case R.id.ll_template_detail_caption:
                            ((TemplateDetail)details.get(selectedPosition)).setCaption(inputText);
                            break;
                        case R.id.ll_template_detail_text:
                            ((TemplateDetail)details.get(selectedPosition)).setText(inputText);
                            break;
                        case R.id.ll_template_detail_h:
                            ((TemplateDetail)details.get(selectedPosition)).setH(Integer.valueOf(inputText));
                            break;
                        case R.id.ll_template_detail_length:
                            ((TemplateDetail)details.get(selectedPosition)).setLength(Integer.valueOf(inputText));
                            break;
                        case R.id.ll_template_detail_size:
                            ((TemplateDetail)details.get(selectedPosition)).setSize(Integer.valueOf(inputText));
                            break;
                        case R.id.ll_template_detail_w:
                            ((TemplateDetail)details.get(selectedPosition)).setW(Integer.valueOf(inputText));

                            break;
                        case R.id.ll_template_detail_x:
                            ((TemplateDetail)details.get(selectedPosition)).setX(Integer.valueOf(inputText));
                            break;
                        case R.id.ll_template_detail_y:
                            ((TemplateDetail)details.get(selectedPosition)).setY(Integer.valueOf(inputText));
                            break;

                    }
                    // Any accepted input closes the dialog and marks the data modified, even when
                    // the value equals the one already stored.
                    editDialog.dismiss();
                    refreshViews(true);
                    break;
                case R.id.btn_dialog_single_cancel:
                    editDialog.dismiss();
                    break;
            }
        }
    };
    /**
     * Routes a picked color by dialog id, to a row or to the template background. Both cases end
     * in refreshViews(true).
     */
    public ColorPickerDialogListener colorPickerListener=new ColorPickerDialogListener() {
        @Override
        public void onDialogDismissed(int dialogId) {

        }

        @Override
        public void onColorSelected(int dialogId, int color) {
            switch (dialogId) {
                case R.id.cpv_template_detail_color:
                    ((TemplateDetail)details.get(colorPosition)).setColor(color);
                    detailAdapter.notifyDataSetChanged();
                    break;
                case R.id.cpv_template_background_color:
                    backgroundColorPanel.setColor(color);
                    template.setBackground_color(color);
                    break;
            }
            refreshViews(true);
        }
    };

    /**
     * Shows the scroll-top button once the view has scrolled past 50 pixels and hides it again
     * near the bottom. It reacts only to ACTION_MOVE.
     */
    public View.OnTouchListener scrollTouchListener=new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_MOVE){
                int scrollY = scrollView.getScrollY();
                int currentViewHeight = scrollView.getHeight();
                if (scrollY > 50) {
                    scrollTopButton.setVisibility(View.VISIBLE);
                }else {
                    scrollTopButton.setVisibility(View.INVISIBLE);
                }
                int totalHeight = scrollView.getChildAt(0).getMeasuredHeight();
                // Hides the button when the unscrolled remainder fits within the view plus 20
                // pixels. For example, content 2000, view 800 and scrollY 1190 give 810, which is
                // at most 820, so the button is hidden.
                if(totalHeight - scrollY <= (currentViewHeight + 20)) {
                    scrollTopButton.setVisibility(View.INVISIBLE);
                }
            }

            // Returning false lets the ScrollView go on handling the touch and scroll normally.
            return false;
        }
    };

    /**
     * On confirm it deletes the template row by id through LitePal and closes the screen. Cancel
     * only closes the dialog.
     */
    private void showDeleteConfirm(){
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(appContext.getString(R.string.msg_ask_delete))
                .setContentText("")
                .setConfirmText(appContext.getString(R.string.caption_btn_confirm))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        LitePal.delete(Template.class,template.getId());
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
     * Fills details in place, so the adapter's reference stays valid. In add mode the rows are
     * looked up by uuid through TemplateDetailDao, otherwise they come from the template object.
     * With a null template the method returns before clear and leaves the list untouched.
     */
    public final void loadDetails(String uuid){
        if(template==null) return;
        details.clear();
        if(isAdd){
            List<TemplateDetail> tempDetails= TemplateDetailDao.findByTemplateUuid(uuid);
            for(int i=0;i<tempDetails.size();i++)
                details.add(tempDetails.get(i));
        }else{
            List<TemplateDetail> tempDetails=  template.getTemplateDetails();
            for(int i=0;i<tempDetails.size();i++)
                details.add(tempDetails.get(i));
        }

    }

    /**
     * Refuses to delete while any goods reference this template's uuid, and shows a warning in
     * that case. Otherwise it asks for confirmation first.
     */
    public void deleteTemplate() {
        List goodsList = GoodsDao.findGoodsByTemplate(template.getTemplate_uuid());
        if (goodsList.size() > 0) {
            ToastUtils.showWarning(activity, "", String.format(appContext.getString(R.string.warning_not_delete),
                    appContext.getString(R.string.item_title_template)));
            return;
        }

        showDeleteConfirm();
    }

    /**
     * Closes at once when nothing is modified. Otherwise it asks first, and the answer decides
     * whether to stay or to leave without saving.
     */
    public void exitActivity() {
        if (modified) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(appContext.getString(R.string.msg_data_has_modified))
                    .setContentText("")
                    .setConfirmText(appContext.getString(R.string.caption_btn_cancel))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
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

        } else
            finish();
    }
    /**
     * Reachable only while moreImage is visible, which refreshViews allows for an existing
     * template with no unsaved edits. Item 0 deletes the template and item 1 exports the image.
     */
    public void showMoreMenu(View view) {
        new XPopup.Builder(activity).atView(view).asAttachList(
                new String[]{appContext.getString(R.string.menu_delete_template),
                        getString(R.string.menu_save_qrcode_template)},
                new int[]{R.drawable.ic_menu_del,R.drawable.ic_save_qrcode}
                , new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        switch (position) {
                            case 0:
                                deleteTemplate();
                                break;
                            case 1:
                                exportImage();
                                break;
                        }
                    }
                }).setContentGravity(Gravity.LEFT).show();
    }
    /**
     * type is the layout or field view id that dialogClickListener later reads back to decide
     * which value to set. Each call replaces editDialog, so only the newest dialog is served.
     */
    public void showEditDialog(int type, int inputType, int maxLength, String title,
                                      String msg){

        editDialog =new SingleEditDialog(dialogClickListener,type,inputType,maxLength,title,msg);
        editDialog.show(getSupportFragmentManager(),"myDialog2");

    }
    /**
     * Same as showEditDialog, with the row's thousands setting also passed to the dialog for
     * decimal input.
     */
    public void showEditDialogWithFlag(int type, int inputType, int maxLength, String title,
                                       String msg,boolean thousandsFlag){

        editDialog=new SingleEditDialog(dialogClickListener,type,inputType,maxLength,title,msg,thousandsFlag);
        editDialog.show(getSupportFragmentManager(),"myDialog2");

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results and results without data change nothing and do not set modified.
        if (resultCode!=RESULT_OK) return;
        if(data==null) return;

        switch (requestCode) {
            case 12290:
                // A missing "mediaResult" extra reads as 0.
                long id=data.getLongExtra("mediaResult",0);
                template.setBackground_image(id);
                break;
            case 12291:
                long textMediaId=data.getLongExtra("mediaResult",0);
                ((TemplateDetail)details.get(selectedPosition)).setText(String.valueOf(textMediaId));
                LogUtils.log("TemplateDetailActivity", String.valueOf(textMediaId));
                break;
            case 20481:
                long styleId=data.getLongExtra("stylesResult",0);
                // Only positive style ids are stored. A 0 from a missing extra leaves the current
                // style in place.
                if(styleId>0)
                    template.setStyle_id(styleId);
                break;
        }
        // Any OK result that carries data marks the template modified, including request codes not
        // handled above.
        refreshViews(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is acted on. Repeats from holding the key are ignored. The
        // method returns false for every key.
        if( (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) ) {
            exitActivity();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_template_detail_back:
                exitActivity();
                break;
            case R.id.iv_template_detail_more:
                showMoreMenu(v);
                break;
            case R.id.tv_template_detail_save:
                // A tap while nothing is modified does nothing.
                if(modified)
                    saveTemplate();

                break;
            case R.id.fb_scroll_top:
                // Scrolls to the top and hides the button until the next scroll past 50 pixels.
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                scrollTopButton.setVisibility(View.GONE);
                break;
            case R.id.ll_template_info_title:
                // The values are chosen from the state before the flip. When expanded (true), the
                // content is hidden, the arrow becomes ic_ll_down and the flag turns false.
                int layoutVisibility = infoExpanded ? View.GONE : View.VISIBLE;
                int arrowId = infoExpanded ? R.drawable.ic_ll_down : R.drawable.ic_ll_up;

                infoContentLayout.setVisibility(layoutVisibility);
                infoCtrlImage.setImageResource(arrowId);
                infoExpanded = !infoExpanded;
                break;
            case R.id.ll_template_name:
                showEditDialog(v.getId(), InputType.TYPE_CLASS_TEXT, 20, appContext.getString(R.string.dialog_title_template_name),
                        template.getName());
                break;
            case R.id.ll_template_desc:
                showEditDialog(v.getId(), InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_FLAG_MULTI_LINE, 50, appContext.getString(R.string.dialog_title_template_desc),
                        template.getDesc());
                break;
            case R.id.ll_template_screen_w:
                showEditDialog(v.getId(), InputType.TYPE_CLASS_NUMBER, 10, appContext.getString(R.string.item_title_screen_width),
                        String.valueOf(template.getScreen_w()));
                break;
            case R.id.ll_template_screen_h:
                showEditDialog(v.getId(), InputType.TYPE_CLASS_NUMBER, 10, appContext.getString(R.string.item_title_screen_height),
                        String.valueOf(template.getScreen_h()));
                break;
            case R.id.ll_template_tag_w:
                showEditDialog(v.getId(), InputType.TYPE_CLASS_NUMBER, 10, appContext.getString(R.string.item_title_tag_width),
                        String.valueOf(template.getTag_w()));
                break;
            case R.id.ll_template_tag_h:
                showEditDialog(v.getId(), InputType.TYPE_CLASS_NUMBER, 10, appContext.getString(R.string.item_title_tag_height),
                        String.valueOf(template.getTag_h()));
                break;
            case R.id.ll_template_tag_x:
                showEditDialog(v.getId(), InputType.TYPE_CLASS_NUMBER, 10, appContext.getString(R.string.item_title_tag_abscissa),
                        String.valueOf(template.getTag_x()));
                break;
            case R.id.ll_template_tag_y:
                showEditDialog(v.getId(), InputType.TYPE_CLASS_NUMBER, 10, appContext.getString(R.string.item_title_tag_ordinate),
                        String.valueOf(template.getTag_y()));
                break;
            case R.id.ll_template_tag_direction:
                new XPopup.Builder(activity).asCenterList(getString(R.string.dialog_title_select_direction), new String[]{
                        getString(R.string.tag_direction_normal),
                        getString(R.string.tag_direction_handstand),
                }, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        // Maps the list position to degrees: position 0 gives 0 and position 1
                        // gives 180, the only two values refreshViews captions.
                        final int[] direction={0,180};
                        template.setTag_direction(direction[position]);
                        refreshViews(true);
                    }
                }).show();
                break;
            case R.id.ll_template_video_w:
                showEditDialog(v.getId(), InputType.TYPE_CLASS_NUMBER, 10, appContext.getString(R.string.item_title_video_width),
                        String.valueOf(template.getVedio_w()));
                break;
            case R.id.ll_template_video_h:
                showEditDialog(v.getId(), InputType.TYPE_CLASS_NUMBER, 10, appContext.getString(R.string.item_title_video_height),
                String.valueOf(template.getVedio_h()));
                break;
            case R.id.ll_template_video_x:
                showEditDialog(v.getId(), InputType.TYPE_CLASS_NUMBER, 10, appContext.getString(R.string.item_title_video_abscissa),
                        String.valueOf(template.getVedio_x()));
                break;
            case R.id.ll_template_video_y:
                showEditDialog(v.getId(), InputType.TYPE_CLASS_NUMBER, 10, appContext.getString(R.string.item_title_video_ordinate),
                        String.valueOf(template.getVedio_y()));
                break;
            case R.id.ll_template_background_color:
                int selectedColor = backgroundColorPanel.getColor();
                ColorPickerDialog dialog = ColorPickerDialog.newBuilder()
                        .setColor(selectedColor).setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                        .setShowAlphaSlider(true)
                        .setDialogId(R.id.cpv_template_background_color)
                        .setAllowPresets(false).create();
                dialog.setColorPickerDialogListener(colorPickerListener);

                dialog.show(getFragmentManager(), "color-picker-dialog");
                break;
            case R.id.ll_template_background_image:
                Intent intent=new Intent(appContext, MediasActivity.class);
                intent.putExtra("flag",2);
                startActivityForResult(intent,12290);
                break;
            case R.id.ll_template_good_num:
                // The chosen text is parsed as the count, so the goods count can only be 0, 1, 2,
                // 4 or 8.
                new XPopup.Builder(activity).asCenterList(appContext.getString(R.string.dialog_title_select_goodsnum), new String[]{
                        "0","1","2","4","8"
                }, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        template.setGoodsnum(Integer.valueOf(text));
                        refreshViews(true);
                    }
                }).show();
                break;
            case R.id.ll_template_goods_rows:
                new XPopup.Builder(activity).asCenterList(appContext.getString(R.string.dialog_title_select_goodsnum), new String[]{
                        "0","1","2","3","4","5","6","7","8"
                }, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        template.setRows(Integer.valueOf(text));
                        refreshViews(true);
                    }
                }).show();
                break;
            case R.id.ll_template_goods_columns:
                new XPopup.Builder(activity).asCenterList(appContext.getString(R.string.dialog_title_select_goodsnum), new String[]{
                        "0","1","2"
                }, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        template.setColumns(Integer.valueOf(text));
                        refreshViews(true);
                    }
                }).show();
                break;
        }
    }


    /**
     * The order matters. appContext must be set before initView, initView must find recyclerView
     * before setupRecyclerView, and details must exist before initData loads rows and refreshes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_detail);
        appContext=InitApplication.getAppContext();
        activity = this;
        // The id defaults to -1 and the add flag to false when the starting intent lacks them.
        templateId=getIntent().getLongExtra("templateId",-1);
        isAdd=getIntent().getBooleanExtra("isAdd",false);
        initView();

        setupRecyclerView();
        bindClickListeners();

        initData();

    }
}
