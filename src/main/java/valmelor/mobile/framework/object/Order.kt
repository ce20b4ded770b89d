/*
 * Holds the outcome of an order (its id, price, state code and error text), with chainable
 * setters. It is Parcelable, so it can be written to and rebuilt from an Android Parcel.
 * writeToParcel and the Parcel constructor must keep the same field order: state first, then id,
 * price and error message.
 */
package valmelor.mobile.framework.`object`

import android.os.Parcel
import android.os.Parcelable

class Order() : Parcelable {

    private var orderId: String = ""
    private var orderPrice: String = ""
    private var errorMessage: String = ""
    private var orderState: Int = 0

    fun getOrderState() = orderState
    fun getOrderId() = orderId
    fun getOrderPrice() = orderPrice
    fun getErrorMessage() = errorMessage

    fun setOrderState(orderState: Int) = apply { this.orderState = orderState }
    fun setOrderId(orderId: String) = apply { this.orderId = orderId }
    fun setOrderPrice(orderPrice: String) = apply { this.orderPrice = orderPrice }
    fun setErrorMessage(errorMessage: String) = apply { this.errorMessage = errorMessage }


    /**
     * Reads fields in exactly the order writeToParcel wrote them, and the !! throws if a string
     * slot comes back null.
     */
    protected constructor(parcel: Parcel) : this() {
        orderState = parcel.readInt()
        orderId = parcel.readString()!!
        orderPrice = parcel.readString()!!
        errorMessage = parcel.readString()!!
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(orderState)
        parcel.writeString(orderId)
        parcel.writeString(orderPrice)
        parcel.writeString(errorMessage)
    }


    companion object {

        /**
         * Named state codes 0, 1 and 2; orderState defaults to 0, which is the same value as
         * ORDER_SUCCESS.
         */
        @JvmStatic
        val ORDER_SUCCESS = 0
        @JvmStatic
        var ORDER_CANCEL = 1
            private set
        @JvmStatic
        var ORDER_FAILED = 2
            private set

        /**
         * Used by Android to rebuild an Order from a Parcel; newArray gives an array of nulls of
         * the requested size.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<Order> {
            override fun createFromParcel(parcel: Parcel): Order {
                return Order(parcel)
            }

            override fun newArray(size: Int): Array<Order?> {
                return arrayOfNulls(size)
            }
        }
    }
}
