/*
 * Exports all stored templates as one JSON file into a new timestamped folder under external
 * storage and reports the outcome in a dialog. execute creates that folder and, for the backup
 * action, calls exportTemplates. exportTemplates loads templates from the DAO, serializes them
 * with a custom Gson, wraps the array with a name and the database version, and writes it through
 * the content resolver. The folder path of a completed backup is kept in backupPath.
 */
package com.talsazo.utility.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.format.DateFormat;

import com.talsazo.utility.R;
import com.talsazo.utility.bean.Template;
import com.talsazo.utility.dao.SysParamDao;
import com.talsazo.utility.dao.TemplateDao;
import com.xuexiang.xutil.XUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupTask {
    public Context context;
    public String backupPath;

    public BackupTask(Context ctx) {
        context = ctx;
    }

    public static File getBackupDirectory() {
        // The layout is the external storage root, then PriceTag/backups/.
        String backupPath = Environment.getExternalStorageDirectory() + File.separator + "PriceTag" + File.separator + "backups" + File.separator;
        File backupDir = new File(backupPath);
        if (!backupDir.exists())
            backupDir.mkdirs();
        return backupDir;
    }

    public String execute(String action) {
        // 设置导出的文件名
        String date = DateFormat.format("yyyyMMddHHmmss", System.currentTimeMillis()) + "";

        // The folder is created before the action is checked, so any action leaves a folder
        // behind.
        File tmpDir = new File(getBackupDirectory(), date);
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }
        // action must not be null; only "backupDatabase" exports, and every other value returns
        // null.
        if (action.equals("backupDatabase")) {
            try {
                exportTemplates(tmpDir.getAbsolutePath());
                LogUtils.info("backup ok! 目录：" + tmpDir);
                backupPath = tmpDir.getAbsolutePath();
                // Write failures are caught and reported inside exportTemplates, so only
                // exceptions that escape it, such as a non-numeric db_version, lead to the null
                // return.
                return backupPath;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.error("", "backup fail! 目录：" + tmpDir, e);
            }
        } else if (action.equals("restoreDatabase")) {
        }
        return null;
    }

    public final void exportTemplates(String dirPath) {
        Uri uri;
        try {
            // The target is a file named templates.txt inside the timestamped folder.
            uri = Uri.fromFile(new File(dirPath, "templates.txt"));
        } catch (Exception e) {
            LogUtils.logException(e);
            return;
        }

        String strJson = null;
        List<Template> list;
        list = TemplateDao.findAllTemplates();
        for (int j = 0; j < list.size(); j++) {
            list.get(j).setTemplateDetails(list.get(j).getTemplateDetails());
        }

        MyLitepalGson gson = new MyLitepalGson();
        strJson = gson.toJson(list);
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray(strJson);
            jsonObject.put("name", "template");
            // Integer.valueOf throws NumberFormatException for a missing or non-numeric value;
            // that is not a JSONException, so it propagates out to execute.
            jsonObject.put("version", Integer.valueOf(SysParamDao.getSysParamValue("db_version")));
            jsonObject.put("data", jsonArray);

        } catch (JSONException e) {
            // A JSONException is only logged, and whatever the object already holds is still
            // written below.
            LogUtils.debug(e.getMessage());

        }


        // 导出
        try (OutputStream outputStream = XUtil.getContentResolver().openOutputStream(uri)) {
            outputStream.write(jsonObject.toString().getBytes());
            outputStream.flush();
        } catch (FileNotFoundException e) {
            ToastUtils.showWarningDialog(context, context.getString(R.string.msg_export_failed), "FileNotFoundException: " + e.getMessage());
            return;
        } catch (IOException e) {
            ToastUtils.showWarningDialog(context, context.getString(R.string.msg_export_failed), "IOException: " + e.getMessage());
            return;
        }
        // The success dialog is reached only after the write and flush complete.
        ToastUtils.showSuccessDialog(context, context.getString(R.string.msg_export_successful), dirPath + "/" + "templates.txt");
    }


}
