/*
 * Rotates a view about the Y axis with a Camera while sliding it horizontally by half of
 * flipDistance over the run. The constructor picks the horizontal pivot from direction and
 * translatable, and applyTransformation needs initialize to have created the Camera first.
 */
package com.iflytek.control;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.iflytek.control.AnimationFactory.FlipDirection;

public final class FlipAnimation extends Animation {

	private final float fromDegrees;
	private final float toDegrees;
	private float pivotX;
	private final float pivotY;
	private int flipDistance;
	private Camera camera;
	private FlipDirection direction;
	private boolean reverse;
	public final String tag = getClass().getSimpleName();

	public FlipAnimation(float fromDegrees, float toDegrees, boolean translatable, float pivotY, FlipDirection direction, int flipDistance) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		// pivotX is flipDistance for LEFT_RIGHT without translation or for RIGHT_LEFT with it;
		// otherwise it is 0.
		if ((direction == FlipDirection.LEFT_RIGHT && !translatable) || (direction == FlipDirection.RIGHT_LEFT && translatable)) {
			this.pivotX = flipDistance;
		} else this.pivotX = 0;

		this.pivotY = pivotY;
		this.flipDistance = flipDistance;
		this.direction = direction;
		this.reverse = translatable;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);

		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear angle, e.g. 0 to 90 at time 0.5 gives 45.
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		float centerY = pivotY;

		Camera camera = this.camera;
		Matrix matrix = t.getMatrix();

		int plusOrMinus = (direction == FlipDirection.LEFT_RIGHT ? 1 : -1);
		int rightOrBackAdd = (direction == FlipDirection.RIGHT_LEFT ? flipDistance : 0);
		// Example: flipDistance 200, LEFT_RIGHT, not reverse gives baseMove 100 and, at time 0.5,
		// a shift of 100 + 0.5 * 100 = 150; the halves use integer division.
		int baseMove = (reverse ? rightOrBackAdd : (flipDistance / 2));

		float moveMent = (baseMove + (plusOrMinus * (interpolatedTime * (flipDistance / 2))));

		camera.save();
		camera.rotateY(degrees);

		camera.getMatrix(matrix);
		camera.restore();
		// Moving the pivot to the origin before rotating and adding pivotY back afterwards keeps
		// the vertical pivot fixed, while the horizontal pivot is replaced by the movement offset.
		matrix.preTranslate(-pivotX, -centerY);
		matrix.postTranslate(moveMent, pivotY);
	}
}
