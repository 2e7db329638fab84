/*
 * Runs one exported cell through a fixed chain of optional handlers: unit conversion, precision,
 * alarm handling, internationalization, and IP leased-line rate, in that order. Each getter
 * returns null here, so handle leaves the column unchanged unless a subclass overrides a getter to
 * supply a handler. Every handler receives the same header and column object, and the same column
 * object is returned, so all changes are made in place.
 */
package com.misara.mbbcbb.export.service.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.export.model.ExportDataColumn;
import com.misara.mbbcbb.export.model.ExportHeader;
import com.misara.mbbcbb.export.service.inf.field.AlarmHanleService;
import com.misara.mbbcbb.export.service.inf.field.FieldHandleService;
import com.misara.mbbcbb.export.service.inf.field.I18nInternationalHandleService;
import com.misara.mbbcbb.export.service.inf.field.IPLeasedLineRateHandleService;
import com.misara.mbbcbb.export.service.inf.field.PrecessionHandleService;
import com.misara.mbbcbb.export.service.inf.field.UnitHandleService;

/**
 * 字段处理服务抽象类
 */
public class AbstractFieldHandleService implements FieldHandleService {

    /**
     * Order matters: for example, precision is applied after any unit conversion, and
     * internationalization runs after alarm handling.
     */
    @Override
    public ExportDataColumn handle(ExportHeader exportHeader, ExportDataColumn exportDataColumn) throws ServiceException{
        // 是否需要进行单位转换
        UnitHandleService unitHandleService = getUnitHandleService();
        // Skipping null lets a subclass enable only the steps it needs.
        if (unitHandleService != null){
            unitHandleService.handle(exportHeader, exportDataColumn);
        }

        // 是否需要进行精度转换
        PrecessionHandleService precessionHandleService = getPrecessionHandleService();
        if (precessionHandleService != null){
            precessionHandleService.handle(exportHeader, exportDataColumn);
        }

        // 是否需要进行告警处理
        AlarmHanleService alarmHanleService = getAlarmHandleService();
        if (alarmHanleService != null){
            alarmHanleService.handle(exportHeader, exportDataColumn);
        }

        // 是否需要进行国际化处理
        I18nInternationalHandleService i18nInternationalHandleService = getI18nInternationalHandleService();
        if (i18nInternationalHandleService != null){
            i18nInternationalHandleService.handle(exportHeader, exportDataColumn);
        }

        // 是否需要进行IP专线的质量的处理
        IPLeasedLineRateHandleService ipLeasedLineRateHandleService = getIPLeasedLineRateHandleService();
        if (ipLeasedLineRateHandleService != null){
            ipLeasedLineRateHandleService.handle(exportHeader, exportDataColumn);
        }

        // The same instance that was passed in is returned.
        return exportDataColumn;
    }

    /**
     * 获取单位处理服务
     * @return 服务实例
     */
    protected UnitHandleService getUnitHandleService() {
        // Returning null disables this step; the other four getters follow the same rule.
        return null;
    }

    /**
     * 获取精度处理服务
     * @return 服务实例
     */
    protected PrecessionHandleService getPrecessionHandleService() {
        return null;
    }

    /**
     * 获取告警处理服务
     * @return 服务实例
     */
    protected AlarmHanleService getAlarmHandleService() {
        return null;
    }


    /**
     * 获取国际化处理服务
     * @return 服务实例
     */
    protected I18nInternationalHandleService getI18nInternationalHandleService() {
        return null;
    }

    /**
     * 获取ip专线质量处理服务
     * @return 服务实例
     */
    protected IPLeasedLineRateHandleService getIPLeasedLineRateHandleService() {
        return null;
    }
}
