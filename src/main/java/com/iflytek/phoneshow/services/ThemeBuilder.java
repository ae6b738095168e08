/*
 * Each build overload follows the same path. It rejects a missing source, creates a unique scratch
 * directory, copies the media and any audio into its raw subdirectory, describes them in a Theme,
 * and then pack writes theme.json and zips the directory. The finally block deletes the scratch
 * directory whether or not packing succeeded, so only the zip survives. Any IOException is logged
 * and becomes null.
 */
package com.iflytek.phoneshow.services;

import android.text.TextUtils;

import com.iflytek.phoneshow.constant.FileConstant;
import com.iflytek.phoneshow.constant.ThemeConstant;
import com.iflytek.phoneshow.domain.ParamsMultiImage;
import com.iflytek.phoneshow.domain.ParamsSingleImage;
import com.iflytek.phoneshow.domain.ParamsVideo;
import com.iflytek.phoneshow.domain.Theme;
import com.iflytek.phoneshow.type.ThemeType;
import com.iflytek.phoneshow.utils.FileUtils;
import com.iflytek.phoneshow.utils.LoggerEx;
import com.iflytek.phoneshow.utils.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 用本地图片或视频生成主题包：素材复制到 raw 目录，写 theme.json，压缩成 zip。
 * 返回 zip 路径，失败时返回 null。
 */
public class ThemeBuilder {

	private static final String TAG = "ThemeBuilder";

	/**
	 * Returns the zip path for a one-image theme. It returns null when param is null, when the
	 * image path is not a file, or when copying or zipping fails.
	 */
	public static String build(ParamsSingleImage param) {
		if (param == null || !new File(param.getImageFile()).isFile()) {
			return null;
		}
		File workDir = newWorkDir();
		try {
			Theme theme = new Theme();
			theme.setType(ThemeType.SIGNLE_IMAGE.getValue());
			theme.setIsLoop(param.isLoop());
			Theme.ThemeSingleImageInfo info = new Theme.ThemeSingleImageInfo();
			info.file = copyToRaw(workDir, param.getImageFile());
			theme.setInfoSingleImage(info);
			theme.setAudioFile(copyAudio(workDir, param.getAudioFile()));
			return pack(workDir, theme);
		} catch (IOException e) {
			LoggerEx.e(TAG, LoggerEx.getExceptionStackTrace(e));
			return null;
		} finally {
			FileUtils.delFolder(workDir.getAbsolutePath());
		}
	}

	/**
	 * Image paths that are not files are skipped rather than failing the whole build. The interval
	 * is raised to at least MIN_INTERVAL, so a requested interval of 0 ends up at that minimum.
	 */
	public static String build(ParamsMultiImage param) {
		if (param == null || param.getImageFiles().isEmpty()) {
			return null;
		}
		File workDir = newWorkDir();
		try {
			Theme theme = new Theme();
			theme.setType(ThemeType.MULTI_IMAGE.getValue());
			theme.setIsLoop(param.isLoop());
			Theme.ThemeMultiImageInfo info = new Theme.ThemeMultiImageInfo();
			info.interval = Math.max(param.getInterval(), Theme.ThemeMultiImageInfo.MIN_INTERVAL);
			info.animDuration = param.getAnimDuration();
			for (String image : param.getImageFiles()) {
				if (new File(image).isFile()) {
					info.fileList.add(copyToRaw(workDir, image));
				}
			}
			// Returning here still runs the finally block, so the scratch directory is removed
			// even though nothing was packed.
			if (info.fileList.isEmpty()) {
				return null;
			}
			theme.setInfoMultiImage(info);
			theme.setAudioFile(copyAudio(workDir, param.getAudioFile()));
			return pack(workDir, theme);
		} catch (IOException e) {
			LoggerEx.e(TAG, LoggerEx.getExceptionStackTrace(e));
			return null;
		} finally {
			FileUtils.delFolder(workDir.getAbsolutePath());
		}
	}

	/**
	 * Uses the same flow for a video source, and copies the enable-audio flag from param
	 * unchanged.
	 */
	public static String build(ParamsVideo param) {
		if (param == null || !new File(param.getVideoFile()).isFile()) {
			return null;
		}
		File workDir = newWorkDir();
		try {
			Theme theme = new Theme();
			theme.setType(ThemeType.VIDEO.getValue());
			theme.setIsLoop(param.isLoop());
			Theme.ThemeVideoInfo info = new Theme.ThemeVideoInfo();
			info.file = copyToRaw(workDir, param.getVideoFile());
			info.isEnableAudio = param.isEnableAudio();
			theme.setInfoVideo(info);
			theme.setAudioFile(copyAudio(workDir, param.getAudioFile()));
			return pack(workDir, theme);
		} catch (IOException e) {
			LoggerEx.e(TAG, LoggerEx.getExceptionStackTrace(e));
			return null;
		} finally {
			FileUtils.delFolder(workDir.getAbsolutePath());
		}
	}

	/**
	 * A random UUID name keeps repeated or concurrent builds in separate directories. The raw
	 * subdirectory is created up front, and pack later places the zip beside this directory as its
	 * name plus ".zip".
	 */
	private static File newWorkDir() {
		File dir = new File(FileConstant.getThemeBuilderWorkFilePath(), UUID.randomUUID().toString());
		new File(dir, ThemeConstant.THEME_RAW_DIR_NAME).mkdirs();
		return dir;
	}

	/**
	 * 复制到 raw 目录，返回相对 theme.json 的路径；同名文件加序号区分
	 */
	private static String copyToRaw(File workDir, String srcPath) throws IOException {
		File src = new File(srcPath);
		File rawDir = new File(workDir, ThemeConstant.THEME_RAW_DIR_NAME);
		String name = src.getName();
		File dest = new File(rawDir, name);
		// A name collision inside the raw directory gets a numeric prefix: if photo.jpg is taken,
		// the next copy becomes 1_photo.jpg, then 2_photo.jpg. This covers two sources from
		// different folders with the same name, or an audio file named like an image.
		for (int i = 1; dest.exists(); i++) {
			dest = new File(rawDir, i + "_" + name);
		}
		FileUtils.copy(src, dest);
		// The path is relative to the work directory, where theme.json sits. It is the raw
		// directory name, a slash, and the final file name, such as 1_photo.jpg.
		return ThemeConstant.THEME_RAW_DIR_NAME + "/" + dest.getName();
	}

	private static String copyAudio(File workDir, String audioPath) throws IOException {
		// A missing audio path, or one that is not a file, yields an empty string rather than
		// null.
		if (TextUtils.isEmpty(audioPath) || !new File(audioPath).isFile()) {
			return "";
		}
		return copyToRaw(workDir, audioPath);
	}

	private static String pack(File workDir, Theme theme) throws IOException {
		// theme.json is written and closed before zipping so that the archive includes it.
		OutputStream out = new FileOutputStream(new File(workDir, "theme.json"));
		try {
			out.write(theme.toJSON().toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
		String zipPath = workDir.getAbsolutePath() + ".zip";
		// The zip lands beside the work directory rather than inside it, which lets it outlive the
		// callers' delFolder. A false result from zip becomes null.
		return ZipUtils.zip(workDir.getAbsolutePath(), zipPath) ? zipPath : null;
	}
}
