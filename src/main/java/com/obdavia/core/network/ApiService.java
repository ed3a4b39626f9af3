/*
 * Declares the account API as a Retrofit interface; ApiClient turns it into a proxy whose methods
 * each return an Observable that sends the request when subscribed, once more for every
 * subscriber. Each method is a POST with its arguments in the URL query string and an empty body,
 * apart from the two multipart uploads, which send files as form-data parts. Gson parses each
 * reply into ResponseModel with the data type the method declares. The login token comes from
 * ApiClient's interceptor, so no method takes it.
 */
package com.obdavia.core.network;

import rx.Observable;

import com.obdavia.core.bean.AliPayReq;
import com.obdavia.core.bean.ApkUpdate;
import com.obdavia.core.bean.Banner;
import com.obdavia.core.bean.BuyConponBean;
import com.obdavia.core.bean.BuyCouponOrder;
import com.obdavia.core.bean.CommentDetail;
import com.obdavia.core.bean.ConsultList;
import com.obdavia.core.bean.ConsultOrNot;
import com.obdavia.core.bean.Coupon;
import com.obdavia.core.bean.DbVersion;
import com.obdavia.core.bean.DiseaseHistory;
import com.obdavia.core.bean.DoctorComment;
import com.obdavia.core.bean.DoctorDetail;
import com.obdavia.core.bean.EncryptRegisterBean;
import com.obdavia.core.bean.EvaluationId;
import com.obdavia.core.bean.ExpertConsultAdvice;
import com.obdavia.core.bean.FadeBack;
import com.obdavia.core.bean.H5UrlBean;
import com.obdavia.core.bean.ImagesUploadBean;
import com.obdavia.core.bean.ImproveMedicalInfo;
import com.obdavia.core.bean.InfoCategory;
import com.obdavia.core.bean.InfoListItem;
import com.obdavia.core.bean.Invite;
import com.obdavia.core.bean.KeFu;
import com.obdavia.core.bean.MedicalListItem;
import com.obdavia.core.bean.MedicalRecord;
import com.obdavia.core.bean.MyDoctor;
import com.obdavia.core.bean.MyShiftConsult;
import com.obdavia.core.bean.MyShiftConsultDetail;
import com.obdavia.core.bean.MyYyss;
import com.obdavia.core.bean.MyYyssDetail;
import com.obdavia.core.bean.MyYyzzOrder;
import com.obdavia.core.bean.NewDoctor;
import com.obdavia.core.bean.Order;
import com.obdavia.core.bean.OrderConsult;
import com.obdavia.core.bean.OrderConsultDetail;
import com.obdavia.core.bean.OrderSs;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.bean.PatientBankInfo;
import com.obdavia.core.bean.PayBackState;
import com.obdavia.core.bean.PayBean;
import com.obdavia.core.bean.PayInterface;
import com.obdavia.core.bean.Portrait;
import com.obdavia.core.bean.PrompInfoBean;
import com.obdavia.core.bean.QrCodeBean;
import com.obdavia.core.bean.QuickOrder;
import com.obdavia.core.bean.ResponseModel;
import com.obdavia.core.bean.RongToken;
import com.obdavia.core.bean.RsId;
import com.obdavia.core.bean.Share;
import com.obdavia.core.bean.ShiftConsult;
import com.obdavia.core.bean.ShiftConsultHospital;
import com.obdavia.core.bean.ShiftConsultService;
import com.obdavia.core.bean.SsId;
import com.obdavia.core.bean.SysNotice;
import com.obdavia.core.bean.Yyss;
import com.obdavia.core.bean.YyzzOrderDetail;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The account API the repositories call through BaseModel.getAccountApi(). Paths follow the style of
 * UserFindApi and CircleApi (module/action, POST, parameters in the query); getH5Url and
 * getDoctorDetailById go to the full URL they are given.
 */
public interface ApiService {

    @POST
    Observable<ResponseModel<H5UrlBean>> getH5Url(@Url String configUrl, @Query("url") String url, @Query("operation") String operation, @Query("param") String param, @Query("documentId") String documentId, @Query("companyId") String companyId, @Query("sign") String sign);

    @POST("user/encryptRegister")
    Observable<ResponseModel<EncryptRegisterBean>> encryptRegister(@QueryMap Map<String, Object> params);

    /**
     * Posts to user/register. Data is typed Object, so Gson gives back a map, list, string,
     * Double, boolean or null according to the JSON, never a bean.
     */
    @POST("user/register")
    Observable<ResponseModel<Object>> fetchBaseInfo(@QueryMap Map<String, Object> params);

    @POST("user/login")
    Observable<ResponseModel<Patient>> getPatient(@QueryMap Map<String, Object> params);

    /**
     * Posts to user/resetPassword; the reply data is untyped here as well.
     */
    @POST("user/resetPassword")
    Observable<ResponseModel<Object>> fetchDoctorProfile(@QueryMap Map<String, Object> params);

    /**
     * Each PartMap key becomes a form-data part name and its RequestBody the part content, while
     * the QueryMap still travels in the URL. A null key or value in the part map fails the call
     * just as in a query map.
     */
    @Multipart
    @POST("user/uploadPortrait")
    Observable<ResponseModel<Portrait>> uploadPortrait(@PartMap Map<String, RequestBody> files, @QueryMap Map<String, Object> params);

    @POST("user/deviceInfo")
    Observable<ResponseModel<Void>> updatePatientInfo(@QueryMap Map<String, Object> params);

    /**
     * No arguments: the request carries only the token header, when one is saved, and no query
     * string.
     */
    @POST("app/consultOrNot")
    Observable<ResponseModel<ConsultOrNot>> getConsultOrNot();

    @POST("pay/payInterface")
    Observable<ResponseModel<PayInterface>> getPayInterface(@QueryMap Map<String, Object> params);

    @POST("pay/createPayment")
    Observable<ResponseModel<PayBean>> createPayment(@QueryMap Map<String, Object> params);

    @POST("cms/promptInfo")
    Observable<ResponseModel<PrompInfoBean>> getPromptInfo(@QueryMap Map<String, Object> params);

    @POST("order/myOrders")
    Observable<ResponseModel<List<Order>>> getOrders(@QueryMap Map<String, Object> params);

    /**
     * Posts to user/updateProfile with an untyped reply.
     */
    @POST("user/updateProfile")
    Observable<ResponseModel<Object>> fetchOrderAction(@QueryMap Map<String, Object> params);

    /**
     * Posts to the save path and returns DiseaseHistory; getDiseaseHistoryDetail returns the same
     * type from the read path, so the two differ only by URL.
     */
    @POST("user/saveDiseaseHistory")
    Observable<ResponseModel<DiseaseHistory>> getDiseaseHistory(@QueryMap Map<String, Object> params);

    @POST("user/diseaseHistory")
    Observable<ResponseModel<DiseaseHistory>> getDiseaseHistoryDetail(@QueryMap Map<String, Object> params);

    /**
     * Three calls share MedicalRecord: the current record, one record's detail and the save path,
     * told apart only by URL.
     */
    @POST("medicalRecord/current")
    Observable<ResponseModel<MedicalRecord>> getMedicalRecord(@QueryMap Map<String, Object> params);

    @POST("medicalRecord/detail")
    Observable<ResponseModel<MedicalRecord>> getMedicalRecordDetail(@QueryMap Map<String, Object> params);

    @POST("medicalRecord/save")
    Observable<ResponseModel<MedicalRecord>> getMedicalRecordSummary(@QueryMap Map<String, Object> params);

    /**
     * Returns one ImagesUploadBean per item the reply lists; the list length follows the JSON, not
     * the number of parts sent.
     */
    @Multipart
    @POST("image/upload")
    Observable<ResponseModel<List<ImagesUploadBean>>> uploadImages(@PartMap Map<String, RequestBody> files, @QueryMap Map<String, Object> params);

    @POST("image/delete")
    Observable<ResponseModel<Void>> saveMedicalRecord(@QueryMap Map<String, Object> params);

    @POST("doctor/addFriend")
    Observable<ResponseModel<Void>> cancelConsult(@QueryMap Map<String, Object> params);

    @POST("doctor/detail")
    Observable<ResponseModel<DoctorDetail>> getDoctorDetail(@QueryMap Map<String, Object> params);

    /**
     * Posts to consult/submit and reads a MedicalRecord back from the reply.
     */
    @POST("consult/submit")
    Observable<ResponseModel<MedicalRecord>> getMedicalRecordDraft(@QueryMap Map<String, Object> params);

    @POST("consult/order")
    Observable<ResponseModel<Order>> getOrderDetail(@QueryMap Map<String, Object> params);

    /**
     * Data is parsed straight into the payment SDK's PayReq, matched by its field names, so the
     * JSON keys must equal those fields for the request to be filled.
     */
    @POST("pay/wechat")
    Observable<ResponseModel<PayReq>> getWechatPayReq(@QueryMap Map<String, Object> params);

    /**
     * getAliPayReq and getAliPayParams both parse AliPayReq; they differ only in posting to
     * pay/alipay or pay/bank.
     */
    @POST("pay/alipay")
    Observable<ResponseModel<AliPayReq>> getAliPayReq(@QueryMap Map<String, Object> params);

    @POST("pay/bank")
    Observable<ResponseModel<AliPayReq>> getAliPayParams(@QueryMap Map<String, Object> params);

    /**
     * Two status queries with one result type: pay/consultState here, pay/state in
     * queryPayBackState.
     */
    @POST("pay/consultState")
    Observable<ResponseModel<PayBackState>> getPayBackState(@QueryMap Map<String, Object> params);

    @POST("pay/state")
    Observable<ResponseModel<PayBackState>> queryPayBackState(@QueryMap Map<String, Object> params);

    @POST("pay/free")
    Observable<ResponseModel<Void>> cancelOrderPayment(@QueryMap Map<String, Object> params);

    /**
     * Same Order list type as getOrders, but read from consult/orderList instead of
     * order/myOrders.
     */
    @POST("consult/orderList")
    Observable<ResponseModel<List<Order>>> getOrderList(@QueryMap Map<String, Object> params);

    @POST("consult/medicalRecord")
    Observable<ResponseModel<MedicalRecord>> getMedicalRecordInfo(@QueryMap Map<String, Object> params);

    @POST("consult/record")
    Observable<ResponseModel<ConsultList>> getConsultList(@QueryMap Map<String, Object> params);

    /**
     * consult/cancel here and consult/end below both reply with untyped data.
     */
    @POST("consult/cancel")
    Observable<ResponseModel<Object>> fetchConsultState(@QueryMap Map<String, Object> params);

    @POST("consult/end")
    Observable<ResponseModel<Object>> fetchConsultSettings(@QueryMap Map<String, Object> params);

    @POST("medicalRecord/forConsult")
    Observable<ResponseModel<MedicalRecord>> getMedicalRecordByConsult(@QueryMap Map<String, Object> params);

    @POST("doctor/myDoctors")
    Observable<ResponseModel<List<MyDoctor>>> getMyDoctors(@QueryMap Map<String, Object> params);

    @POST("user/rongToken")
    Observable<ResponseModel<RongToken>> getRongToken(@QueryMap Map<String, Object> params);

    @POST("doctor/bind")
    Observable<ResponseModel<Void>> followDoctor(@QueryMap Map<String, Object> params);

    @POST("doctor/newDoctors")
    Observable<ResponseModel<List<NewDoctor>>> getNewDoctors(@QueryMap Map<String, Object> params);

    @POST("doctor/answerRequest")
    Observable<ResponseModel<Void>> unfollowDoctor(@QueryMap Map<String, Object> params);

    @POST("feedback/submit")
    Observable<ResponseModel<FadeBack>> submitFeedback(@QueryMap Map<String, Object> params);

    @POST("notice/detail")
    Observable<ResponseModel<SysNotice>> getSysNotice(@QueryMap Map<String, Object> params);

    @POST("cms/quickOrder")
    Observable<ResponseModel<QuickOrder>> getQuickOrder();

    @POST("bank/cardInfo")
    Observable<ResponseModel<PatientBankInfo>> getPatientBankInfo(@QueryMap Map<String, Object> params);

    @POST("bank/saveCard")
    Observable<ResponseModel<PatientBankInfo>> getPatientBankCard(@QueryMap Map<String, Object> params);

    @POST("user/qrCode")
    Observable<ResponseModel<QrCodeBean>> getQrCode(@QueryMap Map<String, Object> params);

    @POST("membershipProfile/bindInviter")
    Observable<ResponseModel<Void>> logEvent(@QueryMap Map<String, Object> params);

    @POST("app/appUpdate")
    Observable<ResponseModel<ApkUpdate>> checkAppUpdate(@QueryMap Map<String, Object> params);

    /**
     * Returns the same DoctorDetail as getDoctorDetail, but the address comes from the caller and
     * is resolved like configUrl in getH5Url.
     */
    @POST
    Observable<ResponseModel<DoctorDetail>> getDoctorDetailById(@Url String url, @QueryMap Map<String, Object> params);

    @POST("cms/shareList")
    Observable<ResponseModel<List<Share>>> getShareList();

    @POST("cms/kefu")
    Observable<ResponseModel<KeFu>> getKeFu();

    @POST("membershipProfile/inviteList")
    Observable<ResponseModel<Invite>> getInvite(@QueryMap Map<String, Object> params);

    @POST("coupon/buyList")
    Observable<ResponseModel<List<BuyConponBean>>> getBuyCouponList();

    /**
     * useCoupon posts to coupon/receive; claimCoupon further down posts to coupon/delete.
     */
    @POST("coupon/receive")
    Observable<ResponseModel<Void>> useCoupon(@QueryMap Map<String, Object> params);

    @POST("coupon/buyOrder")
    Observable<ResponseModel<BuyCouponOrder>> getBuyCouponOrder(@QueryMap Map<String, Object> params);

    @POST("yyzz/activityList")
    Observable<ResponseModel<List<OrderConsult>>> getOrderConsultList();

    @POST("yyzz/activityDetail")
    Observable<ResponseModel<OrderConsultDetail>> getOrderConsultDetail(@QueryMap Map<String, Object> params);

    @POST("yyzz/order")
    Observable<ResponseModel<YyzzOrderDetail>> getYyzzOrderDetail(@QueryMap Map<String, Object> params);

    @POST("yyzz/myOrders")
    Observable<ResponseModel<List<MyYyzzOrder>>> getMyYyzzOrders(@QueryMap Map<String, Object> params);

    /**
     * getExpertConsultAdvice reads yyzz/expertAdvice and getExpertConsultAdviceById reads
     * surgery/expertAdvice; both yield ExpertConsultAdvice.
     */
    @POST("yyzz/expertAdvice")
    Observable<ResponseModel<ExpertConsultAdvice>> getExpertConsultAdvice(@QueryMap Map<String, Object> params);

    @POST("referral/order")
    Observable<ResponseModel<ShiftConsult>> getShiftConsult(@QueryMap Map<String, Object> params);

    @POST("referral/hospitals")
    Observable<ResponseModel<List<ShiftConsultHospital>>> getShiftConsultHospitals();

    @POST("referral/services")
    Observable<ResponseModel<List<ShiftConsultService>>> getShiftConsultServices();

    @POST("referral/myList")
    Observable<ResponseModel<List<MyShiftConsult>>> getMyShiftConsults(@QueryMap Map<String, Object> params);

    @POST("referral/detail")
    Observable<ResponseModel<MyShiftConsultDetail>> getMyShiftConsultDetail(@QueryMap Map<String, Object> params);

    /**
     * Three reads of ImproveMedicalInfo, one per module: referral here, then yyzz and surgery; the
     * method picked is what selects the module.
     */
    @POST("referral/patientInfo")
    Observable<ResponseModel<ImproveMedicalInfo>> getMedicalInfoForImprove(@QueryMap Map<String, Object> params);

    @POST("yyzz/patientInfo")
    Observable<ResponseModel<ImproveMedicalInfo>> getMedicalInfoDraft(@QueryMap Map<String, Object> params);

    @POST("surgery/patientInfo")
    Observable<ResponseModel<ImproveMedicalInfo>> getMedicalInfoHistory(@QueryMap Map<String, Object> params);

    /**
     * Three saves: yyzz and referral return an RsId, surgery returns an SsId, so callers must use
     * the method that matches the module.
     */
    @POST("yyzz/savePatientInfo")
    Observable<ResponseModel<RsId>> getRsId(@QueryMap Map<String, Object> params);

    @POST("referral/savePatientInfo")
    Observable<ResponseModel<RsId>> getRsIdForOrder(@QueryMap Map<String, Object> params);

    @POST("surgery/savePatientInfo")
    Observable<ResponseModel<SsId>> getSsId(@QueryMap Map<String, Object> params);

    @POST("surgery/doctors")
    Observable<ResponseModel<List<OrderSs>>> getOrderSsList();

    @POST("surgery/order")
    Observable<ResponseModel<Yyss>> getYyss(@QueryMap Map<String, Object> params);

    @POST("surgery/myList")
    Observable<ResponseModel<List<MyYyss>>> getMyYyss(@QueryMap Map<String, Object> params);

    @POST("surgery/detail")
    Observable<ResponseModel<MyYyssDetail>> getMyYyssDetail(@QueryMap Map<String, Object> params);

    @POST("surgery/expertAdvice")
    Observable<ResponseModel<ExpertConsultAdvice>> getExpertConsultAdviceById(@QueryMap Map<String, Object> params);

    /**
     * Two comment lists of one type: evaluation/doctorList here, evaluation/list in
     * getDoctorCommentsByPage.
     */
    @POST("evaluation/doctorList")
    Observable<ResponseModel<List<DoctorComment>>> getDoctorComments(@QueryMap Map<String, Object> params);

    @POST("evaluation/submit")
    Observable<ResponseModel<EvaluationId>> getEvaluationId(@QueryMap Map<String, Object> params);

    @POST("evaluation/detail")
    Observable<ResponseModel<CommentDetail>> getCommentDetail(@QueryMap Map<String, Object> params);

    @POST("evaluation/list")
    Observable<ResponseModel<List<DoctorComment>>> getDoctorCommentsByPage(@QueryMap Map<String, Object> params);

    @POST("cms/banners")
    Observable<ResponseModel<List<Banner>>> fetchBanners();

    @POST("coupon/myCoupons")
    Observable<ResponseModel<List<Coupon>>> fetchCoupons(@QueryMap Map<String, Object> params);

    @POST("coupon/delete")
    Observable<ResponseModel<Void>> claimCoupon(@QueryMap Map<String, Object> params);

    @POST("app/dbVersions")
    Observable<ResponseModel<List<DbVersion>>> fetchDbVersions();

    @POST("cms/infoCategories")
    Observable<ResponseModel<List<InfoCategory>>> fetchInfoCategories(@QueryMap Map<String, Object> params);

    @POST("cms/infoList")
    Observable<ResponseModel<List<InfoListItem>>> fetchInfoListItems(@QueryMap Map<String, Object> params);

    /**
     * Declared as ArrayList; Gson builds an ArrayList for this type.
     */
    @POST("medicalRecord/list")
    Observable<ResponseModel<ArrayList<MedicalListItem>>> fetchMedicalListItems(@QueryMap Map<String, Object> params);

    /**
     * Posts to medicalRecord/setCurrent; deleteMedicalRecord beside it posts to
     * medicalRecord/delete.
     */
    @POST("medicalRecord/setCurrent")
    Observable<ResponseModel<Void>> updateMedicalRecord(@QueryMap Map<String, Object> params);

    @POST("medicalRecord/delete")
    Observable<ResponseModel<Void>> deleteMedicalRecord(@QueryMap Map<String, Object> params);

    @POST("notice/list")
    Observable<ResponseModel<List<SysNotice>>> getSysNotices(@QueryMap Map<String, Object> params);

    /**
     * Posts to notice/delete.
     */
    @POST("notice/delete")
    Observable<ResponseModel<Void>> markSysNoticeRead(@QueryMap Map<String, Object> params);
}
