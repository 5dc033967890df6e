// Stand-in for the CalroTec web update server (project.example and downloads.example),
// which can't be had here. It serves the files of one folder over HTTP by their request
// path: /update/files-test is FOLDER/update/files-test and /files/NAME is FOLDER/files/NAME.
// Start the program with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT to send its
// requests here.
//
// Run: java stubs/UpdateServer.java PORT FOLDER

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer {
	public static void main(String[] args) throws Exception {
		final File folder=new File(args[1]).getCanonicalFile();
		HttpServer server=HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			File file=new File(folder, exchange.getRequestURI().getPath()).getCanonicalFile();
			boolean found=file.isFile() && file.getPath().startsWith(folder.getPath()+File.separator);
			byte[] body=found ? Files.readAllBytes(file.toPath()) : "Not found\n".getBytes();
			exchange.sendResponseHeaders(found ? 200 : 404, body.length);
			try (OutputStream out=exchange.getResponseBody()) {
				out.write(body);
			}
			System.out.println(exchange.getRequestMethod()+" "+exchange.getRequestURI()+" "+(found ? 200 : 404));
		});
		server.start();
		System.out.println("Serving "+folder+" on port "+args[0]);
	}
}
