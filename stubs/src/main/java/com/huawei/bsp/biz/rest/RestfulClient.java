package com.huawei.bsp.biz.rest;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

import standin.Settings;

/**
 * Stand-in for the platform's REST client: sends real HTTP to the setting platform.rest.url followed by the
 * relative path (an absolute http URL is used as it is), with the query parameters, headers, body and timeout
 * of the call, and returns status, body and response headers. A failed connection is a ServiceException.
 */
public class RestfulClient {
    private final HttpClient httpClient = HttpClient.newHttpClient();

    public RestfulResponse send(String method, String url, RestfulParametes params, RestfulOptions options)
            throws ServiceException {
        StringBuilder target = new StringBuilder(url.startsWith("http://") || url.startsWith("https://")
                ? url : Settings.get("platform.rest.url", "http://127.0.0.1:18080") + url);
        StringJoiner query = new StringJoiner("&");
        params.getParamMap().forEach((key, value) -> query.add(encode(key) + "=" + encode(value)));
        if (query.length() > 0) {
            target.append(url.contains("?") ? '&' : '?').append(query);
        }
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(target.toString()))
                .method(method, params.getRawData() == null ? HttpRequest.BodyPublishers.noBody()
                        : HttpRequest.BodyPublishers.ofString(params.getRawData(), StandardCharsets.UTF_8));
        params.getHeaderMap().forEach(builder::header);
        if (options != null && options.getRestTimeout() > 0) {
            builder.timeout(Duration.ofMillis(options.getRestTimeout()));
        }
        try {
            HttpResponse<String> response = httpClient.send(builder.build(),
                    HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
            RestfulResponse restfulResponse = new RestfulResponse();
            restfulResponse.setStatus(response.statusCode());
            restfulResponse.setResponseContent(response.body());
            Map<String, String> headers = new HashMap<>();
            response.headers().map().forEach((key, values) -> headers.put(key, String.join(",", values)));
            restfulResponse.setRespHeaderMap(headers);
            return restfulResponse;
        } catch (IOException e) {
            throw new ServiceException("rest request to " + target + " failed: " + e.getMessage(), e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ServiceException("rest request to " + target + " interrupted", e);
        }
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }
}
