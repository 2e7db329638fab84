/*
 * Carries an export request: a class name and version, the columns to return, a row filter, a
 * convertor name, and user and device-set access identifiers.
 */
package com.misara.mbbcbb.qryunioninv.model;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

import lombok.Data;

@Data
public class ObjectExportQueryParam {
  private String className;
  private String version;
  private List<String> columnFilter;
  private QCondition rowFilter;
  private String convertor;

  @JsonAlias("user-id")
  private Integer userId;

  /**
   * Input also accepts the hyphenated name; output goes through DeviceSetAccessIdsSerializer.
   */
  @JsonAlias("device-set-access-ids")
  @JsonSerialize(using = DeviceSetAccessIdsSerializer.class)
  private List<String> deviceSetAccessIds;
}
