package com.evtaro;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.evtaro.utmadmin.misc.Dialog_Confirm;

/**
 * Drives the program's own windows in tests: reaches their fields and handlers, answers the
 * message boxes and confirmations they open, and records the messages shown.
 */
public class Gui {
	/** Every message shown through a JOptionPane, in order. */
	public static final List<String> messages = new ArrayList<String>();
	/** How a Dialog_Confirm is answered. */
	public static volatile boolean confirm = true;

	static {
		// Polls every 50 ms and runs answer on the event thread, where Swing windows may be read
		// and changed.
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (true) {
					// Exceptions, interruption included, are dropped so polling never stops.
					try {
						Thread.sleep(50);
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								answer();
							}
						});
					} catch (Exception e) {
					}
				}
			}
		}, "gui-answerer");
		// Daemon, so the polling thread does not keep the test JVM alive.
		t.setDaemon(true);
		t.start();
	}

	private static void answer() {
		for (Window w : Window.getWindows()) {
			if (!w.isShowing())
				continue;
			if (w instanceof Dialog_Confirm) {
				// Clicks the first button found for yes, the second for no.
				click(w, ((Dialog_Confirm) w).getContentPane(), confirm ? 0 : 1);
				continue;
			}
			if (w instanceof JDialog) {
				JOptionPane p = find(((JDialog) w).getContentPane(), JOptionPane.class);
				// a form (a component as the message) is left for the test to fill and answer
				if (p != null && p.getValue() == JOptionPane.UNINITIALIZED_VALUE && !(p.getMessage() instanceof Component)) {
					// UNINITIALIZED_VALUE means the box is not yet answered, so each box is
					// recorded once even if it is seen again before it hides.
					synchronized (messages) {
						messages.add(String.valueOf(p.getMessage()));
					}
					p.setValue(JOptionPane.OK_OPTION);
					// Hiding the window returns control to the code that showed the box.
					w.setVisible(false);
				}
			}
		}
	}

	/** Clicks the n-th button found in the container. */
	private static void click(Window w, Container c, int n) {
		// Buttons are counted in depth-first component order; with fewer than n+1 buttons, nothing
		// is clicked.
		List<AbstractButton> l = all(c, AbstractButton.class);
		if (l.size() > n)
			l.get(n).doClick();
	}

	public static <T> T find(Container c, Class<T> type) {
		List<T> l = all(c, type);
		// "First" means depth-first order, parent before children.
		return l.isEmpty() ? null : l.get(0);
	}

	public static <T> List<T> all(Container c, Class<T> type) {
		List<T> l = new ArrayList<T>();
		collect(c, type, l);
		return l;
	}

	@SuppressWarnings("unchecked")
	private static <T> void collect(Container c, Class<T> type, List<T> l) {
		for (Component x : c.getComponents()) {
			if (type.isInstance(x))
				l.add((T) x);
			if (x instanceof Container)
				collect((Container) x, type, l);
		}
	}

	/** The button with this text, in the container. */
	public static AbstractButton button(Container c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + text);
	}

	/** Messages shown since the list was last cleared. */
	public static String lastMessage() {
		synchronized (messages) {
			// Only the newest message is returned, or null when there is none.
			return messages.isEmpty() ? null : messages.get(messages.size() - 1);
		}
	}

	public static void clearMessages() {
		synchronized (messages) {
			messages.clear();
		}
	}

	public static Object get(Object o, String name) throws Exception {
		// Takes the first field with this name, searching the class and then its superclasses,
		// private fields included.
		Field f = field(o.getClass(), name);
		return f.get(o);
	}

	public static void set(Object o, String name, Object value) throws Exception {
		field(o.getClass(), name).set(o, value);
	}

	private static Field field(Class<?> c, String name) throws Exception {
		for (; c != null; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return f;
				}
		throw new NoSuchFieldException(name);
	}

	/** Calls a method, private or not, by name and argument count. */
	public static Object call(Object o, String name, Object... args) throws Exception {
		// Overloads with the same argument count are not told apart; the first one found is
		// called. Exceptions from the method arrive wrapped in InvocationTargetException.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					m.setAccessible(true);
					return m.invoke(o, args);
				}
		throw new NoSuchMethodException(name);
	}

	/** Runs r on the event thread and waits for it. */
	public static void edt(final Runnable r) throws Exception {
		// invokeAndWait throws an Error when called from the event thread itself, so this and
		// settle must run off it.
		SwingUtilities.invokeAndWait(r);
	}

	/** Waits until the event thread is idle. */
	public static void settle() throws Exception {
		// Returns once every event queued before it has run; events queued later are not waited
		// for.
		edt(new Runnable() {
			public void run() {
			}
		});
	}

	/** The rows shown by a table, as text. */
	public static List<String> rows(JTable t) {
		List<String> l = new ArrayList<String>();
		for (int r = 0; r < t.getRowCount(); r++) {
			StringBuffer sb = new StringBuffer();
			for (int c = 0; c < t.getColumnCount(); c++)
				sb.append(c > 0 ? "|" : "").append(t.getValueAt(r, c));
			l.add(sb.toString());
		}
		return l;
	}

	/** Waits for the form a JOptionPane shows, fills its text fields in order and presses its OK. */
	public static void fillForm(final String... values) throws Exception {
		// Tries 200 times, 50 ms apart, about 10 seconds in all.
		for (int i = 0; i < 200; i++) {
			for (final Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && find((JDialog) w, JOptionPane.class) != null
						&& find((JDialog) w, JOptionPane.class).getMessage() instanceof Component) {
					edt(() -> {
						// Fields are filled in depth-first order; fewer fields than values throws.
						List<JTextField> fields = all((JDialog) w, JTextField.class);
						for (int f = 0; f < values.length; f++)
							fields.get(f).setText(values[f]);
						button((JDialog) w, "OK").doClick();
					});
					settle();
					return;
				}
			Thread.sleep(50);
		}
		throw new AssertionError("no form shown");
	}

	/** Waits up to ms for a showing window of this class. */
	@SuppressWarnings("unchecked")
	public static <T extends Window> T window(Class<T> type, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return (T) w;
			Thread.sleep(50);
		}
		// Returns null on timeout instead of throwing, unlike fillForm.
		return null;
	}
}
