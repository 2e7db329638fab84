package com.misara.mbbcbb.southapi.forward.model;

import lombok.Data;

/**
 * Message answered by the connector: the controller's response code and body.
 */
@Data
public class MessageResponse {
    private int responseCode;

    private String response;
}
