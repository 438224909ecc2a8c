/*
 * LitePal model of a font row with a name and a description; it has getters only, so rows are read
 * here, not built.
 */
package com.talsazo.utility.bean;

import org.litepal.crud.LitePalSupport;

//字体
public class Font extends LitePalSupport {

    private long id;
    private String name;//名称
    private String desc;//描述

    public Font() {
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
