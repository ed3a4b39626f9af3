/*
 * Retrofit interface for lookup data: areas, departments, positional titles, banks, a doctor
 * search, membership verification and a WeChat share payload. Every call is a POST returning an
 * Observable of ResponseModel, and the methods without parameters send no arguments at all.
 * BaseModel hands it out through ApiClient.getExtraApi().
 */
package com.obdavia.core.network;

import rx.Observable;

import com.obdavia.core.bean.Area;
import com.obdavia.core.bean.Bank;
import com.obdavia.core.bean.Department;
import com.obdavia.core.bean.Doctor;
import com.obdavia.core.bean.Position;
import com.obdavia.core.bean.ResponseModel;
import com.obdavia.core.bean.Share;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface UserFindApi {

    @POST("user/userFind/areaProfileAndroid")
    Observable<ResponseModel<List<Area>>> getAreas();

    /**
     * Data is Void, so only the response code and message matter.
     */
    @POST("membershipProfile/verification")
    Observable<ResponseModel<Void>> verifyMembership(@QueryMap Map<String,Object> maps);

    @POST("user/userFind/departmentsProfileAndroid")
    Observable<ResponseModel<List<Department>>> getDepartments();

    @POST("cms/weChatShare")
    Observable<ResponseModel<Share>> getWeChatShare(@QueryMap Map<String, Object> share);

    @POST("user/userFind/positionalTitlesProfile")
    Observable<ResponseModel<List<Position>>> getPositionalTitles();

    @POST("doctor/doctorUser/bankAllInfo")
    Observable<ResponseModel<List<Bank>>> getBankInfo(@QueryMap Map<String, Object> maps);

    @POST("user/userFind/findDoctor")
    Observable<ResponseModel<ArrayList<Doctor>>> findDoctors(@QueryMap Map<String, Object> maps);
}
