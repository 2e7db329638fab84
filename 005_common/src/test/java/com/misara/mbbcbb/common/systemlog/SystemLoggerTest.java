/*
 * Checks that each SystemLogger level appends one tab-separated line to operation.log under the
 * var.path directory, holding the user, the address, the level, the resolved texts, the formatted
 * detail and the result. The request is a dynamic proxy that answers getRemoteUser with admin and
 * every other method with a fixed address. LogParam supplies resource keys, which the logger turns
 * into text, and the trailing arguments fill the detail text's placeholders.
 */
package com.misara.mbbcbb.common.systemlog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.bsp.roa.common.HttpContext;
import com.misara.cbb.common.log.LogResult;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SystemLoggerTest {
    private static HttpContext context() {
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
                SystemLoggerTest.class.getClassLoader(), new Class<?>[] {HttpServletRequest.class},
                (proxy, method, args) -> "getRemoteUser".equals(method.getName()) ? "admin" : "10.0.0.1");
        return new HttpContext(request);
    }

    private static LogParam param(String detail) {
        LogParam param = new LogParam();
        param.setObj("log.obj");
        param.setFrom("log.from");
        param.setAction("log.action");
        param.setDetail(detail);
        return param;
    }

    @Test
    void eachLevelWritesOneLineWithTheTextsAndDetail(@TempDir Path varPath) throws Exception {
        // The log file is written under var.path, so the property is pointed at the JUnit temp
        // directory before any logging happens.
        System.setProperty("var.path", varPath.toString());
        // With the argument n1, the indexed detail key resolves to "Deleted the item n1.", as the
        // first expected line shows.
        SystemLogger.MINOR.log(context(), param("log.detail.indexed"), LogResult.SUCCESSFUL, "n1");
        SystemLogger.WARN.log(context(), param("log.detail.plain"), LogResult.FAILURE, "a", "b");
        SystemLogger.RISK.log(context(), param("log.detail.indexed"), LogResult.SUCCESSFUL);

        List<String> lines = Files.readAllLines(varPath.resolve("operation.log"), StandardCharsets.UTF_8);
        assertEquals(3, lines.size());
        // After the time stamp, the fields are ordered user, address, level, object, source,
        // action, detail and result.
        assertEquals(List.of("admin", "10.0.0.1", "MINOR", "Alarm", "Web client", "Delete",
                "Deleted the item n1.", "SUCCESSFUL"), fields(lines.get(0)));
        assertEquals(List.of("WARNING", "Deleted item: a", "FAILURE"), List.of(fields(lines.get(1)).get(2),
                fields(lines.get(1)).get(6), fields(lines.get(1)).get(7)));
        // Without detail params the text keeps its placeholder.
        assertEquals(List.of("RISK", "Deleted the item {0}."), List.of(fields(lines.get(2)).get(2),
                fields(lines.get(2)).get(6)));
    }

    /**
     * The fields of a log line after its time stamp.
     */
    private static List<String> fields(String line) {
        // The line is split on tabs and index 0, the time stamp, is dropped; in the result, index
        // 2 is the level, 6 is the detail and 7 is the result.
        List<String> all = List.of(line.split("\t"));
        return all.subList(1, all.size());
    }
}
