/*
 * Static helpers that hand URLs, text and images to other apps through Android intents. Both share
 * methods build the same message: the given text, then store links for both platforms from string
 * resources, then a hashtag made from the app name. The image variant reads the file at path into
 * memory and writes it to a fixed file in the public Pictures directory. It then sends that file's
 * URI along with the text. Failures while starting the share are logged and not rethrown.
 */
package jp.co.velsavex.Social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.quanonia.manmaneko.R;

/**
 * ソーシャルアクティビティ　ラップクラス
 */
public class ShareUtils {

	private static final String TAG = "ShareUtils";

	/** URLを開く */
	public static void launchUrl(Activity activity, String url) {
		// There is no catch here, so an error from startActivity reaches the caller.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(i);
	}

	/** Twitter アプリ起動 */
	public static void launchTwitter(Activity activity, String strTxt) {

		Log.v(TAG, "launchTwitter()");
		// Spaces are removed so the name forms one hashtag; for example "My Game" becomes
		// "#MyGame".
		String strAppName = activity.getResources().getString(R.string.app_name).replaceAll(" ", "");
		String str = strTxt
				+ " Android: "
				+ activity.getResources().getString(R.string.share_utils_app_url_googleplay)
				+ " iOS: "
				+ activity.getResources().getString(R.string.share_utils_app_url_appstore)
				+ " #"
				+ strAppName;

		try {
			// A generic ACTION_SEND with text/plain, so the system lets any app that accepts plain
			// text take the message.
			Intent shareInt = new Intent(Intent.ACTION_SEND);
			shareInt.setAction(Intent.ACTION_SEND);
			shareInt.setType("text/plain");
			shareInt.putExtra(Intent.EXTRA_TEXT, str);
			activity.startActivity(shareInt);
		} catch (Exception e) {
			Log.d(TAG, "Twitter起動失敗 Error");
		}
	}

	/** Twitter アプリ起動 */
	public static void launchTwitterWithImage(Activity activity, String strTxt,
			String path) {
		String strAppName = activity.getResources()
				.getString(R.string.app_name).replaceAll(" ", "");
		String str = strTxt
				+ " Android: "
				+ activity.getResources().getString(R.string.share_utils_app_url_googleplay)
				+ " iOS: "
				+ activity.getResources().getString(R.string.share_utils_app_url_appstore)
				+ " #"
				+ strAppName;
		try {
			byte[] imageBytes = null;

			/*
			 * path から byte[]を作成
			 */
			try {
				// Read errors are only logged, and the method goes on with the save step.
				imageBytes = readFileToByte(path);
			} catch (FileNotFoundException e) {
				Log.e(TAG, "FNFE:" + e.toString());
			} catch (IOException e) {
				Log.e(TAG, "IOE:" + e.toString());
			}

			/*
			 * 共有用のファイルをsave
			 */
			File picturesDir = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES);
			// The file name is fixed, so each share overwrites the previous screenshot.jpeg.
			File file = new File(picturesDir, "screenshot.jpeg");
			if (!picturesDir.exists()) {
			     // mkdir creates only the last directory level, not missing parents.
			     picturesDir.mkdir();
			}

			try {
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(imageBytes);
				fos.close();
			} catch (IOException e) {
				Log.e("TwitterShare", "IOE:"+e.toString());
				// A write failure ends the method without starting a share.
				return;
			}

			// A raw file: URI pointing at the public copy, not at the original path.
			Uri fileUri = Uri.fromFile(file);

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, str);
			intent.putExtra(Intent.EXTRA_STREAM, fileUri);
			intent.setType("image/jpeg");
			activity.startActivity(intent);

		} catch (Exception e) {
			Log.d(TAG, "Twitter起動失敗 Error");
		}


	}

	private static byte[] readFileToByte(String path) throws IOException,
			FileNotFoundException {

		// One-byte buffer: each read copies a single byte, so the loop runs once per byte of the
		// file.
		byte[] b = new byte[1];

		FileInputStream fis = new FileInputStream(path);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// read returns -1 at end of file, which ends the loop; for an empty file the result is an
		// empty array.
		while(fis.read(b) > 0) {
		    baos.write(b);
		}
		baos.close();
		fis.close();

		return baos.toByteArray();
	}
}
