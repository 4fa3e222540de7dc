package com.galrator.mydb.model;

import b.m.a.d.DatabaseField;
import b.m.a.i.DatabaseTable;

import com.custom.bean.BaseModel;

@DatabaseTable(tableName = "tb_company_products")
public class TCompanyProductsDto extends BaseModel{

    /**
     * companyId is the primary key, so one row holds both the products and the company info for a
     * company.
     */
    @DatabaseField(id = true)
    public String companyId;

    @DatabaseField
    public String products;

    @DatabaseField
    public String companyInfo;

    @DatabaseField
    public long updateTime;

}
