/*
 * Turns an update-check JSON response into the update library's UpdateEntity synchronously. The
 * JSON is mapped onto CustomResult, and its fields are copied into a new entity, which is also
 * stored in a shared application field. isAsyncParser returns false, so the returning parseJson
 * produces the result and the callback overload does nothing.
 */
package com.talsazo.utility.update;

import com.talsazo.utility.InitApplication;
import com.talsazo.utility.entity.CustomResult;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.listener.IUpdateParseCallback;
import com.xuexiang.xupdate.proxy.IUpdateParser;
import com.xuexiang.xutil.net.JsonUtil;

public class FirmwareUpdateParser implements IUpdateParser{
    @Override
    public UpdateEntity parseJson(String json) {
        CustomResult customResult = JsonUtil.fromJson(json, CustomResult.class);
        UpdateEntity updateEntity = null;
        // When the JSON cannot be mapped, the result is null and the method returns null.
        if(customResult!=null) {
            updateEntity = new UpdateEntity()
                    .setHasUpdate(customResult.hasUpdate)
                    .setIsIgnorable(customResult.isIgnorable)
                    .setVersionCode(customResult.VersionCode)
                    .setVersionName(customResult.VersionName)
                    .setUpdateContent(customResult.ModifyContent)
                    .setDownloadUrl(customResult.DownloadUrl)
                    .setSize(customResult.apkSize);
            // The shared field is overwritten only after a successful parse, so a failed parse
            // leaves the previous entity in place.
            InitApplication.updateEntity=updateEntity;
        }
        return updateEntity;
    }

    @Override
    public void parseJson(String s, IUpdateParseCallback iUpdateParseCallback) {
    }

    @Override
    public boolean isAsyncParser() {
        return false;
    }


}
