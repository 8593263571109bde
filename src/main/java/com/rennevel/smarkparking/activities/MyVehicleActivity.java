/*
 * Shows the signed-in user's vehicles in a pull-to-refresh list and lets the user add a vehicle,
 * delete one, or open verification for one. getUsersCarsInfoHttp asks CarsManager for the list on
 * every resume, on pull, on retry and after a delete succeeds. Its callback then shows the list,
 * an empty-state layout or a no-network overlay. A row's delete icon sends the row position
 * through the handler given to VehicleAdapter, and handleMessege asks for confirmation before
 * deleteCarHttp removes that car. Display and deletion both index the adapter's data list by
 * position.
 */
package com.rennevel.smarkparking.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.datas.VehicleUtil;
import com.rennevel.sdk.managers.CarsManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.tools.TransUtils;

import java.util.List;

import org.com.cctest.view.XListView;

/**
 * 车辆管理
 *
 * @Description 车辆管理
 */
public class MyVehicleActivity extends BaseActivity {
    /**
     * Request code for AddCarActivity and VerifyCarActivity; onActivityResult only calls super, so
     * the list is reloaded by onResume instead.
     */
    public static final int RETURN_CODE_REFRESH_VEHICLE = 1;

    private LEBOTittleBar mBar;

    private XListView xListView;
    /**
     * Empty-state layout, shown in place of the list when the user has no vehicles or the load
     * fails for a reason other than no network.
     */
    LinearLayout LlnoBR;
    private VehicleAdapter adapter;
    /**
     * params, contentView and nonetworkView are created together on the first call of
     * initNoNetwork; a non-null contentView marks that the overlay has already been added.
     */
    private FrameLayout.LayoutParams params;
    private ViewGroup contentView;
    private View nonetworkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myvehicle);

        //设置title
        mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitle);
        mBar.setTittle("车辆管理");
        mBar.setLeftBtnImgResource(R.mipmap.back);
        mBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //非车辆时布局
        xListView = ((XListView) findViewById(R.id.xlistview));
        // Only pull-to-refresh is used: each load replaces the whole list, so load-more is off and
        // onLoadMore stays empty.
        xListView.setPullLoadEnable(false);
        LlnoBR = ((LinearLayout) findViewById(R.id.LlnoBR));
        //车辆列表
        adapter = new VehicleAdapter(getHandler());
        xListView.setAdapter(adapter);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getUsersCarsInfoHttp();
            }

            @Override
            public void onLoadMore() {
            }
        });

        findViewById(R.id.addCar).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyVehicleActivity.this, AddCarActivity.class);
                startActivityForResult(intent, RETURN_CODE_REFRESH_VEHICLE);
            }
        });
    }

    @Override
    public void handleMessege(Message message) {
        // arg1 holds the row position set in VehicleAdapter.initItemView; it is captured as final
        // so the confirm listener can pass it to deleteCarHttp.
        final int positionMsg = message.arg1;
        final AlertDialog dlog = new AlertDialog.Builder(this).setTitle("温馨提示")
                .setMessage("您确定删除吗?").create();
        // Only the confirm button triggers the delete; cancel just closes the dialog.
        dlog.setButton(DialogInterface.BUTTON_POSITIVE, "确认",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteCarHttp(positionMsg);
                        dlog.dismiss();
                    }
                });
        dlog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dlog.dismiss();
                    }
                });
        dlog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // Reloading on every resume gives the first display after onCreate and refreshes the list
        // after returning from AddCarActivity or VerifyCarActivity.
        super.onResume();
        //获取车辆列表
        getUsersCarsInfoHttp();
    }

    /**
     * @param position 删除车辆
     * @Description 删除车辆
     */
    public void deleteCarHttp(int position) {
        CarsManager carsManager = new CarsManager(this);

        // A null list means no load has succeeded yet, so there is nothing to index.
        if (adapter.getData() == null) {
            return;
        }
        // The car's id and reguid are read from the current list when the user confirms, so
        // position must still point at the row that was tapped.
        carsManager.deleteCar(adapter.getData().get(position).id, adapter.getData().get(position).reguid, new CarsManager.OnCarsResultListener<Result>() {
            @Override
            public void onCarsStart() {
            }

            @Override
            public void onCarsResult(Result result) {
                // retCode 0 means success, and the whole list is fetched again rather than the row
                // being removed locally; any other code shows the server message.
                if (result.retCode == 0) {
                    //刷新车辆列表
                    getUsersCarsInfoHttp();
                } else {
                    Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * @Description 获取车辆列表
     */
    public void getUsersCarsInfoHttp() {
        CarsManager carsManager = new CarsManager(this);
        carsManager.getUsersCarsInfo(AppApplication.getUserId_2(), new CarsManager.OnCarsResultListener<CarsManager.ResultVehicle>() {
            @Override
            public void onCarsStart() {
            }

            @Override
            public void onCarsResult(CarsManager.ResultVehicle result) {
                // Ends the pull-to-refresh animation whatever the outcome.
                xListView.stopRefresh();
                if (result.retCode == 0) {
                    // A successful response means the network is reachable again, so an overlay
                    // left from an earlier failure is hidden.
                    if (nonetworkView != null) {
                        nonetworkView.setVisibility(View.GONE);
                    }
                    //加载数据
                    if (result.data != null && result.data.size() > 0) {
                        if (result.data != null) {
                            //当list有数据时清空data
                            if (adapter.getData() != null) {
                                // Clears the list that the previous load handed to the adapter
                                // before setData replaces the reference with the new list.
                                adapter.getData().clear();
                            }
                            adapter.setData(result.data);
                            adapter.notifyDataSetChanged();
                        }

                        xListView.setVisibility(View.VISIBLE);
                        LlnoBR.setVisibility(View.GONE);
                    } else {
                        // A successful but null or empty list, such as for a user with zero cars,
                        // shows the empty-state layout.
                        xListView.setVisibility(View.GONE);
                        LlnoBR.setVisibility(View.VISIBLE);
                    }
                } else {
                    // responseCode -33 is the no-network case; only the overlay is shown, and the
                    // list and empty layout keep their current visibility.
                    if (result.origin.responseCode == -33) {//没网络
                        initNoNetwork();
                    } else {
                        // Any other failure hides the overlay, shows the empty-state layout and
                        // toasts the server message.
                        if (nonetworkView != null) {
                            nonetworkView.setVisibility(View.GONE);
                        }
                        xListView.setVisibility(View.GONE);
                        LlnoBR.setVisibility(View.VISIBLE);
                        Toast.makeText(MyVehicleActivity.this, result.message, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    public void initNoNetwork() {
        // Inflates the overlay only once and adds it on top of the activity content; later calls
        // just make it visible again.
        if (contentView == null) {
            contentView = (ViewGroup) findViewById(android.R.id.content);
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // A top margin of the title bar height plus 1dp leaves the title bar and its back
            // button uncovered.
            params.topMargin = TransUtils.dip2px(MyVehicleActivity.this, 1) + getResources().getDimensionPixelOffset(R.dimen.lebo_title_height);
            nonetworkView = LayoutInflater.from(MyVehicleActivity.this).inflate(R.layout.item_nonetwork, null);
            // The refresh button retries the load, and a successful load hides the overlay again.
            nonetworkView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getUsersCarsInfoHttp();
                }
            });
            contentView.addView(nonetworkView, params);
        } else {
            nonetworkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders one row per vehicle, plus a trailing add-car row when there are fewer than three
     * vehicles; data is null until setData is first called.
     */
    class VehicleAdapter extends BaseAdapter {
        private List<VehicleUtil.Vehicle> data;
        private Handler handler;

        public VehicleAdapter() {
        }

        public VehicleAdapter(Handler handler) {
            this.handler = handler;
        }

        public void setData(List<VehicleUtil.Vehicle> data) {
            this.data = data;
        }

        public List<VehicleUtil.Vehicle> getData() {
            return data;
        }

        @Override
        public int getCount() {
            // Examples: null data gives 0 rows; 2 vehicles give 3 rows, the last being the add
            // row; 3 or more vehicles give exactly data.size() rows and no add row.
            return data == null ? 0 : data.size() >= 3 ? data.size() : data.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return data == null || position >= data.size() - 1 ? null : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View view;
            // Each call inflates a new view and leaves convertView unused; with three or more
            // vehicles, every position is a vehicle row.
            if (data.size() >= 3) {
                view = LayoutInflater.from(MyVehicleActivity.this).inflate(R.layout.adapter_vehicle_item, null);
                initItemView(view, position);
            } else {
                // With fewer than three vehicles, position == data.size() is the extra add row
                // counted by getCount, e.g. position 2 when there are 2 vehicles.
                if (position != data.size()) {
                    view = LayoutInflater.from(MyVehicleActivity.this).inflate(R.layout.adapter_vehicle_item, null);
                    initItemView(view, position);
                } else {
                    view = LayoutInflater.from(MyVehicleActivity.this).inflate(R.layout.adapter_vehicle_add, null);
                    view.setOnClickListener(null);
                    // This button starts AddCarActivity without a request code; the list still
                    // reloads through onResume on return.
                    view.findViewById(R.id.ad_vehicle_addCar).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(MyVehicleActivity.this, AddCarActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }

            return view;
        }


        /**
         * Shows the plate as its first two characters, a dot, then the rest, so "AB12345" becomes
         * "AB.12345"; the plate no therefore needs at least two characters.
         */
        void initItemView(View view, final int position) {
            ((TextView) view.findViewById(R.id.tvName)).setText(data.get(position).no.substring(0, 2) + "." + data.get(position).no.substring(2));
            view.findViewById(R.id.imgCencel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Puts the row position in arg1, which handleMessege reads as the vehicle to
                    // delete.
                    Message message = handler.obtainMessage();
                    message.arg1 = position;
                    handler.sendMessage(message);
                }
            });
            TextView tvApproveView = (TextView) view.findViewById(R.id.tvApprove);
            // Badge style by state: 1 gets its own rounded fill, -1 the red-grey shape, and any
            // other state the grey shape; the text is barColor for state 1 and white otherwise.
            tvApproveView.setBackgroundResource(data.get(position).state == 1 ? R.drawable.shape_round_fee3bb : data.get(position).state == -1 ? R.drawable.shape_red_grey : R.drawable.shape_round_grey);
            tvApproveView.setTextColor(getResources().getColor(data.get(position).state == 1 ? R.color.barColor : R.color.white));
            // Labels by state: 0 under review, 1 certified, -1 rejected, -3 expired, and anything
            // else, -2 included, not certified.
            tvApproveView.setText(data.get(position).state == 0 ? "审核中" : data.get(position).state == 1 ? "已认证" : data.get(position).state == -1 ? "已拒绝" : data.get(position).state == -3 ? "失效" : "未认证");
            tvApproveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only states -1 and -2 open VerifyCarActivity, passing the plate as vno along
                    // with the brand; a tap on any other state does nothing.
                    if (data.get(position).state == -1 || data.get(position).state == -2) {
                        Intent intent = new Intent();
                        intent.setClass(MyVehicleActivity.this, VerifyCarActivity.class);
                        intent.putExtra("vno", data.get(position).no);
                        intent.putExtra("brand", data.get(position).brand);
                        startActivityForResult(intent, RETURN_CODE_REFRESH_VEHICLE);
                    }
                }
            });
        }
    }


    @Override
    public EditText[] getHideInputEditTexts() {
        // This screen has no EditText inputs, so the array is empty.
        return new EditText[0];
    }
}
