/*
 * Formats epoch-millisecond timestamps as text according to a user's UserSystemSettings. The main
 * method builds a SimpleDateFormat pattern from the user's date format plus a 12- or 24-hour time
 * part and formats in the user's timezone id. It then appends an optional UTC offset and an
 * optional DST marker. Negative timestamps become --. The helpers are public and read only the
 * settings object and the date, so they can be called on their own.
 */
package com.misara.mbbcbb.export.utils;

import com.misara.mbbcbb.export.model.UserSystemSettings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class TimeTransformUtil {
    private static final char SPACE = ' ';
    private static final String TWELVE_HOUR_SYSTEM = "hh:mm:ss a";
    private static final String ZH_CN = "zh_CN";
    private static final String TWENTY_FOUR_HOUR_SYSTEM = "HH:mm:ss";
    private static final String DAYLIGHT_SIGN = "DST";
    private static final int ZERO = 0;
    private static final int ONE = 1;
    private static final int TEN = 10;
    private static final int SIXTY = 60;
    private static final long TIME_STAMP_INVALID_THRESHOLD = 0L;
    private static final String INVALID_VALUE = "--";

    private TimeTransformUtil() {
    }

    /**
     * 根据用户敏感参数，传入时间戳毫秒数转换为对应时间戳格式
     *
     * @param timestampParam 需处理的时间戳毫秒数
     * @param userSystemSettings 从adminhome模块获取到用户敏感参数
     * @return 格式化后的字符串
     */
    public static String transformTimestampFormat(long timestampParam, UserSystemSettings userSystemSettings) {
        // Zero is still formatted as the epoch; only values below zero are replaced.
        if (timestampParam < TIME_STAMP_INVALID_THRESHOLD) {
            return INVALID_VALUE;
        }

        Date date = new Date(timestampParam);
        StringBuilder stringBuilder = new StringBuilder();

        String dateFormat = appendDateFormat(userSystemSettings);

        // The Chinese locale applies only in 12-hour mode with logo zh_CN, which affects
        // locale-dependent text such as the AM/PM marker; every other combination formats in
        // English.
        if ((ONE == userSystemSettings.getTimeFormat()) && ZH_CN.equals(userSystemSettings.getTimeFormatLogo())) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.CHINESE);
            // TimeZone.getTimeZone falls back to GMT when the id is not recognized.
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone(userSystemSettings.getClientTimezoneId()));
            stringBuilder.append(simpleDateFormat.format(date));
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone(userSystemSettings.getClientTimezoneId()));
            stringBuilder.append(simpleDateFormat.format(date));
        }

        stringBuilder.append(showTimezone(userSystemSettings)).append(showDST(date, userSystemSettings));

        return stringBuilder.toString();
    }

    /**
     * 补充需导出的时间格式
     *
     * @return 补充后时间格式字符串
     */
    public static String appendDateFormat(UserSystemSettings userSystemSettings) {
        StringBuilder dateFormat = new StringBuilder();

        dateFormat.append(userSystemSettings.getDateFormat()).append(SPACE);
        // Only timeFormat 0 yields 24-hour time. For example, yyyy-MM-dd becomes yyyy-MM-dd
        // HH:mm:ss, while any other value gives yyyy-MM-dd hh:mm:ss a.
        if (ZERO == userSystemSettings.getTimeFormat()) {
            dateFormat.append(TWENTY_FOUR_HOUR_SYSTEM);
        } else {
            dateFormat.append(TWELVE_HOUR_SYSTEM);
        }

        return dateFormat.toString();
    }

    /**
     * 根据时区偏移量计算时区
     *
     * @return 格式化后的时区
     */
    public static String showTimezone(UserSystemSettings userSystemSettings) {
        if (ONE == userSystemSettings.getNeedShowTimezone()) {

            StringBuilder timezone = new StringBuilder();
            int timezoneOffset = userSystemSettings.getTimezoneOffset();
            // The offset is read as minutes: 330 gives " +05:30" and -480 gives " -08:00". Zero
            // prints nothing even when display is enabled.
            if (ZERO == timezoneOffset) {
                return "";
            } else if (timezoneOffset > ZERO) {
                timezone.append(SPACE).append('+');
            } else {
                timezone.append(SPACE).append('-');
            }

            int offset = Math.abs(timezoneOffset);

            if ((offset / SIXTY) < TEN) {
                timezone.append('0');
            }
            timezone.append(offset / SIXTY).append(':');

            if ((offset % SIXTY) != ZERO) {
                timezone.append(offset % SIXTY);
            } else {
                timezone.append("00");
            }
            return timezone.toString();
        } else {
            return "";
        }
    }

    /**
     * 获取是否使用夏时制
     *
     * @return 使用与否的格式化字符串
     */
    public static String showDST(Date date, UserSystemSettings userSystemSettings) {

        TimeZone timeZone = TimeZone.getTimeZone(userSystemSettings.getClientTimezoneId());

        // All three must hold: the zone observes DST, the given date falls inside it, and the
        // user's needDST flag is 1.
        if (timeZone.useDaylightTime() && timeZone.inDaylightTime(date) && (ONE == userSystemSettings.getNeedDST())) {
            return " " + DAYLIGHT_SIGN;
        } else {
            return "";
        }
    }
}
