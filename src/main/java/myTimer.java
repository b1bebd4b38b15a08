/*
 * Runs a repeating countdown that pushes this timer's interrupt type onto IO.interruptQueue each
 * time it expires. setValue restarts the cycle on a fresh timer, and each TimerInterrupt schedules
 * the next one.
 */
import java.util.Timer;
import java.util.TimerTask;

public class myTimer
{
  public  boolean timer_active = false;
  public   int timer_interval = 0;
  public   int timer_value    = 0;

  public Timer theTimer;


  public String name;
  public int port;
    public int int_type;

  public myTimer(String name, int port, int int_type)
  {
    this.name = name;
    this.port = port;
      this.int_type = int_type;
  }

  /**
   * The value serves as both the first delay and the repeat period, in milliseconds; zero stops
   * the timer.
   */
  public synchronized void setValue(int timer_value)
  {
    this.timer_value = timer_value;
    this.timer_interval = timer_value;

    if (timer_active) {
      theTimer.cancel();
    }

    if (timer_value == 0) {
      timer_active = false;
    }
    else {
      timer_active = true;
      // A new daemon Timer is needed because a cancelled Timer cannot schedule again.
      theTimer = new Timer(true);
      theTimer.schedule(new TimerInterrupt(), timer_value);
    }
  }


  // Queues this timer's interrupt (once) and reschedules itself for the next interval, unless
  // setValue has since cancelled the timer it runs on
  class TimerInterrupt extends  TimerTask
  {
    /**
     * Captured when the task is built, so tasks left on a replaced timer see the mismatch and
     * stop.
     */
    private final Timer timer = theTimer;

    @Override
    public void run()
    {
      synchronized (myTimer.this) {
        if (!timer_active || timer != theTimer) return;
        // Zero queues nothing.
        if(int_type != 0 && !IO.interruptQueue.contains(int_type) )
            IO.interruptQueue.offer(int_type);

      theTimer.schedule(new TimerInterrupt(), timer_interval);
      }
    }
  }

}
