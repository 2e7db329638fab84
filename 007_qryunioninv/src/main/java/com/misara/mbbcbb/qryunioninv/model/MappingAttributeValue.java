/*
 * Pairs one source value with its destination value.
 */
package com.misara.mbbcbb.qryunioninv.model;

import lombok.Data;

@Data
public class MappingAttributeValue {
  private Object srcAttrValue;
  private Object destAttrValue;
}
