/*
 * Serializable holder of two apply settings, a flag and a field string, which start as off and
 * empty so a fresh instance holds no nulls.
 */
package com.renrevo.data.model;

import java.io.Serializable;

public class ActApplyChosenOptionData implements Serializable {

    private static final long serialVersionUID      =   1L;

    private boolean 		applyOpened				=	false;
    private String			applyField				=	"";

    public boolean isApplyOpened() {
        return applyOpened;
    }

    public void setApplyOpened(boolean applyOpened) {
        this.applyOpened = applyOpened;
    }

    public String getApplyField() {
        return applyField;
    }

    public void setApplyField(String applyField) {
        this.applyField = applyField;
    }
}
