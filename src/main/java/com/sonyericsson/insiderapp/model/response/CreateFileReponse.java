/*
 * Carries a list of ZipFile entries; with only a getter, the list stays null until something sets
 * the field directly.
 */
package com.sonyericsson.insiderapp.model.response;

import com.sonyericsson.insiderapp.model.ZipFile;

import java.io.Serializable;
import java.util.List;

public class CreateFileReponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ZipFile> files;

    public List<ZipFile> getFiles() {
        return files;
    }
}
