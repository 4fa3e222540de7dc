package cn.talrolor.common.data.model;

import com.custom.bean.BaseModel;

/**
 * 分页参数
 */
public class PageBean extends BaseModel {
    /**
     * Page number and page size. getPageParam in ParameterDto fixes the size at 10.
     */
    public int page;
    public int pageSize;
}
