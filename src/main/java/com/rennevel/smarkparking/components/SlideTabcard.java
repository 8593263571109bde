/*
 * Segmented tab control that splits its width into equal slots, one per title, and slides a
 * rounded highlight to the selected slot. Each draw uses an offscreen layer: the titles go in
 * white, then the highlight is drawn with XOR, so the selected title shows as a cut-out. A touch
 * selects a slot only when press and release land in the same one. The highlight then animates
 * there, state becomes that index and the listener is told. Defaults are two titles with state 0.
 */
package com.rennevel.smarkparking.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.tools.TransUtils;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class SlideTabcard extends FrameLayout {


    /**
     * Press and release positions of the current gesture, reset to 0 after each release.
     */
    private float startX, startY, endX, endY;
    /**
     * Index of the selected slot, starting at 0.
     */
    private int state;
    /**
     * Current left edge of the highlight in pixels, moved by the slide animation.
     */
    private int animLeft;
    private onSelectChangeListener mListener;

    /**
     * Number of slots; it divides the width when drawing, hit-testing and animating, so the title
     * list must not be empty.
     */
    private int textAmount;
    /**
     * Corner radius in pixels, used for both the background and the highlight.
     */
    private int roundRadius = 10;
    private List<String> titles;
    /**
     * Title size; onDraw passes it through TransUtils.dip2px.
     */
    private int testSize = 14;
    /**
     * Color resource used only when setRoundRadius or setBgColor rebuild the background.
     */
    private int bgColor = R.color.barColor;
    private int tabColor = android.R.color.white;

    public SlideTabcard(@NonNull Context context) {
        this(context,null);
    }

    public SlideTabcard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SlideTabcard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);// FrameLayout would otherwise skip onDraw
        init();
    }

    private void init(){
        titles = new ArrayList<>();
        titles.add("临租");
        titles.add("长租");
        textAmount = titles.size();
        animLeft = 0;
        state = 0;

        GradientDrawable gradientDrawable = new GradientDrawable();
        // The first background uses this fixed ARGB color; later rebuilds switch to bgColor.
        gradientDrawable.setColor(0xfffdb372);
        gradientDrawable.setCornerRadius(roundRadius);//也可以只对某个角进行控制setCornersRadius()
        setBackgroundDrawable(gradientDrawable);

        // Being clickable makes super.onTouchEvent claim ACTION_DOWN; without that the view would
        // never get the ACTION_UP that selects a slot.
        setClickable(true);
    }

    public int getState() {
        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The separate layer makes the XOR below combine only with the text drawn into it, not
        // with the background drawable beneath.
        int layerId = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                        | Canvas.CLIP_TO_LAYER_SAVE_FLAG); // 1.Saves the current matrix and clip

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(3);
        paint.setTextSize(TransUtils.dip2px(getContext(), testSize));
        paint.setColor(Color.WHITE);

        //垂直居中
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Example: top 100, bottom 140, font top -12 and bottom 3 give (240 - 3 + 12) / 2 = 124,
        // and 124 - 100 = 24 is the baseline inside the view.
        int baseY = (getBottom() + getTop() - fontMetricsInt.bottom - fontMetricsInt.top) / 2;

        for (int i = 0; i < textAmount; i++) {
            float textLen = paint.measureText(titles.get(i));
            // Centres each title in its slot. With width 300, two titles and text 56 px wide, each
            // slot is 150 px and the offset is 47, so the titles start at 47 and 197. A title
            // wider than its slot starts at the slot's left edge.
            float baseX = (getWidth() / textAmount - textLen) / 2;
            baseX = baseX > 0 ? baseX : 0;
            canvas.drawText(titles.get(i), getWidth() / textAmount * i + baseX, baseY - getTop(), paint);
        }

        // 2.Set the Xfermode for drawing, the paint below will not use for drawing textview
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        // XOR keeps the highlight where there is no text and clears pixels where highlight and
        // text overlap. The selected title therefore shows the background through the highlight,
        // while titles outside it stay white.
        paint.setColor(getResources().getColor(tabColor));
        RectF rectF = new RectF(animLeft, 0, getWidth() / textAmount + animLeft, getHeight());
        canvas.drawRoundRect(rectF, roundRadius, roundRadius, paint);
        paint.setXfermode(null);//Stopping using xfermode.

        // 3. Restores the Matrix and clip state that existed when restoreToCount
        // was last called and forgets about the layer
        canvas.restoreToCount(layerId);
    }

    private void animationStart(int start,int end){
        // Moves between slot left edges in pixels. For example, width 300 with two titles goes 0
        // to 150 when moving from slot 0 to slot 1, over 250 ms and slowing down.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start * getWidth() / textAmount, end * getWidth() / textAmount);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animLeft = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.setDuration(250).start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                endX = event.getX();
                endY = event.getY();

                int selectNo = indexClick();
                // A release outside any single slot (-1) or on the already selected slot changes
                // nothing.
                if (selectNo>=0 && state != selectNo) {
                    // Started before state is overwritten, because the old state is the
                    // animation's starting slot.
                    animationStart(state, selectNo);
                    state = selectNo;
                    if (mListener != null) {
                        mListener.onSelectChange(state);
                    }
                }

                startX = 0;startY=0;endX=0;endY=0;
                break;
            default:
                break;
        }
        // Returning super's result keeps normal click handling; since the view is clickable it
        // consumes the gesture.
        return super.onTouchEvent(event);
    }

    /**
     * Returns the slot whose x range strictly contains both the press and the release, with both y
     * values between 0 and getBottom(). A point exactly on a slot border matches no slot and gives
     * -1.
     */
    private int indexClick() {
        Log.d("zy", getLeft() + " " + getRight() + " " + getTop() + " " + getBottom() + " " + startY + " " + endY+ " " +startX + " " +endX);

        for (int i = 0; i < textAmount; i++) {
            if (startX > getWidth() / textAmount * i + 0 && startX < getWidth() / textAmount * (i + 1) + 0 &&
                    startY > 0 && startY < getBottom() &&
                    endX > getWidth() / textAmount * i + 0 && endX < getWidth() / textAmount * (i + 1) + 0 &&
                    endY > 0 && endY < getBottom()) {

                return i;
            }
        }
        return -1;
    }

    public void setRoundRadius(int roundRadius) {
        // Rebuilds the background from bgColor, which also replaces the fixed initial color.
        this.roundRadius = roundRadius;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(getResources().getColor(bgColor));
        gradientDrawable.setCornerRadius(roundRadius);
        setBackgroundDrawable(gradientDrawable);
        invalidate();
    }

    public void setBgColor(@ColorRes int bgColor) {
        this.bgColor = bgColor;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(getResources().getColor(bgColor));
        gradientDrawable.setCornerRadius(roundRadius);//也可以只对某个角进行控制setCornersRadius()
        setBackgroundDrawable(gradientDrawable);
        invalidate();
    }

    public void setTestSize(int testSize) {
        this.testSize = testSize;
        invalidate();
    }

    public void setTabColor(@ColorRes int tabColor) {
        // Takes a color resource id, which is resolved on the next draw.
        this.tabColor = tabColor;
        invalidate();
    }

    public void setTitles(@NonNull List<String> titles) {
        // Keeps the given list itself rather than a copy; the slot count follows its size from the
        // next draw on.
        this.titles = titles;
        textAmount = titles.size();
        invalidate();
    }

    public void setOnSelectChangeListener(onSelectChangeListener listener) {
        mListener = listener;
    }

    public interface onSelectChangeListener {
        void onSelectChange(int index);
    }


}
