/*
 * Loads six splash images and a short tone from resources at construction, starts a timer that
 * runs a FrameTask every 120 ms, and builds the game canvas. startApp then cancels that timer and
 * shows the canvas.
 */
import com.nokia.mid.sound.Sound;

import java.io.InputStream;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class MyMidlet extends MIDlet {
	
	Display display;
	HanumanCanvas gameScreen;
	Timer timer;
	int progress;
	/**
	 * Slot 3 is never loaded and stays null.
	 */
	Image[] images=new Image[7];
	
	Sound sound;
	InputStream resourceStream;
	byte[] soundData;
	

	public MyMidlet() {
		
		try{
			images[0]=Image.createImage("/splash/0.png"); 
			images[1]=Image.createImage("/splash/1.png"); 
			images[2]=Image.createImage("/splash/2.png");
			images[4]=Image.createImage("/splash/4.png"); 
			images[5]=Image.createImage("/splash/5.png"); 
			images[6]=Image.createImage("/splash/6.png");
			
		}catch(Exception e){
			System.out.println("images not loaded");
		}
		
		try{

			if(sound==null)
			{
				//create buffer
				soundData=new byte[49];

				//get the resource
                            resourceStream=this.getClass().getResourceAsStream("/start.ott");
				
				//read data into buffer
				resourceStream.read(soundData,0,soundData.length);
				resourceStream.close();
				
				//create sound
				sound=new Sound(soundData,Sound.FORMAT_TONE);
			}

		}catch(Exception e){
                    System.out.println("aaaaa");
		}

		progress=0;
		timer = new Timer();
		// The first run is immediate, then repeats every 120 ms until startApp cancels it.
		timer.schedule(new FrameTask(this), 0, 120);

		 gameScreen=new HanumanCanvas(this);
	}

	
	public void startApp() {
		// Nulling the timer after cancelling makes a later startApp skip this step.
		if (timer != null) {
            timer.cancel();
            timer = null;
        }
		display = Display.getDisplay(this);
		display.setCurrent(gameScreen);
	}

	
	public void pauseApp() {
	}


	public void destroyApp(boolean unconditional) {
		 // Stops the canvas timer only when it exists, and clears it so a repeat call does
		 // nothing.
		 if(gameScreen.timer!=null) {
			 gameScreen.stopTimer();
	         gameScreen.timer = null;
		 }
	}

	

	void quit() {

		try {
			destroyApp(false);
			gameScreen.stopTimer();

		}
		catch(Exception e) {}
		// Reached even if shutdown throws, since the catch swallows every exception.
		notifyDestroyed();
	}

}
