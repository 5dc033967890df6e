/*
 * Checks Crypto and Vector3D on their own, without the GUI, so this class does not extend GuiTest.
 */
package calrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MathTest {

	@Test public void cryptoRoundTripsBytesAndChecksPasswords() {
		// Every byte value from 0 to 255 must come back unchanged after encrypting and decrypting.
		for (int i=0; i<=255; i++) assertEquals(i, Crypto.decryptByte(Crypto.encryptByte(i)));
		assertEquals(255, Crypto.encryptByte(0));
		// "abc" with "qrs" is accepted, a one-letter change is refused, and empty strings with 0
		// are refused.
		assertTrue(Crypto.checkUsernamePassword("abc", "qrs", 3));
		assertFalse(Crypto.checkUsernamePassword("abc", "qrt", 3));
		assertFalse(Crypto.checkUsernamePassword("", "", 0));
	}

	static void assertVector(int x, int y, int z, Vector3D v) {
		assertEquals(x, v.getX());
		assertEquals(y, v.getY());
		assertEquals(z, v.getZ());
	}

	@Test public void vectorArithmetic() {
		Vector3D a=new Vector3D(1, 2, 3), b=new Vector3D(4, 5, 6);
		// 1*4+2*5+3*6 gives 32, and the cross product (2*6-3*5, 3*4-1*6, 1*5-2*4) gives (-3, 6,
		// -3).
		assertEquals(32, a.dotProduct(b));
		assertVector(5, 7, 9, a.add(b));
		assertVector(-3, -3, -3, a.subtract(b));
		assertVector(-3, 6, -3, a.crossProduct(b));
		assertEquals(5, new Vector3D(3, 4, 0).getLength());
		// The root of 3 is about 1.73, and 1 is expected, so the length comes back truncated to a
		// whole number.
		assertEquals(1, new Vector3D(1, 1, 1).getLength());
	}
}
