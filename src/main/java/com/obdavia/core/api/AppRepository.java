package com.obdavia.core.api;

import b.c_2;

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
 * responseTransformer() to a, so a change to responseTransformer() affects every request in this
 * class. Nothing here is cached, validated or rewritten. Each params map goes to the API method
 * exactly as given, so its keys and values must already match what that endpoint expects. A null
 * or empty map is passed along unchanged.
 */
public class AppRepository extends BaseModel {

  /**
   * The seven arguments are all Strings and are passed by position. Swapping two of them still
   * compiles, so keep this order the same as the API method's. The sign value is passed through as
   * received; it is not computed here.
   */
  public c_2<H5UrlBean> getH5Url(String origin, String url, String operation, String param, String documentId, String companyId, String sign) {
    return getAccountApi().getH5Url(origin, url, operation, param, documentId, companyId, sign).a(responseTransformer());
  }

  public c_2<EncryptRegisterBean> encryptRegister(Map<String, Object> params) {
    return getAccountApi().encryptRegister(params).a(responseTransformer());
  }

  /**
   * This returns a raw c_2, unlike most methods here. Callers must cast the result themselves, and
   * a wrong cast is not caught at compile time.
   */
  public c_2 fetchBaseInfo(Map<String, Object> params) {
    return getAccountApi().fetchBaseInfo(params).a(responseTransformer());
  }

  public c_2<Patient> getPatient(Map<String, Object> params) {
    return getAccountApi().getPatient(params).a(responseTransformer());
  }

  /**
   * This call goes through getUserFindApi(), not getAccountApi(). Moving it to the other getter
   * changes which API handles the request. It also returns a raw c_2.
   */
  public c_2 fetchPatientInfo(Map<String, Object> params) {
    return getUserFindApi().fetchPatientInfo(params).a(responseTransformer());
  }

  /**
   * This returns a raw c_2, like fetchBaseInfo, so the result type is unchecked.
   */
  public c_2 fetchDoctorProfile(Map<String, Object> params) {
    return getAccountApi().fetchDoctorProfile(params).a(responseTransformer());
  }

  /**
   * File bodies and plain fields travel as two separate maps, and both reach uploadPortrait
   * unchanged.
   */
  public c_2<Portrait> uploadPortrait(Map<String, RequestBody> files, Map<String, Object> params) {
    return getAccountApi().uploadPortrait(files, params).a(responseTransformer());
  }

  /**
   * Typed Void, so callers get no payload to read.
   */
  public c_2<Void> updatePatientInfo(Map<String, Object> params) {
    return getAccountApi().updatePatientInfo(params).a(responseTransformer());
  }

  public c_2<ConsultOrNot> getConsultOrNot() {
    return getAccountApi().getConsultOrNot().a(responseTransformer());
  }

  public c_2<PayInterface> getPayInterface(Map<String, Object> params) {
    return getAccountApi().getPayInterface(params).a(responseTransformer());
  }

  public c_2<PayBean> createPayment(Map<String, Object> params) {
    return getAccountApi().createPayment(params).a(responseTransformer());
  }

  public c_2<PrompInfoBean> getPromptInfo(Map<String, Object> params) {
    return getAccountApi().getPromptInfo(params).a(responseTransformer());
  }

  public c_2<List<Order>> getOrders(Map<String, Object> params) {
    return getAccountApi().getOrders(params).a(responseTransformer());
  }

  /**
   * This returns a raw c_2, like fetchBaseInfo.
   */
  public c_2 fetchOrderAction(Map<String, Object> params) {
    return getAccountApi().fetchOrderAction(params).a(responseTransformer());
  }

  public c_2<DiseaseHistory> getDiseaseHistory(Map<String, Object> params) {
    return getAccountApi().getDiseaseHistory(params).a(responseTransformer());
  }

  public c_2<DiseaseHistory> getDiseaseHistoryDetail(Map<String, Object> params) {
    return getAccountApi().getDiseaseHistoryDetail(params).a(responseTransformer());
  }

  /**
   * Several methods here return MedicalRecord through different API calls. Choose a method by the
   * endpoint it calls, not by its result type.
   */
  public c_2<MedicalRecord> getMedicalRecord(Map<String, Object> params) {
    return getAccountApi().getMedicalRecord(params).a(responseTransformer());
  }

  public c_2<MedicalRecord> getMedicalRecordDetail(Map<String, Object> params) {
    return getAccountApi().getMedicalRecordDetail(params).a(responseTransformer());
  }

  public c_2<MedicalRecord> getMedicalRecordSummary(Map<String, Object> params) {
    return getAccountApi().getMedicalRecordSummary(params).a(responseTransformer());
  }

  /**
   * This uses the same two-map shape as uploadPortrait, but the result is a list.
   */
  public c_2<List<ImagesUploadBean>> uploadImages(Map<String, RequestBody> files, Map<String, Object> params) {
    return getAccountApi().uploadImages(files, params).a(responseTransformer());
  }

  public c_2<Void> saveMedicalRecord(Map<String, Object> params) {
    return getAccountApi().saveMedicalRecord(params).a(responseTransformer());
  }

  public c_2<Void> cancelConsult(Map<String, Object> params) {
    return getAccountApi().cancelConsult(params).a(responseTransformer());
  }

  public c_2<DoctorDetail> getDoctorDetail(Map<String, Object> params) {
    return getAccountApi().getDoctorDetail(params).a(responseTransformer());
  }

  public c_2<MedicalRecord> getMedicalRecordDraft(Map<String, Object> params) {
    return getAccountApi().getMedicalRecordDraft(params).a(responseTransformer());
  }

  public c_2<Order> getOrderDetail(Map<String, Object> params) {
    return getAccountApi().getOrderDetail(params).a(responseTransformer());
  }

  /**
   * The result is typed as the WeChat SDK's PayReq rather than a bean from this package. A change
   * to that SDK class changes what callers receive.
   */
  public c_2<PayReq> getWechatPayReq(Map<String, Object> params) {
    return getAccountApi().getWechatPayReq(params).a(responseTransformer());
  }

  /**
   * This method and getAliPayParams share the AliPayReq result type but call different API
   * methods. Matching types do not make them interchangeable.
   */
  public c_2<AliPayReq> getAliPayReq(Map<String, Object> params) {
    return getAccountApi().getAliPayReq(params).a(responseTransformer());
  }

  public c_2<AliPayReq> getAliPayParams(Map<String, Object> params) {
    return getAccountApi().getAliPayParams(params).a(responseTransformer());
  }

  /**
   * This method and queryPayBackState both yield PayBackState from different API calls. Keep each
   * caller on the one it was written for.
   */
  public c_2<PayBackState> getPayBackState(Map<String, Object> params) {
    return getAccountApi().getPayBackState(params).a(responseTransformer());
  }

  public c_2<PayBackState> queryPayBackState(Map<String, Object> params) {
    return getAccountApi().queryPayBackState(params).a(responseTransformer());
  }

  public c_2<Void> cancelOrderPayment(Map<String, Object> params) {
    return getAccountApi().cancelOrderPayment(params).a(responseTransformer());
  }

  /**
   * This method returns the same List<Order> type as getOrders but calls a separate API method.
   */
  public c_2<List<Order>> getOrderList(Map<String, Object> params) {
    return getAccountApi().getOrderList(params).a(responseTransformer());
  }

  public c_2<MedicalRecord> getMedicalRecordInfo(Map<String, Object> params) {
    return getAccountApi().getMedicalRecordInfo(params).a(responseTransformer());
  }

  public c_2<ConsultList> getConsultList(Map<String, Object> params) {
    return getAccountApi().getConsultList(params).a(responseTransformer());
  }

  /**
   * This returns a raw c_2, like fetchBaseInfo.
   */
  public c_2 fetchConsultState(Map<String, Object> params) {
    return getAccountApi().fetchConsultState(params).a(responseTransformer());
  }

  /**
   * This returns a raw c_2, like fetchBaseInfo.
   */
  public c_2 fetchConsultSettings(Map<String, Object> params) {
    return getAccountApi().fetchConsultSettings(params).a(responseTransformer());
  }

  public c_2<MedicalRecord> getMedicalRecordByConsult(Map<String, Object> params) {
    return getAccountApi().getMedicalRecordByConsult(params).a(responseTransformer());
  }

  public c_2<List<MyDoctor>> getMyDoctors(Map<String, Object> params) {
    return getAccountApi().getMyDoctors(params).a(responseTransformer());
  }

  public c_2<RongToken> getRongToken(Map<String, Object> params) {
    return getAccountApi().getRongToken(params).a(responseTransformer());
  }

  public c_2<Void> followDoctor(Map<String, Object> params) {
    return getAccountApi().followDoctor(params).a(responseTransformer());
  }

  public c_2<List<NewDoctor>> getNewDoctors(Map<String, Object> params) {
    return getAccountApi().getNewDoctors(params).a(responseTransformer());
  }

  public c_2<Void> unfollowDoctor(Map<String, Object> params) {
    return getAccountApi().unfollowDoctor(params).a(responseTransformer());
  }

  public c_2<FadeBack> submitFeedback(Map<String, Object> params) {
    return getAccountApi().submitFeedback(params).a(responseTransformer());
  }

  public c_2<SysNotice> getSysNotice(Map<String, Object> params) {
    return getAccountApi().getSysNotice(params).a(responseTransformer());
  }

  /**
   * This method takes no arguments, so no params map is sent from here.
   */
  public c_2<QuickOrder> getQuickOrder() {
    return getAccountApi().getQuickOrder().a(responseTransformer());
  }

  /**
   * This is another getUserFindApi() call. getShareList below uses getAccountApi(), so the two
   * share lookups go to different APIs.
   */
  public c_2<Share> getShareInfo(Map<String, Object> params) {
    return getUserFindApi().getShareInfo(params).a(responseTransformer());
  }

  public c_2<PatientBankInfo> getPatientBankInfo(Map<String, Object> params) {
    return getAccountApi().getPatientBankInfo(params).a(responseTransformer());
  }

  public c_2<PatientBankInfo> getPatientBankCard(Map<String, Object> params) {
    return getAccountApi().getPatientBankCard(params).a(responseTransformer());
  }

  public c_2<QrCodeBean> getQrCode(Map<String, Object> params) {
    return getAccountApi().getQrCode(params).a(responseTransformer());
  }

  public c_2<Void> logEvent(Map<String, Object> params) {
    return getAccountApi().logEvent(params).a(responseTransformer());
  }

  public c_2<ApkUpdate> checkAppUpdate(Map<String, Object> params) {
    return getAccountApi().checkAppUpdate(params).a(responseTransformer());
  }

  /**
   * The url argument is handed to the API call next to params. This class neither builds nor
   * checks it.
   */
  public c_2<DoctorDetail> getDoctorDetailById(String url, Map<String, Object> params) {
    return getAccountApi().getDoctorDetailById(url, params).a(responseTransformer());
  }

  public c_2<List<Share>> getShareList() {
    return getAccountApi().getShareList().a(responseTransformer());
  }

  public c_2<KeFu> getKeFu() {
    return getAccountApi().getKeFu().a(responseTransformer());
  }

  public c_2<Invite> getInvite(Map<String, Object> params) {
    return getAccountApi().getInvite(params).a(responseTransformer());
  }

  public c_2<List<BuyConponBean>> getBuyCouponList() {
    return getAccountApi().getBuyCouponList().a(responseTransformer());
  }

  public c_2<Void> useCoupon(Map<String, Object> params) {
    return getAccountApi().useCoupon(params).a(responseTransformer());
  }

  public c_2<BuyCouponOrder> getBuyCouponOrder(Map<String, Object> params) {
    return getAccountApi().getBuyCouponOrder(params).a(responseTransformer());
  }

  public c_2<List<OrderConsult>> getOrderConsultList() {
    return getAccountApi().getOrderConsultList().a(responseTransformer());
  }

  public c_2<OrderConsultDetail> getOrderConsultDetail(Map<String, Object> params) {
    return getAccountApi().getOrderConsultDetail(params).a(responseTransformer());
  }

  public c_2<YyzzOrderDetail> getYyzzOrderDetail(Map<String, Object> params) {
    return getAccountApi().getYyzzOrderDetail(params).a(responseTransformer());
  }

  public c_2<List<MyYyzzOrder>> getMyYyzzOrders(Map<String, Object> params) {
    return getAccountApi().getMyYyzzOrders(params).a(responseTransformer());
  }

  public c_2<ExpertConsultAdvice> getExpertConsultAdvice(Map<String, Object> params) {
    return getAccountApi().getExpertConsultAdvice(params).a(responseTransformer());
  }

  public c_2<ShiftConsult> getShiftConsult(Map<String, Object> params) {
    return getAccountApi().getShiftConsult(params).a(responseTransformer());
  }

  public c_2<List<ShiftConsultHospital>> getShiftConsultHospitals() {
    return getAccountApi().getShiftConsultHospitals().a(responseTransformer());
  }

  public c_2<List<ShiftConsultService>> getShiftConsultServices() {
    return getAccountApi().getShiftConsultServices().a(responseTransformer());
  }

  public c_2<List<MyShiftConsult>> getMyShiftConsults(Map<String, Object> params) {
    return getAccountApi().getMyShiftConsults(params).a(responseTransformer());
  }

  public c_2<MyShiftConsultDetail> getMyShiftConsultDetail(Map<String, Object> params) {
    return getAccountApi().getMyShiftConsultDetail(params).a(responseTransformer());
  }

  /**
   * Three methods in a row return ImproveMedicalInfo, each through its own API call.
   */
  public c_2<ImproveMedicalInfo> getMedicalInfoForImprove(Map<String, Object> params) {
    return getAccountApi().getMedicalInfoForImprove(params).a(responseTransformer());
  }

  public c_2<ImproveMedicalInfo> getMedicalInfoDraft(Map<String, Object> params) {
    return getAccountApi().getMedicalInfoDraft(params).a(responseTransformer());
  }

  public c_2<ImproveMedicalInfo> getMedicalInfoHistory(Map<String, Object> params) {
    return getAccountApi().getMedicalInfoHistory(params).a(responseTransformer());
  }

  /**
   * This method and getRsIdForOrder share the RsId type but call different API methods.
   */
  public c_2<RsId> getRsId(Map<String, Object> params) {
    return getAccountApi().getRsId(params).a(responseTransformer());
  }

  public c_2<RsId> getRsIdForOrder(Map<String, Object> params) {
    return getAccountApi().getRsIdForOrder(params).a(responseTransformer());
  }

  public c_2<SsId> getSsId(Map<String, Object> params) {
    return getAccountApi().getSsId(params).a(responseTransformer());
  }

  public c_2<List<OrderSs>> getOrderSsList() {
    return getAccountApi().getOrderSsList().a(responseTransformer());
  }

  public c_2<Yyss> getYyss(Map<String, Object> params) {
    return getAccountApi().getYyss(params).a(responseTransformer());
  }

  public c_2<List<MyYyss>> getMyYyss(Map<String, Object> params) {
    return getAccountApi().getMyYyss(params).a(responseTransformer());
  }

  public c_2<MyYyssDetail> getMyYyssDetail(Map<String, Object> params) {
    return getAccountApi().getMyYyssDetail(params).a(responseTransformer());
  }

  public c_2<ExpertConsultAdvice> getExpertConsultAdviceById(Map<String, Object> params) {
    return getAccountApi().getExpertConsultAdviceById(params).a(responseTransformer());
  }

  public c_2<List<DoctorComment>> getDoctorComments(Map<String, Object> params) {
    return getAccountApi().getDoctorComments(params).a(responseTransformer());
  }

  public c_2<EvaluationId> getEvaluationId(Map<String, Object> params) {
    return getAccountApi().getEvaluationId(params).a(responseTransformer());
  }

  public c_2<CommentDetail> getCommentDetail(Map<String, Object> params) {
    return getAccountApi().getCommentDetail(params).a(responseTransformer());
  }

  /**
   * This method returns the same List<DoctorComment> type as getDoctorComments through a separate
   * API method.
   */
  public c_2<List<DoctorComment>> getDoctorCommentsByPage(Map<String, Object> params) {
    return getAccountApi().getDoctorCommentsByPage(params).a(responseTransformer());
  }
}
