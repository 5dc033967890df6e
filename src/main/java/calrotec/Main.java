package calrotec;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * <p>Title: Main</p>
 *
 * <p>Description: Main class; opens the file given as the first argument, if any</p>
 *
 */

public class Main {
	public static void main(String[] args) {
		CalroTec ld=new CalroTec("CalroTec");
		if (args.length>=1) SwingUtilities.invokeLater(() -> ld.open(new File(args[0])));
	}
}
