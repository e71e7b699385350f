/*
 * Runs a photo flow through startActivityForResult: the user takes or picks an image, and then
 * crops it. The request codes SHOT_PHOTO, LOCAL_PHOTO and CUT_PHOTO tell the caller's
 * onActivityResult which step has returned. The static shotFile and cropFile carry output paths
 * between the steps, so one flow must finish before another starts.
 */
package com.dalrarix.pocketshop.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalrarix.pocketshop.SDCardTools;

import java.io.File;

public class PhotoShot {

	public static final int SHOT_PHOTO = 111;
	public static final int LOCAL_PHOTO = 112;
	public static final int CUT_PHOTO = 113;

	/**
	 * Set by startShotPhoto and read by startCutPhoto, so a crop after SHOT_PHOTO uses the most
	 * recent shot.
	 */
	private static File shotFile;
	private static File cropFile;

	public static void startShotPhoto(Activity activity) {
		shotFile = newFile("shot_");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(shotFile));
		activity.startActivityForResult(intent, SHOT_PHOTO);
	}

	public static void startLocalPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, LOCAL_PHOTO);
	}

	public static void startCutPhoto(Activity activity, int requestCode,
			Intent data) {
		// After SHOT_PHOTO the image is read from shotFile, because the camera wrote it there
		// through EXTRA_OUTPUT. After a gallery pick it comes from the returned intent's data.
		Uri uri = requestCode == SHOT_PHOTO ? FileUtils.getFileUri(shotFile)
				: data.getData();
		cropFile = newFile("crop_");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// A square 1:1 crop scaled to 300 by 300 pixels. With return-data false, the result is
		// written to cropFile instead of being returned in the intent.
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
		activity.startActivityForResult(intent, CUT_PHOTO);
	}

	public static File getPhotoFile(Activity activity, int requestCode,
			Intent data) {
		// Only the crop step yields a file; activity and data are not read, and every other
		// request code gives null.
		if (requestCode == CUT_PHOTO) {
			return cropFile;
		}
		return null;
	}

	private static File newFile(String prefix) {
		File dir = new File(SDCardTools.getCamarePath() + "/zzd_shop/portrait/");
		dir.mkdirs();
		// Each name is the prefix plus the current time in milliseconds, so a shot and its crop
		// get different files in the same folder.
		return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
	}

}
