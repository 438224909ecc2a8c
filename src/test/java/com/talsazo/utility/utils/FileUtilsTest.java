/*
 * Checks that FileUtils.getFileMd5 hashes a file's bytes and returns the digest as 32 lower-case
 * hex digits, by writing a known three-byte file into a temporary folder.
 */
package com.talsazo.utility.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// A plain Application until InitApplication starts under tests; getFileMd5 needs no Context.
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    /**
     * TemporaryFolder makes a new folder before each test and deletes it afterwards, so the
     * written file never outlives the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // The sync skips an upload when this equals the device's MD5: 32 lower-case hex digits.
    @Test
    public void md5IsLowerCaseHexOfTheFileBytes() throws Exception {
        File file = folder.newFile("A1.js");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtils.getFileMd5(file.getAbsolutePath()));
    }
}
