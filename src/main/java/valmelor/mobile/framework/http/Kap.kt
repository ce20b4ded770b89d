/*
 * Fluent builder for the form-field map sent with API requests. The constructor stores the
 * configured app id under "isid", and each put replaces any existing value for its key.
 */
package valmelor.mobile.framework.http

import valmelor.mobile.framework.configuration.Configuration

class Kap {

  private val map = HashMap<String, String>()

  init {
    map["isid"] = Configuration.impl().getAppId()
  }

  fun putUserId(uid: String): Kap {
    map.put("issue_uid", uid)
    return this
  }

  fun putUserToken(token: String): Kap {
    map.put("issue_session", token)
    return this
  }

  fun put(key: String, value: String): Kap {
    map.put(key, value)
    return this
  }

  /**
   * Returns the internal map itself rather than a copy, so later puts on this builder still change
   * it.
   */
  fun build(): HashMap<String, String> {
    return map
  }
}
