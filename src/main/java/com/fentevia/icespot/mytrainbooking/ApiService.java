/*
 * Retrofit interface with one GET whose full URL is given per call.
 */
package com.fentevia.icespot.mytrainbooking;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ApiService {

    @GET
    Call<String> getTrainList(@Url String url);

}
