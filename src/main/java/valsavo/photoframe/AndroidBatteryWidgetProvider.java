package valsavo.photoframe;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * The battery widget. Its update starts MyBatteryReceiver, which then pushes the battery image to
 * every widget of this provider.
 */
public class AndroidBatteryWidgetProvider extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        context.startService(new Intent(context, MyBatteryReceiver.class));
    }
}
