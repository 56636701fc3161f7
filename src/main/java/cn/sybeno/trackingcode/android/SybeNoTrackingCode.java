package cn.sybeno.trackingcode.android;

import android.app.Activity;
import android.content.Context;

/**
 * SybeNoTrackingCode类负责外部：<br>
 * 1、构造并组装有效的Tracking Code参数<br>
 * 2、记录Tracking Code处理中的异常的崩溃信息，并在下次访问中返回<br>
 * 3、按照用户自定义时间配置进行组装的Tracking Coede参数的发送
 * 
 */
public class SybeNoTrackingCode
{
    
    /**
     * 上传策略:自动上传
     */
    public static final int POLICY_REAL = 0;
    
    /**
     * 上传策略:调用dispatch手动上传
     */
    public static final int POLICY_CUSTOM = -1;
    
    /**
     * 初始化市场渠道ID
     * 
     * @param market - 分配的市场渠道ID
     */
    public static void setMarketChannel(String market)
    {
        // Stored and sent with each request as the market channel ID.
        SybeNoLogic.getInstance().setMarketChannel(market);
    }

    /**
     * 记录客户Tracking Code进入APP时的参数
     * 
     * @param context
     */
    public static void trackStart(Context context)
    {
        // Non-Activity contexts are ignored silently, because starting a session reads the
        // Activity's launch intent.
        if (context != null)
        {
            if (context instanceof Activity)
            {
                SybeNoLogic.getInstance().addMessage(context
                        , SybeNoLogic.MSG_TYPE_START, null, null, null, null, null);
            }
        }
    }

    /**
     * 记录客户Tracking Code离开APP时的参数
     * 
     * @param context
     */
    public static void trackStop(Context context)
    {
        if (context != null)
        {
            if (context instanceof Activity)
            {
                // Pair each call with an earlier trackStart. The reported duration is the time
                // since that start, and the Activity's class name is sent with it.
                SybeNoLogic.getInstance().addMessage(context
                        , SybeNoLogic.MSG_TYPE_STOP, null, null, null, null, null);
            }
        }
    }

    /**
     * 记录事件消息参数
     * 
     * @param context
     * @param category 要跟踪的用户行为分类
     * @param action 要跟踪的用户行为动作
     */
    public static void trackEvent(Context context, String category, String action)
    {
        if (context != null)
        {
            if (context instanceof Activity)
            {
                // Events are queued under the current session and also written to local storage,
                // so they survive a restart until sent.
                SybeNoLogic.getInstance().addMessage(context
                        , SybeNoLogic.MSG_TYPE_EVENT, category, action, null, null, null);
            }
        }
    }

    /**
     * 记录事件消息参数
     * 
     * @param context
     * @param category 要跟踪的用户行为分类
     * @param action 要跟踪的用户行为动作
     * @param label 要跟踪的用户行为动作的标签
     */
    public static void trackEvent(Context context, String category, String action, String label)
    {
        if (context != null)
        {
            if (context instanceof Activity)
            {
                SybeNoLogic.getInstance().addMessage(context
                        , SybeNoLogic.MSG_TYPE_EVENT, category, action, label, null, null);
            }
        }
    }

    /**
     * 记录事件消息参数
     * 
     * @param context
     * @param category 要跟踪的用户行为分类
     * @param action 要跟踪的用户行为动作
     * @param label 要跟踪的用户行为动作的标签
     * @param value 要跟踪的用户行为动作的值
     */
    public static void trackEvent(Context context, String category, String action, String label
            , Number value)
    {
        if (context != null)
        {
            if (context instanceof Activity)
            {
                SybeNoLogic.getInstance().addMessage(context
                        , SybeNoLogic.MSG_TYPE_EVENT, category, action, label, value, null);
            }
        }
    }
    
    /**
     * 设置Tracking Code数据包发送策略。默认是实时发送<br>
     * 
     * @param policy - 大于0时按该秒数定时发送，<tt>POLICY_REAL = 0</tt> 为实时发送，
     *        <tt>POLICY_CUSTOM = -1</tt> 为调用dispatch手动发送
     */
    public static void setDispatchPolicy(int policy)
    {
        // This overload always turns the Wi-Fi-only restriction off.
        SybeNoLogic.getInstance().setDispatchPolicy(policy, false);
    }
    
    /**
     * 设置Tracking Code数据包发送策略。默认是实时发送<br>
     * 
     * @param policy - 大于0时按该秒数定时发送，<tt>POLICY_REAL = 0</tt> 为实时发送，
     *        <tt>POLICY_CUSTOM = -1</tt> 为调用dispatch手动发送
     * @param isOnlyWifi - 是否仅仅在wifi打开的情况下上传数据包
     */
    public static void setDispatchPolicy(int policy, boolean isOnlyWifi)
    {
        // With isOnlyWifi true, queued messages wait until the connection type reports Wi-Fi.
        SybeNoLogic.getInstance().setDispatchPolicy(policy, isOnlyWifi);
    }

    /**
     * 发送策略为<tt>POLICY_CUSTOM</tt>时<br>
     * 手动发送消息队列中的Tracking Code数据包
     */
    public static void dispatch()
    {
        // Has no effect unless the policy is POLICY_CUSTOM. Each call allows one batch to be
        // sent.
        SybeNoLogic.getInstance().dispatch();
    }

    /**
     * 设置调试模式，当为<tt>true</tt>时会在logcat里打印调试日志。
     * 
     * @param debug - 设置调试模式，默认是<tt>false</tt>
     */
    public static void setDebugMode(boolean debug)
    {
        SybeNoLogic.getInstance().setDebugMode(debug);
    }

}
