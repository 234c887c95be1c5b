/*
 * Extends the vecmath Vector3f with arithmetic that returns a new Vector and leaves both operands
 * unchanged, so calls such as v.add(w).scalarMul(2) can be chained without altering v.
 */
package testbed.util;

import javax.vecmath.Matrix3f;
import javax.vecmath.Vector3f;

public class Vector extends Vector3f {

	private static final long serialVersionUID = 1L;

	public Vector(Vector3f vector) {
		super(vector.x, vector.y, vector.z);
	}

	public Vector(float x, float y, float z) {
		super(x, y, z);
	}

	/**
	 * Computes matrix times this column vector, one row dot product per component: rows
	 * (0,1,0),(1,0,0),(0,0,1) turn (3,4,5) into (4,3,5).
	 */
	public Vector matrixMult(Matrix3f matrix) {
		Vector3f result = new Vector3f();
		Vector3f row = new Vector3f();
		matrix.getRow(0, row);
		result.x = row.dot(this);
		matrix.getRow(1, row);
		result.y = row.dot(this);
		matrix.getRow(2, row);
		result.z = row.dot(this);
		return new Vector(result);
	}

	public Vector add(Vector3f v2) {
		Vector3f result = new Vector3f();
		result.x = this.x + v2.x;
		result.y = this.y + v2.y;
		result.z = this.z + v2.z;
		return new Vector(result);
	}

	public Vector subtract(Vector3f v2) {
		Vector3f result = new Vector3f();
		result.x = this.x - v2.x;
		result.y = this.y - v2.y;
		result.z = this.z - v2.z;
		return new Vector(result);
	}

	public Vector scalarMul(float scalar) {
		Vector3f result = new Vector3f();
		result.x = this.x * scalar;
		result.y = this.y * scalar;
		result.z = this.z * scalar;
		return new Vector(result);
	}

	public Vector negated() {
		return new Vector(-x, -y, -z);
	}

	/**
	 * Computed in double, then narrowed to float; (3,4,0) gives 5.
	 */
	public float getSize() {
		return (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2)
				+ Math.pow(z, 2));
	}

}
