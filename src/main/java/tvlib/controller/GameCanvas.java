package tvlib.controller;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.HashSet;

import net.k2tek.network.ServerLink;
import unnamed.Canvas;
import unnamed.EventBus;
import unnamed.Font;
import unnamed.GameMessage;
import unnamed.Menu;

/** The display: a 240 x 320 window that runs the current screen every 50 ms and maps the keys. */
public final class GameCanvas {

	public static final int width = 240;
	public static final int height = 320;
	private static final Font font = new Font();

	private EventBus current;
	private Menu overlay;
	/** The mapped keys held down. */
	private final HashSet held = new HashSet();
	private final BufferedImage buffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	private Frame frame;
	private final java.awt.Canvas window = new java.awt.Canvas() {
		public void paint(Graphics g) {
			update(g);
		}

		public void update(Graphics g) {
			draw();
			g.drawImage(buffer, 0, 0, null);
		}
	};

	/** Maps the window's keys and hands them to press. */
	final KeyAdapter keys = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			int key = map(e);
			// A key held down is one press: its repeats are not handed on.
			if (key != 0 && held.add(Integer.valueOf(key))) {
				press(key);
			}
		}

		public void keyReleased(KeyEvent e) {
			held.remove(Integer.valueOf(map(e)));
		}

		public void keyTyped(KeyEvent e) {
			char c = e.getKeyChar();
			if (c != KeyEvent.CHAR_UNDEFINED && c != '\n' && c != '\t' && c != 27) {
				press(c);
			}
		}
	};

	public static Font getFont() {
		return font;
	}

	public EventBus getEventBus() {
		return current;
	}

	public void setEventBus(EventBus screen) {
		current = screen;
	}

	/** Puts a menu over the current screen until it is closed. */
	public void show(Menu menu) {
		overlay = menu;
	}

	/** Whether a key is held down while no menu is shown over the screen. */
	public boolean isHeld(int key) {
		return overlay == null && held.contains(Integer.valueOf(key));
	}

	/** One turn of the loop: the queued messages, the update and the drawing. */
	public void step(int delta) {
		GameMessage message;
		while (ServerLink.instance != null && (message = ServerLink.instance.poll()) != null) {
			current.handleMessage(message);
		}
		current.update(delta);
		if (overlay != null) {
			overlay.update(delta);
		}
		window.repaint();
	}

	/** Draws the screen and the menu over it into the window's buffer. */
	void draw() {
		Graphics b = buffer.getGraphics();
		b.clearRect(0, 0, width, height);
		Canvas canvas = new Canvas(b);
		current.paint(canvas);
		if (overlay != null) {
			overlay.render(canvas, width / 2, height / 2);
		}
		b.dispose();
	}

	/** Sends a key to the menu over the screen, or else to the screen. */
	public void press(int key) {
		if (overlay != null) {
			overlay.handleKey(key);
			if (overlay.closed) {
				overlay = null;
			}
		} else {
			current.onKey(key);
		}
	}

	static int map(KeyEvent e) {
		switch (e.getKeyCode()) {
			case KeyEvent.VK_UP: return -1;
			case KeyEvent.VK_DOWN: return -2;
			case KeyEvent.VK_LEFT: return -4;
			case KeyEvent.VK_RIGHT: return -8;
			case KeyEvent.VK_ENTER: return -16;
			case KeyEvent.VK_F1: return -32;
			case KeyEvent.VK_F2:
			case KeyEvent.VK_ESCAPE: return -64;
			case KeyEvent.VK_TAB: return -1048576;
			case KeyEvent.VK_F12: return -2097152;
			default: return 0;
		}
	}

	/** Opens the window and starts the loop. */
	public void start(String title) {
		window.setSize(width, height);
		window.setFocusTraversalKeysEnabled(false);
		window.addKeyListener(keys);
		frame = new Frame(title);
		frame.add(window);
		frame.setResizable(false);
		frame.pack();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});
		frame.setVisible(true);
		window.requestFocus();
		new javax.swing.Timer(50, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				step(50);
			}
		}).start();
	}

	/** Ends the program once its window is open. */
	public void exit() {
		if (frame != null) {
			System.exit(0);
		}
	}
}
