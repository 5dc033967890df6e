package calrotec;

import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;

/**
 * <p>Title: Light</p>
 *
 * <p>Description: A light in CalroTec.  Contains information
 * on the co-ordinates, how it shines, etc.</p>
 *
 */

class Light implements Serializable {
	public int gridPosition;
	public int xPos;//distance from centre
	public int yPos;//not inverted, because the program inverts it for you when you drawLine
	public int x=0;
	public int y=0;
	Color color=Color.white;//default
	boolean used=false;//an unused light will not show up on the screen
	boolean shown=false;//false by default.  If it is true and used is true,
	//then it will be drawn on the screen.
	LightType type=new LightType(0, 0, "   ");
	
	/**
	 * Default constructor.  Leaves used as false.
	 */
	public Light(int grid) {
		gridPosition=grid;
	}
	
	/**
	 * Initialising constructor.  Insert the co-ordinates.
	 */
	public Light(int grid, int xStart, int yStart, int xEnd, int yEnd, Color c, boolean u) {
		xPos=xStart;
		x=xEnd;
		yPos=yStart;
		y=yEnd;
		color=c;
		gridPosition=grid;
		used=u;
	}
	
	/**
	 * Draws the light on the screen.
	 * @param g Graphics The thing to draw on
	 * @param blackNumbers boolean Are the numbers black when drawn?  True=yes
	 * @param scaleFactor double How much to multiply the length/height by to get the correct length
	 */
	public void draw(Graphics g, boolean blackNumbers, double scaleFactor) {
		if (used && shown) {//used=true and shown=true
			Color c=new Color(0, 255, 192);//make it aqua/cyan so it is different to the grid
			if (color.equals(Color.WHITE) && blackNumbers) {
				g.setColor(Color.black);//white doesn't show up so well on white
				c=Color.black;
			}
			else g.setColor(color);
			g.drawLine((int)(xPos*scaleFactor), (int)(yPos*scaleFactor), (int)(x*scaleFactor), (int)(y*scaleFactor));
			g.setColor(c);
			g.drawString(type.name, (int)(xPos*scaleFactor)-10, (int)(yPos*scaleFactor)-10);
		}
	}
	/**
	 * Sets the co-ordinates of the LINE
	 * @param i int
	 * @param j int
	 */
	public void setCoords(int i, int j) {x=i; y=j; used=true;}
	/**
	 * Sets the colour
	 * @param c Color
	 */
	public void setColor (Color c) {color=c;}
	/**
	 * Gets the colour
	 * @return Color
	 */
	public Color getColor() {return color;}
	/**
	 * Returns xPos.
	 * @return int
	 */
	public int getXStart() {return xPos;}
	
	/**
	 * Returns yPos.
	 * @return int
	 */
	public int getYStart() {return yPos;}
	
	/**
	 * Returns x.
	 * @return int
	 */
	public int getXEnd() {return x;}
	
	/**
	 * Returns y.
	 * @return int
	 */
	public int getYEnd() {return y;}
	
	/**
	 * Returns used
	 * @return boolean
	 */
	public boolean isUsed() {return used;}
	
	/**
	 * Sets the name of the light type
	 * @param s String Should be exactly 3 chars.
	 */
	public void setType(String s) {type.name=s;}
	/**
	 * Returns the type name of this light.
	 * @return String
	 */
	public String getType() {return type.name;}
	/**
	 * Sets used to false.
	 */
	public void delete() {used=false;}
	public void unDelete() {used=true;}
	public Light clone() {
		Light l=new Light(gridPosition, xPos, yPos, x, y, color, used);
		//a type of its own, with the same values
		l.type=new LightType(type.targetZone, type.alpha);
		l.type.name=type.name;
		l.shown=shown;
		return l;
	}
	public void printGrid() {System.out.println(gridPosition);}
	
	//now that you've done the constructors, the methods here are all quite
	//self-explanatory.
	public double getTargetZone() {return type.targetZone;}
	public String toString() {return "Light in gridPos "+gridPosition+" at co-ordinates ("+xPos+", "+yPos+") shining at ("+x+", "+y+") with gel "+color.toString();}
	public double getAlpha() {return type.alpha;}
	/**
	 * Set the targetZone property.
	 * @param tz double
	 */
	public void setTargetZone(double tz) {type.targetZone=tz;}
	public void setAlpha(double a) {type.alpha=a;}
}
