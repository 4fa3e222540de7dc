/*
 * Maps one ORMLite row of tb_appoint_employee_talks_datas, holding a JSON string and update time
 * per employeeId, the primary key.
 */
package com.galrator.mydb.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.custom.bean.BaseModel;

@DatabaseTable(tableName = "tb_appoint_employee_talks_datas")
public class TAppointEmployeeTalksDto extends BaseModel{



    @DatabaseField(id = true)
    public String employeeId;

    @DatabaseField
    public String json;

    @DatabaseField
    public long updateTime;

}
