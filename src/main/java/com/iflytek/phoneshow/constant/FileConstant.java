/*
 * Keeps the app's storage paths under one work root on external storage. The static initializer
 * sets that root to phoneShow under the external storage directory and fixes
 * VERSION_6_RES_BASE_PATH once. setRootFilePath can move the root later, recomputing all stored
 * subpaths together, while the image path getters rebuild from the root on each call.
 */
package com.iflytek.phoneshow.constant;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public final class FileConstant {

    /**
     * Fixed at class load; later setRootFilePath calls do not change it.
     */
    public static final String VERSION_6_RES_BASE_PATH;


	public static final String TEL_NO_DB_ZIP_FILE_NAME = "telno.7z";
	public static final String TEL_NO_DB_ZIP_DOWNLOAD_FILE_NAME = "telno..7z";
	public static final String TEL_NO_DB_FILE_NAME = "TelNo.db";

// "/sdcard/phoneShow"
	private static String workRootFilePath = "";
	// "/sdcard/phoneShow/themeTmp"
	private static String themeBuilderWorkFilePath ="";
	// "/sdcard/phoneShow/cropImgTmp/"
	private static String photoTempPath = "";
	private static String dbFilePath = "";
	private static String phoneInfo = "";
	private static String themeListPath= "";

    static{
        setRootFilePath(Environment
                .getExternalStorageDirectory().getPath()
                + "/phoneShow");

        VERSION_6_RES_BASE_PATH = Environment.getExternalStorageDirectory() + File.separator + "phoneShow";
    }

    /**
     * The only place the stored subpaths are derived, so changing the root here keeps them
     * consistent; photoTempPath alone ends with a separator.
     */
    public static void setRootFilePath(String rootPath){
        Log.d("filePath", "setRootFilePath: " + rootPath);
        workRootFilePath = rootPath;
        themeBuilderWorkFilePath =  workRootFilePath + File.separator + "themeTmp";
        dbFilePath = workRootFilePath + "/db";
        themeListPath = workRootFilePath + "/themeList";
        photoTempPath = workRootFilePath + "/cropImgTmp/";
        phoneInfo =  workRootFilePath + "/phoneInfo";
    }

	public static String getWorkRootFilePath() {
		return workRootFilePath;
	}

	public static String getThemeListPath() {
		return themeListPath;
	}
	public static String getThemeBuilderWorkFilePath() {
		return themeBuilderWorkFilePath;
	}
	public static String getDbFilePath() {
		return dbFilePath;
	}
	public static String getPhotoTempPath() {
		return photoTempPath;
	}
	public static String getPhoneInfo() {
		return phoneInfo;
	}

    /**
     * Built from the current root on each call, so these image paths follow any later
     * setRootFilePath.
     */
    public static String getSelectImageTempSavePath(){
        return workRootFilePath + "/Image/temp";
    }

    public static String getImageUploadSavePath(){
        return workRootFilePath + "/Image";
    }

    public static String getLocalImageThemePath(){
        return getSelectImageTempSavePath() +  "/themePic";
    }

	
}
