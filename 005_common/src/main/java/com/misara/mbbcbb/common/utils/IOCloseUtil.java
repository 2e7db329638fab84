/*
 * Closes any number of closeables in argument order, skipping null elements and logging each
 * IOException so that one failed close does not stop the rest from being closed.
 */
package com.misara.mbbcbb.common.utils;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流关闭工具类.
 */
public final class IOCloseUtil {
    private static final Logger LOGGER = OssLogFactory.getLogger(IOCloseUtil.class);

    private IOCloseUtil() {
    }

    /**
     * 依次关闭，忽略null，关闭失败只记录日志.
     *
     * @param closeables closeables
     */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                // Only IOException is caught here; a RuntimeException thrown by close propagates
                // and the closeables after it are not closed.
                LOGGER.error("close failed.", e);
            }
        }
    }
}
