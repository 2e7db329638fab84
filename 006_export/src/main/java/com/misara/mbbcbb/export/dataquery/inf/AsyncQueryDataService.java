/*
 * Contract for starting an asynchronous data query from an export template and returning an
 * iterator over its result pages. Failures surface as ServiceException.
 */
package com.misara.mbbcbb.export.dataquery.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.export.model.AsyncQueryDataPageResult;
import com.misara.mbbcbb.export.model.ExportTaskTemplate;

public interface AsyncQueryDataService {
    /**
    * 异步查询数据
    * @param exportTaskTemplate 导出任务
     * @return 迭代器
    * @throws ServiceException 异常
    */
    AsyncQueryDataIterator<? extends AsyncQueryDataPageResult> asyncQueryData(ExportTaskTemplate exportTaskTemplate)
        throws ServiceException;
}
