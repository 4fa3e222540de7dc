/*
 * Maps one ORMLite row of tb_cache_datas, storing a JSON string and update time under cacheKey,
 * the primary key.
 */
package com.galrator.mydb.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.custom.bean.BaseModel;

@DatabaseTable(tableName = "tb_cache_datas")
public class TCacheDto extends BaseModel{

    @DatabaseField(id = true)
    public String cacheKey;

    @DatabaseField
    public String json;

    @DatabaseField
    public long updateTime;

}
