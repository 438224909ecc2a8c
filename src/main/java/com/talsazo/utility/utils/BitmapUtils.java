/*
 * Renders preview bitmaps of a display screen and its tag area, and puts scaled PNG thumbnails of
 * them on media, style, template, device and good records. A screen preview is a dark rounded
 * canvas larger than the screen by extraWidth and extraHeight. The video area and the tag grid are
 * placed at their own coordinates plus offsetX and offsetY. The tag grid is split into rows by
 * columns cells. Template grids repeat one drawTemplateCell image in every cell, while device
 * grids draw one good per cell through drawGoodThumbnail, which takes text from the good and
 * layout from the template. The generate* methods walk DAO lists and call update on each record to
 * store the thumbnails that scaleToPngBytes produces.
 */
package com.talsazo.utility.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.StyleSpan;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.talsazo.utility.InitApplication;
import com.talsazo.utility.R;
import com.talsazo.utility.bean.Device;
import com.talsazo.utility.bean.DeviceDetail;
import com.talsazo.utility.bean.Good;
import com.talsazo.utility.bean.GoodDetail;
import com.talsazo.utility.bean.Media;
import com.talsazo.utility.bean.Style;
import com.talsazo.utility.bean.Template;
import com.talsazo.utility.bean.TemplateDetail;
import com.talsazo.utility.dao.GoodsDao;
import com.talsazo.utility.dao.MediaDao;
import com.talsazo.utility.dao.TemplateDao;
import com.talsazo.utility.ui.TopAlignSuperscriptSpan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

public class BitmapUtils {

	/**
	 * Shared by every screen preview: the canvas is the screen plus 100 in each direction, and
	 * screen content shifts by 50, leaving a 50-pixel margin on all sides. These fields are public
	 * and mutable, so changing them changes every preview and every stored thumbnail.
	 */
	public static int extraWidth = 100, extraHeight = 100, offsetX = 50, offsetY = 50;

	/**
	 * Scales the bitmap to a fixed height, keeps its aspect ratio and encodes it as PNG. A null
	 * bitmap or a target height under 10 gives null, and callers store that null as the thumbnail.
	 * Example: 1920x1080 scaled to 300 gives a width of (int)(1920 * 300/1080f) = 533.
	 */
	public static byte[] scaleToPngBytes(Bitmap bitmap, int toHeight) {
		if (bitmap == null || toHeight < 10) {
			return null;
		}

		int scaleWidth, scaleHeight;
		scaleHeight = toHeight;
		scaleWidth = (int) (bitmap.getWidth() * (toHeight / (float) bitmap.getHeight()));

		Bitmap scaledBitmap = Bitmap.createBitmap(scaleWidth, scaleHeight, bitmap.getConfig());
		Canvas canvas = new Canvas(scaledBitmap);

		Matrix matrix = new Matrix();
		// The matrix maps the source exactly onto the new size, so the whole image fits the target
		// with no cropping.
		matrix.setScale(scaleWidth / (float) bitmap.getWidth(), scaleHeight / (float) bitmap.getHeight());

		canvas.drawBitmap(bitmap, matrix, new Paint());

		canvas.save();
		canvas.restore();

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, and Android ignores the quality argument for it.
		scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		return output.toByteArray();
	}

	/**
	 * Rebuilds the 300-high thumbnail of every image, then of every video, and writes each record
	 * back through update.
	 */
	public static void generateMediaThumbnails() {
		List<Media> images = MediaDao.listImages();

		for (int i = 0; i < images.size(); i++) {
			String workingPath = FileUtils.getExistingFilePath("images", images.get(i).getFilename());
			Bitmap bitmap = BitmapFactory.decodeFile(workingPath);
			// If the file cannot be decoded, bitmap is null, bytes are null, and the record is
			// stored with its thumbnail cleared.
			byte[] bytes = scaleToPngBytes(bitmap, 300);
			images.get(i).setThumbnail(bytes);
			images.get(i).update(images.get(i).getId());
		}

		List<Media> videos = MediaDao.listVideos();

		for (int i = 0; i < videos.size(); i++) {

			String workingPath = FileUtils.getExistingFilePath("videos", videos.get(i).getFilename());
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			// Any exception while reading a video leaves that record's thumbnail unchanged, and
			// the loop moves on to the next video.
			try {
				mmr.setDataSource(workingPath);
				// A time of -1 asks MediaMetadataRetriever for a representative frame rather than
				// one at a given position.
				Bitmap bitmap = mmr.getFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
				byte[] bytes = scaleToPngBytes(bitmap, 300);
				videos.get(i).setThumbnail(bytes);
				videos.get(i).update(videos.get(i).getId());
				mmr.release();
			} catch (Exception e) {
				// skip videos whose frame cannot be read
			}

		}
	}

	/**
	 * Only the video area is drawn for a style. Tag values are just logged. A 300-high PNG of the
	 * result is set as the style's thumbnail (stored when the style is saved).
	 */
	public static Bitmap drawStyleThumbnail(Context context, Style style) {
		int screen_w = style.getScreen_w();
		int screen_h = style.getScreen_h();
		int vedio_w = style.getVedio_w();
		int vedio_h = style.getVedio_h();
		int vedio_x = style.getVedio_x();
		int vedio_y = style.getVedio_y();
		int tag_w = style.getTag_w();
		int tag_h = style.getTag_h();
		int tag_x = style.getTag_x();
		int tag_y = style.getTag_y();
		// The canvas size includes the margin fields, so a 1920x1080 screen gives a 2020x1180
		// preview.
		int width = screen_w + extraWidth;
		int height = screen_h + extraHeight;
		LogUtils.i("screen_w = " + screen_w + "\n" + "screen_h = " + screen_h + "\n" + "video_w = " + vedio_w + "\n"
				+ "video_h = " + vedio_h + "\n" + "video_x = " + vedio_x + "\n" + "video_y = " + vedio_y + "\n"
				+ "tag_w = " + tag_w + "\n" + "tag_h = " + tag_h + "\n" + "tag_x = " + tag_x + "\n" + "tag_y = "
				+ tag_y + "\n");
		// Logging comes before this check, so invalid sizes are still logged before null is
		// returned.
		if (screen_w < 1 || screen_h < 1) {
			return null;
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Bitmap bmp;

		RectF background = new RectF(0, 0, width, height);
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#303030"));
		canvas.drawRoundRect(background, 50, 50, paint);

		if (vedio_h > 0 && vedio_w > 0) {
			// The placeholder drawable is rendered at video width by full screen height, then
			// cropped to the video height on the lines below.
			bmp = BitmapUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.bg_video), vedio_w,
					screen_h);

			// The crop keeps the middle rows of the placeholder. For example, screen_h 1080 and
			// vedio_h 600 give srcY 240, so rows 240 to 840 are drawn into the video area.
			int videoThumbnailsSrcY = (screen_h - vedio_h) / 2;
			Rect videoThumbnailsSrc = new Rect(0, videoThumbnailsSrcY, vedio_w, videoThumbnailsSrcY + vedio_h);
			// The destination is the style's video rectangle shifted by the margin offsets, so it
			// lines up with the screen inside the wider canvas.
			Rect videoThumbnailsDst = new Rect(vedio_x + offsetX, vedio_y + offsetY, vedio_x + offsetX + vedio_w, vedio_y
					+ offsetY + vedio_h);
			canvas.drawBitmap(bmp, videoThumbnailsSrc, videoThumbnailsDst, null);
		}

		canvas.save();
		canvas.restore();

		byte[] bytes = BitmapUtils.scaleToPngBytes(bitmap, 300);
		style.setThumbnail(bytes);

		return bitmap;
	}

	/**
	 * This method draws the screen, video area and tag grid, then sets a 300-high PNG of the
	 * result as the device's thumbnail (stored when the device is saved) and returns the full-size
	 * bitmap.
	 */
	public static Bitmap drawDeviceThumbnail(Context context, Device device, List<DeviceDetail> tagDetails,
			List<DeviceDetail> videoDetails, boolean IsTesting) {
		// Screen, video and tag geometry all come from the device's template, so a device without
		// a template has no preview and keeps its old thumbnail.
		Template template = device.getTemplateByUuid();
		if (template == null) {
			return null;
		}

		int screen_w = template.getScreen_w();
		int screen_h = template.getScreen_h();
		if (screen_w < 1 || screen_h < 1) {
			return null;
		}

		Bitmap bitmap;

		int vedio_w = template.getVedio_w();
		int vedio_h = template.getVedio_h();
		int vedio_x = template.getVedio_x();
		int vedio_y = template.getVedio_y();

		int tag_w = template.getTag_w();
		int tag_h = template.getTag_h();
		int tag_x = template.getTag_x();
		int tag_y = template.getTag_y();

		int width = screen_w + extraWidth;
		int height = screen_h + extraHeight;
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Bitmap bmp;

		RectF background = new RectF(0, 0, width, height);
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#303030"));
		canvas.drawRoundRect(background, 50, 50, paint);

		if (vedio_h > 0 && vedio_w > 0) {
			// When the device has no video details, the same cropped placeholder used for styles
			// and templates is drawn instead.
			if (videoDetails.size() > 0) {
				// Only the first device detail's video is shown. Its stored thumbnail is stretched
				// whole (null source rect) into the video area. A null video or thumbnail leaves the
				// area as bare background.
				Media media = videoDetails.get(0).getVideo();
				if (media != null && media.getThumbnail() != null) {
					byte[] blob = media.getThumbnail();
					bmp = BitmapFactory.decodeByteArray(blob, 0, blob.length);
					Rect videoThumbnailsSrc = null;
					Rect videoThumbnailsDst = new Rect(vedio_x + offsetX, vedio_y + offsetY, vedio_x + offsetX
							+ vedio_w, vedio_y + offsetY + vedio_h);
					canvas.drawBitmap(bmp, videoThumbnailsSrc, videoThumbnailsDst, null);
				}
			} else {
				bmp = BitmapUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.bg_video), vedio_w,
						screen_h);
				int videoThumbnailsSrcY = (screen_h - vedio_h) / 2;
				Rect videoThumbnailsSrc = new Rect(0, videoThumbnailsSrcY, vedio_w, videoThumbnailsSrcY + vedio_h);
				Rect videoThumbnailsDst = new Rect(vedio_x + offsetX, vedio_y + offsetY, vedio_x + offsetX + vedio_w,
						vedio_y + offsetY + vedio_h);
				canvas.drawBitmap(bmp, videoThumbnailsSrc, videoThumbnailsDst, null);
			}
		}

		// The tag grid is drawn only when there is at least one tag detail and the tag size is
		// positive. Rotation is passed as false, so this preview ignores tag_direction.
		if (tagDetails.size() > 0 && tag_w > 0 && tag_h > 0) {
			Bitmap tagbitmap = drawDeviceTagBitmap(device, tagDetails, IsTesting, false);
			if (tagbitmap != null) {
				// The grid bitmap is drawn at its own size at the tag position, so a grid larger
				// than the screen can spill into the margin.
				canvas.drawBitmap(tagbitmap, tag_x + offsetX, tag_y + offsetY, null);
			}
		}

		canvas.save();
		canvas.restore();

		byte[] bytes = BitmapUtils.scaleToPngBytes(bitmap, 300);
		device.setThumbnail(bytes);

		return bitmap;
	}

	/**
	 * Builds the preview through createTemplateBitmap, which has already put the thumbnail on the
	 * template. The template is written only when a bitmap came back, so an invalid screen size
	 * stores nothing.
	 */
	public static Bitmap drawTemplateThumbnail(Context context, Template template, List<TemplateDetail> templateDetails,
			boolean IsTesting) {
		Bitmap bitmap = createTemplateBitmap(context, template, templateDetails, IsTesting);
		if (bitmap != null) {
			template.update(template.getId());
		}
		return bitmap;
	}

	/**
	 * Draws the template preview and sets a 300-high PNG of it as the template thumbnail, in
	 * memory only; nothing is written.
	 */
	public static Bitmap createTemplateBitmap(Context context, Template template, List<TemplateDetail> templateDetails,
			boolean IsTesting) {
		int screen_w = template.getScreen_w();
		int screen_h = template.getScreen_h();
		if (screen_w < 1 || screen_h < 1) {
			LogUtils.i("screen_w=" + screen_w + " screen_h=" + screen_h);
			return null;
		}

		Bitmap bitmap;

		int vedio_w = template.getVedio_w();
		int vedio_h = template.getVedio_h();
		int vedio_x = template.getVedio_x();
		int vedio_y = template.getVedio_y();

		int tag_w = template.getTag_w();
		int tag_h = template.getTag_h();
		int tag_x = template.getTag_x();
		int tag_y = template.getTag_y();
		int templateBackgroundColor = template.getBackground_color();

		int width = screen_w + extraWidth;
		int height = screen_h + extraHeight;
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Bitmap bmp;

		RectF background = new RectF(0, 0, width, height);
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#303030"));
		canvas.drawRoundRect(background, 50, 50, paint);
		if (vedio_h > 0 && vedio_w > 0) {
			bmp = BitmapUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.bg_video), vedio_w,
					screen_h);

			int videoThumbnailsSrcY = (screen_h - vedio_h) / 2;
			Rect videoThumbnailsSrc = new Rect(0, videoThumbnailsSrcY, vedio_w, videoThumbnailsSrcY + vedio_h);
			Rect videoThumbnailsDst = new Rect(vedio_x + offsetX, vedio_y + offsetY, vedio_x + offsetX + vedio_w, vedio_y
					+ offsetY + vedio_h);
			canvas.drawBitmap(bmp, videoThumbnailsSrc, videoThumbnailsDst, null);
		}

		// Unlike the device preview, the tag grid here is drawn whenever the tag size is positive,
		// even with an empty detail list, and drawTemplateTagBitmap always applies tag_direction.
		if (tag_h > 0 && tag_w > 0) {
			Bitmap tagbitmap = BitmapUtils.drawTemplateTagBitmap(template, templateDetails, IsTesting);
			if (tagbitmap != null) {
				canvas.drawBitmap(tagbitmap, tag_x + offsetX, tag_y + offsetY, null);
			}
		}

		canvas.save();
		canvas.restore();

		byte[] bytes = BitmapUtils.scaleToPngBytes(bitmap, 300);
		template.setThumbnail(bytes);

		return bitmap;
	}

	/**
	 * This method renders one good at w x h. It returns null when there are no details, when the
	 * size is empty or when there is no template, and otherwise sets a 300-high PNG on the good
	 * without writing it, so a preview of unsaved edits stores nothing (the caller saves).
	 */
	public static Bitmap drawGoodThumbnail(Good good, List<GoodDetail> goodDetails, int w, int h, boolean IsTesting) {
		Bitmap bmp;
		Media media;
		if (goodDetails.size() == 0) {
			LogUtils.i("goodsDetails.size=" + goodDetails.size());
			return null;
		}
		if (w < 1 || h < 1) {
			LogUtils.i("w=" + w + "h=" + h);
			return null;
		}

		Template template = good.getTemplateByUuid();
		if (template == null) {
			LogUtils.i("template = null");
			return null;
		}

		// The canvas is exactly w x h, so callers pass either a full tag size or a grid cell size.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(template.getBackground_color());
		media = template.getMedia();
		if (media != null) {
			// The template's background image is stretched to the whole canvas, ignoring its
			// aspect ratio, before any field is drawn over it.
			String imagePath = FileUtils.getExistingFilePath("images", media.getFilename());
			if (imagePath != null && new File(imagePath).exists()) {
				bmp = loadScaledBitmap(imagePath, w, h);
				if (bmp != null)
					canvas.drawBitmap(bmp, 0, 0, null);
			}
		}

		for (int i = 0; i < goodDetails.size(); i++) {
			GoodDetail goodDetail = goodDetails.get(i);
			// Each good detail is matched to its template field by number. The text comes from the
			// good, while position, size and styling come from the template.
			TemplateDetail templateDetail = good.getTemplateDetailByNo(goodDetail.getNo());

			if (templateDetail == null) {
				continue;
			}
			if (!templateDetail.isIsuse()) {
				continue;
			}

			String type = templateDetail.getType();
			boolean showcaption = templateDetail.isShowcaption();
			int x = templateDetail.getX();
			int y = templateDetail.getY();
			int width = templateDetail.getW();
			int height = templateDetail.getH();
			String caption = templateDetail.getCaption();
			String text = goodDetail.getText();
			int color = templateDetail.getColor();
			int fontsize = templateDetail.getSize();
			int align = templateDetail.getAlign();
			int style = templateDetail.getStyle();
			boolean strikethrough = templateDetail.isStrikethrough();
			boolean underline = templateDetail.isUnderline();
			boolean superscript_decimal = templateDetail.isSuperscript_decimal();

			// This check applies to every type, so rectangles and images are also skipped when the
			// good's text for that field is null or empty.
			if (text == null || text.isEmpty()) {
				continue;
			}

			// A field is skipped only when both sides are under 10. A field 5 wide and 40 high is
			// still drawn.
			if (width < 10 && height < 10) {
				continue;
			}
			Bitmap bitmap_code;
			switch (type) {
			case "rectangle":
				RectF rect = new RectF(x, y, x + width, y + height);
				Paint paint = new Paint();
				paint.setColor(color);

				// The same style value serves two purposes. For rectangles, 0 draws square corners
				// and any other value draws corners of radius 20. For text, it is a Typeface
				// style.
				switch (style) {
				case 0:
					canvas.drawRect(rect, paint);
					break;
				case 1:
					canvas.drawRoundRect(rect, 20, 20, paint);
					break;
				default:
					canvas.drawRoundRect(rect, 20, 20, paint);
					break;
				}

				break;

			case "textMultiLine":
			case "text":
			case "numberDecimal":
				if (showcaption) {
					// The caption is joined with no separator, so caption "Price:" and text
					// "12.99" render as "Price:12.99".
					text = caption + text;
				}
				TextPaint tPaint = new TextPaint();
				tPaint.setAntiAlias(true);

				tPaint.setColor(color);
				tPaint.setTextSize(fontsize);
				tPaint.setUnderlineText(underline);
				tPaint.setStrikeThruText(strikethrough);

				SpannableString spannableString = new SpannableString(text);
				// A negative style falls back to NORMAL. Other values go straight to StyleSpan as
				// Typeface constants (0 normal, 1 bold, 2 italic, 3 bold italic).
				if (style < 0)
					style = Typeface.NORMAL;
				StyleSpan styleSpan = new StyleSpan(style);
				// The span runs from the first dot to the end of the text, after the caption is
				// added. "12.99" puts ".99" in the span, and a dot inside the caption would start
				// the span there instead.
				if (superscript_decimal) {
					TopAlignSuperscriptSpan superscriptSpan = new TopAlignSuperscriptSpan(0.35f);
					int iStart = text.indexOf(".");
					int iEnd = text.length();
					if (iStart > -1) {
						spannableString.setSpan(superscriptSpan, iStart, iEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}

				spannableString.setSpan(styleSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;

				// Align values other than 0, 1 and 2 keep ALIGN_NORMAL.
				switch (align) {
				case 0:
					alignment = Layout.Alignment.ALIGN_NORMAL;
					break;

				case 1:
					alignment = Layout.Alignment.ALIGN_CENTER;
					break;

				case 2:
					alignment = Layout.Alignment.ALIGN_OPPOSITE;
					break;
				}

				// The layout wraps at the field width but has no height limit, so long text can
				// run below the field's box.
				StaticLayout layout = new StaticLayout(spannableString, 0, spannableString.length(), tPaint, width,
						alignment, 1, 0, false);

				// 调试用 画出TEXT TAG 边框
				if (IsTesting) {

					Paint bPaint = new Paint();
					Paint.FontMetrics fm = new Paint.FontMetrics();

					bPaint.setColor(Color.BLUE);
					bPaint.setStyle(Paint.Style.STROKE);
					bPaint.getFontMetrics(fm);

					// The debug outline uses the layout's measured size, so it shows how far
					// wrapped text actually extends.
					canvas.drawRect(x, y, x + layout.getWidth(), y + layout.getHeight(), bPaint);

				}

				// StaticLayout draws at the origin. Translating moves the text to the field, and
				// translating back keeps later fields at their own coordinates.
				canvas.translate(x, y);
				layout.draw(canvas); // 绘制文本
				canvas.translate(-x, -y);
				break;

			case "image":
				media = goodDetail.getMedia();
				if (media == null) {
					break;
				}
				String workingPath = FileUtils.getExistingFilePath("images", media.getFilename());
				if (workingPath != null && new File(workingPath).exists()) {
					// The image is stretched to the field's width and height and drawn at its
					// top-left corner.
					bmp = loadScaledBitmap(workingPath, width, height);
					if (bmp != null)
						canvas.drawBitmap(bmp, x, y, null);
				}

				break;

			case "qrcode":
				// The QR code is encoded from the good's text at the field width, in the field
				// colour.
				bitmap_code = QRCodeEncoder.syncEncodeQRCode(text, width, color);
				canvas.drawBitmap(bitmap_code, x, y, null);
				break;

			case "barcode":
				// The barcode uses both field dimensions, so its shape follows the field.
				bitmap_code = QRCodeEncoder.syncEncodeBarcode(text, width, height, 0);
				canvas.drawBitmap(bitmap_code, x, y, null);
				break;

			}
		}
		canvas.save();
		canvas.restore();

		byte[] bytes = BitmapUtils.scaleToPngBytes(bitmap, 300);
		good.setThumbnail(bytes);

		return bitmap;
	}

	/**
	 * Each good is rendered at the full tag size of its template, not at a grid cell size. Goods
	 * without a template are skipped and keep their stored thumbnail.
	 */
	public static void generateGoodThumbnails() {
		List<Good> goods = GoodsDao.listGoods();
		byte[] bytes;
		Bitmap bitmap;
		for (int i = 0; i < goods.size(); i++) {
			List<GoodDetail> goodDetails = goods.get(i).getGoodDetails();
			Template template = goods.get(i).getTemplateByUuid();
			if (template == null) {
				continue;
			}
			int w = template.getTag_w();
			int h = template.getTag_h();

			bitmap = BitmapUtils.drawGoodThumbnail(goods.get(i), goodDetails, w, h, false);

			// These bytes replace the thumbnail drawGoodThumbnail already set. When drawing
			// returned null, scaleToPngBytes returns null, so a cleared thumbnail is stored.
			bytes = BitmapUtils.scaleToPngBytes(bitmap, 300);

			goods.get(i).setThumbnail(bytes);
			goods.get(i).update(goods.get(i).getId());

		}
	}

	public static Bitmap drawDeviceTagBitmap(Device device, List<DeviceDetail> deviceDetails, boolean IsTesting,
			boolean rotation) {

		Template template = device.getTemplateByUuid();
		if (template == null) {
			return null;
		}

		int tag_w = template.getTag_w();
		int tag_h = template.getTag_h();
		if (tag_w < 1 || tag_h < 1) {
			return null;
		}
		int direction = 0;
		// With rotation false, direction stays 0 and the matrix below is the identity.
		if (rotation) {
			direction = template.getTag_direction();
		}

		// goodsnum is only tested for zero here. The number of cells filled comes from the device
		// detail count, at most rows times columns.
		int templateGoodsnum = template.getGoodsnum();
		if (templateGoodsnum == 0) {
			return null;
		}

		int rows = template.getRows();
		int columns = template.getColumns();

		int count = deviceDetails.size();

		if (count == 0) {
			return null;
		}

		Bitmap bitmap = Bitmap.createBitmap(tag_w, tag_h, Bitmap.Config.ARGB_8888);
		Bitmap bitmap_cell;
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(template.getBackground_color());

		// A zero row or column count is treated as 1, which keeps the integer divisions below from
		// dividing by zero.
		columns = columns == 0 ? 1 : columns;
		rows = rows == 0 ? 1 : rows;

		// Integer division can leave a strip of background. A 400x300 tag with 3 columns and 2
		// rows gives 133x150 cells and a one-pixel column on the right.
		int cell_w = tag_w / columns;
		int cell_h = tag_h / rows;

		int goodCount = 0; // 商品数
		int x_offset;
		int y_offset = 0;

		// Cells fill row by row, one device detail per cell. A good that cannot be drawn leaves its
		// cell empty.
		for (int i = 0; i < rows; i++) {
			x_offset = 0;
			for (int j = 0; j < columns; j++) {

				// Once all details are used, this break ends the row. Later rows also break at
				// once because goodCount stays at or above count.
				if (goodCount >= count) {
					break;
				}

				Good good = deviceDetails.get(goodCount).getGood();

				bitmap_cell = drawGoodThumbnail(good, good.getGoodDetails(), cell_w, cell_h, IsTesting);
				if (bitmap_cell != null) {
					// the good is read from the database here, so its new thumbnail is stored
					good.update(good.getId());
					canvas.drawBitmap(bitmap_cell, x_offset, y_offset, null);
				}
				goodCount++;
				x_offset += cell_w;
			}
			y_offset += cell_h;
		}
		canvas.save();
		canvas.restore();

		// 旋转设置
		Matrix m = new Matrix();
		m.postRotate(direction);
		// The new bitmap is sized to the rotated bounds, so a 90-degree turn of a 400x300 grid
		// gives 300x400.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

		return bitmap;
	}

	/**
	 * Every cell of this grid shows the same drawTemplateCell image, so it previews the layout
	 * repeated once per good slot.
	 */
	public static Bitmap drawTemplateTagBitmap(Template template, List<TemplateDetail> templateDetails,
			boolean IsTesting) {
		int tag_w = template.getTag_w();
		int tag_h = template.getTag_h();
		if (tag_w < 1 || tag_h < 1) {
			LogUtils.i("tag_w=" + tag_w + " tag_h=" + tag_h);
			return null;
		}
		int direction = template.getTag_direction();
		int background_color = template.getBackground_color();
		int templateGoodsnum = template.getGoodsnum();
		if (templateGoodsnum == 0) {
			LogUtils.i("templateGoodsnum = 0");
			return null;
		}

		int rows = template.getRows();
		int columns = template.getColumns();

		Bitmap bitmap = Bitmap.createBitmap(tag_w, tag_h, Bitmap.Config.ARGB_8888);
		Bitmap bitmap_cell;
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(background_color);

		columns = columns == 0 ? 1 : columns;
		rows = rows == 0 ? 1 : rows;

		int cell_w = tag_w / columns;
		int cell_h = tag_h / rows;

		int goodCount = 0; // 商品数
		int x_offset;
		int y_offset = 0;

		// 多行多列 更新 模板
		for (int i = 0; i < rows; i++) {
			x_offset = 0;
			for (int j = 0; j < columns; j++) {
				// The grid stops after goodsnum cells. Goodsnum 4 on a 3-column, 2-row grid fills
				// the first row and one cell of the second.
				if (goodCount >= templateGoodsnum) {
					break;
				}

				bitmap_cell = drawTemplateCell(template, templateDetails, IsTesting, cell_w, cell_h);
				// A null cell ends only the current row. The outer loop still moves down a row and
				// tries again.
				if (bitmap_cell == null) {
					LogUtils.i("bitmap = null");
					break;
				}
				canvas.drawBitmap(bitmap_cell, x_offset, y_offset, null);
				goodCount++;
				x_offset += cell_w;
			}
			y_offset += cell_h;
		}
		canvas.save();
		canvas.restore();

		// 旋转设置
		Matrix m = new Matrix();
		// tag_direction is always applied here, unlike drawDeviceTagBitmap, where the caller
		// chooses.
		m.postRotate(direction);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		return bitmap;
	}

	/**
	 * Draws a single grid cell from the template's own field values. Field text comes from the
	 * template detail, whereas drawGoodThumbnail takes it from the good.
	 */
	public static Bitmap drawTemplateCell(Template template, List<TemplateDetail> templateDetails, boolean IsTesting,
			int cell_w, int cell_h) {

		Bitmap bmp, bitmap_code;
		Media media;
		Bitmap bitmap = Bitmap.createBitmap(cell_w, cell_h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(template.getBackground_color());
		media = template.getMedia();
		if (media != null) {
			String imagePath = FileUtils.getExistingFilePath("images", media.getFilename());

			if (imagePath != null && new File(imagePath).exists()) {
				bmp = loadScaledBitmap(imagePath, cell_w, cell_h);
				if (bmp != null)
					canvas.drawBitmap(bmp, 0, 0, null);
			}
		}

		// 模板 字段
		for (int i = 0; i < templateDetails.size(); i++) {
			TemplateDetail templateDetail = templateDetails.get(i);
			if (templateDetail == null) {
				continue;
			}
			if (!templateDetail.isIsuse()) {
				continue;
			}

			String type = templateDetail.getType();
			boolean showcaption = templateDetail.isShowcaption();
			int x = templateDetail.getX();
			int y = templateDetail.getY();
			int width = templateDetail.getW();
			int height = templateDetail.getH();
			String caption = templateDetail.getCaption();
			String text = templateDetail.getText();
			int color = templateDetail.getColor();
			int fontsize = templateDetail.getSize();
			int align = templateDetail.getAlign();
			int style = templateDetail.getStyle();
			boolean strikethrough = templateDetail.isStrikethrough();
			boolean underline = templateDetail.isUnderline();
			boolean superscript_decimal = templateDetail.isSuperscript_decimal();

			if (text == null || text.isEmpty()) {
				continue;
			}

			// The skip threshold here is both sides under 1, while the good renderer uses under
			// 10.
			if (width < 1 && height < 1) {
				continue;
			}
			switch (type) {
			case "rectangle":
				RectF rect = new RectF(x, y, x + width, y + height);
				Paint paint = new Paint();
				paint.setColor(color);
				switch (style) {
				case 0:
					canvas.drawRect(rect, paint);
					break;
				case 1:
					canvas.drawRoundRect(rect, 20, 20, paint);
					break;
				default:
					canvas.drawRoundRect(rect, 20, 20, paint);
					break;
				}

				break;

			case "textMultiLine":
			case "text":
			case "numberDecimal":
				if (showcaption) {
					text = caption + text;
				}
				TextPaint tPaint = new TextPaint();
				tPaint.setAntiAlias(true);

				tPaint.setColor(color);
				tPaint.setTextSize(fontsize);
				tPaint.setUnderlineText(underline);
				tPaint.setStrikeThruText(strikethrough);

				SpannableString spannableString = new SpannableString(text);

				if (style < 0)
					style = Typeface.NORMAL;
				StyleSpan styleSpan = new StyleSpan(style);
				if (superscript_decimal) {
					TopAlignSuperscriptSpan superscriptSpan = new TopAlignSuperscriptSpan(0.35f);
					int iStart = text.indexOf(".");
					int iEnd = text.length();
					if (iStart > -1) {
						spannableString.setSpan(superscriptSpan, iStart, iEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}

				spannableString.setSpan(styleSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;

				switch (align) {
				case 0:
					alignment = Layout.Alignment.ALIGN_NORMAL;
					break;

				case 1:
					alignment = Layout.Alignment.ALIGN_CENTER;
					break;

				case 2:
					alignment = Layout.Alignment.ALIGN_OPPOSITE;
					break;
				}

				StaticLayout layout = new StaticLayout(spannableString, 0, spannableString.length(), tPaint, width,
						alignment, 1, 0, false);

				// 调试用 画出TEXT TAG 边框
				if (IsTesting) {

					Paint bPaint = new Paint();
					Paint.FontMetrics fm = new Paint.FontMetrics();

					bPaint.setColor(Color.BLUE);
					bPaint.setStyle(Paint.Style.STROKE);
					bPaint.getFontMetrics(fm);

					// The debug outline uses the field's declared box here, while the good
					// renderer outlines the measured layout.
					canvas.drawRect(x, y, x + width, y + height, bPaint);

				}

				canvas.translate(x, y);
				layout.draw(canvas); // 绘制文本
				canvas.translate(-x, -y);
				break;

			case "image":
				media = templateDetail.getMedia();
				if (media == null) {
					break;
				}
				String workingPath = FileUtils.getExistingFilePath("images", media.getFilename());
				if (workingPath != null && new File(workingPath).exists()) {
					bmp = loadScaledBitmap(workingPath, width, height);
					if (bmp != null)
						canvas.drawBitmap(bmp, x, y, null);
				}

				break;

			case "qrcode":
				bitmap_code = QRCodeEncoder.syncEncodeQRCode(text, width, color);
				canvas.drawBitmap(bitmap_code, x, y, null);
				break;

			case "barcode":
				bitmap_code = QRCodeEncoder.syncEncodeBarcode(text, width, height, 0);
				canvas.drawBitmap(bitmap_code, x, y, null);
				break;

			}
		}
		canvas.save();
		canvas.restore();
		return bitmap;

	}

	/**
	 * Uses the application context because it runs outside any screen. Each template's preview is
	 * drawn, stored, then re-encoded and stored again below.
	 */
	public static void generateTemplateThumbnails() {

		List<Template> templates = TemplateDao.findAllTemplates();
		byte[] bytes;
		Bitmap bitmap;

		for (int i = 0; i < templates.size(); i++) {
			List<TemplateDetail> templateDetails = templates.get(i).getTemplateDetails();
			bitmap = BitmapUtils.drawTemplateThumbnail(InitApplication.getContext(), templates.get(i), templateDetails,
					false);
			// When the preview is null, for example because the screen size is zero, null bytes
			// are set and stored, which clears the thumbnail.
			bytes = BitmapUtils.scaleToPngBytes(bitmap, 300);
			templates.get(i).setThumbnail(bytes);
			templates.get(i).update(templates.get(i).getId());
		}
	}

	/**
	 * 将Drawable转化为Bitmap
	 */
	public static Bitmap drawableToBitmap(Drawable drawable, int w, int h) {

		// Translucent drawables get ARGB_8888. Opaque ones get RGB_565, which has no alpha channel
		// and uses half the memory per pixel.
		Bitmap bitmap = Bitmap.createBitmap(w, h,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// setBounds makes the drawable fill the whole target, since drawing uses the bounds and
		// not the drawable's intrinsic size.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);

		return bitmap;
	}

	/**
	 * Decodes the whole file at full resolution, then stretches it to exactly w x h, ignoring
	 * aspect ratio. It returns null when the file cannot be decoded.
	 */
	public static Bitmap loadScaledBitmap(String path, int w, int h) {
		Bitmap inputBitmap = BitmapFactory.decodeFile(path);
		if (inputBitmap == null) {
			return null;
		}

		return Bitmap.createScaledBitmap(inputBitmap, w, h, true);
	}
}
