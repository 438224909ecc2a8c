/*
 * Plain holder for one upload: target URL, token, file size, file path and a remark, with getters
 * and setters and no checks.
 */
package com.talsazo.utility.jsonperson;

/**
 * 保存上传的相关信息
 */
public class UploadPerson {
    //上传所需信息
    public String url;     //上传的url
    public String token;   //上传所需的Token
    public long size;      //上传文件大小
    public String path;    //上传的文件路径

    public String remark;  //标识备注

    /**
     * Only the path is required; the URL, token and remark start null and the size starts at 0
     * until set.
     */
    public UploadPerson(String path) {
        setPath(path);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
