/*
 * Describes the operating system as a context object: name, platform type and vendor, theme,
 * timezone, version and version name, all plain strings. It is tagged with the common ctx-os-info
 * Iglu schema URI. The Java fields carry an os prefix that the JSON keys drop.
 */
package com.selvelio.analytics.models.schemas.contexts.common;

import com.selvelio.analytics.models.schemas.contexts.support.BaseContext;
import com.fasterxml.jackson.annotation.JsonProperty;

public class OSInfo extends BaseContext {
    private final String schema;

    /**
     * The annotation maps osName to the key name. Jackson ties this field to getOsName and
     * setOsName by the implied property name, so the rename applies both when reading and when
     * writing.
     */
    @JsonProperty("name")
    private String osName;
    @JsonProperty("platform_type")
    private String osPlatformType;
    @JsonProperty("platform_vendor")
    private String osPlatformVendor;
    @JsonProperty("theme")
    private String osTheme;
    /**
     * The timezone is stored as text, so no zone id is validated or normalised here.
     */
    @JsonProperty("timezone")
    private String osTimezone;
    @JsonProperty("version")
    private String osVersion;
    /**
     * version_name is a separate key that sits beside version.
     */
    @JsonProperty("version_name")
    private String osVersionName;

    public OSInfo() {
        this.schema = "iglu:com.selvelio.common/ctx-os-info/jsonschema/1-0-0";
    }

    public String getOsName() {
        return this.osName;
    }

    public String getOsPlatformType() {
        return this.osPlatformType;
    }

    public String getOsPlatformVendor() {
        return this.osPlatformVendor;
    }

    public String getOsTheme() {
        return this.osTheme;
    }

    public String getOsTimezone() {
        return this.osTimezone;
    }

    public String getOsVersion() {
        return this.osVersion;
    }

    public String getOsVersionName() {
        return this.osVersionName;
    }

    @Override
    public String getSchema() {
        return (this.schema);
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setOsPlatformType(String osPlatformType) {
        this.osPlatformType = osPlatformType;
    }

    public void setOsPlatformVendor(String osPlatformVendor) {
        this.osPlatformVendor = osPlatformVendor;
    }

    public void setOsTheme(String osTheme) {
        this.osTheme = osTheme;
    }

    public void setOsTimezone(String osTimezone) {
        this.osTimezone = osTimezone;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setOsVersionName(String osVersionName) {
        this.osVersionName = osVersionName;
    }
}
