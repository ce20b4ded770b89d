/*
 * Collects a game role's reporting data through chainable setters, and toMap flattens it into a
 * string map. toMap also adds the app id from Configuration and the user id from
 * KyGameSdk.Game.user(), both read at the moment toMap runs. Fields start as empty strings and
 * dataType as 0, so a field that was never set is sent as an empty value rather than left out.
 */
package valmelor.mobile.framework.`object`

import valmelor.mobile.framework.KyGameSdk
import valmelor.mobile.framework.configuration.Configuration

class Extra {

    private var uid: String = ""
    private var dataType: Int = 0
    private var roleID: String = ""
    private var roleName: String = ""
    private var roleLevel: String = ""
    private var serverID: String = ""
    private var serverName: String = ""
    private var moneyNum: String = ""
    private var vip: String = ""
    private var union: String = ""


    fun getRoleID() = roleID
    fun getRoleName() = roleName
    fun getRoleLevel() = roleLevel
    fun getServerID() = serverID
    fun getServerName() = serverName
    fun getUid() = uid
    fun getDataType() = dataType
    fun getMoneyNum() = moneyNum
    fun getVip() = vip
    fun getUnion() = union


    /**
     * Each setter returns this via apply, so calls can be chained, e.g.
     * Extra().setRoleID(r).setRoleLevel(l).
     */
    fun setRoleID(roleID: String) = apply { this.roleID = roleID }
    fun setRoleName(roleName: String) = apply { this.roleName = roleName }
    fun setRoleLevel(roleLevel: String) = apply { this.roleLevel = roleLevel }
    fun setServerID(serverID: String) = apply { this.serverID = serverID }
    fun setServerName(serverName: String) = apply { this.serverName = serverName }
    fun setUid(uid: String) = apply { this.uid = uid }
    fun setDataType(dataType: Int) = apply { this.dataType = dataType }
    fun setMoneyNum(moneyNum: String) = apply { this.moneyNum = moneyNum }
    fun setVip(vip: String) = apply { this.vip = vip }
    fun setUnion(union: String) = apply { this.union = union }

    /**
     * Builds a fresh HashMap on each call, so later setter calls do not change a map already
     * returned, and every key is always present.
     */
    fun toMap(): Map<String, String>? {
        val map = HashMap<String, String>()
        map.put("isid", Configuration.impl().getAppId())
        map.put("issue_uid", KyGameSdk.Game.user().getUserId())

        // dataType is sent as decimal text, so for example EXTRA_TYPE_ROLE_LEVEL_UP becomes "2".
        map.put("dataType", dataType.toString())
        // uid goes out under the key game_uid, separate from issue_uid above.
        map.put("game_uid", uid)
        map.put("roleID", roleID)
        map.put("roleName", roleName)
        map.put("roleLevel", roleLevel)
        map.put("serverID", serverID)
        map.put("serverName", serverName)
        map.put("moneyNum", moneyNum)
        map.put("vip", vip)
        map.put("union", union)
        return map
    }

    companion object {
        @JvmField
        val EXTRA_TYPE_CENTER_GAME = 1
        @JvmField
        val EXTRA_TYPE_ROLE_LEVEL_UP = 2
        @JvmField
        val EXTRA_TYPE_CENTER_COPY = 3
    }
}
