/*
 * Stores two metadata strings, the time of the last update and a structure version, through plain
 * setters and getters.
 */
package com.sonyericsson.insiderapp.assets.model.appframe;

public class MetaData {

    /**
     * Starts as null, not "", so a time that was never set stays distinct from an empty one.
     */
    private String lastUpdateUtc = null;
    private String structureVersion = "";

    public MetaData() {
    }

    public void setLastUpdateUtc(String lastUpdateUtc) {
        this.lastUpdateUtc = lastUpdateUtc;
    }

    public String getLastUpdateUtc() {
        return lastUpdateUtc;
    }

    public void setStructureVersion(String structureVersion) {
        this.structureVersion = structureVersion;
    }

    public String getStructureVersion() {
        return structureVersion;
    }

}
