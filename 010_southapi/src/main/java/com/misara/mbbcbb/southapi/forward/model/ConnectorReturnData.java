package com.misara.mbbcbb.southapi.forward.model;

import lombok.Data;

/**
 * Connector url query result
 */
@Data
public class ConnectorReturnData {
    private ConnectorInfo data;
}
