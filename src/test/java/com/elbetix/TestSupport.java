package com.elbetix;

import static org.junit.jupiter.api.Assertions.fail;

import com.elbetix.gui.JSDevicesLabel;
import com.elbetix.main.Application;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Starts the device stand-in from stubs/ and the program as Application joins it, and finds and
 * uses window controls as a user would.
 */
public final class TestSupport {
	private TestSupport() {
	}

	/** Starts stubs/c3v-device.sh on /dev/{link} and waits for the link. */
	public static Process startStandIn(String link, String... models) throws Exception {
		List<String> command = new ArrayList<>(List.of("bash", "stubs/c3v-device.sh", "/dev/" + link));
		command.addAll(List.of(models));
		Process process = new ProcessBuilder(command).inheritIO().start();
		// Returns only once the link exists, so the program can list and open the port.
		waitFor(() -> Files.exists(Path.of("/dev/" + link)), "the stand-in's port /dev/" + link);
		return process;
	}

	/**
	 * Starts a device on /dev/{link} that answers with a shell script; the script comes in the
	 * environment, as socat splits its address at commas.
	 */
	public static Process startScriptedDevice(String link, String script) throws Exception {
		// raw,echo=0 keeps the pty from echoing commands back or altering their line ends.
		ProcessBuilder device = new ProcessBuilder("socat", "pty,raw,echo=0,link=/dev/" + link, "system:eval $REPLY");
		device.environment().put("REPLY", script);
		Process process = device.start();
		waitFor(() -> Files.exists(Path.of("/dev/" + link)), "the device's port /dev/" + link);
		return process;
	}

	public static void stop(Process standIn) {
		if (standIn != null) {
			// The children go first, since ending the parent alone can leave the child processes
			// running with the port open.
			standIn.descendants().forEach(ProcessHandle::destroy);
			standIn.destroy();
		}
	}

	public static File settingsFile(Path dir, String content) throws IOException {
		File file = dir.resolve("settings.properties").toFile();
		Files.writeString(file.toPath(), content);
		return file;
	}

	public static Properties read(File file) throws IOException {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		}
		return properties;
	}

	/** Starts the program with -c settings and presses Demo; returns the main window. */
	public static Window startMainWindow(File settings) throws Exception {
		// Runs in this JVM, so the test shares the program's windows and its Configs instance.
		Application.main(new String[] { "-c", settings.getPath() });
		click(button(window("Demo"), "Demo"));
		return window("Connect");
	}

	/** Connects as the settings say and opens the settings window of the device in slot 0. */
	public static Window openDeviceSettings(File settings) throws Exception {
		Window main = startMainWindow(settings);
		click(button(main, "Connect"));
		JComponent slot = findAll(main, JSDevicesLabel.class).get(0);
		waitFor(() -> slot.isShowing() && slot.isEnabled(), "the device in slot 0");
		mouseClick(slot, 2);
		return window("Vcom");
	}

	public static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		// The condition runs on the EDT, so Swing state is read on its own thread. Never call this
		// from the EDT, where invokeAndWait throws an Error.
		while (!fromEdt(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			Thread.sleep(100);
		}
	}

	public static <T> T fromEdt(Callable<T> call) {
		AtomicReference<T> result = new AtomicReference<>();
		try {
			// A failure inside the call, an assertion error included, comes back wrapped, so the
			// calling test still fails.
			SwingUtilities.invokeAndWait(() -> {
				try {
					result.set(call.call());
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return result.get();
	}

	public static void onEdt(Runnable run) {
		fromEdt(() -> {
			run.run();
			return null;
		});
	}

	public static void click(AbstractButton button) {
		onEdt(button::doClick);
	}

	/** Clicks later, for a click that opens a modal dialog. */
	public static void clickLater(AbstractButton button) {
		// doClick on a button that opens a modal dialog blocks until the dialog closes;
		// invokeAndWait would hang the test here.
		SwingUtilities.invokeLater(button::doClick);
	}

	public static void mouseClick(JComponent component, int clickCount) {
		// Queued rather than awaited, so a click that opens a modal dialog does not block the
		// caller.
		SwingUtilities.invokeLater(() -> component.dispatchEvent(new MouseEvent(component,
				MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, clickCount, false,
				MouseEvent.BUTTON1)));
	}

	/** Waits for a visible frame that holds a button with this text. */
	public static Window window(String buttonText) throws InterruptedException {
		return window(AbstractButton.class, b -> buttonText.equals(b.getText()), "a window with " + buttonText);
	}

	/** Waits for a visible frame that holds a component of this type that passes the test. */
	public static <T> Window window(Class<T> type, Predicate<T> test, String what) throws InterruptedException {
		AtomicReference<Window> found = new AtomicReference<>();
		waitFor(() -> {
			// Only frames are searched, so a dialog is never returned here.
			for (Frame frame : Frame.getFrames()) {
				if (frame.isShowing() && find(frame, type, test) != null) {
					found.set(frame);
					return true;
				}
			}
			return false;
		}, what);
		return found.get();
	}

	/** Waits for a message dialog, closes it and returns its message. */
	public static String dismissDialog() throws InterruptedException {
		AtomicReference<String> message = new AtomicReference<>();
		waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					// The first showing dialog must hold a JOptionPane; otherwise find gives null
					// and the poll throws.
					message.set(String.valueOf(find(window, JOptionPane.class, p -> true).getMessage()));
					window.dispose();
					return true;
				}
			}
			return false;
		}, "a message dialog");
		return message.get();
	}

	public static AbstractButton button(Container root, String text) {
		// find runs on the EDT here. Callers of panel and find outside the EDT must wrap them
		// themselves.
		return fromEdt(() -> find(root, AbstractButton.class, b -> text.equals(b.getText())));
	}

	/** The panel with a titled border of this title, or null. */
	public static JComponent panel(Container root, String title) {
		return find(root, JComponent.class, c -> c.getBorder() instanceof TitledBorder
				&& title.equals(((TitledBorder) c.getBorder()).getTitle()));
	}

	/** The first label inside the panel titled title. */
	public static JLabel labelIn(Container root, String title) {
		// The titled panel must exist; a null panel makes findAll throw.
		return fromEdt(() -> find(panel(root, title), JLabel.class, l -> true));
	}

	public static <T> T find(Container root, Class<T> type, Predicate<T> test) {
		List<T> all = findAll(root, type);
		// The first match in depth-first order, with a parent ahead of its children, so get(0) and
		// get(1) follow the layout.
		return all.stream().filter(test).findFirst().orElse(null);
	}

	public static <T> List<T> findAll(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : root.getComponents()) {
			if (type.isInstance(child)) found.add(type.cast(child));
			if (child instanceof Container) found.addAll(findAll((Container) child, type));
		}
		return found;
	}
}
