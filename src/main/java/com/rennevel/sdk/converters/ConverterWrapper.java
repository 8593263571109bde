/*
 * Keeps one shared registry of response converters and picks one for a given object by comparing
 * the first type argument of that object's generic superclass with the class each converter's
 * create() returns. getDefault() builds the single instance lazily, and its constructor fills the
 * list. matchConverter() rebuilds the list if it is null or empty, scans it in registration order,
 * and falls back to the first entry.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.LogTool;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ConverterWrapper {

    /**
     * Lazily created shared instance, assigned only inside the synchronized getDefault().
     */
    private static ConverterWrapper mSelf;
    /**
     * Registration order matters: matchConverter returns the first converter whose result class
     * matches and uses index 0 as the fallback.
     */
    private List<BaseConverter> mList;
    private static final String TAG = "ConverterWrapper";

    private ConverterWrapper() {
        registerConverters();
    }

    /**
     * Replaces any earlier list with a fresh one. SimpleConverter has to stay first because it is
     * the fallback for unmatched types. If two converters ever create the same result class, only
     * the earlier one can be matched.
     */
    private void registerConverters() {
        mList = new ArrayList<>();
        mList.add(new SimpleConverter());
        mList.add(new AccountBalanceConverter());
        mList.add(new ADConverter());
        mList.add(new BannerConverter());
        mList.add(new BookModelConverter());
        mList.add(new BookRecordConverter());
        mList.add(new ChargeConverter());
        mList.add(new DiscountCouponConverter());
        mList.add(new EMessageConverter());
        mList.add(new MctransListConverter());
        mList.add(new MemberCardsConverters());
        mList.add(new MonthcardConverter());
        mList.add(new MsgNewsCountConverter());
        mList.add(new OrderConverter());
        mList.add(new ParkInfoConverter());
        mList.add(new ParklotsConverter());
        mList.add(new ParkplaceConverter());
        mList.add(new PMessageConverter());
        mList.add(new RechargeHistoryConverter());
        mList.add(new TempParklotsConverter());
        mList.add(new TimeConverter());
        mList.add(new UpdateConverter());
        mList.add(new VehicleConverter());
        mList.add(new VFCodeConverter());
        mList.add(new VisitHistoryConverter());
        mList.add(new VisitManageConverter());
        mList.add(new VisitPicConverter());
        mList.add(new VumcardConverter());
        mList.add(new VUserConverter());
        mList.add(new CFLockConverter());
        mList.add(new StallMessageConverter());
        mList.add(new IndicatorInfoConverter());
        mList.add(new PayForOtherConverter());
        mList.add(new ParkingLockListConverter());
        mList.add(new ParkingLockBuyRecordConverter());
        mList.add(new BuyRecordItemConverter());
        mList.add(new ShareInfoConverter());
        mList.add(new ChargingLockConverter());
        mList.add(new OpinionlistConverter());
        mList.add(new ShareAppointConverter());
        mList.add(new WithDrawRecordConverter());
        mList.add(new IncomesRecordConverter());
        mList.add(new CreditRecordConverter());
        mList.add(new PidByParkPlaceConverter());
        mList.add(new PidHasLongTermConverter());
        mList.add(new PaklotByIdConverter());
        mList.add(new ModelProjectUIDConverter());
        mList.add(new ParkPlaceByIdConverter());
        mList.add(new ParkPlaceBookOrderConverter());
        mList.add(new ColletByUserIdConverter());
        mList.add(new StallCityListConverter());
        mList.add(new ParkAuthCarConverter());
        mList.add(new ParkTradingConverter());
        mList.add(new MsgLBConverter());
        mList.add(new MovebleConverter());
        mList.add(new RecommendConverter());
        mList.add(new ParklotConverter());

        mList.add(new TradingListConverter());
        mList.add(new CountAllSyAndZcConverter());
        mList.add(new TradingDetailConverter());
        mList.add(new AreasConverter());
        mList.add(new ByNearParkSaleConverter());
        mList.add(new HasNotBalacedOrderConverter());
        mList.add(new ParklotByIdConverter());
    }

    /**
     * Synchronized so that two threads calling it for the first time cannot each build an
     * instance. Every later call returns the same object.
     */
    public static synchronized ConverterWrapper getDefault() {
        if (mSelf == null) {
            mSelf = new ConverterWrapper();
        }
        return mSelf;
    }

    /**
     * class1 must be an instance of a subclass of a parameterized type, as in new Foo<X>(){}, so
     * that getGenericSuperclass yields Foo<X>. A non-parameterized superclass fails the
     * ParameterizedType cast. A first argument that is itself generic, such as List<X>, fails the
     * Class cast.
     */
    public BaseConverter matchConverter(Object class1) {
        Type genType = class1.getClass().getGenericSuperclass();
        LogTool.d(TAG, "genType = " + genType);
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();

        // Guards against an empty registry by filling it again before the scan.
        if (mList == null || mList.size() == 0) {
            registerConverters();
        }

        // create() builds a new result object for every converter tested on each lookup. The match
        // compares fully qualified names, so only the exact class matches and subclasses do not.
        // Example: when params[0] is DataUtil.ResultOrder, OrderConverter matches because its
        // create() returns a DataUtil.ResultOrder.
        for (BaseConverter converter : mList) {
            if (converter.create().getClass().getName().equals(((Class) params[0]).getName())) {
                return converter;
            }
        }

        // Any unmatched type gets the first registered converter instead of null.
        return mList.get(0);
    }
}
