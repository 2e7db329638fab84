/*
 * Contract for sending a batch of data maps to a topic, signalling failure with ServiceException.
 */
package com.misara.mbbcbb.selfcollect.producer;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.util.List;
import java.util.Map;

public interface OdaeProducer {
    void send(String topic, List<Map<String, Object>> collectData) throws ServiceException;
}
