package com.talsazo.utility.person;

public class ApplicationPerson {

    public String appId;
    public String appSecret;

    public  String getAppId() {
        // Strips CR and LF so the value stays on one line of the JSON text, and escapes a
        // backslash or double quote so it stays one JSON string. appId must be set before this or
        // toString runs.
        return appId.replace("\r", "").replace("\n", "").replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public  String getAppSecret() {
        return appSecret.replace("\r", "").replace("\n", "").replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }


    @Override
    public String toString() {
        // Yields a "key":{...} fragment without outer braces, to be placed inside an enclosing
        // object.
        return "\"Application\":" + "{\"AppID\":\"" + getAppId() + "\", \"AppSecret\":\"" +getAppSecret()+"\"}";
    }
}
