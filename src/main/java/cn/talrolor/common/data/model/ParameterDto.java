/*
 * Request envelope that pairs a data payload with paging info. Its static helpers build the
 * envelope and serialise it to JSON through JsonUtils; they can also serialise a bare ParamDataDto
 * or a Map.
 */
package cn.talrolor.common.data.model;

import com.custom.bean.BaseModel;

import app.common.JsonUtils;

import java.util.Map;

public class ParameterDto extends BaseModel {
    public Object data;
    public PageBean pageQueryReq;

    public ParameterDto() {
    }

    public ParameterDto(ParamDataDto data) {
        this.data = data;
    }

    public ParameterDto(PageBean pb) {
        this.pageQueryReq = pb;
    }

    public ParameterDto(ParamDataDto data,PageBean pb) {
        this.data = data;
        this.pageQueryReq=pb;
    }

    public static String getParamString(ParameterDto object) {
        return JsonUtils.toJson(object, ParameterDto.class);
    }

    public static String getParamString() {
        return getParamString(getParamDto());
    }

    public static ParameterDto getParamDto() {
        return new ParameterDto();
    }

    /**
     * Builds a paging-only request: getPageParam(3) yields pageQueryReq with page 3 and a fixed
     * pageSize of 10, with data left null.
     */
    public static String getPageParam(int page) {
        ParameterDto dto=new ParameterDto();
        PageBean pb=new PageBean();
        pb.page=page;
        pb.pageSize=10;
        dto.pageQueryReq=pb;
        return getParamString(dto);
    }

    public static String getDataString(ParamDataDto object) {
        return JsonUtils.toJson(object, ParamDataDto.class);
    }

    public static String getMapString(Map map) {
        return JsonUtils.toJson(map, Map.class);
    }

    //空的键值对
    public static String getParamEmptyString() {
        // Returns the literal without going through JsonUtils, unlike getParamString() on an empty
        // dto.
        return "{}";
    }
}
