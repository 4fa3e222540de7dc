/*
 * Maps one ORMLite row of tb_friend_datas, holding the friend's JSON, friendEmployeeId and update
 * time, keyed by friendId.
 */
package com.galrator.mydb.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.custom.bean.BaseModel;

@DatabaseTable(tableName = "tb_friend_datas")
public class TFriendDto extends BaseModel{

    @DatabaseField(id = true)
    public String friendId;

    @DatabaseField
    public String json;

    @DatabaseField
    public String friendEmployeeId;

    @DatabaseField
    public long updateTime;

}
