/*
 * Describes one export column as read from JSON: an id, an internal name, an optional unit, a
 * precision, and names for a handling bean, a conversion type and an alias. Each JSON property is
 * bound through an annotated field and a matching annotated setter, so both agree on the key,
 * including the spelling "precesion". The user system settings reference is set separately through
 * its own setter. toString builds the column's display text from the internal name and unit.
 */
package com.misara.mbbcbb.export.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.StringUtils;

/**
 * Properties in the JSON that match no field are skipped instead of making deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExportHeader {

    private UserSystemSettings userSystemSettings;

    @JsonProperty("id")
    private String id;

    @JsonProperty("originalUnit")
    private String originalUnit;

    @JsonProperty("internalName")
    private String internalName;

    /**
     * Stays -1 when the JSON carries no "precesion" key, since only the setter overwrites this
     * initial value.
     */
    @JsonProperty("precesion")
    private int precesion = -1;

    @JsonProperty("fieldHandleBean")
    private String fieldHandleBean;

    @JsonProperty("conversionType")
    private String conversionType;

    @JsonProperty("alias")
    private String alias;

    /**
     * A null or empty unit gives just the internal name. Otherwise the unit is appended in
     * parentheses, so internalName "Traffic" with originalUnit "MB" gives "Traffic(MB)".
     */
    @Override
    public String toString() {
        if (StringUtils.isEmpty(originalUnit)) {
            return internalName;
        } else {
            return internalName + "(" + originalUnit + ")";
        }
    }

    public void setUserSystemSettings(UserSystemSettings userSystemSettings) {
        this.userSystemSettings = userSystemSettings;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("originalUnit")
    public void setOriginalUnit(String originalUnit) {
        this.originalUnit = originalUnit;
    }

    @JsonProperty("internalName")
    public void setInternalName(String internalName) {
        this.internalName = internalName;
    }

    @JsonProperty("precesion")
    public void setPrecesion(int precesion) {
        this.precesion = precesion;
    }

    @JsonProperty("fieldHandleBean")
    public void setFieldHandleBean(String fieldHandleBean) {
        this.fieldHandleBean = fieldHandleBean;
    }

    @JsonProperty("conversionType")
    public void setConversionType(String conversionType) {
        this.conversionType = conversionType;
    }

    @JsonProperty("alias")
    public void setAlias(String alias) {
        this.alias = alias;
    }

    public UserSystemSettings getUserSystemSettings() {
        return userSystemSettings;
    }

    public String getId() {
        return id;
    }

    public String getOriginalUnit() {
        return originalUnit;
    }

    public String getInternalName() {
        return internalName;
    }

    public int getPrecesion() {
        return precesion;
    }

    public String getFieldHandleBean() {
        return fieldHandleBean;
    }

    public String getConversionType() {
        return conversionType;
    }

    public String getAlias() {
        return alias;
    }


}
