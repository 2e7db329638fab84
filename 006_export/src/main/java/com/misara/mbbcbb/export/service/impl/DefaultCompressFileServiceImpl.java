/*
 * Zips a file or directory tree into one archive and deletes the source once the archive has been
 * written. The public compress opens the target stream and delegates to a private recursive
 * method, which adds one entry per regular file and one slash-terminated entry per empty or
 * unlistable directory. Entry paths start with the source's own name, so a directory "D" holding
 * "a.xlsx" yields the entry "D/a.xlsx".
 */
package com.misara.mbbcbb.export.service.impl;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.export.service.inf.CompressFileService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.utils.IOUtils;
import org.apache.commons.io.FileUtils;

/**
 * 默认压缩服务实现
 */

public class DefaultCompressFileServiceImpl implements CompressFileService {

    /**
     * 日志管理器
     */
    private static final Logger LOGGER = OssLogFactory.getLogger(DefaultCompressFileServiceImpl.class);


    @Override
    public void compress(File orginalFile, File compressFile) throws ServiceException {
        // Both files must be given; the check runs before anything is opened or deleted.
        if (compressFile == null || orginalFile == null) {
            LOGGER.error("[Error]: compress invalid params.");
            throw new ServiceException("compress invalid params.");
        }

        // 初始化一个zip压缩文件输出流
        ZipOutputStream zipOutput = null;
        try {
            //直接将文件输出为ZipOutputStream
            zipOutput = new ZipOutputStream(FileUtils.openOutputStream(compressFile));
            compress(zipOutput, orginalFile, orginalFile.getName());
            zipOutput.closeEntry();
            // Writes the archive's directory here, so an error there also fails the compression.
            zipOutput.finish();
        } catch (IOException e) {
            // An IOException fails the compression, and the source is kept.
            LOGGER.error("zip failed.", e);
            throw new ServiceException("zip failed.", e);
        } finally {
            // Also runs when an exception is thrown, so the file handle is always released.
            IOUtils.closeQuietly(zipOutput);
        }

        // 将源文件删除，压缩包文件保留
        FileUtils.deleteQuietly(orginalFile);
    }

    /**
     * Recursion depth follows the directory depth, and base carries the path inside the archive
     * down to each level.
     */
    private void compress(ZipOutputStream zipOutput, File sourceFile, String base) throws IOException {
        // 如果是文件夹目录
        if (sourceFile.isDirectory()) {
            File[] files = sourceFile.listFiles();
            if (files == null || files.length == 0) {
                // An empty directory, or one that cannot be listed, is kept as a single entry
                // ending with a slash.
                zipOutput.putNextEntry(new ZipArchiveEntry(base + "/"));
            } else {
                for (File file : files) {
                    compress(zipOutput, file, base + "/" + file.getName());
                }
            }
        } else {
            // 如果只是单文件
            zipOutput.putNextEntry(new ZipArchiveEntry(base));
            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(FileUtils.openInputStream(sourceFile));
                // Copies one byte at a time; the buffered stream keeps this from turning into one
                // file read per byte.
                for (int readByte = bis.read(); readByte != -1; readByte = bis.read()) {
                    zipOutput.write(readByte);
                }
            } finally {
                IOUtils.closeQuietly(bis);
            }
        }
    }


}
