/*
 * Declares the app's HTTP endpoints as a Retrofit interface, so a Retrofit instance supplies the
 * implementation and each method returns a Call that the caller must execute or enqueue. Every
 * endpoint is a GET, and every argument travels as a query-string parameter. Several calls send a
 * device_id and a ua value alongside their own data. Two methods take a complete URL, and two
 * return the raw response body.
 */
package unnamed;

import com.talmelix.kaoyanword.model.AppInfo;
import com.talmelix.kaoyanword.model.DsWarp;
import com.talmelix.kaoyanword.model.ListenerDetailWarp;
import com.talmelix.kaoyanword.model.ListenerListWarp;
import com.talmelix.kaoyanword.model.ProductItemWarp;
import com.talmelix.kaoyanword.model.Reward;
import com.talmelix.kaoyanword.model.TingInfoWarp;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface AppApi {

    @GET("api/appinfo.php")
    Call<AppInfo> getAppInfo(@Query("device_id") String device_id, @Query("req_date") String req_date, @Query("ua") String ua);

    @GET
    Call<DsWarp> getByUrl(@Url String url);

    @GET("api/reward.php")
    Call<Reward> submitReward(@Query("device_id") String device_id, @Query("reward_money") String reward_money, @Query("reward_date") String reward_date, @Query("ua") String ua);

    /**
     * Shares its path with saveWeiboUserInfo; the two differ only in their qq_ or wb_ prefixed
     * parameters.
     */
    @GET("api/v2/saveuserinfo.php")
    Call<AppInfo> saveQqUserInfo(@Query("device_id") String device_id, @Query("qq_uid") String qq_uid, @Query("qq_name") String qq_name, @Query("qq_gender") String qq_gender, @Query("qq_location") String qq_location, @Query("qq_icon") String qq_icon, @Query("ua") String ua);

    @GET("api/v2/saveuserinfo.php")
    Call<AppInfo> saveWeiboUserInfo(@Query("device_id") String device_id, @Query("wb_uid") String wb_uid, @Query("wb_name") String wb_name, @Query("wb_icon") String wb_icon, @Query("wb_location") String wb_location, @Query("wb_description") String wb_description, @Query("wb_gender") String wb_gender, @Query("wb_url") String wb_url, @Query("ua") String ua);


    /**
     * Returns the raw ResponseBody, so the caller parses it and must close it.
     */
    @GET("api/v2/getduanyu.php")
    Call<ResponseBody> getDuanyuWords(@Query("word") String word);

    @GET("api/feedback.php")
    Call<Reward> submitFeedback(@Query("device_id") String device_id, @Query("content") String content, @Query("contact") String contact, @Query("ua") String ua);

    @GET("api/v2/getyuju.php")
    Call<ResponseBody> getSentences(@Query("word") String word);


    /**
     * Like getByUrl, the address comes entirely from the argument, but the response is converted
     * to TingInfoWarp.
     */
    @GET
    Call<TingInfoWarp> getTingInfoByUrl(@Url String url);

    @GET("api/v2/productlist.php")
    Call<ProductItemWarp> getProductList(@Query("ua") String ua);

    @GET("api/v2/get_listener_list.php")
    Call<ListenerListWarp> getListenerList(@Query("ua") String ua);

    @GET("api/v2/get_listener_detail.php")
    Call<ListenerDetailWarp> getListenerDetail(@Query("listener_id") String id);
}
