package com.misara.mbbcbb.alarm.utils.inf;

import java.util.Map;
import java.util.Set;

/**
 * 定义MAP相关的实现接口
 * <p>
 */
public interface IMapStorage<V> {

    /**
     * 增加实体
     *
     * @param key    关键字
     * @param entity 实体
     */
    void addEntity(String key, V entity);

    /**
     * 增加实体列表
     *
     * @param entities 实体列表
     */
    void addEntities(Map<String, V> entities);

    /**
     * 根据实体key值,获取实体信息
     *
     * @param key  关键字
     * @param type 范型
     * @return 实体信息
     */
    V getEntity(String key, Class<V> type);

    /**
     * 获取实体列表
     *
     * @param type 范型
     * @return 获取实体列表
     */
    Map<String, V> getAllEntities(Class<V> type);

    /**
     * 移除实体
     *
     * @param key 关键字
     */
    void removeEntity(String key);

    /**
     * 清空实体
     */
    void clearEntities();

    /**
     * 获取实体的个数
     *
     * @return 实体的个数
     */
    long size();

    /**
     * 获取keys列表
     *
     * @return keys列表
     */
    Set<String> getKeys();
}
