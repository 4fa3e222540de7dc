/*
 * Event base holding a string type, an optional tag and an untyped data payload. Each constructor
 * fills a prefix of type, data and tag and leaves the rest null, and public fields and setters
 * allow later changes.
 */
package cn.talrolor.common.data.event;

import com.custom.bean.BaseModel;

public class BaseEvent extends BaseModel {
    public String type;
    public String tag;
    public Object data;

    public BaseEvent() {
    }

    public BaseEvent(String type) {
        this.type = type;
    }

    public BaseEvent(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public BaseEvent(String type, Object data, String tag) {
        this.type = type;
        this.data = data;
        this.tag = tag;
    }

    public String getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public String getTag() {
        return tag;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(String type) {
        this.type = type;
    }
}
