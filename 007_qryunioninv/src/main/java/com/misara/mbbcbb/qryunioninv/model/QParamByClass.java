/*
 * Collects query parameters keyed by ParamField, and each ParamField carries its parameter's wire
 * name. addConditon wraps a QCondition under a "filter" key and stores it as the CONDITION
 * parameter.
 */
package com.misara.mbbcbb.qryunioninv.model;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public class QParamByClass {
  /**
   * The map is final and starts with one slot per enum constant; a later addParam with the same
   * field replaces the earlier value.
   */
  private final Map<ParamField, Object> params = new HashMap<>(ParamField.values().length);

  public enum ParamField {

    CONDITION("condition"),
    CONTENT_SELECTOR("content-selector"),
    CHECK_SELECTOR("check-selector"),
    LIMIT("limit"),
    MARKER("marker"),
    ORDER_BY("orderBy"),
    ASSOCIATION("association"),

    USER_ID("user-id"),

    DEVICE_SET_ACCESS_IDS("device-set-access-ids"),
    ;

    private final String  value;

    private ParamField(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

  }

  /**
   * A null field is ignored without error, while a null value is stored.
   */
  public void addParam(ParamField paramField, Object value) {
    if (null != paramField) {
      this.params.put(paramField, value);
    }
  }

  /**
   * Stores {"filter": condition} under CONDITION and replaces any earlier condition.
   */
  public void addConditon(QCondition condition) {
    Map<String, Object> conditionMap = new HashMap<>(1);
    conditionMap.put("filter", condition);
    this.addParam(ParamField.CONDITION, conditionMap);
  }

}
