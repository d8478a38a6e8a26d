/*
 * Declares one GET call that takes a page number and returns the raw body; the leading slash
 * resolves the path from the host root.
 */
package unnamed

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface TrackingApi {

    @GET("/tracking/getfb")
    fun fetchFbVideos(
        @Query("page") page: Int
    ): Call<ResponseBody>
}
