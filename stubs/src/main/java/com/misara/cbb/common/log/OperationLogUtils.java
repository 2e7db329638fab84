package com.misara.cbb.common.log;

import com.misara.cbb.common.util.SysEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Instant;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the platform's operation log: appends one tab-separated line (time, user and address of the
 * request, level, target, source, operation, detail, result) to operation.log under the setting var.path.
 */
public final class OperationLogUtils {
    private OperationLogUtils() {
    }

    public static synchronized void writeLogString(HttpServletRequest request, LogLevel level, String target,
            String source, String operation, String detail, LogResult result) {
        String line = String.join("\t", Instant.now().toString(), request.getRemoteUser(),
                request.getRemoteAddr(), level.name(), target, source, operation, detail, result.name())
                + System.lineSeparator();
        Path file = Paths.get(SysEnvironment.getVarPath(), "operation.log");
        try {
            Files.write(file, line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
                    StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
