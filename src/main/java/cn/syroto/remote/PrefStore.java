/*
 * String key-value store over the private TsgPhoneControl SharedPreferences file, which is opened
 * afresh on each call.
 */
package cn.syroto.remote;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore {
    private Context context;

    public PrefStore(Context context) {
        this.context = context;
    }

    public String getValue(String key) {
        // A missing key yields an empty string, never null.
        return this.context.getSharedPreferences("TsgPhoneControl", Context.MODE_PRIVATE).getString(key, "");
    }

    public void setValue(String key, String value) {
        SharedPreferences.Editor editor = this.context.getSharedPreferences("TsgPhoneControl", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is on disk when setValue returns.
        editor.commit();
    }
}
