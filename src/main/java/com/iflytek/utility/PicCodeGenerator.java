/*
 * Draws a random code of CODE_LENGTH characters on a white bitmap, gives each glyph a random dark
 * colour, and adds LINE_COUNT random lines. The code is stored in answer only after drawing
 * finishes. Each call replaces the previous answer.
 */
package com.iflytek.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码：随机4位字母数字画在带干扰线的图片上，答案在{@link #answer}
 */
public final class PicCodeGenerator {

	/** 去掉了易混的0、O、1、I、L */
	private static final char[] CHARS = "23456789ABCDEFGHJKMNPQRSTUVWXYZ".toCharArray();
	private static final int CODE_LENGTH = 4;
	private static final int LINE_COUNT = 3;

	/** 最近一次生成的验证码 */
	public String answer;

	private final Random random = new Random();

	public Bitmap generate(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The text size is 70% of the height, and the baseline falls between 75% and 87.5% of the
		// height, so the glyphs stay inside the bitmap.
		paint.setTextSize(height * 0.7f);
		paint.setFakeBoldText(true);

		StringBuilder code = new StringBuilder();
		// Splits the width into five slots for four characters; with a width of 200 the step is
		// 40, and the characters start at x = 20, 60, 100 and 140.
		float step = (float) width / (CODE_LENGTH + 1);
		for (int i = 0; i < CODE_LENGTH; i++) {
			char c = CHARS[random.nextInt(CHARS.length)];
			code.append(c);
			paint.setColor(randomColor());
			// Math.max(1, ...) avoids nextInt(0), which throws when height is below 8.
			float y = height * 0.75f + random.nextInt(Math.max(1, height / 8));
			canvas.drawText(String.valueOf(c), step * (i + 0.5f), y, paint);
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_COUNT; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width),
					random.nextInt(height), paint);
		}
		answer = code.toString();
		return bitmap;
	}

	private int randomColor() {
		// Each channel stays below 160, so every colour is dark enough to contrast with the white
		// background.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
