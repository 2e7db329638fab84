/*
 * Parameter bean for an inventory query; dsrc is set on construction, and solutionType, keyMode
 * and propertyList stay null until their setters run.
 */
package com.misara.mbbcbb.syncinv.invinf.model;

/**
 * 库存查询入参
 *
 */
public class InvQryParam {
    /**
    * 需要设置的dsrc参数, eg: ${domain}.${cloudService}
    * 比如需要同步Vim，dsrc为 vm.openstack
    * 比如需要同步VFC，dsrc为 vnfm_vfc.fusionsphere
    */
    private String dsrc;
    /**
    * 微服务修改存量
    * */
    private String solutionType;
    /*
    * 11代表只查新表的新数据，21代表只查老表的存量数据，12代表只查新表的存量数据
    * */
    private Integer keyMode;
    /**
     * 需要额外查询的json串 [{resource_inst_id:”id1”,属性名:”属性1”}]
     * 如['{"resource_inst_id":"x","mstatus":"y"}]
       1、 resource_inst_id  意思为厂家层id
       2、 mstatus   属性名
       3、 “y”意思为填自己要查的查询名字
     */
    private String propertyList;

    /**
     * The only constructor, so every instance starts with a dsrc value; the value is not checked
     * and may be null or empty.
     */
    public InvQryParam(String dsrc) {
        this.dsrc = dsrc;
    }

    public void setDsrc(String dsrc) {
        this.dsrc = dsrc;
    }

    public void setSolutionType(String solutionType) {
        this.solutionType = solutionType;
    }

    /**
     * Takes a boxed Integer, so a caller may pass null to leave the mode unset.
     */
    public void setKeyMode(Integer keyMode) {
        this.keyMode = keyMode;
    }

    public void setPropertyList(String propertyList) {
        this.propertyList = propertyList;
    }

    public String getDsrc() {
        return dsrc;
    }

    public String getSolutionType() {
        return solutionType;
    }

    public Integer getKeyMode() {
        return keyMode;
    }

    public String getPropertyList() {
        return propertyList;
    }
}
