/*
 * Copies a file into the ring directory under the given base name and extension, choosing a name
 * that does not clash with existing content. The constructor builds the first candidate path and
 * creates the directory. run adds a numeric suffix until the name is free, copies the file by
 * channel transfer and reports the final path on completion.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.IoUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class UniqueFileCopyTask extends AudioTask {
	private String baseName;
	private String extension;

	public UniqueFileCopyTask(String sourcePath, String fileName, String extName, Listener listener) {
		super(sourcePath, null, listener);
		baseName = fileName;
		extension = extName;
		targetPath = StoragePaths.getInstance().getRingDir();
		StoragePaths.ensureDir(targetPath);
		targetPath += (baseName + extension);
		taskType = 9;
	}

	@Override
	public final void run() {
		if (StringUtils.isBlank(sourcePath) || StringUtils.isBlank(targetPath)) {
			reportError(-1);
			return;
		}

		File destFile = new File(targetPath);
		int index = 1;
		// A directory or a non-empty file counts as taken, while an empty file is overwritten;
		// e.g. if "tone.mp3" is taken, the next tries are "tone_1.mp3", then "tone_2.mp3".
		while (destFile.isDirectory() || (destFile.exists() && destFile.length() > 0)) {
			targetPath = StoragePaths.getInstance().getRingDir() + baseName + "_" + index + extension;
			destFile = new File(targetPath);
			++index;
		}

		File sourceFile = new File(sourcePath);
		FileInputStream input = null;
		FileOutputStream output = null;
		FileChannel inputChannel = null;
		FileChannel outputChannel = null;

		try {
			input = new FileInputStream(sourceFile);
			output = new FileOutputStream(destFile);
			inputChannel = input.getChannel();
			outputChannel = output.getChannel();
			inputChannel.transferTo(0, inputChannel.size(), outputChannel);

			// The listener receives the suffixed targetPath chosen above.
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
