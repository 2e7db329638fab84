/*
 * Holds rows of export columns, one inner list per row. The list starts empty, so the getter does
 * not return null unless null is set.
 */
package com.misara.mbbcbb.export.model;

import java.util.ArrayList;
import java.util.List;

public class WritingDataModel {

    public void setExportDatas(List<List<ExportDataColumn>> exportDatas) {
        this.exportDatas = exportDatas;
    }

    private List<List<ExportDataColumn>> exportDatas = new ArrayList<>();


    public List<List<ExportDataColumn>> getExportDatas() {
        return exportDatas;
    }
}
