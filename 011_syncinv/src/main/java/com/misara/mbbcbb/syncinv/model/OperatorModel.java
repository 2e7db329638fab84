/*
 * Holds one synchronization split into add, update and delete snapshots. Given the delete and add
 * models, DataModelUtil derives an update model from them, inventories first and then relations.
 * All three snapshots are kept as fields.
 */
package com.misara.mbbcbb.syncinv.model;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.syncinv.utils.DataModelUtil;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class OperatorModel {
    private static final OssLog LOGGER = OssLogFactory.getLogger(OperatorModel.class);

    // 新增库存
    private DataModel addDataModel = new DataModel();

    // 更新库存
    private DataModel updateDataModel = new DataModel();

    // 删除库存
    private DataModel deleteDataModel = new DataModel();

    /**
     * If either input is null or lacks a map, the constructor logs and returns, and the three
     * fields stay fresh empty models. Otherwise the passed instances themselves are stored, so any
     * change DataModelUtil makes to them is visible to the caller.
     */
    public OperatorModel(DataModel deleteDataModel, DataModel addDataModel) throws ServiceException {
        if (deleteDataModel == null || deleteDataModel.getInvDatas() == null || deleteDataModel.getRelDatas() == null) {
            LOGGER.error("[ERROR]: deleteDataModel invalid model");
            return;
        }

        if (addDataModel == null || addDataModel.getInvDatas() == null || addDataModel.getRelDatas() == null) {
            LOGGER.error("[ERROR]: addDataModel invalid model");
            return;
        }

        DataModel updateModel = new DataModel();

        DataModelUtil.operatorModelInv(deleteDataModel, addDataModel, updateModel);

        DataModelUtil.operatorModelRel(deleteDataModel, addDataModel, updateModel);

        // 赋值到本地
        this.addDataModel = addDataModel;
        this.deleteDataModel = deleteDataModel;
        this.updateDataModel = updateModel;
    }

    /**
     * Clears the stored models in place, which also empties the caller's models that were passed
     * to the constructor.
     */
    public void clear() {
        if (addDataModel != null) {
            addDataModel.clear();
        }

        if (updateDataModel != null) {
            updateDataModel.clear();
        }

        if (deleteDataModel != null) {
            deleteDataModel.clear();
        }
    }
}
