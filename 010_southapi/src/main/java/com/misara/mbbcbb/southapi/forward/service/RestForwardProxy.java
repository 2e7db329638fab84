package com.misara.mbbcbb.southapi.forward.service;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.southapi.forward.model.ForwardRequest;
import com.misara.mbbcbb.southapi.forward.model.ForwardResponse;
import com.misara.mbbcbb.southapi.forward.setting.RestForwardDefine;

/**
 * Rest proxy
 */
public final class RestForwardProxy {
    /**
     * Only static delegates live here, so instances are never created.
     */
    private RestForwardProxy() {}

    /**
     * rest invoke using get method
     *
     * @param ctrlId controller id
     * @param uri rest forward url
     * @param request rest forward request
     * @return ForwardResponse rest forward response
     * @throws ServiceException   ServiceException
     */
    public static ForwardResponse get(String ctrlId, String uri, ForwardRequest request) throws ServiceException {
        // Argument checks happen in RestForwardService.invoke, which throws ServiceException for a
        // null request or an empty ctrlId or uri.
        return RestForwardService.invoke(RestForwardDefine.RestMethod.GET, ctrlId, uri, request);
    }

    /**
     * rest invoke using post method
     *
     * @param ctrlId controller id
     * @param uri rest forward url
     * @param request rest forward request
     * @return ForwardResponse rest forward response
     * @throws ServiceException   ServiceException
     */
    public static ForwardResponse post(String ctrlId, String uri, ForwardRequest request) throws ServiceException {
        return RestForwardService.invoke(RestForwardDefine.RestMethod.POST, ctrlId, uri, request);
    }

    /**
     * rest invoke using put method
     *
     * @param ctrlId controller id
     * @param uri rest forward url
     * @param request rest forward request
     * @return ForwardResponse rest forward response
     * @throws ServiceException   ServiceException
     */
    public static ForwardResponse put(String ctrlId, String uri, ForwardRequest request) throws ServiceException {
        return RestForwardService.invoke(RestForwardDefine.RestMethod.PUT, ctrlId, uri, request);
    }

    /**
     * rest invoke using delete method
     *
     * @param ctrlId controller id
     * @param uri rest forward url
     * @param request rest forward request
     * @return ForwardResponse rest forward response
     * @throws ServiceException   ServiceException
     */
    public static ForwardResponse delete(String ctrlId, String uri, ForwardRequest request) throws ServiceException {
        // The four wrappers differ only in the method constant. PATCH has no wrapper here and has
        // to go through RestForwardService.invoke directly.
        return RestForwardService.invoke(RestForwardDefine.RestMethod.DELETE, ctrlId, uri, request);
    }
}
