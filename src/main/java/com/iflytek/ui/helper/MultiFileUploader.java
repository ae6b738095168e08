/*
 * Uploads one or more files as a single byte sequence cut into 200 KiB blocks, sending one block
 * per request through UploadScriptRequest. addFilePath collects paths, and startUpload measures
 * the files, computes the block count and sends block 0. Each successful onResult or onResultV5
 * stores the server path and sends the next block, until the last block triggers the completion
 * callback. A MultiFileInputStream built for each block maps that block's global byte range onto
 * the files, so a block can span a file boundary. Progress reports are summed and passed on
 * against the total size.
 */
package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.config.AppConfig;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.uploadscript.UploadScriptRequest;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.MiscUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 多个文件上传辅助类
 * 
 */
public final class MultiFileUploader implements UploadScriptRequest.UploadScriptListener
{
	/**
	 * Error codes seen here are the request's own codes, -1 for a failed result or a block that
	 * could not be sent, and -100 when sending the first block throws.
	 */
	public interface UploadListener
	{
		public void onUploadProgress(long uploadedLen, long totalLen);

		public void onUploadError(int errCode);

		public void onUploadComplete(UploadScriptResult result);

        void onUploadV5Complete(UploadScriptResultV5 result);
	}

	public UploadListener listener;

	// 要上传的文件路径
	List<String> filePaths = new ArrayList<String>();

	// 一块的大小
	int blockSize = 200 * 1024;
	
	// 上传的块数
	private int blockCount;
	// 当前上传了的块数
	private int currentBlock = 0;

	/**
	 * Holds the path returned for the last accepted block and passes it along with each following
	 * block; on a new instance the first block carries null.
	 */
	private String serverAudioUrl;

	private UploadScriptRequest uploader = new UploadScriptRequest();

	private Context context;

	// 文件总长度
	long totalSize;
	// 每个文件的长度
	long[] blockSizes;

	private int reserved = 0;

	private int uploadedBytes = 0;

	public MultiFileUploader()
	{
		super();
		this.uploader.setListener(this);
	}

	/**
	 * 设置uploader
	 */
	public void setUploader(UploadScriptRequest uploader)
	{
		// A null uploader is ignored; a replacement must get this object as its listener, or its
		// results would not reach onResult.
		if (uploader != null)
		{
			this.uploader = uploader;
			this.uploader.setListener(this);	// 需要重新设置一下
		}
	}
	
	// 添加需要上传的文件路径,用来设置文件上传信息
	public void addFilePath(String filePath)
	{

		if (filePath == null)
		{
			return;
		}

		// Paths missing when added are skipped silently; a path added twice is uploaded twice.
		if (!new File(filePath).exists())
		{
			return;
		}

		this.filePaths.add(filePath);

	}

	/**
	 * 启动上传
	 */
	public boolean startUpload(Context context)
	{

		boolean sendResult = false;

		// 初始化上传相关信息
		this.currentBlock = 0;
		this.blockCount = 0;
		this.context = context;
		this.uploadedBytes = 0;

		// 检查要上传的文件是否存在
		final int fileCount = filePaths.size();
		// Every file must exist and be non-empty at start time; a single failure drops all sizes,
		// and the method then returns false, as it also does with no paths.
		if (fileCount > 0)
		{
			blockSizes = new long[fileCount];
			for (int i = 0, j = 0; i < fileCount; i++, j++)
			{
				final String path = filePaths.get(i);
				final File file = new File(path);
				if (file.exists() && file.length() > 0)
				{
					blockSizes[j] = file.length();
				}
				else
				{
					LogUtil.logError("MultiUpload", "文件" + path + "不存在");
					blockSizes = null;
					break;
				}
			}
			sendResult = blockSizes != null;
		}

		if (!sendResult)
		{
			return false;
		}

		// 计算上传的块数
		this.computeBlockCount();

		// 开始上传第一块
		try
		{
			// If this throws, the listener gets -100, yet startUpload still returns true because
			// the sizes were valid.
			this.uploadNextBlock();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			if (listener != null)
				listener.onUploadError(-100);
		}

		return true;

	}

	public void cancelUpload()
	{
		if (uploader != null)
		{
			uploader.cancel();
		}
	}

	/**
	 * 计算一共有块数多少
	 */
	private void computeBlockCount()
	{
		totalSize = 0;
		int NUM = blockSizes.length;
		for (int i = 0; i < NUM; i++)
		{
			totalSize += blockSizes[i];
		}

		// Uses ceiling division: with files of 300000 and 150000 bytes, totalSize is 450000, and
		// (450000 + 204799) / 204800 gives 3 blocks.
		this.blockCount = (int) ((totalSize + (blockSize - 1)) / blockSize);
	}

	@Override
	public void onError(int errCode)
	{
		if (listener != null)
		{
			listener.onUploadError(errCode);
		}
	}

	@Override
	public void onResult(UploadScriptResult result)
	{

		// A failed result reports -1 and sends no further blocks; a success with an empty path is
		// only logged, and the upload continues.
		if (!result.requestSuccess())
		{
			onError(-1);
		}
		else
		{
			// 取得服务器文件路径
			serverAudioUrl = result.getPath();
			if (serverAudioUrl == null
					|| "".equalsIgnoreCase(serverAudioUrl.trim()))
			{
				LogUtil.logError("UploadTrace", "服务器返回的上传目录地址为空");
			}
			// 判断是否已上传最后一块
			if (currentBlock >= blockCount - 1)
			{
				// 上传完成
				if (listener != null)
				{
					listener.onUploadComplete(result);
				}
			}
			else
			{
				// 上传下一块
				try
				{
					currentBlock++;
					if (!uploadNextBlock())
					{
						onError(-1);
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
					onError(-1);
				}
			}
		}
	}

    /**
     * Follows the same flow as onResult, but reads the path from mServerAudioUrl and finishes
     * through onUploadV5Complete.
     */
    @Override
    public void onResultV5(UploadScriptResultV5 result) {
        if (!result.requestSuccess())
        {
            onError(-1);
        }
        else
        {
            // 取得服务器文件路径
            serverAudioUrl = result.mServerAudioUrl;
            if (serverAudioUrl == null
                    || "".equalsIgnoreCase(serverAudioUrl.trim()))
            {
                LogUtil.logError("UploadTrace", "服务器返回的上传目录地址为空");
            }
            // 判断是否已上传最后一块
            if (currentBlock >= blockCount - 1)
            {
                // 上传完成
                if (listener != null)
                {
                    listener.onUploadV5Complete(result);
                }
            }
            else
            {
                // 上传下一块
                try
                {
                    currentBlock++;
                    if (!uploadNextBlock())
                    {
                        onError(-1);
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    onError(-1);
                }
            }
        }
    }

    /**
	 * 上传下一块
	 */
	private boolean uploadNextBlock() throws IOException
	{

		// 获取配置信息
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		// Without config info nothing is sent, and the false return becomes error -1 in onResult
		// and onResultV5.
		if (configInfo == null)
		{
			return false;
		}

		// 获取新的输入流
		MultiFileInputStream inputStream = new MultiFileInputStream(
				currentBlock);

		// 设置输入流
		uploader.setInputStream(inputStream);
		
		// 发送当前数据块
		uploader.send(context, configInfo.getBaseUrl(), MiscUtils.timeStamp()
				, AppConfig.getMscAppId(), configInfo.getUid(), serverAudioUrl, currentBlock,
				blockCount);

		return true;

	}

	@Override
	public void onProgress(long sentBytes)
	{
		// Treats each sentBytes as an increment and adds it to the running total.
		uploadedBytes += sentBytes;
		if (listener != null)
		{
			listener.onUploadProgress(uploadedBytes, totalSize);
		}
	}

	/**
	 * Yields exactly one block's bytes across the file list. The constructor turns the block's
	 * start and end offsets into pairs of file index and in-file offset, and read(byte[]) walks
	 * from the start file to the end file.
	 */
	private class MultiFileInputStream extends InputStream
	{
		private FileInputStream mFileInputStream;

		// 当前读取的文件序号
		private int mCurFile;
		// 读取的起始位置
		private int mStartIndex;
		private int mStartOffset;
		// 读取的结束位置
		private int mEndIndex;
		private int mEndOffset;
		// 当前读取字节数
		private int mReadOffset;
		// 可以读取的字节
		private int mAvalable = 0;
		// 本次读取的数据块索引
		private int mMyBlkIndex;

		public MultiFileInputStream(int blkIndex)
		{

			super();
			// 初始化参数
			mMyBlkIndex = blkIndex;

			// 计算起始偏移
			int start = mMyBlkIndex * blockSize;
			// With the 300000 and 150000 byte files, block 1 starts at 204800 in file 0 and ends
			// at 409600, which is offset 109600 in file 1, so mAvalable is (300000 - 204800) +
			// 109600 = 204800. Block 2 runs from 109600 to the end of file 1, which is 40400
			// bytes.
			mStartIndex = getFileIndex(start, true);
			mStartOffset = getFileOffset(start, true);
			// 计算结束偏移
			int end = start + blockSize;
			mEndIndex = getFileIndex(end, false);
			mEndOffset = getFileOffset(end, false);

			// 计算可用字节数
			if (mStartIndex == mEndIndex)
			{
				mAvalable = mEndOffset - mStartOffset;
			}
			else if (mStartIndex < mEndIndex)
			{
				mAvalable = ((int) blockSizes[mStartIndex]) - mStartOffset;
				for (int i = mStartIndex + 1; i < mEndIndex; i++)
				{
					mAvalable += (int) blockSizes[i];
				}
				mAvalable += mEndOffset;
			}
			else
			{
				mAvalable = -1;
			}

			// 初始化当前位置
			mCurFile = mStartIndex;
			mReadOffset = 0;
		}

		/**
		 * Walks the running sum of file lengths. With doStart, an offset equal to a file's end
		 * belongs to the next file; without it, the offset belongs to the current file. A block
		 * starting exactly at a boundary therefore opens the next file at offset 0, while a block
		 * ending there stops at the end of the earlier file. Offsets at or past totalSize map to
		 * the last file.
		 */
		public int getFileIndex(int offset, boolean doStart)
		{

			int index = 0;

			if (offset >= totalSize)
			{
				index = blockSizes.length - 1;
				return index;
			}

			int start = (int) blockSizes[0];
			if (doStart)
			{
				while (start <= offset)
				{
					index++;
					if (index >= blockSizes.length)
					{
						break;
					}
					start += blockSizes[index];
				}
			}
			else
			{
				while (start < offset)
				{
					index++;
					if (index >= blockSizes.length)
					{
						break;
					}
					start += blockSizes[index];
				}
			}

			return index;

		}

		/**
		 * Subtracts file lengths the same way getFileIndex adds them, giving the offset inside
		 * that file; at or past totalSize it returns the last file's full length.
		 */
		public int getFileOffset(int offset, boolean doStart)
		{

			int off = offset;

			if (offset >= totalSize)
			{
				off = (int) blockSizes[blockSizes.length - 1];
			}
			else
			{
				int index = 0;
				if (doStart)
				{
					while (off >= blockSizes[index])
					{

						off -= blockSizes[index];
						index++;
					}
				}
				else
				{
					while (off > blockSizes[index])
					{
						off -= blockSizes[index];
						index++;
					}
				}
			}

			return off;

		}

		@Override
		public int read() throws IOException
		{
			return 0;
		}

		@Override
		public int read(byte[] buffer) throws IOException
		{
			if (mReadOffset < mAvalable)
			{

				if (mFileInputStream == null)
				{
					// Only the block's first file is opened here, skipping to mStartOffset; later
					// files are opened at offset 0 when the previous one runs out.
					if (mCurFile != mStartIndex)
					{
						LogUtil.logError("MultiUpload", "出错了");
						return -2;
					}
					else
					{
						LogUtil.logError("UploadTrace", "读取的文件索引" + mCurFile);
						mFileInputStream = new FileInputStream(
								filePaths.get(mCurFile));
						mFileInputStream.skip(mStartOffset);
					}
				}

				while (true)
				{

					// A single read never spans two files. When a file is exhausted, it is closed
					// and the loop retries on the next one, returning -1 once past mEndIndex.
					int readCount = mFileInputStream.read(buffer);
					if (readCount > 0)
					{
						// Cuts off bytes past the block: only the remainder is returned and
						// mReadOffset is set to the limit, so the next call returns -1.
						if (mReadOffset + readCount > mAvalable)
						{
							readCount = mAvalable - mReadOffset;
							mReadOffset = mAvalable;
						}
						else
						{
							mReadOffset += readCount;
						}
						return readCount;
					}
					else
					{
						mFileInputStream.close();
						mCurFile++;
						if (mCurFile > mEndIndex)
						{
							return -1;
						}
						mFileInputStream = new FileInputStream(
								filePaths.get(mCurFile));
					}
				}

			}
			return -1;

		}

		@Override
		public int read(byte[] buffer, int offset, int count) throws IOException
		{
			throw new IOException();
		}

		@Override
		public int available() throws IOException
		{
			// Reports the whole block length, not what remains.
			return mAvalable;
		}

		@Override
		public void close() throws IOException
		{
			super.close();
			if (mFileInputStream != null)
			{
				mFileInputStream.close();
			}
		}

	}

}
