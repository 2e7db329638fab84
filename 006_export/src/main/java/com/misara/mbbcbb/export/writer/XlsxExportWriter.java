/*
 * Builds a single-sheet xlsx export with an Apache POI streaming workbook. Each writerRow call
 * appends one row at the next index. Numeric values become double cells, Strings become translated
 * rich-text cells, and any other value leaves its cell blank. Nothing reaches the export file
 * until close, which writes the whole workbook and then closes and disposes it, so all rows must
 * be written before close is called.
 */
package com.misara.mbbcbb.export.writer;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.common.utils.IOCloseUtil;
import com.misara.mbbcbb.export.setting.ExportType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * xlsx文件输出
 */
public class XlsxExportWriter extends ExportWriter {
    private static final Logger LOGGER = OssLogFactory.getLogger(XlsxExportWriter.class);

    /**
     * The streaming workbook keeps at most this many recent rows in memory. Older rows are flushed
     * to temporary storage and can no longer be accessed through the sheet.
     */
    private static final int DEFAULT_ROW_ACCESS_SIZE = 100;

    private final SXSSFWorkbook sxssfWb;

    private final Sheet sheet;

    /**
     * Holds the next row index. It starts at 0, so the first writerRow call fills row 0.
     */
    private int rowId;

    public XlsxExportWriter(File exportFile) throws ServiceException {
        super(exportFile);
        sxssfWb = new SXSSFWorkbook(new XSSFWorkbook(), DEFAULT_ROW_ACCESS_SIZE);
        sheet = sxssfWb.createSheet();
    }

    @Override
    public void writerRow(Object[] datas) {
        Row row = sheet.createRow(rowId++);
        for (int i = 0; i < datas.length; i++) {
            Cell cell = row.createCell(i);
            Object value = datas[i];
            // An Integer 7 becomes the text "7" and is then parsed to 7.0. The String "123" is
            // stored as 123.0, but "-5" and "1.5" fail StringUtils.isNumeric because it accepts
            // only digits, so they are stored as text instead.
            if (isNumeric(value)) {
                cell.setCellValue(Double.parseDouble(String.valueOf(value)));
            } else if (value instanceof  String) {
                cell.setCellValue(new XSSFRichTextString(translate((String) value)));
            } else {
                // Values such as null or a Date fall through to here. The cell created above stays
                // blank.
                LOGGER.info("ignore data.");
            }
        }
    }

    private boolean isNumeric(Object value) {
        if (value instanceof String) {
            return StringUtils.isNumeric((String) value);
        } else if (value instanceof Integer || value instanceof Long || value instanceof Short) {
            return true;
        } else {
            return value instanceof Float || value instanceof Double;
        }
    }

    @Override
    public void close() throws ServiceException {
        FileOutputStream out = null;
        try {
            out = FileUtils.openOutputStream(exportFile);
            // The workbook writes every row to the file, including rows already flushed to
            // temporary storage.
            sxssfWb.write(out);
        } catch (IOException e) {
            LOGGER.error("XlsxWriter write failed. {}", e);
            throw new ServiceException("XlsxWriter write failed", e);
        } finally {
            IOCloseUtil.closeQuietly(out, sxssfWb);
            // Disposing removes the temporary storage that backs flushed rows. It runs in finally,
            // so it happens even when the write fails.
            sxssfWb.dispose();
        }
    }

    @Override
    public ExportType.OriginalFileType getFileType() {
        return ExportType.OriginalFileType.XLSX;
    }

    public Sheet getWriter() {
        return sheet;
    }
}
