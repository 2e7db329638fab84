/*
 * Checks the export helpers a using service calls, against temporary folders and a local HTTP
 * stub. The age manager deletes old temp entries and hands a record cutoff to the clean service. A
 * failed compression leaves its source file. User time settings are read from the stub and used to
 * format timestamps. The field handlers round values and scale units. The handler tests run
 * through the handle helper, which builds a header and a column, lets the handler rewrite the
 * column in place and returns the column's new value.
 */
package com.misara.mbbcbb.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.utraffic.mbbcbb.export.model.UserInfo;
import com.misara.mbbcbb.export.model.ExportDataColumn;
import com.misara.mbbcbb.export.model.ExportHeader;
import com.misara.mbbcbb.export.model.UserSystemSettings;
import com.misara.mbbcbb.export.service.impl.AbstractAgeManageService;
import com.misara.mbbcbb.export.service.impl.DefaultCompressFileServiceImpl;
import com.misara.mbbcbb.export.service.impl.field.DefaultIPLeasedLineRateHandleService;
import com.misara.mbbcbb.export.service.impl.field.DefaultPrecessionHandleServiceImpl;
import com.misara.mbbcbb.export.service.inf.CleanExportTaskService;
import com.misara.mbbcbb.export.service.inf.field.FieldHandleService;
import com.misara.mbbcbb.export.utils.CustomSettingUtil;
import com.misara.mbbcbb.export.utils.TimeTransformUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneId;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.PlatformServer;

/**
 * The export helpers a using service calls: age management, the user's time settings and the field handlers.
 */
class ExportSupportTest {
    /**
     * Milliseconds in one hour, used both to backdate a folder and to work out the 720-hour record
     * cutoff.
     */
    private static final long HOUR = 3600000L;

    @Test
    void agesOutOldTempEntriesAndAsksForOldRecords(@TempDir Path dir) throws Exception {
        File old = Files.createDirectories(dir.resolve("old_export")).toFile();
        Files.writeString(old.toPath().resolve("old.csv"), "a");
        // Backdating by two hours makes the folder old enough to remove, while fresh.csv keeps the
        // current time; the assertTrue makes sure the file system accepted the time, or the
        // existence checks below would prove nothing.
        assertTrue(old.setLastModified(System.currentTimeMillis() - 2 * HOUR));
        File fresh = Files.writeString(dir.resolve("fresh.csv"), "b").toFile();
        // The clean service is given as a method reference, so each cutoff the manager passes is
        // recorded here.
        List<Long> asked = new CopyOnWriteArrayList<>();
        AbstractAgeManageService age = ageManager(dir.toFile(), asked::add);
        // Taken before the calls so the recorded cutoff can be bounded on both sides.
        long before = System.currentTimeMillis();
        age.manageTempFile();
        age.manageTaskRecord();
        assertFalse(old.exists());
        assertTrue(fresh.exists());
        assertEquals(1, asked.size());
        // The cutoff must be the current time minus 720 hours when taken, e.g. before =
        // 1,000,000,000,000 gives a lower bound of 1,000,000,000,000 − 2,592,000,000 =
        // 997,408,000,000.
        assertTrue(asked.get(0) >= before - 720 * HOUR && asked.get(0) <= System.currentTimeMillis() - 720 * HOUR);
        // A missing temp folder and a null clean service are both reported as ServiceException.
        assertThrows(ServiceException.class, () -> ageManager(dir.resolve("missing").toFile(), null).manageTempFile());
        assertThrows(ServiceException.class, () -> ageManager(dir.toFile(), null).manageTaskRecord());
    }

    @Test
    void failedZipKeepsTheSource(@TempDir Path dir) throws Exception {
        File source = Files.writeString(dir.resolve("a.csv"), "a").toFile();
        // The archive's folder would be the file itself, so the archive cannot be made.
        assertThrows(ServiceException.class,
            () -> new DefaultCompressFileServiceImpl().compress(source, new File(source, "a.zip")));
        // The source must still exist after the failed compression.
        assertTrue(source.exists());
    }

    /**
     * An anonymous subclass that supplies only the two hooks, so each case picks its own folder
     * and clean service.
     */
    private static AbstractAgeManageService ageManager(File tempDir, CleanExportTaskService clean) {
        return new AbstractAgeManageService() {
            @Override
            protected File getTempFile() {
                return tempDir;
            }

            @Override
            protected CleanExportTaskService getCleanExportTaskService() {
                return clean;
            }
        };
    }

    @Test
    void formatsTimestampWithTheUsersSettings() throws Exception {
        // Port 0 lets the stub take any free port; the property must point the REST client at it
        // before any settings lookup, and the finally block stops the server even when an
        // assertion fails.
        HttpServer server = PlatformServer.start(0, Paths.get("../stubs/seed"));
        System.setProperty("platform.rest.url", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            UserSystemSettings alice = CustomSettingUtil.transformDateByCustomSetting(user("1", "alice"));
            assertEquals("2026-06-17 08:00:00 +08:00", TimeTransformUtil.transformTimestampFormat(1781654400000L, alice));
            // A negative timestamp is written as the placeholder "--".
            assertEquals("--", TimeTransformUtil.transformTimestampFormat(-1L, alice));
            UserSystemSettings bob = CustomSettingUtil.transformDateByCustomSetting(user("2", "bob"));
            // Bob's timezone resolves to the JVM default, so this holds on any host; his format is
            // 12-hour with an AM/PM marker.
            assertEquals(ZoneId.systemDefault().getId(), bob.getClientTimezoneId());
            assertEquals("MM/dd/yyyy hh:mm:ss a", TimeTransformUtil.appendDateFormat(bob));
            assertEquals("zh_CN", bob.getTimeFormatLogo());
            assertEquals(1, bob.getNeedDST());
            assertEquals(-300, bob.getTimezoneOffset());
            // The same name under a different id than seeded is rejected with ServiceException.
            assertThrows(ServiceException.class, () -> CustomSettingUtil.transformDateByCustomSetting(user("1", "bob")));
        } finally {
            server.stop(0);
        }
    }

    private static UserInfo user(String id, String name) {
        UserInfo user = new UserInfo();
        user.setId(id);
        user.setName(name);
        return user;
    }

    @Test
    void precisionHandlerRoundsAndAddsPercent() throws Exception {
        // The method reference adapts the handler to FieldHandleService for the helper.
        FieldHandleService precision = new DefaultPrecessionHandleServiceImpl()::handle;
        // 12.345 at precision 2 becomes the string "12.35%" for unit %, but a Double (2.35, 4.0,
        // -2.0) for ms; precision -1 and a value that is not a number, such as "1-2", stay
        // unchanged.
        assertEquals("12.35%", handle(precision, "12.345", 2, "%"));
        assertEquals(2.35, handle(precision, "2.345", 2, "ms"));
        assertEquals("12.345", handle(precision, "12.345", -1, "%"));
        assertEquals(4.0, handle(precision, "4", 1, "ms"));
        assertEquals(-2.0, handle(precision, "-2", 1, "ms"));
        assertEquals("1-2", handle(precision, "1-2", 1, "ms"));
    }

    @Test
    void ipRateHandlerScalesSecondsToLargestFittingUnit() throws Exception {
        FieldHandleService rate = new DefaultIPLeasedLineRateHandleService()::handle;
        // Seconds move to the largest unit that fits: 90 s is 1.5min, "1E+3" is read as 1000 s and
        // gives 16.7min, a billion seconds reaches the M suffix, 0 stays in seconds, a negative
        // value gives "--", and precision -1 leaves the raw string.
        assertEquals("1.5min", handle(rate, "90", 1, "s"));
        assertEquals("1.0min", handle(rate, "60", 1, "s"));
        assertEquals("16.7min", handle(rate, "1E+3", 1, "s"));
        assertEquals("413.4M", handle(rate, "1000000000", 1, "s"));
        assertEquals("0.0s", handle(rate, "0.0", 1, "s"));
        assertEquals("--", handle(rate, "-30", 1, "s"));
        assertEquals("90", handle(rate, "90", -1, "s"));
    }

    /**
     * Both the precision and the original unit go on the header; the value goes on the column, and
     * the column's value is what the handler leaves there.
     */
    private static Object handle(FieldHandleService handler, String value, int precision, String unit)
        throws ServiceException {
        ExportHeader header = new ExportHeader();
        header.setPrecesion(precision);
        header.setOriginalUnit(unit);
        ExportDataColumn column = new ExportDataColumn();
        column.setValue(value);
        handler.handle(header, column);
        return column.getValue();
    }
}
