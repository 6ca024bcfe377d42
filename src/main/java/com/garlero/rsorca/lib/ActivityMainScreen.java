/*
 * Main menu screen: four buttons in a bundled Minecraft font slide and fade in, and each opens a
 * piece list for one platform through ActivityList.start, opens the recipe hunter, or, for three
 * of them in the free build, shows the "available" dialog. Platform buttons need the ServiceDB
 * binder, which is bound in onCreate, stored and opened by m_serviceConnection, and unbound in
 * onDestroy. Two stored preference flags decide whether the help and buy dialogs appear once on
 * start, and every dialog is built on demand by onCreateDialog from its DLG_ id.
 */
package com.garlero.rsorca.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garlero.Utils;
import com.garlero.rsorca.lib.db.Platform;
import com.garlero.rsorca.lib.db.ServiceDB;

import java.util.UUID;

/**
 * Main entry point of the application.
 */
public class ActivityMainScreen extends Activity implements View.OnClickListener
{
	/** Tag for logging. */
	private static final String TAG = ActivityMainScreen.class.getSimpleName();
	/** About dialog's ID. */
	private static final int DLG_ABOUT = 1;
	/** Help dialog's ID. */
	private static final int DLG_HELP = 2;
	/** Buy app dialog's ID. */
	private static final int DLG_BUY_APP = 3;
	/** Available dialog's ID. */
	private static final int DLG_AVAILABLE = 5;
	/** Reference to the database service. */
	protected ServiceDB.DBBinder m_serviceDB = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	    getWindow().setBackgroundDrawable(null);
		
		// Load the Minecraft font.
		final Typeface blocksstf = Typeface.createFromAsset(getAssets(), "fonts/minecraftfont.ttf");
		// Fades the view from fully transparent to fully opaque over 1000 ms; the same instance is
		// shared by both animation sets below.
		final Animation animAlpha = new AlphaAnimation(0.0f, 1.0f);
		animAlpha.setDuration(1000);
		// Starts the view ten times its own width to the left and slides it back to where the
		// layout placed it; the animation at 668 mirrors this from the right.
		final Animation animLeftToRight = new TranslateAnimation(	Animation.RELATIVE_TO_SELF, -10.0f,
																	Animation.RELATIVE_TO_SELF, 0.0f,
																	Animation.RELATIVE_TO_SELF, 0.0f,
		  															Animation.RELATIVE_TO_SELF, 0.0f);
		animLeftToRight.setDuration(1000);
		
		final Animation animRightToLeft = new TranslateAnimation(	Animation.RELATIVE_TO_SELF, 10.0f,
																	Animation.RELATIVE_TO_SELF, 0.0f,
																	Animation.RELATIVE_TO_SELF, 0.0f,
																	Animation.RELATIVE_TO_SELF, 0.0f);
		animRightToLeft.setDuration(1000);
		
		// Passing true makes the slide and the fade share one interpolator, so they run together
		// as a single motion.
		final AnimationSet set = new AnimationSet(true);
		set.addAnimation(animLeftToRight);
		set.addAnimation(animAlpha);
		
		final AnimationSet set2 = new AnimationSet(true);
		set2.addAnimation(animRightToLeft);
		set2.addAnimation(animAlpha);
				
		// Get references to the 4 menu buttons.
		final TextView txtVw_pc = ((TextView)findViewById(R.id.btn_pc));		
		// Set the font.
		txtVw_pc.setTypeface(blocksstf);
		// And assign the onClick listener.
		txtVw_pc.setOnClickListener(this);
		// Buttons alternate direction: pc and android come in from the left with set, xbox and
		// hunt from the right with set2.
		txtVw_pc.startAnimation(set);
		
		final TextView txtVw_xbox = ((TextView)findViewById(R.id.btn_xbox));
		txtVw_xbox.setTypeface(blocksstf);
		txtVw_xbox.setOnClickListener(this);
		txtVw_xbox.startAnimation(set2);
		
		final TextView txtVw_android = ((TextView)findViewById(R.id.btn_android));
		txtVw_android.setTypeface(blocksstf);
		txtVw_android.setOnClickListener(this);
		txtVw_android.startAnimation(set);
		
		final TextView txtVw_hunt = ((TextView)findViewById(R.id.btn_hunt));
		txtVw_hunt.setTypeface(blocksstf);		
		txtVw_hunt.setOnClickListener(this);
		txtVw_hunt.startAnimation(set2);
		
		// Get the preferences values.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());		
		// Both flags default to false, so neither dialog appears unless something has stored true
		// for it.
		final boolean showHelp = settings.getBoolean("PrefsShowDlgHelp", false);
		final boolean showBuyApp = settings.getBoolean("PrefsShowDlgBuyApp", false);
		
		SharedPreferences.Editor editor = settings.edit();
		// The flags are cleared straight after being read, so each dialog appears only once per
		// time its flag is set, and a recreated activity, such as after rotation, does not show it
		// again.
		editor.putBoolean("PrefsShowDlgHelp", false);
		editor.putBoolean("PrefsShowDlgBuyApp", false);
		editor.commit();
		
		// Show buy app dialog.
		if(true==showBuyApp)
			showDialog(ActivityMainScreen.DLG_BUY_APP);
				
		// When both flags are set, both dialogs are requested, with help after buy app.
		if(true==showHelp)
			showDialog(ActivityMainScreen.DLG_HELP);
		
		// Bind the DB service.
		Intent dbIntent = new Intent(this,ServiceDB.class);
		// m_serviceDB stays null until onServiceConnected runs; the platform buttons do nothing
		// until then.
		bindService(dbIntent, m_serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy()
	{
		// Releases the binding made in onCreate; m_serviceConnection must be the same object
		// passed to bindService.
		unbindService(m_serviceConnection);
		super.onDestroy();
	}
	
	@Override
	public void onClick(final View v) 
	{
		if(R.id.btn_pc==v.getId())
		{
			// Clicks that arrive before onServiceConnected has stored the binder are silently
			// ignored.
			if(null==m_serviceDB)
				return;
			// Looks up the database ID of the Platform row matching this fixed UUID and passes it
			// to the list as its platform extra.
			long platformID = m_serviceDB.getID(new Platform(), UUID.fromString("F7F18F1B-2B7C-4B2C-91EB-49A05B5180C9"));
			ActivityList.start(this, platformID);
		}
		else if(R.id.btn_android==v.getId())
		{
			// The android, xbox and hunt buttons only work in the paid build; the pc button works
			// in both.
			if(true==ApplicationOrca.IS_PAID)
			{
				if(null==m_serviceDB)
					return;
				long platformID = m_serviceDB.getID(new Platform(), UUID.fromString("2D10D0E3-18D2-4D2A-8078-3861BC7A1CC9"));
				ActivityList.start(this, platformID);
			}
			else
				showDialog(ActivityMainScreen.DLG_AVAILABLE);
		}
		else if(R.id.btn_xbox==v.getId())
		{
			if(true==ApplicationOrca.IS_PAID)
			{
				if(null==m_serviceDB)
					return;
				long platformID = m_serviceDB.getID(new Platform(), UUID.fromString("C7B32D33-FF40-42ED-9CD7-361BC0E3398C"));
				ActivityList.start(this, platformID);
			}
			else
				showDialog(ActivityMainScreen.DLG_AVAILABLE);
		}
		else if(R.id.btn_hunt==v.getId())
		{
			if(true==ApplicationOrca.IS_PAID)
			{				
				// Start the recipe hunter.
				final Intent intent = new Intent(ActivityMainScreen.this, ActivityRecipeHunter.class);
				startActivity(intent);
			}
			else
				showDialog(ActivityMainScreen.DLG_AVAILABLE);
		}
	}
	
	/**
	 * This gets called when the menu button is pressed. This will inflate the menu.
	 * @param menu options menu.
	 * @return true.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		Log.d(TAG,"OnCreateOptionsMenu");
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.emm_options_menu, menu);
        return true;
	}

	/**
	 * Called when the menu item is selected.
	 * @param _item the menu item that triggered the action.
	 * @return true if the item was handled.
	 */	
	@Override
	public boolean onOptionsItemSelected(final MenuItem _item) 
	{
		Log.d(TAG,"onOptionsItemSelected");
		
		// Returning false for unhandled items lets the framework apply its default handling.
		boolean retOK = true;
		
		if (_item.getItemId() == R.id.emm_option_item_help)
		{
			showDialog(ActivityMainScreen.DLG_HELP);
		}
		else if (_item.getItemId() == R.id.emm_option_item_about) 
		{
			showDialog(ActivityMainScreen.DLG_ABOUT);
		} 
		else if (_item.getItemId() == R.id.emm_option_item_prefs) 
		{
			final Intent preferencesIntent = new Intent(this, ActivityPreferences.class);

			try
			{
				startActivity(preferencesIntent);
			}
			catch (Throwable t)
			{
				// Any failure starting the preferences screen is logged instead of crashing the
				// menu.
				Log.e(TAG, t.getMessage(), t);
			}
		}			
		else
			retOK = false;

		return retOK;
	}
	
	/**
	 * Function that gets called when a dialog gets created by the application.
	 * @param id id of the dialog to be created.
	 * @return AlertDialog reference.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{		
		// An unrecognised id falls through the switch and returns null, so no dialog is shown.
		AlertDialog dialog = null;

		switch(id)
		{

		case ActivityMainScreen.DLG_BUY_APP:
		{
			final WebView webvw_help = new WebView(this);
			// The page comes from the app's bundled assets, not from the network.
			webvw_help.loadUrl("file:///android_asset/buy_app.html");

			FrameLayout fl = new FrameLayout(this);
			// The buy dialog's web view wraps its content height, while the help dialog at 873
			// fills the frame.
			fl.addView(webvw_help, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT)); 	

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(fl)
			.setCancelable(true)
			.setPositiveButton(android.R.string.yes, null)
			.setTitle(R.string.emm_dlg_buy_app_title)
			.setIcon(R.drawable.icon);
			dialog = builder.create();
		}
		break;
		case ActivityMainScreen.DLG_HELP:
		{
			final WebView webvw_help = new WebView(this);
			webvw_help.loadUrl("file:///android_asset/help.html");

			FrameLayout fl = new FrameLayout(this);
			fl.addView(webvw_help, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT)); 	

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(fl)
			.setCancelable(true)
			.setPositiveButton(android.R.string.yes, null)
			.setTitle(R.string.emm_option_item_help)
			.setIcon(R.drawable.icon);
			dialog = builder.create();
		}
		break;
		case ActivityMainScreen.DLG_ABOUT:
		{
			final Resources resources = getResources();
			final String resStringAbout = resources.getString(R.string.emm_about_text);
			final String appName = resources.getString(R.string.app_name);
			// The about string is a format pattern filled with the app name first and the version
			// name second.
			final String aboutTxt = String.format(resStringAbout,appName,Utils.getAppVersionName(this));
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(aboutTxt)
			.setCancelable(true)
			.setPositiveButton(android.R.string.yes, null)
			.setTitle(R.string.emm_option_item_about)
			.setIcon(R.drawable.icon);
			dialog = builder.create();
		}
		break;
		case ActivityMainScreen.DLG_AVAILABLE:
		{
			FrameLayout frmlyt = new FrameLayout(this);
			// The whole picture frame is clickable and opens the paid package's store listing.
			frmlyt.setBackgroundResource(R.drawable.available);
			frmlyt.setClickable(true);
			frmlyt.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					
					try
					{
						final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.garlero.rsorca.paid"));
				        startActivity(intent);
					}
					catch (ActivityNotFoundException e) 
					{
						// If no app can handle the market link, the error is only logged and the
						// dialog stays open.
						Log.e(TAG,e.getMessage(),e);
					}
				}
			});
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(true)
			.setPositiveButton(android.R.string.yes, null)
			.setTitle(R.string.emm_available)
			.setIcon(R.drawable.icon)
			.setView(frmlyt);
			dialog = builder.create();
		}
		break;
		}
		return dialog;
	}
	
	/** Database service connection. */
	private final ServiceConnection m_serviceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder _binder)
		{
			Log.v(TAG,"onServiceConnected");			
			// The cast relies on ServiceDB returning a DBBinder from its bind; the database is
			// opened before any button can query it.
			m_serviceDB = (ServiceDB.DBBinder)_binder;
			m_serviceDB.openDB();
		}
		
		public void onServiceDisconnected(ComponentName name)
		{
			// Resetting to null makes the onClick guards ignore platform buttons until the service
			// reconnects.
			m_serviceDB = null;
		}
	};
}
