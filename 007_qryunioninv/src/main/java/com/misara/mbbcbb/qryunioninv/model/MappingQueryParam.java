package com.misara.mbbcbb.qryunioninv.model;

import java.util.List;

import lombok.Data;

/**
 * Body of the mapping query: which objects to read (class, columns, row filter) and how to map their attributes
 * (renamed, values mapped or set to a constant).
 */
@Data
public class MappingQueryParam {
  private ObjectExportQueryParam queryParam;
  private List<MappingAttribute> mappingAttributes;
}
