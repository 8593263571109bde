/*
 * Shows a parking stall's QR code and authentication number and lets the user share an image of
 * them. After the first layout, the QR image is made square and filled with a code that carries
 * the "id" extra. The whole container is then rendered to a bitmap and saved as a PNG whose path
 * goes into dir. The two share buttons hand dir to the one-key share dialog, so sharing uses
 * whatever file the last save produced.
 */
package com.rennevel.smarkparking.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.zxing.WriterException;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.tools.MatrixToImageWriter;

import java.io.File;
import java.io.FileOutputStream;

public class StallQRcodeActivity extends BaseActivity {
    private LEBOTittleBar tittleBar;
    ImageView imgQR;
    private RelativeLayout rl;
    private Bitmap drawable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stallqrcode);
        rl= (RelativeLayout) findViewById(R.id.rl) ;

        initTittle();
        imgQR=(ImageView)findViewById(R.id.ac_stallqrcode);
        imgQR.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The side of the square is the container width less 40 pixels; a 720-pixel
                // container gives a 680 by 680 image.
                ViewGroup.LayoutParams lp=   imgQR.getLayoutParams();
                lp.height=rl.getWidth()-40;
                lp.width=rl.getWidth()-40;
                imgQR.setLayoutParams(lp);

                // Removed after the first pass, so the QR code is built and saved once.
                imgQR.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                try {
                    // A WriterException is printed and leaves the image empty with no file saved,
                    // so dir stays null.
                    drawable= MatrixToImageWriter.Create2DCode("http://qrcode.example/#/myparkplace/detail?id="+getIntent().getStringExtra("id"),imgQR.getWidth(),imgQR.getWidth());
                    imgQR.setImageBitmap(drawable);
                    // The snapshot is taken after the QR bitmap is set, so the saved image
                    // includes the code.
                    getWholeScrollViewToBitmap(rl);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
        });

        TextView tvNmber=(TextView)findViewById(R.id.ac_stallqrcode_tvNmber);
        tvNmber.setText("认证编码："+"\n"+getIntent().getStringExtra("authnum"));

        ImageView imgWeiXin=(ImageView)findViewById(R.id.ac_stallqrcode_imgWeixin);
        ImageView imQQ=(ImageView)findViewById(R.id.ac_stallqrcode_imgQQ);
        imgWeiXin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnekeyShare oks = new OnekeyShare();
                // 启动分享GUI
                oks.setImagePath(dir);
                oks.setPlatform(Wechat.NAME);
                oks.show(StallQRcodeActivity.this);
            }
        });
        imQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnekeyShare oks = new OnekeyShare();
                // 启动分享GUI
                oks.setImagePath(dir);
                oks.setPlatform(QQ.NAME);
                oks.show(StallQRcodeActivity.this);
            }
        });
    }
    /**
     * UNSPECIFIED specs let the view report its natural size, and laying it out at the origin with
     * that size gives the drawing cache a full-size bitmap of the container.
     */
    public void getWholeScrollViewToBitmap(View view) {
        //测量View大小
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        //指定view确定的大小
        view.measure(w, h);

        //view的大小等于view实际的大小
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap =view.getDrawingCache();
        //保存
        savaImage(bitmap);
    }
    //保存图片
    private String dir;
    public void savaImage(Bitmap bm) {
        String state = Environment.getExternalStorageState();
        // Without mounted external storage nothing is written and dir keeps its earlier value.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        // A timestamp in the name gives each save its own file.
        dir= AppApplication.getPhotoFilePath("share"+System.currentTimeMillis()+".png");
        try {
            File file = new File(dir);
            //得到一个输出流，PNG类型的
            FileOutputStream out = new FileOutputStream(file);

            // PNG is lossless, so the quality argument of 100 does not change the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            //写入磁盘
            out.flush();//强制完全写入
            //关闭流
            out.close();

        } catch (Exception e) {
            // Any failure while writing is printed and not reported to the user.
            e.printStackTrace();
        }
    }
    public void initTittle(){
        tittleBar=(LEBOTittleBar)findViewById(R.id.tittleBar);
        tittleBar.setTittle("车位二维码");
        tittleBar.setLeftBtnImgResource(R.mipmap.back);
        tittleBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public void handleMessege(Message msg) {

    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[0];
    }
}
