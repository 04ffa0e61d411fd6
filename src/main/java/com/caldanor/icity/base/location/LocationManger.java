/*
 * Wraps a single-shot, high-accuracy AMap location fix in an RxJava Observable that emits one
 * JSONObject with city, district, coordinates, codes and address. Each subscription lazily creates
 * the shared option and client and installs a listener that emits the fix. The map step rejects
 * null or errored fixes. On success it destroys the client so the next subscription builds a new
 * one. Failures are retried by resubscribing: at most three attempts in total, and the third
 * failure propagates the original error.
 */
package com.caldanor.icity.base.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.LogProxy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import org.json.JSONObject;

public class LocationManger {

    private static final String TAG = "LocationManger";

    private static final LocationManger ourInstance = new LocationManger();

    /**
     * Shared by all subscriptions of the singleton; set back to null after each successful fix.
     */
    private AMapLocationClient mapLocationClient;
    private AMapLocationClientOption option;

    public static final String KEY_CITY_NAME = "CITY_NAME";
    public static final String KEY_DISTRICT = "DISTRICT";
    public static final String KEY_ADDRESS = "ADDRESS";
    public static final String KEY_CITY_CODE = "CITY_CODE";
    private static final String KEY_AD_CODE = "AD_CODE";
    public static final String KEY_LATITUDE = "LATITUDE";
    public static final String KEY_LONGITUDE = "LONGITUDE";

    public static LocationManger getInstance() {
        return ourInstance;
    }

    private LocationManger() {
    }

    public Observable<JSONObject> getLocation(Context context) {
        return Observable.create(new ObservableOnSubscribe<AMapLocation>() {
            @Override
            public void subscribe(final ObservableEmitter<AMapLocation> emitter) throws Exception {
                if(option == null){
                    option = new AMapLocationClientOption();
                    //需要地址信息，高精度模式，单次定位
                    option.setNeedAddress(true);
                    option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                    option.setOnceLocation(true);
                }
                if(mapLocationClient == null) {
                    // Privacy consent is recorded before the client is constructed.
                    AMapLocationClient.updatePrivacyAgree(context, true);
                    AMapLocationClient.updatePrivacyShow(context,true,true);
                    // Uses the application context so the long-lived client does not hold the
                    // caller's context.
                    mapLocationClient = new AMapLocationClient(context.getApplicationContext());
                    //设置定位参数
                    mapLocationClient.setLocationOption(option);
                }
                //设置定位监听
                mapLocationClient.setLocationListener(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation location) {
                        LogProxy.i(TAG, "onLocationChanged: "+location.toString());
                        // Runs before the error checks, so the address from a failed fix is stored
                        // as well.
                        SpHelper.getInstance().writeToPreferences("address",location.getAddress());
                        // Emits a single value, then completes, matching the once-location option.
                        emitter.onNext(location);
                        emitter.onComplete();
                    }
                });
                mapLocationClient.startLocation();
            }
        }).map(new Function<AMapLocation, JSONObject>() {
            @Override
            public JSONObject apply(AMapLocation aMapLocation) throws Exception {
                JSONObject object = new JSONObject();
                if (aMapLocation == null) {
                    throw new LocationFailedException();
                }
                // A nonzero error code marks a failed fix; the exception carries the code and info
                // and triggers a retry.
                if (aMapLocation.getErrorCode() != 0) {
                    throw new LocationCodeException(aMapLocation.getErrorCode(), aMapLocation.getErrorInfo());
                }
                String cityName = aMapLocation.getCity();
                String district = aMapLocation.getDistrict();
                double latitude = aMapLocation.getLatitude();
                double longitude = aMapLocation.getLongitude();
                String adCode = aMapLocation.getAdCode();
                String address = aMapLocation.getAddress();
                // Strips the "市" suffix from the city name and maps null to an empty string.
                object.put(KEY_CITY_NAME, cityName == null ? "" : cityName.replace("市",""));
                object.put(KEY_DISTRICT, district == null ? "" : district.replace("市", ""));
                object.put(KEY_LATITUDE, latitude);
                object.put(KEY_LONGITUDE, longitude);
                // Derives a city-level code from the area code, e.g. "330106" becomes "330100";
                // null or shorter codes give "".
                object.put(KEY_CITY_CODE, adCode != null && adCode.length() >= 4 ? adCode.substring(0,4)+"00" : "");
                object.put(KEY_AD_CODE, adCode);
                object.put(KEY_ADDRESS, address);
                // Only reached on success; after an error the client is kept and reused by the
                // retry.
                mapLocationClient.stopLocation();
                mapLocationClient.onDestroy();
                mapLocationClient = null;
                return object;
            }
        }).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends JSONObject>>() {
            @Override
            public ObservableSource<? extends JSONObject> apply(Throwable throwable) throws Exception {
                return Observable.error(throwable);
            }
        }).retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Observable<Throwable> observable) throws Exception {
                // 最多重试，第三次失败时抛出原始异常
                return observable.zipWith(Observable.range(1, 3), new BiFunction<Throwable, Integer, Object>() {
                    @Override
                    public Object apply(Throwable throwable, Integer integer) throws Exception {
                        if (integer == 3) {
                            return new LocationRetryFailedException(throwable);
                        }
                        return throwable;
                    }
                }).flatMap(new Function<Object, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Object o) throws Exception {
                        if (o instanceof LocationRetryFailedException) {
                            // Unwraps the marker so subscribers receive the original exception,
                            // not the wrapper.
                            return Observable.error(((Throwable) o).getCause());
                        }
                        // Emitting any value tells retryWhen to resubscribe, which reruns
                        // subscribe and starts a new location request.
                        return Observable.just(1);
                    }
                });
            }
        });
    }
}
