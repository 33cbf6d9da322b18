/*
 * Declares the Retrofit endpoints for view spots and voice likes; Retrofit generates the
 * implementation at runtime. Each void method that takes a Callback runs asynchronously and hands
 * the parsed body, or an error, to that callback. The home-page and nearby queries share
 * HomePageViewSpots as their response type, so both lists are read the same way.
 */
package com.lanrelio.xlab.reviveshanghai.network.api;

import com.lanrelio.xlab.reviveshanghai.network.model.HomePageViewSpots;
import com.lanrelio.xlab.reviveshanghai.network.model.ResultStatus;
import com.lanrelio.xlab.reviveshanghai.network.model.ViewSpot;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public interface ViewSpotAPI {

    /**
     * 获得首页景点列表
     *
     * @param parameters 请求参数
     * @param callback   回调
     */
    @POST("/viewSpot/queryHomePageViewSpot")
    void getHomePageViewSpots(@QueryMap Map<String, String> parameters, Callback<HomePageViewSpots> callback);

    /**
     * 获取附近景点列表
     *
     * @param parameters 请求参数
     * @param callback   回调
     */
    @POST("/viewSpot/queryNearbyViewSpot")
    void getNearbyViewSpots(@QueryMap Map<String, String> parameters, Callback<HomePageViewSpots> callback);

    /**
     * 获得某个景点的详情
     *
     * @param viewSpotId 某个景点的Id
     * @param callback   回调
     */
    @GET("/viewSpot/findViewSpot/{viewSpotId}")
    void getViewSpotById(@Path("viewSpotId") long viewSpotId, Callback<ViewSpot> callback);

    /**
     * 点赞
     */
    @PUT("/voice/increaseLikes/{voiceId}")
    void likeTheVoice(@Path("voiceId") long voiceId, Callback<ResultStatus> callback);
}
