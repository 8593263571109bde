/*
 * Builds the home screen, whose scrolling list carries one inflated header and a list of parking
 * lots for sale. The header holds a banner, a scrolling message line, a grid of feature tiles, a
 * horizontal strip of activity images and search, scan and map entry points. initView wires the
 * views, then starts the loaders. These are a background parse of a bundled JSON tile list and
 * several manager requests whose callbacks fill the header widgets and the adapters;
 * pull-to-refresh and onResume repeat some of them. Tile taps, banner taps and list taps are all
 * turned into Intents that open other activities, most of them by matching the tile's title string
 * in intentActiviy.
 */
package com.rennevel.smarkparking.activities.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.client.android.CaptureActivity;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.MoveableUtil;
import com.rennevel.sdk.datas.RecommenUtil;
import com.rennevel.sdk.managers.BannerManager;
import com.rennevel.sdk.managers.BuyCarManager;
import com.rennevel.sdk.managers.MoveableManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.activities.BuyCarActivity;
import com.rennevel.smarkparking.activities.ChargeCarActivity;
import com.rennevel.smarkparking.activities.FlateMapActivity;
import com.rennevel.smarkparking.activities.IntelligentLifeWebActivity;
import com.rennevel.smarkparking.activities.MyParkingLocksActivity;
import com.rennevel.smarkparking.activities.ParkingLotDetailsActivity;
import com.rennevel.smarkparking.activities.PayForAnotherActivity;
import com.rennevel.smarkparking.activities.PrakingLockBuyModeActivity;
import com.rennevel.smarkparking.activities.VisitManageActivity;
import com.rennevel.smarkparking.components.CustomGifHeader;
import com.rennevel.smarkparking.components.GlideImageLoader;
import com.rennevel.smarkparking.components.ViewColor;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.tools.GsonUtil;
import com.rennevel.smarkparking.tools.ImageUtils;
import com.rennevel.smarkparking.tools.MyChannel;
import com.trs.channellib.channel.channel.ChannelAdapter;
import com.trs.channellib.channel.channel.helper.ChannelDataHelepr;
import com.wiky.vstextview.VScrollTextView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.ypy.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the channel helper's refresh callback (updateData) and item-click callback (OnClick),
 * so tiles chosen through the helper end up in the same loadData and intentActiviy paths as the
 * grid on this screen.
 */
public class HomeFragment extends Fragment implements ChannelDataHelepr.ChannelDataRefreshListenter, ChannelAdapter.ItemOnclick {
    private ViewGroup view;

    private VScrollTextView vScrollTextView;

    GridView grid;

    private MoreParkAdapter moreParkAdapter;
    private RecyclerView recyclerView;

    private boolean isShow = false;

    /**
     * Spacer with the height of the status bar, inserted as the first child of the root layout; it
     * is created only while this field is null.
     */
    private View mStatusBarView;
    /**
     * Built in initHeader and used later by loadData (to pick the shown channels) and by
     * ItemAdapter (to hook the last tile), so initHeader has to run before either.
     */
    private ChannelDataHelepr dataHelepr;
    private GridView gridView;
    /**
     * The same list object is handed to ItemAdapter at construction and refilled in loadData on
     * the UI thread.
     */
    private List<MyChannel> myChannels;
    private ItemAdapter adapter;
    private ImageView imgScan;
    private RelativeLayout rlSeek;
    private SimpleDraweeView imgPromotion;
    private Banner banner;
    View headerView;
    private String moveableUri = "";
    private XRefreshView xRefreshView;
    private TextView tvLoc;
    private TextView morePark;
    /**
     * One progress dialog shared by the banner and sale-list loaders; it is dismissed by the
     * sale-list result and in onDestroyView.
     */
    private Dialog dlg;
    LinearLayout item_ll;
    LinearLayout linearActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = (ViewGroup) inflater.inflate(R.layout.fragment_home, container, false);
        // Registration lets onEventMainThread receive EventAddress on the main thread. It is
        // undone in onDestroyView.
        EventBus.getDefault().register(this);
        // Created before initView because the loaders started there call dlg.show() from their
        // start callbacks.
        dlg = ProgressDialog.getDefaultProgressDialog(getActivity(), "加载中...");
        if (mStatusBarView == null) {
            mStatusBarView = new View(getActivity());
            // The view's width is the screen width in pixels and its height is the status bar
            // height, so it reserves exactly the strip behind the status bar.
            int statusBarHeight=ViewColor.getStatusBarHeight((getActivity()));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(getResources().getDisplayMetrics().widthPixels,statusBarHeight);
            mStatusBarView.setLayoutParams(params);
            mStatusBarView.requestLayout();
            if(view!=null){
                view.addView(mStatusBarView,0);
            }
        }
        // Left in the layout but hidden, so it takes no space; making it VISIBLE would push the
        // content below the status bar.
        mStatusBarView.setVisibility(View.GONE);
        // Wires the views and starts all the loaders, so the returned view is already waiting for
        // data.
        initView();
        return view;
    }

    public void initView() {
        xRefreshView = (XRefreshView) view.findViewById(R.id.xrefreshview);
        // Only pull-down refresh is used: auto refresh and load-more are off, and the header stays
        // pinned for 1000 ms after a refresh finishes.
        xRefreshView.setAutoRefresh(false);
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setSilenceLoadMore();
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // A pull reloads the banner, the message line, the activity strip, the
                // unsettled-order count and the sale list. The spinner is stopped only in
                // getParklotSaleListHttp's result, so that call ends the refresh.
                initBarner();
                initMsgLB();
                getActivityHttp();
                hasNotBalacedOrderHttp();
                getParklotSaleListHttp();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
            }
        });
        xRefreshView.setCustomHeaderView(new CustomGifHeader(getActivity()));

        recyclerView = (RecyclerView) view.findViewById(R.id.fg_home_RecyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fresco image loading is paused while the list moves and resumed once it is idle,
                // so scrolling is not slowed by image decoding.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Fresco.getImagePipeline().resume();
                } else {
                    Fresco.getImagePipeline().pause();
                }
            }
        });
        //关闭recyclerView的嵌套滑动
        recyclerView.setNestedScrollingEnabled(false);
        moreParkAdapter = new MoreParkAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(moreParkAdapter);

        // initHeader must come first. It creates dataHelepr, the tile adapter and the header
        // widgets that loadData and the network callbacks write into.
        initHeader();
        loadData();
        initBarner();
        initMsgLB();
        hasNotBalacedOrderHttp();
        getActivityHttp();
        getParklotSaleListHttp();
    }

    /**
     * Refreshes the two pieces that can change while another screen is open: the dot count on the
     * parking-lock tile and the sale list.
     */
    @Override
    public void onResume() {
        super.onResume();
        hasNotBalacedOrderHttp();
        getParklotSaleListHttp();
    }

    /**
     * EventBus calls this on the main thread for each posted EventAddress. tvLoc is the location
     * label in the header, so it must already be set by initHeader.
     */
    public void onEventMainThread(EventAddress eventAddress) {
        tvLoc.setText(eventAddress.getAddress());
    }

    @Override
    public void OnClick(String name) {
        intentActiviy(name);
    }

    /**
     * Turns a tile title into an Intent. Titles from the grid, from the channel helper and from
     * OnClick all arrive here as the displayed text, so a changed title in the raw JSON silently
     * stops its tile from opening anything.
     */
    public void intentActiviy(String name) {
        Intent intent;
        switch (name) {
            case "车位认证":
                intent = new Intent(getActivity(), IntelligentLifeWebActivity.class);
                // The two web tiles open the same web activity with a URL that carries the user
                // name from AppApplication as a query value, plus a title extra.
                intent.putExtra("url", "https://auth.service.example/view/authlist?phoneno=" + AppApplication.getUserName());
                intent.putExtra("name", "车位认证");
                getActivity().startActivity(intent);
                break;
            case "智生活":
                intent = new Intent(getActivity(), IntelligentLifeWebActivity.class);
                intent.putExtra("url", "https://life.service.example?phone=" + AppApplication.getUserName());
                intent.putExtra("name", "智生活");
                getActivity().startActivity(intent);
                break;
            case "停车缴费":
                getActivity().startActivity(new Intent(getActivity(), ChargeCarActivity.class));
                break;
            case "代付车费":
                getActivity().startActivity(new Intent(getActivity(), PayForAnotherActivity.class));
                break;
            case "来访预约":
                getActivity().startActivity(new Intent(getActivity(), VisitManageActivity.class));
                break;
            case "我的地锁":
                getActivity().startActivity(new Intent(getActivity(), MyParkingLocksActivity.class));
                break;
            case "买地锁":
                getActivity().startActivity(new Intent(getActivity(), PrakingLockBuyModeActivity.class));
                break;
            // Unknown titles, including the appended 更多 tile, start nothing from here.
            default:
                break;
        }
    }

    @Override
    public void updateData() {
        loadData();
    }

    public void initHeader() {
        // Inflated without a parent. It is attached to the list only when the sale list loads and
        // passes it to moreParkAdapter.setHeaderView.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.home_header, null);
        banner = (Banner) headerView.findViewById(R.id.banner);
        banner.setIndicatorGravity(7);
        vScrollTextView = (VScrollTextView) headerView.findViewById(R.id.vScrollTV);
        gridView = (GridView) headerView.findViewById(R.id.fg_home_grid);
        item_ll = (LinearLayout) headerView.findViewById(R.id.item_ll);
        morePark = (TextView) headerView.findViewById(R.id.fg_home_morePark);
        // The helper gets this fragment both as the refresh listener and as the item-click
        // listener, plus a view from the fragment layout rather than from the header.
        dataHelepr = new ChannelDataHelepr(getActivity(), this, view.findViewById(R.id.view), this);
        dataHelepr.setmOnPopWindowListener(new ChannelDataHelepr.onPopWindowListener() {
            @Override
            public void onOpen(boolean open) {

            }
        });

        myChannels = new ArrayList<>();
        adapter = new ItemAdapter(myChannels);
        gridView.setAdapter(adapter);
        // Reads the tapped tile's label back from its TextView and routes it by that text, so the
        // label shown is the key used for navigation.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view.findViewById(R.id.tv);
                intentActiviy(textView.getText().toString());
            }
        });

        // The more-parking link and the search bar both open BuyCarActivity with no extras.
        morePark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BuyCarActivity.class);
                getActivity().startActivity(intent);
            }
        });
        rlSeek = (RelativeLayout) headerView.findViewById(R.id.fg_buycar_rlSeek);
        imgScan = (ImageView) headerView.findViewById(R.id.fg_buycar_imgScan);
        tvLoc = (TextView) headerView.findViewById(R.id.tvLoc);
        rlSeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BuyCarActivity.class);
                getActivity().startActivity(intent);
            }
        });

        imgScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CaptureActivity.class);
                getActivity().startActivity(intent);
            }
        });
        linearActivity = (LinearLayout) headerView.findViewById(R.id.fg_home_linearActivity);
        grid = (GridView) headerView.findViewById(R.id.grid);
        ImageView ivLinearMap = (ImageView) headerView.findViewById(R.id.fg_buycar_linearMap);
        ivLinearMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), FlateMapActivity.class);
                intent.putExtra("TabOne", false);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * JSON parsing and channel selection run on a new thread. Only the list mutation and the
     * adapter notify run on the UI thread, so myChannels is only changed on the main thread.
     */
    private void loadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getFromRaw returns an empty string if reading the raw resource fails.
                List<MyChannel> myChannelss = GsonUtil.jsonToBeanList(getFromRaw(), MyChannel.class);
                final List<MyChannel> showChannels = dataHelepr.getShowChannels(myChannelss);

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myChannels.clear();

                        // At most four channels are copied. With 6 shown channels, indices 0 to 3
                        // are copied and the tile count becomes 5 once 更多 is added. With 2
                        // channels, both are copied and there are 3 tiles.
                        if (showChannels.size() > 3) {
                            for (int i = 0; i < 4; i++) {
                                // Fresh MyChannel copies are added instead of the helper's
                                // objects, so later edits to the grid list do not touch the
                                // helper's list.
                                MyChannel channel = new MyChannel();
                                channel.setChannelType(showChannels.get(i).getChannelType());
                                channel.setIsFix(showChannels.get(i).getIsFix());
                                channel.setIsSubscrible(showChannels.get(i).getIsSubscrible());
                                channel.setTitle(showChannels.get(i).getTitle());
                                channel.setUrl(showChannels.get(i).getUrl());
                                myChannels.add(channel);
                            }
                        } else {
                            for (int i = 0; i < showChannels.size(); i++) {
                                MyChannel channel = new MyChannel();
                                channel.setChannelType(showChannels.get(i).getChannelType());
                                channel.setIsFix(showChannels.get(i).getIsFix());
                                channel.setIsSubscrible(showChannels.get(i).getIsSubscrible());
                                channel.setTitle(showChannels.get(i).getTitle());
                                channel.setUrl(showChannels.get(i).getUrl());
                                myChannels.add(channel);
                            }
                        }
                        // The last tile always reads 更多, and its url field gd names the drawable
                        // that ItemAdapter looks up for its icon.
                        MyChannel channel = new MyChannel();
                        channel.setChannelType(0);
                        channel.setIsFix(0);
                        channel.setIsSubscrible(0);
                        channel.setTitle("更多");
                        channel.setUrl("gd");
                        myChannels.add(channel);
                        // adapter already holds myChannels, so setData just keeps the same
                        // reference and notifyDataSetChanged redraws.
                        adapter.setData(myChannels);
                        adapter.notifyDataSetChanged();

                    }
                });
            }
        }).start();

    }

    /**
     * Uses the application context for the manager. The progress dialog is shown when the request
     * starts, but this result path does not dismiss it.
     */
    private void initBarner() {
        BannerManager message = new BannerManager(getActivity().getApplicationContext());
        message.getBanners(new BannerManager.OnBannersResultListener<BannerManager.ResultBanner>() {
            @Override
            public void onBannersStart() {
                dlg.show();
            }

            @Override
            public void onBannersResult(final BannerManager.ResultBanner result) {
                // On any non-zero retCode the banner keeps its previous images and click listener.
                if (result.retCode == 0) {
                    List<String> imageUrls = new ArrayList<>();
                    // Each banner entry contributes its image url. The list order is the banner
                    // order, so position in the click listener indexes result.data directly.
                    for (int i = 0; i < result.data.size(); i++) {
                        imageUrls.add(result.data.get(i).url);
                    }

                    banner.setImages(imageUrls)
                            .setImageLoader(new GlideImageLoader())
                            .start();
                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            // Entries with an empty adurl show as images only; tapping them does
                            // nothing.
                            if (!TextUtils.isEmpty(result.data.get(position).adurl)) {
                                Intent intent = new Intent(getActivity(), IntelligentLifeWebActivity.class);
                                intent.putExtra("url", result.data.get(position).adurl);
                                intent.putExtra("name", result.data.get(position).name);
                                getActivity().startActivity(intent);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (dlg != null) {
            dlg.dismiss();
        }
    }

    /**
     * Loads the messages for the vertical scrolling text line. It only starts playing on retCode
     * 0, so a failed load leaves the line empty or showing older data.
     */
    public void initMsgLB() {
        BannerManager message = new BannerManager(getActivity());
        message.getMsgLB(new BannerManager.OnBannersResultListener<BannerManager.ResultMsg>() {
            @Override
            public void onBannersStart() {

            }

            @Override
            public void onBannersResult(BannerManager.ResultMsg resultMsg) {
                if (resultMsg.retCode == 0) {
                    vScrollTextView.setDataSource(resultMsg.data);
                    vScrollTextView.startPlay();
                }
            }
        });
    }

    /**
     * Fetches the count of unsettled orders for the user id from AppApplication. ItemAdapter turns
     * that count into the dot on the 我的地锁 tile.
     */
    public void hasNotBalacedOrderHttp() {
        BannerManager message = new BannerManager(getActivity().getApplicationContext());
        message.hasNotBalacedOrder(AppApplication.getUserId_2(), new BannerManager.OnBannersResultListener<BannerManager.ResultHasNotBalacedOrder>() {
            @Override
            public void onBannersStart() {

            }

            @Override
            public void onBannersResult(BannerManager.ResultHasNotBalacedOrder result) {
                // The count is stored on the adapter and only takes effect when getView runs
                // again, hence the notify.
                if (result.retCode == 0) {
                    adapter.setCount(result.count);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Reads the bundled channel JSON completely into memory in 1 KB chunks.
     */
    private String getFromRaw() {
        try {
            InputStream inputStream = getResources().openRawResource(R.raw.news_list);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buff)) != -1) {
                byteArrayOutputStream.write(buff, 0, len);
            }
            byteArrayOutputStream.close();
            inputStream.close();
            // The bytes are turned into a String with the platform default charset.
            return byteArrayOutputStream.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the read throws; the stack trace is printed and no exception reaches
        // loadData.
        return "";
    }

    /**
     * 获取活动广告
     */
    public void getActivityHttp() {
        // Requests up to 10 activity entries starting at offset 0.
        MoveableManager moveableManager = new MoveableManager(getActivity());
        moveableManager.getMoveableList(0, 10, new MoveableManager.OnMoveableResultListener<MoveableManager.ResulMoveable>() {
            @Override
            public void onMoveableStart() {

            }

            @Override
            public void onMoveableResult(MoveableManager.ResulMoveable resulMoveable) {
                // The response can arrive after the fragment has detached. getActivity() is then
                // null, and the display metrics and adapter below need it.
                if (getActivity() == null) {
                    return;
                }
                if (resulMoveable.retCode == 0) {
                    // An empty list hides the whole activity section. A non-zero retCode leaves
                    // its visibility as it was.
                    if (resulMoveable.data.size() > 0) {
                        item_ll.setVisibility(View.VISIBLE);
                        DisplayMetrics dm = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                        //求出缩放密度
                        float density = dm.density;
                        //总宽度
                        int allWidth = (int) (151 * resulMoveable.data.size() * density);
                        // Sizes the grid as one row as wide as all columns, so it can scroll
                        // sideways. For example, 3 entries at density 2.0 give 151*3*2 = 906 px
                        // wide with 300 px columns. Each column gets 1 dp of slack, since the
                        // spacing is 0.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                        grid.setLayoutParams(params);//将设置好的布局参数应用到GridView中
                        grid.setColumnWidth((int) (150 * density)); //Item宽度
                        grid.setHorizontalSpacing(0); //Item水平间距
                        grid.setStretchMode(GridView.NO_STRETCH);
                        // The column count equals the entry count, so every entry sits in the
                        // single row.
                        grid.setNumColumns(resulMoveable.data.size());//总共显示的列数
                        MovableAdapter movableAdapter = new MovableAdapter();
                        movableAdapter.setData(resulMoveable.data);
                        grid.setAdapter(movableAdapter);
                    }else{
                        item_ll.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    /**
     * Feeds the horizontal activity grid. Each cell shows the first image of an entry and opens
     * its address in the web activity. setData must be called before the grid asks for getCount.
     */
    class MovableAdapter extends BaseAdapter {
        List<MoveableUtil> data;

        public void setData(List<MoveableUtil> data) {
            this.data = data;
        }

        public List<MoveableUtil> getData() {
            return data;
        }

        @Override
        public int getCount() {
            // data is not null-checked, so the adapter has to receive a list first, as
            // getActivityHttp does.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Each call inflates a new cell and ignores convertView. This works only because the row
         * never holds more than 10 entries.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_activity, null);
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.simple);

            // An entry with no images gets a null URI, so a recycled drawee does not keep another
            // entry's picture.
            if (data.get(position).image.size() > 0) {
                ImageUtils imageUtils = new ImageUtils(getActivity());
                imageUtils.setImg(simpleDraweeView, data.get(position).image.get(0));
            } else {
                simpleDraweeView.setImageURI((Uri) null);
            }
            simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty address makes the image a non-clickable display; otherwise the
                    // address is loaded as the web page URL and the name as its title.
                    if(!data.get(position).address.equals("")){
                        Intent intent = new Intent(getActivity(), IntelligentLifeWebActivity.class);
                        intent.putExtra("url", data.get(position).address);
                        intent.putExtra("name", data.get(position).name);
                        getActivity().startActivity(intent);
                    }
                }
            });
            return view;
        }
    }

    /**
     * Event carrying a location text; any poster on the default EventBus updates the header
     * location label through onEventMainThread.
     */
    public static class EventAddress {
        String address;

        public EventAddress(String address) {
            this.address = address;

        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    /**
     * Requests 5 recommended lots and, on success, only clears the sale adapter's current list. It
     * stops the refresh spinner and closes the dialog on every result.
     */
    public void getRecommendedParkplaceHttp() {
        BuyCarManager buyCarManager = new BuyCarManager(getActivity());
        buyCarManager.getRecommendedParkplace("", 0, 5, "1", new BuyCarManager.OnBuyCarResultListener<BuyCarManager.RecommenResult>() {
            @Override
            public void onBuyCarStart() {

            }

            @Override
            public void onBuyCarResult(BuyCarManager.RecommenResult result) {
                // Stopped before checking retCode, so a failed request still ends the
                // pull-to-refresh animation.
                xRefreshView.stopRefresh();
                if (result.retCode == 0 && moreParkAdapter.getData() != null) {
                    moreParkAdapter.getData().clear();
                }
                dlg.dismiss();
            }
        });
    }

    /**
     * Loads the first 5 lots for sale into the main list. Its result is what ends a
     * pull-to-refresh and closes the shared dialog.
     */
    public void getParklotSaleListHttp() {
        BuyCarManager buyCarManager = new BuyCarManager(getActivity());
        buyCarManager.getParklotSaleList("", 0, 5, new BuyCarManager.OnBuyCarResultListener<BuyCarManager.ParklotSaleListResult>() {
            @Override
            public void onBuyCarStart() {
                dlg.show();
            }

            @Override
            public void onBuyCarResult(BuyCarManager.ParklotSaleListResult result) {
                xRefreshView.stopRefresh();
                if (result.retCode == 0) {
                    // Clears the old list before the reference is replaced. If the two lists are
                    // the same object, the new data would be emptied as well.
                    if(moreParkAdapter.getData()!=null){
                        moreParkAdapter.getData().clear();
                    }
                    moreParkAdapter.setData(result.data);
                    // Passes the header again on each success so the banner, tiles and search bar
                    // appear above the lots. Before the first success the header is not in the
                    // list.
                    moreParkAdapter.setHeaderView(headerView, recyclerView);
                    moreParkAdapter.notifyDataSetChanged();
                }
                dlg.dismiss();
            }
        });
    }

    @Override
    public void onChannelSeleted(boolean isSelected, int pos) {

    }

    /**
     * Adapter from the pull-to-refresh library for the lot list. The library's base class manages
     * the header passed through setHeaderView, and this class supplies the lot rows and the count.
     */
    class MoreParkAdapter extends BaseRecyclerAdapter<MoreParkAdapter.SimpleAdapterViewHolder> {
        public static final int TYPE_HEADER = 0;
        public static final int TYPE_NORMAL = 1;
        protected boolean isScrolling = false;

        public void setScrolling(boolean scrolling) {
            isScrolling = scrolling;
        }

        private View mHeaderView;
        private List<RecommenUtil.ParklotUtil> data;

        public void setData(List<RecommenUtil.ParklotUtil> data) {
            this.data = data;
        }

        public List<RecommenUtil.ParklotUtil> getData() {
            return data;
        }

        @Override
        public SimpleAdapterViewHolder getViewHolder(View view) {
            return new SimpleAdapterViewHolder(view, false);
        }

        /**
         * Position 0 is the header type only when this class's own mHeaderView field is set;
         * otherwise every position is a normal row.
         */
        @Override
        public int getAdapterItemViewType(int position) {
            if (mHeaderView == null) {
                return TYPE_NORMAL;
            }
            if (position == 0) {
                return TYPE_HEADER;
            }

            return TYPE_NORMAL;
        }

        /**
         * New rows inflate the lot layout and always bind their child views (isItem true). Only
         * getViewHolder builds holders without them.
         */
        @Override
        public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
            if (mHeaderView != null && viewType == TYPE_HEADER) {
                return new SimpleAdapterViewHolder(mHeaderView, true);
            }

            View v = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_home_buycar, parent, false);
            return new SimpleAdapterViewHolder(v, true);
        }

        /**
         * Each bound row takes its cover image, texts and click target from data.get(position).
         */
        @Override
        public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position, boolean isItem) {
            // A lot without cover images gets a null URI so a recycled row drops its old picture.
            if (data.get(position).coverimg.size() > 0) {
                ImageUtils imageUtils = new ImageUtils(getActivity());
                imageUtils.setImg(holder.simpleDraweeView, data.get(position).coverimg.get(0));
            } else {
                holder.simpleDraweeView.setImageURI(null);
            }
            // The address line is hidden when addr is null. The text is still set, so a null
            // simply leaves it empty.
            if (data.get(position).addr == null) {
                holder.tvAddress.setVisibility(View.GONE);
            } else {
                holder.tvAddress.setVisibility(View.VISIBLE);
            }
            holder.tvAddress.setText(data.get(position).addr);

            // Price text: 0 shows 售价待定; a whole value such as 12.0 shows 12万; a fractional value
            // such as 12.5 shows 12.5万.
            holder.tvMoney.setText(data.get(position).average == 0 ? "售价待定":data.get(position).average%1==0?(int)data.get(position).average+"万":data.get(position).average+"万");
            holder.tvCarsize.setText(data.get(position).forsaledock + "个在售车位");
            holder.tvRegion.setText(data.get(position).parklot.area);
            holder.tvCity.setText(data.get(position).parklot.city);
            holder.tvRegion.setVisibility(View.VISIBLE);
            // The on-sale count is hidden when forsaledock is 0, and the same zero test is sent to
            // the details screen below.
            holder.tvCarsize.setVisibility(data.get(position).forsaledock==0 ? View.GONE:View.VISIBLE);
            holder.tvName.setText(data.get(position).name);
            holder.main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ParkingLotDetailsActivity.class);
                    intent.putExtra("name",data.get(position).name);
                    intent.putExtra("parklotId",data.get(position).id);
                    // The forsaledock extra is a boolean that is true when the lot has no docks
                    // for sale, not the count itself.
                    intent.putExtra("forsaledock",data.get(position).forsaledock==0?true:false);
                    getActivity().startActivity(intent);
                }
            });
        }

        @Override
        public int getAdapterItemCount() {
            // Counts only lot rows; a null list, before the first successful load, counts as 0.
            return data == null ? 0 : data.size();
        }

        /**
         * Holds the views of one lot row. Their fields stay null when built with isItem false, so
         * such holders cannot be bound by onBindViewHolder.
         */
        public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView simpleDraweeView;
            private TextView tvMoney, tvCarsize, tvName, tvRegion, tvCity;
            private TextView tvAddress;
            private LinearLayout main;

            public SimpleAdapterViewHolder(View view, boolean isItem) {
                super(view);
                if (isItem) {
                    simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.ad_buycar_simple);
                    tvAddress = (TextView) view.findViewById(R.id.ad_buycar_tvAddr);
                    tvMoney = (TextView) view.findViewById(R.id.ad_buycar_tvMoney);
                    tvCarsize = (TextView) view.findViewById(R.id.ad_buycar_tvCarsize);
                    tvName = (TextView) view.findViewById(R.id.ad_buycar_tvName);
                    tvRegion = (TextView) view.findViewById(R.id.ad_buycar_tvRegion);
                    tvCity = (TextView) view.findViewById(R.id.ad_buycar_tvCity);
                    main = (LinearLayout) view.findViewById(R.id.main);
                }
            }
        }

    }

    /**
     * Feeds the feature-tile grid from the channel list. It also carries the unsettled-order count
     * used for the dot on the 我的地锁 tile.
     */
    class ItemAdapter extends BaseAdapter {
        List<MyChannel> data;
        /**
         * Starts at 0, so the dot stays hidden until hasNotBalacedOrderHttp reports a count.
         */
        int count = 0;

        public ItemAdapter(List<MyChannel> data) {
            this.data = data;
        }

        public void setData(List<MyChannel> data) {
            this.data = data;
        }

        public void setCount(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            // Caps the grid at 5 tiles, which matches loadData's limit of 4 channels plus the 更多
            // tile. A null list gives 0.
            return data != null ? data.size() > 4 ? 5 : data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return data != null ? data.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new cell on each call and ignores convertView; with at most 5 tiles this
            // costs little.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.img);
            TextView textView = (TextView) view.findViewById(R.id.tv);
            TextView tvDoT = (TextView) view.findViewById(R.id.tvDoT);
            // The last tile, normally 更多, is handed to the channel helper as its switch view.
            if (position == getCount() - 1) {
                dataHelepr.setSwitchView(view);
            }

            // The channel's url field is used as a drawable name in this package and resolved by
            // name at run time. A name with no matching drawable resolves to 0.
            int resourceId = getActivity().getResources().getIdentifier(data.get(position).getUrl(), "drawable", getActivity().getPackageName());
            LogTool.e("home", resourceId + "");
            imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), resourceId));
            // Only the 我的地锁 tile can show the dot, and only while count is above 0; all other
            // tiles always hide it.
            if (data.get(position).getTitle().equals("我的地锁")) {
                if (count > 0) {
                    tvDoT.setVisibility(View.VISIBLE);
                } else {
                    tvDoT.setVisibility(View.GONE);
                }
            } else {
                tvDoT.setVisibility(View.GONE);
            }
            textView.setText(data.get(position).getTitle());

            return view;
        }
    }
}
