/*
 * Exposes the generated loading message view id to framework code through a nested object.
 */
package valmelor.mobile.framework

class KR {

    object id {
        val com_valmelor_fx_loading_message_view = R.id.com_valmelor_fx_loading_message_view
    }

}
