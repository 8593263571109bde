/*
 * Frame layout that gives its content rounded corners by painting white over the area outside a
 * rounded rectangle, using a radius of TransUtils.dip2px of 10f.
 */
package com.rennevel.smarkparking.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.widget.FrameLayout;

import com.rennevel.smarkparking.tools.TransUtils;

public class RoundView extends FrameLayout {

    public RoundView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fills the view white, then a transparent paint with SRC_OUT clears the rounded
        // rectangle, leaving white only in the corners.
        Paint paint = new Paint();
        paint.setAntiAlias(true); // 设置画笔为抗锯齿
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        paint.setColor(Color.WHITE);
        canvas.drawRect(rect, paint);// 画布变白
        paint.setColor(Color.TRANSPARENT);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        canvas.drawRoundRect(rect, TransUtils.dip2px(getContext(), 10f), TransUtils.dip2px(getContext(), 10f), paint); // 画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是x,y轴的曲率
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Runs after the children have drawn, so the white corners cover them.
        super.dispatchDraw(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        float radius = TransUtils.dip2px(getContext(), 10f);
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // INVERSE_EVEN_ODD fills everything outside the rounded rectangle, and the clip below
        // keeps that fill inside the view's bounds.
        path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.drawPath(path, paint);
        canvas.restore();
    }
}
