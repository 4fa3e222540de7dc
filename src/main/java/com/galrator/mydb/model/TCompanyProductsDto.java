/*
 * Maps one ORMLite row of tb_company_products, keeping products and companyInfo strings plus an
 * update time, with one row per companyId since it is the id field.
 */
package com.galrator.mydb.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.custom.bean.BaseModel;

@DatabaseTable(tableName = "tb_company_products")
public class TCompanyProductsDto extends BaseModel{

    @DatabaseField(id = true)
    public String companyId;

    @DatabaseField
    public String products;

    @DatabaseField
    public String companyInfo;

    @DatabaseField
    public long updateTime;

}
