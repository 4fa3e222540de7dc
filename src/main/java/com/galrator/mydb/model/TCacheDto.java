package com.galrator.mydb.model;

import b.m.a.d.DatabaseField;
import b.m.a.i.DatabaseTable;

import com.custom.bean.BaseModel;

@DatabaseTable(tableName = "tb_cache_datas")
public class TCacheDto extends BaseModel{

    /**
     * cacheKey is the primary key, so a later save under the same key overwrites the earlier
     * entry.
     */
    @DatabaseField(id = true)
    public String cacheKey;

    @DatabaseField
    public String json;

    @DatabaseField
    public long updateTime;

}
