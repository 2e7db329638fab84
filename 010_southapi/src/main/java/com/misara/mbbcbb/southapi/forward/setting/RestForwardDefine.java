/*
 * Constants shared by the forwarding code: enums for HTTP method, protocol, invoke mode and
 * content format, plus header names and media types. InvokeMode and ContentFormat hold the
 * lower-case strings that RestForwardService writes into each MessageRequest, while RestMethod is
 * sent by its enum name.
 */
package com.misara.mbbcbb.southapi.forward.setting;

/**
 * Rest forward definitions
 */
public class RestForwardDefine {
    /**
     * Http method
     */
    public enum RestMethod {
        GET,
        POST,
        PATCH,
        PUT,
        DELETE
    }

    /**
     * Http Protocal
     */
    public enum RestProtocal {
        HTTP,
        HTTPS
    }

    /**
     * Invoke mode
     */
    public enum InvokeMode {
        // synchronous invoke
        SYNC_MODE("sync"),

        // asynchronous invoke
        ASYNC_MODE("async");

        private final String value;

        InvokeMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Content Format
     */
    public enum ContentFormat {
        XML("xml"),
        JSON("json");

        private final String value;

        ContentFormat(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Header names and media types used for the outer JSON request to the connector and for the
     * headers forwarded to the target.
     */
    public interface HeaderField {
        String CONTENT_TYPE_KEY = "Content-Type";
        String JSON_CONTENT_TYPE = "application/json";
        String XML_CONTENT_TYPE = "application/xml";
        String ACCEPT = "Accept";
    }
}
