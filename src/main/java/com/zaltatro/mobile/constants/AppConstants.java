/*
 * Gathers shared string keys, directory fragments and numeric values that other code reads by name
 * instead of repeating literals. As interface fields they are implicitly public static final, and
 * the string and int literals are compile-time constants copied into each calling class, so a
 * changed value reaches a caller only after that caller is recompiled. Several paths are built by
 * concatenation at declaration: DOWNLOAD_IMAGES_PATH becomes /download/images/, TIM_LOG_PATH
 * becomes /TIM/log/ and DOWNLOADS_VIDEO_PATH becomes /ZDDownloads/video/. DEFAULT_AVATAR_RES takes
 * a drawable id from the module's R class instead of a literal.
 */
package com.zaltatro.mobile.constants;

import com.zaltatro.mobile.common.R;

/**
 * Some names also appear in AdKeys: SN_KEY holds the same sn string in both, but USER_ID_KEY is
 * userId here and user_id there, so the two cannot be swapped. Several values repeat:
 * IMAGE_SIZE_2K and IMAGE_SIZE_2K_ALT are both 2048, NUMERIC_AI, AL, AN and AQ are 1, and
 * NUMERIC_AJ, AO and AR are 2. IMAGE_COMPRESS_PATH and IMAGE_CROP_PATH have no leading slash while
 * the other directory fragments do, so each must be joined to its base with that difference in
 * mind.
 */
public interface AppConstants
{
    /**
     * 推送客户端id
     */
    String PUSH_CLIENT_ID = "pushClientId";

    /**
     * 地址
     */
    String URL_KEY = "url";

    /**
     * 状态
     */
    String STATUS_KEY = "status";

    /**
     * 选中地图Icon URL
     */
    String SHOP_SELECT_IMAGE_KEY = "shopSelectImage";

    /**
     * 未选中地图Icon URL
     */
    String SHOP_UNSELECT_IMAGE_KEY = "shopUnselectImage";

    /**
     * 车牌号认证状态
     */
    String CAR_LICENSE_STATUS_KEY = "car_license_status";

    /**
     * 用户标签
     */
    String USER_TAG_KEY = "key_user_tag";

    /**
     * 家庭地址
     */
    String HOME_ADDRESS_KEY = "home_address";

    /**
     * 公司地址
     */
    String COMPANY_ADDRESS_KEY = "company_address";

    /**
     * 定位模式
     */
    String LOCATION_MODE_KEY = "key_location_mode";

    /**
     * 选中城市
     */
    String SELECTED_CITY_KEY = "selectedCity";

    /**
     * 消息中心配置时间戳
     */
    String MESSAGE_CENTER_STAMP_KEY = "key_message_center_stamp";

    /**
     * 通知状态
     */
    String NOTIFICATION_STATUS_KEY = "key_notification_status";

    /**
     * 导航类型
     */
    String NAVI_TYPE_KEY = "key_navi_type";

    /**
     * SIGN_KEY has no doc comment; only its value key_sign matters to code that stores or passes
     * data under it, so renaming the constant is harmless while changing the string breaks
     * matching with anything written under the old value.
     */
    String SIGN_KEY = "key_sign";

    /**
     * 权益跳转地址位置
     */
    String SERVICE_URL_POSITION_KEY = "key_service_url_position";

    /**
     * 个推ClientId
     */
    String GETUI_CLIENT_ID_KEY = "key_getui_clientId";

    /**
     * 闪屏启动图网络URl
     */
    String SPLASH_AD_URL_KEY = "splash_ad_url";
    /**
     * 闪屏启动图本地缓存路径
     */
    String SPLASH_AD_LOCAL_PATH_KEY = "splash_ad_local_path";

    /**
     * 车队ID号
     */
    String MOTORCADE_ID_KEY = "motorcade_Id";

    /**
     * app是否第一次启动
     */
    String FIRST_ENTER_KEY = "is_first_enter";

    /**
     * app是否第一次启动该版本
     */
    String FIRST_ENTER_V210_KEY = "is_first_enter_v210";

    /**
     * 漂浮入口提示：车友圈悬浮窗
     */
    String FIRST_FLOAT_TIP_COMMUNITY_KEY = "is_first_float_tip_community";

    /**
     * 漂浮入口提示：车管悬浮窗
     */
    String FIRST_FLOAT_TIP_CAR_MANAGER_KEY = "is_first_float_tip_car_manager";

    /**
     * 组队进度
     */
    String MOTORCADE_PROGRESS_KEY = "motor_cade_progress";

    /**
     * 组队时间
     */
    String MOTORCADE_TIME_KEY = "motor_cade_time";

    /**
     * 地图样式文件存储相对路径
     */
    String MAP_STYLE_PATH = "/map/style/";

    /**
     * 截图底部提示
     */
    String CAPTURE_BOTTOM_TIP_KEY = "capture_bottom_tip";

    /**
     * 拍照来源
     */
    String CAPTURE_FROM_KEY = "capture_from";

    /**
     * bitmap Uri
     */
    String BITMAP_URI_KEY = "bitmap_uri";

    /**
     * 数字：2
     */
    String VALUE_2 = "2";
    /**
     * 数字：3
     */
    String VALUE_3 = "3";

    /**
     * 数字：4
     */
    String VALUE_4 = "4";

    /**
     * charset
     */
    String CHARSET_UTF8 = "UTF-8";

    /**
     * 腾讯IM相关
     */
    String PROFILE_CUSTOM_USERTYPE_TAG = "Tag_Profile_Custom_USERTYPE";

    /**
     * 1
     */
    int NUMERIC_AI = 1;

    /**
     * 2
     */
    int NUMERIC_AJ = 2;

    /**
     * 0
     */
    int NUMERIC_AK = 0;

    /**
     * 1
     */
    int NUMERIC_AL = 1;

    /**
     * 附加存储文件夹
     */
    String APP_DIR_PATH = "/vendor/";

    /**
     * 1
     */
    int NUMERIC_AN = 1;

    /**
     * 2
     */
    int NUMERIC_AO = 2;

    /**
     * 1
     */
    int NUMERIC_AQ = 1;

    /**
     * 2
     */
    int NUMERIC_AR = 2;

    /**
     * 扫码支付返回数据的key
     */
    String QR_DATA_KEY = "qrData";

    /**
     * 扫码支付返回显示内容的key
     */
    String QR_SHOW_KEY = "qrShow";

    /**
     * 未发送的评论信息
     */
    String NOT_SEND_COMMENT_KEY = "not_send_comment_str";

    /**
     * 资讯来源类型
     */
    String SOURCE_TYPE_KEY = "sourceType";

    /**
     * 姓名认证结果存储
     */
    String NAME_AUTH_STATE_KEY = "name_auth_state_main";

    /**
     * 隐私政策
     */
    String PRIVACY_POLICY_KEY = "privacy_policy";

    /**
     * 文章、视频 打开地址
     */
    String ARTICLE_WEB_URL_KEY = "article_weburl";

    /**
     * 激活设备序列号
     */
    String ACTIVE_SN_KEY = "active_sn";

    /**
     * 扫描任务包：休息时间
     */
    String SCAN_TASK_REST_TIME_KEY = "scan_task_rest_time";

    /**
     * 扫描任务包：上一次休息时间戳（服务器）
     */
    String SCAN_TASK_TIME_STAMP_KEY = "scan_task_time_stamp";

    /**
     * 扫描任务包：上一次休息时间戳（本地）
     */
    String SCAN_TASK_LOCAL_TIME_STAMP_KEY = "scan_task_local_time_stamp";

    /**
     * 扫描任务包：扫描成功次数
     */
    String SCAN_TASK_SUCCESS_FREQ_KEY = "scan_task_success_freq";

    /**
     * 城市数据更新标识
     */
    String CITY_DATA_TIMESTAMP_KEY = "city_data_timestamp";

    /**
     * 拍照文件夹名
     */
    String TAKE_PHOTO_PATH = "/takephoto/";

    /**
     * 压缩图片文件夹名
     */
    String IMAGE_COMPRESS_PATH = "image/compress/";

    /**
     * 下载文件夹名
     */
    String DOWNLOAD_PATH = "/download/";

    /**
     * Glide 缓存相对路径
     */
    String GLIDE_CACHE_PATH = "/glide/";

    /**
     * 下载图片文件夹名
     */
    String DOWNLOAD_IMAGES_PATH = DOWNLOAD_PATH + "images/";

    /**
     * 下载视频文件夹名
     */
    String DOWNLOAD_VIDEOS_PATH = DOWNLOAD_PATH + "videos/";

    /**
     * 录音文件夹名
     */
    String AUDIO_RECORDER_PATH = "/audiorecorder/";

    /**
     * 下载语音文件夹名
     */
    String DOWNLOAD_AUDIO_PATH = DOWNLOAD_PATH + "audio/";

    /**
     * 腾讯IM文件夹名
     */
    String TIM_PATH = "/TIM/";

    /**
     * 腾讯IM日志目录
     */
    String TIM_LOG_PATH = TIM_PATH + "log/";

    /**
     * 图片裁切保存路径
     */
    String IMAGE_CROP_PATH = "image/crop/";

    /**
     * 【下载管理】下载文件夹名
     */
    String DOWNLOADS_DIR_PATH = "/ZDDownloads/";

    /**
     * 【下载管理】下载视频的子文件夹名
     */
    String DOWNLOADS_VIDEO_PATH = DOWNLOADS_DIR_PATH + "video/";

    /**
     * 【下载管理】下载图片的子文件夹名
     */
    String DOWNLOADS_IMAGE_PATH = DOWNLOADS_DIR_PATH + "image/";

    /**
     * 【图片存储】相机文件路径
     */
    String CAMERA_DIR_PATH = "/storage/emulated/0/DCIM/Camera/";

    /**
     * 图片编辑：图片路径Key
     */
    String BITMAP_PATH_KEY = "bitmap_path";

    /**
     * 图片来源类型
     */
    String PIC_TYPE_KEY = "pic_type";

    /**
     * 截图提示
     */
    String CAPTURE_TIP_KEY = "capture_tip";

    /**
     * 1K
     */
    int BUFFER_SIZE_1K = 1024;

    /**
     * 1M
     */
    int BUFFER_SIZE_1M = 1024 * 1024;

    /**
     * 2K
     */
    int IMAGE_SIZE_2K = 2048;

    /**
     * 2K
     */
    int IMAGE_SIZE_2K_ALT = 2048;

    /**
     * 应用于签名
     */
    String APP_KEYWORD = "YOUR_APP_KEY";

    /**
     * 应用于签名
     */
    String APP_SECRET_VALUE = "YOUR_APP_SECRET";

    /**
     * 平台名字
     */
    String PLATFORM_NAME = "Android";

    /**
     * 平台版本号
     */
    String PLATFORM_VERSION = "1";

    /**
     * 用户手机key
     */
    String USER_PHONE_KEY = "user_phone";

    /**
     * 用户token的key
     */
    String USER_TOKEN_KEY = "user_token ";

    /**
     * 用户Id的key
     */
    String USER_ID_KEY = "userId";

    /**
     * 用户腾讯sig的key
     */
    String USER_TX_SIG_KEY = "user_tx_sig";

    /**
     * 用户infokey
     */
    String USER_INFO_KEY = "user_info";

    /**
     * SN码Key
     */
    String SN_KEY = "sn";
    /**
     * 卡iccid-Key
     */
    String ICCID_KEY = "iccid";

    /**
     * 车辆VIN-Key
     */
    String VIN_KEY = "vin";

    /**
     * 车辆设备imei-key
     */
    String CAR_DEVICE_IMEI_KEY = "car_device_imei";

    /**
     * These four keys use camelCase values, unlike the snake_case and key_-prefixed strings
     * elsewhere here; a key is matched by its exact string, so new code must copy the value as
     * written rather than follow the file's usual pattern.
     */
    String RECEIVE_PUSH_MSG_KEY = "receivePushMsg";
    /**
     * The SimStatus annotation declares int codes under names matching this key: 0 not verified, 1
     * verifying, 2 success and -1 failure.
     */
    String SIM_STATUS_KEY = "simStatus";
    /**
     * The UserCarStatus annotation declares six int codes, 0 to 5, under names matching this key.
     */
    String USER_CAR_STATUS_KEY = "userCarStatus";
    /**
     * Its value machineType differs from AdKeys.MODEL_TYPE_KEY, which is modelType, so the two
     * address different entries.
     */
    String MACHINE_TYPE_KEY = "machineType";

    /**
     * IM消息推送持久化
     */
    String IM_MSG_PUSH_PERSIST_KEY = "im_msg_push_persist_key";

    /**
     * 腾讯IM联系人上传时间戳
     */
    String IM_CONTACT_UPLOAD_TIMESTAMP_KEY = "im_msg_contact_upload_timestamp";

    /**
     * 推送消息的key
     */
    String PUSH_MESSAGE_KEY = "key_push_message";

    /**
     * 推送跳转URL的key
     */
    String PUSH_JUMP_URL_KEY = "key_push_jump_url";

    /**
     * 默认头像
     */
    int DEFAULT_AVATAR_RES = R.drawable.default_avatar;
}
