/*
 * Reports user registration and payment events to the SybeNoTrackingCode SDK through a lazily
 * created singleton, and logs each event under one tag. Payment prices pass through getValue
 * first, so the SDK receives a figure derived from the price rather than the price itself.
 */
package com.talnora.madhouse;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.sybeno.trackingcode.android.SybeNoTrackingCode;

/**任务追踪类
 * mInstance 单例
 */
public class EfunMadhouse {
	
	private static EfunMadhouse mInstance;
	
	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized EfunMadhouse getInstance(){
		if(mInstance == null){
			mInstance = new EfunMadhouse();
		}
		return mInstance;
	}
	
	private static final String TAG = "efunMadhouseLog";
	
	private static final String CATEGORY_USER = "user";//事件类别
	private static final String ACTION_REGISTER = "register";
	private static final String ACTION_PAY = "iap";
	/**注册 */
	public void trackRegister(Context context){
		trackEvent(context, CATEGORY_USER, ACTION_REGISTER);
	}
	/**支付 
	 * @param skuPrice 商品价格，为空时不上报*/
	public void trackPay(Context context,String skuPrice){
		// Here the derived number itself becomes the event action, and ACTION_PAY is not sent.
		if(!TextUtils.isEmpty(skuPrice))
			trackEvent(context, CATEGORY_USER, getValue(skuPrice));
	}

	
	/**支付 
	 * @param orderId
	 * @param skuPrice*/
	@Deprecated
	public void trackPay(Context context,String orderId,String skuPrice){
		// A price of 5.5 rounds to 6, giving (6+3)*3=27, which is sent as 27.0 with the order id
		// as label.
		trackEvent(context, CATEGORY_USER, ACTION_PAY, orderId, Float.parseFloat(getValue(skuPrice)));
	}
	
	private void trackEvent(Context context,String category,String action){
		SybeNoTrackingCode.trackEvent(context, category, action);
		Log.i(TAG, "madhouse---category:" + category +",action:"+action);
	}
	
	private void trackEvent(Context context,String category,String action,String label,Number value){
		SybeNoTrackingCode.trackEvent(context, category, action, label, value);
		Log.i(TAG, "madhouse---category:" + category +",action:"+action+",label:"+label+",value:"+value);
	}
	
	/**价格四舍五入后加 3 再乘 3 */
	private String getValue(String skuPrice){
		// Non-numeric text throws NumberFormatException.
		float p = Float.parseFloat(skuPrice);
		int value = (Math.round(p) + 3) * 3;
		
		return value + "";
	}
	
}
