/*
 * Looks up managed controllers through the system-access REST endpoints in UrlDefine and turns
 * each response into SystemInstance objects. qryAllController fetches the whole list, while
 * qryController fetches one instance by id. The default system id is not looked up by id; it is
 * sent to qryControllerBySysName, which scans the full list from qryAllController. The class holds
 * no state, so calls may come in any order, and lookup failures surface as ServiceException.
 */
package com.misara.mbbcbb.southapi.qry.service;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.mbbcbb.common.resthelper.SecurityRestfulProxy;
import com.misara.mbbcbb.common.utils.RestRspUtil;
import com.misara.mbbcbb.southapi.qry.model.ControllerConstant;
import com.misara.mbbcbb.southapi.qry.model.SystemInstance;
import com.misara.mbbcbb.southapi.qry.setting.UrlDefine;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 控制器查询服务
 */
public final class ControllerQryService {
    private static final Logger LOGGER = LoggerFactory.getLogger(ControllerQryService.class);

    private ControllerQryService() {
    }

    /**
     * 查询当前已纳管的所有控制器
     * @return 控制器集合
     * @throws ServiceException 查询失败
     */
    public static List<SystemInstance> qryAllController() throws ServiceException {
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        // Requests the unpaged list filtered to product "controller"; the page flag is sent as the
        // string "false".
        restfulParametes.put("isGetPage", String.valueOf(false));
        restfulParametes.put("product", "controller");
        RestfulResponse response = SecurityRestfulProxy.get(UrlDefine.QRY_ALL_SYSTEM_INFO, restfulParametes);
        List<SystemInstance> result = RestRspUtil.getContentList(response, SystemInstance.class);
        // The guard skips serializing the whole result to JSON when info logging is off.
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("qryController result {}", JsonUtil.toJson(result));
        }
        return result;
    }

    /**
     * 根据控制器id查询控制器信息
     * @param ctrlId 控制器id
     * @return 控制器信息
     * @throws ServiceException 查询失败
     */
    public static SystemInstance qryController(String ctrlId) throws ServiceException {
        // The default id never reaches the per-instance URL; it costs a full list query matched on
        // the default product name.
        if (ControllerConstant.SYSTEM_ID_DEFAULT.equals(ctrlId)) {
            return qryControllerBySysName(ControllerConstant.PRODUCT_NAME_DEFAULT);
        }
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        // The id is inserted as-is into the {instanceId} placeholder, and String.replace throws
        // NullPointerException if the id is null.
        RestfulResponse response = SecurityRestfulProxy.get(UrlDefine.QRY_SYSTEM_INFO.replace("{instanceId}", ctrlId), restfulParametes);
        SystemInstance result = RestRspUtil.getContent(response, SystemInstance.class);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("qryController result {}", JsonUtil.toJson(result));
        }
        return result;
    }

    /**
     * 根据控制器产品名称查询控制器信息
     * @param sysName 控制器产品名称
     * @return 控制器信息
     * @throws ServiceException 查询失败
     */
    public static SystemInstance qryControllerBySysName(String sysName) throws ServiceException {
        // Rejects a null or empty name before any remote call is made.
        if (StringUtils.isEmpty(sysName)) {
            throw new ServiceException("sysName is empty. pls check it.");
        }
        List<SystemInstance> controllers = qryAllController();
        if (CollectionUtils.isEmpty(controllers)) {
            throw new ServiceException("controllers is empty. maybe sys connect no controller.");
        }
        // Matching ignores case, so "ac-wan" finds a controller listed as "AC-WAN". If several
        // controllers share the name, the first in list order wins, and no match throws.
        return controllers.stream()
                .filter(item -> sysName.equalsIgnoreCase(item.getProductName()))
                .findFirst()
                .orElseThrow(() -> new ServiceException("no controller of product " + sysName));
    }
}
