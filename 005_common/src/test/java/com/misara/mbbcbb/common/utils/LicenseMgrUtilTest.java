/*
 * Checks LicenseMgrUtil.setLicenseItemValue against the platform stub, judging each call only by
 * the log output it writes to System.err. The license string lists two entries separated by a
 * semicolon, each pairing an sbom and a bbom with a number. With an empty operation type, the full
 * synchronization is refused and both entries fail to be set. With add, that step is skipped, but
 * both runs still make three passes that each fail to read both items, and neither run ever logs a
 * license response.
 */
package com.misara.mbbcbb.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.server.PlatformServer;

class LicenseMgrUtilTest {
    private static final String LICENSE_INFO = "SBOM1:BBOM1,2;SBOM2:BBOM2,1";

    private static HttpServer server;

    @BeforeAll
    static void start() throws Exception {
        server = PlatformServer.start(0, Paths.get("../stubs/seed"));
        System.setProperty("platform.rest.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    /**
     * Runs the call and returns what it logged (slf4j-simple writes to System.err).
     */
    private static String logOf(Runnable call) {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream autoflushes and uses UTF-8, so every logged line is in the buffer when it is
        // decoded below.
        System.setErr(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            call.run();
        } finally {
            // System.err is restored in finally, so a call that throws does not leave later output
            // captured.
            System.setErr(err);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static int count(String text, String part) {
        // Quote makes part a literal rather than a regex, and limit -1 keeps trailing empty
        // pieces, so the piece count minus one equals the number of occurrences: "xaxa" split on
        // "a" gives x, x and "", so the count is 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void fullSynchronizationIsRefusedAndLogged() {
        // An empty operation type is what leads to the full synchronization attempt here.
        String log = logOf(() -> LicenseMgrUtil.setLicenseItemValue(100.0, "", LICENSE_INFO));
        assertTrue(log.contains("full synchronization"));
        assertTrue(log.contains("set sbomSBOM1, bbomBBOM1 license fail"));
        assertTrue(log.contains("set sbomSBOM2, bbomBBOM2 license fail"));
        assertTrue(log.contains("set BBOM1 license fail"));
        assertTrue(log.contains("set BBOM2 license fail"));
        // Three passes, each asking both sale items and writing none of them.
        assertEquals(6, count(log, "get license fail"));
        // The third pass is logged with its try count.
        assertTrue(log.contains("tryTime 3"));
        assertFalse(log.contains("license response:"));
    }

    @Test
    void addSkipsTheFullSynchronization() {
        // The same license string with add must log nothing about full synchronization or the
        // per-bbom set.
        String log = logOf(() -> LicenseMgrUtil.setLicenseItemValue(10.0, "add", LICENSE_INFO));
        assertFalse(log.contains("full synchronization"));
        assertFalse(log.contains("set BBOM1 license fail"));
        assertEquals(6, count(log, "get license fail"));
        assertFalse(log.contains("license response:"));
    }
}
