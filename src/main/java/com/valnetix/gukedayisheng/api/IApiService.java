/*
 * Declares the client's server API as annotated method signatures, one per endpoint. @GET or @POST
 * gives each endpoint's relative path, @ReqPackHeader marks the Header argument and @ReqPackData
 * gives the key each value is sent under. Every method returns void, so a reply can reach the
 * caller only through the ApiResponHandler passed as the last argument. Some endpoints are
 * declared twice with different data keys, so the same server path can be called with or without
 * extra fields.
 */
package com.valnetix.gukedayisheng.api;

import com.valnetix.gukedayisheng.annotation.GET;
import com.valnetix.gukedayisheng.annotation.POST;
import com.valnetix.gukedayisheng.annotation.ReqPackData;
import com.valnetix.gukedayisheng.annotation.ReqPackHeader;

public interface IApiService {

    /**
     * 修改头像
     * 
     * @param PhotoPath
     * @param handler
     */
    @POST("api/user/UpdataUserPhotoPath")
    public void updataUserPhotoPath(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("PhotoPath") String PhotoPath,
            ApiResponHandler handler);

    /**
     * 添加订单评论
     * 
     * @param Content
     * @param handler
     */
    @POST("/api/order/AddOrderEval")
    public void AddOrderEval(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("OrderId") int OrderId,
            @ReqPackData("DoctId") int DoctId,
            @ReqPackData("EvalId") int EvalId,
            @ReqPackData("Content") String Content,
            ApiResponHandler handler);

    /**
     * 开始订单阅读
     * 
     * @param Id
     * @param Type
     * @param handler
     */
    @POST("/api/order/OrderStart")
    public void OrderStart(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("Id") int Id,
            @ReqPackData("Type") int Type,
            ApiResponHandler handler);

    /**
     * 添加健康视频订单
     * 
     * @param VideoId
     * @param PhotoPath
     * @param VideoName
     * @param handler
     */
    @POST("api/health/AddHealthCollection")
    public void addHealthCollection(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("VideoId") int VideoId,
            @ReqPackData("PhotoPath") String PhotoPath,
            @ReqPackData("VideoName") String VideoName,
            ApiResponHandler handler);

    /**
     * 呗绑定手机
     * 
     * @param PhoneNumber
     * @param CaptchaCode
     * @param handler
     */
    @POST("api/user/BindTelphone")
    public void bindTelphone(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("PhoneNumber") String PhoneNumber,
            @ReqPackData("CaptchaCode") String CaptchaCode,
            ApiResponHandler handler);

    /**
     * 订单取消
     * 
     * @param Id
     * @param handler
     */
    @POST("api/order/CancelOrder")
    public void cancelOrder(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("Id") int Id, ApiResponHandler handler);

    /**
     * 创建用户订单
     * 
     * @param ServiceId
     * @param ServiceMinute
     * @param BoneNum
     * @param StartTime
     * @param handler
     */
    @POST("api/order/CreateRegularOrder")
    public void createRegularOrder(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("ServiceId") int ServiceId,
            @ReqPackData("ServiceMinute") int ServiceMinute,
            @ReqPackData("BoneNum") int BoneNum,
            @ReqPackData("StartTime") long StartTime,
            ApiResponHandler handler);

    /**
     * 创建用户订单(电话)
     * 
     * @param ServiceId
     * @param ServiceMinute
     * @param BoneNum
     * @param StartTime
     * @param Telephone
     * @param handler
     */
    @POST("api/order/CreateRegularOrder")
    public void createRegularOrderPhone(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("ServiceId") int ServiceId,
            @ReqPackData("ServiceMinute") int ServiceMinute,
            @ReqPackData("BoneNum") int BoneNum,
            @ReqPackData("StartTime") long StartTime,
            @ReqPackData("Telephone") String Telephone,
            ApiResponHandler handler);

    /**
     * 删除健康订单
     * 
     * @param Id
     * @param handler
     */
    @POST("api/health/DeleteUserHealthVideo")
    public void deleteUserHealthVideo(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("Id") int Id, ApiResponHandler handler);

    /**
     * 删除订单
     * 
     * @param OrderId
     * @param handler
     */
    @POST("api/order/DeleteUserOrderById")
    public void deleteUserOrderById(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("OrderId") int OrderId,
            ApiResponHandler handler);

    /**
     * 查询所有身体部位
     * 
     * @param handler
     */
    @GET("api/disease/GetAllBodyInfo")
    public void getAllBodyInfo(
            @ReqPackHeader("Header") Header header,
            ApiResponHandler handler);

    /**
     * 根据ID获取疾病详细信息
     * 
     * @param Id
     * @param handler
     */
    @GET("api/disease/GetDiseaseDetailById")
    public void getDiseaseDetailById(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("Id") int Id, ApiResponHandler handler);

    /**
     * 添加疾病科室
     * 
     * @param Id
     * @param hanlder
     */
    @GET("api/disease/GetDiseaseDirectList")
    public void getDiseaseDirectList(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("Id") int Id,
            ApiResponHandler hanlder);

    /**
     * 疾病列表
     * 
     * @param PageIndex
     * @param Id
     * @param handler
     */
    @GET("/api/disease/GetDiseaseInfoById")
    public void getDiseaseInfoById(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("PageIndex") int PageIndex,
            @ReqPackData("Id") int Id, ApiResponHandler handler);

    /**
     * 根据ID查询疾病简介
     * 
     * @param Id
     * @param handler
     */
    @GET("api/disease/GetDiseaseIntroById")
    public void getDiseaseIntroById(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("Id") int Id, ApiResponHandler handler);

    /**
     * 根据疾病ID和类型获取治疗详情
     * 
     * @param Id
     * @param Type
     * @param handler
     */
    @GET("api/disease/GetTreamentDetailByDiseaseIdAndType")
    public void getTreamentDetailByDiseaseIdAndType(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("Id") int Id,
            @ReqPackData("Type") int Type,
            ApiResponHandler handler);

    /**
     * 根据身体部位和症状ID获取出对应的疾病列表
     * 
     * @param BodyId
     * @param SymptomId
     * @param handler
     */
    @GET("api/disease/GetDiseaseReportByBodyAndSymptomId")
    public void getDiseaseReportByBodyAndSymptomId0(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("BodyId") int BodyId,
            @ReqPackData("SymptomId") int SymptomId, ApiResponHandler handler);

    /**
     * Uses the same path as getDiseaseReportByBodyAndSymptomId0 and sends BodyId and SymptomId the
     * same way. It adds one more key, SymptomIds, which the caller builds as a single String.
     * Which overload a call site picks decides whether that extra key is part of the request.
     */
    @GET("api/disease/GetDiseaseReportByBodyAndSymptomId")
    public void getDiseaseReportByBodyAndSymptomId(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("BodyId") int BodyId,
            @ReqPackData("SymptomId") int SymptomId,
            @ReqPackData("SymptomIds") String SymptomIds,
            ApiResponHandler handler);

    /**
     * 查询医生评论
     * 
     * @param Id
     * @param PageIndex
     * @param PageSize
     * @param handler
     */
    @GET("api/doctor/GetDoctorCommentByPage")
    public void getDoctorCommentByPage(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("Id") int Id,
            @ReqPackData("PageIndex") int PageIndex,
            @ReqPackData("PageSize") int PageSize,
            ApiResponHandler handler);

    /**
     * 根据ID查询医生详情
     * 
     * @param Id
     * @param hanlder
     */
    @GET("api/doctor/GetDoctorDetail")
    public void getDoctorDetail(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("Id") int Id,
            ApiResponHandler hanlder);

    /**
     * 根据ID查询医生详情
     * 
     * @param Id
     * @param handler
     */
    @GET("api/doctor/GetDoctorHomePage")
    public void getDoctorHomePage(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("Id") int Id,
            ApiResponHandler handler);

    /**
     * 查询疾病的医生列表
     * 
     * @param PageIndex
     * @param Id
     * @param handler
     */
    @GET("api/doctor/GetDoctorListByDissId")
    public void getDoctorListByDissId(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("PageIndex") int PageIndex,
            @ReqPackData("Id") int Id,
            ApiResponHandler handler);

    /**
     * 查询推荐的的医生列表
     * 
     * @param PageIndex
     * @param handler
     */
    @GET("api/doctor/GetDoctorListByRecom")
    public void getDoctorListByRecommend(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("PageIndex") int PageIndex,
            ApiResponHandler handler);

    /**
     * 查询地区的医生列表
     * 
     * @param PageIndex
     * @param Id
     * @param handler
     */
    @GET("api/doctor/GetDoctorListByCityId")
    public void getDoctorListByRecommendByArea(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("PageIndex") int PageIndex,
            @ReqPackData("Id") int Id,
            ApiResponHandler handler);

    /**
     * 查询医生服务
     * 
     * @param Id
     * @param handler
     */
    @GET("api/doctor/GetDoctorServiceDetail")
    public void getDoctorServiceDetail(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("Id") int Id,
            ApiResponHandler handler);

    /**
     * 根据服务类型获取医生信息
     * 
     * @param Type
     * @param handler
     */
    @GET("/api/doctor/GetDoctorInfoByUserAndServiceItemCd")
    public void GetDoctorInfoByUserAndServiceItemCd(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("Type") int Type,
            ApiResponHandler handler);

    /**
     * 添加三甲医院列表
     * 
     * @param PageIndex
     * @param handler
     */
    @GET("api/hospital/GetFamousHospitalList")
    public void getFamousHospitalList(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("PageIndex") int PageIndex,
            @ReqPackData("Latitude") Double Latitude,
            @ReqPackData("Longitude") Double Longitude,
            ApiResponHandler handler);

    /**
     * 城市列表
     * 
     * @param ProvId
     * @param CityId
     * @param handler
     */
    @GET("api/city/GetForCityList")
    public void getForCityList(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("ProvId") int ProvId,
            @ReqPackData("CityId") int CityId, ApiResponHandler handler);

    /**
     * 疾病一级目录
     * 
     * @param Id
     * @param handler
     */
    @GET("api/disease/GetForDiseaseClassList")
    public void getForDiseaseClassList(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("Id") int Id,
            ApiResponHandler handler);

    /**
     * 疾病一级分类列表
     * 
     * @param handler
     */
    @GET("api/disease/GetOneLevelDiseaseClassList")
    public void GetOneLevelDiseaseClassList(
            @ReqPackHeader("Header") Header header,
            ApiResponHandler handler);

    /**
     * 根据疾病分类分页查询问题
     * 
     * @param PageIndex
     * @param PageSize
     * @param Id
     * @param handler
     */
    @GET("api/disease/GetQuestionPageByDisClassId")
    public void GetQuestionPageByDisClassId(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("PageIndex") int PageIndex,
            @ReqPackData("PageSize") int PageSize,
            @ReqPackData("Id") int Id,
            ApiResponHandler handler);

    /**
     * 券康视频一级分类
     * 
     * @param handler
     */
    @GET("api/health/GetForHealthVideoList")
    public void getForHealthVideoList(
            @ReqPackHeader("Header") Header header,
            ApiResponHandler handler);

    /**
     * 首页轮播图列表
     * 
     * @param handler
     */
    @GET("api/home/GetForHomePage")
    public void getForHomePage(
            @ReqPackHeader("Header") Header header,
            ApiResponHandler handler);

    /**
     * 资讯列表
     * 
     * @param PageIndex
     * @param PageSize
     * @param handler
     */
    @GET("api/information/GetForInformationPage")
    public void getForInformationPage(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("PageIndex") int PageIndex,
            @ReqPackData("PageSize") int PageSize,
            ApiResponHandler handler);

    /**
     * 根据二级分类索引得出券康视频列表
     * 
     * @param PageIndex
     * @param PageSize
     * @param Id
     * @param handler
     */
    @GET("api/health/GetHealthVideoByPage")
    public void getHealthVideoByPage(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("PageIndex") int PageIndex,
            @ReqPackData("PageSize") int PageSize,
            @ReqPackData("Id") int Id,
            ApiResponHandler handler);

    /**
     * 根据券康视频ID得出详情
     * 
     * @param id
     * @param handler
     */
    @GET("api/health/GetHealthVideoDetail")
    public void getHealthVideoDetail(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("id") int id,
            ApiResponHandler handler);

    /**
     * 根据ID查找医院
     * 
     * @param Id
     * @param handler
     */
    @GET("api/hospital/GetHospitalDetailById")
    public void getHospitalDetailById(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("Id") int Id,
            @ReqPackData("Latitude") Double Latitude,
            @ReqPackData("Longitude") Double Longitude,
            ApiResponHandler handler);

    /**
     * 根据ID查询资讯详情
     * 
     * @param id
     * @param handler
     */
    @GET("api/information/GetInformationDetail")
    public void getInformationDetail(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("id") int id,
            ApiResponHandler handler);

    /**
     * 邀请列表
     * 
     * @param handler
     */
    @GET("api/invitation/GetInvitationList")
    public void getInvitationList(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("PageIndex") int PageIndex,
            ApiResponHandler handler);

    /**
     * 颁发规则
     * 
     * @param Id
     * @param handler
     */
    @GET("api/invitation/GetRewardRuleList")
    public void getRewardRuleList(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("Id") int Id,
            ApiResponHandler handler);

    /**
     * 更新获取
     * 
     * @param handler
     */
    @GET("/api/home/GetLastVersion")
    public void getLastVersion(
            @ReqPackHeader("header") Header header,
            ApiResponHandler handler);

    /**
     * 加载附近医院
     * 
     * @param PageIndex
     * @param InstId
     * @param Latitude
     * @param Longitude
     * @param handler
     */
    @GET("api/hospital/GetNearbyHospitalList")
    public void getNearbyHospitalList(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("PageIndex") int PageIndex,
            @ReqPackData("InstId") int InstId,
            @ReqPackData("Latitude") Double Latitude,
            @ReqPackData("Longitude") Double Longitude,
            ApiResponHandler handler);

    /**
     * 加载附近医院地图
     * 
     * @param InstId
     * @param Latitude
     * @param Longitude
     * @param handler
     */
    @GET("api/hospital/GetNearbyHospitalMapList")
    public void getNearbyHospitalMapList(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("InstId") int InstId,
            @ReqPackData("Latitude") Double Latitude,
            @ReqPackData("Longitude") Double Longitude,
            ApiResponHandler handler);

    /**
     * 根据ID获取公告详情
     * 
     * @param Id
     * @param handler
     */
    @GET("api/notice/GetNoticeDetailById")
    public void getNoticeDetailById(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("Id") int Id,
            ApiResponHandler handler);

    /**
     * 公告主页
     * 
     * @param handler
     */
    @GET("api/notice/GetNoticeHomePage")
    public void getNoticeHomePage(
            @ReqPackHeader("Header") Header header,
            ApiResponHandler handler);

    /**
     * 根据服务公告类型获取公告列表
     * 
     * @param TimeStamp
     * @param Type
     * @param handler
     */
    @GET("api/notice/GetNoticeServiceList")
    public void getNoticeServiceList(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("TimeStamp") double TimeStamp,
            @ReqPackData("Type") int Type,
            ApiResponHandler handler);

    /**
     * 系统公告列表
     * 
     * @param TimeStamp
     * @param Type
     * @param handler
     */
    @GET("api/notice/GetNoticeSystemList")
    public void getNoticeSystemList(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("TimeStamp") double TimeStamp,
            @ReqPackData("Type") int Type,
            ApiResponHandler handler);

    /**
     * 根据ID得到症状分类
     * 
     * @param Id
     * @param handler
     */
    @GET("api/disease/GetOneSymptomByBodyId")
    public void getOneSymptomByBodyId(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("Id") int Id,
            ApiResponHandler handler);

    /**
     * 查询省
     * 
     * @param handler
     */
    @GET("api/city/GetProvList")
    public void getProvList(
            @ReqPackHeader("Header") Header header,
            ApiResponHandler handler);

    /**
     * 获取七牛token
     * 
     * @param handler
     */
    @GET("api/user/GetQiNiuToken")
    public void getQiNiuToken(
            @ReqPackHeader("Header") Header header,
            ApiResponHandler handler);

    /**
     * 用户问题列表
     * 
     * @param PageIndex
     * @param Id
     * @param handler
     */
    @GET("api/consult/GetUserConsultList")
    public void getUserConsultList(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("PageIndex") int PageIndex,
            @ReqPackData("Id") int Id,
            ApiResponHandler handler);

    /**
     * 我的券康视频
     * 
     * @param PageIndex
     * @param PageSize
     * @param handler
     */
    @GET("api/health/GetUserHealthVideoListById")
    public void getUserHealthVideoListById(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("PageIndex") int PageIndex,
            @ReqPackData("PageSize") int PageSize,
            ApiResponHandler handler);

    /**
     * 获取用户信息
     * 
     * @param handler
     */
    @GET("api/user/GetUserInfoById")
    public void getUserInfoById(
            @ReqPackHeader("Header") Header header,
            ApiResponHandler handler);

    /**
     * 获取用户订单列表
     * 
     * @param pageIndex
     * @param Id
     * @param handler
     */
    @GET("api/order/GetUserOrderListById")
    public void getUserOrderListById(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("pageIndex") int pageIndex,
            @ReqPackData("Id") int Id,
            ApiResponHandler handler);

    /**
     * 订单骨朵支付
     * 
     * @param OrderId
     * @param BoneNum
     * @param handler
     */
    @POST("api/order/OrderPayWithBone")
    public void orderPayWithBone(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("OrderId") int OrderId,
            @ReqPackData("BoneNum") int BoneNum,
            ApiResponHandler handler);

    /**
     * 手机登录
     * 
     * @param phoneNum
     * @param password
     * @param handler
     */
    @POST("api/user/PhoneLogin")
    public void phoneLogin(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("PhoneNumber") String phoneNum,
            @ReqPackData("Password") String password,
            ApiResponHandler handler);

    /**
     * 手机注册
     * 
     * @param PhoneNumber
     * @param captchaCode
     * @param password
     * @param handler
     */
    @POST("api/user/PhoneRegister")
    public void phoneRegister(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("PhoneNumber") String PhoneNumber,
            @ReqPackData("CaptchaCode") String captchaCode,
            @ReqPackData("Password") String password,
            ApiResponHandler handler);

    /**
     * 检查手机号是否注册
     * 
     * @param phoneNum
     * @param handler
     */
    @POST("api/user/PhoneValid")
    public void phoneValid(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("PhoneNumber") String phoneNum,
            ApiResponHandler handler);

    /**
     * 重置密码
     * 
     * @param PhoneNumber
     * @param captchaCode
     * @param password
     * @param handler
     */
    @POST("api/user/ResetPassword")
    public void resetPassword(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("PhoneNumber") String PhoneNumber,
            @ReqPackData("CaptchaCode") String captchaCode,
            @ReqPackData("Password") String password,
            ApiResponHandler handler);

    /**
     * 搜索(疾病/科室/问题)
     * 
     * @param Keywords
     * @param handler
     */
    @GET("api/search/SearchDisDocQue")
    public void searchDisDocQue(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("Keywords") String Keywords,
            ApiResponHandler handler);

    /**
     * 疾病搜索
     * 
     * @param PageIndex
     * @param Keywords
     * @param handler
     */
    @GET("api/search/SearchDisease")
    public void searchDisease(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("PageIndex") int PageIndex,
            @ReqPackData("Keywords") String Keywords,
            ApiResponHandler handler);

    /**
     * 医生搜索
     * 
     * @param PageIndex
     * @param Keywords
     * @param handler
     */
    @GET("api/search/SearchDoctor")
    public void searchDoctor(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("PageIndex") int PageIndex,
            @ReqPackData("Keywords") String Keywords,
            ApiResponHandler handler);

    /**
     * 医院搜索
     * 
     * @param PageIndex
     * @param Keywords
     * @param handler
     */
    @GET("api/search/SearchHospital")
    public void searchHospital(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("PageIndex") int PageIndex,
            @ReqPackData("Keywords") String Keywords,
            @ReqPackData("Latlon") String Latlon,
            @ReqPackData("InstCd") int InstCd,
            ApiResponHandler handler);

    /**
     * 问题搜索
     * 
     * @param PageIndex
     * @param Keywords
     * @param handler
     */
    @GET("api/search/SearchQuestion")
    public void searchQuestion(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("PageIndex") int PageIndex,
            @ReqPackData("Keywords") String Keywords,
            ApiResponHandler handler);

    /**
     * 第三方登录（QQ,微信，微博）
     * 
     * @param Type
     * @param OpenId
     * @param handler
     */
    @POST("api/user/ThirdpartRegisterAndLogin")
    public void thirdpartRegisterAndLogin(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("Type") int Type,
            @ReqPackData("OpenId") String OpenId,
            ApiResponHandler handler);

    /**
     * 更新生日
     * 
     * @param Birthday
     * @param handler
     */
    @POST("api/user/UpdataUserBirthday")
    public void updataUserBirthday(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("Birthday") long Birthday, ApiResponHandler handler);

    /**
     * 更新地址
     * 
     * @param CityId
     * @param handler
     */
    @POST("api/user/UpdataUserCity")
    public void updataUserCity(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("CityId") int CityId,
            ApiResponHandler handler);

    /**
     * 修改称呼
     * 
     * @param NickName
     * @param handler
     */
    @POST("api/user/UpdataUserName")
    public void updataUserName(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("NickName") String NickName,
            ApiResponHandler handler);

    /**
     * 修改用户性别
     * 
     * @param Sex
     * @param handler
     */
    @POST("api/user/UpdataUserSex")
    public void updataUserSex(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("Sex") int Sex, ApiResponHandler handler);

    /**
     * 用户获取邀请码
     * 
     * @param InviteCode
     * @param handler
     */
    @POST("api/user/UserInviteCodeGiving")
    public void userInviteCodeGiving(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("InviteCode") String InviteCode,
            ApiResponHandler handler);

    /**
     * 验证手机号是否绑定其他账号
     * 
     * @param phone
     * @param hanlder
     */
    @POST("api/user/ValidBindingTelphone")
    public void validBindingTelphone(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("PhoneNumber") String phone, ApiResponHandler hanlder);

    /**
     * 验证用户验证码
     * 
     * @param PhoneNumber
     * @param CaptchaCode
     * @param handler
     */
    @POST("api/user/ValidCaptcha")
    public void validCaptcha(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("PhoneNumber") String PhoneNumber,
            @ReqPackData("CaptchaCode") String CaptchaCode,
            ApiResponHandler handler);

    /**
     * 验证用户Token
     * 
     * @param handler
     */
    @POST("api/user/ValidUserToken")
    public void validUserToken(
            @ReqPackHeader("Header") Header header,
            ApiResponHandler handler);

    /**
     * 发送验证码
     * 
     * @param phoneNum
     * @param handler
     */
    @POST("api/user/SendCaptCha")
    public void SendCaptCha(
            @ReqPackHeader("Header") Header header,
            @ReqPackData("PhoneNumber") String phoneNum,
            ApiResponHandler handler);

}
