/*
 * Carries one forwarded REST call: controller id, HTTP method, target url, and the ForwardRequest
 * with the body and call options.
 */
package com.misara.mbbcbb.southapi.forward.model;

import com.misara.mbbcbb.southapi.forward.setting.RestForwardDefine;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ForwardParam {

    /**
     * URL: poo_enbid
     */
    @NonNull
    private String ctrlId;

    /**
     * GET/POST/PUT
     */
    @NonNull
    private RestForwardDefine.RestMethod restMethod;

    /**
     * 目标融合控制器
     *
     */
    @NonNull
    private String url;

    /**
     * 请求体（http）
     */
    @NonNull
    private ForwardRequest forwardRequest;

}
