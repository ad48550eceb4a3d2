package com.zenvevia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings: the text of the last study.
 */
public class SharePreferenceUtil {

	private static final String STUDY_MESSAGE = "study_message";

	private final SharedPreferences preferences;

	private SharePreferenceUtil(Context context) {
		preferences = context.getSharedPreferences("shengxiaohui", Context.MODE_PRIVATE);
	}

	public static SharePreferenceUtil getInstance(Context context) {
		return new SharePreferenceUtil(context);
	}

	public void setStudyMessage(String message) {
		preferences.edit().putString(STUDY_MESSAGE, message).apply();
	}

	/** @return the text of the last study, or null when there is none */
	public String getStudyMessage() {
		return preferences.getString(STUDY_MESSAGE, null);
	}
}
