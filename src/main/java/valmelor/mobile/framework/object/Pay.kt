/*
 * Describes one purchase request: product, price, order, quantity, coin amount, server and role
 * details, plus an optional notify URL and extension. Callers fill it with chainable setters.
 * success() reports whether all thirteen required fields are filled, and getError() names the one
 * that is empty. toHashMap() then builds the request parameters, which also carry the app id and
 * the current user's id and token. It is Parcelable, and writeToParcel and the Parcel constructor
 * share one field order.
 */
package valmelor.mobile.framework.`object`

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import valmelor.mobile.framework.KyGameSdk
import valmelor.mobile.framework.configuration.Configuration

class Pay() : Parcelable {

    // 商品ID
    private var productId: String = ""
    // 商品名称
    private var productName: String = ""
    // 商品描述
    private var productDesc: String = ""
    // 商品价格
    private var price: String = ""
    // 订单ID
    private var orderId: String = ""
    // 购买数量
    private var buyNum: Int = 0
    // 点券数量
    private var coinNum: String = ""
    // 服务器ID
    private var serverID: String = ""
    // 服务器名称
    private var serverName: String = ""
    // 角色ID
    private var roleID: String = ""
    // 角色名称
    private var roleName: String = ""
    // 角色等级
    private var roleLevel: String = ""
    // 角色VIP等级
    private var vip: String = ""
    // 支付回调地址
    private var payNotifyUrl: String = ""
    // 拓展字段
    private var extension: String = ""


    /**
     * Returns true only when none of the thirteen required values is empty; payNotifyUrl and
     * extension are not checked. buyNum is turned into text first, so a value of 0 yields "0" and
     * always passes.
     */
    fun success(): Boolean {
        val map = HashMap<String, String>()
        map.put("商品ID", productId)
        map.put("商品名称", productName)
        map.put("商品描述", productDesc)
        map.put("商品价格", price)
        map.put("订单ID", orderId)
        map.put("购买数量", buyNum.toString())
        map.put("点券数量", coinNum)
        map.put("服务器ID", serverID)
        map.put("服务器名称", serverName)
        map.put("角色ID", roleID)
        map.put("角色名称", roleName)
        map.put("角色等级", roleLevel)
        map.put("角色VIP等级", vip)
        // Stops at the first empty value found, since one is enough to fail.
        var retn: Boolean = true
        for (key in map.keys) {
            val value = map.get(key)
            if (TextUtils.isEmpty(value)) {
                retn = false
                break
            }
        }
        return retn
    }

    /**
     * Checks the same keys as success(). It returns "" when all are filled, and otherwise
     * "<key>数据为空" for one empty field, e.g. an unset price gives "商品价格数据为空". When several are
     * empty, the key named follows HashMap iteration order, not the order of the puts.
     */
    fun getError(): String {
        val map = HashMap<String, String>()
        map.put("商品ID", productId)
        map.put("商品名称", productName)
        map.put("商品描述", productDesc)
        map.put("商品价格", price)
        map.put("订单ID", orderId)
        map.put("购买数量", buyNum.toString())
        map.put("点券数量", coinNum)
        map.put("服务器ID", serverID)
        map.put("服务器名称", serverName)
        map.put("角色ID", roleID)
        map.put("角色名称", roleName)
        map.put("角色等级", roleLevel)
        map.put("角色VIP等级", vip)
        var retn: String = ""
        for (key in map.keys) {
            val value = map.get(key)
            if (TextUtils.isEmpty(value)) {
                retn = "${key}数据为空"
                break
            }
        }
        return retn
    }

    /**
     * isid, userid and sessionid are read from Configuration and KyGameSdk.Game.user() at call
     * time and are not stored in Pay; a new map is built on each call.
     */
    fun toHashMap(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map.put("isid", Configuration.impl().getAppId())
        map.put("userid", KyGameSdk.Game.user().getUserId())
        map.put("sessionid", KyGameSdk.Game.user().getAccessToken())
        map.put("productId", productId)
        map.put("productName", productName)
        map.put("productDesc", productDesc)
        map.put("price", price)
        map.put("orderId", orderId)
        map.put("buyNum", buyNum.toString())
        map.put("coinNum", coinNum)
        map.put("serverID", serverID)
        map.put("serverName", serverName)
        map.put("roleID", roleID)
        map.put("roleName", roleName)
        map.put("roleLevel", roleLevel)
        map.put("vip", vip)
        // The two optional fields are added only when non-empty, so the receiver sees no key at
        // all rather than an empty value. The required fields, by contrast, are always present,
        // even when empty.
        if (!TextUtils.isEmpty(payNotifyUrl)) {
            map.put("payNotifyUrl", payNotifyUrl)
        }
        if (!TextUtils.isEmpty(extension)) {
            map.put("extension", extension)
        }
        return map
    }

    fun getProductId() = productId

    fun getProductName() = productName

    fun getProductDesc() = productDesc

    fun getPrice() = price

    fun getOrderId() = orderId

    fun getBuyNum() = buyNum

    fun getCoinNum() = coinNum

    fun getServerID() = serverID

    fun getServerName() = serverName

    fun getRoleID() = roleID

    fun getRoleName() = roleName

    fun getRoleLevel() = roleLevel

    fun getVip() = vip

    fun getPayNotifyUrl() = payNotifyUrl

    fun getExtension() = extension

    /**
     * Each setter returns this via apply, so a Pay can be filled in one chained expression.
     */
    fun setProductId(productId: String) = apply { this.productId = productId }
    fun setProductName(productName: String) = apply { this.productName = productName }
    fun setProductDesc(productDesc: String) = apply { this.productDesc = productDesc }
    fun setPrice(price: String) = apply { this.price = price }
    fun setOrderId(orderId: String) = apply { this.orderId = orderId }
    fun setBuyNum(buyNum: Int) = apply { this.buyNum = buyNum }
    fun setCoinNum(coinNum: String) = apply { this.coinNum = coinNum }
    fun setServerID(serverID: String) = apply { this.serverID = serverID }
    fun setServerName(serverName: String) = apply { this.serverName = serverName }
    fun setRoleID(roleID: String) = apply { this.roleID = roleID }
    fun setRoleName(roleName: String) = apply { this.roleName = roleName }
    fun setRoleLevel(roleLevel: String) = apply { this.roleLevel = roleLevel }
    fun setVip(vip: String) = apply { this.vip = vip }
    fun setPayNotifyUrl(payNotifyUrl: String) = apply { this.payNotifyUrl = payNotifyUrl }
    fun setExtension(extension: String) = apply { this.extension = extension }

    /**
     * Reads in the order writeToParcel writes: five strings, buyNum as an Int, then nine strings.
     * Any change to one side must be made to the other.
     */
    protected constructor(parcel: Parcel) : this() {
        productId = parcel.readString()!!
        productName = parcel.readString()!!
        productDesc = parcel.readString()!!
        price = parcel.readString()!!
        orderId = parcel.readString()!!
        buyNum = parcel.readInt()
        coinNum = parcel.readString()!!
        serverID = parcel.readString()!!
        serverName = parcel.readString()!!
        roleID = parcel.readString()!!
        roleName = parcel.readString()!!
        roleLevel = parcel.readString()!!
        vip = parcel.readString()!!
        payNotifyUrl = parcel.readString()!!
        extension = parcel.readString()!!
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * All fields are non-null Strings, so every string slot written here reads back non-null at
     * the constructor's !! calls.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productId)
        parcel.writeString(productName)
        parcel.writeString(productDesc)
        parcel.writeString(price)
        parcel.writeString(orderId)
        parcel.writeInt(buyNum)
        parcel.writeString(coinNum)
        parcel.writeString(serverID)
        parcel.writeString(serverName)
        parcel.writeString(roleID)
        parcel.writeString(roleName)
        parcel.writeString(roleLevel)
        parcel.writeString(vip)
        parcel.writeString(payNotifyUrl)
        parcel.writeString(extension)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<Pay> {
            override fun createFromParcel(parcel: Parcel): Pay {
                return Pay(parcel)
            }

            override fun newArray(size: Int): Array<Pay?> {
                return arrayOfNulls(size)
            }
        }
    }

}
