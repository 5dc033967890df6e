/*
 * Starts a local HTTP file server process on a free port, serving a site folder, and points this
 * JVM's HTTP proxy properties at it so the application's update requests land there. Each test
 * then writes a file list, clicks the web update menu item and checks which dialog answered and
 * what reached the install folder. The proxy properties are set only once the server accepts
 * connections, and they are cleared afterwards.
 */
package calrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Runs Tools > Web update against the update server's stand-in in stubs/, reached through the proxy setting. */
public class WebUpdateTest extends GuiTest {
	static final File SITE=new File("target/update-site");
	Process server;

	@Before public void startServer() throws Exception {
		new File(SITE, "update").mkdirs();
		new File(SITE, "files").mkdirs();
		Files.writeString(new File(SITE, "files/newer.txt").toPath(), "newer file\n");
		Files.writeString(new File(SITE, "files/older.txt").toPath(), "older file\n");
		int port;
		// Binding port 0 lets the system choose a free port; the socket closes before the server
		// binds it, so the port is only likely still free.
		try (ServerSocket free=new ServerSocket(0)) {
			port=free.getLocalPort();
		}
		server=new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"stubs/UpdateServer.java", Integer.toString(port), SITE.getPath()).inheritIO().start();
		// Retries about every 100 ms for roughly ten seconds, then rethrows the last connection
		// failure.
		for (int tries=0; ; tries++) {
			try (Socket s=new Socket("127.0.0.1", port)) {
				break;
			} catch (Exception notYet) {
				if (tries>100) throw notYet;
				Thread.sleep(100);
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(port));
	}

	@After public void stopServer() {
		server.destroy();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Serves the list, runs Tools > Web update as the menu does, and checks that it ended with the dialog that says text. */
	static void update(CalroTec app, String lines, String text, String button) throws Exception {
		// Appends the "#end" line, so an empty lines argument serves a list holding only "#end".
		Files.writeString(new File(SITE, "update/files-test").toPath(), lines+"#end\n");
		CountDownLatch said=answer(text, button);
		app.webUpdate.doClick();
		// The latch returned by answer must already be at zero when doClick returns.
		assertEquals(0, said.getCount());
	}

	@Test public void downloadsTheNewerFilesAndOffersTheRestart() throws Exception {
		CalroTec app=start();
		update(app, "30300 newer.txt\n30000 older.txt\n", "Update successful!", "No");
		assertEquals("newer file\n", Files.readString(new File(INSTALL, "newer.txt").toPath()));
		assertFalse(new File(INSTALL, "older.txt").exists());
	}

	@Test public void saysUpToDateAndRefusesOutsideDestinationsAndAMissingServer() throws Exception {
		CalroTec app=start();
		update(app, "30206 newer.txt\n", "already up-to-date", "OK");
		assertFalse(new File(INSTALL, "newer.txt").exists());
		// A line with a destination that climbs out of the install folder must be refused, and
		// nothing may be written beside that folder.
		update(app, "30300 newer.txt ../outside.txt\n", "Problem reading/writing update", "OK");
		assertFalse(new File(INSTALL.getParentFile(), "outside.txt").exists());
		// Waiting for the process to exit ensures the next update finds no server, and the frame
		// must stay open afterwards.
		server.destroy();
		server.waitFor();
		update(app, "", "Problem reading/writing update", "OK");
		assertTrue(app.frame.isShowing());
	}
}
