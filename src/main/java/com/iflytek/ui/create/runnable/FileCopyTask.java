/*
 * Copies one file to another with a channel transfer of the source's whole size, then reports
 * completion or an error code. Blank paths fail at once with -1. An IOException whose message is
 * "No space left on device" maps to -3 and any other maps to -1. Both streams and both channels
 * are closed in finally.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.utility.IoUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class FileCopyTask extends AudioTask {

	public FileCopyTask(String sourcePath, String targetPath, Listener listener) {
		super(sourcePath, targetPath, listener);
		taskType = 9;
	}

	@Override
	public final void run() {
		if (StringUtils.isBlank(sourcePath) || StringUtils.isBlank(targetPath)) {
			reportError(-1);
			return;
		}

		File sourceFile = new File(sourcePath);
		File destFile = new File(targetPath);
		FileInputStream input = null;
		FileOutputStream output = null;
		FileChannel inputChannel = null;
		FileChannel outputChannel = null;

		try {
			input = new FileInputStream(sourceFile);
			// FileOutputStream without append truncates an existing target, so the copy replaces
			// its content.
			output = new FileOutputStream(destFile);
			inputChannel = input.getChannel();
			outputChannel = output.getChannel();
			inputChannel.transferTo(0, inputChannel.size(), outputChannel);

			reportComplete();
		} catch (IOException e) {
			if("No space left on device".equalsIgnoreCase(e.getMessage())){
				reportError(-3);
			}else{
				reportError(-1);
			}
			e.printStackTrace();
		} finally {
			IoUtils.closeInputStream(input);
			IoUtils.closeOutputStream(output);
			IoUtils.closeChannel(inputChannel);
			IoUtils.closeChannel(outputChannel);
		}
	}
}
