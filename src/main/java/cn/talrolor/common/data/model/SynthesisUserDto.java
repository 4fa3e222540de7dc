/*
 * Carries an activity name and a phone number as plain strings, with no validation or formatting
 * applied to either value.
 */
package cn.talrolor.common.data.model;

import com.custom.bean.BaseModel;

public class SynthesisUserDto extends BaseModel {

   public String activityName;
   public String phone;

   public String getActivityName() {
      return activityName;
   }

   public String getPhone() {
      return phone;
   }

   public void setActivityName(String activityName) {
      this.activityName = activityName;
   }

   public void setPhone(String phone) {
      this.phone = phone;
   }

}
