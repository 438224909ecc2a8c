/*
 * Seeds and queries Media rows. seedMedia takes the ten built-in entries from
 * buildDefaultMediaList. It looks each file up under a folder named by its type plus "s", records
 * the size in bytes and the pixel width and height from the decoded image or a video frame, then
 * clears the media autoincrement counter and saves them all. seedBackgroundMedia first copies
 * bluebackup.png out of the assets, then measures and saves it the same way. GoodsDetailDao later
 * finds that row by filename. An entry whose file is not found is still saved, only without size
 * or dimensions.
 */
package com.talsazo.utility.dao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.talsazo.utility.InitApplication;
import com.talsazo.utility.R;
import com.talsazo.utility.bean.Media;
import com.talsazo.utility.utils.FileUtils;
import com.talsazo.utility.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class MediaDao {

	public static Context appContext = InitApplication.getContext();

	public static void seedMedia() {

		List<Media> medias = buildDefaultMediaList();
		for (int i = 0; i < medias.size(); i ++){
			// The folder name is the type with an "s" appended, so "image" looks in "images" and
			// "video" looks in "videos".
			String filepath = FileUtils.getExistingFilePath(medias.get(i).getType()+"s", medias.get(i).getFilename());
			if (!TextUtils.isEmpty(filepath)) {
				File file = new File(filepath);
				medias.get(i).setSize(file.length());//byte
				switch (medias.get(i).getType()) {
					case "image":
						Bitmap bitmap = BitmapFactory.decodeFile(filepath);
						// decodeFile returns null for a file it cannot decode, in which case width
						// and height are left unset.
						if (bitmap != null) {
							medias.get(i).setWidth(bitmap.getWidth());
							medias.get(i).setHeight(bitmap.getHeight());
						}
						break;
					case "video":
						MediaMetadataRetriever retriever = new MediaMetadataRetriever();
						retriever.setDataSource(filepath);
						// A negative time tells MediaMetadataRetriever to return any frame it
						// treats as representative, which is enough to read the video's
						// dimensions.
						Bitmap videoBitmap = retriever.getFrameAtTime(-1);
						if (videoBitmap != null) {
							medias.get(i).setWidth(videoBitmap.getWidth());
							medias.get(i).setHeight(videoBitmap.getHeight());
						}
						// release declares IOException on newer Android API levels, so it is
						// wrapped. A failure there is ignored because width and height are already
						// set.
						try {
							retriever.release();
						} catch (IOException e) {
						}
						break;
				}
			}
		}
			// With the counter cleared and the table empty, ids follow list order: the five images
			// become 1 to 5 and the five videos 6 to 10.
			LitePal.getDatabase().execSQL("DELETE FROM sqlite_sequence WHERE name = 'media'");
			LitePal.saveAll(medias);	

	}


	public static List listImages() {
		return LitePal.where("type = 'image'").find(Media.class);
	}

	public static List listVideos() {
		return LitePal.where("type = 'video'").find(Media.class);
	}

	/**
	 * Each entry is name, description, type, filename. The type string selects the measuring
	 * branch in seedMedia and the storage folder. The filename must match the stored file, or the
	 * entry is saved unmeasured.
	 */
	public static List buildDefaultMediaList() {
		List<Media> medias = new ArrayList<Media>();
		//1.image
		medias.add(new Media(appContext.getString(R.string.data_image_name_1)
				,appContext.getString(R.string.data_image_desc_1)
				,"image","Strawberry.png"));

		medias.add(new Media(appContext.getString(R.string.data_image_name_2)
				,appContext.getString(R.string.data_image_desc_2)
				,"image","Apple.png"));

		medias.add(new Media(appContext.getString(R.string.data_image_name_3)
				,appContext.getString(R.string.data_image_desc_3)
				,"image","Lemon.png"));

		medias.add(new Media(appContext.getString(R.string.data_image_name_4)
				,appContext.getString(R.string.data_image_desc_4)
				,"image","Cherry.png"));

		medias.add(new Media(appContext.getString(R.string.data_image_name_5)
				,appContext.getString(R.string.data_image_desc_5)
				,"image","cocacola.png"));

		//2.video
		medias.add(new Media(appContext.getString(R.string.data_video_name_1)
				,appContext.getString(R.string.data_video_desc_1)
				,"video","Strawberry_Vertical_HalfScreen.mp4"));

		medias.add(new Media(appContext.getString(R.string.data_video_name_2)
				,appContext.getString(R.string.data_video_desc_2)
				,"video","Apple_Vertical_HalfScreen.mp4"));

		medias.add(new Media(appContext.getString(R.string.data_video_name_3)
				,appContext.getString(R.string.data_video_desc_3)
				,"video","Lemon_Vertical_HalfScreen.mp4"));

		medias.add(new Media(appContext.getString(R.string.data_video_name_4)
				,appContext.getString(R.string.data_video_desc_4)
				,"video","Cherry_Vertical_HalfScreen.mp4"));

		medias.add(new Media(appContext.getString(R.string.data_video_name_5)
				,appContext.getString(R.string.data_video_desc_5)
				,"video","JohnnieWalker.mp4"));

		return medias;
	}

	public static Media findMediaById(long id) {
		// Returns the first row whose id matches, or null when there is none.
		List<Media> medias = LitePal.where("id = ?", String.valueOf(id)).find(Media.class);
		if (!medias.isEmpty()) {
			return medias.get(0);
		}
		return null;
	}

	public static long findMediaIdByFilename(String filename) {
		List<Media> medias = LitePal.where("filename = ?",filename).find(Media.class);
		if(!medias.isEmpty()){
			return medias.get(0).getId();
		}
			// SQLite autoincrement ids start at 1, so 0 can be used to test for "not found".
			return 0L;
	}

	/**
	 * No counter is cleared and nothing is deleted, so the row is appended. Right after seedMedia
	 * on an empty table it gets id 11.
	 */
	public static void seedBackgroundMedia() {
			List<Media> medias = new ArrayList<Media>();
			medias.add(new Media(
					appContext.getString(R.string.data_image_name_6),
					appContext.getString(R.string.data_image_desc_6),
					"image", "bluebackup.png"));

			for (int i = 0; i < medias.size(); i++){
				// The copy runs before the path lookup so that getExistingFilePath can find the
				// file on a first run.
				FileUtils.copyAssetToStorage(InitApplication.getContext(), medias.get(i).getFilename()
						, medias.get(i).getFilename(), medias.get(i).getType());
				String filepath = FileUtils.getExistingFilePath(medias.get(i).getType()+"s",medias.get(i).getFilename());
				if(!TextUtils.isEmpty(filepath)) {
					File file = new File(filepath);
					medias.get(i).setSize(file.length());
					switch (medias.get(i).getType()) {
						case "image":
							Bitmap bitmap = BitmapFactory.decodeFile(filepath);
							if (bitmap != null) {
								medias.get(i).setWidth(bitmap.getWidth());
								medias.get(i).setHeight(bitmap.getHeight());
							}
							break;
						case "video":
							MediaMetadataRetriever retriever = new MediaMetadataRetriever();
							retriever.setDataSource(filepath);
							Bitmap videoBitmap = retriever.getFrameAtTime(-1);
							if (videoBitmap != null) {
								medias.get(i).setWidth(videoBitmap.getWidth());
								medias.get(i).setHeight(videoBitmap.getHeight());
							}
							break;
					}
				}
			}
			LitePal.saveAll(medias);
	}

	public static int countMedia(){
		int count = LitePal.count(Media.class);
		LogUtils.log("db1", ""+count);
		return count;
	}

}
