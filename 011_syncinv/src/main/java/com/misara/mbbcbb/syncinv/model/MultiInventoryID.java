/*
 * Holds several groups of InventoryID references for one property value. It renders their inner
 * ids as one delimited string and hands each id to InventoryID.gofIds for resolution.
 */
package com.misara.mbbcbb.syncinv.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.collections4.CollectionUtils;

@Setter
@Getter
public class MultiInventoryID {
    private static final String ID_SEPARATOR = ",";

    private static final String IDS_SEPARATOR = ";";

    private List<List<InventoryID>> invIdss = new ArrayList<>();

    /**
     * Null or empty groups are dropped, so groups added here are never empty.
     */
    public void addIds(List<InventoryID> invIds) {
        if (CollectionUtils.isNotEmpty(invIds)) {
            invIdss.add(invIds);
        }
    }

    /**
     * Groups are joined by semicolons and ids within a group by commas; e.g. groups [a, b] and [c]
     * with inner ids 1, 2 and 3 give "1,2;3". An unresolved id appears as the text null.
     */
    public String convert() {
        StringBuilder stringBuilder = new StringBuilder();

        for (List<InventoryID> invIds : invIdss) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(IDS_SEPARATOR);
            }

            for (int i = 0; i < invIds.size(); i++) {
                if (i > 0) {
                    stringBuilder.append(ID_SEPARATOR);
                }
                stringBuilder.append(invIds.get(i).getInnerId());
            }
        }

        return stringBuilder.toString();
    }

    // 获取或填充分配的内部id
    public void gofIds(boolean isGet, Set<String> outerIds, Map<String, Map<String, String>> idMap) {
        // Skips null or empty groups and null ids, so lists stored directly through the setter are
        // tolerated.
        for (List<InventoryID> tmpInvIds : getInvIdss()) {
            if (CollectionUtils.isEmpty(tmpInvIds)) {
                continue;
            }

            for (InventoryID invId : tmpInvIds) {
                if (invId != null) {
                    invId.gofIds(isGet, outerIds, idMap);
                }
            }
        }
    }
}
