package app.ir.emdadkhodrotabriz.events;

/**
 * Told the value a plate dialog joined when its OK button is tapped.
 */
public interface AppEvent {
    void onPelakClose(String data);
}
