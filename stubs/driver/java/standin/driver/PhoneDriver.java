/*
 * Stand-in for the phone's screen and finger: drives the app under Robolectric.
 * It starts the manifest's launcher activity, follows the activities and services the app itself
 * starts (results of startActivityForResult go back to the caller), grants the permissions the
 * app asks for, prints each screen (activity, visible texts, ids of clickable views and fields,
 * toasts, dialogs, intents sent to other apps) and takes user steps: tap, press (long), type, swipe,
 * back, wait, shake, picture (the next picture asked of the gallery or camera is a small PNG), restart,
 * push (the push service delivers a message), network off|on (the phone's mobile data goes and comes).
 */
package standin.driver;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

public class PhoneDriver {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> startIntents = new ArrayList<>();
    private final Map<String, Service> services = new HashMap<>();
    private final List<String> sent = new ArrayList<>();
    private final PrintStream out;
    private int toasts;
    private Dialog lastDialog;
    private Object lastPermissionRequest;
    private String lastScreen = "";
    private boolean pictureAsked;

    public PhoneDriver(PrintStream out) {
        this.out = out;
        ShadowMediaPlayer.setMediaInfoProvider(this::sound);
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app from the launcher activity of its manifest. */
    public PhoneDriver launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        open(intent);
        settle(2);
        return this;
    }

    /** Closes every screen of the app, as when the user leaves it and the system ends it. */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> ctl = stack.get(i);
            if (!ctl.get().isDestroyed()) ctl.pause().stop().destroy();
        }
        stack.clear();
        startIntents.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public Activity current() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    public List<String> sentIntents() {
        return sent;
    }

    /** Lets the app run for the given seconds of clock time (real and looper time together). */
    public void settle(double seconds) {
        long ticks = Math.max(1, Math.round(seconds * 20));
        for (long t = 0; t < ticks; t++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            follow();
        }
        shadowOf(Looper.getMainLooper()).idle();
        follow();
        print();
    }

    /** Lets the app run until the given screen is in front, for at most maxSeconds. */
    public Activity await(Class<? extends Activity> screen, double maxSeconds) {
        for (double t = 0; t < maxSeconds && !screen.isInstance(current()); t += 0.25) {
            settle(0.25);
        }
        return current();
    }

    private void follow() {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            open(next);
        }
        while ((next = shadowOf(app()).getNextStartedService()) != null) {
            startService(next);
        }
        while ((next = shadowOf(app()).getNextStoppedService()) != null) {
            Service s = services.remove(className(next));
            if (s != null) s.onDestroy();
        }
        Activity top = current();
        if (top != null) {
            ShadowActivity.PermissionsRequest req = shadowOf(top).getLastRequestedPermission();
            if (req != null && req != lastPermissionRequest) {
                lastPermissionRequest = req;
                shadowOf(app()).grantPermissions(req.requestedPermissions);
                int[] granted = new int[req.requestedPermissions.length];
                top.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, granted);
            }
        }
        popFinished();
        reportTask();
    }

    private static String className(Intent intent) {
        ComponentName c = intent.getComponent();
        return c == null ? null : c.getClassName();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        String cls = className(intent);
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            return; // answered in follow(): the phone grants what the app asks for
        }
        if (cls == null && answerPicture(intent)) {
            return;
        }
        if (cls == null || !cls.startsWith(app().getPackageName()) && !isOwnActivity(cls)) {
            sent.add(intent + (intent.getData() != null ? " data=" + intent.getData() : ""));
            out.println("SENT TO ANOTHER APP: " + sent.get(sent.size() - 1));
            return;
        }
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(cls);
            ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c, intent);
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) close(); // a new task replaces the app's screens
            if (!stack.isEmpty() && current() != null) {
                stack.get(stack.size() - 1).pause();
            }
            stack.add(ctl);
            startIntents.add(intent);
            ctl.setup();
        } catch (ClassNotFoundException e) {
            out.println("NO SUCH ACTIVITY: " + cls);
        }
    }

    private boolean isOwnActivity(String cls) {
        try {
            app().getPackageManager().getActivityInfo(new ComponentName(app(), cls), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        String cls = className(intent);
        try {
            Service s = services.get(cls);
            if (s == null) {
                s = Robolectric.buildService((Class<? extends Service>) Class.forName(cls), intent).create().get();
                services.put(cls, s);
            }
            s.onStartCommand(intent, 0, 1);
        } catch (ClassNotFoundException e) {
            out.println("NO SUCH SERVICE: " + cls);
        }
    }

    private void popFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> ctl = stack.get(i);
            Activity a = ctl.get();
            if (!a.isFinishing() || a.isDestroyed()) continue;
            Intent started = startIntents.get(i);
            int code = shadowOf(a).getResultCode();
            Intent data = shadowOf(a).getResultIntent();
            stack.remove(i);
            startIntents.remove(i);
            ctl.pause().stop().destroy();
            Activity caller = i > 0 ? stack.get(i - 1).get() : null; // the one below started it
            if (caller != null) {
                try {
                    shadowOf(caller).receiveResult(started, code, data);
                } catch (RuntimeException notForResult) {
                    // started with startActivity: no result goes back
                }
                if (i == stack.size()) {
                    ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
                    top.restart().resume();
                }
            }
        }
    }

    // ---- user steps ----

    public void tap(String idOrText) {
        View v = find(idOrText);
        if (v == null) throw new IllegalStateException("nothing to tap: " + idOrText);
        out.println("> tap " + idOrText);
        View item = v;
        while (!item.isClickable() && item.getParent() instanceof View && !(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
        }
        if (!item.isClickable() && item.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) item.getParent();
            int pos = list.getPositionForView(item);
            list.performItemClick(item, pos, list.getItemIdAtPosition(pos));
        } else {
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            clickTarget(v).performClick();
        }
        settle(1);
    }

    /** A long press on a view, or on a row of a list. */
    public void longPress(String idOrText) {
        View v = find(idOrText);
        if (v == null) throw new IllegalStateException("nothing to press: " + idOrText);
        out.println("> press " + idOrText);
        View item = v;
        while (!item.isLongClickable() && item.getParent() instanceof View && !(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
        }
        if (!item.isLongClickable() && item.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) item.getParent();
            int pos = list.getPositionForView(item);
            if (list.getOnItemLongClickListener() != null) {
                list.getOnItemLongClickListener().onItemLongClick(list, item, pos, list.getItemIdAtPosition(pos));
            }
        } else {
            item.performLongClick();
        }
        settle(1);
    }

    /** Shakes the phone: the accelerometer reports two strong moves 0.1 s apart. */
    public void shake() {
        out.println("> shake");
        SensorManager sm = (SensorManager) app().getSystemService(android.content.Context.SENSOR_SERVICE);
        Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (float g : new float[]{0f, 20f, -20f}) {
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(acc).setValues(new float[]{g, g, g}).setTimestamp(System.nanoTime()).build());
            settle(0.1);
        }
        settle(1);
    }

    /** The next picture the app asks of the gallery or the camera (and its cropping) is a small PNG. */
    public void nextPicture() {
        out.println("> picture");
        pictureAsked = true;
    }

    /** Turns the phone: the screen in front is made again for the other orientation, its state saved and given back. */
    public void rotate() {
        out.println("> rotate");
        Configuration c = new Configuration(app().getResources().getConfiguration());
        c.orientation = c.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        for (ActivityController<? extends Activity> ctl : stack) {
            if (ctl.get() == current()) ctl.configurationChange(c);
        }
        settle(1);
    }

    /** Closes the app and starts it again as a new process would: saved state kept, no one logged in. */
    public void restart() {
        out.println("> restart");
        close();
        com.rennevel.smarkparking.AppApplication.exitLogin();
        launch();
    }

    private boolean answerPicture(Intent intent) {
        String action = intent.getAction();
        boolean pick = Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action);
        boolean camera = MediaStore.ACTION_IMAGE_CAPTURE.equals(action);
        boolean crop = "com.android.camera.action.CROP".equals(action);
        Activity caller = current();
        if (caller == null || !(pick || camera || crop) || (!crop && !pictureAsked)) return false;
        out.println("PICTURE GIVEN FOR: " + intent);
        pictureAsked = false;
        try {
            byte[] png = picture();
            Intent data = new Intent();
            Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output != null) {
                shadowOf(app().getContentResolver()).registerInputStreamSupplier(output, () -> new ByteArrayInputStream(png));
                data.setData(output);
            } else {
                File f = new File(app().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "picked.png");
                f.getParentFile().mkdirs();
                java.nio.file.Files.write(f.toPath(), png);
                data.setData(Uri.fromFile(f));
            }
            shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    private static byte[] picture() throws IOException {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, 0x3366cc);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        return bo.toByteArray();
    }

    public void type(String id, String text) {
        View v = find(id);
        if (!(v instanceof TextView)) throw new IllegalStateException("no field: " + id);
        out.println("> type " + id + " " + text);
        ((TextView) v).setText(text);
        settle(0.2);
    }

    /** The keyboard's action key (search, done, …) pressed in the field of the id. */
    public void enter(String id) {
        View v = find(id);
        if (!(v instanceof TextView)) throw new IllegalStateException("no field: " + id);
        out.println("> enter " + id);
        ((TextView) v).onEditorAction(((TextView) v).getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
        settle(1);
    }

    /** Swipes the first visible page view of the screen one page to the left (next) or right; up scrolls a list to its end. */
    public void swipe(String direction) {
        if ("down".equals(direction)) {
            pullDown();
            return;
        }
        if ("up".equals(direction)) {
            scroll();
            return;
        }
        View v = shown(ViewPager.class);
        if (v == null) throw new IllegalStateException("nothing to swipe");
        ViewPager pager = (ViewPager) v;
        out.println("> swipe " + direction);
        pager.setCurrentItem(pager.getCurrentItem() + ("right".equals(direction) ? -1 : 1), false);
        settle(0.5);
    }

    /** The first visible view of the type on the screen (popup and dialog first). */
    private View shown(Class<? extends View> type) {
        for (View root : roots()) {
            View v = first(root, type);
            if (v != null) return v;
        }
        return null;
    }

    private View first(View v, Class<? extends View> type) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = first(g.getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    public void back() {
        out.println("> back");
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            d.onBackPressed();
        } else if (current() != null) {
            current().onBackPressed();
        }
        settle(1);
    }

    /** Runs one step line: tap X | press X | type ID TEXT | swipe left|right|down|up | back | wait SECONDS | shake | picture | restart | rotate | tapmap TEXT | beacon UUID MAJOR MINOR | push MESSAGE [TITLE] | network off|on | location off|on | pick ID INDEX | date YYYY-MM-DD. */
    public void step(String line) {
        String[] p = line.trim().split("\\s+", 3);
        if (p[0].isEmpty() || p[0].startsWith("#")) return;
        switch (p[0]) {
            case "tap": tap(line.trim().substring(4).trim()); break;
            case "press": longPress(line.trim().substring(6).trim()); break;
            case "shake": shake(); break;
            case "push": push(p[1], p.length > 2 ? p[2] : null); break;
            case "network": network("on".equals(p[1])); break;
            case "location": location("on".equals(p[1])); break;
            case "picture": nextPicture(); break;
            case "restart": restart(); break;
            case "rotate": rotate(); break;
            case "pick": pick(p[1], Integer.parseInt(p[2])); break;
            case "date": date(p[1]); break;
            case "beacon": {
                String[] b = line.trim().split("\\s+");
                beacon(b[1], Integer.parseInt(b[2]), Integer.parseInt(b[3]));
                break;
            }
            case "type": type(p[1], p.length > 2 ? p[2] : ""); break;
            case "enter": enter(p[1]); break;
            case "swipe": swipe(p.length > 1 ? p[1] : "left"); break;
            case "back": back(); break;
            case "wait": out.println("> wait " + p[1]); settle(Double.parseDouble(p[1])); break;
            case "tapmap": tapMap(line.trim().substring(6).trim()); break;
            default: throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    public View find(String idOrText) {
        for (View root : roots()) {
            View v = find(root, idOrText);
            if (v != null) return v;
        }
        return null;
    }

    private View find(View v, String key) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (key.equals(idName(v))) return v;
        if (v instanceof TextView && key.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), key);
                if (f != null) return f;
            }
        }
        return null;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) roots.add(popup.getContentView());
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) roots.add(d.getWindow().getDecorView());
        Activity a = current();
        if (a != null) roots.add(a.getWindow().getDecorView());
        return roots;
    }

    private String idName(View v) {
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- the screen ----

    /** The visible texts of the current screen (and of a dialog over it). */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : roots()) collect(root, texts, null);
        return texts;
    }

    private void collect(View v, List<String> texts, List<String> ids) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = idName(v);
        if (texts != null && v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) texts.add(t.toString());
        }
        if (ids != null && id != null && (v.isClickable() || v instanceof EditText)) {
            ids.add(v instanceof EditText ? id + "[field]" : id);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), texts, ids);
        }
    }

    public String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public void print() {
        StringBuilder sb = new StringBuilder();
        Activity a = current();
        sb.append("SCREEN ").append(a == null ? "(none)" : a.getClass().getName()).append('\n');
        if (a != null) {
            List<String> texts = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            collect(a.getWindow().getDecorView(), texts, ids);
            sb.append("  texts: ").append(texts).append('\n');
            sb.append("  clickable: ").append(ids).append('\n');
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) {
            List<String> texts = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            collect(d.getWindow().getDecorView(), texts, ids);
            sb.append("  dialog: ").append(texts).append(" clickable: ").append(ids).append('\n');
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            sb.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        String screen = sb.toString();
        if (!screen.equals(lastScreen) || d != lastDialog) out.print(screen);
        lastScreen = screen;
        lastDialog = d;
    }

    /** A frame with no click listener of its own passes the touch on to the child that takes clicks. */
    private View clickTarget(View v) {
        if (v.hasOnClickListeners() || !(v instanceof ViewGroup)) return v;
        ViewGroup g = (ViewGroup) v;
        for (int i = g.getChildCount() - 1; i >= 0; i--) {
            View c = clickTarget(g.getChildAt(i));
            if (c.getVisibility() == View.VISIBLE && c.hasOnClickListeners()) return c;
        }
        return v;
    }

    /** Taps the map of the screen where a marker carries or shows the text, or on the indoor model so named (step: tapmap TEXT). */
    public void tapMap(String text) {
        android.graphics.Point p = null;
        View map = null;
        for (View root : roots()) if ((map = mapView(root)) != null) break;
        if (map instanceof com.baidu.mapapi.map.MapView) p = ((com.baidu.mapapi.map.MapView) map).markerPoint(text);
        if (map instanceof com.norbetor.android.map.FMMapView) {
            android.graphics.PointF f = ((com.norbetor.android.map.FMMapView) map).modelPoint(text);
            if (f != null) p = new android.graphics.Point(Math.round(f.x), Math.round(f.y));
        }
        if (p == null) throw new IllegalStateException("nothing on the map to tap: " + text);
        out.println("> tapmap " + text);
        long t = android.os.SystemClock.uptimeMillis();
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, p.x, p.y, 0));
        settle(1);
    }

    private View mapView(View v) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof com.baidu.mapapi.map.MapView || v instanceof com.norbetor.android.map.FMMapView) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = mapView(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The phone's speaker: every sound the app loads plays for a second, and is counted. */
    private ShadowMediaPlayer.MediaInfo sound(DataSource source) {
        sounds++;
        out.println("SOUND");
        return new ShadowMediaPlayer.MediaInfo(1000, 0);
    }

    private int sounds;

    /** How many sounds the app has played. */
    public int sounds() {
        return sounds;
    }

    /** Pulls the screen down with a finger (a drag from a quarter to three quarters of its height), as to refresh it. */
    public void pullDown() {
        Activity a = current();
        View root = a.getWindow().getDecorView();
        float x = root.getWidth() / 2f, from = root.getHeight() / 4f, to = root.getHeight() * 3 / 4f;
        long t = android.os.SystemClock.uptimeMillis();
        out.println("> swipe down");
        a.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 40; i++) { // small moves, as a finger sends them
            a.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 40, 0));
        }
        a.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 420, android.view.MotionEvent.ACTION_UP, x, to, 0));
        settle(1);
    }

    /** The phone comes near an iBeacon: its advert (UUID, major, minor) reaches the app's Bluetooth LE scans, now and later. */
    public void beacon(String uuid, int major, int minor) {
        out.println("> beacon " + uuid + " " + major + " " + minor);
        java.util.UUID u = java.util.UUID.fromString(uuid);
        java.nio.ByteBuffer advert = java.nio.ByteBuffer.allocate(30) // flags, then Apple's iBeacon data
                .put(new byte[]{2, 1, 6, 26, (byte) 0xFF, 0x4C, 0, 2, 0x15})
                .putLong(u.getMostSignificantBits()).putLong(u.getLeastSignificantBits())
                .putShort((short) major).putShort((short) minor).put((byte) -59);
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        android.bluetooth.le.ScanResult result = new android.bluetooth.le.ScanResult(adapter.getRemoteDevice("C0:00:00:00:00:01"),
                android.bluetooth.le.ScanRecord.parseFromBytes(advert.array()), -60, System.nanoTime());
        org.robolectric.shadows.ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (android.bluetooth.le.ScanCallback c : scanner.getScanCallbacks()) {
            c.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        settle(1);
    }

    /** The push service delivers a message (e.g. notify, enforce_quite) with a title to the phone. */
    public void push(String message, String title) {
        out.println("> push " + message + (title == null ? "" : " " + title));
        cn.jpush.android.api.JPushInterface.deliver(app(), title, message);
        settle(1.5);
    }

    /** The phone's task list: the app's task (first and top screen) while it has screens. */
    private void reportTask() {
        List<android.app.ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (current() != null) {
            android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
            task.id = 1;
            task.baseActivity = stack.get(0).get().getComponentName();
            task.topActivity = current().getComponentName();
            tasks.add(task);
        }
        shadowOf((android.app.ActivityManager) app().getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /** The phone's mobile data goes off or comes back, and the system tells the app's receivers. */
    public void network(boolean on) {
        out.println("> network " + (on ? "on" : "off"));
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo mobile = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                on ? android.net.NetworkInfo.DetailedState.CONNECTED : android.net.NetworkInfo.DetailedState.DISCONNECTED,
                android.net.ConnectivityManager.TYPE_MOBILE, 0, true,
                on ? android.net.NetworkInfo.State.CONNECTED : android.net.NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(on ? mobile : null);
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.DISCONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.DISCONNECTED)); // the phone has wifi, not joined
        app().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        settle(1.5);
    }

    /** The phone's location (GPS) is switched off or on in its settings. */
    public void location(boolean on) {
        out.println("> location " + (on ? "on" : "off"));
        android.location.LocationManager lm = (android.location.LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, on);
        settle(0.2);
    }

    /** Turns the number picker of the id to the value index, or a wheel list to its row index (from 0), as a swipe of its wheel does. */
    public void pick(String id, int index) {
        View v = find(id);
        if (v instanceof android.widget.ScrollView) { // a wheel list: the row scrolls into the middle, then the finger lifts
            out.println("> pick " + id + " " + index);
            v.scrollTo(0, index * ((ViewGroup) ((ViewGroup) v).getChildAt(0)).getChildAt(0).getHeight());
            long t = android.os.SystemClock.uptimeMillis();
            v.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
            settle(0.5);
            return;
        }
        if (!(v instanceof android.widget.NumberPicker)) throw new IllegalStateException("no picker: " + id);
        android.widget.NumberPicker picker = (android.widget.NumberPicker) v;
        out.println("> pick " + id + " " + index);
        int old = picker.getValue();
        picker.setValue(index);
        android.widget.NumberPicker.OnValueChangeListener l = shadowOf(picker).getOnValueChangeListener();
        if (l != null && old != picker.getValue()) l.onValueChange(picker, old, picker.getValue());
        settle(0.5);
    }

    /** Turns the date picker on the screen to the day (YYYY-MM-DD), as a tap on that day in its calendar does. */
    public void date(String day) {
        View v = shown(android.widget.DatePicker.class);
        if (v == null) throw new IllegalStateException("no date picker");
        out.println("> date " + day);
        String[] d = day.split("-");
        ((android.widget.DatePicker) v).updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
        settle(0.5);
    }

    /** Scrolls the first list (or recycler view) of the screen to its end. */
    private void scroll() {
        View list = null;
        for (View root : roots()) if ((list = list(root)) != null) break;
        if (list == null) throw new IllegalStateException("nothing to swipe");
        out.println("> swipe up");
        if (list instanceof android.widget.AbsListView) {
            android.widget.AbsListView l = (android.widget.AbsListView) list;
            for (int i = 0; i < 1000 && l.canScrollList(1); i++) l.scrollListBy(l.getHeight());
        } else {
            for (int i = 0; i < 1000 && list.canScrollVertically(1); i++) list.scrollBy(0, list.getHeight());
        }
        settle(0.5);
    }

    private View list(View v) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if ((v instanceof android.widget.AbsListView || v instanceof android.support.v7.widget.RecyclerView) && v.getHeight() > 0) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = list(((ViewGroup) v).getChildAt(i));
            if (f != null) return f;
        }
        return null;
    }
}
