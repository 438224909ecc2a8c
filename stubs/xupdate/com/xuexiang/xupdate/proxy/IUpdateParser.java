// Stand-in for XUpdate's IUpdateParser (com.xuexiang.xupdate.proxy): turns the update document
// into an UpdateEntity, at once or (isAsyncParser) through the callback.
package com.xuexiang.xupdate.proxy;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.listener.IUpdateParseCallback;

public interface IUpdateParser {
    UpdateEntity parseJson(String json) throws Exception;

    void parseJson(String json, IUpdateParseCallback callback) throws Exception;

    boolean isAsyncParser();
}
