/*
 * Read-only serializable record of a version string, a link and a description, with no setters and
 * no version comparison.
 */
package com.talmelix.kaoyanword.model;

import java.io.Serializable;

public class VersionInfo implements Serializable {
    private String version;
    private String versionurl;
    private String versiondesc;

    public String getVersion() {
        return version;
    }

    public String getVersionurl() {
        return versionurl;
    }

    public String getVersiondesc() {
        return versiondesc;
    }
}
