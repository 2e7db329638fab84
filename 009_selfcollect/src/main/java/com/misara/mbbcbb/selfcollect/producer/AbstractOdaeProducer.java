/*
 * Gives every producer the same send contract: empty input is rejected quietly, then the
 * subclass's sendToOdae is called and retried on ServiceException.
 */
package com.misara.mbbcbb.selfcollect.producer;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractOdaeProducer implements OdaeProducer {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractOdaeProducer.class);

    private static final int SEND_RETYE_LIMIT = 3;

    @Override
    public void send(String topic, List<Map<String, Object>> collectData) throws ServiceException {
        // A null or empty topic or data list is logged and dropped without throwing, so callers
        // can't tell it apart from a successful send.
        if (StringUtils.isEmpty(topic) || CollectionUtils.isEmpty(collectData)) {
            LOGGER.error("invalid param.");
            return;
        }

        // 发送失败时重试，达到上限后抛出最后一次异常
        int retryCount = 0;
        while (true) {
            try {
                sendToOdae(topic, collectData);
                return;
            } catch (ServiceException e) {
                retryCount++;
                // With a limit of 3, sendToOdae runs at most three times back to back with no
                // delay: failures one and two are logged, and the third is rethrown.
                if (retryCount < SEND_RETYE_LIMIT) {
                    LOGGER.warn("[WARN]: send failed. retryCount {}", retryCount);
                } else {
                    throw e;
                }
            }
        }
    }

    protected abstract void sendToOdae(String topic, List<Map<String, Object>> collectData) throws ServiceException;
}
