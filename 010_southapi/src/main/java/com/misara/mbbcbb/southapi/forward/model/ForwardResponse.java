/*
 * Holds the result of a forwarded call: a ret code, the body format, the message and the response
 * headers.
 */
package com.misara.mbbcbb.southapi.forward.model;

import com.misara.mbbcbb.southapi.forward.setting.RestForwardDefine;

import java.util.Map;

import lombok.Data;

@Data
public class ForwardResponse {
    private int ret;

    private RestForwardDefine.ContentFormat format;

    private String msg;

    private Map<String, String> respHeaders;

}
