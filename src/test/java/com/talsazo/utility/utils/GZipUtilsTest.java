/*
 * Checks GZipUtils.compress and decompress as a pair: text survives a round trip, and input that
 * compress did not produce gives null rather than throwing.
 */
package com.talsazo.utility.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// A plain Application until InitApplication compiles; GZipUtils needs no Context.
@RunWith(RobolectricTestRunner.class)
public class GZipUtilsTest {

    // A template's JSON goes into a QR code compressed and comes back unchanged.
    @Test
    public void compressedTextComesBackUnchanged() {
        // Chinese characters, × and € make sure multi-byte UTF-8 text survives the round trip, not
        // just ASCII.
        String json = "{\"name\":\"价格牌 800×1280\",\"templateDetails\":[{\"no\":1,\"text\":\"€ 1,99\"}]}";
        String packed = GZipUtils.compress(json);
        // The packed form must be a single line, so an encoding that wraps its output with line
        // breaks fails here.
        assertEquals(-1, packed.indexOf('\n'));
        assertEquals(json, GZipUtils.decompress(packed));
    }

    // A scanned code that holds anything else gives null, which the import reports as no records.
    @Test
    public void textThatIsNotCompressedGivesNull() {
        assertNull(GZipUtils.decompress("@PT-00112233"));
        assertNull(GZipUtils.decompress("aGVsbG8gd29ybGQ="));
        assertNull(GZipUtils.decompress("{\"name\":\"x\"}"));
    }
}
