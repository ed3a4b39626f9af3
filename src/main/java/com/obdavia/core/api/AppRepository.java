/*
 * Turns each app-level request into one call on an API object from BaseModel. Most calls go
 * through getAccountApi(); fetchPatientInfo and getShareInfo go through getUserFindApi(). Each
 * method builds the composed Observable and returns it without subscribing, so the caller decides
 * when to subscribe and what to do with the result or error. The class declares no fields, so its
 * methods share no state of their own and can be called in any order. Return types fall into three
 * kinds: typed beans or lists, Observable<Void> for calls whose result is only success or failure,
 * and raw Observables that callers must cast.
 */
package com.obdavia.core.api;

import rx.Observable;

import com.obdavia.core.bean.AliPayReq;
import com.obdavia.core.bean.ApkUpdate;
import com.obdavia.core.bean.BuyConponBean;
import com.obdavia.core.bean.BuyCouponOrder;
import com.obdavia.core.bean.CommentDetail;
import com.obdavia.core.bean.ConsultList;
import com.obdavia.core.bean.ConsultOrNot;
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
import com.obdavia.core.bean.Invite;
import com.obdavia.core.bean.KeFu;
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
import com.obdavia.core.presenter.BaseModel;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * Thin layer over the APIs that BaseModel provides. Every method makes one API call and hands
 * responseTransformer() to compose, so a change to responseTransformer() affects every request in this
 * class. Nothing here is cached, validated or rewritten. Each params map goes to the API method
 * exactly as given, so its keys and values must already match what that endpoint expects. A null
 * or empty map is passed along unchanged.
 */
public class AppRepository extends BaseModel {

  /**
   * The seven strings are passed to getH5Url by position, so their order here must match the API
   * method's parameters. Swapping two of them still compiles but sends the wrong values. These
   * values are not gathered into a map, and a null argument is passed on as null.
   */
  public Observable<H5UrlBean> getH5Url(String origin, String url, String operation, String param, String documentId, String companyId, String sign) {
    return getAccountApi().getH5Url(origin, url, operation, param, documentId, companyId, sign).compose(responseTransformer());
  }

  /**
   * The params are forwarded untouched, so any preparation of the registration data has to happen
   * before this call.
   */
  public Observable<EncryptRegisterBean> encryptRegister(Map<String, Object> params) {
    return getAccountApi().encryptRegister(params).compose(responseTransformer());
  }

  /**
   * This returns a raw Observable, unlike most methods here. Callers must cast the result themselves, and
   * a wrong cast is not caught at compile time.
   */
  public Observable fetchBaseInfo(Map<String, Object> params) {
    return getAccountApi().fetchBaseInfo(params).compose(responseTransformer());
  }

  /**
   * This returns a typed Patient from getAccountApi(). fetchPatientInfo has a similar name, but it
   * calls a different API and returns a raw Observable, so one cannot stand in for the other.
   */
  public Observable<Patient> getPatient(Map<String, Object> params) {
    return getAccountApi().getPatient(params).compose(responseTransformer());
  }

  /**
   * This call goes through getUserFindApi(), not getAccountApi(). Moving it to the other getter
   * changes which API handles the request. It also returns a raw Observable.
   */
  public Observable fetchPatientInfo(Map<String, Object> params) {
    return getUserFindApi().verifyMembership(params).compose(responseTransformer());
  }

  /**
   * This returns a raw Observable, like fetchBaseInfo, so the result type is unchecked.
   */
  public Observable fetchDoctorProfile(Map<String, Object> params) {
    return getAccountApi().fetchDoctorProfile(params).compose(responseTransformer());
  }

  /**
   * The file parts travel in their own map of okhttp RequestBody values, next to the ordinary
   * params. The caller must build each RequestBody with its content and media type, because this
   * method only passes both maps on.
   */
  public Observable<Portrait> uploadPortrait(Map<String, RequestBody> files, Map<String, Object> params) {
    return getAccountApi().uploadPortrait(files, params).compose(responseTransformer());
  }

  /**
   * With Void as the item type, any emitted item can only be null. The caller learns whether the
   * update worked from the completion or error signal, not from a returned value.
   */
  public Observable<Void> updatePatientInfo(Map<String, Object> params) {
    return getAccountApi().updatePatientInfo(params).compose(responseTransformer());
  }

  /**
   * This takes no arguments, so nothing from the caller goes into this request.
   */
  public Observable<ConsultOrNot> getConsultOrNot() {
    return getAccountApi().getConsultOrNot().compose(responseTransformer());
  }

  public Observable<PayInterface> getPayInterface(Map<String, Object> params) {
    return getAccountApi().getPayInterface(params).compose(responseTransformer());
  }

  /**
   * This returns a PayBean for the new payment. The platform-specific request objects come from
   * getWechatPayReq, getAliPayReq and getAliPayParams instead.
   */
  public Observable<PayBean> createPayment(Map<String, Object> params) {
    return getAccountApi().createPayment(params).compose(responseTransformer());
  }

  public Observable<PrompInfoBean> getPromptInfo(Map<String, Object> params) {
    return getAccountApi().getPromptInfo(params).compose(responseTransformer());
  }

  /**
   * getOrderList below also returns List<Order> but calls a different API method. The shared type
   * does not make the two endpoints interchangeable.
   */
  public Observable<List<Order>> getOrders(Map<String, Object> params) {
    return getAccountApi().getOrders(params).compose(responseTransformer());
  }

  /**
   * This returns a raw Observable, like fetchBaseInfo.
   */
  public Observable fetchOrderAction(Map<String, Object> params) {
    return getAccountApi().fetchOrderAction(params).compose(responseTransformer());
  }

  /**
   * getDiseaseHistoryDetail returns the same DiseaseHistory type. Which endpoint was called is
   * known only from the method chosen, not from the result.
   */
  public Observable<DiseaseHistory> getDiseaseHistory(Map<String, Object> params) {
    return getAccountApi().getDiseaseHistory(params).compose(responseTransformer());
  }

  public Observable<DiseaseHistory> getDiseaseHistoryDetail(Map<String, Object> params) {
    return getAccountApi().getDiseaseHistoryDetail(params).compose(responseTransformer());
  }

  /**
   * Six methods here return MedicalRecord: this one plus the Detail, Summary, Draft, Info and
   * ByConsult variants. Each calls its own API method, so the fields filled in may differ even
   * though the type is the same.
   */
  public Observable<MedicalRecord> getMedicalRecord(Map<String, Object> params) {
    return getAccountApi().getMedicalRecord(params).compose(responseTransformer());
  }

  public Observable<MedicalRecord> getMedicalRecordDetail(Map<String, Object> params) {
    return getAccountApi().getMedicalRecordDetail(params).compose(responseTransformer());
  }

  public Observable<MedicalRecord> getMedicalRecordSummary(Map<String, Object> params) {
    return getAccountApi().getMedicalRecordSummary(params).compose(responseTransformer());
  }

  /**
   * One list of ImagesUploadBean comes back for the whole upload, not one Observable per file in
   * the files map.
   */
  public Observable<List<ImagesUploadBean>> uploadImages(Map<String, RequestBody> files, Map<String, Object> params) {
    return getAccountApi().uploadImages(files, params).compose(responseTransformer());
  }

  /**
   * This is a Void call like updatePatientInfo, so the saved record is not returned. Callers that
   * need it afterwards must fetch it again, for example with getMedicalRecordDetail.
   */
  public Observable<Void> saveMedicalRecord(Map<String, Object> params) {
    return getAccountApi().saveMedicalRecord(params).compose(responseTransformer());
  }

  /**
   * This gives only success or failure, so the caller must refresh consult state, for example with
   * getConsultList or fetchConsultState, to see the change.
   */
  public Observable<Void> cancelConsult(Map<String, Object> params) {
    return getAccountApi().cancelConsult(params).compose(responseTransformer());
  }

  /**
   * getDoctorDetailById returns the same DoctorDetail but also takes an explicit url string.
   */
  public Observable<DoctorDetail> getDoctorDetail(Map<String, Object> params) {
    return getAccountApi().getDoctorDetail(params).compose(responseTransformer());
  }

  public Observable<MedicalRecord> getMedicalRecordDraft(Map<String, Object> params) {
    return getAccountApi().getMedicalRecordDraft(params).compose(responseTransformer());
  }

  public Observable<Order> getOrderDetail(Map<String, Object> params) {
    return getAccountApi().getOrderDetail(params).compose(responseTransformer());
  }

  /**
   * This returns the WeChat SDK's own PayReq type rather than a bean from this package, so the
   * result is already in the form that SDK's classes use.
   */
  public Observable<PayReq> getWechatPayReq(Map<String, Object> params) {
    return getAccountApi().getWechatPayReq(params).compose(responseTransformer());
  }

  /**
   * getAliPayReq and getAliPayParams both return AliPayReq from different API methods. The caller
   * picks the endpoint by method name, because the result type does not tell them apart.
   */
  public Observable<AliPayReq> getAliPayReq(Map<String, Object> params) {
    return getAccountApi().getAliPayReq(params).compose(responseTransformer());
  }

  public Observable<AliPayReq> getAliPayParams(Map<String, Object> params) {
    return getAccountApi().getAliPayParams(params).compose(responseTransformer());
  }

  /**
   * getPayBackState and queryPayBackState both return PayBackState through separate API methods.
   * Either can be called again to re-check a payment, since nothing here stores the earlier
   * answer.
   */
  public Observable<PayBackState> getPayBackState(Map<String, Object> params) {
    return getAccountApi().getPayBackState(params).compose(responseTransformer());
  }

  public Observable<PayBackState> queryPayBackState(Map<String, Object> params) {
    return getAccountApi().queryPayBackState(params).compose(responseTransformer());
  }

  /**
   * This returns Void, so the cancelled order's new state is not handed back. Callers refresh with
   * getOrderDetail or getOrderList.
   */
  public Observable<Void> cancelOrderPayment(Map<String, Object> params) {
    return getAccountApi().cancelOrderPayment(params).compose(responseTransformer());
  }

  public Observable<List<Order>> getOrderList(Map<String, Object> params) {
    return getAccountApi().getOrderList(params).compose(responseTransformer());
  }

  public Observable<MedicalRecord> getMedicalRecordInfo(Map<String, Object> params) {
    return getAccountApi().getMedicalRecordInfo(params).compose(responseTransformer());
  }

  /**
   * ConsultList is a single bean, not a java.util.List, so any paging or item list comes from
   * inside that bean.
   */
  public Observable<ConsultList> getConsultList(Map<String, Object> params) {
    return getAccountApi().getConsultList(params).compose(responseTransformer());
  }

  /**
   * This returns a raw Observable, like fetchBaseInfo.
   */
  public Observable fetchConsultState(Map<String, Object> params) {
    return getAccountApi().fetchConsultState(params).compose(responseTransformer());
  }

  /**
   * This returns a raw Observable, like fetchBaseInfo.
   */
  public Observable fetchConsultSettings(Map<String, Object> params) {
    return getAccountApi().fetchConsultSettings(params).compose(responseTransformer());
  }

  public Observable<MedicalRecord> getMedicalRecordByConsult(Map<String, Object> params) {
    return getAccountApi().getMedicalRecordByConsult(params).compose(responseTransformer());
  }

  public Observable<List<MyDoctor>> getMyDoctors(Map<String, Object> params) {
    return getAccountApi().getMyDoctors(params).compose(responseTransformer());
  }

  /**
   * The RongToken is returned as it comes from the API. Nothing here keeps it, so every call goes
   * out to the API again.
   */
  public Observable<RongToken> getRongToken(Map<String, Object> params) {
    return getAccountApi().getRongToken(params).compose(responseTransformer());
  }

  /**
   * followDoctor and unfollowDoctor both return Void. The new follow state is known only from
   * success, or from a later getMyDoctors call.
   */
  public Observable<Void> followDoctor(Map<String, Object> params) {
    return getAccountApi().followDoctor(params).compose(responseTransformer());
  }

  public Observable<List<NewDoctor>> getNewDoctors(Map<String, Object> params) {
    return getAccountApi().getNewDoctors(params).compose(responseTransformer());
  }

  public Observable<Void> unfollowDoctor(Map<String, Object> params) {
    return getAccountApi().unfollowDoctor(params).compose(responseTransformer());
  }

  /**
   * The result type is FadeBack, the bean this feedback endpoint returns.
   */
  public Observable<FadeBack> submitFeedback(Map<String, Object> params) {
    return getAccountApi().submitFeedback(params).compose(responseTransformer());
  }

  /**
   * This yields one SysNotice. SysNoticeRepository.getSysNotices yields a list through a different
   * API method.
   */
  public Observable<SysNotice> getSysNotice(Map<String, Object> params) {
    return getAccountApi().getSysNotice(params).compose(responseTransformer());
  }

  /**
   * This takes no arguments, like getConsultOrNot, so the quick order is chosen without any input
   * from the caller.
   */
  public Observable<QuickOrder> getQuickOrder() {
    return getAccountApi().getQuickOrder().compose(responseTransformer());
  }

  /**
   * The method name differs from the API method it calls: getWeChatShare, on getUserFindApi().
   * Renaming either side does not change which endpoint answers.
   */
  public Observable<Share> getShareInfo(Map<String, Object> params) {
    return getUserFindApi().getWeChatShare(params).compose(responseTransformer());
  }

  /**
   * getPatientBankInfo and getPatientBankCard both return PatientBankInfo from separate API
   * methods.
   */
  public Observable<PatientBankInfo> getPatientBankInfo(Map<String, Object> params) {
    return getAccountApi().getPatientBankInfo(params).compose(responseTransformer());
  }

  public Observable<PatientBankInfo> getPatientBankCard(Map<String, Object> params) {
    return getAccountApi().getPatientBankCard(params).compose(responseTransformer());
  }

  public Observable<QrCodeBean> getQrCode(Map<String, Object> params) {
    return getAccountApi().getQrCode(params).compose(responseTransformer());
  }

  /**
   * This Void call gives the caller nothing beyond completion or error.
   */
  public Observable<Void> logEvent(Map<String, Object> params) {
    return getAccountApi().logEvent(params).compose(responseTransformer());
  }

  /**
   * The ApkUpdate result is returned as it comes, and this method does not compare it with the
   * installed version.
   */
  public Observable<ApkUpdate> checkAppUpdate(Map<String, Object> params) {
    return getAccountApi().checkAppUpdate(params).compose(responseTransformer());
  }

  /**
   * The url string is passed to the API method ahead of params and outside the map. How it is used
   * in the request is decided by that API method.
   */
  public Observable<DoctorDetail> getDoctorDetailById(String url, Map<String, Object> params) {
    return getAccountApi().getDoctorDetailById(url, params).compose(responseTransformer());
  }

  /**
   * This list comes from getAccountApi() with no arguments, while getShareInfo returns a single
   * Share from getUserFindApi().
   */
  public Observable<List<Share>> getShareList() {
    return getAccountApi().getShareList().compose(responseTransformer());
  }

  public Observable<KeFu> getKeFu() {
    return getAccountApi().getKeFu().compose(responseTransformer());
  }

  public Observable<Invite> getInvite(Map<String, Object> params) {
    return getAccountApi().getInvite(params).compose(responseTransformer());
  }

  /**
   * getBuyCouponList takes no input, and useCoupon and getBuyCouponOrder below take params maps.
   * The three are separate requests, and none of them passes data to another here.
   */
  public Observable<List<BuyConponBean>> getBuyCouponList() {
    return getAccountApi().getBuyCouponList().compose(responseTransformer());
  }

  public Observable<Void> useCoupon(Map<String, Object> params) {
    return getAccountApi().useCoupon(params).compose(responseTransformer());
  }

  public Observable<BuyCouponOrder> getBuyCouponOrder(Map<String, Object> params) {
    return getAccountApi().getBuyCouponOrder(params).compose(responseTransformer());
  }

  public Observable<List<OrderConsult>> getOrderConsultList() {
    return getAccountApi().getOrderConsultList().compose(responseTransformer());
  }

  public Observable<OrderConsultDetail> getOrderConsultDetail(Map<String, Object> params) {
    return getAccountApi().getOrderConsultDetail(params).compose(responseTransformer());
  }

  /**
   * getYyzzOrderDetail returns one YyzzOrderDetail, and getMyYyzzOrders returns a list of
   * MyYyzzOrder, which is a different bean type.
   */
  public Observable<YyzzOrderDetail> getYyzzOrderDetail(Map<String, Object> params) {
    return getAccountApi().getYyzzOrderDetail(params).compose(responseTransformer());
  }

  public Observable<List<MyYyzzOrder>> getMyYyzzOrders(Map<String, Object> params) {
    return getAccountApi().getMyYyzzOrders(params).compose(responseTransformer());
  }

  /**
   * getExpertConsultAdviceById further down returns the same ExpertConsultAdvice type through
   * another API method.
   */
  public Observable<ExpertConsultAdvice> getExpertConsultAdvice(Map<String, Object> params) {
    return getAccountApi().getExpertConsultAdvice(params).compose(responseTransformer());
  }

  public Observable<ShiftConsult> getShiftConsult(Map<String, Object> params) {
    return getAccountApi().getShiftConsult(params).compose(responseTransformer());
  }

  /**
   * This takes no arguments, like getShiftConsultServices, so both lists are fetched without
   * caller input.
   */
  public Observable<List<ShiftConsultHospital>> getShiftConsultHospitals() {
    return getAccountApi().getShiftConsultHospitals().compose(responseTransformer());
  }

  public Observable<List<ShiftConsultService>> getShiftConsultServices() {
    return getAccountApi().getShiftConsultServices().compose(responseTransformer());
  }

  public Observable<List<MyShiftConsult>> getMyShiftConsults(Map<String, Object> params) {
    return getAccountApi().getMyShiftConsults(params).compose(responseTransformer());
  }

  public Observable<MyShiftConsultDetail> getMyShiftConsultDetail(Map<String, Object> params) {
    return getAccountApi().getMyShiftConsultDetail(params).compose(responseTransformer());
  }

  /**
   * Three methods return ImproveMedicalInfo: this one and the Draft and History variants. Each
   * calls its own API method.
   */
  public Observable<ImproveMedicalInfo> getMedicalInfoForImprove(Map<String, Object> params) {
    return getAccountApi().getMedicalInfoForImprove(params).compose(responseTransformer());
  }

  public Observable<ImproveMedicalInfo> getMedicalInfoDraft(Map<String, Object> params) {
    return getAccountApi().getMedicalInfoDraft(params).compose(responseTransformer());
  }

  public Observable<ImproveMedicalInfo> getMedicalInfoHistory(Map<String, Object> params) {
    return getAccountApi().getMedicalInfoHistory(params).compose(responseTransformer());
  }

  /**
   * getRsId and getRsIdForOrder both yield RsId, and getSsId yields SsId. Each is a separate
   * request with no link between them here.
   */
  public Observable<RsId> getRsId(Map<String, Object> params) {
    return getAccountApi().getRsId(params).compose(responseTransformer());
  }

  public Observable<RsId> getRsIdForOrder(Map<String, Object> params) {
    return getAccountApi().getRsIdForOrder(params).compose(responseTransformer());
  }

  public Observable<SsId> getSsId(Map<String, Object> params) {
    return getAccountApi().getSsId(params).compose(responseTransformer());
  }

  public Observable<List<OrderSs>> getOrderSsList() {
    return getAccountApi().getOrderSsList().compose(responseTransformer());
  }

  /**
   * getYyss returns one Yyss, getMyYyss returns a list of MyYyss, and getMyYyssDetail returns a
   * MyYyssDetail.
   */
  public Observable<Yyss> getYyss(Map<String, Object> params) {
    return getAccountApi().getYyss(params).compose(responseTransformer());
  }

  public Observable<List<MyYyss>> getMyYyss(Map<String, Object> params) {
    return getAccountApi().getMyYyss(params).compose(responseTransformer());
  }

  public Observable<MyYyssDetail> getMyYyssDetail(Map<String, Object> params) {
    return getAccountApi().getMyYyssDetail(params).compose(responseTransformer());
  }

  public Observable<ExpertConsultAdvice> getExpertConsultAdviceById(Map<String, Object> params) {
    return getAccountApi().getExpertConsultAdviceById(params).compose(responseTransformer());
  }

  /**
   * getDoctorCommentsByPage also returns List<DoctorComment> through a different API method. Any
   * paging comes from the keys the caller puts in params.
   */
  public Observable<List<DoctorComment>> getDoctorComments(Map<String, Object> params) {
    return getAccountApi().getDoctorComments(params).compose(responseTransformer());
  }

  /**
   * The EvaluationId and CommentDetail calls are independent. Any value the caller feeds from one
   * into the other has to be copied into params by the caller.
   */
  public Observable<EvaluationId> getEvaluationId(Map<String, Object> params) {
    return getAccountApi().getEvaluationId(params).compose(responseTransformer());
  }

  public Observable<CommentDetail> getCommentDetail(Map<String, Object> params) {
    return getAccountApi().getCommentDetail(params).compose(responseTransformer());
  }

  public Observable<List<DoctorComment>> getDoctorCommentsByPage(Map<String, Object> params) {
    return getAccountApi().getDoctorCommentsByPage(params).compose(responseTransformer());
  }
}
