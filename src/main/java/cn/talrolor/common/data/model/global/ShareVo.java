/*
 * Carries one share entry: its link, title, description and image address.
 */
package cn.talrolor.common.data.model.global;

import com.custom.bean.BaseModel;

public class ShareVo extends BaseModel {

    public String shareUrl;

    public String shareTitle;

    public String shareDesc;

    public String shareImageUrl;

}
