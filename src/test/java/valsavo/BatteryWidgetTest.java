/*
 * Checks, for each app's battery widget provider and service pair, that adding a widget starts the
 * service and that a battery broadcast then sets the widget's image. Before each test, addWidget
 * binds a new widget, checks which service it started and runs that service. imageAt sends a
 * sticky battery state, drains the main looper and reads back the drawable resource of the
 * widget's image. The WidgetHost shadow lets views pushed to a whole provider reach that widget.
 * storeImageSet writes the file whose text is expected to choose the image set, so it must run
 * before the imageAt call it should affect.
 */
package valsavo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RemoteViews;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import valsavo.photoframe.R;

/** The battery widget in both apps: the home screen adds it, and the service keeps its image. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(shadows = BatteryWidgetTest.WidgetHost.class)
public class BatteryWidgetTest {

    /**
     * The host's part: Robolectric's AppWidgetManager drops views sent to a provider, so this hands
     * them on to each widget of that provider.
     */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        /**
         * Robolectric runs this in place of updateAppWidget(ComponentName, RemoteViews). It looks
         * up every widget id bound to the provider and passes them to the id-array overload, which
         * keeps the views that getViewFor returns later; with no widget bound, the array is empty
         * and nothing is kept.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * Each row is one run, with the provider class first and then the service class; "{0}" labels
     * the run by the provider class.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> apps() {
        return Arrays.asList(new Object[][] {
                {valsavo.photoframe.AndroidBatteryWidgetProvider.class, valsavo.photoframe.MyBatteryReceiver.class},
                {valsavo.instaframe.AndroidBatteryWidgetProvider.class, valsavo.instaframe.MyBatteryReceiver.class}});
    }

    private final Class<? extends AppWidgetProvider> provider;
    private final Class<? extends Service> service;
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Set in addWidget and read by imageAt to find the widget's current views.
     */
    private int widget;

    public BatteryWidgetTest(Class<? extends AppWidgetProvider> provider, Class<? extends Service> service) {
        this.provider = provider;
        this.service = service;
    }

    /** Adds the widget and runs the service that its update starts. */
    @Before
    public void addWidget() {
        // Binding the widget calls the provider's onUpdate, and that call is what queues the
        // service start checked next.
        widget = shadowOf(AppWidgetManager.getInstance(application))
                .createWidget(provider, R.layout.androidbatterywidget_layout);
        // If nothing was started, this is null and the next line fails with a NullPointerException
        // rather than an assertion message.
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(new ComponentName(application, service), started.getComponent());
        // Creating and starting the service here, with flags 0 and start id 1, lets it react to
        // the broadcasts that imageAt sends later.
        Robolectric.buildService(service, started).create().startCommand(0, 1);
    }

    /** Sends the battery state and returns the image that the widget then shows. */
    private int imageAt(int level) {
        // Only the level varies between calls; the status is always discharging, so each assertion
        // depends on the level alone.
        application.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", level).putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Idling the main looper runs the delivery and the widget update it causes before the
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView image = shadowOf(AppWidgetManager.getInstance(application)).getViewFor(widget)
                .findViewById(R.id.batteryImage);
        // The resource id the drawable was built from; for level 47 with no stored set, the
        // expected value is R.drawable.timef.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private void storeImageSet(String set) throws IOException {
        // Mode 0 is MODE_PRIVATE, which replaces the file, so each call leaves only the given
        // text.
        try (FileOutputStream out = application.openFileOutput("typeimage.txt", 0)) {
            out.write(set.getBytes());
        }
    }

    @Test
    public void widgetShowsTheBatteryLevel() {
        assertEquals(R.drawable.timef, imageAt(47));
        // The toast appears to report which set was used; "0" is expected here, when no file has
        // been stored.
        assertEquals("0", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.timea, imageAt(95));
    }

    @Test
    public void storedImageSetChoosesTheImages() throws IOException {
        storeImageSet("1");
        assertEquals(R.drawable.timebf, imageAt(47));
        assertEquals("1", ShadowToast.getTextOfLatestToast());
        // A value the service does not recognize gives the same image and toast as having no file.
        storeImageSet("blue");
        assertEquals(R.drawable.timef, imageAt(47));
        assertEquals("0", ShadowToast.getTextOfLatestToast());
    }
}
