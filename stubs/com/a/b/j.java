// Stand-in for the analytics SDK's event reporter: no-op, nothing is sent.
package com.a.b;

import android.content.Context;

public class j {
    public static void a(Context context, String event, String label) {
    }
}
