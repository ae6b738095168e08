/*
 * Scans a PCM file frame by frame for ComputeWaveHelper and builds one peak value per frame of
 * outer.mFrameBytes bytes. The list goes to the helper's listener only if the scan ends without
 * outer.mCancel being set; read failures report onComputeWaveError, and a missing file returns
 * with no callback at all. mCancel is cleared at the start, so a cancel set before run begins has
 * no effect.
 */
package com.iflytek.ui.create;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

final class WaveComputeTask implements Runnable
{
	final String filePath;
	final ComputeWaveHelper outer;
	
	WaveComputeTask(ComputeWaveHelper outer, String strFilePath)
	{
		this.outer = outer;
		filePath = strFilePath;
	}
	
	@Override
	@SuppressWarnings("unused")
	public final void run()
	{
		outer.mCancel = false;
		
		File f = new File(filePath);
		if (!f.exists()) {
			return;
		}

		// 计算wave
		final int readLen = (int) f.length();
		int len = 0;
		int ii = 0;
		int jj = 0;
		int pos = 0;
		int count = 0;
		final byte[] pcm = new byte[outer.mFrameBytes];
		final ArrayList<Integer> list = new ArrayList<Integer>();
		int max = 0;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			pos = 0;
			len = 0;
			// For a 10000-byte file and 4096-byte frames this reads frames of 4096, 4096 and 1808
			// bytes and records three peaks.
			while (pos < readLen) {
				len = outer.mFrameBytes;
				// Shortens the last frame so it ends at readLen and the loop exits after it.
				if (pos + len > readLen) {
					len = readLen - pos;
				}

				fis.read(pcm, 0, len);

				max = 0;
				// Only byte 1 of every 4 * mChannelCount bytes is checked; with 2 channels that is
				// bytes 1, 9, 17 and so on, and the peak is the largest absolute value, from 0 to
				// 128.
				for (ii = 1; ii < len; ii += 4 * outer.mChannelCount) {
					jj = Math.abs(pcm[ii]);
					if (jj > max)
						max = jj;
				}
				// count always equals the list size here, so this adds at the end.
				list.add(count, max);
				count++;
				pos += len;

				// 已取消则结束扫描
				if (outer.mCancel) {
					break;
				}
			}

			if (outer.mListener != null && !outer.mCancel) {
				outer.mListener.onComputeWaveSuccess(list);
			}

		} catch (FileNotFoundException e) {
			if (outer.mListener != null) {
				outer.mListener.onComputeWaveError();
			}
		} catch (IOException e) {
			if (outer.mListener != null) {
				outer.mListener.onComputeWaveError();
			}
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
