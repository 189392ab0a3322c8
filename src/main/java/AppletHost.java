// Plays the applet host's part (a browser plug-in or appletviewer) for mas_reg_n, and no more.
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class AppletHost {

	// Frames the applet at its own size, shows it, then init() and start(); closing the window
	// calls stop() and destroy() and disposes of the frame. Run on the event thread, so no paint
	// comes before init().
	static Frame open ( final mas_reg_n applet ) {
		final Frame frame = new Frame ( "mas_reg_n" );
		// pack() sizes the frame from the applet's preferred size, so this is what makes the
		// window fit width by height.
		applet.setPreferredSize ( new Dimension ( applet.width, applet.height ) );
		frame.add ( applet );
		frame.pack ();
		frame.setVisible ( true );
		applet.init ();
		applet.start ();
		// The listener is only added once init() and start() have run, so closing always finds a
		// started applet to stop and destroy.
		frame.addWindowListener ( new WindowAdapter() {
			public void windowClosing ( WindowEvent e ) {
				applet.stop ();
				applet.destroy ();
				frame.dispose ();
			}
		});
		return frame;
	}

	public static void main ( String[] args ) {
		EventQueue.invokeLater ( () -> open ( new mas_reg_n () ) );
	}
}
