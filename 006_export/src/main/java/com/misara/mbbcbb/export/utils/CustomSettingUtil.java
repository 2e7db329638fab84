/*
 * Builds a UserSystemSettings from per-user site settings fetched over REST. The public entry
 * queries the settings for the user's id and name and rejects a failed or null response with
 * ServiceException. It then parses the JSON: timezone, delimiter, date format and offset come from
 * the timeInfo object, and four time-display flags come from a pipe-separated string under
 * SystemSettings. When timeInfo has an empty timezone id, a second request to the system zone
 * endpoint supplies it. The class holds no state, so every call issues fresh requests.
 */
package com.misara.mbbcbb.export.utils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.utraffic.mbbcbb.export.model.UserInfo;
import com.misara.mbbcbb.common.resthelper.SecurityRestfulProxy;
import com.misara.mbbcbb.common.utils.RestRspUtil;
import com.misara.mbbcbb.export.model.TimeInfo;
import com.misara.mbbcbb.export.model.UserSystemSettings;
import com.misara.mbbcbb.export.model.ZoneInfo;

/**
 * <p>
 *  自定义设置敏感参数
 * <p>
 *
 */
public final class CustomSettingUtil {
    private static final Logger LOGGER = OssLogFactory.getLogger(CustomSettingUtil.class);
    private static final String CUSTOM_SETTING_URL = "/rest/adminhome/v1/sitecustom";
    private static final String SYSTEM_ZONE_INFO = "/rest/plat/auditapp/v1/time/zoneInfo";
    /**
     * Escaped because String.split takes a regex, and a bare pipe would match the empty string and
     * split between every character.
     */
    private static final String TIME_FORMAT_DELIMITER = "\\|";
    private static final String USER_ID = "userId";
    private static final String TIME_INFO = "timeInfo";
    private static final String USER_TIME_FORMAT = "user_time_format";
    private static final String SYSTEM_SETTINGS = "SystemSettings";
    private static final int ZERO = 0;
    private static final int ONE = 1;
    private static final int TWO = 2;
    private static final int THREE = 3;

    private CustomSettingUtil() {
    }

    /**
     * 用户敏感参数查询入口
     * @param userInfo 用户信息
     * @return 用户敏感参数
     * @throws ServiceException 调用服务异常
     */
    public static UserSystemSettings transformDateByCustomSetting(UserInfo userInfo) throws ServiceException {
        String customSetting = queryCustomSetting(userInfo);
        if (null == customSetting) {
            throw new ServiceException("response of custom setting is null");
        }
        return transformUserSystemSettings(customSetting);
    }

    private static String queryCustomSetting(UserInfo userInfo) throws ServiceException {
        RestfulParametes rp = new RestfulParametes();
        rp.put(USER_ID, String.valueOf(userInfo.getId()));
        rp.putHttpContextHeader("x-user-name", userInfo.getName());

        RestfulResponse restfulResponse = SecurityRestfulProxy.get(CUSTOM_SETTING_URL, rp);

        // Any response that RestRspUtil does not accept becomes a ServiceException, so the caller
        // only parses bodies from accepted responses.
        if (!RestRspUtil.isGoodRsp(restfulResponse)) {
            throw new ServiceException("query custom setting failed");
        }
        return restfulResponse.getResponseContent();
    }

    /**
     * 解析用户敏感参数响应
     *
     * @return 转化成对象后的用户敏感参数
     * @throws ServiceException
     */
    private static UserSystemSettings transformUserSystemSettings(String customSetting) throws ServiceException {
        UserSystemSettings userSystemSettings = new UserSystemSettings();

        JSONObject jsonObject = JSONObject.parseObject(customSetting);
        TimeInfo timeInfo = JSONObject.parseObject(jsonObject.getString(TIME_INFO), TimeInfo.class);

        // Only an empty timezone id triggers the extra system zone query; otherwise the user's own
        // id is copied.
        if ("".equals(timeInfo.getClientTimezoneId())) {
            ZoneInfo zoneInfo = JSONObject.parseObject(querySystemZoneInfo(), ZoneInfo.class);
            userSystemSettings.setClientTimezoneId(zoneInfo.getZoneId());
        } else {
            userSystemSettings.setClientTimezoneId(timeInfo.getClientTimezoneId());
        }
        userSystemSettings.setDelimiter(timeInfo.getDelimiter());
        userSystemSettings.setDateFormat(timeInfo.getFormat());
        userSystemSettings.setTimezoneOffset(timeInfo.getOffset());

        // user_time_format must hold at least four pipe-separated fields. For example, 1|zh_CN|1|0
        // gives timeFormat 1, logo zh_CN, show timezone 1 and DST 0. Fewer fields raise
        // ArrayIndexOutOfBoundsException, and a non-integer in field 0, 2 or 3 raises
        // NumberFormatException.
        String coreFormat = jsonObject.getJSONObject(SYSTEM_SETTINGS).getString(USER_TIME_FORMAT);
        String[] userTimeFormats = coreFormat.split(TIME_FORMAT_DELIMITER);
        userSystemSettings.setTimeFormat(Integer.parseInt(userTimeFormats[ZERO]));
        userSystemSettings.setTimeFormatLogo(userTimeFormats[ONE]);
        userSystemSettings.setNeedShowTimezone(Integer.parseInt(userTimeFormats[TWO]));
        userSystemSettings.setNeedDST(Integer.parseInt(userTimeFormats[THREE]));

        LOGGER.warn("response of system time format setting is : {}", JSONObject.toJSONString(userSystemSettings));

        return userSystemSettings;
    }

    /**
     * 查询系统区域信息
     *
     * @throws ServiceException
     */
    private static String querySystemZoneInfo() throws ServiceException {
        RestfulParametes rp = new RestfulParametes();

        // Sent with no parameters; the caller parses the response body as ZoneInfo.
        RestfulResponse restfulResponse = SecurityRestfulProxy.get(SYSTEM_ZONE_INFO, rp);

        if (!RestRspUtil.isGoodRsp(restfulResponse)) {
            throw new ServiceException("query system zone info failed");
        }
        return restfulResponse.getResponseContent();
    }
}
