/*
 * Maps one ORMLite row of tb_upload_files that tracks a single upload: local and compressed paths,
 * type identity, sizes, progress, status, time and the returned url. The public fields are
 * persisted directly and are also exposed through getters and setters, which read and write the
 * same fields with no checks. localPath is the primary key, so there is one row per local file
 * path.
 */
package com.galrator.mydb.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.custom.bean.BaseModel;

@DatabaseTable(tableName = "tb_upload_files")
public class TUploadFileEntity extends BaseModel {

    @DatabaseField
    public String fileName;

    @DatabaseField
    public String identity;    // 文件标识, 比如：上传音频 ，则标识为 ： TW , 上传图片 ，则标识为 ： TP ， 音频 ，则标识为 ： TS ，视频 ，则标识为 ：TV

    @DatabaseField
    public long totalSize;     // 文件总大小

    /**
     * Nothing here derives progress from completedSize and totalSize, so callers must set both;
     * for example, 512 of 2048 bytes is progress 25.
     */
    @DatabaseField
    public long completedSize; // 已上传的文件大小

    @DatabaseField
    public int progress;       // 上传进度     0   -  100

    @DatabaseField
    public long uploadTime;   // 上传时间

    @DatabaseField  // 上传状态 -1 为上传失败 , 0 为未上传, 1 已上传 , 2 正在上传
    public int uploadStatus;

    /**
     * Because this is the id column, changing localPath on a stored entity changes which row an
     * ORMLite update targets.
     */
    @DatabaseField(id = true)
    public String localPath;

    @DatabaseField
    public String url; // 上传成功之后 ，服务器返回的图片 url

    @DatabaseField
    public String compressPath; // 压缩之后的文件存放路径



    public long getCompletedSize() {
        return completedSize;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getIdentity() {
        return identity;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getProgress() {
        return progress;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public String getUrl() {
        return url;
    }

    public void setCompletedSize(long completedSize) {
        this.completedSize = completedSize;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * No range check is made here, so a value outside 0 to 100 is stored as given.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Any int is accepted, though only -1, 0, 1 and 2 have meanings listed on the field.
     */
    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
