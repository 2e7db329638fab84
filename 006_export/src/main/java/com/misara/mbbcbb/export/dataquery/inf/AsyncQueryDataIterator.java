/*
 * Page iterator whose next() may fail with ServiceException.
 */
package com.misara.mbbcbb.export.dataquery.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;

public interface AsyncQueryDataIterator<T> {
    boolean hasNext();
    T next() throws ServiceException;
}
