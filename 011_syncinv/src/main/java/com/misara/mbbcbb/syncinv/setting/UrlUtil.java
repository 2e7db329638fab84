/*
 * Builds a request URL by appending optional query parameters from an InvQryParam to a base URL
 * that already has a query string.
 */
package com.misara.mbbcbb.syncinv.setting;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.syncinv.invinf.model.InvQryParam;

import org.apache.commons.lang3.StringUtils;

public final class UrlUtil {
    private UrlUtil(){}

    /**
     * url拼接.
     */
    public static String getUrl(String url, InvQryParam invQryParam) throws ServiceException {
        // A null or empty base URL is rejected with ServiceException before the parameters are
        // read.
        if (StringUtils.isEmpty(url)) {
            throw new ServiceException("invalid url.");
        }
        // With no parameter object, the base URL comes back unchanged.
        if (invQryParam == null) {
            return url;
        }
        // Each field is appended only when it is set, always prefixed with &, and the values are
        // appended without URL encoding. For example, base "/x?a=1" with dsrc "d" and keyMode 2
        // gives "/x?a=1&dsrc=d&keyMode=2".
        StringBuilder sb = new StringBuilder(url);
        if (!StringUtils.isEmpty(invQryParam.getDsrc())) {
            sb.append("&dsrc=");
            sb.append(invQryParam.getDsrc());
        }
        if (!StringUtils.isEmpty(invQryParam.getSolutionType())) {
            sb.append("&solutionType=");
            sb.append(invQryParam.getSolutionType());
        }
        // This field is checked only for null, so any non-null keyMode, zero included, is
        // appended.
        if (invQryParam.getKeyMode() != null) {
            sb.append("&keyMode=");
            sb.append(String.valueOf(invQryParam.getKeyMode()));
        }
        if (!StringUtils.isEmpty(invQryParam.getPropertyList())) {
            sb.append("&propertyList=");
            sb.append(invQryParam.getPropertyList());
        }
        return sb.toString();
    }
}
