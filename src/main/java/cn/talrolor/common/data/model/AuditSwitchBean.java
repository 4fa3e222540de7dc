/*
 * Carries an audit status code and a version string, with accessors and a readable toString.
 */
package cn.talrolor.common.data.model;

import com.custom.bean.BaseModel;

public class AuditSwitchBean extends BaseModel {

    public int auditStatus;
    public String versionNumber;

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    @Override
    public String toString() {
        return "AuditSwitchBean{" +
                "auditStatus=" + auditStatus +
                ", versionNumber='" + versionNumber + '\'' +
                '}';
    }

    /**
     * True only for status 1; the default 0 and every other value read as closed.
     */
    public boolean isAuditOpen(){
        return getAuditStatus()==1;
    }
}
