/*
 * Reads and writes friend lists as UTF-8 text in the config directory, one friend per line, with
 * account and nickname split at the first tab. loadBindInfo rebuilds WeiboFriend objects from
 * those lines in file order. saveBindInfo overwrites the whole file from a list.
 */
package com.iflytek.ui.data;

import android.content.Context;

import com.iflytek.http.protocol.querydymlist.WeiboFriends.WeiboFriend;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 已注册好友名单（手机、腾讯、新浪各一份），存在配置目录下的同名文件中，每行一个“账号\t昵称”。
 */
public final class BindInfoStore {

	private BindInfoStore() {
	}

	/**
	 * 读取名单；文件不存在或读不出时返回 null
	 */
	public static List<WeiboFriend> loadBindInfo(Context context, String fileName) {
		String dir = StoragePaths.getConfigDir();
		File file = dir == null ? null : new File(dir, fileName);
		if (file == null || !file.exists()) {
			return null;
		}
		List<WeiboFriend> friends = new ArrayList<WeiboFriend>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank lines are skipped, so a trailing newline adds no empty friend.
				if (line.length() == 0) {
					continue;
				}
				int tab = line.indexOf('\t');
				WeiboFriend friend = new WeiboFriend();
				// A line without a tab becomes an account with no nickname. With a tab, as in
				// "123\tTom", the account is "123" and the nickname is everything after the first
				// tab.
				friend.setAccount(tab < 0 ? line : line.substring(0, tab));
				if (tab >= 0) {
					friend.setNickName(line.substring(tab + 1));
				}
				friends.add(friend);
			}
		} catch (IOException e) {
			LogUtil.logError("BindInfoStore", "读取好友名单失败：" + e);
			// Any read error discards the friends read so far and yields null, the same result as
			// a missing file.
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return friends;
	}

	/**
	 * 覆盖保存名单
	 */
	public static void saveBindInfo(List<WeiboFriend> friends, Context context, String fileName) throws IOException {
		String dir = StoragePaths.getConfigDir();
		if (dir == null) {
			throw new IOException("配置目录不可用");
		}
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(new File(dir, fileName)), "UTF-8"));
		try {
			for (WeiboFriend friend : friends) {
				// Friends without an account are left out; a null nickname is written as an empty
				// string and loads back as "".
				if (friend.getAccount() == null) {
					continue;
				}
				writer.write(friend.getAccount());
				writer.write('\t');
				writer.write(friend.getNickName() == null ? "" : friend.getNickName());
				writer.newLine();
			}
		} finally {
			writer.close();
		}
	}
}
