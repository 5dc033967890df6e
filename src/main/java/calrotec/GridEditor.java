package calrotec;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import calrotec.filemenu.FileMenuActionListener;
import calrotec.filemenu.FileMenuEvent;
import calrotec.filemenu.JFileMenu;

/**
 * <p>Title: GridEditor</p>
 *
 * <p>Description: Grid editor for creating new grid files</p>
 *
 */

public class GridEditor extends JFrame implements ActionListener, FileMenuActionListener {
	String installLocation;//needed to set the menu entries correctly on the menuitem button
	String name;//the name of this grid file, for displaying on the relevant menu
	String filename="";//the filename of this grid file
	int lightsX;//special case: to lighting purists, this is something like the exposure or throw
	//it basically takes the number of lights, and splits the grid up so that it is lightsX lights horizontally
	int lightsY;//same vertically
	int lights;//number of lights all together
	int [][] grid=new int[100][100];//can hold up to 100x100
	int fileVersion=2;//has different meanings for different values
	JTable table;
	JScrollPane scrollPane;
	JMenuBar menuBar=new JMenuBar();
	JMenu file=new JMenu("File");
	JFileMenu open=new JFileMenu("Open");
	JMenuItem save=new JMenuItem("Save");
	JMenuItem exit=new JMenuItem("Exit");
	/**
	 * Constructor when a new grid is created.
	 * @param dir String The lighting directory
	 * @param parent frame This should be the parent frame, since a modal
	    input box wil appear
	 */
	public GridEditor(String dir, Frame parent) {
		super("CalroTec Grid Editor");
		new JOptionPane();
		name=JOptionPane.showInputDialog(parent, "Name of grid to appear on menu:");
		if (name==null) return;//cancelled: no editor is shown
		new JOptionPane();
		filename=JOptionPane.showInputDialog(parent, "Name of file:");
		if (filename==null) return;
		if (!filename.endsWith(".grd")) filename+=".grd";
		try {
			new JOptionPane();
			lights=Integer.parseInt(JOptionPane.showInputDialog(parent, "Number of lights all together,\nexcluding blank spaces:"));
			new JOptionPane();
			lightsX=Integer.parseInt(JOptionPane.showInputDialog(parent, "Number of lights horizontally:"));
			new JOptionPane();
			lightsY=Integer.parseInt(JOptionPane.showInputDialog(parent, "Number of lights vertically:"));
		}
		catch (NumberFormatException ex) {//cancelled, or not a number: no editor is shown
			return;
		}
		initialise(dir);
	}
	/**
	 * You shouldhave dir = new File(dir).getPath()
	 * @param dir String
	 */
	public void initialise(String dir) {
		installLocation=dir;
		table=new JTable(lightsY, lightsX);
		scrollPane=new JScrollPane(table);
		getContentPane().add(scrollPane);
		menuBar.add(file);
		file.add(save);
		save.addActionListener(this);
		file.add(open);
		
		//this alerts the JFileMenu to only give grid files.
		open.setFileFilter(new MonoExtensionFileFilter("GRD"));
		//need a File object so we actually know what dir we're talking about!
		try {
			open.addFiles(new File(dir), 2);
		}
		catch (IOException ex) {
			new JOptionPane();
			JOptionPane.showMessageDialog(this, "Problem reading names of grid files.");
		}
		open.setFileMenuActionListener(this);
		file.add(exit);
		exit.addActionListener(this);
		setJMenuBar(menuBar);
		pack();
		setVisible(true);
	}
	
	/**
	 * This constructor loads up a file
	 * @param newFilePath String The path of the file to open
	 * @throws IOException If the file could not be opened for reading
	 */
	public GridEditor(String newFilePath, String dir) throws IOException {
		super("CalroTec Grid Editor - "+new File(newFilePath).getName());
		filename=new File(newFilePath).getName();
		for (int i=0; i<100; i++) {
			for (int j=0; j<100; j++) {
				grid[i][j]=0;
			}
		}
		File inFile=new File(newFilePath);
		FileInputStream inStream=new FileInputStream(inFile);
		
		//Unfortunately, older file versions are without headers, and rely upon
		//something like the 2nd byte in the file.  So we decipher this first.
		int version=inStream.read();
		
		
		if (version>=0x30) {//it's an early one
			//lights must be a two-digit integer
			lights=version-0x30;
			lights*=10;
			lights+=inStream.read()-0x30;
			lightsX=10*(inStream.read()-0x30)+(inStream.read()-0x30);
			lightsY=10*(inStream.read()-0x30)+(inStream.read()-0x30);
			name=filename;//this format holds no name
			initialise(dir);
			int c=inStream.read();
			for (int i=1; i<=lightsY; i++) {
				for (int j=1; j<=lightsX; j++) {
					if (c==0x20 || c==0x09) c=inStream.read();//drop whitespace
					else {
						c-=0x30;//it's a char of a number
						c*=10;//instead of floating point multiplications here
						grid[j][i]=c;
						grid[j][i]+=(inStream.read()-0x30);
						c=inStream.read();//read to next value
					}
				}
			}
		}
		else if (version==1) {//fileVersion_1 grid file
			int nameLength=inStream.read();
			byte[] b=new byte[256];
			inStream.read(b, 0, nameLength);
			name=new String(b, 0, nameLength);
			int filenameLength=inStream.read();
			inStream.skip(filenameLength);
			//filename does not get set because really nobody cares.
			lights=inStream.read();
			lightsX=inStream.read();
			lightsY=inStream.read()+3;//because the file doesn't always store info on all 20 squares!
			initialise(dir);
			for (int col=1; col<=lightsX; col++) {
				for (int row=4; row<=lightsY; row++) {
					grid[col][row]=inStream.read();
				}
			}
		}
		else if (version==2) {//fileVersion_2 grid file
			int nameLength=inStream.read();
			byte[] b=new byte[256];
			inStream.read(b, 0, nameLength);
			name=new String(b, 0, nameLength);
			int filenameLength=inStream.read();
			inStream.skip(filenameLength);
			//filename does not get set because really nobody cares.
			lights=inStream.read();
			lightsX=inStream.read();
			lightsY=inStream.read();
			
			initialise(dir);
			for (int col=1; col<=lightsX; col++) {
				for (int row=1; row<=lightsY; row++) {
					grid[col][row]=inStream.read();
				}
			}
		}
		//assign the values to the table
		for (int x=0; x<lightsX; x++) {
			for (int y=0; y<lightsY; y++) {
				int gridPos=grid[x+1][y+1];
				if (gridPos!=0) table.setValueAt(Integer.toString(gridPos), y, x);
				else table.setValueAt("", y, x);
			}
		}
		inStream.close();
	}
	public void actionPerformed(ActionEvent e) {
		Object target=e.getSource();
		if (target==save) {
			try {
				refreshM();
				saveM();
			}
			catch (NumberFormatException ex) {
				new JOptionPane();
				JOptionPane.showMessageDialog(this, "Please make sure that there are only integers in the grid.");
			}
		}
		else if (target==exit) {
			setVisible(false);
			dispose();
		}
	}
	public void saveM() {
		//a binary file: each value is one byte, and the names are written as bytes after their length
		try (BufferedOutputStream out=new BufferedOutputStream(new FileOutputStream(new File(installLocation, filename)))) {
			out.write(fileVersion);
			out.write(name.getBytes().length);
			out.write(name.getBytes());
			out.write(filename.getBytes().length);
			out.write(filename.getBytes());
			out.write(lights);
			out.write(lightsX);
			out.write(lightsY);
			for (int x=0; x<lightsX; x++) {
				for (int y=0; y<lightsY; y++) {
					out.write(grid[x][y]);
				}
			}
			out.flush();
			out.close();
			
		}
		catch (IOException ex) {
			new JOptionPane();
			JOptionPane.showMessageDialog(this, "Problem writing to "+filename+".  The file is almost certainly corrupt.");
			ex.printStackTrace();
		}
	}
	/**
	 * Writes the values in the table to the 2D int[], grid[][]
	 */
	public void refreshM() {
		for (int x=0; x<lightsX; x++) {
			for (int y=0; y<lightsY; y++) {
				if (table.getValueAt(y, x)==null || table.getValueAt(y, x).equals("")) grid[x][y]=0;//end of the line
				else grid[x][y]=Integer.parseInt(table.getValueAt(y, x).toString());
			}
		}
	}
	public void fileMenuActionPerformed(FileMenuEvent e) {
		try {
			new GridEditor(e.getFile().getPath(), installLocation);
		}
		catch (IOException ex) {
			new JOptionPane();
			JOptionPane.showMessageDialog(this, "Problem reading from file");
			return;//this editor stays
		}
		setVisible(false);
		dispose();
	}
}
