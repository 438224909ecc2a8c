// Stand-in for BleLib's ScanRecord (cn.com.heaton.blelibrary.ble.model.ScanRecord): the raw
// advertisement bytes of a scan result (the app keeps it and reads nothing from it).
package cn.com.heaton.blelibrary.ble.model;

public class ScanRecord {
    private final byte[] bytes;

    private ScanRecord(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        return scanRecord == null ? null : new ScanRecord(scanRecord.clone());
    }

    public byte[] getBytes() {
        return bytes;
    }
}
