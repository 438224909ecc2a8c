// Stand-in for XUpdate's UpdateError (com.xuexiang.xupdate.entity.UpdateError): a failure of an
// update check or download, with its code (2004: no new version).
package com.xuexiang.xupdate.entity;

public class UpdateError extends Throwable {
    /** the update request failed */
    public static final int CHECK_NET_REQUEST = 2000;
    /** Wi-Fi only is set and the phone is not on Wi-Fi */
    public static final int CHECK_NO_WIFI = 2001;
    /** no network at all */
    public static final int CHECK_NO_NETWORK = 2002;
    /** the latest version is not newer */
    public static final int CHECK_NO_NEW_VERSION = 2004;
    /** the update document is empty */
    public static final int CHECK_JSON_EMPTY = 2005;
    /** the update document could not be parsed */
    public static final int CHECK_PARSE = 2006;
    /** the prompter failed */
    public static final int PROMPT_FAILED = 3000;
    /** the download failed */
    public static final int DOWNLOAD_FAILED = 4000;

    private final int code;

    public UpdateError(int code, String message) {
        this(code, message, null);
    }

    public UpdateError(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "UpdateError{code=" + code + ", message=" + getMessage()
                + (getCause() != null ? ", cause=" + getCause() : "") + "}";
    }
}
