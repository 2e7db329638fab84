/*
 * Describes how a payload is forwarded: sync or async with a callback url, protocol, body format
 * and timeout, defaulting to sync, HTTPS, JSON and 300.
 */
package com.misara.mbbcbb.southapi.forward.model;

import com.misara.mbbcbb.southapi.forward.setting.RestForwardDefine;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class ForwardRequest {
    /**
     * 异步转发调用方式，默认同步调用
     */
    private RestForwardDefine.InvokeMode invokeMode = RestForwardDefine.InvokeMode.SYNC_MODE;

    /**
     * 异步转发调用回调地址
     */
    private String callbackPostUrl;

    /**
     * 转发协议，默认https
     */
    private RestForwardDefine.RestProtocal protocol = RestForwardDefine.RestProtocal.HTTPS;

    /**
     * 请求体格式，默认为json
     */
    private RestForwardDefine.ContentFormat format = RestForwardDefine.ContentFormat.JSON;

    /**
     * 请求超时时间
     */
    private int timeout = 300;

    /**
     * 请求体：跟format对应匹配
     */
    private String payload;

    /**
     * Sets only the payload, so the JSON format and the other defaults stay.
     */
    public ForwardRequest(String payload) {
        this.payload = payload;
    }

    /**
     * For a payload in a format other than JSON; a null format replaces the default with null.
     */
    public ForwardRequest(String payload, RestForwardDefine.ContentFormat format) {
        this.payload = payload;
        this.format = format;
    }
}
