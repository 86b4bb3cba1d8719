/*
 * START lets CountdownTask run its step; FINISH makes every posted step return.
 */
package core.timer.countdown.base;

public enum TimerState {
    START,
    FINISH
}
