package com.custom.enums;

/**
 * Kinds of logged errors; the code string is what the error log records.
 */
public enum ErrTypeEnum {
    INFORMATION("information");

    private final String codeStr;

    ErrTypeEnum(String codeStr) {
        this.codeStr = codeStr;
    }

    public String getCodeStr() {
        return codeStr;
    }
}
