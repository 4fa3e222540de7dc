/*
 * Maps one ORMLite row of tb_company_datas, storing a JSON string and update time per companyId,
 * the primary key.
 */
package com.galrator.mydb.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.custom.bean.BaseModel;

@DatabaseTable(tableName = "tb_company_datas")
public class TCompanyDto extends BaseModel{

    @DatabaseField(id = true)
    public String companyId;

    @DatabaseField
    public String json;

    @DatabaseField
    public long updateTime;

}
