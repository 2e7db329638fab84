package com.misara.cbb.common.log;

import com.huawei.bsp.log.Logger;

/**
 * Stand-in for the general library's logger, a platform Logger handed on to slf4j.
 */
public interface MisaRaLogger extends Logger {
}
