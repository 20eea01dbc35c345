/*
 * Declares Retrofit endpoints for the community feed and its articles, replies, likes, follows and
 * rewards. It also covers metadata, sign-in and tasks, gift packages, VIP information, the
 * car-butler pages and marketing positions. Every method returns an Rx Observable that sends
 * nothing until subscribed. Most paths begin with a slash and resolve from the host root. The
 * paths of checkAgreement, getMetadata and getAdMetadata do not, so they resolve under the base
 * URL's path. Several methods share one path and differ only in the response type that Gson parses
 * into.
 */
package com.zaltatro.mobile.api;

import com.zaltatro.mobile.model.ADTypeData;
import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.model.TopicListData;
import com.zaltatro.mobile.model.carbutler.CarButlerData;
import com.zaltatro.mobile.model.carbutler.CityListData;
import com.zaltatro.mobile.model.carbutler.DiagnosticAnalysisResult;
import com.zaltatro.mobile.model.carbutler.MyOilConsumptionResult;
import com.zaltatro.mobile.model.carbutler.MyPraiseResult;
import com.zaltatro.mobile.model.carbutler.RescueResultData;
import com.zaltatro.mobile.model.common.ADResultData;
import com.zaltatro.mobile.model.common.MetadataData;
import com.zaltatro.mobile.model.common.ShopTabImageMetadataData;
import com.zaltatro.mobile.model.community.ArticleDetailResult;
import com.zaltatro.mobile.model.community.ArticleResultData;
import com.zaltatro.mobile.model.community.BlockListData;
import com.zaltatro.mobile.model.community.CommentAddResult;
import com.zaltatro.mobile.model.community.CommentResultData;
import com.zaltatro.mobile.model.community.CommunityPersonalData;
import com.zaltatro.mobile.model.community.FansFollowsListData;
import com.zaltatro.mobile.model.community.GiftDataResult;
import com.zaltatro.mobile.model.community.RewardVerifyResult;
import com.zaltatro.mobile.model.community.ScanTaskState;
import com.zaltatro.mobile.model.community.SecondDeleteResultData;
import com.zaltatro.mobile.model.community.SecondReplyCommentData;
import com.zaltatro.mobile.model.community.SignedResultData;
import com.zaltatro.mobile.model.community.TaskRewardData;
import com.zaltatro.mobile.model.community.ThirdLindData;
import com.zaltatro.mobile.model.community.VajraPositionData;
import com.zaltatro.mobile.model.mine.AdMetadataData;
import com.zaltatro.mobile.model.mine.MineDataResult;
import com.zaltatro.mobile.model.mine.VipRightResult;
import com.zaltatro.mobile.model.mine.WashCarTicketResult;
import com.zaltatro.mobile.model.vipcenter.VipCenterData;
import com.zaltatro.mobile.model.vipcenter.VipServiceData;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface CommunityApi {

    // 发现文章分页查询
    @GET("/carlife/oper-bbs/app/article/v1/auth/getArticleListApp/{articleType}")
    Observable<ArticleResultData> getArticleListApp(@Path("articleType") String articleType, @QueryMap Map<String, Object> fields);

    /**
     * No leading slash, so it is appended to the base URL's path. With a base path of /x/, the
     * request goes to /x/oper-bbs/app/user/v1/auth/checkAgreement rather than
     * /oper-bbs/app/user/v1/auth/checkAgreement.
     */
    @GET("oper-bbs/app/user/v1/auth/checkAgreement")
    Observable<BaseData2> checkAgreement(@QueryMap Map<String, Object> fields);

    /**
     * Same parameters as getArticleListApp, but the v2 path is called. Both return
     * ArticleResultData.
     */
    @GET("/carlife/oper-bbs/app/article/v2/auth/getArticleListApp/{articleType}")
    Observable<ArticleResultData> getArticleListAppV2(@Path("articleType") String articleType, @QueryMap Map<String, Object> fields);

    // 点赞
    @FormUrlEncoded
    @POST("/oper-bbs/app/liked/v1/auth/liked")
    Observable<BaseData2> likeArticle(@FieldMap Map<String, Object> fields);

    // 取消点赞
    @FormUrlEncoded
    @POST("/oper-bbs/app/liked/v1/auth/unLikedArticle")
    Observable<BaseData2> unlikeArticle(@FieldMap Map<String, Object> fields);

    // 取消点赞
    @FormUrlEncoded
    @POST("/oper-bbs/app/liked/v1/auth/unLikedReply")
    Observable<BaseData2> unlikeReply(@FieldMap Map<String, Object> fields);

    /**
     * 帖子评论列表
     */
    @GET("/oper-bbs/app/reply/v1/auth/listReply")
    Observable<CommentResultData> listReply(@QueryMap Map<String, Object> fields);

    /**
     * 查询二级评论列表
     */
    @GET("/oper-bbs/app/reply/v1/auth/listSecondReply")
    Observable<SecondReplyCommentData> listSecondReply(@QueryMap Map<String, Object> params);

    /**
     * 删除评论
     *
     * @param fields 参数
     */
    @FormUrlEncoded
    @POST("/oper-bbs/app/reply/v1/auth/deleteReplyById")
    Observable<BaseData2> deleteReplyById(@FieldMap Map<String, Object> fields);

    // 删除评论
    @FormUrlEncoded
    @POST("/oper-bbs/app/reply/v1/auth/deleteReply")
    Observable<SecondDeleteResultData> deleteReply(@FieldMap Map<String, Object> fields);

    //发表评论
    @FormUrlEncoded
    @POST("/oper-bbs/app/reply/v2/auth/insertReply")
    Observable<CommentAddResult> insertReply(@FieldMap Map<String, Object> fields);

    // 帖子详情
    @GET("/oper-bbs/app/article/v1/auth/appArticleDetails")
    Observable<ArticleDetailResult> getArticleDetails(@QueryMap Map<String, Object> fields);


    /**
     * 删除文章
     *
     * @param fields 参数
     */
    @FormUrlEncoded
    @POST("/oper-bbs/app/article/v1/auth/deleteArticle")
    Observable<BaseData2> deleteArticle(@FieldMap Map<String, Object> fields);

    /**
     * 获取话题标签列表
     */
    @GET("/oper-bbs/app/article/v1/auth/labelListApp")
    Observable<TopicListData> getTopicLabelList(@QueryMap Map<String, Object> fields);

    /**
     * 获取圈子标签列表
     */
    @GET("/oper-bbs/app/article/v1/auth/labelListApp")
    Observable<BlockListData> getBlockLabelList(@QueryMap Map<String, Object> fields);

    /**
     * 关注或取消关注
     */
    @FormUrlEncoded
    @POST("/oper-bbs/app/article/v1/auth/operationAttentionApp")
    Observable<BaseData2> operationAttention(@FieldMap Map<String, Object> fields);

    /**
     * 我的粉丝关注列表
     */
    @GET("/oper-bbs/app/user/v1/auth/followPeopleList")
    Observable<FansFollowsListData> getFollowPeopleList(@QueryMap Map<String, Object> fields);

    /**
     * 记录屏蔽信息
     */
    @FormUrlEncoded
    @POST("/oper-bbs/app/article/v1/auth/recordShield")
    Observable<BaseData2> recordShield(@FieldMap Map<String, Object> fields);

    // 获取城市列表
    @GET("/oper-metadata/metadata/outsite/metadata/v1/no/adInfoList")
    Observable<CityListData> getAdInfoList(@QueryMap Map<String, Object> fields);

    // 获取救援信息
    @GET("/carlife/oper-car-butler/app/carButler/v1/auth/rescueInfo")
    Observable<RescueResultData> getRescueInfo(@QueryMap Map<String, Object> fields);

    // 累计签到
    @GET("/oper-activity/activity/app/signIn/v1/auth/appSign/cumulativeSign/appCumulativeSign")
    Observable<SignedResultData> getCumulativeSign(@QueryMap Map<String, Object> fields);

    // 查询扫描得积分任务状态
    @GET("/oper-bbs/app/article/v1/auth/statisticsTimeTaskDetails")
    Observable<ScanTaskState> getStatisticsTimeTaskDetails(@QueryMap Map<String, Object> fields);

    // 执行扫描得积分任务并领取积分任务
    @GET("/oper-bbs/app/article/v1/auth/statisticsTimeTask")
    Observable<TaskRewardData> getStatisticsTimeTask(@QueryMap Map<String, Object> fields);

    /**
     * 文章分享
     */
    @GET("/oper-bbs/app/article/v2/auth/recordShare")
    Observable<TaskRewardData> recordShare(@QueryMap Map<String, Object> fields);

    /**
     * 设置或取消文章的最佳纪录回复
     */
    @GET("/oper-bbs/app/reply/v1/auth/setUpOptimum")
    Observable<BaseData2> setUpOptimum(@QueryMap Map<String, Object> fields);

    /**
     * 获取元数据
     */
    @GET("oper-metadata/metadata/outsite/metadata/v1/no/metadata")
    Observable<MetadataData> getMetadata(@QueryMap Map<String, Object> fields);

    /**
     * 获取广告元数据
     */
    @GET("oper-metadata/metadata/outsite/metadata/v1/no/metadata")
    Observable<AdMetadataData> getAdMetadata(@QueryMap Map<String, Object> fields);

    /**
     * 个人中心信息
     */
    @GET("/oper-bbs/app/user/v1/auth/personalCenter")
    Observable<CommunityPersonalData> getCommunityPersonal(@QueryMap Map<String, Object> params);

    // 个人中心发布的文章
    @GET("/oper-bbs/app/user/v1/auth/personalCenterPublish")
    Observable<ArticleResultData> getPersonalCenterPublish(@QueryMap Map<String, Object> fields);

    // 打赏校验
    @GET("/oper-bbs/app/bbsreward/v1/auth/toReward")
    Observable<RewardVerifyResult> toReward(@QueryMap Map<String, Object> fields);

    // 打赏
    @FormUrlEncoded
    @POST("/oper-bbs/app/bbsreward/v1/auth/gratuity")
    Observable<BaseData2> giveReward(@FieldMap Map<String, Object> fields);

    /**
     * The same metadata path as getMetadata and getAdMetadata, parsed as ShopTabImageMetadataData.
     * This one has a leading slash and the other two do not, so they reach the same URL only when
     * the base URL has no path.
     */
    @GET("/oper-metadata/metadata/outsite/metadata/v1/no/metadata")
    Observable<ShopTabImageMetadataData> getShopTabImageMetadata(@QueryMap Map<String, Object> fields);

    // 礼包
    @GET("/oper-activity/activity/app/giftPackage/v1/auth/getGiftPackage")
    Observable<GiftDataResult> getGiftPackage(@QueryMap Map<String, Object> fields);

    /**
     * A form-encoded POST to the receive endpoint. The path spelling reciveGiftPackage must stay
     * as written to match the server route.
     */
    @FormUrlEncoded
    @POST("/oper-activity/activity/app/giftPackage/v1/auth/reciveGiftPackage")
    Observable<BaseData2> receiveGiftPackage(@FieldMap Map<String, Object> fields);

    /**
     * Calls a different path from UserApi.getUserInfo and parses the result as MineDataResult, not
     * UserInfoData.
     */
    @GET("/carlife/my/newUserInfo")
    Observable<MineDataResult> getNewUserInfo(@QueryMap Map<String, Object> fields);

    /**
     * A plain GET with a query map. The result is parsed as WashCarTicketResult.
     */
    @GET("/app/item/api/v1/getWashCarArticleList")
    Observable<WashCarTicketResult> getWashCarArticleList(@QueryMap Map<String, Object> fields);

    /**
     * The three vipInfo methods share the /vip/app/vipInfo/v1/auth prefix. Each parses into its
     * own result type: VipRightResult, VipCenterData or VipServiceData.
     */
    @GET("/vip/app/vipInfo/v1/auth/vipRightsCouponList")
    Observable<VipRightResult> getVipRightsCouponList(@QueryMap Map<String, Object> fields);

    /**
     * Query parameters only. The response is parsed as VipCenterData.
     */
    @GET("/vip/app/vipInfo/v1/auth/vipInfoList")
    Observable<VipCenterData> getVipInfoList(@QueryMap Map<String, Object> fields);

    /**
     * Query parameters only. The response is parsed as VipServiceData.
     */
    @GET("/vip/app/vipInfo/v1/auth/vipRightsDetail")
    Observable<VipServiceData> getVipRightsDetail(@QueryMap Map<String, Object> fields);

    // 我的油耗
    @GET("/oper-car-butler/app/carButler/v2/auth/myOil")
    Observable<MyOilConsumptionResult> getMyOil(@QueryMap Map<String, Object> fields);

    // 车管家首页
    @GET("/carlife/oper-car-butler/app/carButler/v3/auth/firstPage")
    Observable<CarButlerData> getCarButlerFirstPage(@QueryMap Map<String, Object> fields);

    /**
     * Form-encoded POST. Only a BaseData2 comes back, so the caller gets a status and no updated
     * list.
     */
    @FormUrlEncoded
    @POST("/oper-car-butler/app/point/v1/auth/likes")
    Observable<BaseData2> likePoint(@FieldMap Map<String, Object> fields);

    /**
     * Query parameters only. The result is MyPraiseResult.
     */
    @GET("/oper-car-butler/app/point/v1/auth/getPointList")
    Observable<MyPraiseResult> getPointList(@QueryMap Map<String, Object> fields);

    /**
     * A sign-up sent as a GET, so every field is placed in the URL query, and only a BaseData2
     * status is returned.
     */
    @GET("/oper-car-butler/app/carButler/v2/auth/activitySignUp")
    Observable<BaseData2> activitySignUp(@QueryMap Map<String, Object> fields);

    /**
     * Query parameters only. The result is DiagnosticAnalysisResult.
     */
    @GET("/oper-car-butler/app/carButler/v2/auth/exceptionReasons")
    Observable<DiagnosticAnalysisResult> getExceptionReasons(@QueryMap Map<String, Object> fields);

    /**
     * The leading slash makes this resolve from the host root. CarlifeApi.getAdvertising has
     * no slash, so it resolves under the base path.
     */
    @GET("/marketing/advertisingPosition/getAppAdvertisingList")
    Observable<ADResultData> getTypedAdvertising(@QueryMap Map<String, Object> fields);

    /**
     * Shares the /marketing/advertisingPosition prefix with getTypedAdvertising but returns
     * ADTypeData.
     */
    @GET("/marketing/advertisingPosition/getAdvVendorStatus")
    Observable<ADTypeData> getAdvertisingByAppId(@QueryMap Map<String, Object> fields);

    /**
     * Query parameters only. The response is parsed as VajraPositionData.
     */
    @GET("/marketing/vajraPosition/app")
    Observable<VajraPositionData> getVajraPosition(@QueryMap Map<String, Object> fields);

    /**
     * Query parameters only. The response is parsed as ThirdLindData.
     */
    @GET("/carlife/cloud_oil/empower")
    Observable<ThirdLindData> getThirdLink(@QueryMap Map<String, Object> fields);
}
