// Stand-in for XUpdate's IUpdateParseCallback (com.xuexiang.xupdate.listener): where an
// asynchronous parser hands its result.
package com.xuexiang.xupdate.listener;

import com.xuexiang.xupdate.entity.UpdateEntity;

public interface IUpdateParseCallback {
    void onParseResult(UpdateEntity updateEntity);
}
