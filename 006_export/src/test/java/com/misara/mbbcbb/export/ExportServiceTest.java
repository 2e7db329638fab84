/*
 * Runs whole exports against the stub OLAP service: a template names a model, a file type, the
 * headers and a time window. Because AbstractCommonExportService.export may return before the task
 * ends, exportAndWait polls the status history written by the update service until SUCCESS or
 * FAILURE appears. The factory wires a pre-handler that passes the template through, a generator
 * that picks the CSV or XLSX builder, a zip compressor, and a publisher that either collects files
 * or throws for HDFS. Builders pull pages through QUERY, map cells through TRANSFER to the
 * handlers named in each header, and write files under EXPORT's temp path.
 */
package com.misara.mbbcbb.export;

import static com.misara.mbbcbb.export.setting.ExportStatus.DOING;
import static com.misara.mbbcbb.export.setting.ExportStatus.FAILURE;
import static com.misara.mbbcbb.export.setting.ExportStatus.SUCCESS;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.utraffic.mbbcbb.qryolap.model.ReportData;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.mbbcbb.export.dataquery.impl.AbstractAsyncQueryDataService;
import com.misara.mbbcbb.export.dataquery.inf.AsyncQueryDataIterator;
import com.misara.mbbcbb.export.dataquery.inf.AsyncQueryDataService;
import com.misara.mbbcbb.export.down.ReportDownload;
import com.misara.mbbcbb.export.model.AsyncQueryDataPageResult;
import com.misara.mbbcbb.export.model.ExportHeader;
import com.misara.mbbcbb.export.model.ExportReportTemplate;
import com.misara.mbbcbb.export.model.ExportTaskRecord;
import com.misara.mbbcbb.export.model.ExportTaskTemplate;
import com.misara.mbbcbb.export.model.PublishTaskTemplate;
import com.misara.mbbcbb.export.model.ReportContent;
import com.misara.mbbcbb.export.service.impl.AbstractCommonExportService;
import com.misara.mbbcbb.export.service.impl.AbstractCsvFileBuilder;
import com.misara.mbbcbb.export.service.impl.AbstractDefaultGenerateFileServiceImpl;
import com.misara.mbbcbb.export.service.impl.AbstractFieldHandleService;
import com.misara.mbbcbb.export.service.impl.AbstractXlsxFileBuilder;
import com.misara.mbbcbb.export.service.impl.DefaultCompressFileServiceImpl;
import com.misara.mbbcbb.export.service.impl.DefaultTransferDataServiceImpl;
import com.misara.mbbcbb.export.service.impl.DefaultWriteDataServiceImpl;
import com.misara.mbbcbb.export.service.impl.field.DefaultIPLeasedLineRateHandleService;
import com.misara.mbbcbb.export.service.impl.field.DefaultPrecessionHandleServiceImpl;
import com.misara.mbbcbb.export.service.inf.CompressFileService;
import com.misara.mbbcbb.export.service.inf.ExportFileBuilder;
import com.misara.mbbcbb.export.service.inf.ExportServiceFactory;
import com.misara.mbbcbb.export.service.inf.GenerateFileService;
import com.misara.mbbcbb.export.service.inf.PreHandleExportTaskService;
import com.misara.mbbcbb.export.service.inf.PublishFileService;
import com.misara.mbbcbb.export.service.inf.QueryExportTaskService;
import com.misara.mbbcbb.export.service.inf.TransferDataService;
import com.misara.mbbcbb.export.service.inf.UpdateExportTaskStatusService;
import com.misara.mbbcbb.export.service.inf.WriteDataService;
import com.misara.mbbcbb.export.service.inf.field.FieldHandleService;
import com.misara.mbbcbb.export.service.inf.field.IPLeasedLineRateHandleService;
import com.misara.mbbcbb.export.service.inf.field.PrecessionHandleService;
import com.misara.mbbcbb.export.setting.ExportStatus;
import com.misara.mbbcbb.export.setting.ExportType;
import com.misara.mbbcbb.export.utils.ExportTaskRecordFactory;
import com.misara.mbbcbb.qryolap.model.NewModelRequestEx;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.FileUtils;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import standin.server.PlatformServer;

/**
 * Exports through the library as a using service writes it: its factory, status store, builders and field
 * handlers, against the stand-in perf OLAP service.
 */
class ExportServiceTest {
    /**
     * Start of every query window; the first row of the stub's basic model carries this same
     * timestamp.
     */
    private static final long BEGIN = 1781654400000L;

    /**
     * Single quotes keep the JSON readable, and template swaps them for double quotes before
     * parsing. Each fieldHandleBean is a key into HANDLERS, while originalUnit and precesion drive
     * the unit suffix on the column title and the rounding, as the expected delay(ms) value of
     * 12.35 shows.
     */
    private static final String BASIC_HEADERS = "[{'id':'timestamp','internalName':'timestamp','fieldHandleBean':'plain'},"
        + "{'id':'linkName','internalName':'linkName','fieldHandleBean':'plain'},"
        + "{'id':'delay','internalName':'delay','originalUnit':'ms','precesion':2,'fieldHandleBean':'precision'},"
        + "{'id':'lossRate','internalName':'lossRate','originalUnit':'%','precesion':1,'fieldHandleBean':'precision'},"
        + "{'id':'interruptTime','internalName':'interruptTime','originalUnit':'s','precesion':1,'fieldHandleBean':'ipRate'}]";

    /**
     * Two columns only, used by the large, the empty and the direct-build XLSX cases.
     */
    private static final String BIG_HEADERS = "[{'id':'linkName','internalName':'linkName','fieldHandleBean':'plain'},"
        + "{'id':'delay','internalName':'delay','originalUnit':'ms','precesion':2,'fieldHandleBean':'precision'}]";

    /**
     * The latest record for each id; QUERY_TASKS reads it for the download test. All tests share
     * this map, and they stay apart only because each record gets a new id.
     */
    private static final Map<String, ExportTaskRecord> RECORDS = new ConcurrentHashMap<>();

    /**
     * Every status each record passed through, in order, so tests can assert whole sequences such
     * as DOING then SUCCESS.
     */
    private static final Map<String, List<ExportStatus>> STATUSES = new ConcurrentHashMap<>();

    /**
     * Files received by the non-HDFS publisher. It is thread-safe because export work may run off
     * the test thread.
     */
    private static final List<File> PUBLISHED = new CopyOnWriteArrayList<>();

    /**
     * Keyed by the fieldHandleBean names in the headers. The base handler leaves values unchanged,
     * as the plain linkName and timestamp columns show. Each subclass turns on precision rounding
     * or the ipRate formatting by returning a real service from its hook.
     */
    private static final Map<String, FieldHandleService> HANDLERS = Map.of(
        "plain", new AbstractFieldHandleService(),
        "precision", new AbstractFieldHandleService() {
            @Override
            protected PrecessionHandleService getPrecessionHandleService() {
                return new DefaultPrecessionHandleServiceImpl();
            }
        },
        "ipRate", new AbstractFieldHandleService() {
            @Override
            protected IPLeasedLineRateHandleService getIPLeasedLineRateHandleService() {
                return new DefaultIPLeasedLineRateHandleService();
            }
        });

    /**
     * Only the mapping from template to request is supplied here, and submitting and polling are
     * inherited. The template's own query condition is reused and changed in place, with fields
     * set to the header ids in column order.
     */
    private static final AsyncQueryDataService QUERY = new AbstractAsyncQueryDataService() {
        @Override
        protected NewModelRequestEx transferExportTaskTemplate(ExportTaskTemplate template) {
            // The cast holds because template always stores a NewModelRequestEx as the query
            // condition.
            NewModelRequestEx request = (NewModelRequestEx) template.getQueryCondition();
            request.setFields(template.getExportReportTemplate().getReportContent().getExportHeaders().stream()
                .map(ExportHeader::getId).collect(Collectors.toList()));
            return request;
        }
    };

    /**
     * Resolves each header's fieldHandleBean through HANDLERS; an unknown name yields null.
     */
    private static final TransferDataService TRANSFER = new DefaultTransferDataServiceImpl() {
        @Override
        public FieldHandleService getFiledHandleService(String name) {
            return HANDLERS.get(name);
        }
    };

    private static final ExportServiceFactory FACTORY = new ExportServiceFactory() {
        @Override
        public PreHandleExportTaskService createPreHandleExportTaskService(ExportType.BusinessType type) {
            // The template is returned unchanged, so the export sees exactly what the test built.
            return template -> template;
        }

        @Override
        public GenerateFileService createGenerateFileService(ExportType.BusinessType type) {
            return new AbstractDefaultGenerateFileServiceImpl() {
                @Override
                protected ExportFileBuilder getExportFileBuilder(ExportType.OriginalFileType fileType) {
                    // XLSX gets the xlsx builder, and every other type gets the CSV builder.
                    return fileType == ExportType.OriginalFileType.XLSX ? new XlsxBuilder() : new CsvBuilder();
                }
            };
        }

        @Override
        public CompressFileService createCompressFileService(ExportType.CompressFileType type) {
            return new DefaultCompressFileServiceImpl();
        }

        @Override
        public PublishFileService createPublishFileService(ExportType.PublishType type) {
            // HDFS publishing throws an unchecked exception for the failure test; any other type
            // adds the file to PUBLISHED.
            return type == ExportType.PublishType.HDFS ? file -> {
                throw new IllegalStateException("hdfs down");
            } : PUBLISHED::add;
        }
    };

    private static final AbstractCommonExportService EXPORT = new AbstractCommonExportService() {
        @Override
        public ExportServiceFactory getExportServiceFactory() {
            return FACTORY;
        }

        @Override
        public UpdateExportTaskStatusService getUpdateExportTaskStatusService() {
            // Stores the record, then appends its current status. computeIfAbsent with a
            // CopyOnWriteArrayList lets the export side append while the test thread reads the
            // list.
            return record -> {
                RECORDS.put(record.getId(), record);
                STATUSES.computeIfAbsent(record.getId(), id -> new CopyOnWriteArrayList<>()).add(record.getStatus());
            };
        }
    };

    private static final QueryExportTaskService QUERY_TASKS = new QueryExportTaskService() {
        @Override
        public ExportStatus getExportStatusByKey(Object key) {
            // An unknown key gives a null status and file name; the download test shows that this
            // ends in a 599 reply.
            return RECORDS.containsKey(key) ? RECORDS.get(key).getStatus() : null;
        }

        @Override
        public String getExportFileName(Object key) {
            return RECORDS.containsKey(key) ? RECORDS.get(key).getFileName() : null;
        }
    };

    /**
     * Static, so startServer can publish it as var.path; JUnit fills static temp directories
     * before BeforeAll methods run.
     */
    @TempDir
    static Path varPath;

    private static HttpServer server;

    /**
     * The parent reads pages through queryExportData, which draws on these services; each build
     * gets a fresh writer, while the query and transfer services are shared.
     */
    static class CsvBuilder extends AbstractCsvFileBuilder {
        @Override
        protected AsyncQueryDataService getAsyncQueryDataservice() {
            return QUERY;
        }

        @Override
        protected TransferDataService getTransferDataService() {
            return TRANSFER;
        }

        @Override
        protected WriteDataService getWriteDataService() {
            return new DefaultWriteDataServiceImpl();
        }
    }

    static class XlsxBuilder extends AbstractXlsxFileBuilder {
        @Override
        protected AsyncQueryDataService getAsyncQueryDataservice() {
            return QUERY;
        }

        @Override
        protected TransferDataService getTransferDataService() {
            return TRANSFER;
        }

        @Override
        protected WriteDataService getWriteDataService() {
            return new DefaultWriteDataServiceImpl();
        }
    }

    @BeforeAll
    static void startServer() throws Exception {
        // Both properties are set before any test, so the library's REST calls reach the stub and
        // its temp files land in the JUnit directory.
        server = PlatformServer.start(0, Paths.get("../stubs/seed"));
        System.setProperty("platform.rest.url", "http://127.0.0.1:" + server.getAddress().getPort());
        System.setProperty("var.path", varPath.toString());
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    /**
     * Builds a fresh template. end is the exclusive end of the window, so passing BEGIN gives an
     * empty range, as the header-only workbook test relies on.
     */
    private static ExportTaskTemplate template(String model, ExportType.OriginalFileType type, String headers,
        long end) {
        ExportTaskTemplate template = new ExportTaskTemplate();
        // A new record from the factory starts in START with its own id.
        template.setExportTaskRecord(ExportTaskRecordFactory.getExportTaskRecordInstance());
        template.setExportBusinessType(ExportType.BusinessType.LL_BASIC_REPORT);
        template.setExportFileType(type);
        ExportReportTemplate report = new ExportReportTemplate();
        report.setReportName(model);
        // The headers are turned into valid JSON and wrapped as exportHeaders before being parsed
        // into ReportContent.
        report.setReportContent(JsonUtil.fromJson("{\"exportHeaders\":" + headers.replace('\'', '"') + "}",
            ReportContent.class));
        template.setExportReportTemplate(report);
        NewModelRequestEx request = new NewModelRequestEx();
        request.setModelName(model);
        request.setBeginTime(BEGIN);
        request.setEndTime(end);
        template.setQueryCondition(request);
        return template;
    }

    /**
     * Polls every 50 ms, up to 1200 times (about 60 s), and returns as soon as either end status
     * appears in the history.
     */
    private static ExportTaskRecord exportAndWait(ExportTaskTemplate template) throws Exception {
        ExportTaskRecord record = template.getExportTaskRecord();
        // Precondition: the record is fresh, so it still has the status the factory gave it.
        assertEquals(ExportStatus.START, record.getStatus());
        EXPORT.export(template);
        for (int i = 0; i < 1200; i++) {
            List<ExportStatus> statuses = STATUSES.getOrDefault(record.getId(), List.of());
            if (statuses.contains(SUCCESS) || statuses.contains(FAILURE)) {
                return record;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("export did not end");
    }

    @Test
    void exportsCsvFromOlapPages() throws Exception {
        ExportTaskRecord record = exportAndWait(template("ll_basic", ExportType.OriginalFileType.CSV,
            BASIC_HEADERS, BEGIN + 3600000L));
        // START never appears in the history, because the update service is first called with
        // DOING.
        assertEquals(List.of(DOING, SUCCESS), STATUSES.get(record.getId()));
        assertEquals(64, record.getId().length());
        // The name is the model name, an underscore and 17 digits, and the CSV sits in a directory
        // of the same name.
        assertTrue(record.getFileName().matches("ll_basic_\\d{17}"), record.getFileName());
        File csv = FileUtils.getFile(EXPORT.getTempFilePath(), record.getFileName(), record.getFileName() + ".csv");
        // The first line begins with a UTF-8 byte order mark. Units are appended to titles, delay
        // is rounded to two places, -- marks a missing value, lossRate gets %, and interruptTime
        // is shown in min, h or ms.
        assertEquals(List.of("\uFEFFtimestamp,linkName,delay(ms),lossRate(%),interruptTime(s)",
            "1781654400000,LL-A,12.35,0.5%,1.5min", "1781654700000,LL-B,17.0,--,2.0h",
            "1781655000000,链路C,--,12.3%,0.5ms"), Files.readAllLines(csv.toPath()));
    }

    @Test
    void startsSecondWorkbookAfterFiftyThousandRows() throws Exception {
        // ll_big with end 0 yields the stub's 60006-row model.
        ExportTaskRecord record = exportAndWait(template("ll_big", ExportType.OriginalFileType.XLSX, BIG_HEADERS, 0));
        assertEquals(SUCCESS, record.getStatus());
        File dir = FileUtils.getFile(EXPORT.getTempFilePath(), record.getFileName());
        // 60006 rows in pages of 10000: the sixth page starts workbook _2, which holds the last 10006 rows.
        assertTrue(new File(dir, record.getFileName() + "_1.xlsx").isFile());
        try (XSSFWorkbook second = new XSSFWorkbook(new File(dir, record.getFileName() + "_2.xlsx"))) {
            XSSFSheet sheet = second.getSheetAt(0);
            // getLastRowNum is zero-based, so 10006 means one header row plus 10006 data rows.
            assertEquals(10006, sheet.getLastRowNum());
            assertEquals("delay(ms)", sheet.getRow(0).getCell(1).getStringCellValue());
            assertEquals("LL-C", sheet.getRow(1).getCell(0).getStringCellValue());
            // The xlsx writer stores delay as a number, whereas the CSV shows formatted text.
            assertEquals(3.75, sheet.getRow(1).getCell(1).getNumericCellValue());
        }
        // Only _1 and _2 exist, so no empty third workbook is left behind.
        assertEquals(2, dir.list().length);
    }

    @Test
    void emptyResultStillWritesHeaderOnlyWorkbook() throws Exception {
        ExportTaskRecord record = exportAndWait(template("ll_basic", ExportType.OriginalFileType.XLSX,
            BIG_HEADERS, BEGIN));
        File dir = FileUtils.getFile(EXPORT.getTempFilePath(), record.getFileName());
        // With no rows the workbook is numbered _0, and it holds only the header, so its last row
        // index is 0.
        try (XSSFWorkbook book = new XSSFWorkbook(new File(dir, record.getFileName() + "_0.xlsx"))) {
            assertEquals(0, book.getSheetAt(0).getLastRowNum());
        }
    }

    @Test
    void zipsTheExportAndPublishesTheZip() throws Exception {
        ExportTaskRecord record = exportAndWait(zipped());
        assertEquals(SUCCESS, record.getStatus());
        // With compression, the record's file name is the zip's name, and dropping .zip gives the
        // name of the export directory.
        String dirName = record.getFileName().replace(".zip", "");
        File zip = FileUtils.getFile(EXPORT.getTempFilePath(), record.getFileName());
        assertTrue(PUBLISHED.contains(zip));
        // The uncompressed directory is removed once the zip has been made.
        assertFalse(FileUtils.getFile(EXPORT.getTempFilePath(), dirName).exists());
        try (ZipFile zipFile = new ZipFile(zip)) {
            // The single entry keeps the export directory as its path prefix.
            ZipEntry entry = zipFile.getEntry(dirName + "/" + dirName + ".csv");
            assertEquals(1, zipFile.size());
            String csv = new String(zipFile.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(csv.contains("1781654400000,LL-A,12.35,0.5%,1.5min"), csv);
        }
    }

    @Test
    void uncheckedPublishFailureEndsInFailure() throws Exception {
        ExportTaskTemplate template = zipped();
        // Switching to HDFS makes the publisher throw an unchecked exception, and the task must
        // still end in FAILURE.
        template.getPublishTaskTemplate().setPublishType(ExportType.PublishType.HDFS);
        assertEquals(List.of(DOING, FAILURE), STATUSES.get(exportAndWait(template).getId()));
    }

    @Test
    void splitsWorkbooksByRowsWrittenNotReportedTotal(@TempDir File dir) throws Exception {
        // Two one-row pages that leave the reported total unset belong in one workbook.
        new XlsxBuilder() {
            @Override
            public AsyncQueryDataIterator<AsyncQueryDataPageResult> queryExportData(ExportTaskTemplate template) {
                return new AsyncQueryDataIterator<>() {
                    // Pages left to serve; next decrements it before building each page.
                    private int left = 2;

                    @Override
                    public boolean hasNext() {
                        return left > 0;
                    }

                    @Override
                    public AsyncQueryDataPageResult next() {
                        left--;
                        ReportData data = new ReportData();
                        data.setHeader(List.of("linkName", "delay"));
                        data.setDatas(List.of(List.of("LL-A".getBytes(), "1".getBytes())));
                        AsyncQueryDataPageResult page = new AsyncQueryDataPageResult();
                        page.setAsyncQueryDataResultRsp(data);
                        return page;
                    }
                };
            }
        }.buildFiles(template("ll_big", ExportType.OriginalFileType.XLSX, BIG_HEADERS, 0), dir);
        // Exactly one workbook, named after the directory with the suffix _1.
        assertArrayEquals(new String[] {dir.getName() + "_1.xlsx"}, dir.list());
    }

    @Test
    void failedOrInterruptedOlapTaskEndsPolling() throws Exception {
        // A one-element array lets the handler lambda see the status that the test changes later.
        String[] status = {"failed"};
        HttpServer olap = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        olap.createContext("/", exchange -> {
            // Paths ending in /file answer with the task id t; every other path answers with a
            // status list that reports status[0] for t.
            byte[] body = (exchange.getRequestURI().getPath().endsWith("/file") ? "{'data':{'exportId':'t'}}"
                : "{'data':[{'exportId':'t','status':'" + status[0] + "'}]}").replace('\'', '"').getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        olap.start();
        String platform = System.getProperty("platform.rest.url");
        // Points the library at this server; the old URL is restored in finally so later tests
        // reach the stub again.
        System.setProperty("platform.rest.url", "http://127.0.0.1:" + olap.getAddress().getPort());
        try {
            ExportTaskTemplate template = template("ll_basic", ExportType.OriginalFileType.CSV, BASIC_HEADERS, 0);
            // A failed status makes asyncQueryData throw without further polling.
            assertThrows(ServiceException.class, () -> QUERY.asyncQueryData(template));
            status[0] = "running";
            // With status running the call keeps polling, so it runs on its own thread.
            Thread poller = new Thread(() -> assertThrows(ServiceException.class, () -> QUERY.asyncQueryData(template)));
            poller.start();
            // Waits until the poller is sleeping between polls, or has died, so that the interrupt
            // lands during a wait.
            while (poller.isAlive() && poller.getState() != Thread.State.TIMED_WAITING) {
                Thread.sleep(10);
            }
            poller.interrupt();
            // The test itself checks only that the poller ends within two seconds of the
            // interrupt.
            poller.join(2000);
            assertFalse(poller.isAlive());
        } finally {
            System.setProperty("platform.rest.url", platform);
            olap.stop(0);
        }
    }

    /**
     * A CSV export of the first hour of the basic model, zipped and published by SFTP, so the zip
     * reaches PUBLISHED.
     */
    private static ExportTaskTemplate zipped() {
        ExportTaskTemplate template = template("ll_basic", ExportType.OriginalFileType.CSV, BASIC_HEADERS,
            BEGIN + 3600000L);
        template.setCompressFileType(ExportType.CompressFileType.ZIP);
        PublishTaskTemplate publish = new PublishTaskTemplate();
        publish.setPublishType(ExportType.PublishType.SFTP);
        template.setPublishTaskTemplate(publish);
        return template;
    }

    @Test
    void refusedOlapSubmitEndsInFailure() throws Exception {
        // The stub refuses to submit a query for this model.
        ExportTaskRecord record = exportAndWait(template("no_such_model", ExportType.OriginalFileType.CSV,
            BASIC_HEADERS, 0));
        assertEquals(List.of(DOING, FAILURE), STATUSES.get(record.getId()));
        // A failed export sets no file name but still records an end time no earlier than its
        // start.
        assertNull(record.getFileName());
        assertTrue(record.getEndTime() >= record.getStartTime());
    }

    @Test
    void downloadsExportedFileByRecordId() throws Exception {
        ExportTaskRecord record = exportAndWait(zipped());
        List<String> logs = new CopyOnWriteArrayList<>();
        // Servlet subclass that reads files from the export temp path, finds records through
        // QUERY_TASKS, and records each operation log as name:result.
        ReportDownload servlet = new ReportDownload() {
            @Override
            protected String getSavePath() {
                return EXPORT.getTempFilePath();
            }

            @Override
            protected QueryExportTaskService getQueryExportTaskService() {
                return QUERY_TASKS;
            }

            @Override
            protected void addOperationLog(HttpServletRequest req, String name, boolean opResult) {
                logs.add(name + ":" + opResult);
            }
        };
        Map<String, Object> found = download(servlet, record.getId());
        assertEquals(200, found.get("status"));
        // The attachment name is the record's file name, which here is the zip's name.
        assertEquals("attachment; filename=\"" + record.getFileName() + "\"", found.get("Content-Disposition"));
        assertArrayEquals(Files.readAllBytes(FileUtils.getFile(EXPORT.getTempFilePath(), record.getFileName())
            .toPath()), (byte[]) found.get("body"));
        Map<String, Object> unknown = download(servlet, "no-such-record");
        // An unknown id gives status 599 with a JSON error body, and the log entry has a null name
        // and false.
        assertEquals(599, unknown.get("status"));
        assertEquals("{\"exceptionId\": \"7000009\"}", new String((byte[]) unknown.get("body"), StandardCharsets.UTF_8));
        assertEquals(List.of(record.getFileName() + ":true", "null:false"), logs);
    }

    /**
     * Drives the servlet with proxied request and response objects and returns the status, the
     * headers set and the bytes written.
     */
    private static Map<String, Object> download(ReportDownload servlet, String recordId) throws Exception {
        Map<String, Object> answer = new HashMap<>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ServletOutputStream out = new ServletOutputStream() {
            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void setWriteListener(WriteListener listener) {
            }

            @Override
            public void write(int b) {
                body.write(b);
            }
        };
        // The request answers GET for getMethod, a browser user agent for any header, and the
        // record id for the taskRecordid parameter; everything else returns null.
        HttpServletRequest req = proxy(HttpServletRequest.class, (method, args) ->
            "getMethod".equals(method) ? "GET" : "getHeader".equals(method) ? "Mozilla/5.0"
                : "getParameter".equals(method) && "taskRecordid".equals(args[0]) ? recordId : null);
        // Records the setStatus and setHeader calls. Only getOutputStream returns an object; every
        // other method returns null.
        HttpServletResponse rsp = proxy(HttpServletResponse.class, (method, args) -> {
            if ("setStatus".equals(method)) {
                answer.put("status", args[0]);
            } else if ("setHeader".equals(method)) {
                answer.put((String) args[0], args[1]);
            }
            return "getOutputStream".equals(method) ? out : null;
        });
        servlet.service(req, rsp);
        answer.put("body", body.toByteArray());
        return answer;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, BiFunction<String, Object[], Object> answer) {
        // Every call is routed to answer with the method name and arguments.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
            (self, method, args) -> answer.apply(method.getName(), args));
    }
}
