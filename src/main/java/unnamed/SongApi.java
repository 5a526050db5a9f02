package unnamed;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface SongApi {

    @GET("/word_data_kaoyan/song.zip")
    Call<ik> getSongZip();

    @GET
    Call<ik> fetchUrl(@Url String downloadUrl);

    @GET
    Call<ik> fetchAlternateUrl(@Url String downloadUrl);
}
