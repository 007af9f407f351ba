/*
 * Reads EXIF size and rotation, decodes image files at reduced resolution and turns them upright,
 * stamps the current time onto a bitmap, and writes bitmaps to files. scaleImageFile chains the
 * decode with retrieveOrientation and rotateImage. rotateImage and addCurrentTimeText each return
 * a new mutable copy and recycle the bitmap they were given. Failures come back as null, false or
 * a 0 x 0 size rather than as exceptions.
 */
package com.dormevan.cisdriver3.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.util.Log;

import com.dormevan.cisdriver3.logic.DriverConnect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public class ImgUtil {
	/**
	 * Quality passed to compress by saveImage; saveImage2 takes its own quality argument instead.
	 */
	static final int IMAGE_QUALITY = 90;

	public static class ImageSize {
		public final int width, height;

		public ImageSize(int width, int height) {
			super();
			this.width = width;
			this.height = height;
		}
	}

	public static ImageSize retrieveImageSize(File imageFile) {
		ImageSize result;
		try {
			ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			// Missing width or length tags fall back to 0, so a file without EXIF dimensions gives
			// 0 x 0, the same as an unreadable file.
			int width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
			int height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);

			result = new ImageSize(width, height);
		} catch (IOException e) {
			result = new ImageSize(0, 0);
		}
		return result;
	}

	public static int retrieveOrientation(File imageFile) {
		int rotate = 0;
		try {
			// Can't create exif if you give it a null or blank filename 
			ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			// Only the three pure rotations map to degrees; normal, flipped and transposed
			// orientations leave rotate at 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			}

			return rotate;
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap rotateImage(Bitmap source, int angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);

		Bitmap newImage = null;
		try {
			// The matrix turns the whole bitmap by angle degrees with filtering; for 90 or 270 the
			// width and height swap.
			newImage = Bitmap.createBitmap(
					source, 0, 0, source.getWidth(), source.getHeight(),
					matrix, true);
		} catch (Exception e) {
			System.err.println("e: " + e);
			e.printStackTrace();
			return null;
		}

		Bitmap.Config config = newImage.getConfig();
		if(config == null) config = Bitmap.Config.ARGB_8888;

		// Copying with isMutable true gives a bitmap that can later be drawn on, e.g. by
		// addCurrentTimeText.
		Bitmap copy = newImage.copy(config, true);

		// The caller's bitmap is freed here, so only the returned bitmap may be used afterwards.
		source.recycle();

		return copy;
	}

	public static Bitmap scaleImageFile(File file, int targetSize) {
		if (file.exists()) {
			String filePath = file.getAbsolutePath();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			int width = options.outWidth;
			int height = options.outHeight;
			// Integer division picks the subsample factor: a 4000 x 3000 image with targetSize
			// 1000 gives 4, and an image smaller than targetSize gives 1 (full size).
			int scale = Math.max(width, height) / targetSize;
			if (scale < 1) scale = 1;
			options.inJustDecodeBounds = false;
			options.inSampleSize = scale;
			options.inPurgeable = true;
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

			int orientation = ImgUtil.retrieveOrientation(file);
			// Decoding does not apply the EXIF orientation tag, so the pixels are rotated here to
			// match it.
			bitmap = rotateImage(bitmap, orientation);
			return bitmap;
		}

		return null;
	}

	public static Bitmap addCurrentTimeText(Context context, Bitmap photo){
		if (photo == null) return null;

		try{
			int width = photo.getWidth();
			int height = photo.getHeight();
			System.err.println("photo resolution: " + width + " x " + height);

			Bitmap.Config config = photo.getConfig();
			if(config == null) config = Bitmap.Config.ARGB_8888;

			Bitmap newBitmap = photo.copy(config, true);

			photo.recycle();

			Canvas canvas = new Canvas(newBitmap);

			// Draw current time on the bitmap
			String currentTime= DateTimeUtil.toString(
					new Date(), 
					"dd/MM/yyyy HH:mm:ss");

			float scale = context.getResources().getDisplayMetrics().density;
			float textSize = 14;
			// The base size of 14 is scaled by screen density, e.g. density 2.0 gives a 28 px text
			// size.
			int textScaledSize = (int)(textSize * scale);

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.rgb(61, 61, 61));
			paint.setTextSize(textScaledSize);
			paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);

			Rect bounds = new Rect();
			paint.getTextBounds(currentTime, 0, currentTime.length(), bounds);

			// Places the text at the bottom-right: x leaves exactly the text width, and the
			// baseline y is raised by the text height.
			int x = newBitmap.getWidth() - bounds.width();
			int y = newBitmap.getHeight() - bounds.height();
			canvas.drawText(currentTime, x, y, paint);

			return newBitmap;
		} catch(Exception error) {
			error.printStackTrace();
			DriverConnect.Loggers.getError().Write("error on addCurrentTimeText()", error);
		}

		return null;
	}

	public static boolean saveImage(Bitmap bitmap, File targetFile, Bitmap.CompressFormat compressFormat) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(compressFormat, IMAGE_QUALITY, baos);

		byte[] photoData = baos.toByteArray();
		FileOutputStream fos = null;
		try {
			// The path is used as a format string with the current time in milliseconds as its
			// argument, so a path like photo_%d.jpg gets a timestamp, while a path with no % sign
			// is used unchanged.
			fos = new FileOutputStream(String.format(targetFile.getPath(), System.currentTimeMillis()));
			fos.write(photoData);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (fos != null) fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * save the image
	 * 
	 * @param photo
	 * @param targetFile
	 * @param compressFormat
	 * @param quality
	 * @return
	 */
	public static boolean saveImage2(Bitmap photo, File targetFile, Bitmap.CompressFormat compressFormat, int quality) {
		if (photo == null) return false;

		try
		{
			File dirs = targetFile.getParentFile();
			if (!dirs.exists())
				dirs.mkdirs();

			if(!targetFile.exists())
				targetFile.createNewFile();

			OutputStream fOut = new FileOutputStream(targetFile);
			try {
				// quality: 0 compresses for smallest size, 100 for max quality
				photo.compress(compressFormat, quality, fOut);
				fOut.flush();
			} finally {
				// Closing in finally releases the file even if compress or flush throws; the outer
				// catch then logs and returns false.
				fOut.close();
			}
			return true;
		} catch (Exception e) {
			Log.e("saveToExternalStorage()", e.getMessage());
		}
		return false;
	}
}
