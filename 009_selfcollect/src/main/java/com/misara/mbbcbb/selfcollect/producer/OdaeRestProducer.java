/*
 * Sends a whole batch as one JSON array in a single POST to a fixed forward URL. Any bad response
 * becomes a ServiceException, so the base class retries the post.
 */
package com.misara.mbbcbb.selfcollect.producer;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.mbbcbb.common.resthelper.SecurityRestfulProxy;
import com.misara.mbbcbb.common.utils.RestRspUtil;
import com.misara.mbbcbb.selfcollect.setting.UrlDefine;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OdaeRestProducer extends AbstractOdaeProducer {
    private static final Logger LOGGER = LoggerFactory.getLogger(OdaeRestProducer.class);

    protected OdaeRestProducer() {
    }

    @Override
    protected void sendToOdae(String topic, List<Map<String, Object>> collectData) throws ServiceException {
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        restfulParametes.setRawData(JsonUtil.toJson(collectData));
        // The topic is not part of the request; it appears only in the failure log.
        RestfulResponse response = SecurityRestfulProxy.post(UrlDefine.SELFCOLLECT_FORWARD_REST_URL, restfulParametes);
        // Whatever RestRspUtil counts as a bad response leads send() to post the same body again,
        // up to three posts in total.
        if (!RestRspUtil.isGoodRsp(response)) {
            LOGGER.error("topic {} forward failed.", topic);
            throw new ServiceException("forward failed.");
        }
    }
}
