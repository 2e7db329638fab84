/*
 * Carries a source and a destination attribute name, an optional list of value pairs, a constant
 * value and a free-text description.
 */
package com.misara.mbbcbb.qryunioninv.model;

import java.util.List;

import lombok.Data;

@Data
public class MappingAttribute {
  private String srcAttrName;
  private String destAttrName;
  private List<MappingAttributeValue> valueMap;
  private Object constValue;
  private String description;
}
