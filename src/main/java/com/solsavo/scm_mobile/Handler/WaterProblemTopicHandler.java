/*
 * Unpacks a topic list that arrives as a JSON string nested inside the
 * GetSetConnectMeTopicMobResult field. Each TopicList entry becomes a HelpTopic with its id, name
 * and image URL, appended to a list that all instances share.
 */
package com.solsavo.scm_mobile.Handler;

import app.util.AppLog;
import app.thermostat.HelpTopic;
import com.solsavo.scm_mobile.utilities.AesEncryptor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaterProblemTopicHandler {
	JSONObject response = null;

	JSONArray topicList = null;
	HelpTopic topic=null;
	/**
	 * Because the list is static, each constructor replaces it with a new empty list, and
	 * getTopics on an older handler then returns that new list.
	 */
	private static ArrayList topics=null;
	AesEncryptor helper=null;

	public WaterProblemTopicHandler() {
		topics = new ArrayList();
		helper=new AesEncryptor();
	}

	public ArrayList getTopics() {
		return topics;
	}

	public void parseTopics(String response) {
		try {
			this.response = new JSONObject(response);
			// JSON null reads as "null" and is skipped. A missing key gives "", which makes the
			// JSONObject constructor below throw.
			String result=this.response.optString("GetSetConnectMeTopicMobResult");
			if(!result.equalsIgnoreCase("null")){
				try {
					AppLog.debug("Report_water_problem_list_handler", "wholeresult : " + result);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				if (result.equalsIgnoreCase("null")) {
					return;
				}
				JSONObject json=new JSONObject(result);
				JSONArray topicList=json.optJSONArray("TopicList");
	
				if(topicList!=null&&topicList.length()>0){
					for (int i = 0; i < topicList.length(); i++) {
						topic=new HelpTopic();
						if (!topicList.getJSONObject(i).optString("TopicId").toString().equals(null)) {
							topic.setTopicId(topicList.getJSONObject(i).optString("TopicId"));
						}
						if (!topicList.getJSONObject(i).optString("TopicName").toString().equals(null)) {
							topic.setTopicName(topicList.getJSONObject(i).optString("TopicName"));
						}
						if (!topicList.getJSONObject(i).optString("ImageUrl").toString().equals(null)) {
							topic.setImageUrl(topicList.getJSONObject(i).optString("ImageUrl"));
						}
						topics.add(topic);
						
					}
	
				}
			}

		
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
