/*
 * Each test gets a fresh applet opened through AppletHost, and the test's frame is disposed of
 * afterwards. The slide and choose helpers dispatch adjustment and item events to the applet's own
 * controls, so its listeners do the work. The redraw, pixel and printed helpers repaint through
 * update() and read pixels back, and the tests check the applet's fields and drawn colours. Every
 * step that touches AWT goes through onEdt, which blocks the test thread until the step has run.
 */
import static org.junit.Assert.*;

import java.awt.AWTEvent;
import java.awt.Checkbox;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.PaintEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Opens the applet through AppletHost and drives it through its own listeners, on the event thread.
public class mas_reg_nTest {

	mas_reg_n applet;
	Frame frame;

	interface Step { void run() throws Exception; }

	/**
	 * Catches the step's Exception inside the event-thread task and rethrows it unwrapped on the
	 * test thread.
	 */
	static void onEdt ( Step step ) throws Exception {
		// A one-element array, so the lambda can store into it while the reference stays
		// effectively final.
		Exception[] thrown = new Exception[1];
		EventQueue.invokeAndWait ( () -> {
			try { step.run (); } catch ( Exception e ) { thrown[0] = e; }
		});
		if ( thrown[0] != null ) throw thrown[0];
	}

	@Before public void open () throws Exception {
		applet = new mas_reg_n ();
		// Opened on the event thread, as AppletHost.main does, so init() and start() finish before
		// the test body runs.
		onEdt ( () -> frame = AppletHost.open ( applet ) );
	}

	@After public void close () throws Exception {
		onEdt ( () -> frame.dispose () );
	}

	void slide ( Scrollbar s, int value ) throws Exception {
		onEdt ( () -> {
			// setValue alone notifies no adjustment listener, so a matching TRACK event is
			// dispatched by hand with the same value.
			s.setValue ( value );
			s.dispatchEvent ( new AdjustmentEvent ( s, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, value ) );
		});
	}

	void choose ( Checkbox c ) throws Exception {
		onEdt ( () -> c.dispatchEvent ( new ItemEvent ( c, ItemEvent.ITEM_STATE_CHANGED, c, ItemEvent.SELECTED ) ) );
	}

	// Redraws through the applet's own update(), then copies its off-screen image ima, which may
	// live on the X server, into a plain image to read its pixels.
	BufferedImage redraw () throws Exception {
		// Sized to the applet, so pixel coordinates match applet coordinates.
		BufferedImage copy = new BufferedImage ( applet.width, applet.height, BufferedImage.TYPE_INT_RGB );
		onEdt ( () -> {
			applet.update ( applet.getGraphics () );
			copy.getGraphics ().drawImage ( applet.ima, 0, 0, null );
		});
		return copy;
	}

	int pixel ( int x, int y ) throws Exception {
		return redraw ().getRGB ( x, y );
	}

	boolean printed ( int x0, int y0, int x1, int y1 ) throws Exception {
		BufferedImage image = redraw ();
		for ( int x = x0; x < x1; x++ ) for ( int y = y0; y < y1; y++ )
			if ( image.getRGB ( x, y ) != applet.BG.getRGB () ) return true;
		return false;
	}

	@Test public void startDrawsTheFirstOperatingPoint () throws Exception {
		assertEquals ( 600, applet.width );
		assertEquals ( 370, applet.height );
		assertEquals ( 1470, applet.n );
		assertEquals ( 50, applet.f );
		assertEquals ( 100, applet.Tr );
		// The operating point sits at Xo + n/3, so 1470 / 3 = 490 px right of the origin and Tr =
		// 100 px up.
		assertEquals ( applet.orange.getRGB (), pixel ( applet.Xo + applet.n / 3, applet.Yo - applet.Tr ) );
	}

	@Test public void loadTorqueSliderMovesTheOperatingPointAndClampsAtZero () throws Exception {
		slide ( applet.scrTr, 200 );
		assertEquals ( 200, applet.Tr );
		assertEquals ( 1440, applet.n );
		// 1440 / 3 = 480 px across, 200 px up.
		assertEquals ( applet.orange.getRGB (), pixel ( applet.Xo + 480, applet.Yo - 200 ) );
		choose ( applet.choixX2 );
		slide ( applet.scrf, 1 );
		// At 1 Hz in constant U/f mode the speed would go negative, and the test expects it held
		// at 0.
		assertEquals ( 0, applet.n );
	}

	@Test public void constantUfModeSetsFrequency () throws Exception {
		choose ( applet.choixX2 );
		assertTrue ( applet.scrf.isVisible () );
		assertFalse ( applet.scrRh.isVisible () );
		slide ( applet.scrf, 30 );
		assertEquals ( 30, applet.f );
		// 870 is 30 rpm below ns = 30 * 30 = 900, the same drop as 1470 below 1500 at 50 Hz.
		assertEquals ( 870, applet.n );
		// the characteristic starts at ns = 30 f, 10 px per Hz
		assertEquals ( applet.vert.getRGB (), pixel ( applet.Xo + 300, applet.Yo - 3 ) );
	}

	@Test public void rheostatModeSetsRotorResistanceAndPrintsRh () throws Exception {
		// This box is where the Rh value is printed; it stays background-coloured outside rheostat
		// mode.
		assertFalse ( printed ( 460, 336, 540, 352 ) );
		choose ( applet.choixX3 );
		assertTrue ( applet.scrRh.isVisible () );
		assertFalse ( applet.scrf.isVisible () );
		slide ( applet.scrRh, 4 );
		assertEquals ( 4.5, applet.R, 0 );
		assertEquals ( 1230, applet.n );
		assertEquals ( 2, applet.choix );
		assertTrue ( printed ( 460, 336, 540, 352 ) );
	}

	@Test public void basicModeHidesSlidersAndResets () throws Exception {
		choose ( applet.choixX3 );
		slide ( applet.scrRh, 4 );
		choose ( applet.choixX1 );
		assertFalse ( applet.scrf.isVisible () );
		assertFalse ( applet.scrRh.isVisible () );
		assertEquals ( 50, applet.f );
		assertEquals ( 0, applet.Rh, 0 );
		assertEquals ( 50, applet.scrf.getValue () );
		assertEquals ( 0, applet.scrRh.getValue () );
		assertEquals ( 1470, applet.n );
		assertFalse ( printed ( 460, 336, 540, 352 ) );
	}

	@Test public void mousePressStoresPositionAndRepaints () throws Exception {
		boolean[] repainted = new boolean[1];
		// repaint() is asynchronous, so a toolkit-wide listener records any UPDATE paint event
		// whose source is the applet.
		applet.getToolkit ().addAWTEventListener ( e -> repainted[0] |= e.getID () == PaintEvent.UPDATE && e.getSource () == applet, AWTEvent.PAINT_EVENT_MASK );
		onEdt ( () -> applet.dispatchEvent ( new MouseEvent ( applet, MouseEvent.MOUSE_PRESSED, 0, 0, 120, 80, 1, false ) ) );
		assertEquals ( 120, applet.sX );
		assertEquals ( 80, applet.sY );
		// Polls for up to 50 × 20 ms, flushing the event queue each time so a queued repaint gets
		// dispatched.
		for ( int i = 0; i < 50 && !repainted[0]; i++ ) { Thread.sleep ( 20 ); onEdt ( () -> {} ); }
		assertTrue ( repainted[0] );
	}

	@Test public void hostStopRemovesControlsStartPutsThemBackAndCloseDisposes () throws Exception {
		onEdt ( () -> applet.stop () );
		// stop() removes every control, and start() adds all six back.
		assertEquals ( 0, applet.getComponentCount () );
		onEdt ( () -> applet.start () );
		assertEquals ( 6, applet.getComponentCount () );
		slide ( applet.scrTr, 200 );
		assertEquals ( 200, applet.Tr );
		// Goes through AppletHost's windowClosing, which runs stop(), destroy() and dispose() in
		// that order.
		onEdt ( () -> frame.dispatchEvent ( new WindowEvent ( frame, WindowEvent.WINDOW_CLOSING ) ) );
		assertEquals ( 0, applet.getComponentCount () );
		assertFalse ( frame.isDisplayable () );
	}
}
