/*
 * Stand-in for the phone the app runs on: a phone has its external storage mounted before the
 * app starts (Robolectric starts with it removed). Named in src/test/resources/robolectric.properties.
 */
package standin.driver;

import android.os.Environment;

import com.rennevel.smarkparking.AppApplication;

import org.robolectric.shadows.ShadowEnvironment;

public class PhoneApplication extends AppApplication {
    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }
}
