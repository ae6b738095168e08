/*
 * Rewrites request URLs so traffic goes through carrier hosts that are not charged to the user,
 * based on the current network type. getFreeFlowItem picks the configured entry for the active
 * carrier network, loading and caching the configuration when it is absent.
 * replaceHostWithFreeFlow applies that entry's host substitutions, and isFreeFlowAvailable
 * combines the client switch with the presence of an entry. Wi-Fi or an unknown network yields no
 * entry.
 */
package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.loadconfig.FreeFlowHost;
import com.iflytek.http.protocol.loadconfig.FreeFlowItem;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.NetworkTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * 免流量辅助类，用于提供免流量相关的功能
 */
public final class FreeFlowHelper {

	/**
	 * 根据当前网卡的网络信息替换字符串中的host字段，以达到免流量目的。
	 * 
	 * @param context 应用程序运行上下文
	 * @param inputString 待替换免流量的字符串
	 * @return 返回替换免流量后的字符串
	 */
	public static String replaceHostWithFreeFlow(Context context, String inputString) {
		// A null context falls back to the application instance, so callers without a context
		// still get rewriting.
		if (context == null) {
			context = MyApplication.getInstance();
		}

		if (inputString == null) {
			return null;
		} else {
			boolean canFree = ClientConfig.supportsFreeFlow(context);
			if (!canFree) {
				return inputString;
			}
		}

		FreeFlowItem freeFlowItem = getFreeFlowItem(context);
		if (freeFlowItem == null) {
			return inputString;
		}
		// 按照条目顺序替换字符串，如有匹配的替换则跳出
		int len = freeFlowItem.mHostsList.size();
		FreeFlowHost freeFlowHost;
		// Hosts are tried in list order and only the first one found is applied, to every
		// occurrence of it; e.g. with entries a→b then c→d, input containing both "a" and "c" gets
		// only "a" replaced.
		for (int i = 0; i < len; i++) {
			freeFlowHost = freeFlowItem.mHostsList.get(i);
			if (inputString.contains(freeFlowHost.mOldHost)) {
				inputString = inputString.replace(freeFlowHost.mOldHost, freeFlowHost.mNewHost);
				break;
			}
		}
		return inputString;
	}

	/**
	 * 检查是否支持产生免流量
	 * 
	 * @param context 运行上下文
	 * @return 返回结果为true表示支持产生免流量；false表示不支持
	 */
	public static boolean isFreeFlowAvailable(Context context) {
		// Both conditions are needed: the client setting and an entry for the current network.
		return ClientConfig.supportsFreeFlow(context) && getFreeFlowItem(context) != null;
	}

	/**
	 * 获取免流量条目
	 * 
	 * @param context 运行上下文
	 * @return 返回当前网卡对应免流量条目，如不支持免流量则返回null
	 */
	public static FreeFlowItem getFreeFlowItem(Context context) {
		FreeFlowItem freeFlowItem = null;
		String netType = NetworkTypes.getNetworkName(context);
		// wifi网络无流量
		if (netType != null && !NetworkTypes.isWifi(netType)) {
			QueryConfigsResult qcr = MyApplication.getInstance().getQueryConfigs();
			List<FreeFlowItem> itemList = qcr.mFlowItems;
			// An absent or empty list triggers a load; the loaded list is copied into the shared
			// config and persisted so later calls find it there.
			if (itemList == null || itemList.size() <= 0) {
				// 加载免流量配置内容
				itemList = FreeFlowLoader.loadFlowItems(context);
				// 将免流量配置保存到缓存中
				if (qcr.mFlowItems == null) {
					qcr.mFlowItems = new ArrayList<FreeFlowItem>();
				}
				// Clearing first leaves the stored list holding exactly the freshly loaded items.
				qcr.mFlowItems.clear();
				qcr.mFlowItems.addAll(itemList);
				CacheForEverHelper.saveServerConfigs(qcr);
			}
			// 移动彩铃下载流量
			if (NetworkTypes.isCmNet(netType)) {
				freeFlowItem = findFlowItemByType(itemList, FreeFlowItem.FLOW_TYPE_MOBILE);
			} else if (NetworkTypes.isCmWap(netType)) { // 移动彩铃下载流量wap
				freeFlowItem = findFlowItemByType(itemList, FreeFlowItem.FLOW_TYPE_MOBILE_WAP);
			} else if (NetworkTypes.is3GNet(netType)) { // 联通彩铃下载流量
				freeFlowItem = findFlowItemByType(itemList, FreeFlowItem.FLOW_TYPE_UNICOM);
			} else if (NetworkTypes.is3GWap(netType)) { // 联通彩铃下载流量wap
				freeFlowItem = findFlowItemByType(itemList, FreeFlowItem.FLOW_TYPE_UNICOM_WAP);
			} else if (NetworkTypes.isCtNet(netType)) { // 电信彩铃下载流量
				freeFlowItem = findFlowItemByType(itemList, FreeFlowItem.FLOW_TYPE_TELCOM);
			} else if (NetworkTypes.isCtWap(netType)) { // 电信彩铃下载流量wap
				freeFlowItem = findFlowItemByType(itemList, FreeFlowItem.FLOW_TYPE_TELCOM_WAP);
			}
		}
		return freeFlowItem;
	}

	/**
	 * Returns the first entry whose trimmed type equals flowType ignoring case, so a stored " X "
	 * matches "x". Null entries and entries without a type are skipped, and an empty list or a
	 * null type gives null.
	 */
	private static FreeFlowItem findFlowItemByType(List<FreeFlowItem> items, String flowType) {
		if (items == null || items.size() <= 0 || flowType == null) {
			return null;
		}
		for (FreeFlowItem freeFlowItem : items) {
			if (freeFlowItem == null || freeFlowItem.mFlowType == null) {
				continue;
			}
			if (flowType.equalsIgnoreCase(freeFlowItem.mFlowType.trim())) {
				return freeFlowItem;
			}
		}
		return null;
	}
}
