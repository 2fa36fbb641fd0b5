// Stand-in for the JPush Android SDK's TagAliasCallback (the SDK can't be had here): how
// JPushInterface.setAliasAndTags answers, on the main looper.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	/** 0 on success, with the alias and tags that were asked for. */
	void gotResult(int responseCode, String alias, Set<String> tags);
}
