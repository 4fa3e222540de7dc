/*
 * Maps one ORMLite row of tb_friend_relationship, linking friendId to relationshipId,
 * friendEmployeeId and meId with an update time.
 */
package com.galrator.mydb.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.custom.bean.BaseModel;

@DatabaseTable(tableName = "tb_friend_relationship")
public class TRelationshipDto extends BaseModel{

    /**
     * friendId, not relationshipId, is the primary key, so each friendId has at most one
     * relationship row.
     */
    @DatabaseField(id = true)
    public String friendId;

    @DatabaseField
    public String relationshipId;

    @DatabaseField
    public String friendEmployeeId;

    @DatabaseField
    public String meId;

    @DatabaseField
    public long updateTime;

}
