package com.misara.mbbcbb.export.writer;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.export.setting.ExportType;

import java.io.File;
import java.text.Normalizer;
import java.util.regex.Pattern;

/**
 * 文件输出
 */
public abstract class ExportWriter {
    /**
     * 导出文件
     */
    protected File exportFile;

    /**
     * 导出类型xlsx和cvs
     *
     * @param exportFile 写入文件
     * @throws ServiceException 服务异常
     */
    protected ExportWriter(File exportFile) throws ServiceException {
        this.exportFile = exportFile;
    }

    /**
     * 对字符串进行转译
     *
     * @param str 需要转译的字符串
     * @return 转译之后的串
     */
    public static String translate(String str) {
        // null, "--" and text starting with "[" are returned unchanged.
        if (null == str || str.equals("--") || str.startsWith("[")) {
            return str;
        }
        // Matches leading characters that are neither CJK ideographs nor word characters, such as
        // "=A1" or "-5". Those strings get a tab in front, so spreadsheet programs do not read
        // them as formulas.
        Pattern patten = Pattern.compile("^[^\\u4e00-\\u9fa5\\w]+");
        // The check runs on the NFKC form, so a full-width "＝" counts as "=", but the tab is added
        // to the original string.
        String inputValue = Normalizer.normalize(str, Normalizer.Form.NFKC);
        return patten.matcher(inputValue).find() ? "\t" + str : str;
    }

    /**
     * 获取全路径
     *
     * @return 文件路径
     */
    public File getFile() {
        return exportFile;
    }

    /**
     * 写入一行
     *
     * @param datas 内容
     * @throws ServiceException 服务异常
     */
    public abstract void writerRow(Object[] datas) throws ServiceException;

    /**
     * close
     *
     * @throws ServiceException 服务异常
     */
    public abstract void close() throws ServiceException;

    /**
     * 获取导出文件类型
     *
     * @return 类型
     */
    public abstract ExportType.OriginalFileType getFileType();
}
