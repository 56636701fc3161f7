/*
 * Checks, through PackageManager, whether the running app's own manifest declares given
 * activities, receivers, services, requested permissions, required features and string meta-data,
 * and whether fixed activity orientations suit the current screen. Callers take the shared
 * instance and call checkConfig for one category or checkAllConfig for several. checkConfig resets
 * the shared package manager and result fields, then dispatches on the flag to one private
 * checker. Each checker records only failures, keyed by the checked name, so a name absent from
 * the map passed. The optional listener gets that same map synchronously, before checkConfig
 * returns it.
 */
package librarys.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.talnora.core.tools.EfunScreenUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 此类用于检查 Manifest中配置文件是否正确
 *
 */
public class AndroidManifestCheckUtil {

	/**
	 * Assigned from the context at the start of every checkConfig call and read by all private
	 * checkers, so they only work after that assignment.
	 */
	private PackageManager packageManager;

	/** Activity配置不正确 */
	public final static int FLAG_ORIENTATION_INCORRECT = -2;
	/** 组件未找到 */
	public final static int FLAG_COMPONENT_NOT_FOUND = -1;

	/** Activity配置 */
	public final static int FLAG_ACTIVITY = 1;
	/** Service配置 */
	public final static int FLAG_SERVICE = 2;
	/** Receiver配置 */
	public final static int FLAG_RECEIVER = 3;
	/** MetaData配置 */
	public final static int FLAG_METADATA = 4;
	/** permission配置 */
	public final static int FLAG_USES_PERMISSION = 5;
	/** uses-feature配置 */
	public final static int FLAG_USES_FEATURE = 6;

	/**
	 * Created lazily on the first getInstance call and reused afterwards, so its two instance
	 * fields are shared by every caller.
	 */
	private static AndroidManifestCheckUtil instance;
	/**
	 * Failures of the current checkConfig call. A new map is assigned per call rather than
	 * cleared, so a map handed out by an earlier call keeps its contents.
	 */
	private LinkedHashMap<String, Integer> checkResult;

	public static AndroidManifestCheckUtil getInstance(){
		if (instance == null) {
			instance = new AndroidManifestCheckUtil();
		}
		return instance;
	}

	/**
	 * 检查所有的配置文件
	 *
	 * @param context 上下文
	 * @param activities 检测的Activity
	 * @param receivers 检测的广播
	 * @param services 检测的服务
	 * @param permissions 检测的权限
	 */
	public LinkedHashMap<String, Integer> checkAllConfig(Context context, String[] activities, String[] receivers,
														 String[] services, String[] permissions, String[] features, String[] metaData){

		// Categories are merged in a fixed order. Each checkConfig call returns a fresh map, so
		// merging copies results rather than aliasing them. A name repeated across categories
		// keeps its first position but takes the later status. Null or empty arrays add nothing.
		LinkedHashMap<String, Integer> currentResult = new LinkedHashMap<>();

		if(null != activities && activities.length > 0){
			currentResult.putAll(checkConfig(context, FLAG_ACTIVITY, activities));
		}

		if(null != receivers && receivers.length > 0){
			currentResult.putAll(checkConfig(context, FLAG_RECEIVER, receivers));
		}

		if(null != services && services.length > 0){
			currentResult.putAll(checkConfig(context, FLAG_SERVICE, services));
		}

		if(null != permissions && permissions.length > 0){
			currentResult.putAll(checkConfig(context, FLAG_USES_PERMISSION, permissions));
		}

		if(null != features && features.length > 0){
			currentResult.putAll(checkConfig(context, FLAG_USES_FEATURE, features));
		}

		if(null != metaData && metaData.length > 0){
			currentResult.putAll(checkConfig(context, FLAG_METADATA, metaData));
		}

		return currentResult;
	}

	/**
	 * Listener-less shortcut used by checkAllConfig.
	 */
	private Map<String, Integer> checkConfig(Context context, int configFlag, String[] componentArray){
		return checkConfig(context, configFlag, componentArray, null);
	}

	/**
	 * 检查配置项是否正确
	 * @param componentArray 需要检查的组件，支持四大组件
	 *
	 * @return 检查结果集
	 */
	public LinkedHashMap<String, Integer> checkConfig(Context context, int configFlag, String[] componentArray, CheckConfigListener listener){

		packageManager = context.getPackageManager();
		checkResult = new LinkedHashMap<>();

		// An unknown flag reaches default, returns the empty map and never calls a listener.
		switch (configFlag) {
		case FLAG_ACTIVITY:

			checkActivity(context, componentArray, listener);
			break;

		case FLAG_RECEIVER:

			checkReceiver(context, componentArray, listener);
			break;

		case FLAG_SERVICE:

			checkService(context, componentArray, listener);
			break;

		case FLAG_USES_PERMISSION:

			checkUsesPermission(context, componentArray, listener);
			break;

		case FLAG_USES_FEATURE:

			checkUsesFeature(context, componentArray, listener);
			break;

		case FLAG_METADATA:

			checkMetaData(context, componentArray, listener);
			break;

		default:
			break;
		}

		return checkResult;
	}

	/** 检查Service组件 */
	private LinkedHashMap<String, Integer> checkService(Context context, String[] componentArray, CheckConfigListener listener){

		// Each class name is resolved against the app's own package. Only a failed lookup counts;
		// no service attribute is inspected.
		for (String string : componentArray) {
			ComponentName componentName = new ComponentName(context, string);
			try {
				packageManager.getServiceInfo(componentName, PackageManager.GET_SERVICES);
			} catch (NameNotFoundException e) {
				Log.e("EfunCheckUtil", "Service not found");
				checkResult.put(string, FLAG_COMPONENT_NOT_FOUND);
			}
		}

		if(null != listener){
			listener.onCheckComplete(checkResult);
		}

		return checkResult;
	}

	/** 检查Permission组件 */
	private LinkedHashMap<String, Integer> checkUsesPermission(Context context, String[] componentArray, CheckConfigListener listener){

		for (String componentName : componentArray) {

			try {
			    // The requested-permission list is fetched again for every name, and a name is
			    // found only by exact string match. If the package lookup fails, the name is only
			    // logged and stays out of the result, so it reads as passed.
			    PackageInfo pack = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			    String[] permissionStrings = pack.requestedPermissions;

			    if (null != permissionStrings && permissionStrings.length > 0) {

			    	boolean hasComponent = false;

			    	for (String permission : permissionStrings) {
				     	if (componentName.equals(permission)) {
				     		hasComponent = true;
				     		break;
				     	}
			    	}

			    	if (!hasComponent) {
			    		checkResult.put(componentName, FLAG_COMPONENT_NOT_FOUND);
			    	}
			   }  else {

				   // With no requested permissions at all, every name is recorded as a failure.
				   checkResult.put(componentName, FLAG_COMPONENT_NOT_FOUND);
			   }

			} catch (NameNotFoundException e) {
				Log.e("EfunCheckUtil", "Permission not found");
			}
		}

		if(null != listener){
			listener.onCheckComplete(checkResult);
		}

		return checkResult;
	}

	/** 检查uses-feature配置 */
	private LinkedHashMap<String, Integer> checkUsesFeature(Context context, String[] componentArray, CheckConfigListener listener){

		FeatureInfo[] featureInfos = null;
		List<String> features = new ArrayList<String>();

		try {
			// Required feature names are read once for all names. On lookup failure the list stays
			// empty, so every name fails below.
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			featureInfos = packageInfo.reqFeatures;
		} catch (NameNotFoundException e) {
			Log.e("EfunCheckUtil", "Service not found");
		}

		if(null != featureInfos && featureInfos.length > 0){

			for (FeatureInfo mFeatureInfo : featureInfos) {
				features.add(mFeatureInfo.name);
			}

		} else {
			Log.e("efun checkUsesFeature", "没有获取到UsesFeature");
		}

		// Example: if the manifest requires only android.hardware.camera and the names are camera
		// and camera.autofocus, only camera.autofocus is recorded with -1.
		for (String componentName : componentArray) {
			if(!features.contains(componentName)){
				checkResult.put(componentName, FLAG_COMPONENT_NOT_FOUND);
			}
		}

		if(null != listener){
			listener.onCheckComplete(checkResult);
		}

		return checkResult;
	}

	/** 校验MetaData */
	private LinkedHashMap<String, Integer> checkMetaData(Context context, String[] componentArray, CheckConfigListener listener){

		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		Bundle metaData = applicationInfo.metaData ;

		for (String string : componentArray) {
			// Without any meta-data bundle every key fails.
			if (null == metaData) {
				checkResult.put(string, FLAG_COMPONENT_NOT_FOUND);
			} else {

				// A key passes only if it maps to a non-empty string. Bundle.getString gives null
				// for a value of another type, so numeric or boolean meta-data counts as missing.
				if(TextUtils.isEmpty(metaData.getString(string))){
					checkResult.put(string, FLAG_COMPONENT_NOT_FOUND);
				}
			}
		}

		if(null != listener){
			listener.onCheckComplete(checkResult);
		}

		return checkResult;
	}

	/** 检查Receiver组件 */
	private LinkedHashMap<String, Integer> checkReceiver(Context context, String[] componentArray, CheckConfigListener listener){
		// Same pattern as the service check, using a receiver lookup.
		for (String string : componentArray) {
			ComponentName componentName = new ComponentName(context, string);
			try {
				packageManager.getReceiverInfo(componentName, PackageManager.GET_RECEIVERS );
			} catch (NameNotFoundException e) {
				Log.e("EfunCheckUtil", "Receiver not found");
				checkResult.put(string, FLAG_COMPONENT_NOT_FOUND);
			}
		}

		if(null != listener){
			listener.onCheckComplete(checkResult);
		}

		return checkResult;
	}

	/** 检查activity组件 */
	private LinkedHashMap<String, Integer> checkActivity(Context context, String[] componentArray, CheckConfigListener listener){

		// The context must be an Activity, since it is cast. The current orientation is read once
		// and applied to every name.
		EfunScreenUtil efunScreenUtil = EfunScreenUtil.getInStance((Activity)context);
		boolean isPortrait = efunScreenUtil.isPortrait((Activity)context);

		for (String string : componentArray) {

			ComponentName componentName = new ComponentName(context, string);
			try {
				ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, 0);
				int screenOrientation = activityInfo.screenOrientation;
				// Only fixed orientations opposite to the screen are flagged. In portrait,
				// landscape or sensorLandscape gives -2; otherwise portrait or sensorPortrait
				// does. Other values, such as unspecified or sensor, always pass.
				if (isPortrait){

					if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
							|| screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

						checkResult.put(string, FLAG_ORIENTATION_INCORRECT);
					}
				} else {
					if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
							|| screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

						checkResult.put(string, FLAG_ORIENTATION_INCORRECT);
					}
				}

			} catch (NameNotFoundException e) {
				Log.e("EfunCheckUtil", "Activity not found");
				// A missing activity gets -1, since no orientation can be read.
				checkResult.put(string, FLAG_COMPONENT_NOT_FOUND);
			}
		}

		if(null != listener){
			listener.onCheckComplete(checkResult);
		}

		return checkResult;
	}

	/**
	 * Called on the caller's thread inside checkConfig, with that call's failure map.
	 */
	public interface CheckConfigListener{
		void onCheckComplete(Map<String, Integer> checkResult);
	}
}
