/*
 * A three-state handshake that lets one thread wait until work on another thread signals
 * completion. start moves JOIN to START, and stop moves START to STOP. join then polls every 10 ms
 * until it sees STOP and resets the state to JOIN. Calls made out of that order return false.
 */
package unnamed;

public class ThreadController {

    enum State {
        START,
        STOP,
        JOIN
    }

    // Volatile, so that join on one thread sees the stop made on another.
    private volatile State state = State.JOIN;
    private int sleepMillis = 10;

    public boolean start() {
        if (state == State.JOIN) {
            state = State.START;
            return true;
        }
        return false;
    }

    public boolean join() {
        // join without a preceding start returns false at once. After start, it blocks until stop
        // is called.
        if (state == State.JOIN) return false;

        try {
            while (state != State.STOP) {
                try {
                    Thread.sleep(sleepMillis);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Resetting to JOIN lets the next start succeed.
            state = State.JOIN;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean stop() {
        if (state == State.START) {
            state=State.STOP;
            return true;
        }
        return false;
    }

}
