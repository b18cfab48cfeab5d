package com.lantatix.alarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/**
 * The start command: runs the app in Robolectric as a phone's launcher does, then reads the input
 * file (-Dinput=FILE) a line at a time and prints what the screen shows after each line. Files the
 * app left before can be laid into its storage with -Dfiles=DIR; its storage is kept in
 * target/appdata when the run ends. -Dintent="KEY=VALUE ..." gives the start intent extras;
 * -Dnetwork=off starts with the phone off the network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.QUALIFIERS, shadows = Host.LegacyDownloadRequest.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		String files = System.getProperty("files");
		Host host = new Host(files == null || files.isEmpty() ? null : new File(files));
		if ("off".equals(System.getProperty("network")))
			host.network(false);
		String extras = System.getProperty("intent", "").trim();
		host.launch(extras.isEmpty() ? new String[0] : extras.split("\\s+"));
		System.out.println("start: " + host.status());
		String input = System.getProperty("input");
		if (input == null || input.isEmpty()) {
			host.run(2000);
			host.shot("start");
		} else {
			for (String line : Files.readAllLines(new File(input).toPath())) {
				String[] w = line.trim().split("\\s+");
				if (line.trim().isEmpty() || line.startsWith("#"))
					continue;
				switch (w[0]) {
				case "tap":
					host.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
					break;
				case "press":
					host.press(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Long.parseLong(w[3]));
					break;
				case "drag":
					host.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]));
					break;
				case "key":
					host.key(w[1]);
					break;
				case "text":
					host.text(line.trim().substring(5));
					break;
				case "wait":
					host.run(Long.parseLong(w[1]));
					break;
				case "alarm":
					if (!host.alarm(10 * 60 * 1000))
						System.out.println("no alarm due within 10 minutes");
					break;
				case "flip":
					host.flip();
					break;
				case "install":
					host.install(w[1], Integer.parseInt(w[2]));
					break;
				case "file":
					host.file(w[1], line.trim().substring(line.trim().indexOf(w[1]) + w[1].length()).trim());
					break;
				case "intent":
					host.intent(java.util.Arrays.copyOfRange(w, 1, w.length));
					break;
				case "network":
					host.network("on".equals(w[1]));
					break;
				case "broadcast":
					host.broadcast(w[1]);
					break;
				case "shot":
					host.shot(w[1]);
					break;
				default:
					System.out.println("unknown input: " + line);
				}
				System.out.println(line.trim() + " -> " + host.status());
			}
		}
		File appdata = new File("target/appdata");
		Host.delete(appdata);
		Host.copy(host.app.getFilesDir().getParentFile(), appdata);
		host.stop();
	}
}
