/*
 * Shows the stored templates in a vertical list and lets the user add, import, export or scan
 * templates, or pick one and hand its id back to the caller. onCreate reads the launch extras,
 * finds the views and binds the adapter to the shared templates list, and each onResume refills
 * that list from TemplateDao. Imports arrive as a picked file (request 1365), parsed as a JSON
 * list, or as a scan result (request 273), which is posted to the handler as message 101 and
 * parsed as one compressed template. Both import paths match templates by uuid, store each
 * template's details linked to the saved template, regenerate thumbnails and reload the list.
 * Export writes the current list as JSON into Downloads/PriceTag.
 */
package com.talsazo.utility;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.ml.scan.HmsScan;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.talsazo.utility.adapter.TemplateAdapter;
import com.talsazo.utility.base.BaseActivity;
import com.talsazo.utility.bean.Template;
import com.talsazo.utility.bean.TemplateDetail;
import com.talsazo.utility.dao.TemplateDao;
import com.talsazo.utility.dao.TemplateDetailDao;
import com.talsazo.utility.utils.BitmapUtils;
import com.talsazo.utility.utils.GZipUtils;
import com.talsazo.utility.utils.LogUtils;
import com.talsazo.utility.utils.MyLitepalGson;
import com.talsazo.utility.utils.ToastUtils;
import com.xuexiang.xutil.app.IntentUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.litepal.LitePal;

public class TemplatesActivity extends BaseActivity implements View.OnClickListener {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public ImageView backButton;
    public ImageView addButton;
    public ImageView moreButton;
    public ImageView doneButton;

    public FloatingActionButton scrollTopButton;

    /**
     * Set to this activity in onCreate and used as the Context for the adapter, toasts and string
     * lookups throughout.
     */
    public static Context appContext;


    public TemplateAdapter adapter;
    /**
     * The adapter is built around this same list object, so refreshes must clear and refill it in
     * place; assigning a new list would leave the adapter showing the old rows.
     */
    public List templates;
    /**
     * Refilled from all stored template details on every initData.
     */
    public List templateDetails;
    /**
     * Screen mode from the "flag" extra, default 1: 1 shows the more menu, 2 shows the done button
     * for picking a template; other values keep the layout's own visibility.
     */
    public int flag;

    /**
     * Id of the template to show as selected on entry, from "checkId"; 0 when the extra is absent.
     */
    public long checkId;
    /**
     * 1 limits the list to TemplateDao.findTemplatesWithGoods(); any other value, including the
     * default 0, lists every template.
     */
    public int noVideo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templates);
        appContext = this;

        Intent intent = getIntent();
        // The extras are read before initView because its button visibility depends on flag, and
        // setupRecyclerView copies checkId into the adapter.
        flag = intent.getIntExtra("flag",1);
        checkId = intent.getLongExtra("checkId",0);
        noVideo = intent.getIntExtra("novideo", 0);


        // initView must run first since setupRecyclerView and bindListeners use the views it
        // finds. No data is loaded here; onResume does that, so the list is also refreshed when
        // returning from the detail screen.
        initView();
        setupRecyclerView();
        bindListeners();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, which picks up templates added or edited elsewhere.
        initData();
    }

    private void initData() {
        // Cleared and refilled rather than replaced, keeping the list reference the adapter holds
        // valid.
        this.templates.clear();
        List<Template> templates_tmp = new ArrayList<>();
        // With noVideo set, only the templates returned by findTemplatesWithGoods() are shown.
        if (noVideo == 1) {
            templates_tmp = TemplateDao.findTemplatesWithGoods();
        } else {
            templates_tmp = TemplateDao.findAllTemplates();
        }
        for (int i = 0; i < templates_tmp.size(); i++) {
            this.templates.add(templates_tmp.get(i));
        }
        // Only the templates list feeds the adapter, so the notify comes before the details are
        // loaded.
        adapter.notifyDataSetChanged();

        this.templateDetails.clear();
        List<TemplateDetail> templateDetails_tmp = new ArrayList<>();
        templateDetails_tmp = TemplateDetailDao.findAllDetails();
        for (int i = 0; i < templateDetails_tmp.size(); i++) {
            this.templateDetails.add(templateDetails_tmp.get(i));
        }
    }

    private void setupRecyclerView() {
        // Both lists are created here, before the first onResume calls initData on them.
        templates = new ArrayList();
        templateDetails = new ArrayList();

        adapter = new TemplateAdapter(appContext, templates, this.flag);
        // Seeds the adapter's selection with the id passed in, so in pick mode the done button can
        // return it unchanged.
        adapter.selectedTemplateId = checkId;

        recyclerView.setLayoutManager(new LinearLayoutManager(appContext, RecyclerView.VERTICAL, false));
        recyclerView.getItemAnimator().setAddDuration(300);
        recyclerView.getItemAnimator().setRemoveDuration(300);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 初始化View
     */
    private void initView() {
        this.refreshLayout = findViewById(R.id.sv_templates);
        this.recyclerView = findViewById(R.id.recyclerView);

        this.backButton = findViewById(R.id.iv_templatedetail_back);
        this.addButton = findViewById(R.id.iv_templates_add);
        this.moreButton = findViewById(R.id.iv_templates_more);
        this.doneButton = findViewById(R.id.iv_templates_done);
        this.scrollTopButton = findViewById(R.id.fb_scroll_top);
        this.scrollTopButton.setVisibility(View.INVISIBLE);


        switch (this.flag) {
            case 1:
                addButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
                moreButton.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.GONE);
                break;
            case 2:
                addButton.setVisibility(View.GONE);
                moreButton.setVisibility(View.GONE);
                doneButton.setVisibility(View.VISIBLE);
                break;
        }


    }


    /**
     * 绑定各种事件监听
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        recyclerView.addOnScrollListener(scrollListener);
        scrollTopButton.setOnClickListener(this);


        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The indicator is turned off at once because reloadData runs synchronously on the
                // main thread.
                getRefreshLayout().setRefreshing(false);
                reloadData();
            }
        });
    }



    /**
     * Shows the scroll-to-top button only when the list has settled with its first row off screen.
     * Checks happen only when scrolling stops, not on every scroll step.
     */
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // A non-null view for position 0 means the top row is laid out, so the button is
                // hidden; for example, after scrolling far enough that row 0 is recycled this
                // returns null and the button appears.
                View topView = recyclerView.getLayoutManager().findViewByPosition(0);
                if(topView!=null){
                    if(scrollTopButton.getVisibility()==View.VISIBLE){
                        scrollTopButton.setVisibility(View.INVISIBLE);
                    }
                }else{
                    if (scrollTopButton.getVisibility()==View.INVISIBLE){
                        scrollTopButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };


    private SwipeRefreshLayout getRefreshLayout(){
        return this.refreshLayout;
    }

    private void reloadData() {
        initData();
    }

    private void exportToFile() {
        // The name carries a timestamp to the second, so two exports within the same second get
        // the same name.
        String fileName_tmp = "templates"+"_"+DateFormat.format("yyyyMMddHHmmss", System.currentTimeMillis())+".txt";
        // baseDir serves both as the pre-Android-10 target directory and as the path shown in the
        // success message.
        String baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/PriceTag";
        File appDir = new File(baseDir);
        if (!appDir.exists()) {
            try {
                appDir.mkdirs();
            } catch (Exception e) {
                ToastUtils.showError(appContext, appContext.getString(R.string.msg_export_failed), appContext.getString(R.string.msg_mkdir_failed)+": "+e.getMessage());
            }
        }

        Uri uri = null;

        //为了兼容Android10
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Downloads.DISPLAY_NAME, fileName_tmp);
            values.put(MediaStore.Downloads.MIME_TYPE, "text/plain");
            values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS+"/PriceTag");
            uri = this.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        } else {
            File file = new File(baseDir, fileName_tmp);
            uri = Uri.fromFile(file);
        }

        for (int i=0;i<this.templates.size();i++){
            ((Template) this.templates.get(i)).setTemplateDetails( ((Template) this.templates.get(i)).getTemplateDetails());
        }
        // The whole current list is written as one JSON array, the same shape importFromUri reads
        // back as a List of Template.
        String content = new MyLitepalGson().toJson(this.templates);

        try {
            // Both Uri kinds are opened through the ContentResolver, so a single write path serves
            // both Android versions.
            OutputStream fos = this.getContentResolver().openOutputStream(uri);
            fos.write(content.getBytes());
            fos.flush();
            fos.close();

        } catch (FileNotFoundException e) {
            ToastUtils.showError(appContext, appContext.getString(R.string.msg_export_failed),"FileNotFoundException: "+e.getMessage());
            return;
        } catch (IOException e) {
            ToastUtils.showError(appContext, appContext.getString(R.string.msg_export_failed), "IOException: "+e.getMessage());
            return;
        }

        ToastUtils.showSuccess(appContext, appContext.getString(R.string.msg_export_successful), baseDir+"/"+fileName_tmp);

    }

    public void showMoreMenu(View v){
        // Icon order must match the title array below and the switch positions in onSelect.
        int icons[] = {R.drawable.ic_page_add, R.drawable.ic_import,R.drawable.ic_export,R.drawable.ic_menu_scan_1};

        new XPopup.Builder(this)
                .atView(v)
                .asAttachList(new String[]{appContext.getString(R.string.menu_add), appContext.getString(R.string.menu_import), appContext.getString(R.string.menu_export), getString(R.string.menu_scan_ip)}, icons, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        // Positions follow the order of the title and icons arrays. All three
                        // must stay in step.
                        switch (position) {
                            case 0:
                                appContext.startActivity(new Intent(appContext, TemplateDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("templateId", 0).putExtra("isAdd", true));
                                break;
                            case 1:
                                // Request code 1365 is matched in onActivityResult, which passes
                                // the picked document's Uri to importFromUri.
                                startActivityForResult(IntentUtils.getDocumentPickerIntent("*/*"), 1365);
                                break;
                            case 2:
                                exportToFile();

                                break;
                            case 3:
                                startScan();
                                break;
                        }
                    }
                }).setContentGravity(Gravity.LEFT).show();
    }
    private void startScan(){
        Intent intent = new Intent(InitApplication.getInstance(), ScanActivity.class);
        // Request code 273 is matched in onActivityResult, which reads the HmsScan from the
        // "scanResult" extra.
        startActivityForResult(intent, 273);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logWithTag("onActivityResult",""+resultCode);

        // Cancelled or failed results are dropped before data is read, so the cases below run only
        // for RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1365:
                importFromUri(data.getData());
                break;
            case 273:
                // Only a non-null scan is forwarded; an absent extra ends the result with no
                // message.
                HmsScan hmsScan = data.getParcelableExtra("scanResult");
                if (hmsScan != null) {
                    Message msg = new Message();
                    //将扫码结果赋值给msg，在handler中使用
                    msg.what = 101;
                    msg.obj = hmsScan.getOriginalValue();
                    // Handing the text to the handler runs the import in a later pass of the main
                    // loop, after this callback has returned.
                    handler.sendMessage(msg);
                }
                break;
        }
    }

    /**
     * Handler that keeps its activity only through a WeakReference in activityRef; message
     * handling is supplied by the subclass assigned to handler below.
     */
    public static class NoLeakHandler extends Handler {
        public WeakReference activityRef;

        private NoLeakHandler(TemplatesActivity activity) {
            this.activityRef = new WeakReference(activity);
        }
    }

    /**
     * Handles only message 101, whose obj is the raw scanned text set in onActivityResult; empty
     * text gives a warning instead of an import.
     */
    public Handler handler = new NoLeakHandler(TemplatesActivity.this) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                final String cameraScanResult = "" + msg.obj;
                LogUtils.i("QrCode Text:" + cameraScanResult);
                if (!TextUtils.isEmpty(cameraScanResult)) {
                    importFromScanText(cameraScanResult);
                } else {
                    ToastUtils.showWarning(appContext, "", InitApplication.getInstance().getString(R.string.msg_not_valid_qrcode));
                }
            }
        }
    };



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_templatedetail_back:
                finish();
                break;
            case R.id.iv_templates_add:
                appContext.startActivity(new Intent(appContext, TemplateDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("templateId", 0).putExtra("isAdd", true));
                break;
            case R.id.iv_templates_more:
                showMoreMenu(v);
                break;
            case R.id.iv_templates_done:
                // A result is set only when a template is selected (id above 0); otherwise the
                // screen just closes and the caller gets the default cancelled result.
                if (this.adapter.selectedTemplateId > 0){
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("templateResult", this.adapter.selectedTemplateId);
                    setResult(RESULT_OK,returnIntent);
                }
                finish();
                break;
            case R.id.fb_scroll_top:
                recyclerView.smoothScrollToPosition(0);
                // Hidden at once because the scroll listener acts only when scrolling goes idle.
                this.scrollTopButton.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * Reads the whole document, parses it as a JSON array of templates, and stores each one,
     * replacing any stored template with the same uuid. The list is then reloaded and a success
     * toast shown; only file-open and read errors are reported here.
     */
    public final void importFromUri(Uri uri) {
        try {
            InputStream is = this.getContentResolver().openInputStream(uri);//一个Stream
            // Read to the end: a provider's stream (a pipe, say) may have less than the whole file
            // available at first.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = is.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            // Decoded with the platform default charset.
            String result = bytes.toString();

            List<Template> templates_tmp = new MyLitepalGson().fromJson(result, new TypeToken<List<Template>>() {
            }.getType());

            // An empty document parses to null and ends with a "no records" error.
            if (templates_tmp == null) {
                ToastUtils.showError(appContext, appContext.getString(R.string.msg_import_failed), appContext.getString(R.string.msg_no_records_found));
                return;
            }

            LogUtils.i("templates.size" + templates_tmp.size());

            for (int i = 0; i < templates_tmp.size(); i++) {
                LogUtils.i("id 1234 uuid = " + templates_tmp.get(i).getTemplate_uuid());
                Template existingTemplate = TemplateDao.findTemplateByUuid(templates_tmp.get(i).getTemplate_uuid());

                // A stored template with the same uuid is deleted first, so the imported copy
                // replaces it rather than sitting beside it.
                if (existingTemplate != null) {
                    LogUtils.i("id 已存在");
                    LitePal.delete(Template.class, existingTemplate.getId());
                }

                // The details are taken from the parsed object before it is saved, then each is
                // pointed at the saved template so saveAll stores them linked to its row.
                List<TemplateDetail> templateDetail_old = templates_tmp.get(i).getTemplateDetails_local();

                templates_tmp.get(i).save();
                LogUtils.i("templateDetails.size" + templateDetail_old.size());
                for (int j = 0; j < templateDetail_old.size(); j++) {
                    LogUtils.i("id templateDetail old = " + templateDetail_old.get(j).getId());
                    templateDetail_old.get(j).setTemplate(templates_tmp.get(i));
                }
                LitePal.saveAll(templateDetail_old);
            }
            // Thumbnails are regenerated once, after every template in the file has been saved.
            BitmapUtils.generateTemplateThumbnails();
            initData();

        } catch (FileNotFoundException e) {
            ToastUtils.showError(appContext, appContext.getString(R.string.msg_import_failed), "FileNotFoundException:"+e.getMessage());
            return;
        } catch (IOException e) {
            ToastUtils.showError(appContext, appContext.getString(R.string.msg_import_failed), "IOException:"+e.getMessage());
            return;
        }
        ToastUtils.showSuccess(appContext, appContext.getString(R.string.msg_import_successful), "");

    }
    /**
     * Decompresses scanned text into the JSON of a single template and stores it. An unknown uuid
     * is saved directly. A known uuid opens a dialog: Replace deletes the stored template and
     * saves the scanned one under the same uuid; Add gives the scanned template a new random uuid
     * so both are kept; Cancel stores nothing.
     */
    public final void importFromScanText(String scanResult_tmp){
        String scanResult = GZipUtils.decompress(scanResult_tmp);

        Template template_tmp = new MyLitepalGson().fromJson(scanResult, new TypeToken<Template>() {
        }.getType());

        // Text that parses to nothing ends with the same "no records" error the file import uses.
        if (template_tmp == null) {
            ToastUtils.showError(appContext, appContext.getString(R.string.msg_import_failed), appContext.getString(R.string.msg_no_records_found));
            return;
        }

        LogUtils.i("id 1234 uuid = " + template_tmp.getTemplate_uuid());
        Template existing = TemplateDao.findTemplateByUuid(template_tmp.getTemplate_uuid());

        if (existing != null) {
            LogUtils.i("id 已存在");
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(InitApplication.getInstance().getString(R.string.ask_replace_template)).setContentText("")
                    .setNeutralText(getString(R.string.btn_text_replace))
                    .setNeutralButtonBackgroundColor(R.color.colorPrimaryDark)
                    .setNeutralClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            // Replace keeps the scanned uuid, so the old row is deleted before the
                            // new one is saved.
                            LitePal.delete(Template.class, existing.getId());
                            List<TemplateDetail> templateDetail_old = template_tmp.getTemplateDetails_local();
                            template_tmp.save();
                            LogUtils.i("templateDetail_old = " + templateDetail_old.size());
                            for (int j = 0; j < templateDetail_old.size(); j++) {
                                LogUtils.i("templateDetail_old = " + templateDetail_old.get(j).getId());
                                templateDetail_old.get(j).setTemplate(template_tmp);
                                templateDetail_old.get(j).save();
                            }

                            BitmapUtils.generateTemplateThumbnails();
                            reloadData();
                            ToastUtils.showSuccess(appContext, appContext.getString(R.string.msg_import_successful), "");
                        }
                    })
                    .setConfirmText(getString(R.string.btn_text_add))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            List<TemplateDetail> templateDetail_old = template_tmp.getTemplateDetails_local();
                            // The fresh uuid is set before save so the new row does not share its
                            // uuid with the existing template.
                            template_tmp.setTemplate_uuid(UUID.randomUUID().toString());
                            template_tmp.save();
                            LogUtils.i("templateDetail_old = " + templateDetail_old.size());
                            for (int j = 0; j < templateDetail_old.size(); j++) {
                                LogUtils.i("templateDetail_old = " + templateDetail_old.get(j).getId());
                                templateDetail_old.get(j).setTemplate(template_tmp);
                                // The details take the new uuid as well, keeping them matched to
                                // the copy rather than the original.
                                templateDetail_old.get(j).setTemplate_uuid(template_tmp.getTemplate_uuid());

                                templateDetail_old.get(j).save();
                            }
                            BitmapUtils.generateTemplateThumbnails();
                            reloadData();
                            ToastUtils.showSuccess(appContext, appContext.getString(R.string.msg_import_successful), "");
                        }
                    })
                    .setCancelText(InitApplication.getInstance().getString(R.string.caption_btn_cancel))
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    })
                    .show();

        } else {
            // No stored match, so the template and its details are saved without asking.
            List<TemplateDetail> templateDetail_old = template_tmp.getTemplateDetails_local();

            template_tmp.save();
            LogUtils.i("templateDetail_old = " + templateDetail_old.size());
            for (int j = 0; j < templateDetail_old.size(); j++) {
                LogUtils.i("templateDetail_old = " + templateDetail_old.get(j).getId());
                templateDetail_old.get(j).setTemplate(template_tmp);
                templateDetail_old.get(j).save();
            }

            BitmapUtils.generateTemplateThumbnails();
            initData();
            ToastUtils.showSuccess(appContext, appContext.getString(R.string.msg_import_successful), "");
        }

    }




}
