/*
 * Static helpers for an Android app: dialogs and toasts, UTF-8 text and byte I/O on files and
 * assets, checksums, version and size formatting, and reflective method calls. The asset readers
 * depend on the shared assetManager field, which must be assigned before any of them runs. All
 * reads and writes go through in2out, and the public wrappers report failure by returning null,
 * false or 0 rather than throwing. getNetworkState keeps a static cached answer that every caller
 * shares.
 */
package zero;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.zip.CRC32;

public class Utils {

	/**
	 * Shared by every asset helper; getAssetInputStream dereferences it directly, so it must be
	 * set first.
	 */
	public static AssetManager assetManager;

	public static void toast(Context context, String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Adapts a Runnable to a dialog button so that clicking the button runs it.
	 */
	public static class AlertOnClickListener implements DialogInterface.OnClickListener {
		private Runnable yesRunnable;

		public AlertOnClickListener(Runnable yesRunnable) {
			this.yesRunnable = yesRunnable;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			yesRunnable.run();
		}
	}

	/**
	 * Shows a dialog that always has a positive button. A negative button appears only when
	 * cancelText or noRunnable is given. Null title, button texts or runnables fall back to
	 * built-in defaults or to a button with no listener, which just closes the dialog.
	 */
	public static void alert(Context context, String msg, String title, String okText, String cancelText, Runnable yesRunnable, Runnable noRunnable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		if (title == null) {
			title = "提示";
		}
		builder.setTitle(title);
		AlertOnClickListener yesListener = yesRunnable == null ? null : new AlertOnClickListener(yesRunnable);
		AlertOnClickListener noListener = noRunnable == null ? null : new AlertOnClickListener(noRunnable);
		if (okText == null) {
			okText = "确定";
		}
		builder.setPositiveButton(okText, yesListener);
		if (cancelText == null && noListener != null) {
			cancelText = "取消";
		}
		if (cancelText != null) {
			builder.setNegativeButton(cancelText, noListener);
		}
		// When either button has an action, back-press and outside taps are disabled so that one
		// of the buttons must be chosen.
		if (yesListener != null || noListener != null) {
			builder.setCancelable(false);
		}
		builder.create().show();
	}

	/**
	 * Escapes text for a double-quoted literal, for example a"b becomes a\"b and a line break
	 * becomes \n.
	 */
	public static String NormalizeString(String str) {
		if (str == null) {
			return null;
		} else {
			String ret = str;
			// Backslashes are doubled first so that the backslashes added by the later
			// replacements are not doubled again.
			ret = ret.replace("\\", "\\\\");
			ret = ret.replace("\"", "\\\"");
			ret = ret.replace("\r", "\\r");
			ret = ret.replace("\n", "\\n");
			return ret;
		}
	}

	public static boolean IsNullOrEmpty(String str) {
		return str == null || str.equals("");
	}

	public static String readAssetString(String assetName) {
		InputStream in = getAssetInputStream(assetName);
		return readString(in);
	}

	/**
	 * Uses available() on a freshly opened asset stream as its size. A missing asset or a null
	 * assetManager yields 0.
	 */
	public static int getAssetSize(String assetName) {
		try {
			InputStream in = getAssetInputStream(assetName);
			int ret = in.available();
			in.close();
			return ret;
		} catch (Exception e) {
			return 0;
		}
	}

	public static byte[] readAssetBytes(String assetName) {
		InputStream in = getAssetInputStream(assetName);
		return readBytes(in);
	}

	/**
	 * Returns null when the asset cannot be opened, and the read helpers then return null too.
	 */
	public static InputStream getAssetInputStream(String assetName) {
		InputStream in = null;
		try {
			in = assetManager.open(assetName);
		} catch (IOException e) {
		}
		return in;
	}

	public static String readString(File file) {
		try {
			InputStream in = new FileInputStream(file);
			return readString(in);
		} catch (FileNotFoundException e) {
			Log.e("Utils", "e=" + e);
			return null;
		}
	}

	/**
	 * Reads the whole stream, closes it, drops a leading UTF-8 byte-order mark and decodes the
	 * rest as UTF-8. Returns null if the stream is null or a read fails.
	 */
	public static String readString(InputStream in) {
		byte[] arr = readBytes(in);
		if (arr != null) {
			byte[] BOM_UTF8 = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };
			int len = arr.length;
			// The three-byte mark is compared byte by byte and is stripped only when all three
			// match at the very start.
			if (len >= BOM_UTF8.length && (arr[0] & 0xFF) == (BOM_UTF8[0] & 0xFF) && (arr[1] & 0xFF) == (BOM_UTF8[1] & 0xFF) && (arr[2] & 0xFF) == (BOM_UTF8[2] & 0xFF)) {
				byte[] tmpArr = new byte[len - BOM_UTF8.length];
				for (int i = 0; i < tmpArr.length; i++) {
					tmpArr[i] = arr[i + BOM_UTF8.length];
				}
				arr = tmpArr;
			}
			try {
				return new String(arr, "utf-8");
			} catch (UnsupportedEncodingException e) {
				Log.e("Utils", "e=" + e);
			}
		}
		return null;
	}

	public static boolean writeString(File file, String text) {
		try {
			byte[] arr = text.getBytes("utf-8");
			return writeBytes(file, arr);
		} catch (UnsupportedEncodingException e) {
			Log.e("Utils", "e=" + e);
			return false;
		}
	}

	public static byte[] readBytes(File file) {
		try {
			InputStream in = new FileInputStream(file);
			return readBytes(in);
		} catch (FileNotFoundException e) {
			Log.e("Utils", "e=" + e);
			return null;
		}
	}

	/**
	 * Succeeds only if the parent directory exists or can be created, the write and close both
	 * succeed, and the file length on disk equals arr.length afterwards.
	 */
	public static boolean writeBytes(File file, byte[] arr) {
		boolean ret = false;
		if (mkdirs(file.getParentFile())) {
			try {
				FileOutputStream out = new FileOutputStream(file);
				if (writeBytes(out, arr) && file.length() == arr.length) {
					ret = true;
				}
			} catch (FileNotFoundException e) {
				Log.e("Utils", "e=" + e);
			}
		} else {
			Log.i("Utils", "cacheFile.getParentFile().mkdirs() 失败");
		}
		return ret;
	}

	/**
	 * Always closes the input stream. Returns null on a null stream or a read error.
	 */
	private static byte[] readBytes(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] ret = null;
		if (in2out(in, out, true, false)) {
			ret = out.toByteArray();
			try {
				out.close();
			} catch (IOException e) {
				ret = null;
				Log.e("Utils", "e=" + e);
			}
		}
		return ret;
	}

	/**
	 * Closes the stream even when the write fails, and reports false if either step fails.
	 */
	private static boolean writeBytes(FileOutputStream out, byte[] arr) {
		boolean ret = true;
		try {
			out.write(arr);
		} catch (Exception e) {
			ret = false;
			Log.e("Utils", "e=" + e);
		}
		try {
			out.close();
		} catch (IOException e) {
			ret = false;
			Log.e("Utils", "e=" + e);
		}
		return ret;
	}

	/**
	 * True if the path is already a directory or was created. An existing plain file at the path
	 * gives false.
	 */
	public static boolean mkdirs(File file) {
		boolean ret = true;
		if (file.exists()) {
			if (!file.isDirectory()) {
				ret = false;
			}
		} else {
			if (!file.mkdirs()) {
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Copies in 1 MiB chunks until end of stream. Whatever happens, each stream flagged for
	 * closing is still closed if it is non-null, and any close error also makes the result false.
	 */
	private static boolean in2out(InputStream in, OutputStream out, boolean closeIn, boolean closeOut) {
		boolean ret = true;
		if (in == null) {
			ret = false;
		} else if (out == null) {
			ret = false;
		} else {
			int count = 1024 * 1024;
			byte[] arr = new byte[count];
			try {
				int readedCount;
				while ((readedCount = in.read(arr)) != -1) {
					out.write(arr, 0, readedCount);
				}
			} catch (IOException e) {
				ret = false;
				Log.e("Utils", "e=" + e);
			}
		}
		if (closeIn && in != null) {
			try {
				in.close();
			} catch (IOException e) {
				ret = false;
				Log.e("Utils", "e=" + e);
			}
		}
		if (closeOut && out != null) {
			try {
				out.close();
			} catch (IOException e) {
				ret = false;
				Log.e("Utils", "e=" + e);
			}
		}
		return ret;
	}

	/**
	 * Returns the installed package's sourceDir path, or an empty string if the package cannot be
	 * looked up.
	 */
	public static String getAppPath(Context context) {
		String ret = "";
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
			ret = ai.sourceDir;
		} catch (PackageManager.NameNotFoundException e1) {
		}
		return ret;
	}

	/**
	 * Works depth-first: it empties each subdirectory before deleting that directory and, last of
	 * all, dir itself. A null listFiles result is treated as no children.
	 */
	public static void deleteDir(File dir) {
		File[] files = dir.listFiles();
		for (File file : files == null ? new File[0] : files) {
			if (file.isDirectory()) {
				deleteDir(file);
			} else {
				Log.i("Utils", "删除文件：" + file.getAbsolutePath());
				file.delete();
			}
		}
		dir.delete();
		Log.i("Utils", "删除目录：" + dir.getAbsolutePath());
	}

	/**
	 * Cached answer shared across calls. It is refreshed at most once every 5000 ms, and the zero
	 * start time forces a query on the first call.
	 */
	private static String networkState;
	private static long lastGetNetworkStateTime = 0;

	public static String getNetworkState(Context context) {
		long curTime = new Date().getTime();
		if (curTime - lastGetNetworkStateTime > 5000) {
			lastGetNetworkStateTime = curTime;
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo aActiveInfo = cm.getActiveNetworkInfo();
			if (aActiveInfo == null) {
				networkState = "未联网";
			} else if (aActiveInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				networkState = "WIFI";
			} else {
				networkState = "非WIFI";
			}
		}
		return networkState;
	}

	/**
	 * Uses the platform default charset to turn the string into bytes.
	 */
	public static final String CRC32(String str) {
		return CRC32(str.getBytes());
	}

	public static final String CRC32(byte[] arr) {
		CRC32 c = new CRC32();
		c.update(arr);
		// The value is zero-padded to 8 lowercase hex digits, so 0x1a becomes 0000001a.
		return String.format("%1$08x", c.getValue());
	}

	public static final String MD5(String str) {
		return MD5(str.getBytes());
	}

	/**
	 * Produces 32 lowercase hex characters from the 16-byte digest.
	 */
	public static final String MD5(byte[] arr) {
		char[] hexChars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		MessageDigest messageDigest;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// won't happen
			return null;
		}
		messageDigest.update(arr);
		byte[] digestArr = messageDigest.digest();
		int len = digestArr.length;
		char str[] = new char[len * 2];
		int idx = 0;
		for (byte b : digestArr) {
			// Masking after the unsigned shift keeps only the high nibble even for negative bytes.
			// For example, 0xA5 gives 'a' and then '5'.
			str[idx++] = hexChars[b >>> 4 & 0xf];
			str[idx++] = hexChars[b & 0xf];
		}
		return new String(str);
	}

	/**
	 * 从assets目录复制文件到指定路径
	 */
	public static boolean copyAsset(String assetName, String targetPath) {
		boolean ret = false;
		File target = new File(targetPath);
		if (target.exists()) {
			target.delete();
		}
		InputStream in = getAssetInputStream(assetName);
		if (in != null) {
			File dir = target.getParentFile();
			// With no output stream, in2out still closes the asset stream and returns false.
			FileOutputStream out = null;
			if (dir.exists() || dir.mkdirs()) {
				try {
					out = new FileOutputStream(target);
				} catch (FileNotFoundException e) {
					Log.e("Utils", "e=" + e);
				}
			}
			if (in2out(in, out, true, true)) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Builds a digit string from up to four dot-separated parts. "1.2.3" becomes "100" + "002" +
	 * "003" + "0000", which gives 1000020030000.
	 */
	public static long versionName2VersionCode(String versionName) {
		String[] arr = versionName.split("\\.");
		// The first part gets two zeros appended, not padded in front.
		String version1 = arr[0] + "00";
		String version2 = arr.length < 2 ? "000" : arr[1];
		while (version2.length() < 3) {
			version2 = "0" + version2;
		}
		String version3 = arr.length < 3 ? "000" : arr[2];
		while (version3.length() < 3) {
			version3 = "0" + version3;
		}
		String version4 = arr.length < 4 ? "0000" : arr[3];
		while (version4.length() < 4) {
			version4 = "0" + version4;
		}
		String version = version1 + version2 + version3 + version4;
		return Long.valueOf(version);
	}

	/**
	 * Uses integer division before rounding. 1536 gives 1K, and 3000000 gives 3000000/1024=2929,
	 * then 2929/1024=2, so "2M".
	 */
	public static String bytesNum2Str(int bytesNum) {
		String ret;
		if (bytesNum < 1024) {
			ret = bytesNum + "B";
		} else if (bytesNum < 1024 * 1024) {
			ret = Math.round(bytesNum / 1024) + "K";
		} else {
			DecimalFormat df = new DecimalFormat(",###");
			int num = Math.round(bytesNum / 1024 / 1024);
			ret = df.format(num) + "M";
		}
		return ret;
	}

	/**
	 * Maps wrapper classes to their primitive types so that getMethod can find methods declared
	 * with primitive parameters. A null value maps to null.
	 */
	public static Class<?> getClazz(Object val) {
		Class<?> ret = (val == null ? null : val.getClass());
		if (ret == Byte.class) {
			ret = Byte.TYPE;
		} else if (ret == Short.class) {
			ret = Short.TYPE;
		} else if (ret == Integer.class) {
			ret = Integer.TYPE;
		} else if (ret == Long.class) {
			ret = Long.TYPE;
		} else if (ret == Float.class) {
			ret = Float.TYPE;
		} else if (ret == Double.class) {
			ret = Double.TYPE;
		} else if (ret == Boolean.class) {
			ret = Boolean.TYPE;
		} else if (ret == Character.class) {
			ret = Character.TYPE;
		}
		return ret;
	}

	/**
	 * When given a Class, it looks up a public method on that class, which suits static calls;
	 * otherwise it uses the object's runtime class. Parameter types come from getClazz on each
	 * argument. Any lookup or invocation error is printed and null is returned.
	 */
	public static Object callMethod(Object objOrClasz, String method, Object... params) {
		Class<?> classz = (getClazz(objOrClasz) == Class.class ? (Class<?>) objOrClasz : getClazz(objOrClasz));
		Class<?>[] clazzArr = new Class<?>[params.length];
		int idx = -1;
		for (Object val : params) {
			clazzArr[++idx] = getClazz(val);
		}
		Object ret = null;
		try {
			Method func = classz.getMethod(method, clazzArr);
			ret = func.invoke(objOrClasz, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Joins bytes as two-digit hex separated by spaces, for example {10, 255} gives "0a ff". An
	 * empty array gives "".
	 */
	public static String arr2str(byte[] arr) {
		String str = "";
		for (byte val : arr) {
			str += " " + String.format("%1$02x", val);
		}
		str = str.isEmpty() ? str : str.substring(1);
		return str;
	}

	public static String arr2str(int[] arr) {
		String str = "";
		for (int val : arr) {
			// Each value gets a leading full-width comma, and the first comma is cut off
			// afterwards.
			str += "，" + val;
		}
		str = str.isEmpty() ? str : str.substring(1);
		return str;
	}

	/**
	 * Uses String.valueOf-style concatenation, so null elements appear as "null".
	 */
	public static String arr2str(Object[] arr) {
		String str = "";
		for (Object val : arr) {
			str += "，" + val;
		}
		str = str.isEmpty() ? str : str.substring(1);
		return str;
	}

	public static int getBytesSize(byte[] arr) {
		return arr.length;
	}

}
