/*
 * Maps a light's grid position to its patch number and back, and sets that mapping.
 */
package calrotec;

public interface Patchable {
	public int getPatchForLight(int gridPosition);
	public int getLightForPatch(int patchNumber);
	public void setPatch(int gridPosition, int patchNumber);
}
