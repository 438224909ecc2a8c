// Stand-in for HMS Scan Kit's HmsScanBase (com.huawei.hms.ml.scan.HmsScanBase): one decoded code's
// text (getOriginalValue), the member the app reads.
package com.huawei.hms.ml.scan;

public class HmsScanBase {
    protected final String originalValue;

    public HmsScanBase(String originalValue) {
        this.originalValue = originalValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }
}
