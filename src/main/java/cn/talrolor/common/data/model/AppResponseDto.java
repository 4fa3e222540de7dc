package cn.talrolor.common.data.model;

import com.custom.bean.BaseModel;

/**
 * 返回数据模型 其中泛型
 */
public class AppResponseDto<T> extends BaseModel {
    /**
     * Numeric fields default to 0 when absent from the response, so 0 cannot be told apart from
     * missing.
     */
    public int code;//数字形式
    public int res_code;//数字形式
    public String msg;//公用提示消息
    public String res_msg;//提示消息
    public int page;//当前页
    public int pageSize;//集合大小
    public int countSize;
    /**
     * The type depends on the generic argument the response is parsed with.
     */
    public T data;//数据内容
}
