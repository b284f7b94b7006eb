/*
 * Builds the store home screen with a banner carousel, paged quick-entry category grids and an
 * endlessly loading list of nearby stores, all driven by POST responses that meet in
 * onAccessComplete. The flag set on each request ("index", "list" or "add_list") picks which
 * branch parses the reply. The header view is built once in onCreate and shared by the banner, the
 * quick-entry pager and the store adapter. The first store page is asked for only after a location
 * fix succeeds or a city is picked, and later pages are appended through the adapter's load-more
 * callback. The selected city id and the last location are kept in fields and passed to the
 * search, category and detail screens.
 */
package com.talvonex.hry.ui.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.desmond.citypicker.bean.BaseCity;
import com.desmond.citypicker.bin.CityPicker;
import com.desmond.citypicker.callback.IOnCityPickerCheckedCallBack;
import com.talvonex.hry.R;
import com.talvonex.hry.adapter.HomeViewPagerAdapter;
import com.talvonex.hry.enty.HomeData;
import com.talvonex.hry.network.MQuery;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.permission.CheckPermission;
import com.talvonex.hry.utils.ActivityJump;
import com.talvonex.hry.utils.DensityUtil;
import com.talvonex.hry.utils.GlideImageLoader;
import com.talvonex.hry.utils.ImageUtils;
import com.talvonex.hry.utils.JumpMethod;
import com.talvonex.hry.utils.StringHighLightTextUtils;
import com.talvonex.hry.utils.Token;
import com.talvonex.hry.utils.WhiteStatusBar;
import com.talvonex.hry.widget.PopupWindowUtils;
import com.noober.background.BackgroundLibrary;
import com.orhanobut.logger.Logger;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for the toolbar views, the callback for every network reply and the
 * load-more listener for the store list.
 */
public class ShopMainActivity extends AppCompatActivity implements View.OnClickListener,
        NetAccess.NetAccessListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Query helper bound to the activity layout; created in initData, so initView and the location
     * callback rely on initData having run first.
     */
    private MQuery mQuery;
    /**
     * Query helper bound to the inflated header, used to set the header title once the index reply
     * arrives.
     */
    private MQuery mHeaderQuery;
    private Banner mBanner;
    private CheckPermission mCheckPermission;
    /**
     * Replaced by the index reply; the banner click listener reads this field at click time, so it
     * always indexes the latest list.
     */
    private List<HomeData.ListBean> mBannerList = new ArrayList<>();  //banner
    private List<HomeData.ListBean> mQuickList = new ArrayList<>();  //快捷入口列表
    private View mHeaderView;
    /**
     * Number of quick-entry icons shown on each grid page of the header pager, not the size of a
     * store page.
     */
    private int mPageSize = 10; //每页个数
    /**
     * Index of the quick-entry page whose dot is shown as selected; onPageSelected turns this dot
     * off before marking the new one.
     */
    private int mCurIndex = 0; //当前页
    /**
     * Last location delivered to the listener, or null before the first callback; requests and
     * intents add lat and lng only when it is non-null.
     */
    private AMapLocation mAMapLocation;
    private LatLng mLatLng;
    /**
     * City code from the city picker; null until a city is chosen, and then sent as city_id with
     * every store-list request.
     */
    private String mCityId;
    /**
     * Backing list of the store adapter; the "list" branch replaces it and the "add_list" branch
     * appends to it.
     */
    private List<Shop> mShopList = new ArrayList<>();
    private ShopAdapter mShopAdapter;
    private RecyclerView mRvShop;
    /**
     * One-based page number of the store list; reset to 1 for a fresh load, raised by one for each
     * load-more and lowered again when that load fails.
     */
    private int mPage = 1;
    private String mLatitude; //纬度
    private String mLongtitude; //经度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the library is hooked in before any layout of this
        // activity is inflated.
        BackgroundLibrary.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_main);
        // The header is inflated here, before initData and initView, because both the banner setup
        // and the index reply write into it.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_shop, null);
        mHeaderQuery = new MQuery(mHeaderView);
        WhiteStatusBar.setWhiteStatusBar(this);
        // initData must come before initView, since initView uses the MQuery that initData
        // creates.
        initData();
        initView();
    }

    public void initData() {
        mQuery = new MQuery(this);
        // When permission is granted, the callback starts a location request whose result arrives
        // in mLocationListener.
        mCheckPermission = new CheckPermission(this) {
            @Override
            public void permissionSuccess() {
                LocationUtil.getDistance(mLocationListener);
            }
        };
        //动态权限获取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runtime permissions exist only from Android 6.0; on older releases the permission is
            // granted at install time, so location starts straight away.
            mCheckPermission.permission(103);
        } else {
            LocationUtil.getDistance(mLocationListener);
        }
        // The index request is sent right away; it does not depend on the location and can finish
        // before or after it.
        getShopIndexInfo();
    }

    public void initView() {
        mQuery.id(R.id.tv_location).clicked(this);
        mQuery.id(R.id.iv_pull).clicked(this);
        mQuery.id(R.id.iv_order).clicked(this);
        // The banner sits inside the header view, so it is looked up there rather than in the
        // activity layout.
        mBanner = mHeaderView.findViewById(R.id.banner_shop);
        mBanner.setImageLoader(new GlideImageLoader());
        // Each banner slide stays on screen for four seconds before the next one.
        mBanner.setDelayTime(4000);
        mRvShop = findViewById(R.id.rv_shop);
        mRvShop.setLayoutManager(new LinearLayoutManager(this));
        mShopAdapter = new ShopAdapter(R.layout.item_shop, mShopList);
        mShopAdapter.addHeaderView(mHeaderView);
        // Keeps the header visible when the empty view is shown, so an empty store list still
        // shows the banner and quick entries.
        mShopAdapter.setHeaderAndEmpty(true);
        // Passing the RecyclerView lets the adapter see when the user scrolls to the end and call
        // onLoadMoreRequested.
        mShopAdapter.setOnLoadMoreListener(this, mRvShop);
        mRvShop.setAdapter(mShopAdapter);
        mQuery.id(R.id.et_search_keyword).clicked(this);
        mQuery.id(R.id.ll_search).clicked(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Autoplay resumes only when the banner already has slides; before the index reply arrives
        // there is nothing to play.
        if (mBanner != null && mBannerList.size() > 0) {
            mBanner.startAutoPlay();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the autoplay while the screen is not visible; onStart turns it back on.
        if (mBanner != null) {
            mBanner.stopAutoPlay();
        }
    }

    /**
     * 获取首页信息网络请求
     */
    private void getShopIndexInfo() {
        // The index call sends no parameters; its reply is handled in the "index" branch of
        // onAccessComplete.
        HashMap<String, String> map = new HashMap<>();
        mQuery.request().setFlag("index")
                .setParams2(map)
                .showDialog(true)
                .byPost("http://www.shop-app.example/?mod=appapi&act=rebate_store&ctrl=index", this);
    }

    /**
     * 获取商家列表信息网络请求
     *
     * @param isAdd
     * @param isShowLoading
     */
    private void getShopListInfo(boolean isAdd, boolean isShowLoading) {
        // For example, with mPage at 2, a load-more call sends p=3, while a fresh load sends p=1
        // whatever the page was.
        mPage = isAdd ? ++mPage : 1;
        HashMap<String, String> map = new HashMap<>();
        map.put("p", String.valueOf(mPage));
        if (mAMapLocation != null) {
            map.put("lat", String.valueOf(mAMapLocation.getLatitude()));
            map.put("lng", String.valueOf(mAMapLocation.getLongitude()));
        }
        if (!TextUtils.isEmpty(mCityId)) {
            map.put("city_id", mCityId);
        }
        // A visible load always uses the "list" flag, so it replaces the list; a silent load
        // appends only when isAdd is true.
        if (isShowLoading) {
            mQuery.request().setFlag("list")
                    .setParams2(map)
                    .showDialog(true)
                    .byPost("http://www.shop-app.example/?mod=appapi&act=rebate_store&ctrl=store_list", this);
        } else {
            mQuery.request().setFlag(isAdd ? "add_list" : "list")
                    .setParams2(map)
                    .byPost("http://www.shop-app.example/?mod=appapi&act=rebate_store&ctrl=store_list", this);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case stands for one tappable view registered in initView.
        switch (v.getId()) {
            case R.id.tv_location:
            case R.id.iv_pull:
                if (mAMapLocation != null) {
                    // Hands the located city to the picker so it can offer it as the GPS city;
                    // skipped when no location has arrived yet.
                    CityPicker.setGpsCityByAMap(mAMapLocation.getCity(), "");
                }
                // The picker reads cities from the named database file, keeps up to six recent
                // choices and reports the chosen city through the callback below.
                CityPicker.with(this)
                        .setCustomDBName("city2.db")
                        .setUseGpsCity(true)
                        .setMaxHistory(6)
                        .setUseImmerseBar(true)
                        .setOnCityPickerCallBack(new IOnCityPickerCheckedCallBack() {
                            @Override
                            public void onCityPickerChecked(BaseCity baseCity) {
                                mQuery.id(R.id.tv_location).text(baseCity.getCityName());
                                // The picker's city code becomes the city_id filter for this and
                                // every later store request.
                                mCityId = baseCity.getCodeByAMap();
                                // Starts again from page one with a loading dialog, so the new
                                // city's stores replace the old list.
                                getShopListInfo(false, true);
                            }
                        })
                        .open();
                break;
            case R.id.ll_search: //点击了搜索按钮
            case R.id.et_search_keyword:  //搜索框
                // The search screen gets the city id, which may be null, plus the coordinates when
                // a location is known, so it can filter as this screen does.
                Intent searchIntent = new Intent(this, ShopSearchActivity.class);
                searchIntent.putExtra("cityId", mCityId);
                if (mAMapLocation != null) {
                    searchIntent.putExtra("lat", String.valueOf(mAMapLocation.getLatitude()));
                    searchIntent.putExtra("lng", String.valueOf(mAMapLocation.getLongitude()));
                }
                startActivity(searchIntent);
                break;
            case R.id.iv_order: //订单
                // Orders need a signed-in user; otherwise the login screen opens instead of the
                // order screen.
                if (!Token.isLogin()) {
                    ActivityJump.toLogin(this);
                    return;
                } else {
                    startActivity(new Intent(this, ShopOrderActivity.class));
                }
                break;
        }
    }

    @Override
    public void onAccessComplete(boolean isOk, String info, VolleyError error, String flag) {
        // The flag is checked only after the reply counts as a success; the one failure case
        // handled is a load-more.
        if (NetResult.isSuccess(this, isOk, info, error)) {
            JSONObject jsonObject = JSON.parseObject(info);
            //请求首页数据
            if (flag.equals("index")) {
                Logger.wtf(info);
                // The index reply carries banner, cate, str and str2 under its data object.
                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                //Banner
                JSONArray jsonArrayBanner = jsonObjectData.getJSONArray("banner");
                // Each banner item becomes one slide; its img value is the picture URL handed to
                // the banner below.
                mBannerList = JSON.parseArray(jsonArrayBanner.toJSONString(), HomeData.ListBean.class);
                List<String> imgList = new ArrayList<>();
                for (int i = 0; i < mBannerList.size(); i++) {
                    imgList.add(mBannerList.get(i).getImg());
                }
                // The listener is set before start so slides are clickable from the first frame;
                // it passes every routing field of the clicked item to JumpMethod.
                mBanner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {  //轮播图点击事件
                        JumpMethod.jump(ShopMainActivity.this,
                                mBannerList.get(position).getView_type(),
                                mBannerList.get(position).getIs_need_login(),
                                mBannerList.get(position).getSkipUIIdentifier(),
                                mBannerList.get(position).getUrl(),
                                mBannerList.get(position).getName(),
                                mBannerList.get(position).getGoodslist_img(),
                                mBannerList.get(position).getGoodslist_str(),
                                mBannerList.get(position).getShop_type(),
                                mBannerList.get(position).getFnuo_id(),
                                mBannerList.get(position).getStart_price(),
                                mBannerList.get(position).getEnd_price(),
                                mBannerList.get(position).getCommission(),
                                mBannerList.get(position).getGoods_sales(),
                                mBannerList.get(position).getKeyword(),
                                mBannerList.get(position).getGoods_type_name(),
                                mBannerList.get(position).getShow_type_str(), null);
                    }
                });
                // Image URLs are given in the same order as mBannerList, so a slide's position
                // matches its item when clicked.
                mBanner.setImages(imgList);
                mBanner.start();
                //快捷入口
                JSONArray jsonArrayQuick = jsonObjectData.getJSONArray("cate");
                // The cate array feeds the quick-entry pager; initViewPager sizes it and splits it
                // into pages.
                mQuickList = JSON.parseArray(jsonArrayQuick.toJSONString(), HomeData.ListBean.class);
                initViewPager(mQuickList);
                //头部搜索提示文本
                mQuery.id(R.id.et_search_keyword).hint(jsonObjectData.getString("str"));
                // The second text, str2, becomes the header title, while the first, str, is the
                // search hint.
                mHeaderQuery.id(R.id.tv_title).text(jsonObjectData.getString("str2"));
            }
            // The flags exclude one another, so at most one of these branches runs for each reply.
            if (flag.equals("list")) { //商家列表
                JSONArray jsonArrayData = jsonObject.getJSONArray("data");
                // The field is replaced with a new list and handed to the adapter, which from then
                // on uses this list as its data.
                mShopList = JSON.parseArray(jsonArrayData.toJSONString(), Shop.class);
                mShopAdapter.setNewData(mShopList);
                //商家列表点击事件
                mShopAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    // The listener reads mShopList when tapped, so it sees rows appended later by
                    // load-more too.
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent(ShopMainActivity.this, ShopDetailActivity.class);
                        // Each extra is added only when the list has rows and the value is
                        // non-empty, so the detail screen may get any mix of id, img and name.
                        if (mShopList.size() > 0 && !TextUtils.isEmpty(mShopList.get(position).getId())) {
                            intent.putExtra("id", mShopList.get(position).getId());  //商家实体id
                        }
                        if (mShopList.size() > 0 && !TextUtils.isEmpty(mShopList.get(position).getImg())) {
                            intent.putExtra("img", mShopList.get(position).getImg());  //商家图片
                        }
                        if (mShopList.size() > 0 && !TextUtils.isEmpty(mShopList.get(position).getName())) {
                            intent.putExtra("name", mShopList.get(position).getName());  //商家名字
                        }
                        startActivity(intent);
                    }
                });
                // An empty first page shows the empty-store view below the header instead of a
                // blank list.
                if (mShopList.size() == 0) {
                    View view = LayoutInflater.from(this).inflate(R.layout.view_empty_shop, null);
                    mShopAdapter.setEmptyView(view);
                }
            }
            // Reply to a load-more request; the new rows go to the end of the current list.
            if (flag.equals("add_list")) {
                JSONArray jsonArrayData = jsonObject.getJSONArray("data");
                mShopList.addAll(JSON.parseArray(jsonArrayData.toJSONString(), Shop.class));
                // A non-empty page ends this load and lets the adapter ask for more; an empty page
                // calls loadMoreEnd, and the adapter then asks for no further pages.
                if (jsonArrayData.size() > 0) {
                    // mShopList 即适配器的数据源，追加后刷新即可
                    mShopAdapter.notifyDataSetChanged();
                    mShopAdapter.loadMoreComplete();
                } else {
                    mShopAdapter.loadMoreEnd();
                }
            }
        } else if (flag.equals("add_list")) {
            // A failed next page is not skipped: the page number goes back and load-more may ask again.
            mPage--;
            // Tells the adapter the load failed so it can show its retry state.
            mShopAdapter.loadMoreFail();
        }
    }

    /**
     * 列表适配器
     */
    private class ShopAdapter extends BaseQuickAdapter<Shop, BaseViewHolder> {

        /**
         * Builds rows from mShopList; each row also holds a horizontal list of that store's
         * labels.
         */
        ShopAdapter(@LayoutRes int layoutResId, @Nullable List<Shop> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Shop item) {
            RecyclerView rvLabel = helper.getView(R.id.rv_label);
            // A new horizontal layout manager and a new label adapter are set on each bind, so a
            // recycled row never keeps the labels of the store it showed before.
            rvLabel.setLayoutManager(new LinearLayoutManager(ShopMainActivity.this, LinearLayoutManager.HORIZONTAL, false));
            ImageUtils.setImage(ShopMainActivity.this, item.getImg(), helper.getView(R.id.iv_shop));
            helper.setText(R.id.tv_shop_title, item.getName()); //商家名字
            helper.setText(R.id.tv_distance, item.getDistance()); //商家距离
            helper.setText(R.id.tv_shop_address, item.getAddress());
            // The commission line appears only when both the text and the commission are
            // non-empty; the commission part is drawn 1.5 times larger in red.
            if (!TextUtils.isEmpty(item.getCommission()) && !TextUtils.isEmpty(item.getStr())) {
                helper.setText(R.id.tv_commission, StringHighLightTextUtils.highlightAndMagnify(item.getStr(), item.getCommission(), 1.5f, "#FF0000"));
                helper.getView(R.id.tv_commission).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.tv_commission).setVisibility(View.GONE);
            }
            ShopLabelAdapter shopLabelAdapter = new ShopLabelAdapter(R.layout.item_shop_label, item.getLabel());
            rvLabel.setAdapter(shopLabelAdapter);
        }
    }

    /**
     * 标签适配器
     */
    private class ShopLabelAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        /**
         * Shows one store's label strings in a row, with a small gap between labels.
         */
        ShopLabelAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_label, item);
            // An empty label is made invisible rather than gone, so it still takes up its space in
            // the row.
            helper.getView(R.id.tv_label).setVisibility(TextUtils.isEmpty(item) ? View.INVISIBLE : View.VISIBLE);
            // Every label but the last gets a 5dp right margin; with three labels, the first two
            // get the gap and the third does not.
            if (helper.getAdapterPosition() != getData().size() - 1) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) helper.getView(R.id.tv_label).getLayoutParams();
                params.setMargins(0, 0, DensityUtil.dip2px(ShopMainActivity.this, 5), 0);
                helper.getView(R.id.tv_label).setLayoutParams(params);
            }
        }
    }

    /**
     * Gets the result of each location request started in initData.
     */
    private AMapLocationListener mLocationListener = new AMapLocationListener() { //定位回调
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // The location object is stored before its error code is checked, so later requests
            // include its coordinates whenever it is non-null.
            mAMapLocation = aMapLocation;
            if (aMapLocation != null) {
                // Only a location with error code 0 updates the city label and the picker and
                // starts the first store load, so if locating fails no list loads until a city is
                // chosen.
                if (aMapLocation.getErrorCode() == 0) {
                    mLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    mLatitude = String.valueOf(aMapLocation.getLatitude());
                    mLongtitude = String.valueOf(aMapLocation.getLongitude());
                    mQuery.id(R.id.tv_location).text(aMapLocation.getCity());
                    CityPicker.setGpsCityByAMap(aMapLocation.getCity(), "");
                    getShopListInfo(false, true);
                }
            }
        }
    };

    /**
     * 快捷入口适配器
     */
    private class HomeGridAdapter extends BaseAdapter {

        /**
         * The full quick-entry list, shared by the adapters of every page; each adapter shows only
         * its own slice.
         */
        private List<HomeData.ListBean> mList;    //数据集合
        private Activity mActivity;   //跳转页面
        /**
         * Zero-based page this adapter shows; with pageSize it gives where the slice starts.
         */
        private int curIndex;      //页数
        private int pageSize;      //每页个数

        /**
         * One adapter is made for each pager page, with the same list but a different page index.
         */
        HomeGridAdapter(List<HomeData.ListBean> list, Activity myActivity, int curIndex, int pageSize) {
            this.mList = list;
            this.mActivity = myActivity;
            this.curIndex = curIndex;
            this.pageSize = pageSize;
        }

        /**
         * For 13 items and a page size of 10, page 0 returns 10 because 13 > 10, and page 1
         * returns 13 - 10 = 3 because 13 is not above 20.
         */
        @Override
        public int getCount() {
            /*返回当前页的数据个数*/
            return (mList.size() > (curIndex + 1) * pageSize) ?
                    pageSize : (mList.size() - curIndex * pageSize);
        }

        @Override
        public Object getItem(int position) {
            // Maps the position on the page to the full list; on page 1 with size 10, position 2
            // is item 12.
            return mList.get(curIndex * pageSize + position);
        }

        /**
         * The id is the same absolute index as in getItem, so ids stay unique across pages.
         */
        @Override
        public long getItemId(int position) {
            return curIndex * pageSize + position;
        }

        /**
         * Caches the icon and title views of a recycled cell so findViewById runs only when a cell
         * is first inflated.
         */
        private class ViewHolder {
            ImageView mIvIcon;
            TextView mTvTitle;
        }

        /**
         * Reuses convertView when given one and fills the cell from the item at this page's
         * offset.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            //1.将xml文件填充成view对象
            if (convertView == null) {

                //2.创建viewHolder对象用于存储View中每一个组件的引用
                holder = new ViewHolder();
                //(1)、获得Inflater对象
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_quick_icon, parent, false);
                //(2)、查找组件的引用并保存到holder
                holder.mIvIcon = convertView.findViewById(R.id.iv_icon);
                holder.mTvTitle = convertView.findViewById(R.id.tv_name);

                //3.通过setTag将view对象和数据绑定
                convertView.setTag(holder);
            } else {
                //4.获得ViewHolder对象
                holder = (ViewHolder) convertView.getTag();
            }
            // Absolute index into mList; it is final so the click listener below can capture it.
            final int pos = position + curIndex * pageSize;
            //5.获得数据并填入组件
            Glide.with(mActivity).load(mList.get(pos).getImg()).into(holder.mIvIcon);
            holder.mTvTitle.setText(mList.get(pos).getCatename());

            // A new listener is set on each bind, so a recycled cell always opens the category it
            // now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The category screen gets the title, the category id, the city id and, when
                    // known, the coordinates.
                    Intent intent = new Intent(ShopMainActivity.this, ShopTypeActivity.class);
                    intent.putExtra("title", mList.get(pos).getCatename());
                    intent.putExtra("id", mList.get(pos).getId());
                    intent.putExtra("cityId", mCityId);
                    if (mAMapLocation != null) {
                        intent.putExtra("lat", String.valueOf(mAMapLocation.getLatitude()));
                        intent.putExtra("lng", String.valueOf(mAMapLocation.getLongitude()));
                    }
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * 设置快捷入口
     */
    private void initViewPager(List<HomeData.ListBean> list) {
        // Sizes the quick-entry area by item count: 1 to 5 items get 80dp, 6 to 10 get 160dp, more
        // than 10 get 170dp, and an empty list hides the whole block.
        FrameLayout flQuick = mHeaderView.findViewById(R.id.fl_fast_track);
        RelativeLayout rlQuick = mHeaderView.findViewById(R.id.rl_quick);
        if (list.size() > 5 && list.size() <= 10) {
            ViewGroup.LayoutParams layoutParams = flQuick.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = DensityUtil.dip2px(this, 160);
            rlQuick.setVisibility(View.VISIBLE);
            flQuick.setLayoutParams(layoutParams);
        } else if (list.size() > 10) {
            ViewGroup.LayoutParams layoutParams = flQuick.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = DensityUtil.dip2px(this, 170);
            rlQuick.setVisibility(View.VISIBLE);
            flQuick.setLayoutParams(layoutParams);
        } else if (list.size() <= 0) {
            rlQuick.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = flQuick.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = DensityUtil.dip2px(this, 80);
            rlQuick.setVisibility(View.VISIBLE);
            flQuick.setLayoutParams(layoutParams);
        }
        // The pager and its dot row both live in the header view.
        final ViewPager vpQuick = mHeaderView.findViewById(R.id.viewpager);
        final LinearLayout llDot = mHeaderView.findViewById(R.id.ll_dot);
        // 定义了一个inflater对象用于后面填充gridview的xml文件。
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // 算出要显示的页数
        int pages = (int) Math.ceil(list.size() * 1.0 / mPageSize);
        // One GridView per page, for example two pages for 13 items and none for an empty list.
        final List<View> pagerList = new ArrayList<>();  //ViewPager中的数据集合
        for (int i = 0; i < pages; i++) {   // 填充viewPager数据
            //创建要存入到viewpager的view对象
            //inflater.inflate将一个xml布局文件转化为View对象
            GridView gridView = (GridView) layoutInflater.inflate(R.layout.item_home_quick_detail, vpQuick, false);
            // Each page gets the full list plus its page index, and the adapter picks its own
            // slice.
            HomeGridAdapter homeGridAdapter = new HomeGridAdapter(list, this, i, mPageSize);
            gridView.setAdapter(homeGridAdapter);
            //保存数据源改变后,自动调用getView()方法
            homeGridAdapter.notifyDataSetChanged();
            pagerList.add(gridView);
        }
        // The pager shows the grid views in the order they were built, so page i shows the i-th
        // slice.
        vpQuick.setAdapter(new HomeViewPagerAdapter(pagerList));
        // Builds one dot per page, linked to the pager for this call.
        setOvalLayout(llDot, pages, vpQuick);
    }

    /**
     * 添加点
     */
    private void setOvalLayout(final LinearLayout llDot, int size, ViewPager vpQuick) {
        // Old dots are removed first so earlier calls do not leave extra dots.
        llDot.removeAllViews();
        for (int i = 0; i < size; i++) {
            llDot.addView(LayoutInflater.from(this).inflate(R.layout.layout_dot, null));
        }
        // With one page the dot row is hidden; with none it stays empty and the first-dot step
        // below is skipped.
        if (size == 1) { //只有一页时不显示分页的点
            llDot.setVisibility(View.GONE);
        }
        // 默认显示第一页
        if (llDot.getChildCount() > 0) {
            // The first dot starts selected to match the pager's first page.
            llDot.getChildAt(0).findViewById(R.id.v_dot)
                    .setBackgroundResource(R.drawable.ic_circle_on);
        }
        vpQuick.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Turns off the dot of the last selected page, turns on the new one and stores the new
            // index for the next change.
            @Override
            public void onPageSelected(int pos) {
                // 取消圆点选中
                llDot.getChildAt(mCurIndex).findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.ic_circle_off);
                // 圆点选中
                llDot.getChildAt(pos).findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.ic_circle_on);
                mCurIndex = pos;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Called by the adapter when the user scrolls to the end; fetches the next page with no dialog
     * under the "add_list" flag.
     */
    @Override
    public void onLoadMoreRequested() {
        getShopListInfo(true, false);
    }

    /**
     * 购物车弹窗
     */
    private void showShoppingCartPop() {
        // The popup content is inflated without a parent and handed to PopupWindowUtils; the
        // created object is not kept in a field.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_shopping_cart, null);
        new PopupWindowUtils(this, view);
    }
}
