/*
 * Static helpers that parse the raw response body afresh on each call and return either the record
 * count or the list of apps.
 */
package com.mivolor.network;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the server's app list: {"total_records": N, "apps": [{"app_name", "app_package",
 * "app_description", "app_icon"}, ...]}.
 */
public class JsonParser {

	public static int getTotalRecords(String result) throws JSONException {
		return new JSONObject(result).getInt("total_records");
	}

	public static ArrayList<JSONObjectApp> getAppDetail(String result) throws JSONException {
		ArrayList<JSONObjectApp> apps = new ArrayList<JSONObjectApp>();
		JSONArray array = new JSONObject(result).getJSONArray("apps");
		// If any element lacks one of the four keys, getString throws and the whole list fails
		// rather than skipping that app; an empty "apps" array yields an empty list.
		for (int i = 0; i < array.length(); i++) {
			JSONObject app = array.getJSONObject(i);
			apps.add(new JSONObjectApp(app.getString("app_name"), app.getString("app_package"),
					app.getString("app_description"), app.getString("app_icon")));
		}
		return apps;
	}
}
