package calrotec;

/**
 * <p>Title: Crypto</p>
 *
 * <p>Description: Simple static methods dedicated to encrypting and decrypting data
 * </p>
 *
 */

public abstract class Crypto {
	/**
	 * Decrypts the given int
	 * @param i int
	 * @return int
	 */
	public static int decryptByte(int i) {
		return 255-i;
	}
	
	/**
	 * Encrypts the given int
	 * @param i int
	 * @return int
	 */
	public static int encryptByte(int i) {
		return 255-i;
	}
	
	/**
	 * Checks to see is the password and the username match up
	 * @param username String
	 * @param password String
	 * @param length int The length of the username
	 * @return boolean
	 */
	public static boolean checkUsernamePassword(String username, String password, int length) {
		boolean isOk=true;
		boolean doneLoop=false;//set once the loop has run at least once; an empty check fails
		for (int i=0; i<length; i++) {
			doneLoop=true;
			if (username.charAt(i) != (password.charAt(i)-0x10)) isOk=false;
		}
		if (!doneLoop) isOk=false;
		return isOk;
	}
}
