/*
 * Stand-in for the Instant Run runtime of Android Studio, which no package registry serves.
 * HomeFragment's ReplyHandler, ShengxiaoReply and JihuoReply, and ShouhuoReply, XuefenrukuReply,
 * XuefenguiweiReply and UserInfoReply name it; nothing ever sets their $change, so their own bodies
 * always run.
 */
package com.android.tools.fd.runtime;

public interface IncrementalChange {
	Object _access$dispatch(String name, Object... args);
}
