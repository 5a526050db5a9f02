/*
 * Retrofit endpoints that download song.zip from a fixed path or from any URL; the streaming
 * variant hands over the body without buffering it whole.
 */
package unnamed;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface SongApi {

    @GET("/word_data_kaoyan/song.zip")
    Call<ResponseBody> getSongZip();

    @GET
    Call<ResponseBody> fetchUrl(@Url String downloadUrl);

    @GET
    @Streaming
    Call<ResponseBody> fetchUrlStreaming(@Url String downloadUrl);
}
