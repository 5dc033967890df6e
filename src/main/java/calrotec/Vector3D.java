/*
 * Integer 3D vector. Each operation builds a new Vector3D and leaves both operands unchanged.
 */
package calrotec;

public class Vector3D {

	int x;
	int y;
	int z;
	public Vector3D(int a,int b, int c) {
		x=a;
		y=b;
		z=c;
	}
	public int getX() {
		return x;
	}
	public int getY() {
		return y;
	}
	public int getZ(){
		return z;
	}
	public int dotProduct(Vector3D v){
		int xAnswer=x * v.getX();
		int yAnswer=y * v.getY();
		int zAnswer=z * v.getZ();
		int answer= xAnswer + yAnswer + zAnswer;
		return answer;
	}

	public Vector3D add(Vector3D v) {
		int xAnswer= x + v.getX();
		int yAnswer= y + v.getY();
		int zAnswer= z + v.getZ();
		Vector3D answer= new Vector3D(xAnswer,yAnswer,zAnswer);
		return answer;

	}
	public Vector3D subtract(Vector3D v) {
		int xAnswer= x - v.getX();
		int yAnswer= y - v.getY();
		int zAnswer= z - v.getZ();
		Vector3D answer= new Vector3D(xAnswer,yAnswer,zAnswer);
		return answer;

	}
	public int getLength() {
		// The cast cuts the square root down to an int; for example, (1,1,1) gives √3 ≈ 1.73,
		// which becomes 1.
		return (int)Math.sqrt(x* x + y * y + z * z);
	}
	public Vector3D crossProduct(Vector3D v) {

		// Standard cross product components; for example, (1,0,0) × (0,1,0) gives (0,0,1).
		int xAnswer=(y * v.getZ()) - (z * v.getY());
		int yAnswer=(z * v.getX()) - (x * v.getZ());
		int zAnswer=(x * v.getY()) -(y * v.getX());
		Vector3D answer= new Vector3D(xAnswer,yAnswer,zAnswer);
		return answer;

	}
}
