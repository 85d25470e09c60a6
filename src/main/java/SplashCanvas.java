/*
 * A full-screen splash canvas that makes itself current on construction. It paints splash images
 * over a red band, with a progress bar sized from the midlet's progress.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class SplashCanvas extends FullCanvas {

	MyMidlet midlet;
	Display display;
	int x;
	int imageX =0;
	int planeY =40;
	int nikon2=160;
	int num=0;



	public SplashCanvas(MyMidlet myMidlet) {
		midlet = myMidlet;
		display = Display.getDisplay(midlet);
		display.setCurrent(this);
	}


	public void paint(Graphics g) {
		try{

			g.setColor(210, 0, 0);
			g.fillRect(0, 0, 178, 40);
			for(x=0;x<17;x++){
				g.drawImage(midlet.images[0], imageX, 40+(x*10), g.TOP|g.LEFT);
			}
			g.drawImage(midlet.images[1], 40, 102,g.TOP|g.LEFT);
			g.drawImage(midlet.images[2], 25,70,g.TOP|g.LEFT);

			// After the first paint, the image column shifts from x 0 to 2.
			imageX=2;
			planeY=30;
			nikon2=168;


			g.setColor(255, 171, 1);
			g.drawLine(0, 157, 176, 157);
			g.drawLine(0, 196, 176, 196);

			g.drawImage(midlet.images[4], 30,5,g.TOP|g.LEFT);

			g.drawImage(midlet.images[5], 10,157,g.TOP|g.LEFT);

		}catch(Exception e){
			System.out.println("not loaded");
		}

		//drawing progress bar
		g.setColor(255, 100, 0);
		// Each progress step is 5 pixels wide, so progress 10 fills 50 of the 100-pixel outline
		// starting at x 38.
		g.fillRect(38, 199, (5*midlet.progress), 6);
		g.setColor(51, 0, 255);
		g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL));
        g.drawRect(38, 199, 100, 6);


	}

	/**
	 * serviceRepaints waits for the pending paint, so each call redraws before returning.
	 */
	void refresh() {
		repaint();
		serviceRepaints();
	}
}
