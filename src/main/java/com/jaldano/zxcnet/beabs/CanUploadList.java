/*
 * Wraps one list of CanUpload entries stored under the key aid_canuploads; it stays null until
 * set.
 */
package com.jaldano.zxcnet.beabs;

import java.util.List;

public class CanUploadList {

    private List<CanUpload> aid_canuploads;

    public List<CanUpload> getAid_canuploads() {
        return aid_canuploads;
    }
    public void setAid_canuploads(List<CanUpload> aid_canuploads) {
        this.aid_canuploads = aid_canuploads;
    }
}
