/*
 * Maps one ORMLite row of t_errorlog that records a single error: the device, the app version and
 * channel, the error type and message, the page, the employee, and int flags for upload and repair
 * state.
 */
package com.galrator.mydb.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.custom.bean.BaseModel;

@DatabaseTable(tableName = "t_errorlog")
public class TErrorlogDto extends BaseModel{

	@DatabaseField
	public String phoneNum;

	/**
	 * occurTime is the primary key, so two errors stored with the same occurTime string map to one
	 * row.
	 */
	@DatabaseField(id = true)
	public String occurTime;

	/** app渠道 */
	@DatabaseField
	public String channel;

	@DatabaseField
	public int appVersion;

	@DatabaseField
	public String appVersionName;

	@DatabaseField
	public String phoneModel;

	@DatabaseField
	public String errType;

	@DatabaseField
	public String errorMsg;

	@DatabaseField
	public String extra;

	@DatabaseField
	public int isUpload;

	@DatabaseField
	public String contentMd5;

	@DatabaseField
	public long uploadTime;

	@DatabaseField
	public String releaseTime;

	/** 错误隶属 0为公司+职员模块, 1为orientation模块(或入职模块) */
	@DatabaseField
	public int ascription;

	/** 当前所在的页面名称 */
	@DatabaseField
	public String currentPageName;

	/** 修复状态 0为未修复, 1为修复 */
	@DatabaseField
	public int repairStatus;

	/** 职员id */
	@DatabaseField
	public String employeeId;

}
