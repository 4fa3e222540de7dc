package com.custom.bean;

/**
 * A code with its display name, e.g. a feedback type; pickers list it by name.
 */
public class CodeValue extends BaseModel {
    public String code;
    public String name;

    @Override
    public String toString() {
        return name;
    }
}
