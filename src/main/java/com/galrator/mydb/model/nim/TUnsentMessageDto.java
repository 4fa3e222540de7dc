package com.galrator.mydb.model.nim;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.custom.bean.BaseModel;

@DatabaseTable(tableName = "tb_unsent_message_datas")
public class TUnsentMessageDto extends BaseModel{

    /**
     * messageId is the primary key, so one row is stored per message not yet sent.
     */
    @DatabaseField(id = true)
    public String messageId;

    @DatabaseField
    public String json;

    @DatabaseField
    public long updateTime;

}
