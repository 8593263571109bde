/*
 * Shows the details of one parking lot whose id comes from the "parklotId" intent extra. onCreate
 * records the screen size in Config, makes the status bar translucent on KitKat and later, and
 * builds the views. It then requests the lot through BuyCarManager. The reply fills the text
 * fields, an image banner or a fallback image, and an optional map entry. One button opens
 * BuyParkCarActvity for the same lot. The other offers to call the lot's phone number, requesting
 * CALL_PHONE at runtime on API 23+ and placing the call from onRequestPermissionsResult once it is
 * granted.
 */
package com.rennevel.smarkparking.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonIconSquare;
import com.rennevel.dialog.ShowImagesDialog;
import com.rennevel.sdk.managers.BuyCarManager;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.GlideImageLoader;
import com.rennevel.smarkparking.tools.Config;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

/**
 * 车位详情
 */
public class ParkingLotDetailsActivity extends BaseActivity implements OnClickListener {

    private TextView tvPname, tvAddr, tvDevelopers, tvProperty, tvPhoneno, tvStandard;
    private Button butSee;
    private Button butConsultation;
    private Banner banner;
    private List<String> imageUrl;
    private LinearLayout Pmap;
    private String phoneno;
    private ImageView img;

    /**
     * Links the CALL_PHONE request to its result. Any value works as long as requestPermissions
     * and onRequestPermissionsResult use this same constant.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parkinglotdetails);
        getDeviceDensity();
        initState();
        initView();
    }

    /**
     * Writes the display's pixel height and width into static Config fields, so other code reading
     * Config sees this device's size once this screen has been created.
     */
    protected void getDeviceDensity() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Config.EXACT_SCREEN_HEIGHT = dm.heightPixels;
        Config.EXACT_SCREEN_WIDTH = dm.widthPixels;
    }

    public void initView() {
        banner = (Banner) findViewById(R.id.banner);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                new ShowImagesDialog(ParkingLotDetailsActivity.this, imageUrl, position).show();
            }
        });
        img = (ImageView) findViewById(R.id.img);
        ButtonIconSquare back = (ButtonIconSquare) findViewById(R.id.back);
        // The back button keeps its existing layout params but gets a top margin of
        // Config.getDimensionPixelSize(this) before it is shown.
        LayoutParams LP = new LayoutParams(back.getLayoutParams());
        LP.setMargins(0, Config.getDimensionPixelSize(this), 0, 0);
        back.setLayoutParams(LP);
        back.setVisibility(View.VISIBLE);
        back.setDrawableIcon(getResources().getDrawable(R.mipmap.back_));
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //forsaledock 为 true 时隐藏查看按钮
        boolean forsaledock = getIntent().getBooleanExtra("forsaledock", false);
        butSee = (Button) findViewById(R.id.ac_parklotD_butSee);
        butSee.setVisibility(forsaledock ? View.GONE : View.VISIBLE);
        butSee.setOnClickListener(this);
        butConsultation = (Button) findViewById(R.id.ac_parklotD_butConsultation);
        butConsultation.setOnClickListener(this);
        tvPname = (TextView) findViewById(R.id.ac_parklotD_tvPname);
        tvAddr = (TextView) findViewById(R.id.ac_parklotD_tvAddr);
        tvDevelopers = (TextView) findViewById(R.id.ac_parklotD_tvDevelopers);
        tvProperty = (TextView) findViewById(R.id.ac_parklotD_tvProperty);
        tvPhoneno = (TextView) findViewById(R.id.ac_parklotD_tvPhoneno);
        tvStandard = (TextView) findViewById(R.id.ac_parklotD_tvStandard);
        Pmap = (LinearLayout) findViewById(R.id.ac_parklotD_Pmap);
        getParklotByIdHttp();
    }

    public void getParklotByIdHttp() {
        new BuyCarManager(this).getParklotById(getIntent().getStringExtra("parklotId"), new BuyCarManager.OnBuyCarResultListener<BuyCarManager.ParklotByIdResult>() {
            @Override
            public void onBuyCarStart() {

            }

            @Override
            public void onBuyCarResult(final BuyCarManager.ParklotByIdResult result) {
                // Only the first element of data is used. A null or empty list is reported as
                // "数据错误", and a non-zero retCode shows the server's message instead.
                if (result.retCode == 0) {
                    if (result.data != null && result.data.size() > 0) {
                        // With images, the banner loads them through GlideImageLoader and hides
                        // the placeholder img; without images, the banner is hidden and img shown.
                        if (result.data.get(0).parkimgs.size() > 0) {
                            imageUrl = result.data.get(0).parkimgs;
                            //设置图片加载器
                            banner.setImages(result.data.get(0).parkimgs)
                                    .setImageLoader(new GlideImageLoader()).start();
                            banner.setVisibility(View.VISIBLE);
                            img.setVisibility(View.GONE);
                        } else {
                            banner.setVisibility(View.GONE);
                            img.setVisibility(View.VISIBLE);
                        }
                        // The raw phoneno, possibly null, is kept for the consultation button. The
                        // text view shows "暂无" in its place, which is why onClick tests phoneno
                        // and not the displayed text.
                        phoneno = result.data.get(0).phoneno;
                        tvPname.setText(result.data.get(0).name);
                        tvAddr.setText(result.data.get(0).addr == null ? "暂无" : result.data.get(0).addr);
                        tvDevelopers.setText(result.data.get(0).developer == null ? "暂无" : result.data.get(0).developer);
                        tvProperty.setText(result.data.get(0).propertycompany == null ? "暂无" : result.data.get(0).propertycompany);
                        tvPhoneno.setText(result.data.get(0).phoneno == null ? "暂无" : result.data.get(0).phoneno);
                        tvStandard.setText(result.data.get(0).feescale == null ? "暂无" : result.data.get(0).feescale);
                        // The map entry appears only when mapimg has at least one image. Its
                        // listener captures the final result and opens the map images from index
                        // 0.
                        if (result.data.get(0).mapimg != null && result.data.get(0).mapimg.size() > 0) {
                            Pmap.setVisibility(View.VISIBLE);
                            Pmap.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new ShowImagesDialog(ParkingLotDetailsActivity.this, result.data.get(0).mapimg, 0).show();
                                }
                            });
                        } else {
                            Pmap.setVisibility(View.GONE);
                        }

                    } else {
                        Toast.makeText(ParkingLotDetailsActivity.this, "数据错误", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ParkingLotDetailsActivity.this, result.message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[0];
    }

    @Override
    public void onClick(View buttonView) {
        switch (buttonView.getId()) {
            case R.id.ac_parklotD_butSee:
                // Forwards the "name" and "parklotId" extras this screen itself received.
                Intent intent = new Intent();
                intent.setClass(ParkingLotDetailsActivity.this, BuyParkCarActvity.class);
                intent.putExtra("name", getIntent().getStringExtra("name"));
                intent.putExtra("parklotId", getIntent().getStringExtra("parklotId"));
                startActivity(intent);
                break;
            case R.id.ac_parklotD_butConsultation:
                // A null or empty number stops here before any dialog is built.
                if (phoneno == null || phoneno.equals("")) {
                    Toast.makeText(ParkingLotDetailsActivity.this, "暂无手机号，无法联系！", Toast.LENGTH_LONG).show();

                    return;
                }
                //构建对话框并同时，定义按钮的监听器
                AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(ParkingLotDetailsActivity.this)
                        .setTitle("温馨提示").setMessage("您是否需要拨打" + tvPhoneno.getText().toString() + "?").create();
                // The call is placed only after the user confirms; the negative button simply
                // dismisses the dialog.
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        // From API 23, CALL_PHONE is granted at runtime. If it is missing, it is
                        // requested and the call is left to onRequestPermissionsResult. Below 23
                        // the install-time grant suffices, so the call starts at once.
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(ParkingLotDetailsActivity.this,
                                        new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_PERMISSIONS);
                            } else {
                                Intent intent = new Intent("android.intent.action.CALL");
                                // The number is taken from tvPhoneno, which holds phoneno itself
                                // because the empty case returned earlier.
                                intent.setData(Uri.parse("tel:" + tvPhoneno.getText().toString()));
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent("android.intent.action.CALL");
                            intent.setData(Uri.parse("tel:" + tvPhoneno.getText().toString()));
                            startActivity(intent);
                        }

                    }
                });
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.show();

                break;
        }
    }

    //设置权限监听
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // Only one permission is requested, so only the first result is checked. An empty
                // grantResults array, as when the request is cancelled, is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent("android.intent.action.CALL");
                    intent.setData(Uri.parse("tel:" + tvPhoneno.getText().toString()));

                    // Permission is re-checked right before startActivity; after a grant this
                    // passes and the call goes ahead.
                    if (ActivityCompat.checkSelfPermission(ParkingLotDetailsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                        return;
                    }
                    startActivity(intent);

                } else {
                    // Permission Denied
                    Toast.makeText(ParkingLotDetailsActivity.this, "请先设置权限使用", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Request codes other than the call permission are passed to the superclass
                // unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //设置状态栏4.4版本透明
    private void initState() {
        //透明状态栏，4.4以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_TRANSLUCENT_STATUS, available from KitKat (API 19), lets the layout draw
            // beneath the status bar; older versions skip it.
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void handleMessege(Message msg) {
    }
}
