package calrotec;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class LightGrid extends JPanel implements Serializable,Printable,ComponentListener,
	MouseListener {
	String installLocation="";

	/**
	 * This int controls the resolution of the rendered image.
	 */
	int resolution=3;
	/**
	 * Whether or not to allow 3d effects
	 */
	boolean use3d=false;

	/**
	 * Notes associated with this grid.
	 */
	public Notes notes=new Notes();
	
	/**
	 * The horizontal offset of the grid; actual offset in points.
	 */
	public int hGridOffset;

	/**
	 * The vertical offset of the grid; actual offset in points.
	 */
	public int vGridOffset;

	/**
	 * The horizontal spacing of the grid; actual spacing in points.
	 */
	public int hGridSpacing;

	/**
	 * The vertical spacing of the grid; actual spacing in points.
	 */
	public int vGridSpacing;

	/**
	 * Lights are numbered 1 to lights, and index 0 of light is the ambient light.
	 */
	public int lights;

	/**
	 * The horizontal size of the grid in points.
	 */
	public int hGridSize;

	/**
	 * The vertical size of the grid in points.
	 */
	public int vGridSize;

	/**
	 * The total number of displayable grid squares (in the x direction).
	 */
	public int lightsX;

	/**
	 * The total number of displayable grid squares (in the y direction).
	 */
	public int lightsY;

	/**
	 * The light currently being dragged.
	 */
	public int currentLight=0;
	/**
	 * The last light dragged around.
	 */
	public int lastLight=0;

	/**
	 * The default height of a static light; this is added to the brightness level multiplied by 10 when recalculating lighting areas.
	 */
	public int defaultLightHeight=150;

	/**
	 * The path to the Gridfile.
	 */
	public String filePath="hall.grd";

	/**
	 * The grid itself.
	 */
	public int[][] grid=new int[100][100];

	/**
	 * The Lights.
	 */
	public Light[] light=new Light[256];

	/**
	 * Current color of lights.
	 */
	public Color currentColor=Color.white;

	/**
	 * Original background image.
	 */
	transient BufferedImage originalImage;

	/**
	 * Background image.
	 */
	transient BufferedImage image;

	/**
	 * Image including the light areas.
	 */
	transient BufferedImage newImage;

	public boolean drawAreas=false;

	public Patchable patchable;

	public int restoreX;

	public int restoreY;

	public LightType currentType = LightType.getLightType("  F");

	/**
	 * This is the screen spacing divided by 32. Light coordinates are stored divided by it.
	 */
	public double scaleFactor;


	/**
	 * One count serves both axes. readGrid later replaces lights and both counts with the values
	 * from the file.
	 */
	public LightGrid(int l,int hgo,int vgo,int hgs,int vgs,int lightsPerSide) {
		lights=l;
		hGridOffset=hgo;
		vGridOffset=vgo;
		hGridSpacing=hgs;
		vGridSpacing=vgs;
		hGridSize=hGridSpacing*lightsPerSide;
		vGridSize=vGridSpacing*lightsPerSide;
		lightsX=lightsPerSide;
		lightsY=lightsPerSide;
		initialise();
	}

	public LightGrid() {
		//creates a LightGrid for 48 lights, horizontal and vertical spacing 32.
		lights=48;
		hGridOffset=20;
		vGridOffset=100;
		hGridSpacing=32;
		vGridSpacing=32;
		lightsX=11;
		lightsY=11;
		hGridSize=hGridSpacing*48;
		vGridSize=vGridSpacing*48;
		initialise();
	}

	public LightGrid(int l,int hgo,int vgo,int hgs,int vgs,int lightsPerSide,String file,String il) {
		installLocation=il;
		lights=l;
		hGridOffset=hgo;
		vGridOffset=vgo;
		hGridSpacing=hgs;
		vGridSpacing=vgs;
		hGridSize=hGridSpacing*lightsPerSide;
		vGridSize=vGridSpacing*lightsPerSide;
		filePath=file;
		lightsX=lightsPerSide;
		lightsY=lightsPerSide;
		initialise();
	}

	public LightGrid(int l,int hgo,int vgo,int hgs,int vgs,int lightsPerSideX,int lightsPerSideY,String file) {
		lights=l;
		hGridOffset=hgo;
		vGridOffset=vgo;
		hGridSpacing=hgs;
		vGridSpacing=vgs;
		hGridSize=hGridSpacing*lightsPerSideX;
		vGridSize=vGridSpacing*lightsPerSideY;
		filePath=file;
		lightsX=lightsPerSideX;
		lightsY=lightsPerSideY;
		initialise();
	}

	/**
	 * lightsX and lightsY stay 0 here until the grid file supplies them; until then
	 * refreshDimensions keeps the spacings given.
	 */
	public LightGrid(int l,int hgo,int vgo,int hgs,int vgs,String file) {
		lights=l;
		hGridOffset=hgo;
		vGridOffset=vgo;
		hGridSpacing=hgs;
		vGridSpacing=vgs;
		filePath=file;
		initialise();
	}

	private void initialise() {
		try {
			readGrid();
		} catch (IOException e) {
			new JOptionPane();
			JOptionPane.showMessageDialog(this,"Problem reading grid file.");
		}
		
		this.setOpaque(true);
		try {
			// installLocation is prefixed as it stands, so when set it must end with a path
			// separator.
			originalImage=imageToBufferedImage(ImageIO.read(
				new File(installLocation+"black.png")).getScaledInstance(480,696,Image.SCALE_FAST));
		} catch (IOException ex) {
			new JOptionPane();
			JOptionPane.showMessageDialog(this,"Problem reading default background");
		}
		
		Preferences prefs=Preferences.userNodeForPackage(CalroTec.class);
		// Stored preferences override the field defaults. The second arguments apply when a key is
		// absent.
		drawAreas=prefs.getBoolean("drawLightAreas",false);
		notes.removeUrgentFlagWhenRead=prefs.getBoolean("removeUrgentFlagAfterNotification",true);
		resolution=prefs.getInt("renderResolution",3);
		use3d=prefs.getBoolean("render3d",false);
		try {
			// A failed flush is only reported, and loading continues.
			prefs.flush();
		} catch (Exception ex) {
			new JOptionPane();
			JOptionPane.showMessageDialog(this,"Exception while flushing user preferences.");
		}
		// This runs even after a failed read. It fills light[] and, now that originalImage is
		// loaded, builds the scaled background that the refresh inside readGrid could not.
		refreshGridNoDimensions();
		// Registered last, so resizes reach refreshDimensions only once the grid and images exist.
		addComponentListener(this);
	}

	public void readGrid() throws IOException {
		// The grid is cleared, with no lights, before the file is opened, so a missing file still
		// leaves an empty grid.
		clearGrid();
		lights=0;
		File inFile;
		int c;
		inFile=new File(filePath);
		FileInputStream inStream=new FileInputStream(inFile);

		// The first byte selects the format: an ASCII digit means text, and a byte of 1 or 2 means
		// binary. Any other value reads nothing more and leaves the cleared grid. Both formats
		// overwrite the lights, lightsX and lightsY given to the constructor.
		int version=inStream.read();
		if (version>='0') {
			//if version>='0', then it's a text lighting file made of two-digit numbers
			lights=version-48;
			lights*=10;
			lights+=(inStream.read()-48);
			// Each count is two ASCII digits, so "11" gives 1*10+1 = 11.
			lightsX=10*(inStream.read()-48)+(inStream.read()-48);
			lightsY=10*(inStream.read()-48)+(inStream.read()-48);
			hGridSize=hGridSpacing*lightsX;
			vGridSize=vGridSpacing*lightsY;
			// Each cell is either one blank (space or tab, leaving 0) or two digits with no
			// separator, so "0712" fills two cells with 7 and 12. Rows and columns start at 1, so
			// row 0 and column 0 stay 0. Two digits cap lightsX and lightsY at 99, inside the 100
			// by 100 grid.
			c=inStream.read();
			for (int i=1;i<=lightsY;i++) {
				for (int j=1;j<=lightsX;j++) {
					if ((c!=' ')&&(c!=9)) {
						c-=48;
						c*=10;
						grid[i][j]=c;
						grid[i][j]+=(inStream.read()-48);
					}
					c=inStream.read();

				}
			}
		} else if (version==1) {
			//if version==1, then it's a binary lighting file whose rows start at 4
			int nameLength=inStream.read();
			inStream.skip(nameLength);
			int filenameLength=inStream.read();
			inStream.skip(filenameLength);
			lights=inStream.read();
			lightsX=inStream.read();
			// Three is added so that rows stored from 4 onwards end at lightsY, while rows 1 to 3
			// stay empty. Cells are read column by column.
			lightsY=inStream.read()+3;
			hGridSize=hGridSpacing*lightsX;
			vGridSize=vGridSpacing*lightsY;
			// Binary cell values are single bytes from 0 to 255, which matches the 256 entries of
			// light.
			for (int p=1;p<=lightsX;p++) {
				for (int q=4;q<=lightsY;q++) {
					grid[q][p]=inStream.read();
				}
			}
		} else if (version==2) {
			//if version==2, then it's a binary lighting file whose rows start at 1
			int nameLength=inStream.read();
			inStream.skip(nameLength);
			int filenameLength=inStream.read();
			inStream.skip(filenameLength);
			lights=inStream.read();
			lightsX=inStream.read();
			lightsY=inStream.read();
			hGridSize=hGridSpacing*lightsX;
			vGridSize=vGridSpacing*lightsY;
			for (int p=1;p<=lightsX;p++) {
				for (int q=1;q<=lightsY;q++) {
					grid[q][p]=inStream.read();
				}
			}
		}
		inStream.close();
		refreshGridNoDimensions();
		refreshDimensions();
	}

	public int getGrid(int x,int y) {
		//returns the gridValue at app. coordinates (x,y)
		int xClick=x-hGridOffset-hGridSpacing/2;
		int yClick=y-vGridOffset-vGridSpacing/2;
		int i=xClick/hGridSpacing+1;
		int j=yClick/vGridSpacing+1;
		int gridPos=0;
		// Points outside the 100 by 100 array read as 0, which means no light.
		try {
			gridPos=grid[j][i];
		} catch (ArrayIndexOutOfBoundsException e) {
			gridPos=0;
		}
		return gridPos;
	}

	/**
	 * Light coordinates are held unscaled and multiplied by scaleFactor here. Every light from 1
	 * to lights must exist in light[], and refreshGridNoDimensions only creates those whose
	 * numbers appear in the grid.
	 */
	public void drawLights(Graphics g,boolean blackNumbers) {
		//paint the lights on the default background
		for (int i=1;i<=lights;i++) {
			// On screen only, the light being dragged gets a 20 by 20 white square centred on its
			// scaled position.
			if ((i==currentLight)&&(!blackNumbers)) {
				g.setColor(Color.white);
				g.fillRect((int)((light[i].getXStart()*scaleFactor))-10,(int)(light[i].getYStart()*scaleFactor)-10,20,20);
			}
			light[i].draw(g,blackNumbers,scaleFactor);
		}
	}

	/**
	 * print passes a scale of 1 here, drawing at the 32-point reference size.
	 */
	public void drawLights(Graphics g,boolean blackNumbers,double scaleFactor) {
		//paint the lights
		for (int i=1;i<=lights;i++) {
			if ((i==currentLight)&&(!blackNumbers)) {
				g.setColor(Color.white);
				g.fillRect((int)((light[i].getXStart()*scaleFactor))-10,(int)(light[i].getYStart()*scaleFactor)-10,20,20);
			}
			light[i].draw(g,blackNumbers,scaleFactor);
		}
	}

	public void insertLight(int i,int x,int y) {
		// A light that the room in use does not have yet is created, off the grid until a design's
		// grid places it.
		if (light[i]==null) light[i]=new Light(i);
		light[i].setCoords(x,y);
		light[i].setColor(currentColor);
		light[i].type=currentType;
		light[i].shown=true;
	}

	public void deleteLight(int i) {
		light[i].delete();
		// patchable must be set before any delete. The patch that feeds light i is set to 0.
		patchable.setPatch(patchable.getPatchForLight(i),0);
	}

	public void unDeleteLight(int i) {
		light[i].unDelete();
	}
	
	public Light getLight(int i) {
		return light[i];
	}

	public void drawGrid(Graphics g) {
		//paint the grid on the default background
		int gridPos;
		// Each number is drawn 10 points from its cell point. Used lights are bold in their own
		// colour; unused ones are plain white.
		for (int i=hGridOffset+hGridSpacing/2;i<=hGridOffset+hGridSize;i+=hGridSpacing) {
			for (int j=vGridOffset+vGridSpacing/2;j<=vGridOffset+vGridSize;j+=vGridSpacing) {
				//find grid value for app. coordinates (i,j) in grid field
				gridPos=getGrid(i,j);
				if (gridPos!=0) {
					//if there's a number to display, then do it
					if (light[gridPos].isUsed()) {
						//if this is a used light, then paint it the new color
						g.setColor(light[gridPos].getColor());
					} else {
						//otherwise, paint it white (ready for the default background)
						g.setColor(Color.WHITE);
					}
					int style=Font.BOLD;
					if (!light[gridPos].isUsed()) {style=Font.PLAIN;} else {style=Font.BOLD;}
					g.setFont(new Font("Arial",style,12));
					g.drawString(Integer.toString(gridPos),i+10,j+10);
				}
			}
		}
	}

	/**
	 * Unlike drawGrid(g), no font is set here, so the current font of g is used.
	 */
	public void drawGrid(Graphics g,boolean blackNumbers) {
		//paint the grid
		int gridPos;
		for (int i=hGridOffset+hGridSpacing/2;i<=hGridOffset+hGridSize;i+=hGridSpacing) {
			for (int j=vGridOffset+vGridSpacing/2;j<=vGridOffset+vGridSize;j+=vGridSpacing) {
				//find grid value for app. coordinates (i,j) in grid field
				gridPos=getGrid(i,j);
				if (gridPos!=0) {
					//if there's a number to display, then do it
					if ((light[gridPos].getColor().equals(Color.WHITE))&&(blackNumbers)) {
						// When printing, white numbers are drawn black so they show on paper.
						g.setColor(Color.black);
					} else {
						g.setColor(light[gridPos].getColor());
					}
					g.drawString(Integer.toString(gridPos),i+10,j+10);
				}
			}
		}
	}

	@Override
	public void paintComponent(Graphics gScreen) {
		// getGrid divides by the spacings, so nothing is painted until they are set. The layers
		// are painted in order (background, light areas, lights, numbers), so each covers the one
		// before.
		if ((hGridSpacing==0)||(vGridSpacing==0)) {
			return;
		}
		
		//set background
		paintBackground(gScreen);

		//paint the lighting areas
		if (drawAreas) {
			newImage=new BufferedImage(image.getWidth(),image.getHeight(),BufferedImage.TYPE_INT_RGB);
			drawLightAreas(newImage);
			// Adds the light layer to the background per channel and clamps at 255, so 200+100
			// gives 255.
			for (int x=0;x<newImage.getWidth();x++) {
				for (int y=0;y<newImage.getHeight();y++) {
					Color c1=new Color(newImage.getRGB(x,y));
					int r1=c1.getRed();
					int g1=c1.getGreen();
					int b1=c1.getBlue();
					Color c2=new Color(image.getRGB(x,y));
					int r2=c2.getRed();
					int g2=c2.getGreen();
					int b2=c2.getBlue();
					int red=r1+r2;
					int green=g1+g2;
					int blue=b1+b2;
					if (red>255) red=255;
					if (green>255) green=255;
					if (blue>255) blue=255;
					newImage.setRGB(x,y,new Color(red,green,blue).getRGB());
				}
			}
			paintFullComponentImage(gScreen,newImage);
		} else {
			paintBackgroundImage(gScreen);
		}

		//paint lights
		drawLights(gScreen,false);

		//paint grid
		drawGrid(gScreen);

	}

	public void paintBackground(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0,0,getWidth(),getHeight());
	}

	public void clear() {
		//clears the light Grid
		for (int i=1;i<=lights;i++) {
			light[i].delete();
		}
	}

	public void setCurrentColor(Color c) {
		//sets the color of new LightPoints
		currentColor=c;
	}

	public void setLight(int i,Light l) {
		//sets the state of the i'th Light of the grid to l
		light[i]=l.clone();
	}

	public void setGel(int i,Color c) {
		//set the gel type of the i'th light to c
		light[i].setColor(c);
	}

	public void setActualCoords(int i,int x1,int y1,int x2,int y2) {
		//set actual coordinates of Light point i
		light[i].xPos=x1;
		light[i].yPos=y1;
		light[i].x=x2;
		light[i].y=y2;
	}

	public int print(Graphics g,PageFormat pageFormat,int pi) throws PrinterException {
		//prints the grid

		if (pi>=1) return Printable.NO_SUCH_PAGE;

		// Converts the layout back to the 32-point reference so it matches drawLights at scale 1.
		// The screen layout is kept here and put back after drawing.
		int[] screenLayout={hGridOffset,vGridOffset,hGridSpacing,vGridSpacing,hGridSize,vGridSize};
		hGridOffset=(int)(hGridOffset/scaleFactor);
		vGridOffset=(int)(vGridOffset/scaleFactor);
		hGridSpacing=(int)(hGridSpacing/scaleFactor);
		vGridSpacing=(int)(vGridSpacing/scaleFactor);
		hGridSize=(int)(hGridSize/scaleFactor);
		vGridSize=(int)(vGridSize/scaleFactor);

		// Leaves a 75-point margin. The patch table goes 500 points below.
		g.translate(75,75);
		drawLights(g,true,1);
		drawGrid(g,true);
		printPatching(g,0,500);
		g.translate(-75,-75);
		hGridOffset=screenLayout[0];
		vGridOffset=screenLayout[1];
		hGridSpacing=screenLayout[2];
		vGridSpacing=screenLayout[3];
		hGridSize=screenLayout[4];
		vGridSize=screenLayout[5];
		return Printable.PAGE_EXISTS;
	}

	public void printPatching(Graphics g,int hOffset,int vOffset) {
		g.setColor(Color.black);
		g.setFont(new Font("Arial",Font.PLAIN,12));
		g.drawLine(hOffset,vOffset-15,hOffset+500,vOffset-15);
		// Patches 1 to 48 are listed. Light numbers sit on two rows, with odd patches 18 points
		// lower, and x advances by 18 every two patches, so patches 3 and 4 both land at
		// hOffset+36.
		for (int i=1;i<=48;i++) {
			int light=patchable.getLightForPatch(i);
			g.drawString(Integer.toString(i),hOffset+i*18,vOffset-20);
			if (light!=0) {
				int patch=i/2;
				g.drawString(Integer.toString(light),hOffset+patch*18+(i%2)*18,vOffset+(i%2)*18);
			}
		}
	}

	public void printNumbers() {
		for (int i=1;i<=lights;i++) {
			light[i].printGrid();
		}
	}

	/**
	 * 0 means nothing is being dragged, so a press during a drag keeps the light already picked
	 * up.
	 */
	public void mousePressed(MouseEvent e) {
		//is a light being dragged?
		if (currentLight==0) {
			//if no, find grid[i,j] corresponding to app. coordinates (x,y)
			currentLight=getGrid(e.getX(),e.getY());
			//keep its target, so that retyping it leaves the beam where it was
			restoreX=light[currentLight].x;
			restoreY=light[currentLight].y;
		}
	}

	/**
	 * When the mouse button has been released (or released
	 * the left-button if there are two), an action is performed.
	 * These can be:
	 *		if there is a currently-dragged-around light and the mouse is released over the
	 * same place where it was pressed, the light is "picked up"
	 *		if there is a currently-dragged-around light but the light is in a different
	 * place to where it was picked up, then is is deposited at the location.
	 *		if there is no currently-dragged-around light and the user clicks somewhere
	 * where there is no gridnumber, then nothing happens
	 */

	public void mouseReleased(MouseEvent e) {
		int x=e.getX();
		int y=e.getY();
		int i=getGrid(x,y);
		// lastLight names only the light dropped by the latest release and is 0 otherwise.
		lastLight=0;
		// A release on the same cell leaves currentLight set, so the next release elsewhere drops
		// the light there. With the right button, the light is deleted instead.
		if (currentLight==i) {
			//light is picked up and deposited in the same place
				
			if (e.getButton()==MouseEvent.BUTTON3) {
				//right button: delete the light
				deleteLight(currentLight);
				currentLight=0;
			}

		} else if (currentLight!=0) {
			// Positions are stored unscaled, so they survive a window resize. The drop also
			// applies the current type and colour.
			light[currentLight].x=(int)(x/scaleFactor);
			light[currentLight].y=(int)(y/scaleFactor);
			light[currentLight].used=true;
			light[currentLight].shown=true;
			light[currentLight].type=currentType;
			light[currentLight].color=currentColor;
			lastLight=currentLight;
			currentLight=0;
		}
		this.repaint();
	}

	public void drawLightAreas(BufferedImage bi)  {
		Graphics g=bi.createGraphics();
		// The loop starts at 0 so that the ambient light[0], which spans the whole grid, is
		// rendered too.
		for (int i=0;i<=lights;i++) {
			if (light[i].isUsed()&&light[i].shown) {
				Color lightColor=light[i].getColor();
				int red=lightColor.getRed();
				int green=lightColor.getGreen();
				int blue=lightColor.getBlue();
				int lightX=(int)(light[i].getXStart()*scaleFactor);
				int lightY=(int)(light[i].getYStart()*scaleFactor);
				int targetX=(int)(light[i].getXEnd()*scaleFactor);
				int targetY=(int)(light[i].getYEnd()*scaleFactor);
				float distanceToTarget=(float)(Math.sqrt((targetX-lightX)*(targetX-lightX)+(targetY-lightY)*(targetY-lightY)));

				// The beam angle is the atan of the slope, turned by π when the target lies left
				// of the light. A vertical beam gives an infinite float ratio, so phi becomes ±π/2
				// without an exception.
				float r1=targetY-lightY;
				float r2=targetX-lightX;
				float ratio=(r1)/(r2);
				float phi=0;
				if (ratio>=0) {
					phi=(float)Math.atan(ratio);
				} else {
					ratio=-ratio;
					phi=-(float)Math.atan(ratio);
				}
				if (targetX<lightX) {
					phi+=Math.PI;
				}
				float cosPhi=(float)Math.cos(phi);
				float sinPhi=(float)Math.sin(phi);
				
				int w=bi.getWidth();
				int h=bi.getHeight();
				// Only every resolution-th pixel is computed, and a resolution-square block is
				// filled for it. resolution must be at least 1, or the loops never advance.
				for (int x=0;x<w;x+=resolution) {
					for (int y=0;y<h;y+=resolution) {
						int lightHeight=150;
						// In 3d mode the height comes from the background pixel under the point.
						if (use3d) lightHeight=getLightHeight(x,y);
						int lH2=lightHeight*lightHeight;
						float dTT2=distanceToTarget*distanceToTarget;
						float tZ=(float)light[i].getTargetZone();
						float tZ2=tZ*tZ;
						float alpha=(float)light[i].getAlpha();
						// The ellipse stays finite and positive only while distanceToTarget*tZ is
						// below lightHeight. Otherwise the denominator is zero or negative.
						float ellipseLength=(dTT2+lH2)*(lightHeight)*tZ/(lH2-dTT2*tZ2);
						float centreOffset=(dTT2+lH2)*(distanceToTarget)*tZ2/(lH2-dTT2*tZ2);
						float centreX=targetX+centreOffset*cosPhi;
						float centreY=targetY+centreOffset*sinPhi;
						float ellipseWidth=tZ*(float)(Math.sqrt(lH2+dTT2));
						//x and y are inside the ellipse iff p^2/eL^2+q^2/eW^2<=1, with (p,q) rotated by phi around the centre
						float p=cosPhi*(x-centreX)+sinPhi*(y-centreY);
						float q=cosPhi*(y-centreY)-sinPhi*(x-centreX);
						float test=p*p/(ellipseLength*ellipseLength)+q*q/(ellipseWidth*ellipseWidth);
						float intensity;
						// Intensity is full inside the ellipse, falls linearly to 0 where test
						// equals alpha, and the point is skipped beyond that. For example, alpha 2
						// and test 1.5 give 0.5, then 0.3 after the 0.6 factor.
						if (test<=1) {
							intensity=1;
						} else {
							if (test>alpha) {
								continue;
							} else {
								intensity=(alpha-test)/(alpha-1);
							}
						}
						intensity=(float)(intensity*0.6);
						Color c=new Color(bi.getRGB(x,y));
						int red0=c.getRed();
						int green0=c.getGreen();
						int blue0=c.getBlue();
						int red1=(int)(red*intensity);
						int green1=(int)(green*intensity);
						int blue1=(int)(blue*intensity);
						// Each channel is clamped so its sum with the existing pixel stays within
						// 255.
						if (red0+red1>255) {
							red1=255-red0;
						}
						if (green0+green1>255) {
							green1=255-green0;
						}
						if (blue0+blue1>255) {
							blue1=255-blue0;
						}
						c=new Color(red0+red1,green0+green1,blue0+blue1);
						//if resolution is low enough, just draw the pixels
						if (resolution<=1) {
							bi.setRGB(x,y,c.getRGB());
						//otherwise, use rectFill
						} else {
							g.setColor(c);
							g.fillRect(x, y,resolution, resolution);
						}
					}
				}
			}
		}
		g.dispose();
	}

	public void setDrawAreas(boolean da) {
		drawAreas=da;
	}

	public void paintBackgroundImage(Graphics g) {
		paintFullComponentImage(g,image);
	}

	public BufferedImage imageToBufferedImage(Image i) {
		int width=i.getWidth(null);
		int height=i.getHeight(null);
		BufferedImage bi=new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d=bi.createGraphics();
		g2d.drawImage(i,0,0,null);
		g2d.dispose();
		return bi;
	}

	public void paintFullComponentImage(Graphics g,BufferedImage i) {
		g.drawImage(i,0,0,null);
	}

	public void restore(int i) {
		light[i].x=restoreX;
		light[i].y=restoreY;
	}

	public void clearGrid() {
		for (int x=0;x<=99;x++) {
			for (int y=0;y<=99;y++) {
				grid[x][y]=0;
			}
		}
	}

	public void setScaleFactor(double sf) {
		scaleFactor=sf;
	}

	public void checkUrgentNote() {
		if (notes.isUrgent) {
			new JOptionPane();
			JOptionPane.showMessageDialog(this,"You have 1 urgent note.");
			// The flag is cleared only when removeUrgentFlagWhenRead is set. Otherwise the next
			// check shows the message again.
			notes.isUrgent=!notes.removeUrgentFlagWhenRead;
		}
	}

	public void setResolution(int res) {
		resolution=res;
	}

	public int getResolution() {
		return resolution;
	}

	private int getLightHeight(int x, int y) {
		Color c;
		try {
			c=new Color(image.getRGB(x,y));
		} catch (ArrayIndexOutOfBoundsException ex) {
			// Points outside the background get the default height 150, scaled.
			return (int)(150*scaleFactor);
		}
		int red=c.getRed();
		int blue=c.getBlue();
		// Pixels with a red value of 36 or less encode a height in blue. Blue 5 with
		// defaultLightHeight 150 and scale 1 gives 5*10+150 = 200.
		if (red<=36) {
			return (int)(scaleFactor*(blue*10+defaultLightHeight));
		} else {
			// Other pixels look once at the pixel resolution+1 up and to the left. That second
			// lookup does not look any further.
			return getLightHeightNoRecursion(x-resolution-1,y-resolution-1);
		}

	}

	private int getLightHeightNoRecursion(int x, int y) {
		// Negative coordinates are clamped to the top-left edge.
		if (x<0) x=0;
		if (y<0) y=0;
		Color c;
		try {
			c=new Color(image.getRGB(x,y));
		} catch (ArrayIndexOutOfBoundsException ex) {
			return (int)(150*scaleFactor);
		}
		int red=c.getRed();
		int blue=c.getBlue();
		if (red<=36) {
			return (int)(scaleFactor*(blue*10+defaultLightHeight));
		} else {
			// This fallback is not scaled, unlike the other two results.
			return 150;
		}

	}

	public void refreshDimensions(int width,int height) {
		// Integer division picks the largest square spacing that fits both axes. For 384 by 464
		// with offsets 20 and 100 and 11 by 11 lights, min(364/11, 364/11) = 33. A grid with no
		// cells (no grid file read) keeps its spacing.
		if ((lightsX==0)||(lightsY==0)) return;
		int gridSpacing=Math.min((width-hGridOffset)/lightsX,(height-vGridOffset)/lightsY);
		// A grid not laid out yet has no room for a cell: it keeps its spacing until it is resized.
		if (gridSpacing<1) return;
		vGridSpacing=gridSpacing;
		hGridSpacing=gridSpacing;
		
		// 32 is the reference spacing, and light coordinates held in unscaled units are multiplied
		// by this factor. A spacing of 33 gives 1.03125.
		scaleFactor=gridSpacing/32.0;
	
		// Unlike in readGrid, the size here includes the offset and half a spacing, for example
		// 33*11+20+16 = 399.
		hGridSize=hGridSpacing*lightsX+hGridOffset+hGridSpacing/2;
		vGridSize=vGridSpacing*lightsY+vGridOffset+vGridSpacing/2;
		if (originalImage!=null) {
			image=imageToBufferedImage(originalImage.getScaledInstance(hGridSize,vGridSize,BufferedImage.SCALE_SMOOTH));
		}
	}

	public void refreshDimensions() {
		refreshDimensions(this.getWidth(),this.getHeight());
	}

	public void componentHidden(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
	}

	public void componentResized(ComponentEvent e) {
		refreshDimensions();
		repaint();
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void refreshGridNoDimensions() {
		// A fixed 384 by 464 layout keeps stored light positions independent of the window size.
		// New Light objects replace any earlier state.
		refreshDimensions(384,464);
		// The ambient light[0] is centred on the origin and spans the grid size.
		light[0]=new Light(0,-hGridSize/2,-vGridSize/2,hGridSize/2,vGridSize/2,new Color(200,200,200),true);
		light[0].type=new LightType(1.0,10.0);
		for (int x=hGridOffset+hGridSpacing/2;x<=hGridSize;x+=hGridSpacing) {
			for (int y=vGridOffset+vGridSpacing/2;y<=vGridSize;y+=vGridSpacing) {
				int i=getGrid(x,y);
				// An empty cell (0) has no light: light[0] stays the ambient light.
				if (i==0) continue;
				// Positions are divided by scaleFactor to give unscaled units. The x shift of 10
				// matches the offset at which numbers are drawn.
				int xScaled=((int)(x/scaleFactor));
				xScaled+=10;
				int yScaled=(int)(y/scaleFactor);
				light[i]=new Light(i,xScaled,yScaled,xScaled,yScaled,Color.WHITE,false);
			}
		}
	}

	public void refreshGrid() {
		refreshDimensions(384,464);
		light[0]=new Light(0,-hGridSize/2,-vGridSize/2,hGridSize/2,vGridSize/2,
			new Color(200,200,200),true);
		light[0].type=new LightType(1.0,10.0);
		for (int x=hGridOffset+hGridSpacing/2;x<=hGridSize;x+=hGridSpacing) {
			for (int y=vGridOffset+vGridSpacing/2;y<=vGridSize;y+=vGridSpacing) {
				int i=getGrid(x,y);
				if (i==0) continue;//the ambient light[0] stays as it is
				int xScaled=((int)(x/scaleFactor));
				xScaled+=10;
				int yScaled=(int)(y/scaleFactor);
				// Unlike refreshGridNoDimensions, this keeps existing lights and only moves them;
				// a light that the room in use does not have yet is created.
				if (light[i]==null) light[i]=new Light(i,xScaled,yScaled,xScaled,yScaled,Color.WHITE,false);
				light[i].gridPosition=i;
				light[i].xPos=xScaled;
				light[i].yPos=yScaled;
			}
		}
		// After positions are computed in the fixed layout, this sets the spacing for the actual
		// component size.
		refreshDimensions();
	}

	public void setAmbientColor(Color c) {
		//sets the color of the ambient light
		light[0].setColor(c);
	}

	public BufferedImage draw3d(double scale,double scale1,double scale2) {
		try (FileOutputStream outStream=new FileOutputStream("log.txt")) {
			PrintStream ps=new PrintStream(outStream);
			BufferedImage image2d=new BufferedImage(hGridSize,vGridSize+50,BufferedImage.TYPE_INT_RGB);
			drawLightAreas(image2d);
			BufferedImage image3d=new BufferedImage(image2d.getWidth(),image2d.getHeight(),BufferedImage.TYPE_INT_RGB);
			Graphics g=image3d.createGraphics();
			for (int x=0;x<image2d.getWidth();x++) {
				for (int y=0;y<image2d.getHeight();y++) {
					int height=getLightHeight(x,y);
					// Rows near the bottom, where h-y is small, are spread wider. xmid is mapped
					// to -1..1 about the centre, divided by (h-y)/h and by scale, then mapped back
					// to pixels. Since y stays below h, h-y is at least 1.
					double ratio=scale1/scale/(image2d.getHeight()-y);
					double xmid=x-image2d.getWidth()/2.0;
					
					xmid/=(image2d.getWidth())/2.0;
					xmid/=((double)(image2d.getHeight()-y))/(image2d.getHeight());
					xmid/=scale;
					xmid*=(image2d.getWidth())/2.0;
					int x2d=(int)(xmid+image2d.getWidth()/2.0);
					int y2d=(int)(ratio*y);
					// Points shift by ratio*(150-height), so a height of 150 stays in place.
					y2d-=(int)(ratio*(150-height));
					x2d*=scale2;
					y2d*=scale2;
					// Results are clamped into image3d.
					if (x2d<0) {
						x2d=0;
					} else if (x2d>=image3d.getWidth()) {
						x2d=image3d.getWidth()-1;
					}
					if (y2d<0) {
						y2d=1;
					} else if (y2d>=image3d.getHeight()) {
						y2d=image3d.getHeight()-1;
					}
					int c=image2d.getRGB(x,y);
					// The border of the source is drawn in one fixed colour.
					if ((x==0)||(y==0)||(x==image2d.getWidth()-1)||(y==image2d.getHeight()-1)) c=14483456;
					// Each source pixel fills a 2 by 4 block so the stretched image has no gaps.
					for (int xDraw=x2d;xDraw<x2d+2&&xDraw<image3d.getWidth();xDraw++) {
						for (int yDraw=y2d;yDraw<y2d+4&&yDraw<image3d.getHeight();yDraw++) {
							image3d.setRGB(xDraw,yDraw,c);
						}
					}
				}
			}
			return image3d;
		} catch (Exception ex){
			// Any exception is reported, and produces a 1 by 1 image.
			ex.printStackTrace();
			new JOptionPane();
			JOptionPane.showMessageDialog(this,"Problem drawing in 3d.");
			return new BufferedImage(1,1,BufferedImage.TYPE_INT_RGB);
		}
	}

	public void show3d() {
		double scale=2.0;
		double scale1=400;
		double scale2=1.0;
		try {
			new JOptionPane();
			scale=Double.parseDouble(JOptionPane.showInputDialog("Scale:"));
			new JOptionPane();
			scale1=Double.parseDouble(JOptionPane.showInputDialog("Scale (y):"));
			new JOptionPane();
			scale2=Double.parseDouble(JOptionPane.showInputDialog("Image size (proportion of grid size):"));
		} catch (NullPointerException|NumberFormatException ex) {
			// A cancelled dialog returns null; null or non-numeric text shows no view.
			return;
		}
		new ImageViewer(draw3d(scale,scale1,scale2));
	}
}
