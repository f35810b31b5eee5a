/*
 * Notification setting for one account, held in public String fields. Only the notify flag and the
 * email-or-phone value have setters, and only the type has a getter.
 */
package com.solsavo.scm_mobile.dataset;

public class Setting_notification_types_dataset {
	public String AccountNumber;
    public String getAccountNotificationType() {
		return AccountNotificationType;
	}
	public String AccountNotificationType;
	 public String  IsNotify;
	 public String EmailORPhone;
	 public String AccountNotificationTypeID;
	 
	 
	 
	 
	 public void setEmailORPhone(String emailORPhone) {
		 EmailORPhone = emailORPhone;
	 }
	 public void setIsNotify(String isNotify) {
		 IsNotify = isNotify;
	 }
}
