// Stand-in for an obfuscated third-party call (com.b.b.b.b.a(Context, long)) whose library is not named
// anywhere in the tree: nothing in the app depends on what it does, so it does nothing.
package com.b.b.b;

import android.content.Context;

public class b {
	public static void a(Context context, long value) {
	}
}
