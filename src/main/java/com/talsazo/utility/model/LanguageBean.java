/*
 * Plain pair listed by LanguageUtil.getLanguages; the code is what gets saved and compared, and
 * the display name is only shown.
 */
package com.talsazo.utility.model;

/**
 * A language the app offers: its code (a language tag such as "en" or "zh-CN", matching a
 * values-<lang> resource folder) and its name written in that language.
 */
public class LanguageBean {

    public String languageCode;
    public String displayName;

    public LanguageBean(String languageCode, String displayName) {
        this.languageCode = languageCode;
        this.displayName = displayName;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getDisplayName() {
        return displayName;
    }
}
