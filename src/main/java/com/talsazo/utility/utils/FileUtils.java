/*
 * Every folder is resolved through getDir, which creates it on demand, and all copies go through
 * copyStream, which removes a half-written target. Picked content is first turned into a readable
 * path by getRealPathFromUri, may be transcoded into temp/ by transcodeVideo, and is then copied
 * into images/ or videos/. Task files for a device are written into tasks/ and checked with
 * getFileMd5. Failures are logged and reported as false, null or "" rather than thrown.
 */
package com.talsazo.utility.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.talsazo.utility.InitApplication;
import com.talsazo.utility.utils.ffmpeg.ExecuteCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import ws.schild.jave.Encoder;
import ws.schild.jave.MultimediaObject;
import ws.schild.jave.encode.AudioAttributes;
import ws.schild.jave.encode.EncodingAttributes;
import ws.schild.jave.encode.VideoAttributes;
import ws.schild.jave.filters.ScaleFilter;
import ws.schild.jave.info.MultimediaInfo;
import ws.schild.jave.progress.EncoderProgressListener;

/**
 * The app's files, in folders of its private files dir:
 * - images/ and videos/: the pictures and videos of the Media rows (by Media.filename);
 * - tasks/: what is uploaded to a device: the task file <clientid>.js and its tag picture
 *   <clientid>.jpg;
 * - temp/: picked files copied out of a content Uri, and transcoded videos until saved.
 */
public class FileUtils {

    public static final String DIR_IMAGES = "images";
    public static final String DIR_VIDEOS = "videos";
    public static final String DIR_TASKS = "tasks";
    public static final String DIR_TEMP = "temp";

    /**
     * Result codes that transcodeVideo hands to ExecuteCallBack.
     */
    public static final int TRANSCODE_SUCCESS = 0;
    public static final int TRANSCODE_FAILURE = 3;

    /**
     * The folder of that name in the app's files dir, created when missing.
     */
    public static File getDir(String dir) {
        // Resolved against the application context, so callers need no Context; mkdirs also
        // creates any missing parent folders.
        File folder = new File(InitApplication.getContext().getFilesDir(), dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * The absolute path of dir/name, e.g. getExistingFilePath("images", "Apple.png"), or null when
     * there is no such file (or no name).
     */
    public static String getExistingFilePath(String dir, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        File file = new File(getDir(dir), name);
        // isFile is false both for a missing file and for a folder of that name.
        if (file.isFile()) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * Copies the asset into the folder of the media type ("image" -> images/).
     */
    public static boolean copyAssetToStorage(Context context, String assetName, String targetName, String type) {
        // type + "s" maps "image" to images/ and "video" to videos/; targetName may differ from
        // assetName, though seeding passes the same name twice.
        File target = new File(getDir(type + "s"), targetName);
        // The asset stream is closed here; copyStream only reads it.
        try (InputStream in = context.getAssets().open(assetName)) {
            return copyStream(in, target);
        } catch (IOException e) {
            LogUtils.logException("FileUtils", "copyAssetToStorage " + assetName, e);
            return false;
        }
    }

    public static boolean copyToImages(String srcPath, String targetName) {
        return copyFile(srcPath, new File(getDir(DIR_IMAGES), targetName));
    }

    public static boolean copyToVideos(String srcPath, String targetName) {
        return copyFile(srcPath, new File(getDir(DIR_VIDEOS), targetName));
    }

    /**
     * A missing or unreadable source is logged and gives false; an existing target is replaced.
     */
    public static boolean copyFile(String srcPath, File target) {
        try (InputStream in = new FileInputStream(srcPath)) {
            return copyStream(in, target);
        } catch (IOException e) {
            LogUtils.logException("FileUtils", "copyFile " + srcPath, e);
            return false;
        }
    }

    /**
     * Writes the stream to target, replacing it. A partly written target is removed.
     */
    public static boolean copyStream(InputStream in, File target) {
        // FileOutputStream truncates an existing target, so the result is either a full copy or,
        // after the delete below, no file at all.
        try (OutputStream out = new FileOutputStream(target)) {
            // Reads until read returns -1 at end of stream, writing only the n bytes actually read
            // each time.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtils.logException("FileUtils", "copy to " + target, e);
            target.delete();
            return false;
        }
    }

    /**
     * The extension with its dot, e.g. ".mp4" for "/a/b/clip.mp4"; "" when there is none.
     */
    public static String getFileExtension(String path) {
        String name = new File(path).getName();
        // dot <= 0 also covers a leading dot, so ".nomedia" has no extension, and "archive.tar.gz"
        // gives ".gz".
        int dot = name.lastIndexOf('.');
        if (dot <= 0) {
            return "";
        }
        return name.substring(dot);
    }

    /**
     * The file name without folder and extension, e.g. "clip" for "/a/b/clip.mp4".
     */
    public static String getFileNameWithoutExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Same rule as getFileExtension: ".nomedia" stays whole and "archive.tar.gz" gives
        // "archive.tar".
        if (dot <= 0) {
            return name;
        }
        return name.substring(0, dot);
    }

    /**
     * A readable file for a picked Uri: the path itself for a file Uri; for a content Uri, a copy
     * in temp/ under the name the provider gives (so the name and extension stay). Null when the
     * Uri cannot be read.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A Uri without a scheme is also taken as a plain path; the file is not checked for
        // existence.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = queryDisplayName(context, uri);
        // Without a display name the name is random plus the extension MimeTypeMap gives for the
        // provider's type, e.g. "video/mp4" gives ".mp4"; an unknown type gives a name with no
        // extension.
        if (TextUtils.isEmpty(name)) {
            String mimeType = context.getContentResolver().getType(uri);
            String extension = mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            name = SignUtils.generateRandomName() + (extension == null ? "" : "." + extension);
        }
        // getName keeps only the last path part of the provider's name, so the copy always lands
        // directly in temp/; picking a second file of the same name replaces the first copy.
        File target = new File(getDir(DIR_TEMP), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // openInputStream can return null; that, a failed copy, or a denied read all end in
            // null.
            if (in != null && copyStream(in, target)) {
                return target.getAbsolutePath();
            }
        } catch (IOException | SecurityException e) {
            LogUtils.logException("FileUtils", "getRealPathFromUri " + uri, e);
        }
        return null;
    }

    public static String queryDisplayName(Context context, Uri uri) {
        // Asks only for OpenableColumns.DISPLAY_NAME, so column 0 is that name; any failure,
        // including a provider that rejects the query, is logged at debug level and yields null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtils.d("no display name for " + uri + ": " + e.getMessage());
        }
        return null;
    }

    /**
     * Converts the video to H.264/AAC MP4, res pixels high (the width keeps the aspect ratio), into
     * temp/targetName. Blocks until done; reports progress, then onSuccess(0, output path) or
     * onFailure(3, reason), all on the calling thread.
     */
    public static void transcodeVideo(int res, String srcPath, String targetName, final ExecuteCallBack callBack) {
        // The output stays in temp/ until the caller copies it elsewhere; clearTempDir removes
        // leftovers.
        File target = new File(getDir(DIR_TEMP), targetName);
        try {
            VideoAttributes video = new VideoAttributes();
            video.setCodec("libx264");
            video.setPixelFormat("yuv420p");
            // In the ffmpeg scale expression "-2:res" the height is res, and -2 makes ffmpeg pick
            // the width that keeps the aspect ratio, rounded to an even number; e.g. res 720 turns
            // 1920x1080 into 1280x720.
            video.addFilter(new ScaleFilter("-2:" + res));
            // Faststart moves the MP4 index to the front of the file, so playback can begin before
            // the whole file is read.
            video.setFaststart(true);
            AudioAttributes audio = new AudioAttributes();
            audio.setCodec("aac");
            EncodingAttributes attributes = new EncodingAttributes();
            attributes.setOutputFormat("mp4");
            attributes.setVideoAttributes(video);
            attributes.setAudioAttributes(audio);

            // A one-element array lets the anonymous listener store the source duration that
            // progress later scales; it is 0 until sourceInfo has run.
            final long[] duration = new long[1];
            new Encoder().encode(new MultimediaObject(new File(srcPath)), target, attributes, new EncoderProgressListener() {
                @Override
                public void sourceInfo(MultimediaInfo info) {
                    duration[0] = info.getDuration();
                }

                // Converts per-mille to percent and to the matching share of the duration, e.g.
                // permil 250 with a duration of 60000 gives 25 and 15000.
                @Override
                public void progress(int permil) {
                    // permil: 0 to 1000
                    callBack.onProgress(permil / 10, duration[0] * permil / 1000);
                }

                @Override
                public void message(String message) {
                    LogUtils.d("transcode: " + message);
                }
            });
        } catch (Exception e) {
            LogUtils.logException("FileUtils", "transcodeVideo " + srcPath, e);
            // Any exception while setting up or encoding removes the partial output; the reason
            // falls back to toString when the exception carries no message.
            target.delete();
            callBack.onFailure(TRANSCODE_FAILURE, e.getMessage() == null ? e.toString() : e.getMessage());
            return;
        }
        // Reached only when encode returned without throwing.
        callBack.onSuccess(TRANSCODE_SUCCESS, target.getAbsolutePath());
    }

    /**
     * Deletes every file in temp/.
     */
    public static void clearTempDir() {
        // Only the contents are removed and temp/ itself stays; listFiles is null when the folder
        // cannot be listed.
        File[] files = getDir(DIR_TEMP).listFiles();
        if (files != null) {
            for (File file : files) {
                deleteRecursively(file);
            }
        }
    }

    public static void deleteRecursively(File file) {
        // listFiles returns null for a plain file, which ends the recursion; children go first
        // because a folder can only be deleted when empty. Delete results are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Deletes the file; false for null, a missing file or a failed delete.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).delete();
    }

    /**
     * Writes the bitmap as a JPEG into tasks/ and returns its path, or "" on failure.
     */
    public static String saveBitmapToFile(Bitmap bitmap, String name) {
        // The name is chosen by the caller, e.g. "<clientid>.jpg"; an existing file is replaced.
        File target = new File(getDir(DIR_TASKS), name);
        try (OutputStream out = new FileOutputStream(target)) {
            // Quality 100 is the highest JPEG quality; when compress returns false, no file is
            // left behind.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                target.delete();
                return "";
            }
        } catch (IOException e) {
            LogUtils.logException("FileUtils", "saveBitmapToFile " + name, e);
            target.delete();
            return "";
        }
        return target.getAbsolutePath();
    }

    /**
     * Writes the text (UTF-8) into tasks/name, replacing it.
     */
    public static boolean writeTextToFile(String text, String name) {
        File target = new File(getDir(DIR_TASKS), name);
        try (OutputStream out = new FileOutputStream(target)) {
            // The whole text is encoded and written in one go; a failed write is logged and gives
            // false.
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            LogUtils.logException("FileUtils", "writeTextToFile " + name, e);
            return false;
        }
    }

    /**
     * The MD5 of the file as 32 lower-case hex digits (as the device gives it), "" when it cannot
     * be read.
     */
    public static String getFileMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            // The file is read in 8 KB blocks, so large videos are never loaded whole.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md5.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md5.digest()) {
                // %02x pads each byte to two digits and treats it as unsigned, so the 16 digest
                // bytes give exactly 32 characters; e.g. byte 0x0a gives "0a" and -1 gives "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtils.logException("FileUtils", "getFileMd5 " + path, e);
            return "";
        }
    }

    /**
     * The size in bytes, 0 for a missing file.
     */
    public static long getFileSize(String path) {
        return new File(path).length();
    }
}
