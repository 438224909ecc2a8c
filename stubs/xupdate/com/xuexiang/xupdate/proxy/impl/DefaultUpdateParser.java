// Stand-in for XUpdate's default parser (com.xuexiang.xupdate.proxy.impl): reads XUpdate's
// documented default update document
//   {"Code":0,"Msg":"","UpdateStatus":0|1|2,"VersionCode":n,"VersionName":"..","ModifyContent":"..",
//    "DownloadUrl":"..","ApkSize":kb,"ApkMd5":".."}
// Code other than 0 is an error (Msg says why); UpdateStatus 0 means no update, 2 a forced one;
// an update whose VersionCode is not above the installed version code is no update.
package com.xuexiang.xupdate.proxy.impl;

import android.content.Context;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.listener.IUpdateParseCallback;
import com.xuexiang.xupdate.proxy.IUpdateParser;
import com.xuexiang.xupdate.utils.UpdateUtils;

import org.json.JSONObject;

public class DefaultUpdateParser implements IUpdateParser {
    private final Context context;

    public DefaultUpdateParser(Context context) {
        this.context = context;
    }

    @Override
    public UpdateEntity parseJson(String json) throws Exception {
        JSONObject doc = new JSONObject(json);
        int code = doc.getInt("Code");
        if (code != 0) {
            throw new IllegalStateException("Code " + code + ": " + doc.optString("Msg"));
        }
        int status = doc.optInt("UpdateStatus", 0);
        int versionCode = doc.optInt("VersionCode", 0);
        boolean hasUpdate = status != 0 && versionCode > UpdateUtils.getVersionCode(context);
        return new UpdateEntity()
                .setHasUpdate(hasUpdate)
                .setForce(status == 2)
                .setVersionCode(versionCode)
                .setVersionName(doc.optString("VersionName"))
                .setUpdateContent(doc.optString("ModifyContent"))
                .setDownloadUrl(doc.optString("DownloadUrl"))
                .setSize(doc.optLong("ApkSize", 0))
                .setMd5(doc.optString("ApkMd5"));
    }

    @Override
    public void parseJson(String json, IUpdateParseCallback callback) throws Exception {
        callback.onParseResult(parseJson(json));
    }

    @Override
    public boolean isAsyncParser() {
        return false;
    }
}
