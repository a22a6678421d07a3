/*
 * Runs a timer loop on its own thread until the timer's state becomes EXIT. While the state is
 * WAIT_START, each turn marks the timer PAUSED, tells the kernel, and waits on the timer's thread
 * object. It then hands one onTimerTick to the task runner and blocks through the ThreadController
 * until that tick finishes, so ticks never overlap.
 */
package unnamed;

import com.daldavel.wrapper.kernel.CWrapperKernel;
import com.daldavel.wrapper.kernel.CWrapperTimer;

public class TimerRunnable implements Runnable {
    final CWrapperTimer timer;

	public TimerRunnable(CWrapperTimer timer) {
        this.timer = timer;
	}
	@Override
	public void run() {
        while(CWrapperTimer.getState(timer)!= CWrapperTimer.State.EXIT) {
			if(CWrapperTimer.getState(timer)== CWrapperTimer.State.WAIT_START) {
                // wait needs the monitor of the same object. The loop resumes only when that
                // object is notified.
                synchronized (CWrapperTimer.getThread(timer)) {
					try {
                        CWrapperTimer.setState(timer, CWrapperTimer.State.PAUSED);
						CWrapperKernel.onTimerPaused();
                        CWrapperTimer.getThread(timer).wait();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

            // start must come before runTask so the stop inside the task finds START. Otherwise
            // stop returns false and join never ends.
            CWrapperTimer.getThreadController(timer).start();
            CWrapperTimer.getTaskRunner(timer).runTask(new Runnable() {

				@Override
				public void run() {
					CWrapperKernel.onTimerTick();
                    CWrapperTimer.getThreadController(timer).stop();
				}
			});
            // This blocks until the tick has run and called stop.
            CWrapperTimer.getThreadController(timer).join();

		}
		CWrapperKernel.onTimerExit();
	}
}
