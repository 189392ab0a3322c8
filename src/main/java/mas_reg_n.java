/*
 * Interactive applet that plots a motor's torque line against speed and marks the operating point
 * where it meets a load torque set by a slider. Three radio boxes pick which extra slider shows:
 * none, frequency, or rotor rheostat. Box and slider listeners recompute speed n from f, Tr and R,
 * then call repaint. update redraws the whole picture into the off-screen image ima through h,
 * fond drawing axes and labels and courbes the lines and cross, then copies it to the screen. init
 * must run before start and any paint, since it creates ima and h.
 */
import java.applet.Applet;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class mas_reg_n extends Applet implements Runnable {
	
	int width = 600, height = 370; 
	/**
	 * Xo, Yo is the graph origin in pixels; one x pixel is 3 tr/min (n/3) and one y pixel a
	 * quarter N.m, so Tr of 100 pixels shows as 25 N.m.
	 */
	int Xo = 30, Yo = 270, n0 = 500;
	Color bleu = new Color ( 10,73,136 ), marr = new Color(203,85,14);
	Color orange = new Color(248,148,0), noir = new Color(39,39,39);
	Color rouge=new Color(204,0,0), vert=new Color(0,200,0), BG=new Color(241,237,230);
	Image ima;
	Font fSS, fSS1;
	Graphics g, h;
	/**
	 * Initial n matches the formula at the defaults: 30*50 - 0.6*100*0.5 = 1470.
	 */
	int n = 1470, f = 50, Tr = 100, sX, sY, i;
	double R = 0.5, Rh;
	
	static class MHandler extends MouseAdapter {
        final mas_reg_n applet;
        
        public void mousePressed(MouseEvent e) {
            // Stores the click position on the applet and asks for a repaint.
            applet.sX = e.getX (); applet.sY = e.getY (); applet.repaint ();
        }
        
        MHandler( mas_reg_n applet ) { this.applet = applet; }
	}


    public void init ()	{
    	width  = getSize().width;	
		height = getSize().height;
	    fSS = new Font("Arial", Font.PLAIN, 12);
	    fSS1 = new Font("Arial", Font.BOLD, 12);
		g = getGraphics ();
		// Created at the applet's real size so fond can fill it all; the drawing methods draw on
		// h, not on the screen.
		ima = createImage (width, height);
		h   = ima.getGraphics ();
		// Null layout so add_comp's setBounds places each control at exact pixels.
		setLayout ( null );
    }
	
    Scrollbar scrTr, scrf, scrRh;
	CheckboxGroup choixX;
	Checkbox choixX1, choixX2, choixX3;
	int choix = 0;
	MHandler mouse;
    
    public void start() {
		choixX = new CheckboxGroup();
		choixX1 = new Checkbox ( "Fonctionnement de base", true, choixX );
		choixX1.addItemListener ( new BoxListener() );
		add_comp ( choixX1, BG, Xo, Yo+25, 170, 15 );
		choixX2 = new Checkbox ( "Fonct. à U/f constant", false, choixX );
		choixX2.addItemListener ( new BoxListener() );
		add_comp ( choixX2, BG, Xo+190, Yo+25, 180, 15 );
		choixX3 = new Checkbox ( "Rhéostat rotorique", false, choixX );
		choixX3.addItemListener ( new BoxListener() );
		add_comp ( choixX3, BG, Xo+380, Yo+25, 180, 15 );

	    // With visible amount 40 the reachable values are 0 to 220, up to 55 N.m once divided by
	    // 4.
	    scrTr = new Scrollbar ( Scrollbar.HORIZONTAL, 100, 40, 0, 260 );
	    scrTr.addAdjustmentListener ( new ScrListener() );
		add_comp( scrTr, rouge, Xo, Yo+50, 160, 15 );
		// Reachable 0 to 50 Hz; hidden until the U/f box is picked.
		scrf = new Scrollbar(Scrollbar.HORIZONTAL, 50, 10, 0, 60);
	    scrf.addAdjustmentListener ( new ScrListener() );
		add_comp( scrf, bleu, Xo+190, Yo+50, 160, 15 );
		scrf.setVisible(false);
		// Reachable 0 to 10 ohms.
		scrRh = new Scrollbar(Scrollbar.HORIZONTAL, 0, 2, 0, 12);
	    scrRh.addAdjustmentListener ( new ScrListener() );
		add_comp( scrRh, bleu, Xo+380, Yo+50, 160, 15 );
		scrRh.setVisible(false);

        addMouseListener ( mouse = new MHandler ( this ) );
    }

    /**
     * Removing every component and the mouse listener lets the next start rebuild them without
     * duplicates.
     */
    public void stop() { removeAll(); removeMouseListener ( mouse ); }

    public void run() {}

    class BoxListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
			// Each branch resets f to 50 and Rh to 0 in both fields and sliders, so a mode change
			// drops the previous frequency or resistance while Tr is kept; choix 2 only makes
			// courbes print Rh.
			if ( e.getItemSelectable ()== choixX1 ) { 
		        scrf.setVisible(false);
		        scrRh.setVisible(false);
		        Rh=0; f=50;
		        scrf.setValue(50);
		        scrRh.setValue(0);
		        choix = 0;
			}
			if ( e.getItemSelectable ()== choixX2 ) { 
		        scrf.setVisible(true);
		        scrRh.setVisible(false);
                Rh=0; f=50;
                scrf.setValue(50);
		        scrRh.setValue(0);
		        choix = 0;
			}
			if ( e.getItemSelectable ()== choixX3 ) { 
		        scrf.setVisible(false);
		        scrRh.setVisible(true);
		        Rh=0; f=50;
		        scrf.setValue(50);
		        scrRh.setValue(0);
		        choix = 2;
			}
			// With f=50 and Rh=0, n = 1500 - 0.3*Tr, at least 1434 for Tr up to 220.
			R = Rh + 0.5;
            n = (int) ( 30*f - 0.6*Tr*R );
		    repaint ();
        }
    }
    
    class ScrListener implements AdjustmentListener {
        public void adjustmentValueChanged(AdjustmentEvent e) {
        	// All three sliders are read even when hidden; hidden ones hold the values set by
        	// BoxListener.
        	Tr = scrTr.getValue();
        	f = scrf.getValue();
        	Rh = scrRh.getValue();
        	R = Rh + 0.5;
            // Example: f=50, Tr=200, Rh=4 gives R=4.5 and n = 1500 - 540 = 960.
            n = (int) ( 30*f - 0.6*Tr*R );
            // A large Tr*R at low f gives a negative speed; it is held at 0 so the cross stays on
            // the axis.
            n = n<=0 ? 0 : n;
        	repaint ();
        }
    }


	void courbes() {
		h.setColor(rouge);
		h.drawString("Tr = " + Tr/4 + " N.m", 80, 350);
        h.setColor(bleu);
        h.drawString("f = " + f + " Hz", 275, 350);
        h.setColor(bleu);
        if ( choix==2 ) h.drawString("Rh = " + Rh + " Ω", 460, 350);
        h.setColor(vert);
        // The green line starts at synchronous speed (10f px, i.e. 30f/3) and moves 44R px left
        // over 220 px of height, so at height Tr it sits at 10f - 0.2*Tr*R, exactly where n/3 puts
        // the cross. When 10f is below 44R (f under 2.2 for R=0.5), the else branch stops it on x
        // = Xo at height 50f/R.
        if ( f>=2.2 ) traitEpais(h,(Xo+10*f),Yo,(int)(Xo+10*f-44*R),Yo-220);
        else traitEpais(h,(Xo+10*f),Yo,Xo,(int)(Yo-50*f/R));
        h.setColor(rouge);
        traitEpais(h,Xo,Yo-Tr,Xo+500,Yo-Tr);
        // Cross marks the operating point; the default n=1470 puts it at Xo+490.
        croix(orange,Xo+n/3,Yo-Tr);
        pointill(Xo+n/3,Yo,Xo+n/3,Yo-Tr,5,rouge);
        h.drawString("n", Xo+n/3-3, Yo+14);
	}
	
	
	void add_comp ( Component c, Color C, int x, int y, int L, int l ) {
		c.setBounds(x,y,L,l);
		c.setFont(fSS);
		c.setBackground(C);
		add(c);
	}

	
	// dashed line from (x1,y1) to (x2,y2), dash length dp
	void pointill ( int x1, int y1, int x2, int y2, int dp, Color col ) {
		int n;
		double dx,dy;
		double k;
		// n is the piece count: a 500-pixel line with dp=5 gives 100 pieces, every other one
		// drawn, so 50 dashes; lines shorter than dp give n=0 and the loop dividing by n never
		// runs.
		dx = x2 - x1;
		dy = y2 - y1;
		k = Math.sqrt(dx*dx+dy*dy);
		n = (int)(k / dp);
		h.setColor ( col );
		for ( int i=0; i<n;   i=i+2 ) {
			h.drawLine( (int)(x1+i*dx/n)      , (int)(y1+i*dy/n)      ,
			(int)(x1+(i+1)*dx/n), (int)(y1+(i+1)*dy/n));
		}
	
   	}

	
	void fond() {
		h.setColor(bleu);
		h.fillRect(0,0,width,height);
	    h.setColor(BG);
	    h.fillRect(2, 2, width-4, height-4);
	    h.draw3DRect(10, 10, width-20, height-20, false);
	    h.setColor(bleu);
	    vecteur(h,Xo,Yo,Xo+550,Yo,true);
	    vecteur(h,Xo,Yo,Xo,20,true);
	    // Grid every 50 px, i.e. 12.5 N.m; the vertical dashes at 167, 333 and 500 px mark 500,
	    // 1000 and 1500 tr/min.
	    for (i=1;i<=4;i++) pointill(Xo,Yo-50*i,Xo+500,Yo-50*i,5,noir);
	    pointill(Xo+167,Yo+4,Xo+167,Yo-220,5,noir);
	    pointill(Xo+333,Yo+4,Xo+333,Yo-220,5,noir);
	    pointill(Xo+500,Yo+4,Xo+500,Yo-220,5,noir);
	    h.setFont(fSS);h.setColor(vert);
	    h.drawString("Tu (N.m)",40,30);
	    h.setColor(bleu);
	    h.drawString("n",Xo+540,Yo+15);
	    h.drawString("(tr/min)",Xo+510,Yo-10);
	    h.drawString("1500",Xo+485,Yo+15);
	    h.drawString("1000",Xo+320,Yo+15);
	    h.drawString("500",Xo+157,Yo+15);
	    h.drawString("0",Xo,Yo+15);
	    h.drawString("50",Xo-15,Yo-195);
	    h.drawString("25",Xo-15,Yo-95);
	    h.setFont(fSS1);
	    // ns = 30f, e.g. 1500 tr/min at 50 Hz.
	    h.drawString("ns = " + f*30 + " tr/min",330,30);
	    h.setColor ( rouge );
	    h.drawString("n = " + n + " tr/min", 440, 30);
	    h.drawString("Tr",Xo+505,Yo-Tr+5);
	    h.setColor(Color.red);
  	}

	
	/**
	 * Rounds d to p decimals and formats it with a comma, taking digits from the absolute value
	 * and adding the sign back. Example d=3.14159, p=2: 314 splits into "3" and "14", giving
	 * "3,14"; d=0.5, p=2 gives "50", whose empty integer part becomes "0", so "0,50".
	 */
	String arrondi(double d,int p) {
		int   d01 = Math.abs((int) Math.round(d * Math.pow(10, p) ) );
		String s1 = String.valueOf( d01);
		int     i = s1.length();
		String s2, s  = s1.substring(0,i-p);
		if (i-p == 0) s="0";
		      s2  = s1.substring(i-p,i);
		if (d>=0) s = s + "," + s2;
		if (d< 0) s = "-" + s + "," + s2;
		return s;
	}
	
	
	/**
	 * Cross 12 pixels wide centred on (j,k).
	 */
	void croix(Color col, int j, int k) {
		h.setColor(col);
		traitEpais(h,j-6,k,j+6,k);
		traitEpais(h,j,k-6,j,k+6);
	}
	
	// line drawn three pixels thick
	public void traitEpais( Graphics h, int i, int j, int k, int l )	{
		h.drawLine(i,j,k,l);
		// Mostly horizontal lines get copies one pixel above and below, steeper ones copies left
		// and right.
		if ( Math.abs(k-i) > Math.abs(l-j) ) {
			h.drawLine(i,j-1,k,l-1);
			h.drawLine(i,j+1,k,l+1);
		}
		else	{
			h.drawLine(i-1,j,k-1,l);
			h.drawLine(i+1,j,k+1,l);
		}
	}

	 
	// arrow from (i,j) to (k,l) with its head at (k,l)
	public void vecteur( Graphics h, int i, int j, int k, int l, boolean Epais )	{
			double halfAngle=0.3, headLength=10;
			// An end coordinate of 0 skips the whole arrow, line included.
			if( k==0 || l==0 ) return;
			double dx = k-i ;
			// Uses j-l because screen y grows downward, giving atan2 the usual upward angle.
			double dy = j-l ;
			if( Epais ) traitEpais( h,i,j,k,l ) ;
			else h.drawLine( i,j,k,l ) ;
			double angle = Math.atan2 ( dy,dx) ;
			// Barbs are drawn only when the line spans at least 8 pixels on one axis; each is 10
			// px long at 0.3 rad either side of the reversed direction. For the x axis (angle 0)
			// they end at (Xo+540, Yo+3) and (Xo+540, Yo-3).
			if ( Math.abs(k-i) >= 8 || Math.abs(l-j) >= 8 ) {
				i = (int)(k-headLength*Math.cos(angle+halfAngle) + 0.5);
				j = (int)(l+headLength*Math.sin(angle+halfAngle) + 0.5);
				if ( Epais ) traitEpais ( h, i, j, k, l );
				else h.drawLine( i, j, k, l );
				i = (int)(k-headLength*Math.cos(angle-halfAngle) + 0.5);
				j = (int)(l+headLength*Math.sin(angle-halfAngle) + 0.5);
				if ( Epais ) traitEpais ( h, i, j, k, l );
				else h.drawLine( i, j, k, l );
			}
	}
    

	/**
	 * Sending paint through update rebuilds the buffer on every redraw; the overridden update does
	 * not clear the screen first, since the full-size image covers it.
	 */
	public void paint(Graphics g) { update(g); }
	
	public void update(Graphics g) {
        fond();
        courbes();
        g.drawImage(ima, 0, 0, this);
    }

}
