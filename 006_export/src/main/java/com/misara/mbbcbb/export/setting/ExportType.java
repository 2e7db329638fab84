/*
 * Groups four enums that pair each export option with fixed strings: the business type with two
 * service bean names, each original file type with its file postfix and builder bean name, the
 * compression type with a postfix and service bean name, and each publish type with a single
 * service bean name. All fields are final and are set only in the constructors, so every getter
 * returns the constant value declared with its entry.
 */
package com.misara.mbbcbb.export.setting;

/**
 * 定义: 导出类型
 */
public interface ExportType {
    /**
     * 定义: 导出业务类型枚举
     */
    enum BusinessType {
        //LL基础报表
        LL_BASIC_REPORT("basicPreHandleService", "basicGenerateService");

        /**
         * Both names are fixed per constant, so LL_BASIC_REPORT always yields
         * basicPreHandleService and basicGenerateService.
         */
        private final String preHandleSerivceBeanName;
        private final String generateFileServiceBeanName;

        BusinessType(String preHandleSerivceBeanName, String generateFileServiceBeanName) {
            this.preHandleSerivceBeanName = preHandleSerivceBeanName;
            this.generateFileServiceBeanName = generateFileServiceBeanName;
        }

        public String getPreHandleSerivceBeanName() {
            return preHandleSerivceBeanName;
        }

        public String getGenerateFileServiceBeanName() {
            return generateFileServiceBeanName;
        }
    }

    /**
     * 定义: 原始文件类型枚举
     */
    enum OriginalFileType {
        //csv原始文件
        CSV(".csv", "csvFileBuilder"),
        //xlsx原始文件
        XLSX(".xlsx", "xlsxFileBuilder"),
        //pdf原始文件
        PDF(".pdf", "pdfFileBuilder"),
        //html原始文件
        HTML(".html", "htmlFileBuilder");

        /**
         * The postfix keeps its leading dot, so it can be appended directly to a base name, e.g.
         * report plus .xlsx gives report.xlsx.
         */
        private final String postfix;
        private final String builderBeanName;

        OriginalFileType(String postfix, String builderBeanName) {
            this.postfix = postfix;
            this.builderBeanName = builderBeanName;
        }

        public String getPostfix() {
            return postfix;
        }

        public String getBuilderBeanName() {
            return builderBeanName;
        }
    }

    /**
     * 定义: 压缩文件类型枚举
     */
    enum CompressFileType {
        /**
         * ZIP is the only compression constant, and its postfix also includes the dot.
         */
        ZIP(".zip", "zipCompressFileService");

        private final String postfix;
        private final String serviceBeanName;

        CompressFileType(String postfix, String serviceBeanName) {
            this.postfix = postfix;
            this.serviceBeanName = serviceBeanName;
        }

        public String getPostfix() {
            return postfix;
        }

        public String getServiceBeanName() {
            return serviceBeanName;
        }
    }

    /**
     * 定义: 发布类型枚举
     */
    enum PublishType {
        /**
         * Each publish constant carries just one name and no postfix.
         */
        SMTP("smtpPubService"),
        SFTP("sftpPubService"),
        HDFS("hdfsPubService");

        private final String publishServeBeanName;

        PublishType(String publishServeBeanName) {
            this.publishServeBeanName = publishServeBeanName;
        }

        public String getPublishServeBeanName() {
            return publishServeBeanName;
        }
    }
}
