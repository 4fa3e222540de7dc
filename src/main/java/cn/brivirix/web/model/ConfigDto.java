package cn.brivirix.web.model;

import com.custom.bean.BaseModel;

/**
 * The offline H5 package config read from the config file URL: where the zip is and when it was
 * last built. OfflinePackageManager downloads it again only when updatedTime is newer than the
 * stored one.
 */
public class ConfigDto extends BaseModel {

    public String projectUrl;

    public long updatedTime;
}
