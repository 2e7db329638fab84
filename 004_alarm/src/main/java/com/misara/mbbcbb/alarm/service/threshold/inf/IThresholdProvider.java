package com.misara.mbbcbb.alarm.service.threshold.inf;

import com.misara.mbbcbb.alarm.model.AbstractThreshold;

import java.util.Map;

/**
 * 模块功能，定义阈值相关信息接口
 * <p>
 */
public interface IThresholdProvider {
    /**
     * 与源数据库同步阈值信息缓存
     */
    void syncThreshold();

    /**
     * 获取阈值信息
     *
     * @param resSpecID 资源规格ID
     * @param resInsID 资源实例ID
     * @param indicatorID 指标ID
     * @return 阈值信息列表
     */
    Map<Integer, AbstractThreshold> getThreshold(String resSpecID, String resInsID, String indicatorID);

    /**
     * 获取阈值信息源类型
     *
     * @return 源类型
     */
    int getSourceType();

    /**
     * @return 同步缓存中的所有阈值信息
     */
    Map<String, Map<Integer, AbstractThreshold>> getAllThresolds();
}
