package com.misara.mbbcbb.southapi.forward.model;

import lombok.Data;

/**
 * Message sent to the connector: the forwarded method, url and payload of one controller request.
 */
@Data
public class MessageRequest {
    private String nativeId;

    private String method;

    private String url;

    private String invokeMode;

    private String callbackPostUrl;

    private String format;

    private String timeout;

    private String protocol;

    private String headers;

    private String payload;
}
