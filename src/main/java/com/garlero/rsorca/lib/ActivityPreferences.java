/*
 * Loads the whole preference screen from the preferences XML resource when the activity is
 * created.
 */
package com.garlero.rsorca.lib;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The preferences screen: sort orders and the data download setting.
 */
public class ActivityPreferences extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences);
	}
}
