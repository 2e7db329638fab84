package com.misara.mbbcbb.syncinv.model;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Body of one inventory write: the action (add/update/delete), the owner, the resource type, the data type
 * (inv/relation) and the rows.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class InventoryRequest {
    private String action;
    private String owner;
    private String resType;
    private String dataType;
    private List<Map<String, Object>> datas;
}
