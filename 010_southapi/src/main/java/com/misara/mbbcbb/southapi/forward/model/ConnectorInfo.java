package com.misara.mbbcbb.southapi.forward.model;

import lombok.Data;

@Data
public class ConnectorInfo {
    private String partitionName;
    private String nativeId;
    /**
     * access url, for example http://ip:port
     */
    private String url;

}
