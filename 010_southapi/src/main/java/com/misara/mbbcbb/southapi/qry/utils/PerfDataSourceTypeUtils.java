/*
 * Decides which data source type supplies performance data for a controller, from its product name
 * and version. One overload takes a controller id, resolves it through ControllerQryService and
 * caches the instance per id in a concurrent map. The other overload works on an already loaded
 * SystemInstance. The flag set true in the static initializer makes the id overload always answer
 * KAFKA, and makes the instance overload answer KAFKA for NCE products without the -T suffix.
 */
package com.misara.mbbcbb.southapi.qry.utils;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.southapi.qry.model.PerfDataSourceType;
import com.misara.mbbcbb.southapi.qry.model.SystemInstance;
import com.misara.mbbcbb.southapi.qry.service.ControllerQryService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 北向接口类型工具
 */
public final class PerfDataSourceTypeUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(PerfDataSourceTypeUtils.class);

    private static final String NCE_PRODUCE_NAME_PREFIX = "NCE";

    private static final String LOWEST_VERSION_SUPPORT_SOCKET = "V100R019C00";

    private static final String AC_WAN_PRODUCT_NAME = "AC-WAN";

    private static final String NCE_T_SUFFIX = "-T";

    /**
     * Lookups are shared across threads and keyed by controller id. Nothing removes entries, so
     * later changes to a controller are not seen after its first lookup.
     */
    private static final Map<String, SystemInstance> CONTROLLERS = new ConcurrentHashMap<>();

    // 判断用户是否必须使用kafka数据流
    private static final boolean ALL_USER_KAFKA_DATAFLOW;

    static {
        ALL_USER_KAFKA_DATAFLOW = true;
    }

    private PerfDataSourceTypeUtils() {
    }

    /**
     * 查询北向接口类型
     * @param controllerId 控制器id
     * @return 北向接口类型
     */
    public static PerfDataSourceType getDataType(String controllerId) {
        if(ALL_USER_KAFKA_DATAFLOW){
            return PerfDataSourceType.KAFKA;
        }

        //查询控制器信息
        SystemInstance controller = CONTROLLERS.computeIfAbsent(controllerId, p -> queryController(p));
        String productName = controller.getProductName();
        String version = controller.getVersion();
        if (productName.contains(NCE_PRODUCE_NAME_PREFIX)) {
            // Versions compare as strings, not numbers. For example, "V100R020C00" ranks above
            // "V100R019C00" because '2' beats '1' at the first differing character, which yields
            // SOCKET.
            if (version.compareToIgnoreCase(LOWEST_VERSION_SUPPORT_SOCKET) >= 0) {
                return PerfDataSourceType.SOCKET;
            } else {
                return PerfDataSourceType.KAFKA;
            }
        } else if (productName.equals(AC_WAN_PRODUCT_NAME)) {
            return PerfDataSourceType.KAFKA;
        }
        return null;
    }

    /**
     * 根据控制器信息查询北向接口类型
     * @param controller 控制器信息
     * @return 北向接口类型
     */
    public static PerfDataSourceType getDataType(SystemInstance controller) {
        String productName = controller.getProductName();
        String version = controller.getVersion();
        if (productName.contains(NCE_PRODUCE_NAME_PREFIX)) {
            // 带-T后缀的控制器使用PMS文本北向接口
            if (productName.contains(NCE_T_SUFFIX)) {
                return PerfDataSourceType.PMS_TEXT_NBI;
            }

            if(ALL_USER_KAFKA_DATAFLOW){
                return PerfDataSourceType.KAFKA;
            }

            if (version.compareToIgnoreCase(LOWEST_VERSION_SUPPORT_SOCKET) >= 0) {
                return PerfDataSourceType.SOCKET;
            } else {
                return PerfDataSourceType.KAFKA;
            }
        } else if (productName.equals(AC_WAN_PRODUCT_NAME)) {
            return PerfDataSourceType.KAFKA;
        }
        // A product that is neither NCE nor AC-WAN gets no type, and the caller receives null.
        return null;
    }

    /**
     * 根据控制器id查询控制器信息
     * @param controllerId 控制器id
     * @return 控制器信息
     */
    private static SystemInstance queryController(String controllerId) {
        // Failures are logged and turned into null, so the lambda given to computeIfAbsent needs
        // no checked exception.
        try {
            return ControllerQryService.qryController(controllerId);
        } catch (ServiceException e) {
            LOGGER.error("query controller error", e);
            return null;
        }
    }
}
