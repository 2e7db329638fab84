package com.misara.mbbcbb.task.asynctask.model;

import lombok.Data;

/**
 * 异步任务数据，调用方继承后加入自己的任务参数.
 */
@Data
public class TaskData {
    /**
     * 任务ID，为空时创建任务时生成.
     */
    private String taskId;

    /**
     * 任务结果缓存时间（秒），0或以下不过期.
     */
    private int cacheTime;
}
