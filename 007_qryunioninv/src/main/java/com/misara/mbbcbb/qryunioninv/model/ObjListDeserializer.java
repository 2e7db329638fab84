/*
 * Jackson deserializer that turns a JSON array of objects into a list of maps, one map per
 * element. Each map keeps the object's field order and stores every field value after
 * ObjectConvertUtil.toString has converted it. deserialize walks the top-level elements and hands
 * each one to convertObjInstance.
 */
package com.misara.mbbcbb.qryunioninv.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.misara.mbbcbb.common.utils.ObjectConvertUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ObjListDeserializer extends JsonDeserializer<List<Map<String, Object>>> {
  @Override
  public List<Map<String, Object>> deserialize(JsonParser jp, DeserializationContext cxt)
      throws IOException {
    JsonNode rootNode = jp.readValueAsTree();
    // A null tree gives an immutable empty list rather than null.
    if (rootNode == null) {
      return Collections.emptyList();
    }
    List<Map<String, Object>> result = new ArrayList<>(rootNode.size());
    // elements() yields array items; for an object node it yields the field values, and for a
    // scalar it yields nothing.
    for (Iterator<JsonNode> objIterator = rootNode.elements(); objIterator.hasNext(); ) {
      JsonNode objNode = objIterator.next();
      result.add(convertObjInstance(objNode));
    }
    return result;
  }

  private Map<String, Object> convertObjInstance(JsonNode objNode) {
    // LinkedHashMap keeps the fields in the order they appear in the JSON object.
    Map<String, Object> objInstance = new LinkedHashMap<>(objNode.size());
    Iterator<String> fieldIterator = objNode.fieldNames();
    while (fieldIterator.hasNext()) {
      String filed = fieldIterator.next();
      objInstance.put(filed, ObjectConvertUtil.toString(objNode.get(filed)));
    }

    return objInstance;
  }
}
