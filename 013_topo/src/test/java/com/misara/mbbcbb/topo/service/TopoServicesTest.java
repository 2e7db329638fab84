/*
 * Drives the topo services with small hand-built pieces. generateLinks inserts and numbers links
 * within and across pieces, and mergePieces splices one piece's span into another between nodes
 * with equal "ne" entity values. TopoDataService gathers pieces into TopoData, adds single
 * elements, filters them and drops invisible ones. The builders give each element only the fields
 * a test reads, and NE_OF, which reads the "ne" entity value, is handed to the services as the id
 * operation.
 */
package com.misara.mbbcbb.topo.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.topo.model.TopoData;
import com.misara.mbbcbb.topo.model.TopoElement;
import com.misara.mbbcbb.topo.model.TopoLink;
import com.misara.mbbcbb.topo.model.TopoNode;
import com.misara.mbbcbb.topo.model.TopoPiece;
import com.misara.mbbcbb.topo.model.TopoPort;
import com.misara.mbbcbb.topo.operation.ElementEntityIdOperation;
import com.misara.mbbcbb.topo.setting.LinkDirection;
import com.misara.mbbcbb.topo.utils.TopoLinkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class TopoServicesTest {
    private static final ElementEntityIdOperation NE_OF = element -> element.getEntity().get("ne");

    private static TopoNode node(String id, String ne, boolean visual) {
        TopoNode node = new TopoNode();
        node.setId(id);
        node.getEntity().put("ne", ne);
        node.setVisual(visual);
        return node;
    }

    private static TopoPort port(String id, String nodeId, boolean visual) {
        TopoPort port = new TopoPort();
        port.setId(id);
        port.setNodeId(nodeId);
        port.setVisual(visual);
        return port;
    }

    private static TopoLink link(String id) {
        TopoLink link = new TopoLink();
        link.setId(id);
        return link;
    }

    private static List<String> ids(TopoPiece piece) {
        return piece.getTopoElements().stream().map(TopoElement::getId).collect(Collectors.toList());
    }

    /**
     * Reads each element's "order" entity value, the string position that generateLinks writes,
     * starting at 1.
     */
    private static List<String> orders(TopoPiece piece) {
        return piece.getTopoElements().stream().map(e -> e.getEntity().get("order")).collect(Collectors.toList());
    }

    @Test
    void generateLinksJoinsElementsOfDifferentNodesAndNumbersThem() throws ServiceException {
        TopoPort p1 = port("p1", "n1", true);
        p1.getEntity().put("ne", "a");
        // p1 sits on n1, so n1 and p1 get no link; only p1 and n2, which lie on different nodes,
        // are joined.
        TopoPiece up = new TopoPiece(LinkDirection.srcToDst, List.of(node("n1", "a", true), p1, node("n2", "a", true)));
        TopoPiece down = new TopoPiece(LinkDirection.bidirectional.name(), node("n3", "b", false));

        TopoLinkService.generateLinks(up, down);

        // A link's id joins its two end ids with an underscore, so p1 and n2 give p1_n2, placed
        // between them.
        assertEquals(List.of("n1", "p1", "p1_n2", "n2"), ids(up));
        // Numbering runs 1 to 4 over up and carries on as 5 and 6 in down, so it spans the pieces
        // in the order they are passed.
        assertEquals(List.of("1", "2", "3", "4"), orders(up));
        TopoLink joined = (TopoLink) up.getTopoElements().get(2);
        assertEquals(List.of("n1", "p1", "n2", "srcToDst"), List.of(joined.getSrcNodeId(), joined.getSrcPortId(),
                joined.getDstNodeId(), joined.getDirection()));
        assertTrue(joined.isVisual());
        // the link spans the pieces and takes the entity values its two ends share
        assertEquals(List.of("n2_n3", "n3"), ids(down));
        assertEquals(List.of("5", "6"), orders(down));
        TopoLink across = (TopoLink) down.getTopoElements().get(0);
        assertEquals("bidirectional", across.getDirection());
        assertFalse(across.isVisual());
        // n2 has ne a and n3 has ne b, so the cross link gets no ne, while joined gets a from p1
        // and n2.
        assertFalse(across.getEntity().containsKey("ne"));
        assertEquals("a", joined.getEntity().get("ne"));

        // once linked, a piece is renumbered but gets no further links
        TopoLinkService.generateLinks(NE_OF, down, up);
        assertEquals(List.of("n1", "p1", "p1_n2", "n2"), ids(up));
        assertEquals(List.of("3", "4", "5", "6"), orders(up));
    }

    @Test
    void mergePiecesSplicesTheMergePieceBetweenMatchingNodes() throws ServiceException {
        // a2 and b2 in mergePiece match a and b only through equal ne values.
        TopoLink direct = link("a_b");
        TopoPiece piece = new TopoPiece(LinkDirection.srcToDst, List.of(node("a", "ne-a", true), direct,
                node("b", "ne-b", true)));
        TopoPiece mergePiece = new TopoPiece(LinkDirection.srcToDst, List.of(node("a2", "ne-a", true), link("l1"),
                port("p", "x", true), link("l2"), node("b2", "ne-b", true)));
        List<TopoElement> replaced = new ArrayList<>();
        List<List<? extends TopoPiece>> groups = List.of(List.of(piece), List.of(mergePiece));

        // The callback gets the replaced link first, then the elements put in its place.
        TopoPieceService.mergePieces(groups, NE_OF, (topoLink, elements) -> {
            replaced.add(topoLink);
            replaced.addAll(elements);
        });

        // a and b stay, a2 and b2 are dropped, and l1, p and l2 fill the span that direct held.
        assertEquals(List.of("a", "l1", "p", "l2", "b"), ids(piece));
        assertSame(direct, replaced.get(0));
        assertEquals(List.of("l1", "p", "l2"), replaced.subList(1, 4).stream().map(TopoElement::getId)
                .collect(Collectors.toList()));
        TopoLink l2 = (TopoLink) piece.getTopoElements().get(3);
        // l2 now ends at b, the piece's own node, instead of b2, and starts at p.
        assertEquals(List.of("p", "b"), List.of(l2.getSrcNodeId(), l2.getDstNodeId()));

        // With no id operation and no callback, the call is expected to throw ServiceException.
        assertThrows(ServiceException.class, () -> TopoPieceService.mergePieces(groups, null, null));
    }

    @Test
    void mergeReplacesTheWholeSpanAndMergingAgainKeepsIt() throws ServiceException {
        TopoPiece piece = new TopoPiece(LinkDirection.srcToDst, List.of(node("a", "ne-a", true), link("x1"),
                port("q", "y", true), link("x2"), node("b", "ne-b", true)));
        TopoPiece mergePiece = new TopoPiece(LinkDirection.srcToDst, List.of(node("a2", "ne-a", true), link("l1"),
                port("p", "x", true), link("l2"), node("b2", "ne-b", true)));

        // Here the whole span x1, q, x2 is replaced. Giving the same merge piece twice with a null
        // callback must not splice a second copy.
        TopoPieceService.mergePieces(List.of(piece), List.of(mergePiece, mergePiece), NE_OF, null);

        assertEquals(List.of("a", "l1", "p", "l2", "b"), ids(piece));
    }

    @Test
    void topoDataIsMergedFilteredAndCutToVisualElements() throws ServiceException {
        TopoNode n1 = node("n1", "a", true);
        TopoNode n2 = node("n2", "b", true);
        TopoPiece first = new TopoPiece(LinkDirection.srcToDst, List.of(n1, TopoLinkUtil.generateLink(n1, n2), n2));
        // n3 shares ne a with n1, and p3 is an invisible port on n3.
        TopoPiece second = new TopoPiece(LinkDirection.srcToDst, List.of(node("n3", "a", true),
                port("p3", "n3", false)));

        // a caller's rule: a node of a network element already shown is folded into that node
        TopoData data = TopoDataService.generateTopoData(List.of(first, second),
                (topoData, elements, element) -> {
                    // The identity check keeps a node from matching itself if it is already among
                    // elements.
                    for (TopoElement known : elements.values()) {
                        if (element instanceof TopoNode && known != element
                                && Objects.equals(known.getEntity().get("ne"), element.getEntity().get("ne"))) {
                            known.getEntity().put("merged", element.getId());
                            // Returning true leaves the element out of the data, so n3 never
                            // reaches the node map.
                            return true;
                        }
                    }
                    return false;
                });
        // Key order is asserted, so TopoData's maps must keep the order in which elements were
        // added.
        assertEquals(List.of("n1", "n2"), new ArrayList<>(data.getNodes().keySet()));
        assertEquals("n3", n1.getEntity().get("merged"));
        assertEquals(List.of("p3"), new ArrayList<>(data.getPorts().keySet()));
        assertEquals(List.of("n1_n2"), new ArrayList<>(data.getLinks().keySet()));

        TopoDataService.mergeTopoElement(data, port("p4", "n1", true));
        assertTrue(data.getPorts().containsKey("p4"));
        assertThrows(ServiceException.class, () -> TopoDataService.mergeTopoElement(data, null));

        // nodes are filtered first, so the link rule already misses n2
        TopoDataService.filterTopoData(data,
                (topoData, element) -> element instanceof TopoNode && "b".equals(element.getEntity().get("ne")),
                (topoData, element) -> element instanceof TopoLink
                        && !topoData.getNodes().containsKey(((TopoLink) element).getDstNodeId()));
        // Rules remove what they return true for: n2, whose ne is b, and then n1_n2, whose dst
        // node is gone.
        assertEquals(List.of("n1"), new ArrayList<>(data.getNodes().keySet()));
        assertTrue(data.getLinks().isEmpty());

        // p3 was built invisible and goes, while the visible p4 and n1 stay.
        data.deleteUnVisualNodePort();
        assertEquals(List.of("p4"), new ArrayList<>(data.getPorts().keySet()));
        assertEquals(List.of("n1"), new ArrayList<>(data.getNodes().keySet()));
    }
}
