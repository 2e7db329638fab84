/*
 * Serializes an inventory request to JSON, posts it to the inventory operation URL and returns the
 * raw response. Checking success and retrying are left to the inventory and relation services.
 */
package com.misara.mbbcbb.syncinv.service;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.mbbcbb.common.resthelper.SecurityRestfulProxy;
import com.misara.mbbcbb.syncinv.model.InventoryRequest;
import com.misara.mbbcbb.syncinv.setting.UrlDefine;

public final class BaseInvService {
    /**
     * Timeout passed to RestfulOptions: 60000 ms, that is 60 s.
     */
    private static final int TIME_OUT = 60000;

    private BaseInvService() {
    }

    public static RestfulResponse getOperateInvResonse(InventoryRequest inventoryRequest) throws ServiceException {
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        restfulParametes.setRawData(JsonUtil.toJson(inventoryRequest));

        RestfulOptions restfulOptions = new RestfulOptions();
        restfulOptions.setRestTimeout(TIME_OUT);

        return SecurityRestfulProxy.post(UrlDefine.OPERATE_INV_URL, restfulParametes, restfulOptions);
    }
}
