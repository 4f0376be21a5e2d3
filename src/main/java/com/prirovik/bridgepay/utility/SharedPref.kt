package com.prirovik.bridgepay.utility

import android.content.Context
import android.content.SharedPreferences

/**
 * This class use for storing data on Internal memory in shared preference.
 * In an Activity context should be available.
 */
class SharedPref(context: Context) {
    /**
     * Held until setNull(); every method below that uses context!! throws NullPointerException
     * once it is cleared.
     */
    var context: Context?
    var sharedpreferencesBridgePay: SharedPreferences
    var sharedpreferenceseditorBridgePay: SharedPreferences.Editor

    var bridgepaySharePrefKey = ""

    /**
     * @param context context to get Saved SharedPreferences
     */
    init {
        this.context = context
        bridgepaySharePrefKey = "BridgePaySharePrefKey"
        sharedpreferencesBridgePay = context.getSharedPreferences(bridgepaySharePrefKey, Context.MODE_PRIVATE)
        // One editor is created here and reused by putSharedPref and clearSharedPref, so its
        // pending edits carry across calls.
        sharedpreferenceseditorBridgePay = sharedpreferencesBridgePay.edit()
    }
    /**
     * @param key key of the object to get Saved SharedPreferences
     * @return Object retrieve from SharedPreferences with key name
     */
    fun getSharedPref(key: String?): String? {
        // A missing key returns "" rather than null.
        return sharedpreferencesBridgePay.getString(key, "")
    }

    /**
     * @param key   key of the object to save SharedPreferences
     */
    fun putSharedPref(key: String?, value: String?) {
        sharedpreferenceseditorBridgePay.putString(key, value)
        // commit() writes synchronously and returns, then apply() queues the same editor's state
        // for an asynchronous write.
        sharedpreferenceseditorBridgePay.commit()
        sharedpreferenceseditorBridgePay.apply()
    }

    fun saveStringToSharedPref(key: String?, value: String?) {
        val editor = context!!.getSharedPreferences(bridgepaySharePrefKey, Context.MODE_PRIVATE).edit()
        editor.putString(key, value)
        editor.apply()
    }

    fun getStringFromSharedPref(key: String?): String? {
        return context!!.getSharedPreferences(bridgepaySharePrefKey, Context.MODE_PRIVATE).getString(key, "")
    }

    fun saveIntToSharedPref(key: String?, value: Int) {
        val editor = context!!.getSharedPreferences(bridgepaySharePrefKey, Context.MODE_PRIVATE).edit()
        editor.putInt(key, value)
        editor.apply()
    }

    fun getIntFromSharedPref(key: String?): Int {
        // A missing key returns 0, the same as a stored 0.
        return context!!.getSharedPreferences(bridgepaySharePrefKey, Context.MODE_PRIVATE).getInt(key, 0)
    }

    fun saveLongToSharedPref(key: String?, value: Long) {
        val editor = context!!.getSharedPreferences(bridgepaySharePrefKey, Context.MODE_PRIVATE).edit()
        editor.putLong(key, value)
        editor.apply()
    }

    fun getLongFromSharedPref(key: String?): Long {
        return context!!.getSharedPreferences(bridgepaySharePrefKey, Context.MODE_PRIVATE).getLong(key, 0)
    }

    fun saveBooleanToSharedPref(key: String?, value: Boolean?) {
        try {
            val editor = context!!.getSharedPreferences(bridgepaySharePrefKey, Context.MODE_PRIVATE).edit()
            // A null value throws here, is caught below, and nothing is written.
            editor.putBoolean(key, value!!)
            editor.apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getBooleanFromSharedPref(key: String?): Boolean {
        // A missing key returns false, the same as a stored false.
        return context!!.getSharedPreferences(bridgepaySharePrefKey, Context.MODE_PRIVATE).getBoolean(key, false)
    }

    /**
     * Clear data from shared preference
     */
    fun clearSharedPref() {
        // Both editors target the same file named by bridgepaySharePrefKey.
        var editor = context!!.getSharedPreferences(bridgepaySharePrefKey, Context.MODE_PRIVATE).edit()
        editor.clear()
        editor.apply()
        sharedpreferenceseditorBridgePay.clear()
        sharedpreferenceseditorBridgePay.commit()
        sharedpreferenceseditorBridgePay.apply()
    }


    /**
     * After this call, getInstance builds a new instance from the context it receives.
     */
    fun setNull() {
        myObj = null
        context = null
    }

    companion object {
        /*Singleton SharePref Class */
        var myObj: SharedPref? = null

        /**
         * @param context context used to open the preferences
         * @return : get Instance
         */
        fun getInstance(context: Context): SharedPref? {
            // The first caller's context is kept until setNull(), and later contexts are ignored.
            if (myObj == null) {
                myObj = SharedPref(context)
            }
            return myObj
        }
    }

}
