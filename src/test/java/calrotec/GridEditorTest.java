/*
 * Checks that grid files written by the grid editor, and grid files the editor reads, load in the
 * main window with the same lantern numbers. The version helper reads the first byte of a saved
 * grid, which the tests expect to be 2 after the editor saves.
 */
package calrotec;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;

public class GridEditorTest extends GuiTest {

	/**
	 * Returns the first showing GridEditor window, or null when none is open.
	 */
	static GridEditor editor() {
		for (Window w : Window.getWindows()) if (w instanceof GridEditor && w.isShowing()) return (GridEditor)w;
		return null;
	}

	/**
	 * Returns the file's first byte, or -1 for an empty file.
	 */
	static int version(File grid) throws Exception {
		try (FileInputStream in=new FileInputStream(grid)) {
			return in.read();
		}
	}

	/**
	 * The table is zero-based and the grid one-based, so table cell (1,2) holding 200 becomes
	 * grid[2][3], and the empty cell (1,0) reads back as 0.
	 */
	@Test public void newGridIsSavedWhereTheMainWindowReadsIt() throws Exception {
		CalroTec app=start();
		type("Name of grid", "Small");
		type("Name of file", "small");
		type("Number of lights all together", "3");
		type("Number of lights horizontally", "3");
		type("Number of lights vertically", "2");
		app.gridEditor.doClick();
		GridEditor editor=editor();
		editor.table.setValueAt("1", 0, 0);
		editor.table.setValueAt("2", 0, 1);
		editor.table.setValueAt("3", 1, 1);
		editor.table.setValueAt("200", 1, 2);
		editor.save.doClick();
		File saved=new File(INSTALL, "small.grd");
		assertEquals(2, version(saved));
		app.changeGrid(saved.getPath());
		assertEquals(3, app.grid.lights);
		assertEquals(1, app.grid.grid[1][1]);
		assertEquals(2, app.grid.grid[1][2]);
		assertEquals(0, app.grid.grid[2][1]);
		assertEquals(3, app.grid.grid[2][2]);
		assertEquals(200, app.grid.grid[2][3]);
	}

	/**
	 * The editor must show this text file's cells 1 to 6 row by row across two rows of three, and
	 * saving rewrites it with first byte 2.
	 */
	@Test public void textGridShowsAsTheMainWindowReadsItAndSavesAsVersionTwo() throws Exception {
		CalroTec app=start();
		File text=new File(INSTALL, "text.grd");
		try (FileOutputStream out=new FileOutputStream(text)) {
			out.write("060302010203040506".getBytes("US-ASCII"));
		}
		GridEditor editor=new GridEditor(text.getPath(), new File(app.installLocation).getPath());
		for (int row=0; row<2; row++)
			for (int col=0; col<3; col++) assertEquals(Integer.toString(row*3+col+1), editor.table.getValueAt(row, col));
		editor.save.doClick();
		assertEquals(2, version(text));
		app.changeGrid(text.getPath());
		assertEquals(6, app.grid.lights);
		for (int row=1; row<=2; row++)
			for (int col=1; col<=3; col++) assertEquals((row-1)*3+col, app.grid.grid[row][col]);
	}
}
