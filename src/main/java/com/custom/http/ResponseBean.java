package com.custom.http;

import com.custom.bean.BaseModel;

/**
 * What a request hands to its callback on failure: an error code and text, the raw response and
 * the server's own error code.
 */
public class ResponseBean extends BaseModel {

    private int errorCode;
    private String errorDesc;
    private String resultData;
    private String resultJson;
    private String serverErrorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public String getResultData() {
        return resultData;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }

    public void setResultJson(String resultJson) {
        this.resultJson = resultJson;
    }

    public void setServerErrorCode(String serverErrorCode) {
        this.serverErrorCode = serverErrorCode;
    }
}
