package calrotec;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * <p>Title: ColorArr</p>
 *
 * <p>Description: Array of colors, with names for the menuitems and one other
 * handy function.</p>
 *
 */

public class ColorArr implements Serializable {
	String[] name=new String[256];
	Color[] color=new Color[256];
	int colors=0;
	JMenuItem[] item=new JMenuItem[256];
	ActionListener actionListener;
	
	/**
	 * Constructor.  It will create default colors if addDefaults is true
	 * @param addDefaults boolean
	 */
	public ColorArr(boolean addDefaults, ActionListener aListener) {
		actionListener=aListener;
		if (addDefaults) {
			add(Color.red, "Red");
			add(Color.orange, "Orange");
			add(Color.yellow, "Yellow");
			add(Color.green, "Green");
			add(Color.cyan, "Cyan");
			add(Color.blue, "Blue");
			add(Color.magenta, "Magenta");
			add(Color.white, "White");
		}
	}
	
	/**
	 * add a color and name
	 * @param c Color
	 * @param s String
	 */
	public void add(Color c, String s) {
		color[colors] = c;
		name[colors] = s;
		item[colors]=new JMenuItem(name[colors]);
		item[colors].addActionListener(actionListener);
		colors++;
	}
	
	/**
	 * get a JMenu containing JMenuItems for all the colors in the list
	 * @param s String The menu title
	 * @return JMenu Returns which is effectively a submenu for the color
	    selection.
	 */
	public JMenu getJMenu(String s) {
		JMenu menu=new JMenu(s);
		for (int i=0; i<colors; i++) {
			menu.add(item[i]);
		}
		return menu;
	}
	
	//probably useful methods
	public Color getColor(int i) {return color[i];}
	public int getColors() {return colors;}
	public JMenuItem getJMenuItem(int i) {return item[i];}
	public String getName(int i) {return name[i];}
}
