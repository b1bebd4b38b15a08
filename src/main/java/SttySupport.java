import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Asks stty for the size of the controlling terminal.
 */
class SttySupport {
  /**
   * Rows of the terminal, or 0 when there is no terminal.
   */
  public int getTerminalHeight() {
    try {
      Process p = new ProcessBuilder("sh", "-c", "stty size < /dev/tty").redirectErrorStream(true).start();
      String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
      if (p.waitFor() != 0 || line == null) return 0;
      return Integer.parseInt(line.trim().split(" ")[0]);
    }
    catch (Exception e) {
      return 0;
    }
  }
}
