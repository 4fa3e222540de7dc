/*
 * Describes one collection entry by id, color, title and three image URLs for the head, small and
 * share images, all kept as plain strings. Every field is public and also has a getter and setter
 * that only read or write it, with no parsing or checks, so a color or URL arrives exactly as set
 * and unset values stay null.
 */
package cn.talrolor.common.data.model;

import com.custom.bean.BaseModel;

public class DebrisCollectionDto extends BaseModel {

    public String id;
    public String color;
    public String title;
    public String headImgUrl;
    public String smallImgUrl;
    public String shareImgUrl;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }

    public String getSmallImgUrl() {
        return smallImgUrl;
    }

    public void setSmallImgUrl(String smallImgUrl) {
        this.smallImgUrl = smallImgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
