/*
 * On each timer tick, resets the canvas state and progress once progress reaches 10, then redraws
 * the canvas.
 */
import java.util.TimerTask;

class ScreenUpdateTask extends TimerTask
{
    HanumanCanvas screen;
    
    public ScreenUpdateTask(HanumanCanvas  screen)
    {
        this.screen = screen;
    }
    
    public void run()
    {
    	if(this.screen.midlet.progress==10)
		{
			this.screen.screenState=0;
			this.screen.midlet.progress=1;
		}
		
        screen.refresh();
    }
}
