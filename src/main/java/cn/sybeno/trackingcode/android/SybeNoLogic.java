/*
 * Queues tracking messages in memory and in DataStorageManager storage, then sends them in batches
 * from a background loop. addMessage first checks the stop file, the manifest receiver and the
 * conversion id. It then builds a start, event or stop message with RequstUtils and, outside
 * POLICY_CUSTOM, starts the loop. The loop waits for the dispatch policy, a suitable network and a
 * non-empty queue, sets isStartRq and posts an AdvertisinIDTask to the main thread, which builds a
 * URL from device data plus a getETMsg batch and loads it in SybeNoWebView. NCTrackingCallback
 * takes the reply, removes the mPosition sent entries and clears isStartRq so the next batch can
 * go, or ends the loop. The loop cannot start before addMessage has set the application context.
 */
package cn.sybeno.trackingcode.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One shared instance is used from the caller's thread, the send loop and the AsyncTask, so
 * addMessage and startRequst are synchronized and the flags the loop polls are volatile.
 */
class SybeNoLogic
{
    
    //消息类型：
    //0：启动数据包
    //1：行为事件数据
    //2：停止数据包
    //3：Crash消息(自动捕获)
    static final int MSG_TYPE_START = 0;
    static final int MSG_TYPE_EVENT = 1;
    static final int MSG_TYPE_STOP = 2;
    static final int MSG_TYPE_ERROR = 3;
    
    private static SybeNoLogic mSelf;
    
    /**
     * Stays 0 until the receiver is found in the manifest, then becomes 1; since it is never set
     * back, the lookup repeats on each addMessage until it succeeds.
     */
    private int mBroadCastStatus = 0;
    
    private boolean isDestory;
    private boolean isDebug;
    
    private boolean isSendDeviceInfo;
    /**
     * True while a request is in flight; the loop builds no new request until NCTrackingCallback
     * or resetRealRequst clears it, so batches go out one at a time.
     */
    private volatile boolean isStartRq;
    
    private volatile boolean isRunning = true;
    
    /**
     * Credits added by dispatch() under POLICY_CUSTOM; the loop spends one per request, e.g. three
     * dispatch calls allow three sends.
     */
    private final AtomicInteger mDispatchCount = new AtomicInteger();
    
    //通过NC反馈或是取自启动intent的sessionID
    private String mSession;
    
    private volatile Thread mThread;
    
    /**
     * Above 0 this is the number of seconds between sends; POLICY_REAL and any other value not
     * equal to POLICY_CUSTOM send as soon as the queue is non-empty.
     */
    private volatile int mPolicy;
    
    /**
     * Messages oldest first; the front mPosition entries are the batch that getETMsg last put into
     * a request.
     */
    private Vector< String> mQueue;
    
    /**
     * 0 before the Play services check, 1 once the check returned "0" so id lookups may run, and
     * -1 once lookups stop.
     */
    private int mTag;
    
    /**
     * Number of queue entries the last getETMsg call packed into a request; removeMessage drops
     * exactly that many from the front.
     */
    private int mPosition;
    
    private long mStartTime;
    
    private String mAid;
    
    //-1：未初始化
    private int mAas = -1;
    
    private String mCid;
    private String mHid;
    
    /**
     * Session lifetime in seconds taken from a reply; 0 means no expiry is tracked.
     */
    private int mExpired;
    
    /**
     * Time in ms of the last activity, against which checkExpired measures mExpired.
     */
    private long mTimetamp;
    
    /**
     * Time in ms of the last timed send; its start value of 0 lets the first timed check pass at
     * once.
     */
    private long mDelayTime;
    
    private boolean isOnlyWifi;
    
    private Context mApplicaContext;
    
    private DataStorageManager mDatahelper;
    
    private SybeNoCrashHandler mHandler;
    
    private SybeNoWebView mWebView;
    
    /**
     * Path handed to the crash handler; it is set in addMessage before initQueue, which reads the
     * file at this path.
     */
    private String PANIC_PATH;
    
    private SybeNoLogic()
    {}
    
    /**
     * Created lazily on first use; the method is synchronized, so concurrent first calls still
     * share one instance.
     */
    static synchronized SybeNoLogic getInstance()
    {
        if (mSelf == null)
        {
            mSelf =  new SybeNoLogic();
        }
        return mSelf;
    }
    
    void setMarketChannel(String market)
    {
        mHid = market;
    }
    
    void setDispatchPolicy(int policy, boolean isOnlyWifi)
    {
        this.mPolicy = policy;
        this.isOnlyWifi = isOnlyWifi;
    }
    
    void setDebugMode(boolean debug)
    {
        this.isDebug = debug;
    }
    
    /**
     * Under POLICY_CUSTOM each call adds one credit and starts the loop if none runs. Under other
     * policies, or before the first addMessage, it does nothing.
     */
    void dispatch()
    {
        if (mApplicaContext != null && !isDestory)
        {
            if (mPolicy == SybeNoTrackingCode.POLICY_CUSTOM)
            {
                mDispatchCount.incrementAndGet();
                startRequst();
            }
        }
    }
    
    /**
     * Entry point for every tracked message. The guards run in order, and any failure returns
     * before the queue is touched: stop file, receiver declared in the manifest, PM_CONVERSION_ID
     * in meta-data. After that it checks session expiry, loads stored messages once, appends and
     * persists the new message and, outside POLICY_CUSTOM, starts the send loop.
     */
    synchronized void addMessage(Context context
            , int type, String category, String action, String label, Number value, String panic)
    {
        if (mApplicaContext == null)
        {
            // The loop, the callback and the AsyncTask all use this application context rather
            // than the Activity passed in.
            this.mApplicaContext = context.getApplicationContext();
        }
        
        //判断是否已在NC状态码中返回了403状态码
        isDestory = RequstUtils.isExsitDsFile(context);
        if (isDestory)
        {
            RequstUtils.LOG_ERROR_MSG(isDebug, "Tracking service has stopped");
            return;
        }
        
        //是否注册PerforMadBroadcastReceiver
        if (mBroadCastStatus == 0)
        {
            try
            {
                ComponentName cn = new ComponentName(context, InstallBroadcastReceiver.class);
                if (cn != null)
                {
                    PackageManager pm = context.getPackageManager();
                    ComponentInfo ci = pm.getReceiverInfo(cn, PackageManager.GET_META_DATA);
                    if (ci != null)
                    {
                        mBroadCastStatus = 1;
                    }
                }
            }
            catch (Exception e)
            {
            }
        }
        if (mBroadCastStatus != 1)
        {
            RequstUtils.LOG_ERROR_MSG(isDebug, "You must regiter SybeNoBroadcastReceiver in "
                    + "AndroidManifest!");
            return;
        }
        
        //是否存在ConversionID
        if (mCid == null)
        {
            PackageManager pm = context.getPackageManager();
            try
            {
                ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName()
                        , PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null)
                {
                    // Once found, the id is kept, so the manifest is read only until it turns up.
                    mCid = ai.metaData.getString("PM_CONVERSION_ID");
                }
            }
            catch (PackageManager.NameNotFoundException e)
            {}
        }
        if (mCid == null)
        {
            RequstUtils.LOG_ERROR_MSG(isDebug, "Couldn't find PM_CONVERSION_ID in "
                    + "AndroidManifest!");
            return;
        }
        
        //统计crash
        if (mHandler == null)
        {
            // Created once; the path must be set here, before initQueue below reads the crash
            // file.
            PANIC_PATH = context.getFilesDir() + File.separator + "sybeno_panic";
            mHandler = new SybeNoCrashHandler(PANIC_PATH);
        }
        
        // Runs before the new message is built, so an expired session is cleared first and the
        // message carries no stale session.
        checkExpired();
        
        initQueue(context);
        
        switch(type)
        {
            case MSG_TYPE_START:
                // Unknown types, MSG_TYPE_ERROR included, queue nothing but still reach the send
                // step below.
                addStartMsg(context);
                break;
            case MSG_TYPE_EVENT:
                addEventMsg(context, category, action, label, value);
                break;
            case MSG_TYPE_STOP:
                addStopMsg(context);
                break;
        }
        if (mHandler != null)
        {
            // Placed after the switch so that a session set or cleared by a start message reaches
            // the crash handler.
            mHandler.setSessionId(mSession);
        }
        if (mPolicy != SybeNoTrackingCode.POLICY_CUSTOM)
        {
            startRequst();
        }
    }
    
    private void addStartMsg(Context context)
    {
        // Stop messages measure their duration from this time.
        mStartTime = System.currentTimeMillis();
        String sid = null;
        boolean isReactived = false;
        // The cast holds because SybeNoTrackingCode only forwards Activity contexts. Any data
        // URI marks a reactivation, and without a sid it clears the session.
        Intent intent = ((Activity) context).getIntent();
        if (intent != null)
        {
            Uri uri = intent.getData();
            if (uri != null)
            {
                isReactived = true;
                sid = uri.getQueryParameter("sid");
                if (sid == null){
                    sid = uri.getQueryParameter("SID");
                }
                if (sid != null)
                {
                    //清除intent中的data
                    intent.setData(null);
                    ((Activity)context).setIntent(null);
                }
            }
        }
        // With a data URI carrying sid=abc the session becomes abc. A data URI without sid clears
        // the session. No data URI keeps the current session. Both reactivation cases make the
        // next request send device info again.
        changeSession(sid, isReactived);
        // Worked example: mAas -1 with state 0 becomes 1, and state 2 gives 2. A later start with
        // state 1 makes it 0, and from then on this block is skipped until restore resets it to
        // -1.
        if (mAas != 0)
        {
            int state = RequstUtils.getAppActivedState(context);
            switch(state)
            {
                case 0:
                    mAas = 1;
                    break;
                case 1:
                    if (mAas == -1 || mAas == 1 || mAas == 2)
                    {
                        mAas = 0;
                    }
                    break;
                case 2:
                    mAas = 2;
                    break;
            }
        }
        String laMsg = RequstUtils.buildLaunchMsg(mSession, mAas);
        mQueue.add(laMsg);
        // Each message goes both to the queue and to storage, so unsent messages are loaded again
        // by initQueue once a new process creates a fresh queue.
        writeInLocalStorage(context, laMsg);
    }
    
    private void addEventMsg(Context context
            , String category, String action, String label, Number value)
    {
        String evMsg = RequstUtils.buildEventMsg(mSession, category, action, label, value);
        mQueue.add(evMsg);
        writeInLocalStorage(context, evMsg);
    }
    
    private void addStopMsg(Context context)
    {
        // Seconds since the last start message, e.g. 90500 ms gives 90.
        int Dura = (int) ((System.currentTimeMillis() - mStartTime) / 1000);
        // The Activity's class name goes into the stop message.
        String awn = context.getClass().getName();
        String teMsg = RequstUtils.buildStopMsg(mSession, awn, Dura);
        mQueue.add(teMsg);
        writeInLocalStorage(context, teMsg);
        mStartTime = 0;
    }
    
    /**
     * Server reply for the last request. Statuses 400 and 401 end the send loop and drop the
     * thread reference, but keep the queue for the loop that the next message starts. Status 403
     * also ends the loop and writes the stop file that addMessage checks, so every later call
     * returns early. Other statuses are a failure when no session is
     * known and the server gave no sid or expiry. Otherwise they adopt the session, remove the
     * sent batch and allow the next request.
     */
    void NCTrackingCallback(int statusCode, String sid, int expired)
    {
        RequstUtils.LOG_MSG(isDebug, "statusCode:" + statusCode 
                + " ,sid:" + sid 
                + " ,expired:" + expired);
        switch(statusCode)
        {
            case 401:
            case 400:
                isRunning = false;
                mThread = null;
                resetRealRequst();
                break;
            //服务被切断
            case 403:
                isRunning = false;
                mThread = null;
                RequstUtils.saveDsFile(mApplicaContext);
                restore();
                break;
            
            default:
                if (mSession == null && mExpired == 0 && (sid == null || expired == 0))
                {
                    isRunning = false;
                    mThread = null;
                    
                    resetRealRequst();
                    break;
                }
                else
                {
                    // After an accepted reply, later requests pass false as the device-info flag,
                    // because buildRequstMsg hands buildStartRequstUrl the negation of this field.
                    isSendDeviceInfo = true;
                    if (sid != null)
                    {
                        // Runs only when the reply carries a sid; otherwise the current session is
                        // kept.
                        RequstUtils.clearRefMessage(mApplicaContext);
                        this.mSession = sid;
                    }
                    if (expired != 0){
                        this.mExpired = expired;
                    }
                    // Set only on the first accepted reply; checkExpired refreshes it after that.
                    if (this.mTimetamp == 0)
                    {
                        this.mTimetamp = System.currentTimeMillis();
                    }
                }
                // The sent batch is dropped before isStartRq is cleared, so the loop's next
                // request starts after those entries.
                removeMessage();
                isStartRq = false;
        }
    }
    
    /**
     * Puts session, expiry, advertising id, Play services check state and mAas back to their start
     * values.
     */
    private void restore(){
        isSendDeviceInfo = false;
        isStartRq = false;
        mSession = null;
        mTag = 0;
        mAid = null;
        mAas = -1;
        mStartTime = 0;
        mExpired = 0;
        mTimetamp =0;
    }
    
    /**
     * Only a reactivation changes the session, and the sid may be null, which clears it.
     */
    private void changeSession(String sid, boolean isReactived)
    {
        if (isReactived)
        {
            this.mSession = sid;
            this.isSendDeviceInfo = false;
        }
    }
    
    /**
     * Lets the loop send again and clears the device-info flag, so the next request includes
     * device info.
     */
    void resetRealRequst()
    {
        this.isSendDeviceInfo = false;
        this.isStartRq = false;
    }
    
    /**
     * Sliding expiry. With mExpired 1800, a gap of 1000 s since mTimetamp moves mTimetamp to now,
     * while a gap of 2000 s clears the session and stops expiry tracking until a reply sets it
     * again.
     */
    private void checkExpired()
    {
        if (this.mExpired > 0)
        {
            int expired = (int) ((System.currentTimeMillis() - this.mTimetamp) / 1000);
            if (expired >= this.mExpired)
            {
                /**
                 * 过期需要重置session
                 */
                this.mSession = null;
                this.isSendDeviceInfo = false;
                this.mExpired = 0;
                this.mTimetamp = 0;
            }
            else
            {
                this.mTimetamp = System.currentTimeMillis();
            }
        }
    }
    
    /**
     * The synchronized block and the mThread null check let only one loop start at a time, and the
     * mApplicaContext check keeps anything from running before the first addMessage.
     */
    private synchronized void startRequst()
    {
        if (mApplicaContext != null && mThread == null)
        {
            // Set before the new loop starts, because an earlier reply may have cleared it.
            isRunning = true;
            mThread = new Thread()
            {
                @Override
                public void run()
                {
                    super.run();
                    
                    ConnectivityManager mConnectivityManager 
                            = (ConnectivityManager) mApplicaContext.getSystemService(
                                    Context.CONNECTIVITY_SERVICE);
                    
                    // A reply that ends the loop clears mThread before it clears isStartRq, so a
                    // loop that sees the cleared isStartRq sends nothing more and stops, even once
                    // a newer loop has set isRunning again.
                    while(isRunning && mThread == this)
                    {
                        if (!isStartRq && mThread == this)
                        {
                            switch(mPolicy)
                            {
                                case SybeNoTrackingCode.POLICY_CUSTOM:
                                    // Without a credit the loop goes round again without sending.
                                    if (mDispatchCount.get() > 0)
                                    {
                                        mDispatchCount.decrementAndGet();
                                    }
                                    else
                                    {
                                        continue;
                                    }
                                    break;
                                    //自动判定发送的默认值为POLICY_REAL
                                default:
                                    // Worked example: with mPolicy 30 and the last send 25000 ms
                                    // ago the loop waits; at 30000 ms mDelayTime becomes now and
                                    // the send goes ahead. mPolicy 0 skips the timer.
                                    if (mPolicy > 0)
                                    {
                                        long time = System.currentTimeMillis() - mDelayTime;
                                        if (time >= mPolicy * 1000)
                                        {
                                            mDelayTime = System.currentTimeMillis();
                                        }
                                        else
                                        {
                                            continue;
                                        }
                                        
                                    }
                            }
                            
                            int type = RequstUtils.connectType(mConnectivityManager);
                            // -1 means no connection. With isOnlyWifi set, only Wi-Fi passes.
                            if (type != -1 && (!isOnlyWifi || type == ConnectivityManager.TYPE_WIFI))
                            {
                                // An empty queue sends nothing, but under POLICY_CUSTOM the credit
                                // has already been spent above.
                                if (mQueue != null && mQueue.size() != 0)
                                {
                                    //判断session过期时间
                                    checkExpired();
                                    
                                    //向NC发送Tracking Code参数
                                    isStartRq = true;
                                    // AsyncTask has to be executed on the UI thread, hence the
                                    // post to the main looper; isStartRq, set just before, keeps
                                    // the loop from posting again in the meantime.
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable(){
                                        @Override
                                        public void run()
                                        {
                                            new AdvertisinIDTask().execute(mApplicaContext);
                                        }
                                    });
                                }
                            }
                        }
                    }
                    
                }
            };
            mThread.start();
        }
    }
    
    /**
     * Looks up the advertising id by reflection off the main thread, so no compile-time Play
     * services dependency is needed, and returns the request URL; onPostExecute loads it on the
     * main thread.
     */
    private class AdvertisinIDTask extends AsyncTask< Context, String, String>
    {
        @Override
        protected String doInBackground(Context... params)
        {
            //默认未配置GooglePlayService
            int gpStatus = 0;
            // The lookup is skipped when an id is already cached or mTag is -1; in those cases
            // gpStatus stays 0.
            if (mAid == null && mTag != -1)
            {
                if (mTag == 0)
                {
                    Object isAvailable = null;
                    try
                    {
                        Class<?> c = Class.forName(
                                "com.google.android.gms.common.GooglePlayServicesUtil");
                        if (c != null)
                        {
                            Method m = c.getMethod("isGooglePlayServicesAvailable"
                                    , Context.class);
                            if (m != null)
                            {
                                m.setAccessible(true);
                                // The method is static, so the first argument to invoke is
                                // ignored; params[0] is the application context passed by the
                                // loop.
                                isAvailable = m.invoke(c, params[0]);
                            }
                        }
                        
                        if (isAvailable != null)
                        {
                            String sAvailable = isAvailable.toString().trim();
                            // A result of "0" enables the id lookup; "1" or "9" stop lookups with
                            // gpStatus 0; any other value stops them with gpStatus -1. A missing
                            // class or method also stops them.
                            if (sAvailable.equals("0"))
                            {
                                mTag = 1;
                            }
                            else if (sAvailable.equals("1") || sAvailable.equals("9"))
                            {
                                gpStatus = 0;
                                mTag = -1;
                            }
                            else
                            {
                                gpStatus = -1;
                                mTag = -1;
                            }
                        }
                        else
                        {
                            mTag = -1;
                        }
                    }
                    catch (ClassNotFoundException | NoSuchMethodException | IllegalArgumentException
                            | IllegalAccessException | InvocationTargetException e)
                    {
                        mTag = -1;
                    }
                }
                //Google Play 版本正常且SDK已集成
                if (mTag != -1)
                {
                    Object info = null;
                    try
                    {
                        Class<?> c1 = Class.forName(
                                "com.google.android.gms.ads.identifier.AdvertisingIdClient");
                        if (c1 != null)
                        {
                            Method m = c1.getMethod("getAdvertisingIdInfo", Context.class);
                            if (m != null)
                            {
                                info = m.invoke(c1, params[0]);
                            }
                        }
                        if (info != null)
                        {
                            Class<?> c2 = info.getClass();
                            Method m1 = c2.getMethod("isLimitAdTrackingEnabled");
                            if (m1 != null)
                            {
                                Object adTrackingEnabled = m1.invoke(info);
                                if (adTrackingEnabled != null)
                                {
                                    // The id is read only when limit-ad-tracking is off; when it
                                    // is on, gpStatus is -1 and no id is stored. Errors in this
                                    // block leave mTag unchanged, so the lookup runs again on the
                                    // next request.
                                    if (adTrackingEnabled.toString().trim().equals("false"))
                                    {
                                        gpStatus = 1;
                                        Method m2 = c2.getMethod("getId");
                                        if (m2 != null)
                                        {
                                            Object id = m2.invoke(info);
                                            mAid = (String) id;
                                        }
                                    }
                                    else
                                    {
                                        gpStatus = -1;
                                    }
                                }
                            }
                        }
                    }
                    catch (ClassNotFoundException | NoSuchMethodException | IllegalArgumentException
                            | IllegalAccessException | InvocationTargetException e)
                    {
                    }
                }
            }
            
            // A request is built even without an id; aid may be null and gpStatus records which
            // case occurred, both passed on to buildStartRequstUrl.
            return buildRequstMsg(params[0], isSendDeviceInfo, mAid, gpStatus);
        }
        
        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            if (result != null)
            {
                // One SybeNoWebView is created on first use and reused for every later URL.
                if (mWebView == null)
                {
                    mWebView = new SybeNoWebView(mApplicaContext);
                }
                mWebView.loadUrl(result);
                RequstUtils.LOG_MSG(isDebug, "url:" + result);
            }
        }
    }
    
    private String buildRequstMsg(Context context
            , boolean sendDeviceInfo, String aid, int gpStatus)
    {
        // The flag passed is the negation of isSendDeviceInfo: true until a reply is accepted, and
        // true again after a session change, expiry, or a 400 or 401 reply.
        String DeviceMsg = RequstUtils.buildStartRequstUrl(context, !sendDeviceInfo, mSession
                , isDebug, mCid, aid, mHid
                , gpStatus);
        
        // Also records mPosition, which removeMessage in the callback relies on.
        String EtMsg = getETMsg(mQueue);
        
        return DeviceMsg + "&" + EtMsg;
    }
    
    private void initQueue(Context context)
    {
        // Storage is loaded only on the first call; later messages are appended to both the queue
        // and storage.
        if (mQueue == null)
        {
            this.mQueue = new Vector<String>();
            getLocalStorageMsg(context.getApplicationContext(), mQueue);
        }
    }
    
    private void getLocalStorageMsg(Context context, Vector< String> vector)
    {
        if (mDatahelper == null)
        {
            mDatahelper = new DataStorageManager(context);
        }
        
        StringBuffer strBuf = null;
        File f = new File(PANIC_PATH);
        if (f != null && f.exists())
        {
            FileInputStream fis = null;
            try
            {
                fis = new FileInputStream(f);
                byte[] buf = new byte[1024];
                int len;
                // The whole file is read into one string, 1024 bytes at a time.
                while((len = fis.read(buf)) > 0)
                {
                    if (strBuf == null)
                    {
                        strBuf = new StringBuffer();
                    }
                    strBuf.append(new String(buf, 0, len));
                }
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        if (strBuf != null)
        {
            // The crash text becomes a single stored message. It is inserted before the query
            // below, so it is loaded in this same pass, and mHandler.deleteFile runs right after.
            mDatahelper.insertDatabase(strBuf.toString());
        }
        if (mHandler != null)
        {
            mHandler.deleteFile();
        }
        
        Cursor c = mDatahelper.queryDatabase();
        int count = c.getCount();
        for (int i=0; i< count; i++)
        {
            c.moveToPosition(i);
            // Column 1 holds the message text; rows where it is null are skipped.
            String info = c.getString(1);
            if (info != null)
            {
                vector.add(info);
            }
        }
        c.close();
    }
    
    private void writeInLocalStorage(Context context, String msg)
    {
        if (mDatahelper == null)
        {
            this.mDatahelper = new DataStorageManager(context);
        }
        mDatahelper.insertDatabase(msg);
    }
    
    private void deleteInLocalStorage(Context context, String info)
    {
        if (mDatahelper == null)
        {
            this.mDatahelper = new DataStorageManager(context);
        }
        mDatahelper.deleteDatabase(info);
    }
    
    private int removeMessage()
    {
        if (mQueue != null)
        {
            // Example: mPosition 3 with 5 entries queued removes the 3 oldest from the queue and
            // from storage, and returns 2.
            int len = this.mPosition;
            for (int j=0; j<len; j++)
            {
                String info = mQueue.remove(0);
                deleteInLocalStorage(mApplicaContext, info);
            }
        }
        return mQueue != null ? mQueue.size(): 0;
    }
    
    private String getETMsg(Vector<String> vector)
    {
        // Batch budget of 7168 characters, counted with String.length.
        int limit = 7 * 1024;
        int length = 0;
        int index = 0;
        String la = null;
        String ev = null;
        String te = null;
        String er = null;
        
        int vl = vector.size();
        while (true)
        {
            boolean isEnd = false;
            if (index >= vl || length >= limit)
            {
                isEnd = true;
            }
            if (!isEnd)
            {
                String msg = vector.get(index);
                length += msg.length();
                // Worked example with 3000-character messages: the first two total 6000 and keep
                // the lists open. The third brings the total to 9000 > 7168, yet it is still
                // appended with isEnd true and mPosition becomes 3; the next pass sees length >=
                // limit and closes the lists. A batch therefore always holds at least one message,
                // even one longer than the limit.
                if (length > limit)
                {
                    isEnd = true;
                }
                else
                {
                    isEnd = false;
                }
                // Each message goes into one of four lists by kind; anything that is not ev, te or
                // er, start messages included, goes into la.
                if (RequstUtils.isEvMsg(msg))
                {
                    ev = RequstUtils.buildArrayMsg(ev, "ev", msg, isEnd);
                }
                else if (RequstUtils.isTeMsg(msg))
                {
                    te = RequstUtils.buildArrayMsg(te, "te", msg, isEnd);
                }
                else if (RequstUtils.isErMsg(msg))
                {
                    er = RequstUtils.buildArrayMsg(er, "er", msg, isEnd);
                }
                else
                {
                    la = RequstUtils.buildArrayMsg(la, "la", msg, isEnd);
                }
                index++;
                mPosition = index;
            }
            else
            {
                // All four lists get a final close call, whichever ones received messages.
                la = RequstUtils.buildArrayMsg(la, null, null, true);
                ev = RequstUtils.buildArrayMsg(ev, null, null, true);
                te = RequstUtils.buildArrayMsg(te, null, null, true);
                er = RequstUtils.buildArrayMsg(er, null, null, true);
                break;
            }
        }
        return RequstUtils.buildETMsg(la, ev, te, er);
    }
    
}
