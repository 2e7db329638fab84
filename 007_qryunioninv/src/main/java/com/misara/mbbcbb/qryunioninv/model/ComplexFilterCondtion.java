/*
 * Holds a group of simple property filters joined by one logical operator, which defaults to "or".
 */
package com.misara.mbbcbb.qryunioninv.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class ComplexFilterCondtion {
  private String logOp = "or";
  private List<PropertyFilterCondition> simple = new ArrayList<>();
}
