/*
 * Installs a handler for a named OS signal that sets jsim.stop, saving the previous handler so
 * uninstall can restore it.
 */
import sun.misc.Signal;
import sun.misc.SignalHandler;

class DiagSignalHandler implements SignalHandler {

    //Signal handlers
    private static SignalHandler oldHandler;
    // Install a signal handler.
    public static DiagSignalHandler install(String signame) {
        Signal diagSignal = new Signal(signame);
        DiagSignalHandler diagHandler = new DiagSignalHandler();
        // Only one saved handler is kept, so a second install replaces the first original.
        oldHandler = Signal.handle(diagSignal, diagHandler);

        return diagHandler;
    }

    // Handle the signal.
    @Override
    public void handle(Signal sig) {
        jsim.stop=true;
    }

    // Restore the original signal handler.
    public static void uninstall(String signame) {
        Signal diagSignal = new Signal(signame);
        oldHandler = Signal.handle(diagSignal, oldHandler);
    }
}
