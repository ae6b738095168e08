/*
 * Holds one photo picked for cropping: the source Photo, a destination path, two transform
 * matrices, a rotation value and an id generated when the object is built. Both matrices start as
 * SerializableMatrix, so default Java serialization can write them. The inner class writes a
 * matrix as its nine float values and reads them back into the matrix.
 */
package com.iflytek.phoneshow.activity.album;

import android.graphics.Matrix;

import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.utils.UuidGenerater;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SelectedPhoto implements Serializable{
	private String id;
	/**
	 * The setters accept any Matrix, but these defaults are the serializable subclass.
	 */
	private Matrix matrix = new SerializableMatrix();
	private Matrix baseMatrix = new SerializableMatrix();
	private Photo photo;
	private String destinationPath;
	private int rotate = 0;

	public SelectedPhoto(Photo photo,String destinationPath) {
		this.photo = photo;
		this.destinationPath = destinationPath;
		// The id comes from UuidGenerater with the application context when the object is built;
		// setId can replace it later.
		this.id = UuidGenerater.getUuid(PhoneShowAPI.getApplicationContext());
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Photo getPhoto() {
		return photo;
	}

	public void setPhoto(Photo photo) {
		this.photo = photo;
	}

	public String getDestinationPath() {
		return destinationPath;
	}

	public void setDestinationPath(String destinationPath) {
		this.destinationPath = destinationPath;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	public int getRotate() {
		return rotate;
	}

	public void setRotate(int rotate) {
		this.rotate = rotate;
	}

	public Matrix getBaseMatrix() {
		return baseMatrix;
	}

	public void setBaseMatrix(Matrix baseMatrix) {
		this.baseMatrix = baseMatrix;
	}

	public class SerializableMatrix extends Matrix implements Serializable {
		private static final long serialVersionUID = 0L;

		/**
		 * getValues copies the nine matrix entries into the array, and that array is what goes
		 * into the stream.
		 */
		private void writeObject(ObjectOutputStream out) throws IOException {
			float[] matrixValues = new float[9];
			getValues(matrixValues);
			out.writeObject(matrixValues);
		}

		private void readObject(ObjectInputStream in) throws IOException,
				ClassNotFoundException {
			// Reads back the nine-value array written by writeObject and loads it with setValues,
			// restoring the same transform.
			setValues((float[]) in.readObject());
		}

	}

}
