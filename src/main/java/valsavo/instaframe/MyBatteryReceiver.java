/*
 * Keeps a home-screen app widget's battery image in step with the battery charge level. While the
 * service lives it registers a receiver for battery-change broadcasts. On each broadcast the
 * receiver rereads a saved image-set choice from a private file and fills a ten-entry drawable
 * table for that set. It then picks one entry by charge level, in ten-point bands, and pushes it
 * to the widget provider. The receiver's fields are shared state that each broadcast overwrites,
 * and the context must be stored before the file is read.
 */
package valsavo.instaframe;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MyBatteryReceiver extends Service {
	/**
	 * Last charge level taken from a broadcast; the level extra defaults to 0 when absent, which
	 * selects the lowest-band image.
	 */
	private int batterylevel = 0;
	private String batteryStatus = "";
	/**
	 * Set from each broadcast's context before the file read, because readTypeImage opens the file
	 * through it; it stays null until the first broadcast arrives.
	 */
	private Context appContext;
	
	/**
	 * Ten drawable ids indexed by level band, from index 0 for 10 or less up to index 9 for above
	 * 90; a fresh array replaces it on every broadcast.
	 */
	public int[] imageResources;
	
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service only works when started.
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Here we register receiver for ACTION_BATTERY_CHANGED action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Battery-changed is a sticky broadcast, so registering also delivers the current state at
        // once and the widget gets its first image without waiting for a change.
        registerReceiver(myReceiver, intentFilter);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // And here we unregister it
        unregisterReceiver(myReceiver);
    }
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           //Here you will receive battery status
			appContext = context;   
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
            	// Runs before the level is read so the table is filled when updateAppWidget
            	// indexes it; the file is reread each time, so a changed choice shows on the next
            	// broadcast.
            	setImageType();
                batterylevel = intent.getIntExtra("level", 0);
                int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
                
                // Maps the status extra to a text label; any other code, including the unknown
                // default, gives an empty string.
                if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
					batteryStatus = "Charging";
				} else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
					batteryStatus = "Dis-charging";
				} else if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
					batteryStatus = "Not charging";
				} else if (status == BatteryManager.BATTERY_STATUS_FULL) {
					batteryStatus = "Full";
				} else {
					batteryStatus = "";
				}
				updateAppWidget(context);
        	}
        }	
        
	    public void setImageType() {
			imageResources = new int[10];
	        int type = getTypeImage();
	        // The parsed type is shown briefly as a toast on every broadcast.
	        Toast.makeText(getApplicationContext(), Integer.toString(type), Toast.LENGTH_SHORT).show();
	        
			// Only types 0 and 1 fill the table; each case lists one set's ten images from the
			// lowest band to the highest.
			switch (type) {
			case 0:
				imageResources[0] = R.drawable.timej;
				imageResources[1] = R.drawable.timei;
				imageResources[2] = R.drawable.timeh;
				imageResources[3] = R.drawable.timeg;
				imageResources[4] = R.drawable.timef;
				imageResources[5] = R.drawable.timee;
				imageResources[6] = R.drawable.timed;
				imageResources[7] = R.drawable.timec;
				imageResources[8] = R.drawable.timeb;
				imageResources[9] = R.drawable.timea;
				break;
			case 1:
				imageResources[0] = R.drawable.timebj;
				imageResources[1] = R.drawable.timebi;
				imageResources[2] = R.drawable.timebh;
				imageResources[3] = R.drawable.timebg;
				imageResources[4] = R.drawable.timebf;
				imageResources[5] = R.drawable.timebe;
				imageResources[6] = R.drawable.timebd;
				imageResources[7] = R.drawable.timebc;
				imageResources[8] = R.drawable.timebb;
				imageResources[9] = R.drawable.timeba;
				break;
			}    
	    }
	    
	    public void updateAppWidget(Context context) {
	    	RemoteViews updateViews;
			updateViews = new RemoteViews(context.getPackageName(), R.layout.androidbatterywidget_layout);

            // Each band includes its upper bound: 35 fails the 30 test but passes the 40 test,
            // giving index 3; exactly 40 also gives index 3, and 91 or more gives index 9.
            if (batterylevel <= 10) {
				updateViews.setImageViewResource(R.id.batteryImage, imageResources[0]);
            } else if (batterylevel <= 20) {
				updateViews.setImageViewResource(R.id.batteryImage, imageResources[1]);
            } else if (batterylevel <= 30) {
				updateViews.setImageViewResource(R.id.batteryImage, imageResources[2]);
            } else if (batterylevel <= 40) {
				updateViews.setImageViewResource(R.id.batteryImage, imageResources[3]);
            } else if (batterylevel <= 50) {
				updateViews.setImageViewResource(R.id.batteryImage, imageResources[4]);
            } else if (batterylevel <= 60) {
				updateViews.setImageViewResource(R.id.batteryImage, imageResources[5]);
            } else if (batterylevel <= 70) {
				updateViews.setImageViewResource(R.id.batteryImage, imageResources[6]);
            } else if (batterylevel <= 80) {
				updateViews.setImageViewResource(R.id.batteryImage, imageResources[7]);
            } else if (batterylevel <= 90) {
				updateViews.setImageViewResource(R.id.batteryImage, imageResources[8]);
			} else {
				updateViews.setImageViewResource(R.id.batteryImage, imageResources[9]);
			}

			// Updating by component name applies the same views to every placed instance of this
			// provider's widget.
			ComponentName myComponentName = new ComponentName(context, AndroidBatteryWidgetProvider.class);
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			manager.updateAppWidget(myComponentName, updateViews);
	    }

        
    };
    
    private String readTypeImage() {
        String ret = "";
        try {

            // Opens the app-private file; if it is missing, the FileNotFoundException is logged
            // and the empty string is returned.
            InputStream inputStream = appContext.openFileInput("typeimage.txt");

            if ( inputStream != null ) {    
            	
            	InputStreamReader inputStreamReader = new InputStreamReader(inputStream);    
            	BufferedReader bufferedReader = new BufferedReader(inputStreamReader);    
            	String tempString = "";    
            	StringBuilder stringBuilder = new StringBuilder();    
            	// Lines are joined without separators, so a file holding 1 followed by a newline
            	// yields the string 1.
            	while ( (tempString = bufferedReader.readLine()) != null ) {    
            		stringBuilder.append(tempString);
            	} 
            	inputStream.close();    
            	ret = stringBuilder.toString();    
            }
        }
        catch (FileNotFoundException e) {
             Log.v("Fragment_Widget", "File not found" + e.toString());
        } catch (IOException e) {
        	// Other read errors are printed and also leave the result empty.
        	e.printStackTrace();
        } 
         
        return ret;
    }

    private int getTypeImage() {
    	String s = readTypeImage();
    	int n;
    	try {
    		// Trimming drops stray whitespace; an empty or non-numeric string throws and falls
    		// back to type 0, so a missing file selects the first image set.
    		n = Integer.parseInt(s.trim());
    	} catch (NumberFormatException nfe) {
    		n = 0;
    	}
    	
    	return n;
    }
}
