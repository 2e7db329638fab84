/*
 * Reports one alarm, queries the current alarms on that alarm's nativeMoDn for their CSNs, and
 * prints the details fetched for those CSNs. It then saves one NE inventory model with ADD, asks
 * the id generator for that element's long id and queries the element's description by that id.
 * Each query uses what the step before it produced, so the steps must run in this order.
 */
package com.misara.mbbcbb.example;

import com.huawei.misara.mbbcbb.qryalarm.fmdataservice.model.CsnsQueryResult;
import com.huawei.misara.mbbcbb.qryalarm.fmdataservice.model.Record;
import com.misara.mbbcbb.qryalarm.model.AlarmQueryParamEx;
import com.misara.mbbcbb.qryalarm.service.CurrentAlarmQryService;
import com.misara.mbbcbb.qryinv.v2.model.InvQueryData;
import com.misara.mbbcbb.qryinv.v2.service.QryInvV2Service;
import com.misara.mbbcbb.syncinv.model.DataModel;
import com.misara.mbbcbb.syncinv.model.InventoryModel;
import com.misara.mbbcbb.syncinv.service.DataModelService;
import com.misara.mbbcbb.syncinv.setting.IdgenQryUtil;
import com.misara.mbbcbb.syncinv.setting.InventorySetting.OpertType;
import com.misara.mbbcbb.syncinv.setting.leasedline.LeasedlineResType;
import com.misara.mbbcbb.syncinv.setting.leasedline.NE;

import java.util.List;

/**
 * 示例：通过平台服务上报并查询告警，保存并查询资源. 平台地址取自设置 platform.rest.url.
 */
public final class Example {
    private Example() {
    }

    public static void main(String[] args) throws Exception {
        Record alarm = new Record();
        alarm.setNativeMoDn("example/ne1");
        alarm.setAlarmId("5097");
        alarm.setSeverity(2);
        alarm.setCategory(1);
        alarm.setOccurUtc(System.currentTimeMillis());
        CurrentAlarmQryService.reportAlarm(List.of(alarm));

        // The filter is an equality match on the DN set on the reported alarm.
        CsnsQueryResult csns = CurrentAlarmQryService.qryCurrentAlarm(
                new AlarmQueryParamEx().addQFilterElement("nativeMoDn", "=", "example/ne1"));
        for (Record record : CurrentAlarmQryService.qryAlarmDetail(csns.getCsns())) {
            System.out.printf("alarm csn=%d alarmId=%s moDn=%s severity=%d%n", record.getCsn(),
                    record.getAlarmId(), record.getNativeMoDn(), record.getSeverity());
        }

        DataModel model = new DataModel();
        InventoryModel ne = new InventoryModel(LeasedlineResType.NE, "example-ne1");
        ne.addProperty(NE.DESCRIPTION, "example router");
        model.addInventory(ne);
        DataModelService.save(model, null, OpertType.ADD, true);

        // The id generator key is NE_ followed by the name given to the inventory model above, and
        // the long id it maps to is what the inventory query takes.
        String longId = IdgenQryUtil.qryIdgenIds(List.of("NE_example-ne1")).get("NE_example-ne1");
        InvQueryData inventory = QryInvV2Service.qryInventory("NE", List.of("description"), longId);
        // The added data of the result is keyed by that same long id.
        System.out.printf("inventory NE %s: %s%n", longId, inventory.getInvAddedData().get(longId));
    }
}
