/*
 * Holds an upgrade string and renders it as the JSON pair "upgrade":"value" after removing CR and
 * LF; the field must be non-null.
 */
package com.talsazo.utility.person;

public class UpgradePerson {


    public String upgrade;

    public String getUpgrade() {

        return upgrade.replace("\r","").replace("\n","");
    }

    public void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }


    @Override
    public String toString() {
        return "\"upgrade\":" + "\"" + getUpgrade() + "\"";
    }
}
