package com.misara.mbbcbb.qryunioninv.model;

import lombok.Data;

/**
 * One attribute condition of a filter: the attribute name, the operator (equal, notEqual, in, notIn) and the
 * value (a list for in and notIn).
 */
@Data
public class PropertyFilterCondition {
  private String name;
  private String operator;
  private Object value;
}
