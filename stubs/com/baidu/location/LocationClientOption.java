/*
 * Stand-in for the Baidu location SDK's options. The stand-in's fix comes from a setting, so it
 * keeps none of them.
 */
package com.baidu.location;

public class LocationClientOption {

    /**
     * Just one mode, unlike the SDK's several.
     */
    public enum LocationMode {
        Battery_Saving
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }
}
