/*
 * Turns the JSON returned for the first registration step into form controls, chosen security
 * questions and phone types, which callers read through the getters after calling parseResponse.
 * ControlList is read group by group, and every kept entry fills a new FormControl that goes both
 * into one flat list and into the list stored under its group's index. The Value of control 84 or
 * 88 is split into question ids, which are then matched against SecurityQuestions, and PhoneTypes
 * are read last. Partial mode keeps five control ids and stops before questions and phone types. A
 * JSONException keeps whatever was parsed so far and sets the error code to 1.
 */
package com.solsavo.scm_mobile.Handler;

import app.util.AppLog;
import response.ApiResponse;
import form.FormControl;
import registration.PhoneType;
import app.model.SecurityQuestion;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results of parsing live in instance lists that parseResponse never clears, so a second call on
 * the same handler appends to what the first call left.
 */
public class RegistrationStep1Handler extends ApiResponse {

    private JSONObject response=null;
    /**
     * Replaced by a new FormControl at the start of every entry, including entries that partial
     * mode then skips.
     */
    private FormControl currentControl=null;

    /**
     * Question ids taken from the comma-separated Value of control 84 or 88. If both carry a
     * Value, the later one in ControlList replaces the earlier. The array is not reset, so it
     * carries over into later calls.
     */
    private String[] selectedValues=null;
    private ArrayList selectedQuestions=null;
    /**
     * Maps a group index as text, such as "0", to the list of controls kept from that group. In
     * partial mode a group can map to an empty list.
     */
    private HashMap controlGroups=null;
    private ArrayList controls =null;
    private ArrayList phoneTypes=null;
    private ArrayList  currentGroup=null;
    /**
     * Stays 0 until a failure sets it to 1. Nothing in parseResponse sets it back to 0.
     */
    private int errorCode=0;
    /**
     * selectedValues stays null here. That null is what makes the question-matching step skip when
     * no control 84 or 88 has a Value.
     */
    public RegistrationStep1Handler(){
        controls = new ArrayList();
        selectedQuestions=new ArrayList();
        phoneTypes = new ArrayList();
        controlGroups=new HashMap();

    }
    /**
     * Parses the form controls, security questions and phone types of the response.
     * When partial is set, only a few controls are kept and the rest is skipped.
     */
    public void parseResponse(String result, Boolean partial) {
        try{
            // Text that is not valid JSON throws JSONException here, and the outer catch turns it
            // into error code 1 with no entries added.
            response = new JSONObject(result);
            try {
                // Logging has its own catch, so a logging failure cannot stop the parse.
                AppLog.debug("RegistrationStep1Dynamic_Parser", "wholeresult : " + response);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (response == null) {
                return;
            }
            // optJSONArray gives null for a missing or non-array key. SecurityQuestions must be
            // present when a 84/88 Value was found, and PhoneTypes whenever partial is false,
            // because both are read below without a null check.
            JSONArray controlList=response.optJSONArray("ControlList");
            JSONArray securityQuestions=response.optJSONArray("SecurityQuestions");
            JSONArray phoneTypeList=response.optJSONArray("PhoneTypes");
            if(controlList!=null && controlList.length()>0){
                for (int i = 0; i < controlList.length(); i++) {
                    currentGroup=new ArrayList();
                    // Each ControlList element is expected to be an object holding its array under
                    // its own position as key: element 0 as {"0":[...]}, element 1 as {"1":[...]}.
                    JSONArray innerJsonArr = controlList.getJSONObject(i).optJSONArray(Integer.toString(i));
                    for (int j = 0; j < innerJsonArr.length(); j++) {
                        currentControl=new FormControl();
                        // optString gives "" for a missing ControlID, so controlId is never null.
                        String controlId = innerJsonArr.optJSONObject(j).optString("ControlID").toString();
                        // Partial mode keeps only controls 4, 16, 62, 135 and 136. The ids are
                        // compared as text, so "04" does not match 4, and a skipped control is
                        // added to no list.
                        if(partial && ! (controlId.equalsIgnoreCase("4") || controlId.equalsIgnoreCase("16") || controlId.equalsIgnoreCase("62") || controlId.equalsIgnoreCase("136") || controlId.equalsIgnoreCase("135") )){
                            continue;
                        }
                        // optString returns "" rather than null for a missing key, so these three
                        // setters run for every kept control and receive "" when the key is
                        // absent.
                        if (!innerJsonArr.optJSONObject(j).optString("ControlName").toString().equals(null)) {
                            currentControl.setControlName(innerJsonArr.optJSONObject(j).optString("ControlName"));
                        }
                        if (!innerJsonArr.optJSONObject(j).optString("URL_Link").toString().equals(null)) {
                            currentControl.setUrlLink(innerJsonArr.optJSONObject(j).optString("URL_Link"));
                        }
                        if (!innerJsonArr.optJSONObject(j).optString("MultiLingual").toString().equals(null)) {
                            currentControl.setMultiLingual(innerJsonArr.optJSONObject(j).optString("MultiLingual"));
                        }
                        // Mandatory always reaches parseBoolean, because optString never returns
                        // null. Only "true" in any case gives true, so a missing key, "" or "yes"
                        // all give false.
                        if (innerJsonArr.optJSONObject(j).optString("Mandatory").toString().equals(null)) {
                            currentControl.setMandatory(false);
                        } else {
                            try {
                                currentControl.setMandatory(Boolean.parseBoolean(innerJsonArr.optJSONObject(j).optString("Mandatory")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // The boolean flags from here on are set only when the key has a non-empty
                        // value. parseBoolean maps anything but "true" to false, so "1" sets
                        // false.
                        if (!innerJsonArr.optJSONObject(j).optString("IsMobile").toString().equals(null) &&!innerJsonArr.optJSONObject(j).optString("IsMobile").toString().equalsIgnoreCase("")) {
                            try {
                                currentControl.setMobile(Boolean.parseBoolean(innerJsonArr.optJSONObject(j).optString("IsMobile")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        if (!innerJsonArr.optJSONObject(j).optString("HelpIcon").toString().equals(null) && !innerJsonArr.optJSONObject(j).optString("HelpIcon").toString().equalsIgnoreCase("")) {
                            try {
                                currentControl.setHelpIcon(Boolean.parseBoolean(innerJsonArr.optJSONObject(j).optString("HelpIcon")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        if (!innerJsonArr.optJSONObject(j).optString("HelpIconText").toString().equals(null) && !innerJsonArr.optJSONObject(j).optString("HelpIconText").toString().equalsIgnoreCase("")) {
                            try {
                                currentControl.setHelpIconText(innerJsonArr.optJSONObject(j).optString("HelpIconText"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // The numeric fields use Integer.parseInt, so "12" gives 12. Text such as
                        // "abc" or "12.5" throws NumberFormatException, which is printed and
                        // leaves the setter uncalled.
                        if (!(innerJsonArr.optJSONObject(j).optString("Min_Length").toString().equals(null)) && !innerJsonArr.optJSONObject(j).optString("Min_Length").toString().equalsIgnoreCase("")) {
                            try {
                                currentControl.setMinLength(Integer.parseInt(innerJsonArr.optJSONObject(j).optString("Min_Length")));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }


                        if (!innerJsonArr.optJSONObject(j).optString("Max_Length").toString().equals(null) && !innerJsonArr.optJSONObject(j).optString("Max_Length").toString().equalsIgnoreCase("")) {
                            try {
                                currentControl.setMaxLength(Integer.parseInt(innerJsonArr.optJSONObject(j).optString("Max_Length")));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!innerJsonArr.optJSONObject(j).optString("Type").toString().equals(null) && !innerJsonArr.optJSONObject(j).optString("Type").toString().equalsIgnoreCase("")) {
                            try {
                                currentControl.setType(Integer.parseInt(innerJsonArr.optJSONObject(j).optString("Type")));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!innerJsonArr.optJSONObject(j).optString("SCPControlType").toString().equals(null) && !innerJsonArr.optJSONObject(j).optString("SCPControlType").toString().equalsIgnoreCase("")) {
                            try {
                                currentControl.setScpControlType(Integer.parseInt(innerJsonArr.optJSONObject(j).optString("SCPControlType")));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!innerJsonArr.optJSONObject(j).optString("Security_Answer").toString().equals(null) && !innerJsonArr.optJSONObject(j).optString("Security_Answer").toString().equalsIgnoreCase("")) {
                            try {
                                currentControl.setSecurityAnswer(innerJsonArr.optJSONObject(j).optString("Security_Answer"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // For example, "3,7" becomes {"3","7"}. Spaces are kept, so "3, 7" gives "
                        // 7", which will not equal a QuestionId of "7" in the matching step below.
                        if (!innerJsonArr.optJSONObject(j).optString("Value").toString().equals(null) && !innerJsonArr.optJSONObject(j).optString("Value").toString().equalsIgnoreCase("") &&(innerJsonArr.optJSONObject(j).optString("ControlID").equalsIgnoreCase("84") ||
                                innerJsonArr.optJSONObject(j).optString("ControlID").equalsIgnoreCase("88") )) {
                            try {
                                selectedValues=innerJsonArr.optJSONObject(j).optString("Value").split(",");
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // Every control with a non-empty Value keeps the raw text, including 84
                        // and 88, whose Value was also split above.
                        if (!innerJsonArr.optJSONObject(j).optString("Value").toString().equals(null) && !innerJsonArr.optJSONObject(j).optString("Value").toString().equalsIgnoreCase("")) {
                            try {
                                currentControl.setValue(innerJsonArr.optJSONObject(j).optString("Value").toString());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // This runs after Min_Length and Max_Length, so it overrides them:
                        // Min_Length "5" and Max_Length "20" with this flag true end as 8 and 15.
                        // optBoolean accepts a JSON true or the text "true"; any other non-empty
                        // value leaves the parsed lengths.
                        if (!innerJsonArr.optJSONObject(j).optString("8-15_Characters").toString().equals(null) && !innerJsonArr.optJSONObject(j).optString("8-15_Characters").toString().equalsIgnoreCase("")) {
                        	try {
                                if(innerJsonArr.optJSONObject(j).optBoolean("8-15_Characters")){
                                	// limits the input to 8 to 15 characters
                                	currentControl.setEightToFifteenCharacters(innerJsonArr.optJSONObject(j).optBoolean("8-15_Characters"));
                                	currentControl.setMaxLength(15);
                                    currentControl.setMinLength(8);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (!innerJsonArr.optJSONObject(j).optString("Number").toString().equals(null) && !innerJsonArr.optJSONObject(j).optString("Number").toString().equalsIgnoreCase("")) {
                            try {
                                currentControl.setNumber(Boolean.parseBoolean(innerJsonArr.optJSONObject(j).optString("Number")));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!innerJsonArr.optJSONObject(j).optString("Alphabet").toString().equals(null) && !innerJsonArr.optJSONObject(j).optString("Alphabet").toString().equalsIgnoreCase("")) {
                            try {
                                currentControl.setAlphabet(Boolean.parseBoolean(innerJsonArr.optJSONObject(j).optString("Alphabet")));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!innerJsonArr.optJSONObject(j).optString("Uppercase").toString().equals(null) && !innerJsonArr.optJSONObject(j).optString("Uppercase").toString().equalsIgnoreCase("")) {
                            try {
                                currentControl.setUppercase(Boolean.parseBoolean(innerJsonArr.optJSONObject(j).optString("Uppercase")));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!innerJsonArr.optJSONObject(j).optString("Special_Character").toString().equals(null) && !innerJsonArr.optJSONObject(j).optString("Special_Character").toString().equalsIgnoreCase("")) {
                            try {
                                currentControl.setSpecialCharacter(Boolean.parseBoolean(innerJsonArr.optJSONObject(j).optString("Special_Character")));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!innerJsonArr.optJSONObject(j).optString("ParameterName").toString().equals(null) && !innerJsonArr.optJSONObject(j).optString("ParameterName").toString().equalsIgnoreCase("")) {
                            try {
                                currentControl.setParameterName(innerJsonArr.optJSONObject(j).optString("ParameterName"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        if (!innerJsonArr.optJSONObject(j).optString("AnsName").toString().equals(null) && !innerJsonArr.optJSONObject(j).optString("AnsName").toString().equalsIgnoreCase("")) {
                            try {
                                currentControl.setAnsName(innerJsonArr.optJSONObject(j).optString("AnsName"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!innerJsonArr.optJSONObject(j).optString("InvalidErrorMessage").toString().equals(null) && !innerJsonArr.optJSONObject(j).optString("InvalidErrorMessage").toString().equalsIgnoreCase("")) {
                            try {
                                currentControl.setInvalidErrorMessage(innerJsonArr.optJSONObject(j).optString("InvalidErrorMessage"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        // A true flag forces the SCP control type to 0 after SCPControlType was
                        // parsed above, so this step must stay after that one.
                        if (!innerJsonArr.optJSONObject(j).optString("Use_Email_ID_as_User_ID").toString().equals(null) && !innerJsonArr.optJSONObject(j).optString("Use_Email_ID_as_User_ID").toString().equalsIgnoreCase("")) {
                            try {
                                if(Boolean.parseBoolean(innerJsonArr.optJSONObject(j).optString("Use_Email_ID_as_User_ID"))){
                                	currentControl.setScpControlType(0);
                                }
                            	currentControl.setUseEmailAsUserId(Boolean.parseBoolean(innerJsonArr.optJSONObject(j).optString("Use_Email_ID_as_User_ID")));
                            	
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        // A non-numeric id such as "A4" leaves the control id unset, but the
                        // control is still added to the lists.
                        if (!controlId.equals(null) && !controlId.equalsIgnoreCase("")) {
                            try {
                                currentControl.setControlId(Integer.parseInt(innerJsonArr.optJSONObject(j).optString("ControlID")));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!innerJsonArr.optJSONObject(j).optString("Security_Level").toString().equals(null) && !innerJsonArr.optJSONObject(j).optString("Security_Level").toString().equalsIgnoreCase("")) {
                            try {
                                currentControl.setSecurityLevel(Integer.parseInt(innerJsonArr.optJSONObject(j).optString("Security_Level")));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!innerJsonArr.optJSONObject(j).optString("Choose").toString().equals(null) && !innerJsonArr.optJSONObject(j).optString("Choose").toString().equalsIgnoreCase("")) {
                            try {
                                currentControl.setChoose(innerJsonArr.optJSONObject(j).optString("Choose"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!(innerJsonArr.optJSONObject(j).optString("Video_Type").toString().equals(null)) && !innerJsonArr.optJSONObject(j).optString("Video_Type").toString().equalsIgnoreCase("")) {
                            try {
                                currentControl.setVideoType(Integer.parseInt(innerJsonArr.optJSONObject(j).optString("Video_Type")));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // The same FormControl object goes into both lists, so a change made
                        // through one list is seen through the other.
                        controls.add(currentControl);
                        currentGroup.add(currentControl);
                    }
                    // The group is stored even when partial mode skipped all its entries.
                    controlGroups.put(Integer.toString(i), currentGroup);

                }
            }
            if(!partial){

                // Ids are matched in the order they appear in Value, and for each id the first
                // SecurityQuestion entry with an equal QuestionId wins. Ids with no match add
                // nothing, so with Value "7,3" the question for 7 comes first in
                // selectedQuestions.
                if(selectedValues!=null){
                    for (int i = 0; i < selectedValues.length; i++) {
                        for (int j = 0; j < securityQuestions.length(); j++) {
                            SecurityQuestion securityQuestion=null;
                            JSONObject json =securityQuestions.optJSONObject(j);

                            securityQuestion=new SecurityQuestion();
                            try {
                                // A non-object entry makes json null. The resulting exception is
                                // caught, sets error code 1, and the scan moves on to the next
                                // entry.
                                if (selectedValues[i].equals(json.optString("QuestionId"))) {
                                    securityQuestion.setQuestionId(json.optString("QuestionId"));
                                    securityQuestion.setControlId(json.optString("ControlId"));
                                    selectedQuestions.add(securityQuestion);
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                setErrorCode(1);
                            }
                        }
                    }
                }

            }
            // Partial mode ends here, before phone types are read.
            if(partial){
                return;
            }
            // A PhoneTypes entry that is not an object makes json null. That entry is skipped and
            // error code 1 is set while the loop goes on; a missing MasterCode or Name is stored
            // as "".
            for (int i = 0; i < phoneTypeList.length(); i++) {
                JSONObject json = phoneTypeList.optJSONObject(i);
                PhoneType phoneType=null;
                phoneType=new PhoneType();
                try {
                    phoneType.setMasterCode(json.optString("MasterCode"));
                    phoneType.setName(json.optString("Name"));
                    phoneTypes.add(phoneType);
                } catch (Exception e) {
                    e.printStackTrace();
                    setErrorCode(1);
                }
            }
        }catch (JSONException e) {
            // Any JSONException ends the whole parse, and the lists keep the entries added before
            // the failure.
            e.printStackTrace();
            setErrorCode(1);

        }
    }



    /**
     * Returns the same list that parseResponse appends to, in ControlList order across all groups.
     */
    public ArrayList getControls() {
        return controls;
    }

    public ArrayList getPhoneTypes() {
        return phoneTypes;
    }

    public ArrayList getSelectedQuestions() {
        return selectedQuestions;
    }


    /**
     * 1 means some step of the last parse failed, even if other entries were added.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the live map. Its values are the same FormControl objects held in getControls.
     */
    public HashMap getControlGroups() {
        return controlGroups;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
