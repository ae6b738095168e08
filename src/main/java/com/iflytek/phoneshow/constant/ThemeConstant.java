package com.iflytek.phoneshow.constant;

/**
 * 主题包结构：主题目录下的 theme.json 和存放素材的 raw 子目录，theme.json 中的路径都相对 theme.json 所在目录
 */
public final class ThemeConstant {

	public static final String THEME_RAW_DIR_NAME = "raw";
}
