// Stand-in for the analytics SDK's settings: no-op.
package com.a.b;

public class c {
    public static void a(boolean enabled) {
    }
}
