/*
 * Applies an equalizer preset in place to a byte buffer through the native handle dwHeader. Type 1
 * leaves the buffer untouched. Types 2–6 use built-in presets, and types 7–11 supply ten custom
 * values. A nonzero result from EqProcess is raised as an IOException.
 */
package com.iflytek.ui.create.equalizer;

import com.iflytek.eq.Equalizer;

import java.io.IOException;

public final class EqualizerProcessor
{
	public static void applyEqualizer(long dwHeader, byte[] buf, int nType)
            throws IOException
	{
		int ret = 0;
		
		// 类型1不做处理
		if (1 != nType)
		{
			// Only types 2–6 reach this branch, because type 1 was excluded above.
			if (0 < nType && 7 > nType) // 系统默认类型
			{
				Equalizer.EqSetParam(dwHeader, nType);
				
				ret = Equalizer.EqProcess(dwHeader, buf, buf.length);
				
				if (0 != ret)
				{
					throw new IOException("均衡器处理失败");
				}
			}
			else
			// 自定义模式
			{
				// Types 0 or below and 12 or above leave eqArray null, so the method returns
				// without processing and without an error.
				int[] eqArray = null;
				
				switch (nType)
				{
					case 7:
						eqArray = new int[]
						{ -6, 1, 4, -2, -2, -4, 0, 0, 6, 6 };
						break;
					case 8:
						eqArray = new int[]
						{ -3, -1, -2, -3, 2, -1, 3, 8, 10, 6 };
						break;
					case 9:
						eqArray = new int[]
						{ 2, 8, 4, -8, -2, 1, -7, -2, 8, 3 };
						break;
					case 10:
						eqArray = new int[]
						{ 10, 8, 3, 1, 0, 0, 1, 3, 8, 10 };
						break;
					case 11:
						eqArray = new int[]
						{ -6, -2, -4, -8, 2, 6, 8, 6, -2, -6 };
						break;
					default:
						break;
				}
				
				if (null != eqArray && 10 <= eqArray.length)
				{
					// The ten values are passed in array order together with nType before
					// processing.
					Equalizer.EqSetCustomParam(dwHeader, nType,
							eqArray[0], eqArray[1], eqArray[2], eqArray[3],
							eqArray[4], eqArray[5], eqArray[6], eqArray[7],
							eqArray[8], eqArray[9]);
					
					ret = Equalizer.EqProcess(dwHeader, buf, buf.length);
					
					if (0 != ret)
					{
						throw new IOException("均衡器处理失败");
					}
				}
			}
		}
		
	}
}
