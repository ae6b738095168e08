package com.iflytek.player;

import com.iflytek.utility.LogUtil;

import java.io.FileDescriptor;

/**
 * 设置数据源并异步准备播放
 */
final class OpenSourceTask implements Runnable {

	final MediaPlayerCore owner;
	final FileDescriptor descriptor;
	final String path;
	final long offset;
	final long length;

	OpenSourceTask(MediaPlayerCore owner, final FileDescriptor descriptor, final String path, final long offset, final long length) {
		this.owner = owner;
		this.descriptor = descriptor;
		this.path = path;
		this.offset = offset;
		this.length = length;
	}

	@Override
	public void run() {
		try {
			// A null descriptor means the path is used. Otherwise the descriptor is read from
			// offset for length bytes.
			if (null == this.descriptor) {
				this.owner.player.setDataSource(this.path);	//播放地址
			} else {
				this.owner.player.setDataSource(descriptor, offset, length);
			}

			this.owner.player.prepareAsync();	//准备
		} catch(IllegalArgumentException ex) {
			// Each failure stops the core before notifying, so listeners see onStop and then the
			// error code. The codes are 10 for a bad argument, 11 for a bad state and 8 for I/O or
			// any other failure, the same code as an unknown player error.
			this.owner.stop();
			for (int i = 0; i < this.owner.listeners.size(); i++) {
				this.owner.listeners.get(i).onError(10, null);
			}

			ex.printStackTrace();
			LogUtil.logInfo("somusic", "player error IllegalArgumentException");
		} catch(IllegalStateException ex) {
			this.owner.stop();
			for (int i = 0; i < this.owner.listeners.size(); i++) {
				this.owner.listeners.get(i).onError(11, null);
			}

			ex.printStackTrace();
			LogUtil.logInfo("somusic", "player error IllegalStateException");
		} catch(Exception ex) {
			this.owner.stop();
			for (int i = 0; i < this.owner.listeners.size(); i++) {
				this.owner.listeners.get(i).onError(8, null);
			}

			ex.printStackTrace();
			LogUtil.logInfo("somusic", "player error ioexception");
		}
	}
}
