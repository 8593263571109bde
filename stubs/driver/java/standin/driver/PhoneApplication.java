/*
 * Stand-in for the phone the app runs on: a phone has its external storage mounted before the
 * app starts (Robolectric starts with it removed), an accelerometer (Robolectric has none),
 * Bluetooth LE, switched on, a clock that reads the machine's date and time (Robolectric's
 * starts at 1970-01-01), and an ANDROID_ID of its own (Robolectric's is unset). Named in src/test/resources/robolectric.properties.
 */
package standin.driver;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;

import com.rennevel.smarkparking.AppApplication;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;

import static org.robolectric.Shadows.shadowOf;

public class PhoneApplication extends AppApplication {
    @Override
    public void onCreate() {
        // The clock is set only once, here; after that it moves only as the looper is idled, not
        // on its own as a phone's clock does.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Every run gets this same fixed ANDROID_ID.
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5a1f0c3e7b92d4a8");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((SensorManager) getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        super.onCreate();
    }
}
