/*
 * Holds one page of query results: a truncation flag, a marker and the object list that
 * ObjListDeserializer builds from JSON. getObject filters that list by one field's value.
 */
package com.misara.mbbcbb.qryunioninv.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.Data;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

@Data
public class QUnionInvResponse {
  /**
   * The JSON key is isTruncated, while the Java property is truncated.
   */
  @JsonProperty("isTruncated")
  private boolean truncated;

  private String marker;

  @JsonDeserialize(using = ObjListDeserializer.class)
  private List<Map<String, Object>> objList;

  /**
   * Returns the non-null entries whose fieldName value equals fieldValue. A null fieldValue
   * matches entries where the field is missing or null, and an empty fieldName throws
   * ServiceException.
   */
  @JsonIgnore
  public List<Map<String, Object>> getObject(String fieldName, String fieldValue) throws ServiceException {
    if (StringUtils.isEmpty(fieldName)) {
      throw new ServiceException("invalid fieldName.");
    }

    // A null list and an empty list both give an immutable empty result.
    if (CollectionUtils.isEmpty(objList)) {
      return Collections.emptyList();
    }

    // Matching uses String.equals, so a stored Integer 5 would not match "5".
    return objList.stream().filter(o -> !Objects.isNull(o) &&
        (Objects.isNull(fieldValue) ? Objects.isNull(o.get(fieldName)) : fieldValue.equals(o.get(fieldName)))).collect(Collectors.toList());
  }
}
