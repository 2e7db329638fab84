/*
 * Looks up long IDs for a batch of external IDs with one REST call. qryIdgenIds wraps each input
 * ID in an InputID and serializes the wrapper as the JSON body. It then posts that body to the
 * QRY_IDGEN path with a one-minute timeout. Finally it flattens the returned IDMapV3 entries into
 * a map from external ID to long ID. The class keeps no state, so calls are independent of each
 * other.
 */
package com.misara.mbbcbb.syncinv.setting;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.mbbcbb.common.resthelper.SecurityRestfulProxy;
import com.misara.mbbcbb.common.utils.RestRspUtil;
import com.misara.mbbcbb.syncinv.idgeninf.model.IDMapV3;
import com.misara.mbbcbb.syncinv.idgeninf.model.IDV3Pojo;
import com.misara.mbbcbb.syncinv.idgeninf.model.InputID;
import com.misara.mbbcbb.syncinv.idgeninf.model.InputIDMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Description: 长id压缩类 <br>
 */
public final class IdgenQryUtil {
    /**
     * Timeout in milliseconds: 60 * 1000 = 60000, which is one minute.
     */
    private static final int TIME_OUT = 60 * 1000;

    private IdgenQryUtil(){}

    /**
     * 长id聚合查询.
     */
    public static Map<String, String> qryIdgenIds(List<String> ids) throws ServiceException {
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        // convertParam runs before the post, so a null ids list throws NullPointerException at
        // ids.size() and no request is sent.
        restfulParametes.setRawData(JsonUtil.toJson(convertParam(ids)));
        RestfulOptions restfulOptions = new RestfulOptions();
        restfulOptions.setRestTimeout(TIME_OUT);
        RestfulResponse response = SecurityRestfulProxy.post(UrlDefine.QRY_IDGEN, restfulParametes, restfulOptions);

        IDV3Pojo rspData = RestRspUtil.getContent(response, IDV3Pojo.class);
        // A missing body or a missing ID list yields an empty map rather than null, so callers can
        // iterate the result without a null check.
        if (rspData == null || rspData.getIds() == null) {
            return MapUtils.emptyIfNull(null);
        }
        return convertResult(rspData);
    }

    private static InputIDMap convertParam(List<String> ids) throws ServiceException {
        List<InputID> exids = new ArrayList<>(ids.size());
        for (String id : ids) {
            exids.add(new InputID(id));
        }
        return new InputIDMap(exids);
    }

    private static Map<String, String> convertResult(IDV3Pojo rspData) throws ServiceException {
        // The map is presized to the number of returned entries, which is the most it can hold.
        Map<String, String> resultMap = new HashMap<>(rspData.getIds().size());
        for (IDMapV3 idmap : rspData.getIds()) {
            // An entry is dropped if it is null or lacks either ID, so the map can hold fewer
            // entries than were requested. When an external ID repeats, the later entry overwrites
            // the earlier one.
            if (idmap == null || StringUtils.isEmpty(idmap.getExid()) || StringUtils.isEmpty(idmap.getLongid())) {
                     continue;
            }
            resultMap.put(idmap.getExid(), idmap.getLongid());
        }
        return resultMap;
    }
}
