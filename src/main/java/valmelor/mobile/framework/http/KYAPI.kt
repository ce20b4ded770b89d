/*
 * Declares the form-encoded POST endpoints the SDK calls for update checks, login, payment, role
 * data and generic requests. Each endpoint returns an Observable of a response bean. The companion
 * exposes the host, which is read from a system property and falls back to a default.
 */
package valmelor.mobile.framework.http

import valmelor.mobile.framework.http.bean.Bean
import valmelor.mobile.framework.http.bean.BeanExtra
import valmelor.mobile.framework.http.bean.BeanPay
import valmelor.mobile.framework.http.bean.BeanUpdate
import valmelor.mobile.framework.http.bean.BeanUser
import valmelor.mobile.support.retrofit2.http.Field
import valmelor.mobile.support.retrofit2.http.FieldMap
import valmelor.mobile.support.retrofit2.http.FormUrlEncoded
import valmelor.mobile.support.retrofit2.http.POST
import valmelor.mobile.support.retrofit2.http.Path
import valmelor.mobile.support.rxjava.Observable

interface KYAPI {

  companion object {
    /**
     * Read once when the companion is initialised, so setting the property after that does not
     * change HOST.
     */
    val HOST = System.getProperty("valmelor.fx.host", "https://fx.gamesdk.example")
  }

  @POST("index/updategame")
  @FormUrlEncoded
  fun putUpdate(@Field("isid") fxid: String): Observable<BeanUpdate>

  @POST("index/login")
  @FormUrlEncoded
  fun putLogin(@FieldMap map: Map<String, String>): Observable<BeanUser>

  /**
   * payField fills the {payField} path segment and defaults to "pay", so another index route can
   * receive the same form map.
   */
  @POST("index/{payField}")
  @FormUrlEncoded
  fun putPay(@FieldMap map: Map<String, String>, @Path("payField") payField: String = "pay"): Observable<BeanPay>

  @POST("index/updateRole")
  @FormUrlEncoded
  fun putExtra(@FieldMap map: Map<String, String>): Observable<BeanExtra>

  /**
   * The field argument chooses the index/ route, and the response is parsed as the base Bean.
   */
  @POST("index/{field}")
  @FormUrlEncoded
  fun post(@Path("field") field: String,@FieldMap map: Map<String, String>): Observable<Bean>



}
