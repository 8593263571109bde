/*
 * Stand-in for the phone the app runs on: a phone has its external storage mounted before the
 * app starts (Robolectric starts with it removed), an accelerometer (Robolectric has none) and a
 * speaker that plays every sound the app asks for (Robolectric's player knows none). Named in src/test/resources/robolectric.properties.
 */
package standin.driver;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;

import com.rennevel.smarkparking.AppApplication;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import static org.robolectric.Shadows.shadowOf;

public class PhoneApplication extends AppApplication {
    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((SensorManager) getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        super.onCreate();
    }
}
