package calrotec;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ProgressMonitorInputStream;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import calrotec.filemenu.FileMenuActionListener;
import calrotec.filemenu.FileMenuEvent;
import calrotec.filemenu.JFileMenu;
import calrotec.splashscreen.SplashScreen;

/** This is the "main class" of CalroTec.  It creates all of the interface stuff, including the GUI.
    In general, it probably does too much stuff.
    */

public class CalroTec implements ActionListener, WindowListener, ItemListener,java.io.Serializable,FileMenuActionListener,Patchable,FocusListener,TableModelListener,MouseListener {
    /** Index of the current colour; not used by this class.
        */
    int currentColor=7;

    /** Used for determining which version of CalroTec is required to open a file.
        Older files have a positive value; version X file is X.
        Newer ones are negative; version X file is -X.
        This is convenient as it doesn't conflict with the old file format and vice-versa.
        @see #saveOld
        @see #openOld
        */
    int fileVersion=-10;

    /** Should the program write the image to the file as well?
	Set in Options.
	Default = true.
	*/
    boolean writeImage;

    /** This is the default image file format.  By default it is PNG.
        Generally changed in the options dialog.
	@see #optionsM()
	*/
    String imageFormat;

    //File Chooser, used in various locations in this program.
    JFileChooser fc;

    //Should the program write the registry (after it's been cleared)?
    boolean writeRegistry=true;

    //Has the design changed since it was last saved?  If so, the user is asked whether to save it on exit.
    boolean shouldBeSaved=false;

    //storage for location of directory in which CalroTec is installed; only read from the registry.
    String installLocation;

    static final int majorVersion=3,minorVersion=2,revision=6;
    static final String versionString="stable";

    /** should the program be maximised on startup?
	Default = true.
	*/
    boolean  maximiseOnStart;

    //Filename of the last-opened file
    String lastFile;

    /** This is the main path of the look and feel.
	For example, com.sun.java.swing.plaf.motif.MotifLookAndFeel is the class path of the Java implementation
	of the Motif look and feel.
	By default, this is set to whatever is the returned value of UIManager.getSystemLookAndFeelClassName();
	it is also edited in the Options dialog.
	@see #updateLookAndFeel()
	*/
    String lookAndFeelClassPath;

    /** This is the path of the executable that opens PDF files.
	It is essential in opening the help file, and must be set correctly.
	It can be edited in the Options dialog.
	*/
    String pdfReaderExecutablePath;

    //Array of the filenames of every file to be deleted on uninstall.
    //Used in unInstallM()
    String[] files=new String[] {"CalroTec.jar","black.png","hall.grd","studio.grd","manual.pdf","COPYING.txt","icon.png","logo.jpg","icon.ico","COPYING.rtf","new.gif","open.gif","save.gif","print.gif"};

    //Elements of the interface

    //The light grid.
    LightGrid grid;
    //The split pane containing the patching table and grid.
    JSplitPane gridPane;
    //The split pane containing the toolbar and grid SplitPane.
    JSplitPane toolbarPane;
    Dimension d;
    //the ActionListener used...
    ActionListener actionListener=this;
    //...in the frame...
    WindowListener windowListener=this;
    //...and for JCheckBox
    ItemListener itemListener=this;

    //Checkbox for renderLighting.
    JCheckBox renderLighting;

    //Checkbox for maximiseOnStart
    JCheckBox maximiseOnStartCheckBox;

    //the frame
    JFrame frame;

    //the panel
    JPanel p1=new JPanel();

    //the licensing dialog, shown from Help > Copyright.
    JDialog licenseDialog;

    //Buttons and other components in the licensing dialog.
    JScrollPane licenseScrollPane;
    JEditorPane licensePane;
    JButton acceptButton,rejectButton;

    //Toolbar buttons
    JToolBar toolbar=new JToolBar("CalroTec toolbar");
    JButton saveButton,openButton,newButton,printButton,notesButton,renderButton,fButton,pcButton;

    //File menu
    JMenuBar menubar1=new JMenuBar();
    JMenu fileMenu=new JMenu("File");
    JMenuItem save=new JMenuItem("Save");
    JMenuItem open=new JMenuItem("Open");
    JMenuItem print=new JMenuItem("Print");
    JMenuItem exit=new JMenuItem("Exit");

    /** The menu called "Room"; it is used to change grids.  Each file listed in it ends with .grd.
	*/
    JFileMenu roomMenu=new JFileMenu("Room");

    //The last file menu item, which contains a filename which can be opened quickly using the file menu.
    JMenuItem lastFileMI;

    //Edit menu
    JMenu editMenu=new JMenu("Edit");
    JMenuItem notes=new JMenuItem("Notes");
    JMenuItem clear=new JMenuItem("Clear all");
    JMenuItem registry=new JMenuItem("Clear registry");

    //View menu
    JMenu viewMenu=new JMenu("View");
    JMenuItem render=new JMenuItem("Render lighting");
    JMenuItem export=new JMenuItem("Export rendered lighting");
    JMenuItem background=new JMenuItem("Load background image");

    /** This is used to show how many lanterns of each type are used.
	@see #showLanterns()
	*/
    JMenuItem viewLanterns=new JMenuItem("Lantern list");

    /** This is used to show the lighting in 3d.
	*/
    JMenuItem show3d=new JMenuItem("In 3d");

    //Tools

    JMenu toolsMenu=new JMenu("Tools");

    /** This is used to download newer versions of the program's files and replace the installed ones.
	@see #webUpdateM()
	*/
    JMenuItem webUpdate=new JMenuItem("Web update");

    /** This is used to create a new, blank grid.
	*/
    JMenuItem gridEditor=new JMenuItem("New grid");

    /** This is used to edit a grid.
	Unlike gridEditor, this will show existing values.
	*/
    JFileMenu editGrid=new JFileMenu("Edit grid");


    /** Options menu item.
	Included as it changes the look and feel and the rendering settings, among other things.
	@see #optionsM()
	*/
    JMenuItem options=new JMenuItem("Options");

    //Help menu and its items
    JMenu helpMenu=new JMenu("Help");
    JMenuItem help=new JMenuItem("Help");
    JMenuItem about=new JMenuItem("About");
    JMenuItem copyright=new JMenuItem("Copyright");
    //"Type of light" menu, which contains the items below
    JMenu lightMenu=new JMenu("Type of light");

    JMenuItem fresnel=new JMenuItem("Fresnel");
    JMenuItem pc=new JMenuItem("Prism compact");
    JMenuItem spot=new JMenuItem("Spotlight");
    JMenuItem flood=new JMenuItem("Floodlight");

    JMenuItem otherTypes=new JMenuItem("More types");

    JMenuItem otherColors=new JMenuItem("More colors...");

    //the colour set used for the "Gels" menu and its items
    ColorArr colorsArray=new ColorArr(true,actionListener);

    //table of patching values of each lantern
    JTable patchTable=new JTable(new PatchingTableModel());

    //scroll pane containing the patching table
    JScrollPane patchPane=new JScrollPane(patchTable,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    //patching text fields and check boxes (not used)
    JTextField[] patchText=new JTextField[49];
    JLabel patchLabel=new JLabel("Patching");
    JCheckBox[] patchBox=new JCheckBox[26];

    /** GridBagConstraints
	@see #p1
	*/
    GridBagConstraints gbc = new GridBagConstraints();

    /** This is the default constructor, it just calls the other one with a title of "CalroTec".
	@see #CalroTec(String)
	*/
    public CalroTec() {
        this("CalroTec");
    } //end constructor

    /** This is the constructor used to start the program.
	It creates and shows the GUI.
	@param name The title given to the JFrame.
	*/
    public CalroTec(String name) {//constructor
        frame=new JFrame(name); //create new frame

        initialise();
        SplashScreen splash=new SplashScreen(installLocation+"logo.jpg",frame);

        grid=new LightGrid(48,10,10,32,32,11,Preferences.userNodeForPackage(CalroTec.class).get("defaultGrid",installLocation+"hall.grd"),installLocation);//create the new grid
        grid.setBackground(UIManager.getColor(frame));
        grid.patchable=this;//set the patchable object

        //create the split panes containing the patching table, grid and toolbar
        gridPane=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,false,patchPane,grid);
        toolbarPane=new JSplitPane(JSplitPane.VERTICAL_SPLIT,true,toolbar,gridPane);

        frame.addWindowListener(windowListener);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);//exitM decides whether to close

        p1.setLayout(new GridBagLayout());

        //add the split pane to the window
        frame.getContentPane().add(toolbarPane);

        //load images for toolbar buttons
        saveButton=makeJButton("save.gif","Save","Save");
        openButton=makeJButton("open.gif","Open","Open");
        newButton=makeJButton("new.gif","Create a new design","New");
        printButton=makeJButton("print.gif","Print","Print");

        notesButton=makeJButton("notes.gif","Edit the notes for the current design","Notes");

        renderButton=makeJButton("icon.png","Render the lighting","Render");

        fButton=makeJButton("f.png","Change light type to fresnel","Fresnel");

        pcButton=makeJButton("pc.png","Change light type to prism compact","Prism compact");

        //add the buttons
        toolbar.setRollover(true);
        toolbar.add(newButton);
        toolbar.add(saveButton);
        toolbar.add(openButton);
        toolbar.add(notesButton);
        toolbar.addSeparator();
        toolbar.add(printButton);
        toolbar.addSeparator();
        toolbar.add(renderButton);
        toolbar.addSeparator();
        toolbar.add(fButton);
        toolbar.add(pcButton);

        //add "Gels" menu
        JMenu colorMenu=colorsArray.getJMenu("Gels");
        colorMenu.addSeparator();
        colorMenu.add(otherColors);
        otherColors.addActionListener(actionListener);

        //add menu, create it, etc
        frame.setJMenuBar(menubar1);
        menubar1.add(fileMenu);
        fileMenu.setMnemonic('f');
        menubar1.add(editMenu);
        editMenu.setMnemonic('e');
        menubar1.add(viewMenu);
        viewMenu.setMnemonic('v');
        menubar1.add(toolsMenu);
        toolsMenu.setMnemonic('t');
        menubar1.add(lightMenu);
        lightMenu.setMnemonic('l');
        menubar1.add(colorMenu);
        colorMenu.setMnemonic('g');
        menubar1.add(helpMenu);
        helpMenu.setMnemonic('h');

        //add submenu items
        fileMenu.add(save);
        fileMenu.add(open);
	fileMenu.add(notes);
	fileMenu.addSeparator();
        fileMenu.add(print);
        fileMenu.addSeparator();
        fileMenu.add(roomMenu);
        //mnemonic "r"
        fileMenu.addSeparator();
        fileMenu.add(exit);

        roomMenu.setMnemonic('r');

        editMenu.add(notes);
        editMenu.add(clear);
        editMenu.add(registry);

        viewMenu.add(render);
        viewMenu.add(export);
        viewMenu.add(background);
        viewMenu.add(viewLanterns);
        viewMenu.add(show3d);

        toolsMenu.add(webUpdate);
        toolsMenu.add(gridEditor);
        toolsMenu.add(editGrid);
        toolsMenu.add(options);


        editGrid.setFileFilter(new MonoExtensionFileFilter("GRD"));
        try {
            editGrid.addFiles(new File(installLocation),2);
        }
        catch(IOException ex) {
            new JOptionPane();
            JOptionPane.showMessageDialog(frame,"Problem reading names of grids");
        }

        editGrid.setFileMenuActionListener(new FileMenuActionListener() { public void fileMenuActionPerformed(FileMenuEvent e) { try { new GridEditor(e.getFile().getPath(),installLocation); } catch(IOException ex) { new JOptionPane(); JOptionPane.showMessageDialog(null,"Problem reading grid file"); } } } );

        helpMenu.add(help);
        helpMenu.add(copyright);
        helpMenu.add(about);

        roomMenu.setFileFilter(new MonoExtensionFileFilter("grd"));
        try {
            roomMenu.addFiles(new File(installLocation),2);
        }
        catch(IOException ex) {
            new JOptionPane();
            JOptionPane.showMessageDialog(frame,"Problem reading in grid file names.  Please reinstall to fix.");
        }

        roomMenu.setFileMenuActionListener(this);

        lightMenu.add(fresnel);
        lightMenu.add(pc);
        lightMenu.add(spot);
        lightMenu.add(flood);
        lightMenu.addSeparator();
        lightMenu.add(otherTypes);

        //add listeners
        save.addActionListener(actionListener);
        save.setMnemonic('s');
        open.addActionListener(actionListener);
        open.setMnemonic('o');
        notes.addActionListener(actionListener);
        notes.setMnemonic('n');
        print.addActionListener(actionListener);
        print.setMnemonic('p');
        exit.addActionListener(actionListener);
        exit.setMnemonic('x');
        export.addActionListener(actionListener);
        export.setMnemonic('x');
        options.addActionListener(actionListener);
        options.setMnemonic('o');
        webUpdate.addActionListener(actionListener);
        webUpdate.setMnemonic('u');
        viewLanterns.addActionListener(actionListener);
        viewLanterns.setMnemonic('l');
        show3d.addActionListener(actionListener);
        show3d.setMnemonic('3');
        clear.addActionListener(actionListener);
        clear.setMnemonic('c');
        render.addActionListener(actionListener);
        render.setMnemonic('r');
        background.addActionListener(actionListener);
        background.setMnemonic('b');
        registry.addActionListener(actionListener);
        registry.setMnemonic('e');
        gridEditor.addActionListener(actionListener);
        gridEditor.setMnemonic('g');
        editGrid.setMnemonic('d');
        help.addActionListener(actionListener);
        help.setMnemonic('h');
        about.addActionListener(actionListener);
        about.setMnemonic('a');
        copyright.addActionListener(actionListener);
        copyright.setMnemonic('c');
        fresnel.addActionListener(actionListener);
        fresnel.setMnemonic('f');
        pc.addActionListener(actionListener);
        pc.setMnemonic('p');
        spot.addActionListener(actionListener);
        spot.setMnemonic('s');
        flood.addActionListener(actionListener);
        flood.setMnemonic('l');
        otherTypes.addActionListener(actionListener);
        otherTypes.setMnemonic('o');

        //set accelerators
        open.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK ));
        save.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK ));
        print.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK ));
        exit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK ));
        render.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK ));
        copyright.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3,0));
        about.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2,0));
        help.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1,0));
        clear.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,InputEvent.SHIFT_MASK ));

        patchTable.addMouseListener(this);
        patchTable.getModel().addTableModelListener(this);

        //Add patching label
        gbc.gridx=3;
        gbc.gridy=0;
        d=new Dimension(512,1);
        p1.add(patchLabel, gbc);
        patchPane.setPreferredSize(new Dimension(96,407));
        grid.addMouseListener(grid);
        grid.addMouseListener(this);

        renderLighting=new JCheckBox("Render lighting",grid.drawAreas);

        //set icon
        try {
            frame.setIconImage(ImageIO.read(new File(installLocation+"icon.png")));
        }
        catch(IOException ex) {
            frame.setIconImage(null);
            new JOptionPane();
            JOptionPane.showMessageDialog(frame,"Problem reading icon image.");
        }
        try {
            updateLookAndFeel();
        }
        catch(Exception e) {
            exception(e,"look 'n' feel update");
        }

        //Create a file chooser
        fc = new JFileChooser();

        //if the program should be maximised on startup, maximise it; if not, just set the size.
        if(maximiseOnStart) frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        else frame.pack();

        frame.setVisible(true);
        splash.close();

        grid.refreshDimensions();
        grid.repaint();
    }

    /** This is the method that is called whenever a menu item is selected and when an action listener has been set as this.
	It calls separate methods for each menu item.  The reason for this is so that the method can be called separately, not always from code that wants to do an action as if a menu item were selected; otherwise, the method would have to be re-programmed. and that would be messy code.

	@param e The action event; its source decides which action is taken.
	*/

    public void actionPerformed(ActionEvent e) {

        Object source=e.getSource();
        //program changes to do with menus/buttons.
        if(source==help) helpM();
        else if(source==about) aboutM();
        else if(source==options) optionsM();
        else if(source==exit) exitM();
        else if(source==print) printM();
        else if(source==printButton) printM();
        else if(source==newButton) clearM();
        else if(source==save) saveM();
        else if(source==saveButton) saveM();
        else if(source==open) openM();
        else if(source==openButton) openM();
        else if(source==notesButton || source==notes) notesM();
        else if(source==background) backgroundM();
        else if(source==otherColors) setColorM(chooseColor());

        else if(source==render || source==renderButton) renderLightingM();
        else if(source==viewLanterns) showLanterns();
        else if(source==show3d) grid.show3d();
        else if(source==export) exportM();

        else if(source==fresnel || source==fButton) setTypeM(LightType.getLightType("  F"));
        else if(source==pc     || source==pcButton) setTypeM(LightType.getLightType(" PC"));
        else if(source==spot) setTypeM(LightType.getLightType("SPT"));
        else if(source==flood) setTypeM(LightType.getLightType("FLD"));
        else if(source==otherTypes) otherTypeM();
        else if(source==clear) clearM();
        else if(source==copyright) showLicensingM();
        else if(source==lastFileMI) open(new File(lastFile));
        else if(source==registry) clearRegistry();

        else if(source==acceptButton) licenseDialog.setVisible(false);
        else if(source==rejectButton) {
            licenseDialog.setVisible(false);
            unInstallM();
            exitM();
        }
        else if(source==gridEditor) {
            new GridEditor(installLocation,frame);
        }
        else if(source==webUpdate) webUpdateM();

        //this for statement/section sets the color according to which Menu Item has been selected
        for(int i=0; i<=colorsArray.getColors(); i++) { //set colour
            //check whether or not color changed
            if(source==colorsArray.getJMenuItem(i)) {
                setColorM(colorsArray.getColor(i));
                break;
            } // end if
        } // end for color
    } // end actionPerformed

    /** Opens a message dialog with information about the program.
     */
    public void aboutM() {
        new JOptionPane();
        JOptionPane.showMessageDialog(frame,"CalroTec 3.2.6 stable copyright 2005-2006 the CalroTec team.\n"+
                                      "For more details, go to Help, then click on copyright.\n"+
                                      "The CalroTec logo was generated at www.grsites.com.\n"+
                                      "The source code can be downloaded from project.example;\n"+
                                      "if you have any comments or suggestions regarding the program,\n"+
                                      "please e-mail maintainer at project.example."
                                     );
    }

    /** Opens a message dialog to inform the user that this feature is not currently supported.
	Ideally, for completed features it should never be shown.
	This is just so that unfinished features can work, but not crash.
	*/
    public void noSupport() {
        //show error message
        new JOptionPane();
        JOptionPane.showMessageDialog(frame,"This feature is not currently supported.");
    } // end noSupport

    /** This is unimplemented from WindowListener, but we have to say it is, so we just leave it empty.
     @param e This is required for every event in WindowListener. */
    public void windowActivated(WindowEvent e) { }

    /** This is the only WindowEvent that is implemented; it is called when the window is closed.
     @param e This is required for every event in WindowListener.
     @see #exitM()
     */
    public void windowClosing(WindowEvent e) { exitM(); }

    /** This is unimplemented from WindowListener, but we have to say it is, so we just leave it empty.
     @param e This is required for every event in WindowListener. */
    public void windowDeiconified(WindowEvent e) { }

    /** This is unimplemented from WindowListener, but we have to say it is, so we just leave it empty.
     @param e This is required for every event in WindowListener. */
    public void windowClosed(WindowEvent e) { }

    /** This is unimplemented from WindowListener, but we have to say it is, so we just leave it empty.
     @param e This is required for every event in WindowListener. */
    public void windowDeactivated(WindowEvent e) { }

    /** This is unimplemented from WindowListener, but we have to say it is, so we just leave it empty.
     @param e This is required for every event in WindowListener. */
    public void windowIconified(WindowEvent e) { }
    /** This is unimplemented from WindowListener, but we have to say it is, so we just leave it empty.
     @param e This is required for every event in WindowListener. */
    public void windowOpened(WindowEvent e) { }

    /** This saves the current options/design as a file designed for the program.  The resulting file is not human-readable.
	@param file Refers to the file that the data will be saved as.  This follows regular java conventions.
	@see #open(File)
	*/
    public void saveOld(File file) {
        lastFile=file.getAbsolutePath();
        try (FileOutputStream outStream = new FileOutputStream(file)) {
            // set up stream to save the design
            DataOutputStream dataOut = new DataOutputStream(outStream);

            // save stuff
            dataOut.writeInt(fileVersion);
            for(int i=1; i<=48; i++) {
                //x,y,x,y,r,g,b,used
                dataOut.writeInt(grid.getLight(i).getXStart());
                dataOut.writeInt(grid.getLight(i).getYStart());
                dataOut.writeInt(grid.getLight(i).getXEnd());
                dataOut.writeInt(grid.getLight(i).getYEnd());
                dataOut.writeInt(grid.getLight(i).getColor().getRed());
                dataOut.writeInt(grid.getLight(i).getColor().getGreen());
                dataOut.writeInt(grid.getLight(i).getColor().getBlue());
                //type & stuff
                dataOut.writeChar(grid.getLight(i).type.name.charAt(0));
                dataOut.writeChar(grid.getLight(i).type.name.charAt(1));
                dataOut.writeChar(grid.getLight(i).type.name.charAt(2));
                dataOut.writeDouble(grid.getLight(i).getTargetZone());
                dataOut.writeDouble(grid.getLight(i).getAlpha());
                //used
                dataOut.writeBoolean(grid.getLight(i).isUsed());
            } // end for i
            //write patching
            for(int i=1; i<=48; i++) {
	      dataOut.writeInt(getLightForPatch(i));
            } //end for


            dataOut.writeInt((int) (grid.hGridOffset/grid.scaleFactor));
            dataOut.writeInt((int) (grid.vGridOffset/grid.scaleFactor));
            dataOut.writeInt((int) (grid.hGridSpacing/grid.scaleFactor));
            dataOut.writeInt((int) (grid.vGridSpacing/grid.scaleFactor));
            dataOut.writeInt(grid.lights);
            dataOut.writeInt((int) (grid.hGridSize/grid.scaleFactor));
            dataOut.writeInt((int) (grid.vGridSize/grid.scaleFactor));

            dataOut.writeInt(grid.lightsX);
            dataOut.writeInt(grid.lightsY);
            dataOut.writeInt(grid.defaultLightHeight);


            for(int i=1; i<=grid.lightsX; i++) for(int j=1; j<=grid.lightsY; j++) dataOut.writeInt(grid.grid[i][j]);
            //Save the notes.

            //save the length.
            dataOut.writeInt(grid.notes.notes.length());
            //write each character.
            for(int i=0; i<grid.notes.notes.length(); i++) dataOut.writeChar(grid.notes.notes.charAt(i));
            //write the urgent flag
            dataOut.writeBoolean(grid.notes.isUrgent);

            //write whether the image has been included.
            dataOut.writeBoolean(writeImage);

            //if the image is supposed to be written, write it.
            if(writeImage) ImageIO.write(grid.image,imageFormat,dataOut);
            dataOut.close();

            shouldBeSaved=false;
        }
        catch(IOException ex) {
            new JOptionPane();
            JOptionPane.showMessageDialog(frame,"Problem writing; file is almost certainly corrupt");
            ex.printStackTrace();
        }
        catch(NumberFormatException nfe) {
            new JOptionPane();
            JOptionPane.showMessageDialog(frame,"Please make sure that there are only integers in the patching boxes.");
            nfe.printStackTrace();
            //delete the file; a NumberFormatException means that the file is most likely corrupt.
            boolean deleted=file.delete();
            if(!deleted) {
                new JOptionPane();
                JOptionPane.showMessageDialog(frame,"There was a problem deleting the file.  Please delete it manually.");
            }
        }
        checkLastFile();
    }

    /** This saves the current design in the version 10 format.
	If writing fails, the file is deleted.
	@param file The file to be saved - this follows regular java conventions.
	@see #open(File)
	*/

    /* The following describes the lt3 file format (version 10)
     * --------------------------------------------------------
     *
     *   BLOCK 00:  Initial marker
     *     This is used to determine the version of the file format used to save the lt3 file.
     *     Negative value == version X file, where X is the absolute value of this value
     *     Zero value == version 0 file
     *     Positive value == version X file, where X is this value
     *     (negative numbers are used so as not to conflict with the old file format)
     *
     *   BLOCK 01:  CalroTec version format
     *     (byte, major version)
     *     (byte, minor version)
     *     (byte, revision)
     *     (string = "CalroTec" to make sure it's not some other application's file)
     *
     *   BLOCK 02:  Grid
     *     (int, number of lanterns)
     *     (int, grid size (not number of positions); in x direction)
     *     (int, grid size (not number of positions); in y direction)
     *     (short, default lantern height, determining position of light direction line followed around)
     *     For each value on the grid:
     *     (short, grid value - lantern at that position on the grid.  0=no lantern)
     *
     *   BLOCK 03:  Lanterns (for each lantern)
     *     (short, position of the lantern in this list, i.e. 5 for the 5th lantern)
     *     (short, gridx, gridy)
     *     (int, color)
     *     (string, type name ("  F", "SPT") etc).
     *     (double, target zone)
     *     (double, alpha)
     *     (boolean, used)
     *
     *   BLOCK 04:  Patching (for 1 to 48)
     *     (short, patching[i])
     *
     *   BLOCK 05:  Notes
     *     (string, note)
     *     (boolean, isUrgent)
     *
     *   BLOCK 06:  Not used
     *
     *   BLOCK 07:  Background image
     *     (boolean, used - is image there?)
     *     IF used THEN
     *       (image, written by ImageIO in the configured image format)
     */

    public void saveVersionTen(File file) {
        lastFile=file.getAbsolutePath();
        try (FileOutputStream fileOut = new FileOutputStream(file)) {
            // set up stream to save the design
            DataOutputStream dataOut = new DataOutputStream(fileOut);

            // save stuff
            //block 0:
            dataOut.writeInt(-10);

            //block 1

            dataOut.writeByte(majorVersion);
            dataOut.writeByte(minorVersion);
            dataOut.writeByte(revision);
            dataOut.writeUTF("CalroTec");

            //block 2

            dataOut.writeInt(grid.lights);
            dataOut.writeInt(grid.lightsX);
            dataOut.writeInt(grid.lightsY);
            //write default lantern height
            dataOut.writeShort(grid.defaultLightHeight);
            //write array (indirectly reversing the x and y - the x's follow the y's)
            for(int i=0; i<=grid.lightsX; i++) for(int j=0; j<=grid.lightsY; j++) dataOut.writeShort(grid.grid[j][i]);
            //block 3
            //iterate through and dump lanterns to the dataOut

            for(int i=1; i<=grid.lights; i++) {
                //write position of light in list
                dataOut.writeShort(grid.light[i].gridPosition);
                //write position on grid
                dataOut.writeShort(grid.light[i].getXEnd());
                dataOut.writeShort(grid.light[i].getYEnd());
                //write color integer
                dataOut.writeInt(grid.light[i].color.getRGB());
                //write type name
                dataOut.writeUTF(grid.light[i].type.name);
                dataOut.writeDouble(grid.light[i].type.targetZone);
                dataOut.writeDouble(grid.light[i].type.alpha);
                //write boolean used
                dataOut.writeBoolean(grid.light[i].isUsed());
            }

            //block 4
            //iterate over patches, dumping as we go
            for(int i=1; i<=48; i++) dataOut.writeShort(grid.patchable.getLightForPatch(i));

            //block 5
            dataOut.writeUTF(grid.notes.notes);
            dataOut.writeBoolean(grid.notes.isUrgent);

            //block 7
            dataOut.writeBoolean(writeImage);
            if(writeImage) ImageIO.write(grid.originalImage,imageFormat,dataOut);
            dataOut.close();
            shouldBeSaved=false;
        }
        catch(IOException ex) {
            new JOptionPane();
            JOptionPane.showMessageDialog(frame,"Problem writing to file - file is almost\ncertainly corrupt - attempting to delete");
            try {
                file.delete();
            }
            catch(Exception ex2) {
                new JOptionPane();
                JOptionPane.showMessageDialog(frame,"Problem deleting file");
            }
        }
        catch(NumberFormatException nfe) {
            new JOptionPane();
            JOptionPane.showMessageDialog(frame,"Please make sure that there are only integers in the patching boxes.");
            //the file is incomplete, so it is deleted
            file.delete();
        }
        checkLastFile();
    } // end saveVersionTen

    /** This is the code that reads in a version 10 lt3 file.

	@param file The file that should be opened - this follows regular java conventions.
	@see #open(File)
	@see #saveVersionTen(File)
	*/

    public void openVersionTen(File file) {
        lastFile=file.getAbsolutePath();
        try (FileInputStream in = new FileInputStream(file)) {
            // set up stream to read the design
            DataInputStream dataIn = new DataInputStream(new ProgressMonitorInputStream(frame,"Reading...",in));

            int version = dataIn.readInt();

            if(version!=-10) throw(new IOException("File is not a valid LT3 version 10 file.  version = "+(0-version)));

            dataIn.readByte();
            dataIn.readByte();
            dataIn.readByte();

            //Read "magic number".
            String magicNumber = dataIn.readUTF();

            //Throw an IOException if the file is found to be not CalroTec.
            if(! magicNumber.equalsIgnoreCase("CalroTec")) throw(new IOException("File is not a valid LT3 version 10 file.  version = "+(0-version)));

            //block 2
            grid.lights=dataIn.readInt();
            grid.lightsX=dataIn.readInt();
            grid.lightsY=dataIn.readInt();
            grid.defaultLightHeight=dataIn.readShort();

            grid.clearGrid();
            //read array (indirectly reversing the x and y - the x's follow the y's)
            for(int i=0; i<=grid.lightsX; i++) for(int j=0; j<=grid.lightsY; j++) grid.grid[j][i]=dataIn.readShort();

            //refresh grid
            grid.refreshGrid();

            //block 3
            //iterate through and read the lanterns

            for(int i=1; i<=grid.lights; i++) {
                //read position of light in list

                int lightNumber = dataIn.readShort();

                //throw an IOException if it is in the wrong place
                if(lightNumber!=i) throw(new IOException("Lights are not correctly arranged.  Failed at light "+i+"; is light "+lightNumber+" according to file."));

                //x and y
                grid.light[i].x=dataIn.readShort();
                grid.light[i].y=dataIn.readShort();

                grid.light[i].color=new Color(dataIn.readInt());

                //type name, target zone and alpha, in a type of its own
                grid.light[i].type=new LightType(0,0);
                grid.light[i].type.name=dataIn.readUTF();
                grid.light[i].type.targetZone=dataIn.readDouble();
                grid.light[i].type.alpha=dataIn.readDouble();

                grid.light[i].used=dataIn.readBoolean();

                //set shown to same as used.
                grid.light[i].shown=grid.light[i].used;
            }

            //block 4
            //loop over patches, reading as we go
            for(int i=1; i<=48; i++) grid.patchable.setPatch(i,dataIn.readShort());

            //block 5
            grid.notes.notes=dataIn.readUTF();
            grid.notes.isUrgent=dataIn.readBoolean();

            //block 7
            boolean hasImage = dataIn.readBoolean();

            if(hasImage) grid.originalImage=ImageIO.read(dataIn);
            else {
                grid.originalImage=ImageIO.read(new File(installLocation+"black.png"));
            }

            dataIn.close();
        }
        catch(Exception ex) {
            exception(ex,"open");
        }
        finally {
            grid.refreshDimensions();
            grid.repaint();
            grid.checkUrgentNote();
        }
    } // end openVersionTen

    /** This is the code that reads in an lt3 file dependent on an integer key.

	Files of version -10 are read by openVersionTen; all others by openOld.

	@param file The file that should be opened - this follows regular java conventions.
	@param version The version number to open the file with
	@see #open(File)
	@see #saveOld(File)
	*/

    public void open(File file,int version) {
        //if file is too old, open with openOld, else proceed to openVersionTen
        switch(version) {
        case -10:
            openVersionTen(file);
            break;
        default:
            openOld(file);
            break;
        }
    } // end open

    /** This is the code that reads in an lt3 file, whether it is old or new.
	The version is read from the start of the file.

	@param file The file that should be opened - this follows regular java conventions.
	@see #open(File, int)
	@see #saveOld(File)
	*/

    public void open(File file) {
        int fileVersion=0;
        //read in the first INT, which is the version of the file's format
        try (FileInputStream inStream = new FileInputStream(file)) {
            DataInputStream in = new DataInputStream(inStream);
            fileVersion=in.readInt();
            in.close();
        }
        catch(IOException ex) { exception(ex,"open"); }
        //use the open command withthat version
        open(file,fileVersion);
    }

    /** This saves the design in the given format: the version 10 format for -10, the old format otherwise.

	@param file The file to be saved - this follows regular java conventions.
	@param version The version to save the file as.
	@see #open(File)
	@see #open(File, int)
	@see #saveOld(File)
	*/

    public void save(File file,int version) {
        //-10 uses saveVersionTen, anything else saveOld
        switch(version) {
        case -10:
            saveVersionTen(file);
            break;
        default:
            saveOld(file);
            break;
        }
    }

    /** This saves the current options/design as a file designed for the program.  The resulting file is not human-readable.
     This method also prompts the user for the file name.
     @see #openM()
     @see #save(File,int)
     @see #saveOld(File)
     */

    public void saveM() {
        //create and add filter
        MonoExtensionFileFilter filter = new MonoExtensionFileFilter("LT3");
        fc.setFileFilter(filter);

        //Handle save button action.
        int returnVal = fc.showSaveDialog(frame);
        if (returnVal == JFileChooser.APPROVE_OPTION) {

            String filename=fc.getSelectedFile().getAbsolutePath();
            //add .lt3 to filename
            if(!filename.endsWith(".lt3")) filename+=".lt3";
            //use the nifty save command for, erm, saving with.
            save(new File(filename),fileVersion);
        } //end if
    } // end save


    /** openM is the method which reads a design that has been saved previously.
     The user is prompted for the location of the file.
     @see #save(File,int)
     @see #open(File)
     @see #open(File, int)
     @see #saveOld(File)
     */
    public void openM() {


        //create and add filter
        MonoExtensionFileFilter filter = new MonoExtensionFileFilter("LT3");
        fc.setFileFilter(filter);

        //Handle open button action.
        int returnVal = fc.showOpenDialog(frame);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            open(fc.getSelectedFile());
        }
        checkLastFile();
    }

    /** This is the code that reads in an old-format lt3 file.
	The user is offered to re-save files of the oldest formats.

	@param file The file that should be opened - this follows regular java conventions.
	@see #open(File)
	@see #saveOld(File)
	*/

    public void openOld(File file) {
        //start off on the basis that resaving the file is desirable

        boolean resave=true;

        lastFile=file.getAbsolutePath();
        try (FileInputStream in = new FileInputStream(file)) {
            // set up stream to read the design
            DataInputStream dataIn = new DataInputStream(new ProgressMonitorInputStream(frame,"Reading...",new BufferedInputStream(in)));
            dataIn.mark(10);
            int firstInt=dataIn.readInt();

            if(firstInt>=0) dataIn.reset();
            //if the file is too new, tell the user and leave
            else if(firstInt<fileVersion) {
                new JOptionPane();
                JOptionPane.showMessageDialog(frame,"This file cannot be opened by this version of CalroTec.  Please update your version, and try again.");
                return;//leave.
            }//end if()


            //read stuff
            int x1, x2, y1, y2, r, g, b; //x1,y1,x2,y2 are lantern positions;
            //red, green, blue
            for(int i=1; i<=48; i++) {
                x1=dataIn.readInt();
                y1=dataIn.readInt();
                x2=dataIn.readInt();
                y2=dataIn.readInt();
                r=dataIn.readInt();
                g=dataIn.readInt();
                b=dataIn.readInt();

                String type="  F";
                double alpha=Math.PI/20;
                double tz=2;

                //if the version is greater than or equal to version 3, type would have been saved too
                if(firstInt<=-3) {
                    resave=false;
                    char string[] = new char[3];
                    string[0]=dataIn.readChar();
                    string[1]=dataIn.readChar();
                    string[2]=dataIn.readChar();
                    type = new String(string);
                    tz = dataIn.readDouble();
                    alpha = dataIn.readDouble();
                }

                boolean used=dataIn.readBoolean();

                grid.setCurrentColor(new Color(r,g,b));
                grid.insertLight(i,x1,y1);
                grid.insertLight(i,x2,y2);
                grid.light[i].type=new LightType(0,0);
                grid.light[i].type.name=type;
                grid.light[i].type.targetZone=tz;
                grid.light[i].type.alpha=alpha;
                if(used) grid.unDeleteLight(i);
                else grid.deleteLight(i);
            }

            //read patching
            for(int i=1; i<=48; i++) {
                grid.patchable.setPatch(i,dataIn.readInt());
            }

            //set grid size etc
            if(firstInt<=-4) {
                //hGridOffset, vGridOffset, hGridSpacing, vGridSpacing, totalLights, hGridSize, vGridSize
                dataIn.readInt();
                dataIn.readInt();
                dataIn.readInt();
                dataIn.readInt();
                //grid size stuff
                grid.lights=dataIn.readInt();
                dataIn.readInt();
                dataIn.readInt();
                grid.lightsX=dataIn.readInt();
                grid.lightsY=dataIn.readInt();
                grid.defaultLightHeight=dataIn.readInt();
                grid.clearGrid();
                if(firstInt>-9) {
                    for(int i=0; i<grid.lightsX; i++)
                        for(int j=0; j<grid.lightsY; j++) {
                            grid.grid[i][j]=dataIn.readInt();
                        }
                }
                else  {
                    for(int i=1; i<=grid.lightsX; i++) for(int j=1; j<=grid.lightsY; j++) grid.grid[i][j]=dataIn.readInt();
                }
                //refresh grid
                grid.refreshGrid();

                //notes
                if(firstInt<=-6) {
                    int length=dataIn.readInt();
                    grid.notes.notes="";
                    for(int i=0; i<length; i++) grid.notes.notes+=dataIn.readChar();
                    grid.notes.isUrgent=dataIn.readBoolean();
                    //image using original method, naive
                    if(firstInt<=-7) {
                        boolean hasImage=dataIn.readBoolean();
                        if(hasImage) {
                            grid.originalImage=ImageIO.read(dataIn);
                            grid.refreshDimensions();
                        }
                    }
                }
            }
            //close stream
            in.close();
            grid.repaint();
            grid.requestFocus();

            //resave if is an old file.
            if(resave) {
                new JOptionPane();
                int confirmResult=JOptionPane.showConfirmDialog(frame,"This is an old filetype.  Do you want to re-save as an up-to-date file?\n(WARNING: New filetypes may not be supported by older versions of CalroTec.)");
                if(confirmResult==JOptionPane.YES_OPTION) save(file,fileVersion);
            }
        }
        catch(IOException ex) {
            new JOptionPane();
            JOptionPane.showMessageDialog(frame,"Problem reading file.  File may be of wrong type or corrupt.");
            ex.printStackTrace();
        }
        finally {
            grid.checkUrgentNote();
        }
    } // end openOld


    /** This is the printM method, which uses the PrinterJob functions to allow the user to print a diagram of the design.
     This method will prompt the user for the details of the print job.
     */

    public void printM() {

        PrinterJob printJob=PrinterJob.getPrinterJob();
        printJob.setPrintable(grid);
        if(printJob.printDialog()) {
            try {
                printJob.print();
            } //end try
            catch(Exception ex) {
                new JOptionPane();
                JOptionPane.showMessageDialog(frame,"Problem printing.  Will not print.");
            } //end catch
        } //end if
        grid.setScaleFactor(1.0);
        grid.refreshDimensions();
        grid.repaint();
    } // end print

    /** This is the ItemListener for the "Render lighting" and "Maximise on startup" checkboxes.  It sets drawAreas or maximiseOnStart to the state of the checkbox.
     */

    public void itemStateChanged(ItemEvent e) {
        Object source=e.getItemSelectable();
        if(source==renderLighting) {
            if(e.getStateChange()==e.DESELECTED) grid.drawAreas=false;
            else grid.drawAreas=true;
        }
        else if(source==maximiseOnStartCheckBox) {
            if(e.getStateChange()==e.DESELECTED) maximiseOnStart=false;
            else maximiseOnStart=true;
        }
    } // end itemStateChanged

    /** This is the method used to delete the patch of light i.
     @param i The number of the light whose patch is deleted.
     @see #deletePatch(int)
     */

    public void clearPatchText(int i) {
        deletePatch(i);
    } //end clearText

    /** Mouse pressed event listener.
	*/

    public void mousePressed(MouseEvent e) {
        Component source=e.getComponent();
        if(source==grid) {
            grid.mousePressed(e);
            shouldBeSaved=true;
        }
    }

    /** Mouse clicked event listener.
	Here, it is used for patching.
	*/

    public void mouseClicked(MouseEvent e) {
        Component source = e.getComponent();
        if(source==patchTable) {
            patchTable.grabFocus();
            System.out.println("patchtable clicked");
            int row=patchTable.getSelectedRow();
            int col=patchTable.getSelectedColumn();
            if(col==0) return;//the "On" column shows or hides lanterns (see tableChanged) and holds no patch
            if(grid.lastLight!=0 && e.getButton()==MouseEvent.BUTTON1) {
                grid.patchable.setPatch(row*2+col,grid.lastLight);
                grid.grabFocus();
                grid.lastLight=0;
                patchTable.repaint();
            }
            else if(e.getButton()!=MouseEvent.BUTTON1) deletePatch(grid.patchable.getLightForPatch((row*2)+col));
        }
    }
    public void mouseEntered(MouseEvent e) { }
    public void mouseExited(MouseEvent e) { }
    public void mouseReleased(MouseEvent e) { }

    /** This method deletes the patches of lights 1 to 48.
     */

    public void clearAllPatches() {
        for(int i=1; i<=48; i++) deletePatch(i);
    } // end clearAllPatches

    public void changeGrid(String filePath) {
        grid.filePath=filePath;
        clearAll();
        try {
            grid.readGrid();
        } catch(Exception error) { new JOptionPane(); JOptionPane.showMessageDialog(frame,"Exception in readGrid - grid may not be shown correctly.\n Please reinstall to fix this problem."); } //end catch
        grid.repaint();
    }

    /** This method allows the user to choose a color from a list, and returns the color that she/he chose.
     @return Returns the color from a list chosen by the user.
     */

    private Color chooseColor() {
        //select color - creation section
        JColorChooser colorChooser=new JColorChooser();
        JDialog dialog=colorChooser.createDialog(frame, "Choose a colour...", true, //modal
                                                 colorChooser, actionListener, actionListener);
        dialog.setVisible(true);
        return colorChooser.getColor();
    } //end chooseColor

    public void renderLightingM() {
        grid.drawAreas=!grid.drawAreas;
        grid.repaint();
    }

    /** Sets the type of the selected light, or the type used for new lights if no light is selected.
	@param tz The new target zone value that the Light will now have
	@param a The new alpha value that the Light will now have
	@param s The name of the new type
	*/

    public void setTypeM(double tz,double a, String s) {
        //if there is a selected light, set the new type
        if(grid.currentLight!=0) {
            grid.getLight(grid.currentLight).type=new LightType(0,0);
            grid.getLight(grid.currentLight).setTargetZone(Math.tan(Math.PI*tz));
            grid.getLight(grid.currentLight).setAlpha(a);
            grid.getLight(grid.currentLight).setType(s);
            grid.restore(grid.currentLight);
            //deselect light
            grid.currentLight=0;
            grid.repaint();
        } //end if
        //otherwise set the type used for new lights
        else grid.currentType=new LightType(tz,a,s);
    } //end setTypeM

    /** Sets the type of the selected light, or the type used for new lights if no light is selected.
	@param type The new LightType that the Light will now have
	*/

    public void setTypeM(LightType type) {
        //if there is a selected light, set the new type
        if(grid.currentLight!=0) {
            grid.light[grid.currentLight].type=type;
            grid.restore(grid.currentLight);
            //deselect light
            grid.currentLight=0;
            grid.repaint();
        } //end if
        //otherwise set the type used for new lights
        else grid.currentType=type;
    } //end setTypeM


    /** Sets Color c on the selected light, or as the colour for new lights if no light is selected.
    @param c The new color that the Light will now have.
     */

    public void setColorM(Color c) {

        if(grid.currentLight==0) grid.setCurrentColor(c);
        else {
            grid.light[grid.currentLight].setColor(c);
            grid.restore(grid.currentLight);
            grid.currentLight=0;
            grid.repaint();
        }
    }


    public void backgroundM() {
        //create filter
        this.fc.setFileFilter(new ImageFileFilter());

        //Handle open button action.
        int returnVal = fc.showOpenDialog(frame);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            //load image
            try {
                grid.originalImage=imageToBufferedImage(ImageIO.read(file).getScaledInstance(grid.getWidth(),grid.getHeight(),Image.SCALE_AREA_AVERAGING));
                grid.refreshDimensions();
            }
            catch(IOException ex) {
                new JOptionPane();
                JOptionPane.showMessageDialog(frame,"Problem reading in image");
            }
        } //end if
        grid.repaint();
    } // end background


    /** Converts Image i into BufferedImage bi, and returns it.

	@param i Image to convert into BufferedImage.
	@return Returns i as a BufferedImage.
	@see #getRenderedLighting()
	*/

    public BufferedImage imageToBufferedImage(Image i) {
        BufferedImage bi;
        bi=new BufferedImage(i.getWidth(null),i.getHeight(null),BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d=bi.createGraphics();
        g2d.drawImage(i,0,0,null);
        g2d.dispose();
        return bi;
    }


    /** This method is used to open up the help file, which is installLocation+"manual.pdf", with the PDF reader at pdfReaderExecutablePath.
     */
    public void helpM() {
        if(System.getProperty("os.name").startsWith("Windows")) { //is windows
            try {
                Runtime.getRuntime().exec("\""+pdfReaderExecutablePath+"\" \""+installLocation+"manual.pdf\"");
            }
            catch (IOException  e) {//help could not load
                new JOptionPane();
                JOptionPane.showMessageDialog(frame, "Problem opening help files."); //input error
            }
        }
        else {//help could not load
            new JOptionPane();
            JOptionPane.showMessageDialog(frame, "Help file opening in non-windows(R) operating systems is not currently supported."); //input error
        }
    } // end help

    /** This just runs a confirmation dialog, asking whether to clear all light and patching settings, and clears all as appropriate.
     */

    public void clearM() {
        new JOptionPane();
        int response=JOptionPane.showConfirmDialog(frame, "Really clear all lights and patching?");//a confirmation message
        if(response==JOptionPane.YES_OPTION) {
            clearAll();
            shouldBeSaved=false;
        }
    } //end clearM

    /** Prompts the user for a desired target zone, aperture (alpha) and name, then sets type as appropriate.
     */

    public void otherTypeM() {
        try {
            new JOptionPane();
            double tz=Double.parseDouble(JOptionPane.showInputDialog(frame,"Target zone (degrees):"))/180;
            new JOptionPane();
            double alpha=Double.parseDouble(JOptionPane.showInputDialog(frame,"Alpha:"));
            new JOptionPane();
            String name=JOptionPane.showInputDialog(frame,"Name (up to 3 characters):");
            while(name.length()<3) name+=" ";
            if(name.length()>3) name=name.substring(0,3);
            setTypeM(tz,alpha,name);
        }
        catch(NullPointerException ex) { } //a dialog was cancelled: the type stays as it was
        catch(NumberFormatException ex) { new JOptionPane(); JOptionPane.showMessageDialog(frame,"Target zone and alpha must be numbers."); }
    } // end otherType

    /** This opens the COPYING.txt license file at C:\Program Files\LiteDesign\LiteDesign.
     */

    public void copyrightM() {
        try {
            Runtime.getRuntime().exec("cmd.exe /C start C:\\Progra~1\\CalroTec\\CalroTec\\COPYING.txt");//copyright
        }
        catch (IOException e) {//copyright could not load
            new JOptionPane();
            JOptionPane.showMessageDialog(frame, "Problem opening copyright files."); //input error
        }
    } // end copyright

    /** This closes the program - on exit, it checks whether the design has been changed.  If it has, it asks should the file be saved?  If so, it prompts the user for the filename and saves it as that filename.
     The settings are then written to the registry, unless it has been cleared.
     */

    public void exitM() {
        if(shouldBeSaved) {
            new JOptionPane();
            int response=JOptionPane.showConfirmDialog(frame, "Save changes to current design?");
            if(response==JOptionPane.YES_OPTION) saveM();
            //Cancel, or a save that did not happen, keeps the program open
            if(response!=JOptionPane.NO_OPTION && shouldBeSaved) return;
        }
        if(writeRegistry) {
            //get Preferences object.
            Preferences prefs=Preferences.userNodeForPackage(CalroTec.class);
            prefs.putBoolean("drawLightAreas", grid.drawAreas);
            prefs.put("defaultGrid", grid.filePath);
            prefs.put("lastFile",lastFile);
            prefs.put("lookAndFeelClassPath",lookAndFeelClassPath);
            prefs.putBoolean("maximiseOnStart",maximiseOnStart);
            prefs.putBoolean("removeUrgentFlagAfterNotification",grid.notes.removeUrgentFlagWhenRead);
            prefs.put("defaultImageFileFormat",imageFormat);
            prefs.putBoolean("writeImageToFile",writeImage);
            prefs.put("pdfReaderExecutablePath",pdfReaderExecutablePath);
            prefs.putInt("renderResolution",grid.getResolution());
            prefs.putBoolean("render3d",grid.use3d);
        }
        System.exit(0);
    } // end exit

    /** This sets things on the basis of what has been configured to be set in the registry, which should mean that design option changes are most likely to be kept to between load and exit.
     */

    public void initialise() {
        Preferences prefs = Preferences.userNodeForPackage(CalroTec.class);

        writeImage=prefs.getBoolean("writeImageToFile",true);
        imageFormat=prefs.get("defaultImageFileFormat","PNG");

        //set max
        maximiseOnStart=prefs.getBoolean("maximiseOnStart",true);

        //set last-opened file
        lastFile=prefs.get("lastFile","");

        String oldLookAndFeel=lookAndFeelClassPath;
        lookAndFeelClassPath=prefs.get("lookAndFeelClassPath", UIManager.getSystemLookAndFeelClassName());
        try { updateLookAndFeel(); }
        catch(Exception ex) { new JOptionPane(); JOptionPane.showMessageDialog(frame,"Problem setting look and feel.  Default will be used."); lookAndFeelClassPath=oldLookAndFeel; }

        //read in the pdf reader executable path; needed to open the help file.
        pdfReaderExecutablePath=prefs.get("pdfReaderExecutablePath","C:\\Program Files\\Adobe\\Acrobat Reader\\Reader\\AcroRd32.exe");

        Preferences systemRootPrefs = Preferences.systemNodeForPackage(CalroTec.class);
        //read in key for storage for location of directory in which CalroTec is installed.
        installLocation=systemRootPrefs.get("installdir","./calrotec");
        //Add a "/" to the end of installLocation if it doesn't already have one.
        if(!installLocation.endsWith("\\") && !installLocation.endsWith("/")) installLocation+="/";

        //doesn't really matter which order, as long as both are allways flushed!

        try { prefs.flush(); }
        catch(Exception ex) { new JOptionPane(); JOptionPane.showMessageDialog(frame,"Exception while flushing user preferences."); }
        try { systemRootPrefs.flush(); }
        catch(Exception ex) { new JOptionPane(); JOptionPane.showMessageDialog(frame,"Exception while flushing system preferences."); }

        checkLastFile();
        //show the copyright notice on first start
        if(!prefs.getBoolean("hasBeenStarted",false)) {
            new JOptionPane();
            JOptionPane.showMessageDialog(frame,"CalroTec copyright 2005-2008 the CalroTec team.  For more details see help > copyright.\nBy using this software you agree to be bound by the terms of the enclosed agreement.");
            prefs.putBoolean("hasBeenStarted",true);
        }


    } //end initialise

    /** This is used to start the options dialog.
	*/

    public void optionsM() {

        OptionsDialog optionsDialog = new OptionsDialog(frame,"Options");

        JLabel lnfLabel=new JLabel("Look 'n' Feel Classpath:");
        JTextField lnfText=new JTextField(20);
        JLabel lnfSpacer=new JLabel(" ");

        optionsDialog.addField(lnfLabel);
        optionsDialog.addField(lnfText);
        optionsDialog.addField(lnfSpacer);

        //Create checkbox
        renderLighting=new JCheckBox("Render lighting",grid.drawAreas);
        renderLighting.addItemListener(this);
        optionsDialog.addField(renderLighting);

        JCheckBox render3d=new JCheckBox("Render lighting in 3D",grid.use3d);
        optionsDialog.addField(render3d);
        render3d.addItemListener(new ItemListener() { public void itemStateChanged(ItemEvent e) { if(e.getStateChange()==e.DESELECTED) grid.use3d=false; else grid.use3d=true; } });

        //Create check box
        JCheckBox removeUrgent=new JCheckBox("Remove urgent flag from notes after notification",grid.notes.removeUrgentFlagWhenRead);
        optionsDialog.addField(removeUrgent);
        removeUrgent.addItemListener(new ItemListener() { public void itemStateChanged(ItemEvent e) { if(e.getStateChange()==e.DESELECTED) grid.notes.removeUrgentFlagWhenRead=false; else grid.notes.removeUrgentFlagWhenRead=true; } });

        //Create checkbox
        maximiseOnStartCheckBox=new JCheckBox("Maximise on startup",maximiseOnStart);
        maximiseOnStartCheckBox.addItemListener(this);
        optionsDialog.addField(maximiseOnStartCheckBox);

        //Create check box

        JCheckBox writeImageWithFile=new JCheckBox("Include background image when saving",writeImage);
        optionsDialog.addField(writeImageWithFile);
        writeImageWithFile.addItemListener(new ItemListener() { public void itemStateChanged(ItemEvent e) { if(e.getStateChange()==e.DESELECTED) writeImage=false; else writeImage=true; } });

        JLabel imageFormatLabel=new JLabel("Image format:");
        JTextField imageFormatField=new JTextField(imageFormat,5);
        optionsDialog.addField(imageFormatLabel);
        optionsDialog.addField(imageFormatField);

        JLabel pdfPathLabel=new JLabel("Path of PDF reader executable:");
        JTextField pdfPathField=new JTextField(pdfReaderExecutablePath);
        optionsDialog.addField(pdfPathLabel);
        optionsDialog.addField(pdfPathField);

        JLabel resolutionLabel=new JLabel("Resolution of rendering\nhighervalue = lower quality");
        JSlider resolutionSlider=new JSlider(JSlider.HORIZONTAL, 1, 10, grid.getResolution());
        resolutionSlider.addChangeListener(new ChangeListener() { public void stateChanged(ChangeEvent e) { grid.setResolution(((JSlider) e.getSource()).getValue()); }});
        resolutionSlider.setPaintTicks(true);
        resolutionSlider.setMinorTickSpacing(1);
        resolutionSlider.setSnapToTicks(true);
        resolutionSlider.setPaintLabels(true);
        optionsDialog.addField(resolutionLabel);
        optionsDialog.addField(resolutionSlider);

        optionsDialog.finalise();

        //If a look and feel was selected, change it to that and revalidate.

        if(!lnfText.getText().equalsIgnoreCase("")) {
            String oldLookAndFeel=lookAndFeelClassPath;
            lookAndFeelClassPath=lnfText.getText();
            try { updateLookAndFeel(); }
            catch(ClassNotFoundException ex) { new JOptionPane(); JOptionPane.showMessageDialog(frame,"The Look 'n' Feel you requested could not be found.  The current Look 'n' Feel will be used instead."); lookAndFeelClassPath=oldLookAndFeel; }
            catch(InstantiationException ex) { new JOptionPane(); JOptionPane.showMessageDialog(frame,"Problem initialising Look 'n' Feel.  Look 'n' Feel will not be changed."); lookAndFeelClassPath=oldLookAndFeel; }
            catch(IllegalAccessException ex) { new JOptionPane(); JOptionPane.showMessageDialog(frame,"This class does not have permission to access the class you requested.  Look 'n' Feel will not be changed."); lookAndFeelClassPath=oldLookAndFeel; }
            catch(javax.swing.UnsupportedLookAndFeelException ex) { new JOptionPane(); JOptionPane.showMessageDialog(frame,"This Look 'n' Feel is not supported."); lookAndFeelClassPath=oldLookAndFeel; }
        }

        //Read the image format from imageFormatField
        imageFormat=imageFormatField.getText();
        pdfReaderExecutablePath=pdfPathField.getText();
        grid.repaint();
    } // end optionsM

    /** This puts the last file name into the file menu for quick opening.
     */
    public void checkLastFile() {
        if(!lastFile.equalsIgnoreCase("")) {
            if(lastFileMI!=null) fileMenu.remove(lastFileMI);
            //Add last file name to menu item.
            lastFileMI=new JMenuItem(lastFile);
            lastFileMI.addActionListener(actionListener);
            fileMenu.add(lastFileMI);
        }
    } // end checkLastFile

    /** This clears the registry settings for CalroTec, so that next time it is exited it will completely reset, load the default grid etc.
     */
    public void clearRegistry() {
        writeRegistry=false;
        Preferences prefs = Preferences.userNodeForPackage(CalroTec.class);
        try {
            prefs.remove("defaultFile");
            prefs.remove("hasStarted");
            prefs.remove("defaultGrid");
            prefs.remove("drawLightAreas");
            prefs.removeNode();
            prefs.flush();
        }
        catch(Exception ex) { new JOptionPane(); JOptionPane.showMessageDialog(frame,"Cannot remove registry values.  Please remove manually."); }
    }

    public void unInstallM() {
        for(int i=0; i<files.length; i++) {
            new File(files[i]).delete();
        }

        //Clear the registry.  writeRegistry is set to false in clearRegistry()
        clearRegistry();
        exitM();
    }

    public void showLicensingM() {
        licenseDialog=new JDialog(frame,"GNU General Public License");
        licenseDialog.setLayout(new FlowLayout(FlowLayout.LEFT));
        acceptButton=new JButton("Agree");
        acceptButton.addActionListener(this);
        rejectButton=new JButton("Do not agree");
        rejectButton.addActionListener(this);
        licensePane=new JEditorPane();
        licensePane.setEditable(false);
        String currentText="";
        int count=1;
        try {
            BufferedReader in=new BufferedReader(new FileReader("COPYING.txt"));
            for(String nextLine=in.readLine(); nextLine!=null && count<=1000; count++,nextLine=in.readLine()) {
                currentText+=nextLine;
                currentText+="\n";
            }
        }
        catch(Exception ex) {
            new JOptionPane();
            JOptionPane.showMessageDialog(frame,"Problem reading copyright file");
            unInstallM();
            exitM();
        }
        licensePane.setText(currentText);
        licenseScrollPane=new JScrollPane(licensePane);
        licenseScrollPane.setPreferredSize(new Dimension(600, 450));
        licenseScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        licenseDialog.getContentPane().add(new JLabel("To use CalroTec you MUST accept this agreement.  By using CalroTec, you accept this agreement.  "));
        licenseDialog.getContentPane().add(licenseScrollPane);
        licenseDialog.getContentPane().add(acceptButton);
        licenseDialog.getContentPane().add(rejectButton);
        licenseDialog.setVisible(true);
        licenseDialog.pack();
    }

    public void fileMenuActionPerformed(FileMenuEvent e) { changeGrid(e.getFile().getPath()); }

    /** This clears all of the lights and deletes all patches.
     */
    public void clearAll() {
        clearAllPatches();
        grid.clear();
        grid.repaint();
    } // end clearAll

    /** This updates the current Look and Feel to lookAndFeelClassPath.

     @see #lookAndFeelClassPath
     @see #initialise()
     @see #optionsM()
     */
    public void updateLookAndFeel() throws ClassNotFoundException, InstantiationException, IllegalAccessException, javax.swing.UnsupportedLookAndFeelException {
        UIManager.setLookAndFeel(lookAndFeelClassPath);
        javax.swing.SwingUtilities.updateComponentTreeUI(frame);
    }

    /** Shows a message dialog; generally used for debugging.
	@param message Message to use with showMessageDialog().
	*/

    public void gotTo(String message) {
        new JOptionPane();
        JOptionPane.showMessageDialog(frame,message);
    }

    /** This will generate a JButton with the file image file.  The altText is given to the icon (for reading by speech synthesis, braille, etc for users with impaired vision).

	This is just to save code/make it more straightforward.

	@param file Filename of image to read as a button icon
	@param toolTipText Tool tip of the button.
	@param altText Alternative text; used for screen readers and such.
	@return A JButton with the specified features.
	*/

    public JButton makeJButton(String file,String toolTipText,String altText) {
        JButton button=new JButton();
        try {
            button.setIcon(new ImageIcon(ImageIO.read(new File(installLocation+file)).getScaledInstance(24,24,Image.SCALE_SMOOTH),altText));
        }
        catch(Exception ex) {
            new JOptionPane();
            JOptionPane.showMessageDialog(frame,"Problem reading icons for toolbar.  Please reinstall to fix.");
        }
        button.addActionListener(this);
        button.setToolTipText(toolTipText);
        return button;
    }

    public void notesM() {
        grid.notes.notesM(frame);
    }


    /** This exports the rendered lighting to a JPG file chosen by the user.

	@see #getRenderedLighting()
	*/

    public void exportM() {
        JFileChooser fc=new JFileChooser();
        fc.setFileFilter(new MonoExtensionFileFilter("JPG"));
        //aim is to get image saved in from filechooser object
        int returnValue=fc.showSaveDialog(frame);
        if(returnValue==JFileChooser.APPROVE_OPTION) {
            String filename=fc.getSelectedFile().getAbsolutePath();
            if(!filename.endsWith(".jpg")) filename+=".jpg";
            //save; do the actual exporting of the code
            try {
                ImageIO.write(getRenderedLighting(),"JPG",new File(filename));
            }
            catch(Exception ex) {
                new JOptionPane();
                JOptionPane.showMessageDialog(frame,"Problem writing file.  File is almost certainly corrupt.\nEnsure that the disk is not write-protected and that the file is not currently in use.");
            }
        }
    }

    /** This method returns the result of drawing all of the filled areas on the grid (i.e. rendered lighting)

	@return The image with areas rendered on a black background; useful for printing and rendering.
	@see #exportM()
	*/
    public BufferedImage getRenderedLighting() {
        BufferedImage exportedImage=new BufferedImage(grid.getWidth(),grid.getHeight(),BufferedImage.TYPE_INT_RGB);

        Graphics g=exportedImage.createGraphics();
        g.setColor(Color.black);
        //Fill with black
        g.fillRect(0,0,grid.getWidth(),grid.getHeight());
        g.dispose();
        grid.drawLightAreas(exportedImage);

        //return it!
        return exportedImage;
    }

    /** This returns which lantern is at the specified patch.
     @param patch Number of the patch to check.
     @return Light number at the specified patch, or 0 if there is no light there.
     @see #getPatchForLight(int)
     @see #deletePatch(int)
     @see #setPatch(int,int)
     */

    public int getLightForPatch(int patch) {
        patch--;

        //start getting the lights
        int row=patch/2;
        int col=patch%2;
        //avoid first column
        col++;

        //Get patch
        String s=(String) patchTable.getValueAt(row,col);
        if(s==null || s.equals("")) return 0;
        else return Integer.parseInt(s);
    }

    /** Lights can be assigned to more than one patch; this returns the first patch that the light is assigned to.
     @param light The light to find the patch of.
     @return The first patch of the light, or 0 if it is not patched.
     @see #getLightForPatch(int)
     @see #deletePatch(int)
     */

    public int getPatchForLight(int light) {
        //currently just returns the first match.
        int patch=0;
        for(int i=1;i<=48;i++) {
            if(getLightForPatch(i)==light) {
                patch=i;
                break;
            }
        }
        return patch;
    }


    public void focusGained(FocusEvent e) { }

    public void focusLost(FocusEvent e) { }

    public void setPatch(int patch,int light) {
        if(patch==0) return;
        //Get position in patching table
        patch--;
        int row=patch/2;
        int col=patch%2;
        col++;
        //Set patch
        if(light!=0) patchTable.setValueAt(Integer.toString(light),row,col);
        else patchTable.setValueAt("",row,col);
    }

    //clears the first patch that the light is assigned to
    public void deletePatch(int light) {
        for(int i=1; i<=48; i++) {
            if(getLightForPatch(i)==light) {
                setPatch(i,0);
                break;
            }
        }
    }

    private class PatchingTableModel extends AbstractTableModel {
        String[] columnNames={"On","A","B"};
        Object[][] data=new Object[24][3];
        public PatchingTableModel() {
            for(int row=0; row<24; row++) {
                for(int col=0; col<3; col++) {
                    if(col==0) data[row][col]=new Boolean(true);
                    else data[row][col]="";
                }
            }
        }

        public int getColumnCount() { return columnNames.length; }

        public int getRowCount() { return data.length; }

        public String getColumnName(int col) { return columnNames[col]; }

        public Object getValueAt(int row,int col) { return data[row][col]; }

        public Class getColumnClass(int col) { return getValueAt(0,col).getClass(); }

        public boolean isCellEditable(int row,int col) { return true; }

        public void setValueAt(Object value,int row,int col) {
            System.out.println(row+", "+col);
            data[row][col]=value;
            fireTableCellUpdated(row,col);
        }
    } //end PatchingTableModel

    public void tableChanged(TableModelEvent e) {
        int row=e.getFirstRow();
        int col=e.getColumn();
        if(col!=0) return;
        //the "On" column shows or hides both lights of the row
        int light1=grid.patchable.getLightForPatch(row*2+col+1);
        int light2=grid.patchable.getLightForPatch(row*2+col+2);

        boolean onOff=(Boolean) patchTable.getValueAt(row,col);
        if(light1>0) grid.getLight(light1).shown=onOff;
        if(light2>0) grid.getLight(light2).shown=onOff;
        grid.repaint();
    }

    public void exception(Exception ex,String operation) {
        boolean hasShown=false;
        if(frame!=null) {
            if(frame.isVisible()) {
                new JOptionPane();
                JOptionPane.showMessageDialog(frame,"Exception executing command \""+operation+"\"; "+(ex.getClass().toString().split(" ")[1])+".");
                hasShown=true;
            }
        }
        if(!hasShown) {
            new JOptionPane();
            JOptionPane.showMessageDialog(frame,"Exception executing command \""+operation+"\""+(ex.getClass().toString().split(" ")[1])+".");
            hasShown=true;
        }
        ex.printStackTrace();
    }

    public void showLanterns() {
        JDialog dialog = new JDialog(frame,"Lantern list",false);
        //Each key is a lantern type name, and the value the number of used lanterns of that type.
        Hashtable occurrences=new Hashtable();
        for(int i=1; i<=grid.lights;i++) {
            if(grid.light[i].isUsed()) {
                //Check whether the number needs to be added or the occurrence of this light incremented
                String s=grid.light[i].type.name;
                if(occurrences.containsKey(s)) occurrences.put(s,new Integer(((Integer) occurrences.get(s)).intValue()+1));
                else occurrences.put(s,new Integer(1));
            }
        }
        //type/number pairs
        Enumeration v=occurrences.elements();
        Enumeration k=occurrences.keys();
        JLabel[] label=new JLabel[256];
        byte c=0;
        while(v.hasMoreElements()) {
            label[c]=new JLabel(k.nextElement().toString()+":  "+v.nextElement().toString());
            c++;
        }
        //Show labels
        dialog.getContentPane().setLayout(new FlowLayout());
        for(int i=0;i<c;i++) dialog.getContentPane().add(label[i]);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.pack();
        dialog.setVisible(true);
    }

    public void webUpdateM() {
        String urlString="http://project.example/update/";
        String dlUrlString="http://downloads.example/files/";
        //create progress window

        JDialog downloadWindow=new JDialog(frame,"Updating CalroTec...",false);
        JTextArea downloadText=new JTextArea(15,100);

        downloadWindow.getContentPane().add(downloadText);
        downloadWindow.setSize(new Dimension(640,480));
        downloadText.append("Updating from CalroTec "+getVersionString());
        //show progress window
        downloadWindow.setVisible(true);
        boolean success=true;
        int files=0;
        try {
            URL url = new URL(urlString+"files-test");
            URLConnection connection = url.openConnection();
            //open stream for reading files
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            //get first line
            String nextLine=in.readLine();
            while(!nextLine.startsWith("#end")) {
                //print line for debugging
                System.out.println(nextLine);
                //split at spaces - if there's no third field, destFile=file; else destFile=field 3.
                String[] fields=nextLine.split(" ");
                String file=fields[1];
                String destFile=file;
                if(fields.length>=3) destFile=fields[2];
                //if it has a greater version than the current file version
                int thisVersion=majorVersion*10000+minorVersion*100+revision;
                int versionForFile = Integer.parseInt(fields[0]);
                if(thisVersion < versionForFile) {
                    //add 1 to the internal count of files downloaded
                    files++;
                    //print debugging message
                    System.out.println("Downloading "+file+" to "+destFile);
                    String thisUrlString=dlUrlString+file;
                    downloadText.append("Downloading "+thisUrlString+" to "+destFile+" ...");
                    System.out.println(thisUrlString);
                    //open new connection and stream
                    URL newUrl = new URL(thisUrlString);
                    URLConnection newUrlConnection = newUrl.openConnection();
                    InputStream is=newUrlConnection.getInputStream();
                    ProgressMonitorInputStream inStream = new ProgressMonitorInputStream(frame,"Downloading "+file,is);
                    //save outfile, rename to .old (for later deletion)
                    File outFile=new File(installLocation+destFile);
                    if(!isInsideInstallLocation(outFile)) throw(new IOException("Update file "+destFile+" is outside the installation directory."));
                    outFile.renameTo(new File(installLocation+destFile+".old"));
                    //open stream for writing to file
                    FileOutputStream outStream = new FileOutputStream(outFile);
                    //read in a byte, write a byte, until the whole file is downloaded.
                    int inByte=inStream.read();
                    while(inByte!=-1) {
                        outStream.write(inByte);
                        inByte=inStream.read();
                    }
                    outStream.flush();
                    outStream.close();
                    inStream.close();
                    System.out.println("Finished "+file);
                }
                //read in another line - if its first word is #end, loop will end.  Else, it will print the line and loop again.
                nextLine=in.readLine();
            }
            in.close();
        }
        catch(Exception ex) {
            success=false;
            new JOptionPane();
            JOptionPane.showMessageDialog(frame,"Problem reading/writing update.  Please try again, and ensure that your modem or equivalent is switched on.  If you have already tried again, please post a bug report at http://project.example.");
            ex.printStackTrace();
        }
        downloadWindow.setVisible(false);
        int restart=JOptionPane.NO_OPTION;
        if(success && files>0) {
            new JOptionPane();
            //confirm restart
            restart=JOptionPane.showConfirmDialog(frame,"Update successful!  CalroTec needs to be restarted for the changes to take effect.  Close now?","Update complete - restart?",JOptionPane.YES_NO_OPTION);
        }
        else if(success && files==0) {
            new JOptionPane();
            JOptionPane.showMessageDialog(frame,"CalroTec is already up-to-date.");
        }
        if(restart==JOptionPane.YES_OPTION) {
            //exit
            System.exit(0);
        }
    }

    /** Checks that the given file lies within the installation directory.
	@param f The file to check.
	@return true if f resolves to a location inside installLocation.
	*/
    private boolean isInsideInstallLocation(File f) throws IOException {
        String base=new File(installLocation).getCanonicalPath();
        if(!base.endsWith(File.separator)) base+=File.separator;
        return f.getCanonicalPath().startsWith(base);
    }

    /** This returns a version of the format:

	major version . minor version . revision <space> versionString

	It currently returns "3.2.6 stable"
	@return String containing version
	@see #majorVersion
	@see #minorVersion
	@see #revision
	@see #versionString
	*/

    public String getVersionString() {
        return majorVersion+"."+minorVersion+"."+revision+" "+versionString;
    }
}//end class CalroTec
