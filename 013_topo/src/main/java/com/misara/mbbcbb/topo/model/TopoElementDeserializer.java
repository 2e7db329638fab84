/*
 * Jackson deserializer that reads a JSON container into a list of TopoElement. Each child's
 * subtype is chosen from the fields it has. The child is then turned back into text and parsed
 * again by JsonUtil.fromJson into that class.
 */
package com.misara.mbbcbb.topo.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.misara.cbb.common.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 拓扑节点，端口，链路反序列化
 */
public class TopoElementDeserializer extends JsonDeserializer<List<TopoElement>> {
    @Override
    public List<TopoElement> deserialize(JsonParser jsonParser, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        JsonNode rootNode = jsonParser.getCodec().readTree(jsonParser);
        // A missing tree yields an empty, immutable list rather than null.
        if (rootNode == null) {
            return Collections.emptyList();
        }
        // elements() gives the items of an array or the values of an object, so both shapes are
        // accepted.
        Iterator<JsonNode> elementIterator = rootNode.elements();
        List<TopoElement> topoElements = new ArrayList<>(rootNode.size());
        while (elementIterator.hasNext()) {
            topoElements.add(deserializeTopoElement(elementIterator.next()));
        }

        return topoElements;
    }

    private TopoElement deserializeTopoElement(JsonNode elementNode) {
        // The order of checks matters: an element that has both "direction" and "nodeId" becomes a
        // link. For example, {"id":"p1","nodeId":"n1"} becomes a TopoPort, and {"id":"n1"} falls
        // through to TopoNode.
        if (elementNode.has("direction")) {
            return JsonUtil.fromJson(elementNode.toString(), TopoLink.class);
        }
        if (elementNode.has("nodeId")) {
            return JsonUtil.fromJson(elementNode.toString(), TopoPort.class);
        }
        return JsonUtil.fromJson(elementNode.toString(), TopoNode.class);
    }
}
