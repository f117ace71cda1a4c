/*
 * Gson response model whose two String fields are filled from the JSON keys UploadState and
 * upload_no, with a toString printing both.
 */
package com.velvovan.zuogecailing.model;

import com.google.gson.annotations.SerializedName;

public class UpCailingResp {

    /**
     * UploadState : 上传失败
     * upload_no :
     */
    @SerializedName("UploadState")
    private String UploadState;
    /**
     * The annotation binds key upload_no to the differently cased field Upload_no, so renaming the
     * field keeps the mapping.
     */
    @SerializedName("upload_no")
    private String Upload_no;

    public String getUpload_no() {
        return Upload_no;
    }

    public void setUpload_no(String upload_no) {
        Upload_no = upload_no;
    }

    public String getUploadState() {
        return UploadState;
    }

    public void setUploadState(String UploadState) {
        this.UploadState = UploadState;
    }

    @Override
    public String toString() {
        return "UpCailingResp{" +
                "UploadState='" + UploadState + '\'' +
                ", Upload_no='" + Upload_no + '\'' +
                '}';
    }
}
