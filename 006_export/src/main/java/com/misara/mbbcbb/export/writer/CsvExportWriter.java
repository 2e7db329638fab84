/*
 * Writes export rows to a CSV file as they arrive. The constructor opens the file, writes the
 * three BOM bytes, and wraps the same stream in a UTF-8 CSVPrinter using the default CSV format.
 * Each writerRow call passes String cells through the inherited translate and prints them as one
 * record. The expected order is construction, any number of writerRow calls, then a single close
 * that flushes the printer and closes both the printer and the stream.
 */
package com.misara.mbbcbb.export.writer;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.common.utils.IOCloseUtil;
import com.misara.mbbcbb.export.setting.ExportType;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.io.FileUtils;

/**
 * csv文件输出
 */
public class CsvExportWriter extends ExportWriter {
    private static final Logger LOGGER = OssLogFactory.getLogger(CsvExportWriter.class);

    /**
     * These three bytes are written once, at the very start of the file, ahead of any UTF-8 text.
     */
    private static final byte BOM_FIRST = (byte) 0xEF;

    private static final byte BOM_SECOND = (byte) 0xBB;

    private static final byte BOM_THIRD = (byte) 0xBF;

    private final CSVPrinter writer;

    private final OutputStream outputStream;

    /**
     * init
     *
     * @param exportFile 导出文件
     * @throws ServiceException 服务异常
     */
    public CsvExportWriter(File exportFile) throws ServiceException {
        super(exportFile);
        // The stream is kept in a local variable so the catch block can still close it if the BOM
        // write or the printer setup fails.
        OutputStream stream = null;
        try {
            stream = FileUtils.openOutputStream(exportFile);
            outputStream = stream;
            // This write happens before the printer wraps the stream, so these bytes become the
            // first three bytes of the file.
            outputStream.write(new byte[] {BOM_FIRST, BOM_SECOND, BOM_THIRD});
            writer = new CSVPrinter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8), CSVFormat.DEFAULT);
        } catch (IOException e) {
            IOCloseUtil.closeQuietly(stream);
            throw new ServiceException("init failed.");
        }
    }

    @Override
    public void writerRow(Object[] datas) throws ServiceException {
        try {
            // String cells are copied into a new array, so the caller's array is left unchanged.
            // For example, "=1+1" becomes a tab followed by "=1+1", while "--", "[x" and
            // non-String values are passed through as they are.
            Object[] values = new Object[datas.length];
            for (int i = 0; i < datas.length; i++) {
                Object value = datas[i];
                values[i] = value instanceof String ? translate((String) value) : value;
            }
            writer.printRecord(values);
        } catch (IOException e) {
            throw new ServiceException("writerRow failed.");
        }
    }

    @Override
    public void close() throws ServiceException {
        try {
            // Flushing pushes any buffered record text into the file. The finally block closes
            // both the printer and the stream even if the flush fails.
            writer.flush();
        } catch (IOException e) {
            LOGGER.error("csvwriter flush failed.");
            throw new ServiceException("csvwriter flush failed");
        } finally {
            IOCloseUtil.closeQuietly(writer);
            IOCloseUtil.closeQuietly(outputStream);
        }
    }

    @Override
    public ExportType.OriginalFileType getFileType() {
        return ExportType.OriginalFileType.CSV;
    }

    public CSVPrinter getWriter() {
        return writer;
    }
}
