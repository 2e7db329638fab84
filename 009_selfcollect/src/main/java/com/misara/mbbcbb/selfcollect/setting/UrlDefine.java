package com.misara.mbbcbb.selfcollect.setting;

/**
 * Constant REST paths. Callers fill in the {datasetName} placeholder in QUERY_DATASET.
 */
public interface UrlDefine {

    /**
     * selfcollect to forward rest url
     */
    String SELFCOLLECT_FORWARD_REST_URL = "/rest/analyzeradapterservice/v1/selfcollect/forward";

    /**
     * odae get dataset
     */
    String QUERY_DATASET = "/rest/odae/v2/datacatalog/datasets/{datasetName}";
}
