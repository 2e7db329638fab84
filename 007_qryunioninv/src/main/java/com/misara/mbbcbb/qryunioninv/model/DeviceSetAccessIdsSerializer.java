package com.misara.mbbcbb.qryunioninv.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.List;

/**
 * Writes the device set access ids as one comma-separated string, the form the query parameter
 * device-set-access-ids takes.
 */
public class DeviceSetAccessIdsSerializer extends JsonSerializer<List<String>> {
  @Override
  public void serialize(List<String> ids, JsonGenerator gen, SerializerProvider serializers) throws IOException {
    gen.writeString(String.join(",", ids));
  }
}
