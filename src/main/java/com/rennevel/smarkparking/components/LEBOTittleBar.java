/*
 * Builds a title bar from an inflated layout with left and right icon buttons, left and right text
 * buttons, a centred title and a badge. Most of these stay hidden until a setter gives them
 * content. The title can open a drop-down PopupWindow listing ParkingLockUtil.ParkingList entries.
 * setCenterTextListener creates that popup and its adapter, so it must run before setCtenterData
 * or setLock. The selected row index lives in the bar's tag field: row clicks and setCtenterData
 * update it, it is copied into the adapter to mark the current row, and setLock uses it to pick
 * the entry to change.
 */
package com.rennevel.smarkparking.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIconSquare;
import com.rennevel.sdk.datas.ParkingLockUtil;
import com.rennevel.smarkparking.R;

import java.util.List;

public class LEBOTittleBar extends RelativeLayout {

    /**
     * Exposes the right-hand icon button itself, so callers can work on the view directly.
     */
    public ButtonIconSquare getID() {
        return imgvRight;
    }

    View view;
    ButtonIconSquare imgvLeft, imgvRight,txtBtn,txtBtnL;
    ImageView imvBvleft, imgRight;
    TextView tvCenter;
    RelativeLayout back;
    /**
     * Drop-down popup and its adapter; both stay null until setCenterTextListener runs.
     */
    PopupWindow window;
    ListAdapter adapter;

    public LEBOTittleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LEBOTittleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LEBOTittleBar(Context context) {
        super(context);
        init();
    }

    public void init() {
        // Inflated with no parent, so the layout's own root params are ignored and the
        // MATCH_PARENT params given to addView below decide its size.
        view = LayoutInflater.from(getContext()).inflate(R.layout.layout_tittle_bar, null);
        imgvLeft = (ButtonIconSquare) view.findViewById(R.id.btn_tittle_left);
        imgvLeft.setVisibility(View.INVISIBLE);
        imgvRight = (ButtonIconSquare) view.findViewById(R.id.btn_tittle_Right);
        imgvRight.setVisibility(View.INVISIBLE);
        txtBtn = (ButtonIconSquare) view.findViewById(R.id.btn_tittle_text);
        txtBtn.setVisibility(View.INVISIBLE);
        tvCenter = (TextView) view.findViewById(R.id.txt_tittle_center);
        txtBtnL = (ButtonIconSquare) view.findViewById(R.id.btn_tittle_text_l);
        txtBtnL.setVisibility(View.INVISIBLE);
        back = (RelativeLayout) view.findViewById(R.id.back);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imvBvleft = (ImageView) view.findViewById(R.id.bvl);
        // Looked up through this view rather than the inflated one, which works only because
        // addView has already attached that tree.
        imgRight = (ImageView) findViewById(R.id.imgRight);

    }

    public void setbackground(int a)
    {
        // Takes a drawable resource id; the back layout is also the anchor the drop-down opens
        // under.
        back.setBackgroundResource(a);
    }

    public void setLeftTextListener(OnClickListener listener) {
        txtBtnL.setClickable(true);
        txtBtnL.setOnClickListener(listener);
    }


    /**
     * Relies on setCenterTextListener having run, since adapter and window are created there.
     */
    public void setCtenterData(List<ParkingLockUtil.ParkingList> list, int tag) {
        // A previously supplied different list is emptied in place before the new one replaces it.
        if (adapter.getData() != null && adapter.getData() != list) adapter.getData().clear();
        // 105 px per row, capped at 400 once there are more than four rows: 3 rows give 315, 6
        // rows give 400, and an empty list gives 0.
        window.setHeight(list.size() > 4 ? 400 : list.size() * 105);
        // The arrow image shows only when there is something to pick.
        if (list.size() > 0) {
            imgRight.setVisibility(View.VISIBLE);
        } else {
            imgRight.setVisibility(View.GONE);
        }
        this.tag = tag;
        adapter.setData(list, tag);
    }

    public void setLock(int a) {
        ((ParkingLockUtil.ParkingList) adapter.getData().get(tag)).islock=a;
    }

    public interface CenterTextListener{
        void Receive(ParkingLockUtil.ParkingList parkingList, int i);
    }

    /**
     * Selected row index shared by the row click handler, setCtenterData and setLock; starts at 0.
     */
    private int tag=0;

    public void setCenterTextListener(final CenterTextListener listener) {
        // A new popup and adapter are made on each call, so a list given earlier is dropped. The
        // title's click listener set below and one set by setTittleClickListener replace each
        // other.
        window = new PopupWindow(getContext());
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tittlespanner_bar, null);
        final ListView listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice is recorded before the listener runs, so a setLock call made inside
                // the listener hits the clicked entry.
                tag=position;
                listener.Receive((ParkingLockUtil.ParkingList) adapter.getData().get(position), position);
                window.dismiss();
            }
        });

        window.setContentView(rootView);
        window.setWidth(LayoutParams.FILL_PARENT);
        // Initial height only; setCtenterData resizes it to fit the list.
        window.setHeight(400);
        window.setOutsideTouchable(false);
        window.setFocusable(true);

        tvCenter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushes the latest selection into the adapter and redraws the rows, so the
                // current marker follows both row clicks and setCtenterData calls.
                adapter.setTag(tag);
                window.showAsDropDown(back);
            }
        });
    }

    /**
     * Adapter for the drop-down rows. It keeps its own copy of the selected index, which only
     * decides which row shows the current marker.
     */
    class ListAdapter extends BaseAdapter {
        List<ParkingLockUtil.ParkingList> data;
        private  int tag=0;

        public  void setData(List<ParkingLockUtil.ParkingList> data, int tag) {

            this.data = data;
            this.tag=tag;

            this.notifyDataSetChanged();
        }

        public List<ParkingLockUtil.ParkingList> getData() {
            return data;
        }

        public  void setTag(int tag){
            this.tag=tag;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView can be attached before any data is set.
            return data == null ? 0 : data.size();
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids; every item reports 0.
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return data == null ? null : data.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on each call; convertView is not reused.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_titlelist, null);
            TextView text = (TextView) view.findViewById(R.id.name);
            text.setText(data.get(position).parkname);
            ImageView imgStatus=(ImageView)view.findViewById(R.id.imgStatus);
            // The status image is hidden for flag 1 and shown for any other value.
            if(data.get(position).flag==1){
                imgStatus.setVisibility(View.GONE);
            }else{
                imgStatus.setVisibility(View.VISIBLE);
            }
            // Mark the currently selected entry
            ImageView imgCurrent= (ImageView) view.findViewById(R.id.imgCurrent);
            if(tag==position){
                imgCurrent.setVisibility(View.VISIBLE);
            }else{
                imgCurrent.setVisibility(View.GONE);
            }
            return view;
        }
    }


    public void setLeftTextColor(int color) {
        // Takes a color resource id and applies it as the button's background, not its text color.
        txtBtnL.setBackgroundColor(getResources().getColor(color));
    }

    public void setLeftText(int resId) {
        txtBtnL.setVisibility(View.VISIBLE);
        txtBtnL.setText(getResources().getString(resId));
    }

    public void setLeftText(String text) {
        // Null hides with GONE, so the slot gives up its space, whereas setRightText(String) uses
        // INVISIBLE and keeps it.
        if(text==null){
            txtBtnL.setVisibility(View.GONE);
            return;
        }
        txtBtnL.setVisibility(View.VISIBLE);
        txtBtnL.setText(text);
    }

    public void setRightTextListener(OnClickListener listener) {
        txtBtn.setClickable(true);
        txtBtn.setOnClickListener(listener);
    }

    public void setRightTextColor(int color) {
        txtBtn.setBackgroundColor(getResources().getColor(color));
    }

    public void setRightText(int resId) {
        txtBtn.setVisibility(View.VISIBLE);
        txtBtn.setText(getResources().getString(resId));
    }

    public void setRightText(String text) {
        // Null or empty text hides the button but keeps its space. The text is still set, so an
        // old label does not linger.
        if(text==null||text.length()==0){
            txtBtn.setVisibility(View.INVISIBLE);
            txtBtn.setText(text);
            return;
        }
        txtBtn.setVisibility(View.VISIBLE);
        txtBtn.setText(text);
    }

    public void setLeftBtnImgResource(int resId) {
        // Id 0 means no icon and hides the button; any other id shows it with that drawable.
        if (resId == 0) {
            imgvLeft.setVisibility(View.INVISIBLE);
            return;
        }
        imgvLeft.setVisibility(View.VISIBLE);
        imgvLeft.setDrawableIcon(getResources().getDrawable(resId));
    }

    public void setRightBtnImgResource(int resId) {
        if (resId == 0) {
            imgvRight.setVisibility(View.INVISIBLE);
            return;
        }
        imgvRight.setVisibility(View.VISIBLE);
        imgvRight.setDrawableIcon(getResources().getDrawable(resId));
    }

    public void setLeftBtnListener(OnClickListener listener) {
        imgvLeft.setOnClickListener(listener);
    }

    public void setRightBtnListener(OnClickListener listener) {
        imgvRight.setOnClickListener(listener);
    }

    public void setTittle(int resId) {
        // Id 0 hides the title; any other id only sets the text.
        if (resId == 0) {
            tvCenter.setVisibility(View.INVISIBLE);
            return;
        }
        tvCenter.setText(resId);
    }

    public void setTittle(String text) {
        tvCenter.setText(text);
    }

    public void setTittleClickListener(OnClickListener listener) {
        tvCenter.setClickable(true);
        tvCenter.setOnClickListener(listener);
    }

    public void showLeftBadgeView(boolean show) {
        // INVISIBLE rather than GONE, so the layout does not shift when the badge toggles.
        if (show) {
            imvBvleft.setVisibility(VISIBLE);
        } else {
            imvBvleft.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Colors the inflated child at index 0 instead of this view, so the bar's own background
        // stays as it was.
        getChildAt(0).setBackgroundColor(color);
    }
}
