/*
 * Wraps two calls to the ODAE data catalog: a REST lookup that reports whether a dataset exists,
 * and a file upload that opens one connection per call, sends each event in list order, and closes
 * the connection in a finally block. Both methods are static and share no state besides the
 * logger.
 */
package com.misara.mbbcbb.selfcollect.utils;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.odaehelper.api.conn.DatasetConnHelper;
import com.huawei.cloudsop.odaehelper.api.conn.file.FileEvent;
import com.huawei.cloudsop.odaehelper.api.conn.file.IFileDatasetConn;
import com.huawei.cloudsop.odaehelper.api.exception.DatasetNotFoundException;
import com.huawei.cloudsop.odaehelper.api.exception.ServerException;
import com.misara.mbbcbb.common.resthelper.SecurityRestfulProxy;
import com.misara.mbbcbb.common.utils.RestRspUtil;
import com.misara.mbbcbb.selfcollect.setting.UrlDefine;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;

public final class OdaeTool {

    private static final Logger LOGGER = OssLogFactory.getLogger(OdaeTool.class);

    private OdaeTool() {
    }

    /**
     * 判断数据集是否存在
     *
     * @param datasetName 数据集名称
     * @return 是否存在
     */
    public static boolean isDatasetExist(String datasetName) {
        try {
            // The name is placed into the path template as given, with no encoding here.
            RestfulResponse response = SecurityRestfulProxy.get(UrlDefine.QUERY_DATASET.replace(
                    "{datasetName}", datasetName), new RestfulParametes());
            // Any non-good response or ServiceException yields false, so callers cannot tell a
            // missing dataset from a failed request.
            if (RestRspUtil.isGoodRsp(response)) {
                return true;
            } else {
                LOGGER.error("[Error]: failed to get dataset {}", datasetName);
            }
        } catch (ServiceException e) {
            LOGGER.error(String.format(Locale.ENGLISH, "[Error]: Failed to get dataset %s",
                    datasetName), e);
        }

        return false;
    }

    /**
     * 将文件队列发往 ODAE
     *
     * @param datasetName   数据集名称
     * @param fileEventList 文件队列
     * @throws ServiceException 连接或发送失败
     */
    public static void sendFile2ODAE(String datasetName, List<FileEvent> fileEventList) throws ServiceException {
        // A null or empty list returns before any connection is opened.
        if (CollectionUtils.isEmpty(fileEventList)) {
            return;
        }

        IFileDatasetConn conn = null;
        try {
            conn = DatasetConnHelper.getInstance().createFileConn(datasetName,
                    Collections.emptyMap());
            for (FileEvent fileEvent : fileEventList) {
                // The state returned by sendEvent is only logged, never checked, so a bad state
                // does not stop the loop.
                LOGGER.warn("[CommonInfo]: send {} to ODAE end, state is {}", datasetName,
                        conn.sendEvent(fileEvent));
            }
        } catch (ServerException | DatasetNotFoundException | IOException e) {
            LOGGER.error(String.format(Locale.ENGLISH, "[Error]: send %s to ODAE faild",
                    datasetName), e);
            // Events sent before the failure stay sent; callers see one checked exception type.
            throw new ServiceException("send " + datasetName + " to ODAE failed", e);
        } finally {
            // conn stays null if createFileConn threw, so there is nothing to close then.
            if (conn != null) {
                conn.close();
            }
        }
    }
}
