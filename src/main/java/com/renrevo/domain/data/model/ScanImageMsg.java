/*
 * Serializable pair of an image index and a string; the index starts at 0 and the string at null
 * until their setters run.
 */
package com.renrevo.domain.data.model;

import java.io.Serializable;

/**
 * Description: 用以ActivityOrFragment之间传递浏览多图信息的数据
 */
public class ScanImageMsg implements Serializable {
    private static final long serialVersionUID = 1L;

    private int imageIndexNow;
    private String editableString;

    public String getEditableString() {
        return editableString;
    }

    public void setEditableString(String editableString) {
        this.editableString = editableString;
    }

    public int getImageIndexNow() {
        return imageIndexNow;
    }

    public void setImageIndexNow(int imageIndexNow) {
        this.imageIndexNow = imageIndexNow;
    }
}
