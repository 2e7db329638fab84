/*
 * Reads a topo piece from JSON whose elements carry no type field. It checks that each element
 * comes back as a node, a port or a link according to the fields it holds, and that writing the
 * piece and reading it again gives an equal piece.
 */
package com.misara.mbbcbb.topo.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.misara.cbb.common.util.JsonUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class TopoPieceJsonTest {
    @Test
    void elementsAreReadAsNodePortOrLink() {
        // The port is marked only by nodeId and the link by its src fields. The link's own
        // dstToSrc differs from the piece's srcToDst, and the test expects the link's own value to
        // be kept.
        String json = "{\"direction\":\"srcToDst\",\"withLink\":true,\"topoElements\":["
                + "{\"id\":\"n1\",\"visual\":true,\"entity\":{\"ne\":\"a\"}},"
                + "{\"id\":\"p1\",\"nodeId\":\"n1\"},"
                + "{\"id\":\"p1_n2\",\"direction\":\"dstToSrc\",\"srcNodeId\":\"n1\",\"srcPortId\":\"p1\"}]}";

        TopoPiece piece = JsonUtil.fromJson(json, TopoPiece.class);

        assertEquals(List.of(TopoNode.class, TopoPort.class, TopoLink.class),
                piece.getTopoElements().stream().map(Object::getClass).collect(Collectors.toList()));
        assertEquals("a", piece.getTopoElements().get(0).getEntity().get("ne"));
        assertEquals("n1", ((TopoPort) piece.getTopoElements().get(1)).getNodeId());
        assertEquals("dstToSrc", ((TopoLink) piece.getTopoElements().get(2)).getDirection());
        assertEquals(1, piece.getNodeSize());

        // what the piece writes reads back as the same piece
        assertEquals(piece, JsonUtil.fromJson(JsonUtil.toJson(piece), TopoPiece.class));
    }
}
