/*
 * Display helpers: dp to pixels, a distance in metres as text, and the gap between two timestamps.
 */
package org.welvelio.chargingpile.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Util {

	public static int dp2Px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel, so 10dp at density 1.5 gives 15.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 距离（米）转为显示文字：不足1000米为“xxxm”，否则为“x.xkm”。
	 */
	public static String toRangeString(String distance) {
		if (distance == null || distance.trim().length() == 0) {
			return "";
		}
		double meters = Double.parseDouble(distance.trim());
		if (meters < 1000) {
			// The fraction is cut off below 1000, so 999.9 shows as "999m"; 1234 shows as "1.2km".
			return (int) meters + "m";
		}
		return String.format(Locale.US, "%.1fkm", meters / 1000);
	}

	/**
	 * 两个“yyyy-MM-dd HH:mm:ss”时间之差（毫秒）：later - earlier；无法解析时为0。
	 */
	public static long twoTimeDistance(String later, String earlier) {
		if (later == null || earlier == null) {
			return 0;
		}
		// A new formatter is made on each call; both inputs must match the pattern, or the result
		// is 0.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		try {
			return format.parse(later).getTime() - format.parse(earlier).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
