/*
 * Static helpers with no state of their own apart from the HTTP timeout timer and the two path
 * fields. They split and join text, unpack zip files, and convert between label lists and the '|'
 * form. They start the share, reader and shelf activities, forward to ViewUtils, control the soft
 * keyboard, and handle bitmap and text measuring. Each method works alone, so no call order is
 * needed.
 */
package com.zalbera.android.api.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.zalbera.android.api.vo.LabelInfo;
import com.zalbera.android.fbreader.FBReader;
import com.zalbera.fbreader.library.Book;
import com.zalbera.read.sns.view.v2.DownloadView;
import com.zalbera.reader.activity.ShelfActivity;
import com.zalbera.reader.util.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Timer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Helpers shared by the api, reader and read packages.
 */
public class Util {

	/** Runs the timeouts of the HTTP tasks (TimeoutTask). */
	public static Timer timer = new Timer("http-timeout", true);

	/**
	 * Takes the value Constants.BOOKS_PATH_SD has when Util is initialized; being non-final, it
	 * can be reassigned on its own.
	 */
	public static String BOOKS_PATH_SD = Constants.BOOKS_PATH_SD;

	/**
	 * Set the same way as BOOKS_PATH_SD, from Constants when Util is initialized.
	 */
	public static String LOGOS_PATH_SD = Constants.LOGOS_PATH_SD;

	/** Separator of the label names in allLabel and in the labels form field. */
	private static final String LABEL_SEPARATOR = "|";

	/**
	 * The text of an element, trimmed; null gives "".
	 */
	public static String getStrContent(String s) {
		return s == null ? "" : s.trim();
	}

	/**
	 * Splits on the literal separator, e.g. split2("bytes 0-9/10", "/") gives ["bytes 0-9", "10"].
	 */
	public static String[] split2(String s, String separator) {
		ArrayList<String> parts = new ArrayList<String>();
		int start = 0;
		int index;
		// Unlike String.split, the separator is literal text, not a regex; s must not be null. For
		// "bytes 0-9/10", index is 9, "bytes 0-9" is added and start becomes 10; no more
		// separators follow.
		while ((index = s.indexOf(separator, start)) != -1) {
			parts.add(s.substring(start, index));
			start = index + separator.length();
		}
		// The last piece is always added, so "a/" gives ["a", ""], "a//b" gives ["a", "", "b"],
		// and text without the separator gives a one-element array.
		parts.add(s.substring(start));
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Unpacks the zip file into the directory; deleteZip removes the zip afterwards.
	 */
	public static void unZip(String zipPath, String destDir, boolean deleteZip) throws Exception {
		File dir = new File(destDir);
		dir.mkdirs();
		ZipFile zipFile = new ZipFile(zipPath);
		try {
			byte[] buffer = new byte[4096];
			// Canonical paths resolve ".." and links before the comparison below.
			String dirPath = dir.getCanonicalPath();
			for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				File target = new File(dir, entry.getName());
				String targetPath = target.getCanonicalPath();
				// The added separator keeps a sibling like "/sd/books2" from passing as inside
				// "/sd/books"; an entry named "../x" resolves outside and stops the unpacking with
				// an exception.
				if (!targetPath.equals(dirPath) && !targetPath.startsWith(dirPath + File.separator)) {
					throw new Exception("Zip entry outside the destination directory: " + entry.getName());
				}
				// Directory entries only create the directory; no stream is opened for them.
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parents are created here because an entry's directory may come later in the zip
				// or have no entry of its own.
				target.getParentFile().mkdirs();
				InputStream in = zipFile.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				try {
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
			}
		} finally {
			// The zip is closed even when an entry fails; the exception then propagates, so
			// deleteZip below is reached only after every entry is written.
			zipFile.close();
		}
		if (deleteZip) {
			new File(zipPath).delete();
		}
	}

	/**
	 * The distribution channel: "channel" in system.properties (FileHelper.loadProperties), else "".
	 */
	public static String getChannelCode(Context context) {
		HashMap<String, String> properties = FileHelper.loadProperties(context);
		// loadProperties may give null, which is treated like a missing key.
		String channel = properties == null ? null : properties.get("channel");
		return channel == null ? "" : channel.trim();
	}

	/**
	 * The label names joined by '|'.
	 */
	public static String getStringFromList(ArrayList<LabelInfo> labels) {
		// Separators go only between names, and null labels or names are skipped; for ["a", null,
		// "b"] the result is "a|b", and a null or empty list gives "".
		StringBuilder sb = new StringBuilder();
		if (labels != null) {
			for (LabelInfo label : labels) {
				if (label != null && label.name != null) {
					if (sb.length() > 0) {
						sb.append(LABEL_SEPARATOR);
					}
					sb.append(label.name);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * The labels of a '|'-separated allLabel, blank pieces dropped.
	 */
	public static ArrayList<LabelInfo> getLabelsFromString(String s) {
		// The bar is escaped because split takes a regex, where a bare "|" would match the empty
		// string and split between every character.
		return toLabels(s, "\\|");
	}

	/**
	 * The labels a user typed, separated by '|', commas or blanks.
	 */
	public static ArrayList<LabelInfo> getLabelListFromInputText(String s) {
		// One or more of '|', ',', the full-width comma or whitespace form a single separator, so
		// "a, b，c" gives a, b and c.
		return toLabels(s, "[|,\uFF0C\\s]+");
	}

	private static ArrayList<LabelInfo> toLabels(String s, String separatorRegex) {
		ArrayList<LabelInfo> labels = new ArrayList<LabelInfo>();
		if (s != null) {
			// CRLF pairs are removed before splitting, so "a\r\nb" gives the one name "ab", even
			// with the whitespace separator.
			for (String name : s.replaceAll("\\r\\n", "").split(separatorRegex)) {
				// Names are trimmed, blank pieces such as the one before a leading separator are
				// dropped, and duplicates are kept.
				if (name.trim().length() > 0) {
					LabelInfo label = new LabelInfo();
					label.name = name.trim();
					labels.add(label);
				}
			}
		}
		return labels;
	}

	/**
	 * 分享：把文字交给能接收 ACTION_SEND 的应用（与书架的分享相同）
	 */
	public static void shareWeiBo(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// createChooser makes the system show the app list each time, even if a default app for
		// ACTION_SEND is set.
		context.startActivity(Intent.createChooser(intent, "分享至"));
	}

	/**
	 * 从下载管理打开已下载的书
	 */
	public static void openBook(Context context, Book book, DownloadView downloadView) {
		Intent intent = new Intent(context, FBReader.class);
		// FBReader gets the book's file path and the category "downloadbook" as extras.
		intent.putExtra("BookPath", book.File.getPath());
		intent.putExtra("BookCategory", "downloadbook");
		// With CLEAR_TOP and SINGLE_TOP, an FBReader already in the task has the activities above
		// it finished and gets this intent through onNewIntent instead of being created again.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	/**
	 * 回到书架
	 */
	public static void backToBookShelf(Activity activity) {
		Intent intent = new Intent(activity, ShelfActivity.class);
		// Same flags as openBook: an existing shelf is brought back with the screens above it
		// finished, instead of a second shelf being created.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

	public static int dip2px(Context context, float dpValue) {
		return ViewUtils.dip2px(context, dpValue);
	}

	public static int px2dip(Context context, float pxValue) {
		return ViewUtils.px2dip(context, pxValue);
	}

	public static void showToast(Context context, int resId) {
		ViewUtils.showToast(context, resId);
	}

	public static void initViewPadding(ListView listView) {
		ViewUtils.initListView(listView);
	}

	public static String getStringText(Context context, int resId) {
		return context.getString(resId);
	}

	public static void hideInputMethod(Activity activity) {
		// The window token comes from the focused view; with nothing focused, nothing is hidden.
		View view = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view != null && imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showInputMethod(Activity activity) {
		View view = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			if (view != null) {
				imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			} else {
				// Without a focused view there is no target for showSoftInput, so the keyboard is
				// toggled forced instead.
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		}
	}

	/**
	 * A copy of the bitmap with corners rounded by the radius in pixels.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int radius) {
		// ARGB_8888 keeps an alpha channel, so the cut corners stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle is drawn first as a mask; SRC_IN then keeps bitmap pixels only
		// where the mask is, so swapping the two draws would give square corners.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The source and destination rectangles are the same, so the bitmap is copied unscaled.
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Half-width characters made full-width, so that mixed text wraps evenly.
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				// A space becomes the ideographic space U+3000; null input throws.
				c[i] = '\u3000';
			} else if (c[i] > 32 && c[i] < 127) {
				// Printable ASCII 33 to 126 moves by 65248 into the full-width forms, e.g. 'A'
				// (65) becomes U+FF21 and '!' (33) becomes U+FF01; tabs and non-ASCII characters
				// stay unchanged.
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	public static String formatData(long millis, String pattern) {
		// A new formatter each call uses the default locale and time zone; a bad pattern throws
		// IllegalArgumentException.
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/**
	 * A time in milliseconds, as text, shown as "yyyy-MM-dd HH:mm"; other text is shown as it is.
	 */
	public static String longToString(String time) {
		try {
			// The text is trimmed before parsing; a non-number such as "soon" is returned
			// unchanged, and null comes back as null because the NullPointerException is caught.
			return formatData(Long.parseLong(time.trim()), "yyyy-MM-dd HH:mm");
		} catch (Exception e) {
			return time;
		}
	}

	/**
	 * type 1: the version name, otherwise the version code.
	 */
	public static String getCurrentVersion(Context context, int type) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return type == 1 ? info.versionName : String.valueOf(info.versionCode);
		} catch (Exception e) {
			// When the package info cannot be read, both kinds give "".
			return "";
		}
	}

	public static int getFontHeight(Typeface tf) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTypeface(tf);
		Paint.FontMetrics fm = p.getFontMetrics();
		// Ascent is negative, so descent minus ascent is the full line height, rounded up; no text
		// size is set, so the Paint's default size is measured.
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	public static float getStringWidthByTextSize(String text, int textSize) {
		Paint p = new Paint();
		p.setTextSize(textSize);
		return p.measureText(text);
	}

	public static float getTextHeightByTextSize(int textSize) {
		Paint p = new Paint();
		p.setTextSize(textSize);
		Paint.FontMetrics fm = p.getFontMetrics();
		return (float) Math.ceil(fm.descent - fm.ascent);
	}

	public static boolean isSigleLine(int width, int textSize, String text) {
		// Equal width still counts as one line; width is in pixels and the default typeface is
		// measured.
		return getStringWidthByTextSize(text, textSize) <= width;
	}

	/**
	 * Measures a view that is not laid out yet, so that getMeasuredWidth/Height can be read.
	 */
	public static void measureView(View view, ViewGroup.LayoutParams params) {
		if (params == null) {
			// Without params the view is measured as full width with its natural height.
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// An exact width in params gives an EXACTLY spec of that width; MATCH_PARENT or
		// WRAP_CONTENT against the empty parent spec leaves the width unconstrained.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		// MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 are not positive, so they get UNSPECIFIED and
		// the view reports its natural height.
		int heightSpec = params.height > 0
				? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);
	}
}
