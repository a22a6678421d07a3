package com.daldavel.wrapper.kernel;

import unnamed.ThreadController;
import unnamed.TimerRunnable;

/**
 * The engine's frame timer. Its thread runs TimerRunnable, which hands each tick to the task runner
 * (the GL thread) and waits for it, so ticks never overlap. pause parks the thread, resume wakes it
 * and exit ends it.
 */
public class CWrapperTimer {

	public enum State {
		WAIT_START,
		RUNNING,
		PAUSED,
		EXIT
	}

	/** Runs a tick where the engine expects it. */
	public interface TaskRunner {
		void runTask(Runnable task);
	}

	private volatile State state = State.RUNNING;
	private final Thread thread;
	private final ThreadController threadController = new ThreadController();
	private final TaskRunner taskRunner;

	public CWrapperTimer(TaskRunner taskRunner) {
		this.taskRunner = taskRunner;
		this.thread = new Thread(new TimerRunnable(this), "CWrapperTimer");
	}

	public static State getState(CWrapperTimer timer) {
		return timer.state;
	}

	public static void setState(CWrapperTimer timer, State state) {
		timer.state = state;
	}

	public static Thread getThread(CWrapperTimer timer) {
		return timer.thread;
	}

	public static ThreadController getThreadController(CWrapperTimer timer) {
		return timer.threadController;
	}

	public static TaskRunner getTaskRunner(CWrapperTimer timer) {
		return timer.taskRunner;
	}

	public void start() {
		thread.start();
	}

	/** The thread parks (as PAUSED) once the tick in progress, if any, has finished. */
	public void pause() {
		synchronized (thread) {
			if (state != State.EXIT) {
				state = State.WAIT_START;
			}
		}
	}

	public void resume() {
		synchronized (thread) {
			if (state != State.EXIT) {
				state = State.RUNNING;
				thread.notify();
			}
		}
	}

	/** The thread ends after the tick in progress, or after one more if it was parked. */
	public void exit() {
		synchronized (thread) {
			state = State.EXIT;
			thread.notify();
		}
	}
}
