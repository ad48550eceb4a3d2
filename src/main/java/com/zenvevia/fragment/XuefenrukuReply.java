/*
 * Reports the server's answer to one request on a HomeFragment. A transport failure toasts a fixed
 * cannot-connect string. A reply body is parsed by NetHandler into a RequestResult, and unless the
 * fragment marks that result unreadable, its message is toasted. When isStatus() is true, the
 * fragment's getUserInfo is called after the toast. When the static $change hook is set, each
 * public method hands its arguments to that hook and returns, and the argument-array constructor,
 * access$super and the super$ helpers are what that hook calls into.
 */
package com.zenvevia.fragment;

import android.util.Log;

import com.android.tools.fd.runtime.IncrementalChange;
import com.android.tools.fd.runtime.InstantReloadException;
import com.zenvevia.admin.net.NetHandler;
import com.zenvevia.admin.pojo.RequestResult;
import com.zenvevia.shengxiaohui.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Callback that reports each request's outcome on its HomeFragment as a toast message.
 */
public class XuefenrukuReply implements Callback {
  /**
   * Checked at the start of each method and copied once into a local. volatile lets a hook set on
   * another thread take effect on the next call.
   */
  public static transient volatile IncrementalChange $change = null;

  /**
   * Every callback path dereferences this without a null check, so a non-null fragment is a
   * precondition.
   */
  public final HomeFragment fragment;

  public XuefenrukuReply(HomeFragment receiver) {
    IncrementalChange incrementalChange = $change;
    // This is assigned before the dispatch check, so the fragment is stored on both paths.
    this.fragment = receiver;
    if (incrementalChange != null) {
      Object[] objArr = new Object[3];
      objArr[0] = null;
      objArr[1] = receiver;
      objArr[2] = new Object[0];
      // The instance slot is null at first. The returned array holds a further argument array at
      // element 0, which gets this before init$body is called.
      Object[] objArr2 = (Object[]) incrementalChange._access$dispatch("init$args.([Lcom/zenvevia/fragment/XuefenrukuReply;Lcom/zenvevia/fragment/HomeFragment;[Ljava/lang/Object;)Ljava/lang/Object;", objArr);
      Object[] objArr3 = (Object[]) objArr2[0];
      objArr3[0] = this;
      incrementalChange._access$dispatch("init$body.(Lcom/zenvevia/fragment/XuefenrukuReply;Lcom/zenvevia/fragment/HomeFragment;[Ljava/lang/Object;)V", objArr3);
    }
  }

  public void onFailure(Call call, IOException e) {
    IncrementalChange incrementalChange = $change;
    if (incrementalChange != null) {
      Object[] objArr = new Object[3];
      objArr[0] = this;
      objArr[1] = call;
      objArr[2] = e;
      incrementalChange._access$dispatch("onFailure.(Lokhttp3/Call;Ljava/io/IOException;)V", objArr);
      // Ends the call once the hook has run, so the default behaviour is skipped.
      return;
    }
    // One fixed resource string covers all transport errors; the IOException goes unlogged.
    this.fragment.toastMessage(R.string.can_not_connect_to_server);
  }

  public void onResponse(Call call, Response response) throws IOException {
    IncrementalChange incrementalChange = $change;
    if (incrementalChange != null) {
      Object[] objArr = new Object[3];
      objArr[0] = this;
      objArr[1] = call;
      objArr[2] = response;
      incrementalChange._access$dispatch("onResponse.(Lokhttp3/Call;Lokhttp3/Response;)V", objArr);
      return;
    }
    // The body is buffered and consumed by string() and cannot be read again. A read failure
    // surfaces to OkHttp as IOException.
    RequestResult parseResult = NetHandler.getInstance().parseResult(response.body().string());
    // A rejected result ends the method before any toast or log.
    if (this.fragment.unreadable(parseResult)) return;
    // Both outcomes toast the server message; getUserInfo follows only on a true isStatus().
    if (parseResult.isStatus()) {
      this.fragment.toastMessage(parseResult.getMess());
      this.fragment.getUserInfo();
    } else {
      this.fragment.toastMessage(parseResult.getMess());
    }
    // Runs after either branch, with the server message under a fixed label.
    Log.d(this.fragment.TAG, "xuefenruku " + parseResult.getMess());
  }

  /**
   * Constructor for reloaded code. The name in args[1] is hashed to choose how fragment is set.
   */
  XuefenrukuReply(Object[] args, InstantReloadException instantReloadException) {
    String str = (String) args[1];
    // Matching is on the hash of args[1] alone. Unmatched hashes raise InstantReloadException
    // quoting the name, its hash and this class.
    switch (str.hashCode()) {
      case -1968665286:
        // This case leaves the fragment null.
        this.fragment = null;
        return;
      case 1539285383:
        // This case takes the fragment from args[2].
        this.fragment = (HomeFragment) args[2];
        return;
      default:
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", new Object[]{str, Integer.valueOf(str.hashCode()), "com/zenvevia/fragment/XuefenrukuReply"}));
    }
  }

  // Lets reloaded code reach the superclass methods of this instance.
  public static Object access$super(XuefenrukuReply reply, String str, Object... args) {
    try {
      Object result;
      // One of seven Object methods is chosen by hashed name. Void results come back as null; the
      // int and boolean results are boxed.
      switch (str.hashCode()) {
        case -2128160755:
          result = reply.super$toString();
          break;
        case -1554832987:
          reply.super$finalize();
          result = null;
          break;
        case -1021472056:
          // args[0] is read as a Number and converted with longValue(), so an Integer timeout
          // works.
          reply.super$wait(((Number) args[0]).longValue());
          result = null;
          break;
        case 201261558:
          result = reply.super$getClass();
          break;
        case 1403628309:
          result = new Integer(reply.super$hashCode());
          break;
        case 1814730534:
          result = new Boolean(reply.super$equals(args[0]));
          break;
        case 2025021518:
          result = reply.super$clone();
          break;
        default:
          throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", new Object[]{str, Integer.valueOf(str.hashCode()), "com/zenvevia/fragment/XuefenrukuReply"}));
      }
      return result;
    } catch (Throwable throwable) {
      // The caught throwable is rethrown untouched; since rethrow$ never returns, the throw only
      // ends the method.
      throw rethrow$(throwable);
    }
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow$(Throwable throwable) throws T {
    // After erasure the cast is a no-op, so checked exceptions escape without being declared.
    throw (T) throwable;
  }

  /**
   * Each super$ helper invokes Object's implementation through super, for use by access$super.
   */
  private String super$toString() {
    return super.toString();
  }

  private void super$finalize() throws Throwable {
    super.finalize();
  }

  private void super$wait(long timeout) throws InterruptedException {
    super.wait(timeout);
  }

  private Class super$getClass() {
    return super.getClass();
  }

  private int super$hashCode() {
    return super.hashCode();
  }

  private boolean super$equals(Object other) {
    return super.equals(other);
  }

  private Object super$clone() throws CloneNotSupportedException {
    // Object.clone throws CloneNotSupportedException here, since the class is not Cloneable.
    return super.clone();
  }
}
