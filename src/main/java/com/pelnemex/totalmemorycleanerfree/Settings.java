/*
 * Preference screen that enables the auto-clean options only when a saved promo flag is set and
 * ties each dependent entry to its checkbox. It also starts or stops the periodic cleaning. Two
 * stores are used. The private MyPref file holds the runbooster flag and the two sets of
 * history-target choices. The default shared preferences hold the checkbox and frequency values
 * that TotalCleanService reads. Turning auto-clean on shows a summary dialog, and Start restarts
 * TotalCleanService and saves runbooster as true for BroadCastAutoStart to check at boot. Turning
 * it off cancels the Alarm00 alarm and stops the service.
 */
package com.pelnemex.totalmemorycleanerfree;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class Settings extends PreferenceActivity
{
	/**
	 * Keys in the MyPref file. BroadCastAutoStart reads RUN_BOOSTER at boot. The AUTO* keys hold
	 * the history targets picked when showCustomSelection gets true, and the WIDGET* keys hold
	 * those picked when it gets false, each in the order of that dialog's choice list.
	 */
	public final String RUN_BOOSTER = "runbooster";
	public final String AUTOBROWSER = "autobrowser";
	public final String AUTOCLIPBOARD = "autoclipboard";
	public final String AUTOGMAIL = "autogmail";
	public final String AUTOGMAP = "autogmap";
	public final String AUTOGPLAY = "autogplay";
	public final String WIDGETBROWSER = "widgetbrowser";
	public final String WIDGETCLIPBOARD = "widgetclipboard";
	public final String WIDGETGMAIL = "widgetgmail";
	public final String WIDGETGMAP = "widgetgmap";
	public final String WIDGETGPLAY = "widgetgplay";
	
	
	/**
	 * Activity context kept so listeners and dialog builders inside anonymous classes can reach
	 * it.
	 */
	private Context cont;
	/**
	 * In-memory copy of the auto-clean state. It reaches storage only when SaveShared(1) is called
	 * right after it is assigned.
	 */
	private boolean runBooster = false;
	private SharedPreferences prefs;
	private String prefName = "MyPref";

    /**
     * When true in MyPref, onCreate enables the auto-clean preferences. When the key is missing or
     * false, they stay disabled.
     */
    private final String PROMO_ENTERED = "promoentered";


    /**
     * Shows an upgrade dialog. Its positive button opens the store listing for a separate package,
     * first through the market scheme and, if startActivity throws, through the web store page.
     * Later just dismisses the dialog, and every exception is swallowed.
     */
    private void Pro()
	{
		try
		{	
			new AlertDialog.Builder(this).setIcon(R.drawable.pro).setTitle("Upgrade").setMessage(R.string.prostr)
			.setPositiveButton("Upgrade", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog,
						int which) {
					try
					{
						Intent ratein = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.pelnemex.totalmemorycleaner"));
						startActivity(ratein);						
					}
					catch(Exception e)
					{
						try
						{
							Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.pelnemex.totalmemorycleaner"));
							startActivity(browserIntent);
						}
						catch(Exception e2)
						{
						}	
					}	
				}
			})
			.setNegativeButton("Later", null).show(); 
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Writes runBooster under RUN_BOOSTER. Options 0 and 1 both write it (case 0 falls through); any
	 * other value commits without changes. commit writes synchronously.
	 */
	private void SaveShared(int opt) 
	{

		prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		switch(opt)
		{
			case 0:
				editor.putBoolean(RUN_BOOSTER, runBooster);
			case 1:
				editor.putBoolean(RUN_BOOSTER, runBooster);
				break;
			default:
				break;
		}
		editor.commit();
	}	
   
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
            super.onCreate(savedInstanceState);
            
            // The preference hierarchy has to be inflated before any findPreference call below, or
            // those lookups return null.
            addPreferencesFromResource(R.xml.prefs);
            
            cont = this;
            
            
            final CheckBoxPreference checkBoxscleancacheauto = (CheckBoxPreference) getPreferenceManager().findPreference("checkBoxscleancacheauto");
            final CheckBoxPreference checkBoxautokillstart = (CheckBoxPreference) getPreferenceManager().findPreference("checkBoxautokillstart");
            final CheckBoxPreference checkBoxcleanhistoryauto = (CheckBoxPreference) getPreferenceManager().findPreference("checkBoxcleanhistoryauto");
            final CheckBoxPreference checkBoxautokillnotif = (CheckBoxPreference) getPreferenceManager().findPreference("checkBoxautokillnotif");
            final ListPreference listprefautokillfreq = (ListPreference) getPreferenceManager().findPreference("listprefautokillfreq");
                        
            // The promo flag is read from MyPref, not from the default store that these
            // preferences save to.
            prefs= getSharedPreferences(prefName, Context.MODE_PRIVATE);
            boolean pro_enabled = prefs.getBoolean(PROMO_ENTERED, false);
            if(pro_enabled)
            {            
	            checkBoxautokillnotif.setEnabled(true);
	            checkBoxscleancacheauto.setEnabled(true);
	            checkBoxautokillstart.setEnabled(true);
	            checkBoxcleanhistoryauto.setEnabled(true);
	            listprefautokillfreq.setEnabled(true);
            }
            else
            {
	            // Without the promo flag each auto-clean option is greyed out so the user cannot
	            // change it.
	            checkBoxscleancacheauto.setEnabled(false);
	            checkBoxscleancacheauto.setDefaultValue(false);
	            checkBoxautokillnotif.setEnabled(false);
	            checkBoxautokillnotif.setDefaultValue(false);
	            checkBoxautokillstart.setEnabled(false);
	            checkBoxautokillstart.setDefaultValue(false);
	            checkBoxcleanhistoryauto.setEnabled(false);
	            checkBoxcleanhistoryauto.setDefaultValue(false);
	            listprefautokillfreq.setEnabled(false);	
            }

            // The pro entry only opens the upgrade dialog, and returning true marks the click as
            // handled.
            Preference buttonup = findPreference("pro");
            buttonup.setOnPreferenceClickListener(new OnPreferenceClickListener() 
        	{
    	        public boolean onPreferenceClick(Preference preference) 
    	        {
    	        	Pro();
    				return true;
    	        }
        	});            
                       
            // This is the same key as checkBoxcleanhistoryauto above. Its checked state decides
            // whether the autocleanhist entry can be opened, both now and after every change.
            CheckBoxPreference checkboxautohistclean = (CheckBoxPreference) getPreferenceManager().findPreference("checkBoxcleanhistoryauto");
            if(checkboxautohistclean.isChecked())
            {
            	findPreference("autocleanhist").setEnabled(true);
            }
            else
            {
            	findPreference("autocleanhist").setEnabled(false);
            }
            	
            checkboxautohistclean.setOnPreferenceChangeListener(new OnPreferenceChangeListener() 
            {			
            	public boolean onPreferenceChange(Preference preference,
            			Object newValue) 
            	{
            		// A CheckBoxPreference passes its new value as a Boolean, so its string form
            		// is true or false. Returning true lets the change be stored.
            		if(newValue.toString().equals("true"))
            		{
            			Preference autohist = findPreference("autocleanhist");
                        autohist.setEnabled(true);
            		}
            		else
            		{
            			findPreference("autocleanhist").setEnabled(false);
            		}	
            		return true;
            	}
            });

            // Same wiring as the automatic-history checkbox, applied to the second history
            // checkbox and its entry autocleanhistwidget.
            CheckBoxPreference checkboxwidgethistclean = (CheckBoxPreference) getPreferenceManager().findPreference("checkBoxcleanhistorywidgetclean");
            if(checkboxwidgethistclean.isChecked())
            {
            	findPreference("autocleanhistwidget").setEnabled(true);
            }
            else
            {
            	findPreference("autocleanhistwidget").setEnabled(false);
            }
            	
            checkboxwidgethistclean.setOnPreferenceChangeListener(new OnPreferenceChangeListener() 
            {			
            	public boolean onPreferenceChange(Preference preference,
            			Object newValue) 
            	{
            		if(newValue.toString().equals("true"))
            		{
            			Preference widgethist = findPreference("autocleanhistwidget");
                        widgethist.setEnabled(true);
            		}
            		else
            		{
            			findPreference("autocleanhistwidget").setEnabled(false);
            		}	
            		return true;
            	}
            });            
            
            // Both entries open the same five-item selection dialog: true edits the AUTO* keys and
            // false edits the WIDGET* keys.
            Preference autohist = findPreference("autocleanhist");
            autohist.setOnPreferenceClickListener(new OnPreferenceClickListener() 
        	{
    	        public boolean onPreferenceClick(Preference preference) 
    	        {
    	        	showCustomSelection(true);
    				return true;
    	        }
        	}); 
            
            Preference widgethist = findPreference("autocleanhistwidget");
            widgethist.setOnPreferenceClickListener(new OnPreferenceClickListener() 
        	{
    	        public boolean onPreferenceClick(Preference preference) 
    	        {
    	        	showCustomSelection(false);
    				return true;
    	        }
        	});
            
            Preference button = findPreference("about");
            button.setOnPreferenceClickListener(new OnPreferenceClickListener() 
        	{
    	        public boolean onPreferenceClick(Preference preference) 
    	        {
    	        	new AlertDialog.Builder(cont).setIcon(R.drawable.ic_launcher).setTitle("About").setMessage
    	        	("Total Memory Cleaner.\nCopyright \u00A9 2013\nExample Software Inc,\nAll Rights Reserved")
    	        	.setPositiveButton("Ok", null).show();
    				return true;
    	        }
        	});
            
       // Handles toggling auto-clean. The listener returns true on both paths, so the box shows as
       // checked while the summary dialog is still open; Back or cancel unchecks it again.
       checkBoxautokillstart.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
       {
		public boolean onPreferenceChange(Preference preference, Object newValue) 
		{	      
			String bval = newValue.toString();
			// Unchecking saves runBooster as false, so the boot receiver schedules nothing
			// afterwards.
			if(!bval.equals("true"))
			{
				runBooster = false;
				SaveShared(1);
				
				Intent activate = new Intent(getApplicationContext(),Alarm00.class);
				// Built with the same context, request code, flags and target as the PendingIntent
				// used when scheduling, so cancel matches the armed alarm.
				PendingIntent alarmIntent= PendingIntent.getBroadcast(getApplicationContext(),0, activate, 0);
				AlarmManager alarams = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				
				// The cancel-and-stop sequence is attempted three times. Each step catches its own
				// exception, so a failure in one step does not skip the rest.
				for(int i = 0;i<3; i++)
				{
					try
					{
					
						try
						{
							alarams.cancel(alarmIntent);
						}
						catch(Exception e)
						{
		
						}
						
						try
						{
							stopService(new Intent(getBaseContext(),Alarm00.class)); 
						}
						catch(Exception e)
						{
							
						}	
	
						stopService(new Intent(cont, TotalCleanService.class));
					}
					catch(Exception e)
					{
					}	
				}
				
				Toast.makeText(getBaseContext(), "Auto Memory Cleaner stopped", Toast.LENGTH_LONG).show();
				return true;
			}
            
            // Checking builds a summary from the default store, where the frequency list saves a
            // string count of hours that defaults to 24.
            String freq = "";
            String freqstr = "";
            String notstr = "";
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(cont);
            freq = prefs.getString("listprefautokillfreq", "24");
            if(prefs.getBoolean("checkBoxautokillnotif", false))
            {
            	notstr = "Clean Notify: ON\n"; 
            }
            else
            {
            	notstr = "Clean Notify: OFF\n"; 
            }
            	
            // Known values map to day or week phrases: 48 gives In 2 days and 168 gives In a week.
            // A value of 1 gets the singular hour, and any other value, for example 6, reads In 6
            // hours.
            if(freq.equals("24"))
            {
            	freqstr  = "Clean Frequency: In a day\n";
            }
            else if(freq.equals("48"))
            {
            	freqstr  = "Clean Frequency: In 2 days\n";
            }
            else if(freq.equals("72"))
            {
            	freqstr  = "Clean Frequency: In 3 days\n";
            }
            else if(freq.equals("96"))
            {
            	freqstr  = "Clean Frequency: In 4 days\n";
            }
            else if(freq.equals("168"))
            {
            	freqstr  = "Clean Frequency: In a week\n";
            }
            else if(freq.equals("336"))
            {
            	freqstr  = "Clean Frequency: In 2 weeks\n";
            }
            else if(freq.equals("1"))
            {
            	freqstr  = "Clean Frequency: In "+ freq + " hour\n";
            }
            else
            {
            	freqstr  = "Clean Frequency: In "+ freq + " hours\n";
            }
            
            String authist = "";
            // History appears in the summary only when the automatic history checkbox is checked.
            // Cache is always listed.
            CheckBoxPreference checkboxautohistclean = (CheckBoxPreference) getPreferenceManager().findPreference("checkBoxcleanhistoryauto");
            if(checkboxautohistclean.isChecked())
            	authist = "History: Will be cleaned\n";
            
			String specs = "Clean Specs:\n" + freqstr + "Cache: Will be cleaned\n"+authist+notstr+"\nAuto Clean Memory with above specifications?";
			
			
			// The dialog does not block. The listener returns true straight away, and the service
			// starts only if Start is pressed later.
			new AlertDialog.Builder(cont).setIcon(R.drawable.ic_launcher).setTitle("Auto Memory Cleaner").setMessage
        	(specs)
        	.setNegativeButton("Back", new DialogInterface.OnClickListener() 
        	{
		          public void onClick(DialogInterface dialog, int which) 
		          {
		              // Unchecking from code stores false without calling this listener again, so
		              // runBooster and any existing alarm are left as they were.
		              checkBoxautokillstart.setChecked(false);
		          } 
        	})			
        	.setOnCancelListener(new DialogInterface.OnCancelListener() 
        	{
		          // The back key or a tap outside backs out the same way.
		          public void onCancel(DialogInterface dialog) 
		          {
		              checkBoxautokillstart.setChecked(false);
		          } 
        	})
        	.setPositiveButton("Start", new DialogInterface.OnClickListener() 
        	{
		           // Start stops any running TotalCleanService three times over, then starts a
		           // fresh one, whose onStartCommand cleans and arms the next Alarm00 alarm.
		           public void onClick(DialogInterface dialog, int which)
		           {
		               try
		               {
		            	   for(int i = 0;i<3; i++)
		            	   {
			            	   try
			            	   {
			            		   stopService(new Intent(cont, TotalCleanService.class));
			            	   }
			            	   catch(Exception e)
			            	   {
			            		   
			            	   }
		            	   }
		            	   
			            	try
			            	{
			            		Intent intentCleanService = new Intent(cont, TotalCleanService.class);
			            		cont.startService(intentCleanService);
	            				// runBooster is saved as true only if startService did not throw.
	            				runBooster = true;
	            				SaveShared(1);
			            	}
			            	catch(Exception e)
			            	{
			            		
			            	}	 
		               }
		               catch(Exception e)
		               {
		                   
		               }	

		               // The toast is shown whether or not the start attempt above threw.
		               Toast.makeText(getBaseContext(), "Auto Memory Cleaner started", Toast.LENGTH_LONG).show(); 
		           }

        	})
        	.show();
			
			
			
			
			return true;
		}
       });

	}
    
   	/**
   	 * Shows a multi-choice dialog over five history targets. The checked array comes from
   	 * LoadShared and is updated in place as boxes are toggled. Save writes it with SaveShared(0,
   	 * b) when isService is true and SaveShared(1, b) otherwise, while Cancel keeps nothing. The
   	 * array is reloaded each time the dialog is built, so cancelled edits never reach storage.
   	 */
   	private void showCustomSelection(boolean isService)
   	{
   		AlertDialog.Builder builder;
   		AlertDialog alertDialog;
   		builder = new AlertDialog.Builder(cont);
   		builder.setTitle("Clean History");
   		final CharSequence[] choiceList = {"Browser History", "Clipboard History", "Gmail History", "Google Map History", "Google Play History"};
   		final boolean[] b;
   		if(isService)
   		{
   			b = LoadShared(true);
   		}
   		else
   		{
   			b = LoadShared(false);
   		}
   	
   		builder.setMultiChoiceItems(choiceList, b,	new DialogInterface.OnMultiChoiceClickListener()
   		{
   			public void onClick(DialogInterface dialog, int which, boolean isChecked) 
   			{
   				if (isChecked)
   				{				
   					b[which] = true;	
   				}
   				else 
   				{
   					b[which] = false;
   				}		
   			}
   		}).setPositiveButton("Save", new DialogInterface.OnClickListener() 
   		{
   			public void onClick(DialogInterface dialog, int which) 
   			{
   				if(isService)
   					SaveShared(0, b);
   				else
   					SaveShared(1, b);
   			}
   		}).setNegativeButton("Cancel",null);
   		alertDialog = builder.create();
   		alertDialog.show();	
   	}
   	
   	/**
   	 * Writes the five flags in the order of showCustomSelection's choice list, index 0 through 4.
   	 * Option 0 targets the AUTO* keys and option 1 the WIDGET* keys; any other option commits an
   	 * empty edit. b must hold at least five entries or indexing throws.
   	 */
   	private void SaveShared(int opt, boolean b[]) 
   	{	
   		prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
   		SharedPreferences.Editor editor = prefs.edit();
   		
   		switch(opt)
   		{
   			case 0:
   				editor.putBoolean(AUTOBROWSER, b[0]);
   				editor.putBoolean(AUTOCLIPBOARD, b[1]);
   				editor.putBoolean(AUTOGMAIL, b[2]);
   				editor.putBoolean(AUTOGMAP, b[3]);
   				editor.putBoolean(AUTOGPLAY, b[4]);	
   				break;
   			case 1:
   	   			editor.putBoolean(WIDGETBROWSER, b[0]);
   	   			editor.putBoolean(WIDGETCLIPBOARD, b[1]);
   	   			editor.putBoolean(WIDGETGMAIL, b[2]);
   	   			editor.putBoolean(WIDGETGMAP, b[3]);
   	   			editor.putBoolean(WIDGETGPLAY, b[4]);
   	   			break;	
   			default:
   				break;
   		}
   		editor.commit();
   	}
   	
   	/**
   	 * Returns a fresh five-element array for either key set. Any key that was never saved reads as
   	 * true, so the first time the dialog opens every target is checked.
   	 */
   	private final boolean[] LoadShared(boolean isService) 
   	{
   		prefs= getSharedPreferences(prefName, Context.MODE_PRIVATE);
   		boolean[] b = {true, true, true, true, true};
   		
   		if(isService)
   		{
   			b[0] = prefs.getBoolean(AUTOBROWSER, true);
   			b[1] = prefs.getBoolean(AUTOCLIPBOARD, true);
   			b[2] = prefs.getBoolean(AUTOGMAIL, true);
   			b[3] = prefs.getBoolean(AUTOGMAP, true);
   			b[4] = prefs.getBoolean(AUTOGPLAY, true);
   		}
   		else
   		{
   			b[0] = prefs.getBoolean(WIDGETBROWSER, true);
   			b[1] = prefs.getBoolean(WIDGETCLIPBOARD, true);
   			b[2] = prefs.getBoolean(WIDGETGMAIL, true);
   			b[3] = prefs.getBoolean(WIDGETGMAP, true);
   			b[4] = prefs.getBoolean(WIDGETGPLAY, true);
   		}
   			
   		
   		return b;
   	}	    
}
