import java.util.TimerTask;

class FrameTask extends TimerTask
{
    SplashCanvas splash;
    
    public FrameTask(MyMidlet midlet)
    {
        // SplashCanvas puts itself on the display.
        this.splash = new SplashCanvas(midlet);
    }
    
    public void run()
    {
        splash.refresh();
    }
}
