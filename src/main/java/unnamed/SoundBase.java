/*
 * Base for sound objects that must defer control calls until their media is ready. A subclass
 * calls addCommand while prepared is false and processQueue once it becomes ready. The queue then
 * replays actions first-in, first-out through the abstract methods. volume holds a 0 to 1 gain
 * shared with subclasses, and param carries the play loop flag as 1 or 0.
 */
package unnamed;

import java.util.Vector;

public abstract class SoundBase {

    class Command {
        private Action action;
        private float param;

        public Command(Action action, float param) {
            this.action = action;
            this.param = param;
        }

        public Action getAction() {
            return action;
        }

        public float getParam() {
            return param;
        }
    }
    public enum Action {
        PLAY,
        PAUSE,
        RESUME,
        STOP,
        DESTROY
    }

    /**
     * Vector synchronizes each add and remove, because commands can be queued and drained from
     * different threads.
     */
    private Vector<Command> commands = new Vector<Command>();

    protected float volume = 1;
    protected boolean prepared = false;

    public void addCommand(Action action, float param) {
        commands.add(new Command(action, param));
    }
    public abstract boolean canLoop();
    public abstract boolean setVolume(int volume);
    public abstract boolean play(boolean loop);
    public abstract boolean pause();
    public abstract boolean resume();
    public abstract boolean stop();
    public abstract void destroy();
    public abstract int getVolumePercent();
    public abstract boolean isStreaming();
    /**
     * This needs a non-empty queue, since remove(0) on an empty Vector throws. processQueue checks
     * for that first.
     */
    public void processNext() {
        Command command = commands.remove(0);
        switch (command.getAction()) {
            case PLAY:
                play(command.getParam() != 0);
                break;
            case PAUSE:
                pause();
                break;
            case RESUME:
                resume();
                break;
            case STOP:
                stop();
                break;
            case DESTROY:
                destroy();
                break;
        }
    }

    public void processQueue() {
        // prepared is re-checked on each turn. A replayed MusicPlayer play or stop that clears it
        // halts draining, and the rest waits for the next callback.
        while (!commands.isEmpty() && prepared) {
            processNext();
        }
    }

}
