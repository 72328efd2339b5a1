/*
 * Base for logic objects that push results to UI Handlers and watch content URIs. Handlers added
 * through addHandler receive every message posted by the sendMessage family, including
 * network-change messages that the constructor forwards from the service sender. init must run
 * first: it stores the Context that registerObserver and isDataOk rely on, and it registers an
 * observer for each URI from getObserverUris, routing changes to onChangeByUri. isDataOk checks a
 * server response and, on a login or server failure, posts to a static handler that shows a toast;
 * for login failures that handler also clears the stored credentials and opens the login screen.
 */
package org.welvelio.chargingpile.framework.logic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.welvelio.chargingpile.common.Constants;
import org.welvelio.chargingpile.component.net.http.Response;
import org.welvelio.chargingpile.component.service.app.INetChangeListener;
import org.welvelio.chargingpile.component.service.app.IServiceSender;
import org.welvelio.chargingpile.javabean.MessageBean;
import org.welvelio.chargingpile.ui.LoginModel.LoginActivity;

/**
 * logic basic implementation class
 *
 */
public abstract class BaseLogic implements ILogic {

    private static final String TAG = "BaseLogic";

    /**
     * A Vector, so add and remove lock on the list itself; the send methods hold the same lock
     * while iterating, so a handler added or removed meanwhile cannot break the loop.
     */
    private final List<Handler> mHandlerList = new Vector<Handler>();
    /**
     * Set only by init; the constructor's context argument is not kept.
     */
    private Context mContext;

    /**
     * Holds one observer per Uri; registering the same Uri again replaces the entry, so
     * unRegisterObserver can then reach only the latest observer.
     */
    private final Map<Uri, ContentObserver> mObserverCache = new HashMap<Uri, ContentObserver>();

    public BaseLogic(Context context, IServiceSender serviceSender) {

        // Every network-change message from the service is re-posted to all handlers, with obj as
        // the payload and arg1 set to -1.
        serviceSender.addNetChangeServiceListener(new INetChangeListener() {

            @Override
            public void sendNetMessage(int message, String obj) {
                BaseLogic.this.sendMessage(message, obj);
            }
        });
    }

    @Override
    final public void addHandler(Handler handler) {
        mHandlerList.add(handler);
        Log.i(TAG, "In add hander method."+this.getClass().getName() + " have " + mHandlerList.size() + " hander.");
    }

    @Override
    final public void removeHandler(Handler handler) {
        mHandlerList.remove(handler);
        Log.i(TAG, "In remove hander method."+this.getClass().getName() + " have " + mHandlerList.size() + " hander.");
    }

    @Override
    public void init(Context context) {
        mContext = context;
        Uri[] observerUris = getObserverUris();
        // A null array, which getObserverUris returns by default, registers nothing.
        if (observerUris != null) {
            for (final Uri uri : observerUris) {
                registerObserver(uri);
            }
        }
    }

    /**
     * 获取要监听的ContentProvider uri数组，如果不需要监听，则返回null
     *
     * @return
     */
    protected Uri[] getObserverUris() {
        return null;
    }

    final protected void registerObserver(final Uri uri) {
        // The no-argument Handler binds to the calling thread's Looper, so onChange, and with it
        // onChangeByUri, runs on the thread that called registerObserver; that thread must have a
        // Looper.
        ContentObserver observer = new ContentObserver(new Handler()) {

            @Override
            public void onChange(boolean selfChange) {
                onChangeByUri(selfChange, uri);
            }

        };
        // true also reports changes to any URI below this one.
        mContext.getContentResolver().registerContentObserver(uri, true, observer);

        mObserverCache.put(uri, observer);
    }

    final protected void registerObserver(Uri uri, ContentObserver observer) {
        mContext.getContentResolver().registerContentObserver(uri, true, observer);

        mObserverCache.put(uri, observer);
    }

    final protected void unRegisterObserver(Uri uri) {
        ContentObserver observer = mObserverCache.get(uri);
        // An unknown Uri is a no-op.
        if (observer != null) {
            mContext.getContentResolver().unregisterContentObserver(observer);
            mObserverCache.remove(uri);
        }
    }

    /**
     * The default ignores every change; subclasses override it to react to the URIs they return
     * from getObserverUris.
     */
    protected void onChangeByUri(boolean selfChange, Uri uri) {

    }

    public void sendMessage(int what, Object obj) {
        // arg1 -1 marks that no int payload was given.
        sendMessage(what, obj, -1);
    }

    /**
     * 发送消息
     *
     * @param what
     *            消息类型
     * @param obj
     *            Object 消息发送的内容
     * @param arg1
     *            int 数据
     */
    public void sendMessage(int what, Object obj, int arg1) {

        synchronized (mHandlerList) {

            for (Handler hander : mHandlerList) {
                if (hander != null) {
                    // With no object only what is delivered, and arg1 is dropped.
                    if (obj == null) {
                        hander.sendEmptyMessage(what);
                    } else {
                        // A new Message is built for each handler, because one Message cannot be
                        // queued on two handlers at once.
                        Message message = new Message();
                        message.what = what;
                        message.obj = obj;
                        message.arg1 = arg1;
                        hander.sendMessage(message);
                    }
                }
            }
        }
    }

    public void sendEmptyMessage(int what) {
        synchronized (mHandlerList) {
            for (Handler hander : mHandlerList) {
                hander.sendEmptyMessage(what);
            }
        }
    }

    public void sendMessageDelayed(int what, Object obj, long delay) {
        Message message = null;
        synchronized (mHandlerList) {
            for (Handler hander : mHandlerList) {
                // A handler that already has this what pending is skipped, so repeated calls
                // within the delay coalesce: two calls with what 5 and delay 1000 ms leave one
                // pending message per handler.
                if (!hander.hasMessages(what)) {
                    message = new Message();
                    message.what = what;
                    message.obj = obj;
                    hander.sendMessageDelayed(message, delay);
                }
            }
        }
    }

    public void sendEmptyMessageDelayed(int what, long delay) {
        synchronized (mHandlerList) {
            for (Handler hander : mHandlerList) {
                if (!hander.hasMessages(what))
                    hander.sendEmptyMessageDelayed(what, delay);
            }
        }
    }

    /**
     * Static and created without a Looper argument, so it runs on the Looper of the thread that
     * first loads BaseLogic and outlives every instance.
     */
    private static Handler loginMsgHandler = new Handler() {
      //处理登录失效及服务器异常提示
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1://需要登陆
                    // obj carries the mContext of the instance that called isDataOk;
                    // FLAG_ACTIVITY_NEW_TASK is set because that Context need not be an Activity.
                    Context context = (Context) msg.obj;
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Toast.makeText(context, "未登陆或登陆过期....", Toast.LENGTH_SHORT).show();
                    context.startActivity(intent);//跳转到登录页面
                    // Clears the in-memory and stored credentials after the login screen is
                    // started; putting null under a key removes that key from the preferences
                    // file.
                    Constants.USERMID = "";
                    Constants.USERTOKEN = "";
                    putSharePreference(context, "token", null);
                    putSharePreference(context, "mid", null);
                    putSharePreference(context, "mobile", null);
                    putSharePreference(context, "money", null);
                    break;
                case -12://服务器返回异常
                    Toast.makeText((Context) msg.obj, "服务器忙，请重试....", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * True only when the body parses as MessageBean with status other than -1. A missing, empty
     * or unparsable body posts -12 (server busy); status -1 posts -1 (login). Both are shown on
     * loginMsgHandler's thread, not the caller's.
     */
    public boolean isDataOk(Response response) {//验证登陆使用
        if (response.getObj() != null) {
            MessageBean data = null;
            try {
                data = JSON.parseObject(response.getObj().toString(), MessageBean.class);
                if (data == null) {
                    // an empty body or a JSON null is no answer either
                    throw new IllegalStateException("empty body");
                }
            } catch (Exception e) {
                Message message = new Message();
                message.what = -12;
                message.obj = mContext;
                loginMsgHandler.sendMessage(message);
                return false;
            }
            if (data.getStatus() == -1) {
                Message message = new Message();
                message.what = -1;
                message.obj=mContext;
                loginMsgHandler.sendMessage(message);
                return false;
            }
            return true;
        } else {
            Message message = new Message();
            message.what = -12;
            message.obj = mContext;
            loginMsgHandler.sendMessage(message);
            return false;
        }
    }

    public static void putSharePreference(Context context, String name, String data) {

        // Mode 0 is MODE_PRIVATE; every call writes to the filecloudreader preferences file, the
        // same file whose token, mid, mobile and money keys the login branch clears.
        SharedPreferences settings = context.getSharedPreferences(
                "filecloudreader", 0);
        SharedPreferences.Editor localEditor = settings.edit();
        localEditor.putString(name, data);
        // commit writes synchronously on the calling thread, which on the logout path is
        // loginMsgHandler's thread.
        localEditor.commit();
    }
}
