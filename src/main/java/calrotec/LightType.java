package calrotec;

/**
 * <p>Title: LightType</p>
 *
 * <p>Description: A type of light in CalroTec.  Contains information
 * on how it shines, and is used to ID a light.</p>
 *
 */
public class LightType {
	public double targetZone=0.0f;
	public double alpha=0.0f;
	public String name="   ";
	
	/**
	 * Constructor allowing you to set alpha, target zone and name
	 * @param tz double Target zone as a multiple of pi
	 * @param a double
	 * @param s String Must be exactly 3 chars
	 * @throws IllegalArgumentException If the length of s is not 3
	 */
	public LightType(double tz, double a, String s) {
		targetZone=(tz)*Math.PI;
		alpha=a;
		if (s.length()!=3) throw new IllegalArgumentException(
			"Length of name string must be EXACTLY 3: "+s.length());
		name=s;
	}
	
	/**
	 * Constructor allowing you to set tz and a, but not the name
	 */
	public LightType (double tz, double a) {
		targetZone=tz;
		alpha=a;
	}

	public static LightType getLightType(String name) {
		try {
			if (name.equalsIgnoreCase("  F")) return new LightType(0.05, 3, "  F");
			else if (name.equalsIgnoreCase("SPT")) return new LightType(0.038, 1.2, "SPT");
			else if (name.equalsIgnoreCase(" PC")) return new LightType(0.05, 2, " PC");
			else if (name.equalsIgnoreCase("FLD")) return new LightType(0.2, 2, "FLD");
			//Add other light types here.
			else return null;//not recognised
		}
		catch (IllegalArgumentException ex) {
			ex.printStackTrace();
			return null;
		}
	}
}
