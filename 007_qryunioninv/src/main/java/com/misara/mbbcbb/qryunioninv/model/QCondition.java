/*
 * Row filter that combines simple property conditions and complex groups under one logical
 * operator, which stays "or" unless the constructor sets it.
 */
package com.misara.mbbcbb.qryunioninv.model;

import java.util.Arrays;
import java.util.List;

import lombok.Data;

@Data
public class QCondition {
  private String logOp = "or";
  private List<PropertyFilterCondition> simple;
  private List<ComplexFilterCondtion> complex;

  public QCondition() {
  }

  /**
   * A null operator keeps "or". Varargs become a fixed-size list backed by the array, so adding to
   * or removing from simple throws.
   */
  public QCondition(LogOp logOp, PropertyFilterCondition... conditions) {
    if (logOp != null) {
      this.logOp = logOp.name();
    }

    if (null != conditions) {
      this.simple = Arrays.asList(conditions);
    }
  }

  public enum LogOp {
    and, or
  }

}
