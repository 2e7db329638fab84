/*
 * Serves an exported report file for HTTP GET. The subclass's task service resolves the
 * taskRecordid parameter to a file name. That name is joined to the subclass's save directory, and
 * the file is streamed back as an attachment. Subclasses supply the save path, the task service
 * and operation logging; each request logs exactly one success or failure entry. Failures are
 * answered with status 599 and a small JSON body holding the download error id.
 */
package com.misara.mbbcbb.export.down;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.common.utils.IOCloseUtil;
import com.misara.mbbcbb.export.service.inf.QueryExportTaskService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * 文件下载Servlet基类
 */
public abstract class ReportDownload extends HttpServlet {
    private static final long serialVersionUID = 2088087042261328739L;
    private static final Logger LOGGER = OssLogFactory.getLogger(ReportDownload.class);

    /**
     * Request parameter that carries the export task ID.
     */
    private static final String DOWN_LOAD_TASK_KEY = "taskRecordid";

    /**
     * Bytes copied from the file to the response per read.
     */
    private static final int BUFFER_SIZE = 1024;
    /**
     * 判断文件名是否符合要求
     * @param fileName 文件名
     * @throws ServiceException 异常
     */
    private void checkFileName(String fileName) throws ServiceException{
        // An empty or null name throws ServiceException, which doGet turns into a 599 response.
        if(StringUtils.isEmpty(fileName)){
            LOGGER.error("[ERROR] file name is valid");
            throw new ServiceException("[ERROR] file name is valid,pls check the task");
        }
    }

    /**
     * 根据文件名返回导出的文件,如果不存在或有其他问题抛出异常
     * @param fileName
     * @return File
     * @throws ServiceException
     */
    private File getDownLoadFile(String fileName)  throws ServiceException{
        checkFileName(fileName);
        // The file is looked up as save path, separator, then name.
        String filePath = getSavePath() +  File.separator + fileName;
        // NFKC normalization folds compatibility characters, such as full-width letters, into
        // their plain forms before the File is built.
        String normalizefilePath = Normalizer.normalize(filePath, Normalizer.Form.NFKC);
        File file = new File(normalizefilePath);
        // Only an existing regular file is returned; a missing path or a directory throws.
        if(file.exists() && !file.isDirectory()){
            return file;
        }
        LOGGER.error("[ERROR] file is not exist or is Directory");
        throw new ServiceException("file is not exist or is Directory");
    }

    /**
     * 导出文件的存放位置
     *
     * @return 存放位置
     */
    protected abstract String getSavePath();

    protected abstract QueryExportTaskService getQueryExportTaskService();

    /**
     * 增加日志管理
     * @param req 请求
     * @param name 导出名字
     * @param opResult 结果
     */
    protected abstract  void addOperationLog(HttpServletRequest req,String name,boolean opResult);


    /**
     * 设置http头
     * @param rsp HttpServletResponse
     * @return HttpServletResponse
     */
    private HttpServletResponse setHttpHeader(HttpServletResponse rsp){
        // reset clears any buffered body, status and headers, so these headers must be set before
        // anything is written.
        rsp.reset();
        rsp.setHeader("x-frame-options", "DENY");
        rsp.setHeader("x-xss-protection", "1; mode=block");
        rsp.setHeader("x-download-options", "noopen");
        rsp.setHeader("cache-control", "no-cache,no-store,must-revalidate,private");
        rsp.setHeader("pragma", "no-cache");
        rsp.setHeader("x-content-type-options", "nosniff");
        rsp.setHeader("strict-transport-security", "max-age=31536000; includeSubdomains");

        String cspValue = "default-src 'self' blob: data: 'unsafe-eval' 'unsafe-inline'";
        rsp.setHeader("x-content-security-policy",cspValue);
        rsp.setHeader("content-security-policy", cspValue);
        // An expiry date in the past tells clients not to reuse a cached copy.
        rsp.setHeader("expires", "Thu, 01 Jan 1970 00:00:00 GMT");
        rsp.setCharacterEncoding("UTF-8");
        // This content type holds until downLoadFile replaces it with application/octet-stream for
        // the file body.
        rsp.setContentType("text/html; charset=UTF-8");
        return rsp;
    }

    /**
     * 通过taskId下载报表文件，并根据情况增加操作日志
     *
     * @param req，rsp
     */
    protected void doGet(HttpServletRequest req, HttpServletResponse rsp) {
        LOGGER.warn("[Begin]: request download the file");
        String taskId = req.getParameter(DOWN_LOAD_TASK_KEY);
        // An empty task ID is rejected before the headers are set, and the operation log gets that
        // empty or null value as the name.
        if(StringUtils.isEmpty(taskId)){
            LOGGER.error("[ERROR] taskRecordid is empty ,download failed,{}");
            addOperationLog(req,taskId,false);
            writeExceptionResponse(rsp, Constant.RSP_ERROR,String.valueOf(Constant.INVALID_DOWNLOAD));
            return;
        }
        setHttpHeader(rsp);
        String fileName = getQueryExportTaskService().getExportFileName(taskId);
        try {
            File file = getDownLoadFile(fileName);
            downLoadFile(req,rsp,file);
            // Success is logged only after the whole file has been copied and flushed.
            addOperationLog(req, fileName,true);
            rsp.setStatus(Constant.RSP_OK);
            LOGGER.warn("[End]: request download the file");
        } catch (ServiceException serviceException) {
            LOGGER.error("[ERROR]:ServiceExeption ,download failed,{}", serviceException.getMessage());
            addOperationLog(req,fileName,false);
            // Both the file lookup and streaming failures end up here with the same 599 response.
            writeExceptionResponse(rsp,Constant.RSP_ERROR,String.valueOf(Constant.INVALID_DOWNLOAD));
        }
    }

    /**
     * synchronized on the servlet instance, so downloads through this servlet are copied one at a
     * time.
     */
    private synchronized void downLoadFile(HttpServletRequest req, HttpServletResponse rsp,File file) throws ServiceException {
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        byte[] data = new byte[BUFFER_SIZE];
        try {
            rsp.setContentType("application/octet-stream");
            // URLEncoder turns spaces into '+'; they are replaced with %20 so the client shows
            // spaces, e.g. "a b.csv" becomes "a%20b.csv".
            String filename = encodeFileName(req, file.getName()).replaceAll("\\+", "%20");
            rsp.setHeader("Content-Disposition", "attachment; filename=\"" + filename + "\"");
            // The file is opened through its canonical path, with "." and ".." segments and links
            // resolved.
            bufferedInputStream = new BufferedInputStream(Files.newInputStream(Paths.get(file.getCanonicalPath())));
            bufferedOutputStream = new BufferedOutputStream(rsp.getOutputStream());
            // Copies up to 1024 bytes per round until read returns -1 at end of file.
            int bufferSize = bufferedInputStream.read(data);
            while (bufferSize != -1) {
                bufferedOutputStream.write(data, 0, bufferSize);
                bufferSize = bufferedInputStream.read(data);
            }
            bufferedOutputStream.flush();
        } catch (FileNotFoundException exception) {
            LOGGER.error("[ERROR]: IO operated failure. FileNotFound.");
            throw new ServiceException("IO operated failure FileNotFound");
        } catch (IOException exception) {
            LOGGER.error("[ERROR]: IO operated failure.");
            throw new ServiceException("IO operated failure");
        } finally {
            // Closes both the file stream and the response output stream, whether or not the copy
            // failed.
            IOCloseUtil.closeQuietly(bufferedInputStream,bufferedOutputStream);
        }
    }

    private void writeExceptionResponse(HttpServletResponse httpResponse,int httpCode,String msg){
        httpResponse.setStatus(httpCode);
        ServletOutputStream out = null;
        try {
            out = httpResponse.getOutputStream();
            // Body looks like {"exceptionId": "7000009"}.
            String data = String.format(Locale.ENGLISH, "{\"exceptionId\": \"%s\"}", msg);
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException exception) {
            LOGGER.error("[ERROR]: write Response error. IOException.");
        } finally {
            IOCloseUtil.closeQuietly(out);
        }
    }

    private String encodeFileName(HttpServletRequest req, String fileName) {
        // A missing User-Agent becomes an empty string, which takes the percent-encoding branch.
        String agent = StringUtils.defaultString(req.getHeader("USER-AGENT")).toLowerCase(Locale.ENGLISH);

        try {
            String filename;
            if (agent.contains("firefox")) {
                // For Firefox, each UTF-8 byte of the name becomes one ISO-8859-1 char, so a
                // header written one byte per char carries the raw UTF-8 bytes.
                filename = new String(fileName.getBytes(StandardCharsets.UTF_8),StandardCharsets.ISO_8859_1);
            } else {
                // Other clients get the name percent-encoded as UTF-8, with spaces as '+', which
                // the caller then rewrites.
                filename = URLEncoder.encode(fileName, StandardCharsets.UTF_8.toString());
            }

            return filename;
        } catch (UnsupportedEncodingException exception) {
            // Falls back to the unencoded name if the charset name is rejected.
            LOGGER.error("[NewFail]: write Response UnsupportedEncodingException.");
            return fileName;
        }
    }
}
