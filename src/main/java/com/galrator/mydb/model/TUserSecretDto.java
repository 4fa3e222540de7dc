/*
 * Maps one ORMLite row of t_user_secret, holding userId, phoneNum, email, extra and an upload
 * time, with one row per employeeId since that is the id field.
 */
package com.galrator.mydb.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.custom.bean.BaseModel;

@DatabaseTable(tableName = "t_user_secret")
public class TUserSecretDto extends BaseModel{

	@DatabaseField
	public String userId;

	@DatabaseField
	public String phoneNum;

    @DatabaseField
    public String email;

    @DatabaseField(id = true)
    public String employeeId;

    @DatabaseField
    public String extra;

    @DatabaseField
    public long uploadTime;

}
