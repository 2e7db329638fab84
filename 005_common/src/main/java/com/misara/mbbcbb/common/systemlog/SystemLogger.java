/*
 * Writes operation-log entries at three risk levels. Each constant wraps the caller's LogParam and
 * LogResult with its own LogLevel and hands them to logCommon. logCommon resolves the object,
 * source, action and detail keys to text in the current locale and fills in any detail arguments.
 * It then passes the texts, level, result and servlet request to OperationLogUtils.
 */
package com.misara.mbbcbb.common.systemlog;

import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.misara.cbb.common.log.LogLevel;
import com.misara.cbb.common.log.LogResult;
import com.misara.cbb.common.log.OperationLogUtils;
import com.misara.cbb.common.util.SysEnvironment;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * 日志记录类. 本类只根据key去找日志message即可.
 *
 */
public enum SystemLogger {
    /**
     * 低风险.
     */
    MINOR {
        @Override
        public void log(final HttpContext httpContext, final LogParam param, LogResult result,
                        Object... detailParams) {
            logCommon(httpContext, new LogParamExt(param, result, LogLevel.MINOR), detailParams);
        }
    },

    /**
     * 中风险 .
     */
    WARN {
        @Override
        public void log(final HttpContext httpContext, final LogParam param, LogResult result,
                        Object... detailParams) {
            // This constant maps to LogLevel.WARNING, not to a level named WARN.
            logCommon(httpContext, new LogParamExt(param, result, LogLevel.WARNING),
                    detailParams);
        }
    },

    /**
     * 高风险.
     */
    RISK {
        @Override
        public void log(final HttpContext httpContext, final LogParam param, final LogResult result,
                        Object... detailParams) {
            logCommon(httpContext, new LogParamExt(param, result, LogLevel.RISK), detailParams);
        }
    };

    /**
     * {0}.
     */
    private static final String FIRST = "{0}";

    /**
     * 按当前语种取出日志对象、来源、操作和详情的国际化文本并写入操作日志.
     * 有详情参数时填入详情；详情中没有 {0} 占位符时，以 ": {0}" 追加在详情后.
     */
    private static void logCommon(HttpContext httpContext, LogParamExt paramExt,
                                  Object... params) {
        Locale locale = SysEnvironment.getLocale();

        LogParam param = paramExt.getLogParam();

        String target = ResourceUtil.getMessage(param.getObj(), locale);
        String source = ResourceUtil.getMessage(param.getFrom(), locale);
        String operation = ResourceUtil.getMessage(param.getAction(), locale);
        String detail = ResourceUtil.getMessage(param.getDetail(), locale);

        // With no detail arguments, the detail text is logged as resolved, even if it contains
        // placeholders.
        if (params != null && params.length > 0) {
            if (detail.contains(FIRST)) {
                detail = MessageFormat.format(detail, params);
            } else {
                // Only the first argument is shown in this case: a detail of "Delete user" with
                // the argument "bob" becomes "Delete user: bob". MessageFormat treats single
                // quotes in the text as quoting, so they are not printed literally.
                detail = MessageFormat.format(detail + ": " + FIRST, params);
            }
        }

        // httpContext must be non-null, since its servlet request is read here.
        OperationLogUtils.writeLogString(httpContext.getHttpServletRequest(), paramExt.getLogLevel(),
                target, source, operation, detail, paramExt.getResult());
    }

    public abstract void log(HttpContext httpContext, LogParam param, LogResult result,
                             Object... detailParams);
}
